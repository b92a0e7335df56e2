/*
 * Hosts the drawing surface: a custom Android view that builds its document, cursor, gesture
 * helper and tool objects on the first pre-draw pass. After that it routes touch, pen-device,
 * timer, long-click and double-tap input to whichever handler the run status selects. In the
 * normal run status the current tool (m_opclass) receives input and draws over the document;
 * paste, arrange and import each take over with their own handler until disposed. A 50 ms Timer
 * posts to a Handler that calls onTimer, which replays queued gestures, ticks the active handlers
 * and requests a redraw when any report change. While startThread's flag is set, timer ticks,
 * device input and most touch input stand down and queued gestures wait.
 */
package com.sylelix.drawing.paint.common.fly;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.LayerBackup;
import com.sylelix.drawing.paint.common.dib.PenEvent;
import com.sylelix.drawing.paint.common.dib.PenFlip;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class DrawView extends View
{
	public static final boolean ISTEST = false;
	/**
	 * Run statuses (R_*) select which handler receives input, timer ticks and drawing; display
	 * statuses (D_*) are stored by setDisplayStatus, which then refreshes the document.
	 */
	public static final int R_NORMAL = 0;	// 正常运行
	public static final int R_PASTE = 1;	// 粘贴
	public static final int R_ARRANGE = 2;	// 操作
	public static final int R_IMPORT = 3;	// 导入
	public static final int D_NORMAL = 0;	// 溶图
	public static final int D_SKIN = 1;		// 美肤
	// 按下按钮
	public static final int OP_PEN = 0;		// 画笔
	public static final int OP_RUBBER = 1;	// 橡皮
	public static final int OP_FILL = 2;	// 填充
	public static final int OP_TEXT = 3;	// 文字
	public static final int OP_GIRL = 4;	// 仙女魔棒
	public static final int OP_SHAPE = 5;	// 形状
	public static final int OP_M2 = 6;		// 智能测试
	public static final int OP_RGN = 7;		// 区域
	public static final int OP_COLOR = 8;	// 吸色
	public static final int OP_DARK = 9;	// 暗房
	public static final int OP_ROLE = 10;	// 角色
	public static final int OP_NONE = -1;	// 无功能
	/**
	 * One past the last tool id; the op button wraps back to OP_PEN when cycling reaches it.
	 */
	public static final int OP_NUM = 11;
	/**
	 * BUTTON_* values index m_buttons; init lays the BUTTON_NUM (12) buttons out as two rows of
	 * six.
	 */
	public static final int BUTTON_OP = 0;
	public static final int BUTTON_GALLARY = 1;
	public static final int BUTTON_COLOR = 2;
	public static final int BUTTON_ADD = 3;
	public static final int BUTTON_CLEAR = 4;
	public static final int BUTTON_UNDO = 5;
	public static final int BUTTON_REDO = 6;
	public static final int BUTTON_CLIPCOPY = 7;
	public static final int BUTTON_CLIPCUT = 8;
	public static final int BUTTON_CLIPPASTE = 9;
	public static final int BUTTON_ARRANGE = 10;
	public static final int BUTTON_IMPORT = 11;
	public static final int BUTTON_NUM = 12;
	/**
	 * The most recently constructed view; the timer handler, pre-draw listener and long-click
	 * listener reach the view through it, and dispose clears it so a late timer message does
	 * nothing.
	 */
	public static DrawView me = null;
	public static boolean m_binit = false;
	public int m_viewwidth = 0;
	public int m_viewheight = 0;
	/**
	 * These helpers and the timer are static, so they are shared by all instances; init replaces
	 * them and dispose releases them.
	 */
	public static DoubleTap m_doubletap = null;
	public static LongClick m_longclick = null;
	public static Timer m_timer = null;
	public static TimerTask m_timertask = null;
	/**
	 * Receives UI callbacks (init, layer changes, tool panel show and hide, busy indicator);
	 * setDelegate ignores null, but dispose sets it to null.
	 */
	private OpDelegate m_delegate = null;
	private int m_dstatus = D_NORMAL;		// 显示状态
	private int m_rstatus = R_NORMAL;		// 运行状态
	private MyButton[] m_buttons = null;	// 按钮
	private MyIcon m_icon = null;			// ICON
	private PenEvent m_penevent = null;
	private FlyEvent m_myevent = null;
	private FlyXml m_xml = null;
	private FlyFile m_file = null;
	private FlyCursor m_cursor = null;		// 光标
	private DibCanvas m_dibcanvas = null;
	private float m_linewidth = 1.0f;
	private int m_r = 0;
	private int m_g = 0;
	private int m_b = 0;
	private int m_bgr = 255;
	private int m_bgg = 255;
	private int m_bgb = 255;
	private int m_op = OP_NONE;
	private OpClass m_opclass = null;
	private OpArrange m_oparrange = null;
	private OpPaste m_oppaste = null;
	private OpImport m_opimport = null;
	private OpDragColor m_dragclr = null;
	private FlyGesture m_gesture = null;	// 手势
	/**
	 * Pointer id of the single-finger stroke in progress in the normal run status, or -1 when
	 * none; multi-finger, pointer and cancel events reset it.
	 */
	private int m_eventid = -1;
	private boolean m_bpressmode = true;
	/**
	 * Pressure of the touch sample currently being passed to the tool; onTouchEvent sets it before
	 * each opDown, opMove and opUp so tools can read it through getPressValue.
	 */
	private float m_pressvalue = 1.0f;
	private boolean m_blocklayer = false;
	private boolean m_bgesture = true;		// 手势
	/**
	 * Set while a long-running operation is under way; onTimer, onDevice, the queued-gesture
	 * replay and most of onTouchEvent stand down while it is true.
	 */
	private boolean m_bthread = false;		// 耗时操作标志
	/**
	 * One pending-gesture slot per myDelay kind, indexed by KIND_DOUBLETAP and KIND_LONGCLICK.
	 */
	private myDelay[] m_threaddelay = null;

	public DrawView(Context context)
	{
		super(context);
		prepare();
	}

	public DrawView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		prepare();
	}

	/**
	 * Shared by both constructors: resets every field to its idle value and defers the real setup
	 * to init, which needs the view's laid-out size and so runs from the first pre-draw callback.
	 * The line width starts at 5 here, not the field initializer's 1.
	 */
	private void prepare()
	{
		me = this;
		m_binit = false;
		m_delegate = new OpDelegate ();
		m_xml = null;
		m_file = null;
		m_dstatus = D_NORMAL;
		m_rstatus = R_NORMAL;
		m_viewwidth = 0;
		m_viewheight = 0;
		m_buttons = null;
		m_icon = null;
		m_penevent = null;
		m_myevent = null;
		m_dibcanvas = null;
		m_linewidth = 5.0f;
		m_r = 0;
		m_g = 0;
		m_b = 0;
		m_bgr = 255;
		m_bgg = 255;
		m_bgb = 255;
		m_op = OP_NONE;
		m_opclass = null;
		m_oppaste = null;
		m_oparrange = null;
		m_opimport = null;
		m_dragclr = null;
		m_gesture = null;
		m_eventid = -1;
		m_bpressmode = true;
		m_pressvalue = 1.0f;
		m_blocklayer = false;
		m_bgesture = true;
		m_bthread = false;
		m_threaddelay = new myDelay [myDelay.KIND_NUM];
		for (int i = 0; i < myDelay.KIND_NUM; i++)
		{
			m_threaddelay[i] = new myDelay (this, i);
		}
		// 监听事件
		//  注册视图树的观察者
		this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			// The listener removes itself so it runs only once; returning false cancels the
			// current draw pass, and the invalidate call schedules a new one that sees the
			// initialized state.
			@Override
			public boolean onPreDraw()
			{
				// 移除观察者
				me.getViewTreeObserver().removeOnPreDrawListener(this);
				// 初始化
				if (!isInit()) me.init();
				// 重绘
				me.invalidate();
				//  返回 true 会让 view 继续 draw
				return false;
			}
		});
	}

	public boolean isInit()
	{
		return m_binit;
	}
	
	/**
	 * Order matters: m_penevent and m_buttons must exist before initOp, since its disposeOp resets
	 * the pen event and it renames the op button. m_binit is set only after everything is built,
	 * so timer ticks and touch handlers, which check isInit, stay idle until then; the delegate
	 * hears onInit last.
	 */
	public void init()
	{
		if (isInit()) return;
		m_xml = FlyXml.importAsset (DibEnv.equipPath ("config.xml"));
		FlyDef.init(this);
		//
		m_viewwidth = getWidth();
		m_viewheight = getHeight();
		//
		m_dibcanvas = new DibCanvas ();
		//
		m_buttons = new MyButton [BUTTON_NUM];
		for (int i = 0; i < BUTTON_NUM; i++)
		{
			String name = "";
			boolean status = false;
			switch (i)
			{
			case BUTTON_OP	:	// 当前操作功能
				name = getOpName ();
				status = true;
				break;
			case BUTTON_GALLARY	:	// 相册
				name = "相册";
				break;
			case BUTTON_COLOR	:	// 切换颜色
				name = "颜色";
				status = true;
				break;
			case BUTTON_ADD	:	// 新建透明层
				name = "加层";
				break;
			case BUTTON_CLEAR :	// 清空透明层
				name = "清层";
				break;
			case BUTTON_UNDO :
				name = "Undo";
				break;
			case BUTTON_REDO :
				name = "Redo";
				break;
			case BUTTON_CLIPCOPY :	// 复制
				name = "复制";
				break;
			case BUTTON_CLIPCUT :	// 剪切
				name = "裁剪";
				break;
			case BUTTON_CLIPPASTE :	// 粘贴
				name = "黏贴";
				break;
			case BUTTON_ARRANGE :	// 操作
				name = "操作";
				break;
			case BUTTON_IMPORT :	// 导入
				name = "导入";
				break;
			}
			// Buttons form two right-aligned rows of six, each slot BUTTONWIDTH+20 wide: i=0 sits
			// at width-6*(BUTTONWIDTH+20) and i=5 at width-(BUTTONWIDTH+20) on y=20, while i=6..11
			// repeat those x values on the second row at y=40+BUTTONHEIGHT.
			int x = 0;
			int y = 20;
			if (i < BUTTON_NUM / 2)
			{
				x = m_viewwidth - (BUTTON_NUM / 2 - i) * (FlyDef.BUTTONWIDTH + 20);
			}
			else
			{
				x = m_viewwidth - (BUTTON_NUM / 2 - (i - BUTTON_NUM / 2)) * (FlyDef.BUTTONWIDTH + 20);
				y = 20 + (FlyDef.BUTTONHEIGHT + 20);
			}
			m_buttons [i] = new MyButton (name, x, y, status);
		}
		// 即时事件
		m_penevent = new PenEvent (this);
		// 文件类
		m_myevent = new FlyEvent ();
		m_file = new FlyFile (this);
		m_file.init ();
		m_file.blank (0, 0);
		// 光标
		m_cursor = new FlyCursor (this);
		m_cursor.init ();
		// 手势
		m_gesture = new FlyGesture (this);
		m_gesture.init ();
		// ICON
		m_icon = new MyIcon (this, m_viewwidth - 250, 200);
		//
		initOp (OP_PEN);
		// 即时
		initTimer ();
		// 长按事件
		initLongClick ();
		// 双击事件
		initDoubleTap ();
		//
		m_binit = true;
		// 用户界面初始化
		m_delegate.onInit();
	}
	
	/**
	 * Tears down in roughly the reverse order of init. m_binit is cleared first so timer ticks and
	 * touch handlers that check isInit stop acting. Then the timer and gesture helpers go, then
	 * any paste, arrange or import handler, the colour picker and the tool, and finally the
	 * cursor, document and config.
	 */
	public void dispose()
	{
		if (!isInit()) return;
		m_binit = false;
		//
		m_bthread = false;
		// Once the slots are nulled, doThreadDelay cannot be used; onLongClick and onDoubleTap
		// reach it only after their isInit check.
		for (int i = 0; i < myDelay.KIND_NUM; i++)
		{
			m_threaddelay[i] = null;
		}
		// 即时事件
		killTimer ();
		// 长按事件
		killLongClick ();
		// 双击事件
		killDoubleTap ();
		// 功能与模式
		if (m_oppaste != null)
		{
			m_oppaste.opDispose();
			m_oppaste = null;
		}
		if (m_oparrange != null)
		{
			m_oparrange.opDispose();
			m_oparrange = null;
		}
		if (m_opimport != null)
		{
			m_opimport.opDispose();
			m_opimport = null;
		}
		disposeDragColor();
		disposeOp();
		//
		if (m_cursor != null)
		{
			m_cursor.dispose ();
			m_cursor = null;
		}
		if (m_file != null)
		{
			m_file.dispose ();
			m_file = null;
		}
		if (m_xml != null)
		{
			m_xml.dispose ();
			m_xml = null;
		}
		m_delegate = null;
		me = null;
	}
	
	/**
	 * Imports the bundled test image into the document through doImportAsset.
	 */
	public void test ()
	{
		String fn = DibEnv.equipPath ("glib/test.jpg");
		doImportAsset (fn);
	}

	// 即时定时器
	public void initTimer()
	{
		// The Handler is created on the calling thread's looper (the UI thread when reached from
		// init), so onTimer and postInvalidate run there even though the Timer fires on its own
		// background thread every 50 ms.
		Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				update(msg.what);
				super.handleMessage(msg);
			}

			void update(int what)
			{
				boolean bUpdate = false;
				// Only message code 1 is acted on; onTimer returns true when some handler changed
				// state, and only then is a redraw requested.
				if (what == 1)
				{
					if (me != null)
					{
						if (me.onTimer()) bUpdate = true;
					}
				}
				if (bUpdate)
				{
					me.postInvalidate();
				}
			}
		};
		// 清除之前的 Timer
		m_timer = null;
		m_timertask = null;
		// 重新开启
		m_timer = new Timer();
		m_timertask = new TimerTask()
		{
			@Override
			public void run()
			{
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// 50 毫秒启动时钟
		if (m_timer != null) m_timer.schedule(m_timertask, 0, 50);
	}

	/**
	 * Cancels the task and the timer so no further messages are posted; a message already queued
	 * still reaches the handler, which then finds either a null me or an uninitialized view.
	 */
	public void killTimer()
	{
		if (m_timertask != null)
		{
			m_timertask.cancel();
			m_timertask = null;
		}
		if (m_timer != null)
		{
			m_timer.cancel();
			m_timer = null;
		}
	}

	/**
	 * Passes the mirror mode only to the tool classes that take one (pen, shape, rubber); any
	 * active tool is still asked to regenerate through opGen before the redraw. Does nothing while
	 * no tool is active.
	 */
	public void setFlip(int flip)
	{
		if (m_opclass == null) return;
		if (m_opclass instanceof OpPen)
		{
			((OpPen)m_opclass).setFlip(flip);
		}
		if (m_opclass instanceof OpShape)
		{
			((OpShape)m_opclass).setFlip(flip);
		}
		if (m_opclass instanceof OpRubber)
		{
			((OpRubber)m_opclass).setFlip(flip);
		}
		m_opclass.opGen();
		invalidate();
	}

	// 长按事件
	public void initLongClick()
	{
		// The listener reads the press position from m_longclick, which dispatchTouchEvent feeds
		// with every event, because the platform long-click callback carries no coordinates;
		// returning true marks the long press as consumed.
		m_longclick = new LongClick(this);
		//  返回 true 会让 view 消费这个事件，剔除系统默认的 click 监听 longClick
		this.setOnLongClickListener(new View.OnLongClickListener()
		{
            @Override 
            public boolean onLongClick(View v)
            {
                if (me != null)
                {
					if (m_longclick != null) me.onLongClick (m_longclick.getX(), m_longclick.getY());
				}
                return true;
            }
        });
	}

	public void killLongClick()
	{
		setOnLongClickListener (null);
		if (m_longclick != null)
		{
			m_longclick.dispose();
			m_longclick = null;
		}
	}

	// 双击事件
	public void initDoubleTap()
	{
		// The DoubleTap helper receives events from onTouchEvent, even while a long operation is
		// running.
		m_doubletap = new DoubleTap(this);
	}

	public void killDoubleTap()
	{
		if (m_doubletap != null)
		{
			m_doubletap.dispose();
			m_doubletap = null;
		}
	}

	// 耗时处理
	public synchronized void startThread()
	{
		// Marks a long operation as running and shows the delegate's busy UI for the current tool;
		// it calls invalidate, so it belongs on the UI thread, whereas endThread uses
		// postInvalidate and can be called from a worker thread.
		m_bthread = true;
		m_delegate.uiThreadShow(getOpClass());
		invalidate();
	}

	/**
	 * Clearing the flag lets the next timer tick replay any long click or double tap queued
	 * meanwhile.
	 */
	public synchronized void endThread ()
	{
		m_bthread = false;
		m_delegate.uiThreadHide(getOpClass());
		postInvalidate();
	}

	public synchronized boolean isThread ()
	{
		return m_bthread;
	}

	/**
	 * Records a gesture position for the given kind and tries to handle it at once; if a long
	 * operation is running the slot stays pending and timerThreadDelay retries it on later ticks.
	 * A second gesture of the same kind before then overwrites the first position.
	 */
	public synchronized void doThreadDelay (int kind, int x, int y)
	{
		m_threaddelay[kind].set (x, y);
	}

	/**
	 * Runs every pending slot without stopping at the first one that reports change, and returns
	 * true if any handler asked for a redraw.
	 */
	public synchronized boolean timerThreadDelay ()
	{
		boolean rc = false;
		for (int i = 0; i < myDelay.KIND_NUM; i++)
		{
			if (m_threaddelay[i].timer ()) rc = true;
		}
		return rc;
	}

	// 接口
	public OpDelegate getDelegate ()
	{
		return m_delegate;
	}

	public void setDelegate (OpDelegate value)
	{
		if (value == null) return;
		m_delegate = value;
	}

	public boolean isLockLayer()
	{
		return m_blocklayer;
	}

	/**
	 * Only stores the flag; the isInit branch does nothing yet.
	 */
	public void setLockLayer(boolean value)
	{
		m_blocklayer = value;
		if (isInit())
		{
		}
	}

	public boolean isGestureSupport()
	{
		return m_bgesture;
	}

	// 手势
	public void setGestureSupport(boolean value)
	{
		m_bgesture = value;
	}

	/**
	 * Reads from the "fly" section of the config loaded in init, with level and item naming the
	 * entry; the int and float variants pass 0 as their default.
	 */
	public String getXmlString(String level, String item)
	{
		String rc = "";
		// Before init() or after dispose() these return ""/0.
		if (m_xml == null) return rc;
		rc = m_xml.getString("fly", level, item);
		return rc;
	}

	public int getXmlInt(String level, String item)
	{
		int rc = 0;
		if (m_xml == null) return rc;
		rc = m_xml.getInt("fly", level, item, 0);
		return rc;
	}

	public float getXmlFloat(String level, String item)
	{
		float rc = 0;
		if (m_xml == null) return rc;
		rc = m_xml.getFloat("fly", level, item, 0);
		return rc;
	}

	public FlyFile getFile()
	{
		return m_file;
	}

	public FlyCursor getCursor()
	{
		return m_cursor;
	}

	public FlyGesture getGesture()
	{
		return m_gesture;
	}

	public int getR()
	{
		return m_r;
	}

	public int getG()
	{
		return m_g;
	}

	public int getB()
	{
		return m_b;
	}

	public int getBgR()
	{
		return m_bgr;
	}

	public int getBgG()
	{
		return m_bgg;
	}

	public int getBgB()
	{
		return m_bgb;
	}

	public float getLineWidth()
	{
		return m_linewidth;
	}

	public boolean isPressMode()
	{
		return m_bpressmode;
	}

	public float getPressValue()
	{
		return m_pressvalue;
	}

	/**
	 * True while a single-finger stroke started in the normal run status has not yet ended or been
	 * cancelled.
	 */
	public boolean isTouchDown()
	{
		boolean rc = false;
		if (m_eventid != -1) rc = true;
		return rc;
	}

	public int getDisplayStatus()
	{
		return m_dstatus;
	}

	/**
	 * Calls bufChanged(-1) on the document data and layerChanged(null) on the document before
	 * redrawing; m_file is used unguarded, so init must have run.
	 */
	public void setDisplayStatus(int value)
	{
		m_dstatus = value;
		m_file.getData().bufChanged(-1);
		m_file.layerChanged(null);
		invalidate();
	}

	public boolean isDisplayStatusNormal()
	{
		boolean rc = false;
		if (m_dstatus == D_NORMAL) rc = true;
		return rc;
	}

	public boolean isDisplayStatusSkin()
	{
		boolean rc = false;
		if (m_dstatus == D_SKIN) rc = true;
		return rc;
	}

	public void setDisplayNormalStatus()
	{
		setDisplayStatus(D_NORMAL);
	}

	public void setDisplaySkinStatus()
	{
		setDisplayStatus(D_SKIN);
	}

	public int getRunStatus()
	{
		return m_rstatus;
	}

	public boolean isRunStatusNormal()
	{
		boolean rc = false;
		if (m_rstatus == R_NORMAL) rc = true;
		return rc;
	}

	/**
	 * Only the colour flag is raised, so tools and the cursor hear of it but the delegate's
	 * layerChanged is not called.
	 */
	public void setRgb(int r, int g, int b)
	{
		m_r = r;
		m_g = g;
		m_b = b;
		onEventChanged(true, false, false, false, false, false);
	}

	public void setBgRgb(int r, int g, int b)
	{
		m_bgr = r;
		m_bgg = g;
		m_bgb = b;
		onEventChanged(true, false, false, false, false, false);
	}

	// 按钮
	public boolean doButton(int x, int y)
	{
		// Finds the first button whose rectangle contains the point; false means no button was
		// hit, and onTouchEvent then passes the touch on to the active handler.
		int i = 0;
		while (i < BUTTON_NUM)
		{
			if (m_buttons[i].hittest(x, y)) break;
			i++;
		}
		if (i == BUTTON_NUM) return false;
		int status = m_buttons[i].getStatus();
		switch (i)
		{
		// Cycles tools: the stored status is the current op id, advanced by one and wrapped to
		// OP_PEN at OP_NUM or from OP_NONE, so 10 (OP_ROLE) becomes 11, which equals OP_NUM,
		// giving OP_PEN (0). initOp then stores the new name and status.
		case BUTTON_OP:
			if (status == OP_NONE || ++status == OP_NUM)
			{
				status = OP_PEN;
			}
			m_buttons[i].setName(getOpName());
			initOp(status);
			break;
		case BUTTON_GALLARY:	// 相册
			break;
		// Cycles the pen colour through black, red, green and blue (status 0 to 3, wrapping at 4)
		// and sets the background to each channel's complement, so red (255,0,0) gives a
		// background of (0,255,255).
		case BUTTON_COLOR:
			status++;
			if (status == 4) status = 0;
			if (status == 0)
			{
				m_r = 0;
				m_g = 0;
				m_b = 0;
			}
			else if (status == 1)
			{
				m_r = 255;
				m_g = 0;
				m_b = 0;
			}
			else if (status == 2)
			{
				m_r = 0;
				m_g = 255;
				m_b = 0;
			}
			else if (status == 3)
			{
				m_r = 0;
				m_g = 0;
				m_b = 255;
			}
			m_bgr = 255 - m_r;
			m_bgg = 255 - m_g;
			m_bgb = 255 - m_b;
			onEventChanged(true, false, false, false, false, false);
			break;
		case BUTTON_ADD:	// 新建透明层
			// The whole file is backed up before a layer is added, but only the current layer
			// before it is cleared, so undo can restore each change.
			m_file.backupFile();
			m_file.getData().add(false);
			break;
		case BUTTON_CLEAR:	// 清空透明层
			m_file.backupLayer();
			m_file.getData().layerClear ();
			break;
		case BUTTON_UNDO:	// Undo
			m_file.undo ();
			break;
		case BUTTON_REDO:	// Redo
			m_file.redo ();
			break;
		case BUTTON_CLIPCOPY:	// 复制
			m_file.clipCopy ();
			break;
		case BUTTON_CLIPCUT:	// 剪切
			m_file.clipCut(255, 255, 255);
			break;
		case BUTTON_CLIPPASTE:	// 粘贴
			initPaste();
			break;
		case BUTTON_ARRANGE:	// 操作
			initArrange();
			break;
		case BUTTON_IMPORT:	// 导入
			// The import status code is ignored here; a load failure or size rejection returns
			// before the run status changes.
			initImport(null, null, DibEnv.equipPath("glib/import.png"), 0, 0);
			break;
		}
		// For BUTTON_OP this repeats the value initOp already stored; for the colour button it
		// saves the new colour index.
		m_buttons [i].setStatus(status);
		invalidate();
		return true;
	}

	// ICON
	public boolean doIcon(int x, int y)
	{
		// A hit only triggers a redraw, and the touch is then consumed like a button press.
		if (!m_icon.hittest(x, y)) return false;
		invalidate();
		return true;
	}

	/**
	 * Label for whichever handler currently takes input: the tool's name in the normal run status,
	 * otherwise the mode's own label.
	 */
	public String getUiName()
	{
		String rc = "";
		switch (m_rstatus)
		{
		case R_NORMAL:
			rc = getOpName();
			break;
		case R_PASTE:
			rc = "黏贴";
			break;
		case R_ARRANGE:
			rc = "操作";
			break;
		case R_IMPORT:
			rc = "导入";
			break;
		}
		return rc;
	}
	
	/**
	 * Returns the handler matching the run status, falling back to the tool for R_NORMAL or any
	 * other value; the result is null when that handler does not exist.
	 */
	public OpClass getUiClass()
	{
		OpClass rc = m_opclass;
		switch (m_rstatus)
		{
		case R_PASTE:
			rc = m_oppaste;
			break;
		case R_ARRANGE:
			rc = m_oparrange;
			break;
		case R_IMPORT:
			rc = m_opimport;
			break;
		}
		return rc;
	}

	/**
	 * Display label for m_op; an id outside the switch gives an empty string.
	 */
	public String getOpName ()
	{
		String rc = "";
		switch (m_op)
		{
		case OP_NONE:
			rc = "无功能";
			break;
		case OP_PEN:
			rc = "画笔";
			break;
		case OP_RUBBER:
			rc = "橡皮";
			break;
		case OP_FILL:
			rc = "填充";
			break;
		case OP_TEXT:
			rc = "文字";
			break;
		case OP_GIRL:
			rc = "仙女袋";
			break;
		case OP_SHAPE:
			rc = "形状";
			break;
		case OP_M2:
			rc = "自动图形";
			break;
		case OP_RGN:
			rc = "区域";
			break;
		case OP_COLOR:
			rc = "吸色";
			break;
		case OP_DARK:
			rc = "暗房";
			break;
		case OP_ROLE:
			rc = "角色";
			break;
		}
		return rc;
	}

	// 导入
	public boolean doImportFile(File value)
	{
		// File imports go through m_file.load and the other variants through importDib; each
		// returns false for null input, and redraws after any attempt that reaches the document.
		boolean rc = false;
		if (value == null) return rc;
		rc = m_file.load(value);
		invalidate();
		return rc;
	}

	/**
	 * A Uri that yields no image returns false without touching the document or redrawing.
	 */
	public boolean doImportUri(Uri value)
	{
		boolean rc = false;
		if (value == null) return rc;
		DibPtr p = DibPtr.importUri(value);
		if (p == null) return false;
		rc = m_file.importDib(p);
		invalidate();
		return rc;
	}

	public boolean doImportAsset(String fn)
	{
		boolean rc = false;
		if (fn == null) return false;
		DibPtr p = DibPtr.importAsset(fn);
		if (p == null) return false;
		rc = m_file.importDib(p);
		invalidate();
		return rc;
	}

	public boolean doImportDib(DibPtr dib)
	{
		boolean rc = false;
		if (dib == null) return false;
		rc = m_file.importDib(dib);
		invalidate();
		return rc;
	}

	public boolean doImportBitmap(Bitmap value)
	{
		boolean rc = false;
		if (value == null) return rc;
		DibPtr p = new DibPtr(value);
		rc = m_file.importDib (p);
		invalidate();
		return rc;
	}

	/**
	 * Same result as getOpClass.
	 */
	public OpClass getM_opclass()
	{
		return m_opclass;
	}

	public OpClass getOpClass()
	{
		return m_opclass;
	}

	/**
	 * Switching tools: any paste, arrange or import handler is sent CMD_CANCEL, the old tool and
	 * the colour picker are disposed, and the run status returns to normal before the new tool is
	 * built. Asking for the current tool does nothing.
	 */
	public void initOp(int value)
	{
		if (value == m_op) return;	// 避免重复执行
		if (m_oppaste != null)
		{
			m_oppaste.opCmd(OpClass.CMD_CANCEL);
		}
		if (m_oparrange != null)
		{
			m_oparrange.opCmd(OpClass.CMD_CANCEL);
		}
		if (m_opimport != null)
		{
			m_opimport.opCmd(OpClass.CMD_CANCEL);
		}
		disposeOp();
		disposeDragColor();
		m_rstatus = R_NORMAL;
		m_buttons[BUTTON_OP].setStatus(value);
		// disposeOp has just set m_op to OP_NONE, so it must be reassigned here before getOpName
		// and the switch read it.
		m_op = value;
		m_buttons[BUTTON_OP].setName(getOpName());
		switch (m_op)
		{
			case OP_PEN:
				m_opclass = new OpPen (this);
				break;
			case OP_RUBBER:
				m_opclass = new OpRubber (this);
				break;
			case OP_FILL:
				m_opclass = new OpFill (this);
				break;
			case OP_TEXT:
				m_opclass = new OpText (this);
				break;
			case OP_GIRL:
				m_opclass = new OpGirl (this);
				break;
			case OP_SHAPE:
				m_opclass = new OpShape (this);
				break;
			case OP_M2:
				m_opclass = new OpM2 (this);
				break;
			case OP_RGN:
				m_opclass = new OpRgn (this);
				break;
			case OP_COLOR:
				m_opclass = new OpColor(this);
				break;
			case OP_DARK:
				m_opclass = new OpDark(this);
				break;
			case OP_ROLE:
				m_opclass = new OpRole(this);
				break;
		}
		// An id outside the switch leaves m_opclass null, since disposeOp cleared it, so the view
		// ends with no tool and OP_NONE.
		if (m_opclass == null)
		{
			m_op = OP_NONE;
			return;
		}
		m_opclass.opInit();
		invalidate();
	}

	/**
	 * Resets the pen-event state even when no tool exists, so it needs the m_penevent built by
	 * init.
	 */
	public void disposeOp()
	{
		m_penevent.doReset();
		if (m_opclass != null)
		{
			m_opclass.opDispose ();
			m_opclass = null;
			m_op = OP_NONE;
			invalidate ();
		}
	}

	/**
	 * Aborts the tool's current action while keeping the tool, and hides the cursor; callers use
	 * it when a stroke is interrupted or a mode takes over.
	 */
	public void cancelOp ()
	{
		if (m_opclass != null)
		{
			m_opclass.opCancel ();
			invalidate ();
		}
		m_cursor.toHide();
	}

	/**
	 * Asks the delegate to show or hide the current tool's panel; nothing happens without a tool.
	 */
	public void uiOp (boolean bShow)
	{
		if (m_opclass != null)
		{
			if (bShow)
			{
				m_delegate.uiShow(m_opclass);
			}
			else
			{
				m_delegate.uiHide(m_opclass);
			}
			invalidate ();
		}
	}

	// 暂停所有操作
	public void disposeMisc()
	{
		// Each dispose call re-shows the tool UI only if its mode existed; the final uiOp(false)
		// hides it again, so callers that enter a new mode end with the tool panel hidden.
		disposeArrange();
		disposePaste();
		disposeImport ();
		disposeDragColor ();
		uiOp (false);
	}

	// 操作模式
	public boolean initArrange()
	{
		// Returns false if arrange is already active; otherwise ends the other modes, starts
		// arrange and cancels any action the tool had in progress.
		boolean rc = false;
		if (m_oparrange != null) return rc;
		disposeMisc ();
		m_oparrange = new OpArrange(this);
		m_oparrange.opInit();
		m_rstatus = R_ARRANGE;
		cancelOp ();
		invalidate();
		return true;
	}

	public void disposeArrange()
	{
		if (m_oparrange == null) return;
		m_oparrange.opDispose();
		m_oparrange = null;
		uiOp (true);
		invalidate();
		m_rstatus = R_NORMAL;
	}

	// 黏贴模式
	public boolean initPaste()
	{
		// Also returns false when the document reports nothing to paste, leaving the current state
		// untouched.
		boolean rc = false;
		if (m_oppaste != null) return rc;
		if (!m_file.isClipPaste()) return rc;
		disposeMisc ();
		m_oppaste = new OpPaste(this);
		m_oppaste.opInit();
		m_rstatus = R_PASTE;
		cancelOp ();
		invalidate();
		return true;
	}

	public void disposePaste()
	{
		if (m_oppaste == null) return;
		m_oppaste.opDispose();
		m_oppaste = null;
		uiOp (true);
		invalidate();
		m_rstatus = R_NORMAL;
	}

	// 导入模式
	// 0 成功
	// 1 导入失败
	// 2 超过宽度或者高度
	public int initImport(File file, Uri uri, String fn, int maxw, int maxh)
	{
		// The size limit applies only when both limits are positive: with maxw=1024 and maxh=768,
		// a 2000x500 image exceeds the width and returns 2 after the decoded image is freed. On
		// success the pixels are copied into a DibMemory handed to the new import handler and the
		// decoded DibPtr is freed.
		DibMemory dib = null;
		DibPtr t = DibPtr.importAll(file, uri, fn);
		if (t == null) return 1;
		int w = t.getWidth();
		int h = t.getHeight();
		if (maxw > 0 && maxh > 0)
		{
			if (w > maxw || h > maxh)
			{
				t.dispose();
				return 2;
			}
		}
		dib = new DibMemory(t);
		t.dispose ();
		t = null;
		// Other modes end only after the image has loaded and passed the size check, so a failed
		// import leaves the current mode running.
		disposeMisc ();
		m_opimport = new OpImport(this);
		m_opimport.opInit();
		m_opimport.setDib(dib);
		m_rstatus = R_IMPORT;
		cancelOp ();
		invalidate();
		return 0;
	}

	public void disposeImport()
	{
		if (m_opimport == null) return;
		m_opimport.opDispose();
		m_opimport = null;
		uiOp (true);
		invalidate();
		m_rstatus = R_NORMAL;
	}

	// 吸取颜色
	public synchronized boolean doDragColor(int x, int y, float press, float speed, boolean bStart)
	{
		// Starts the colour picker only in the normal run status, with no long operation and no
		// picker already active. If begin fails the picker is disposed at once, yet the method
		// still returns true because a start was attempted.
		if (isThread()) return false;
		if (m_rstatus != R_NORMAL) return false;
		if (m_dragclr != null) return false;
		m_dragclr = new OpDragColor(this, bStart);
		m_dragclr.opInit();
		if (!m_dragclr.begin(x, y, press, speed))
		{
			m_dragclr.opDispose();
			m_dragclr = null;
		}
		return true;
	}

	public void disposeDragColor()
	{
		if (m_dragclr != null)
		{
			m_dragclr.opDispose();
			m_dragclr = null;
		}
	}

	/**
	 * Raises all six change flags.
	 */
	public synchronized void onEventChanged()
	{
		onEventChanged(true, true, true, true, true, true);
	}
	
	public synchronized void onEventChanged(boolean bclr, boolean blayerstruct, boolean blayercontent, boolean bundo, boolean brgn, boolean bclip)
	{
		// The cursor only gets the event when a tool exists. The delegate hears only layer structure or
		// content changes.
		if (!isInit()) return;
		// The single m_myevent object is refilled for each notification and passed to every active
		// handler in turn.
		m_myevent.equip(bclr, blayerstruct, blayercontent, bundo, brgn, bclip);
		if (blayerstruct || blayercontent)
		{
			m_delegate.layerChanged();
		}
		if (m_opclass != null)
		{
			m_opclass.opEvent(m_myevent);
			m_cursor.doEvent(m_myevent);
		}
		if (m_oppaste != null)
		{
			m_oppaste.opEvent(m_myevent);
		}
		if (m_oparrange != null)
		{
			m_oparrange.opEvent(m_myevent);
		}
		if (m_opimport != null)
		{
			m_opimport.opEvent(m_myevent);
		}
	}

	// 定时事件
	public boolean onTimer ()
	{
		// Returns true when anything needs a redraw. Pending gestures are replayed first, then
		// only the handlers of the current run status tick; the document and the colour picker
		// tick only in R_NORMAL.
		if (!isInit()) return false;
		if (isThread ()) return false;	// 不允许定时
		boolean rc = false;
		if (timerThreadDelay ()) rc = true;
		switch (m_rstatus)
		{
			case R_NORMAL:
				if (m_file != null)
				{
					if (m_file.timer ()) rc = true;
				}
				if (m_opclass != null)
				{
					if (m_opclass.opTimer()) rc = true;
				}
				if (m_dragclr != null)
				{
					if (m_dragclr.opTimer()) rc = true;
				}
				break;
			case R_PASTE:
				if (m_oppaste != null)
				{
					if (m_oppaste.opTimer()) rc = true;
				}
				break;
			case R_ARRANGE:
				if (m_oparrange != null)
				{
					if (m_oparrange.opTimer()) rc = true;
				}
				break;
			case R_IMPORT:
				if (m_opimport != null)
				{
					if (m_opimport.opTimer()) rc = true;
				}
				break;
		}
		return rc;
	}

	// 画笔事件
	public void onDevice (int x, int y, int press, boolean bSecond)
	{
		// Pen-device samples reach only the tool in the normal run status; PenEvent turns them
		// into event data given the document size, and a null result means nothing is passed on.
		if (!isInit()) return;
		if (isThread ()) return;
		switch (m_rstatus)
		{
			case R_NORMAL:
				if (m_opclass != null)
				{
					PenEvent.EventData evt = m_penevent.doProc (x, y, press, bSecond, m_file.getWidth(), m_file.getHeight());
					if (evt != null)
					{
						m_opclass.opDevice (evt);
					}
				}
				break;
		}
	}

	// 长按事件
	public void onLongClick (int x, int y)
	{
		// Deferred through the long-click slot so it can wait out a long operation; onLongClick0
		// does the work.
		if (!isInit()) return;
		doThreadDelay (myDelay.KIND_LONGCLICK, x, y);
	}

	/**
	 * In the normal run status the tool gets the long click first; only if it declines and the
	 * gesture helper is not in its mode does the document handle it. Other statuses hand it to
	 * their own handler.
	 */
	public boolean onLongClick0(int x, int y)
	{
		if (!isInit()) return false;
		boolean rc = false;
		switch (m_rstatus)
		{
		case R_NORMAL:
			if (m_opclass != null)
			{
				rc = m_opclass.opLongClick(x, y);
			}
			if (!rc && !m_gesture.isMode())
			{
				rc = m_file.onLongClick(x, y);
			}
			break;
		case R_PASTE:
			if (m_oppaste != null)
			{
				rc = m_oppaste.opLongClick(x, y);
			}
			break;
		case R_ARRANGE:
			if (m_oparrange != null)
			{
				rc = m_oparrange.opLongClick(x, y);
			}
			break;
		case R_IMPORT:
			if (m_opimport != null)
			{
				rc = m_opimport.opLongClick(x, y);
			}
			break;
		}
		return rc;
	}
	
	// 双击事件
	public void onDoubleTap (int x, int y)
	{
		if (!isInit()) return;
		doThreadDelay (myDelay.KIND_DOUBLETAP, x, y);
	}

	/**
	 * Same precedence as onLongClick0: the tool first, then the document, or the mode's handler
	 * outside the normal status.
	 */
	public boolean onDoubleTap0(int x, int y)
	{
		if (!isInit()) return false;
		boolean rc = false;
		switch (m_rstatus)
		{
		case R_NORMAL:
			if (m_opclass != null)
			{
				rc = m_opclass.opDoubleTap(x, y);
			}
			if (!rc && !m_gesture.isMode())
			{
				rc = m_file.onDoubleTap(x,y);
			}
			break;
		case R_PASTE:
			if (m_oppaste != null)
			{
				rc = m_oppaste.opDoubleTap(x, y);
			}
			break;
		case R_ARRANGE:
			if (m_oparrange != null)
			{
				rc = m_oparrange.opDoubleTap(x, y);
			}
			break;
		case R_IMPORT:
			if (m_opimport != null)
			{
				rc = m_opimport.opDoubleTap(x, y);
			}
			break;
		}
		return rc;
	}

	/**
	 * Always draws in opaque black at size 24, overwriting the caller's colour object.
	 */
	public void drawText(DibCanvas dibcanvas, String text, DibColor color, int x, int y)
	{
		color.make (0, 0, 0, 255);
		dibcanvas.drawText(text, null, 24, x, y, false, false, color, true);
	}
	
	public void drawMemory (DibCanvas dibcanvas, DibColor color)
	{
		int left = m_viewwidth - 400 - 20;
		int top = m_viewheight - 200 - 20;
		// 内存使用率
		color.make (0, 0, 0, 255);
		int str_x = left;
		int str_y = top;
		String str = "";
		str = String.format("内存使用率=%d%%,限额=%dM", (int)((float)DibEnv.getTotalMemory() / (float)DibEnv.getLimitMemory() * 100.0f), DibEnv.getLimitMemory() / (1024 * 1024));
		dibcanvas.drawText(str, null, 24, str_x, str_y, false, false, color, true);
		// 使用
		str_y += 50;
		str = String.format("使用=%dM,文件=%dM", DibEnv.getTotalMemory() / (1024 * 1024), m_file.getTotalSize() / (1024 * 1024));
		dibcanvas.drawText(str, null, 24, str_x, str_y, false, false, color, true);
		// 最大层数
		str_y += 50;
		str = String.format("最大层数=%d,最大Undo=%d", m_file.getMaxLayer(), FlyDef.MAXUNDO);
		dibcanvas.drawText(str, null, 24, str_x, str_y, false, false, color, true);
		str = String.format("文件缓存=%dM,数量=%d", LayerBackup.getTotalSize() / (1024 * 1024), LayerBackup.getTotalNum());
		dibcanvas.drawText(str, null, 24, str_x, str_y + 50, false, false, color, true);
		// 框
		DibRect rc = DibRect.create (left - 5, top - 5, left + 400 + 10, top + 200 + 10);
		// The frame starts 5 pixels above and left of the text area and ends 10 pixels past its
		// 400x200 size.
		dibcanvas.drawRect (rc, color, 2f, true, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * While a long operation runs, only the double-tap helper sees events. Two or more fingers go
	 * to the gesture helper, and while its mode is on, single-finger input is dropped. Otherwise a
	 * down first tries the buttons and icon, then the event goes to the handler chosen by the run
	 * status. It always returns false; dispatchTouchEvent's true is what keeps the events coming.
	 */
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		if (!isInit()) return false;
		boolean rc = false;
		if (isThread ())
		{
			if (m_doubletap != null) m_doubletap.onTouchEvent (event);
			return rc;
		}
		// 多指
		int cnt = event.getPointerCount();
		if (cnt > 1)
		{
			// If the gesture helper takes a multi-finger event while a stroke is in progress, the
			// stroke is abandoned through cancelOp.
			if (m_gesture.onTouchEvent (event))
			{
				if (m_eventid >= 0)
				{
					m_eventid = -1;
					cancelOp ();
				}
			}
			return rc;
		}
		// 禁用手势
		if (m_gesture.isMode ()) return rc;
		// 双击事件
		if (m_doubletap != null) m_doubletap.onTouchEvent (event);
		//
		int x = (int)event.getX();
		int y = (int)event.getY();
		int pi = event.getPointerId(0);
		int eid = event.getAction();
		// 按钮 或者 ICON
		if (eid == MotionEvent.ACTION_DOWN)
		{
			// On each first touch the delegate hides its gesture UI and is passed the event
			// through onDismiss.
			if (m_delegate != null)
			{
				m_delegate.uiGestureHide();
				m_delegate.onDismiss (event);
			}
			// 按钮
			if (doButton(x, y)) return rc;
			if (doIcon(x, y)) return rc;
		}
		// 工作模式
		switch (m_rstatus)
		{
		case R_NORMAL:
			if (m_opclass != null)
			{
				// 屏幕事件
				switch (eid)
				{
					case MotionEvent.ACTION_DOWN:
						// The pointer id is recorded so later move and up events are accepted only
						// from the finger that started the stroke.
						m_eventid = pi;
						m_pressvalue = event.getPressure ();
						m_opclass.opDown(x, y);
						m_cursor.doDown(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						if (pi == m_eventid)
						{
							// Pressure-sensitive tools also get every batched historical sample,
							// each with its own pressure, so fast strokes keep their intermediate
							// points; other tools get only the latest position.
							if (m_opclass.opIsPressure())
							{
								// 获取历史
								int hsize = event.getHistorySize ();
								for (int i = 0; i < hsize; i++)
								{
									int hx = (int) event.getHistoricalX(i);
									int hy = (int) event.getHistoricalY(i);
									m_pressvalue = event.getHistoricalPressure (i);
									m_opclass.opMove(hx, hy);
								}
							}
							// 描画
							m_pressvalue = event.getPressure ();
							m_opclass.opMove(x, y);
							m_cursor.doMove(x, y);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (pi == m_eventid)
						{
							m_pressvalue = event.getPressure ();
							m_opclass.opUp(x, y);
							m_cursor.doUp(x, y);
							m_eventid = -1;
						}
						break;
					case MotionEvent.ACTION_POINTER_DOWN:	// 多手指下去
						m_eventid = -1;
						cancelOp ();
						break;
					case MotionEvent.ACTION_POINTER_UP:
						m_eventid = -1;
						break;
					case MotionEvent.ACTION_CANCEL:
						m_eventid = -1;
						cancelOp ();
						break;
				}
			}
			break;
		case R_PASTE:
			if (m_oppaste != null)
			{
				// 屏幕事件
				switch (eid)
				{
					// Paste, arrange and import get raw positions with no pointer tracking or
					// pressure, and cancel events are ignored.
					case MotionEvent.ACTION_DOWN:
						m_oppaste.opDown(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						m_oppaste.opMove(x, y);
						break;
					case MotionEvent.ACTION_UP:
						m_oppaste.opUp(x, y);
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
			}
			break;
		case R_ARRANGE:
			if (m_oparrange != null)
			{
				// 屏幕事件
				switch (eid)
				{
					case MotionEvent.ACTION_DOWN:
						m_oparrange.opDown(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						m_oparrange.opMove(x, y);
						break;
					case MotionEvent.ACTION_UP:
						m_oparrange.opUp(x, y);
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
			}
			break;
		case R_IMPORT:
			if (m_opimport != null)
			{
				// 屏幕事件
				switch (eid)
				{
					case MotionEvent.ACTION_DOWN:
						m_opimport.opDown(x, y);
						break;
					case MotionEvent.ACTION_MOVE:
						m_opimport.opMove(x, y);
						break;
					case MotionEvent.ACTION_UP:
						m_opimport.opUp(x, y);
						break;
					case MotionEvent.ACTION_CANCEL:
						break;
				}
			}
			break;
		}
		return rc;
	}

	//
	// Activity 处于运行状态时，所有的触摸屏事件都会先传递给当前 Activity 的 dispatchTouchEvent() 方法；
	// 
	// dispatchTouchEvent() 方法:
	// 返回值为 false 表示当前 view 放弃了所有事件的接收, 拒绝接收,不处理了
	// 调用 super 之返回值为 true 表示继续向下分发,但是会继续调用 onTouchEvent
	// 
	@Override
	public boolean dispatchTouchEvent (MotionEvent event)
	{
		// Always reports the event as handled, even before init, so the parent keeps delivering
		// the rest of the gesture. The long-click helper sees each event before normal dispatch,
		// which gives the long-click listener the latest position.
		if (!isInit()) return true;
		boolean rc = true;	// 继续分发
		if (m_longclick != null) m_longclick.dispatchTouchEvent(event);
		super.dispatchTouchEvent(event);
		return rc;
	}

	// 绘制参考线
	public void drawFlip(DibCanvas canvas, int flip)
	{
		// Draws grey guide lines through the document centre in view coordinates at the current
		// line width: FLIP_X gives the vertical line x=w/2, FLIP_Y the horizontal line y=h/2, and
		// FLIP_XY both. For an 800x600 document the FLIP_X line runs from file point (400,0) to
		// (400,600).
		DibColor color = DibColor.create(128,128,128,255);
		float linewidth = getLineWidth ();
		if (canvas==null) return;
		canvas.save();
		int w = m_file.getWidth();
		int h = m_file.getHeight();
		if (flip == PenFlip.FLIP_NORMAL)
		{
		}
		else if (flip == PenFlip.FLIP_X)	// 水平控制线
		{
			canvas.drawLine(m_file.fromFileToViewX(w/2, 0), m_file.fromFileToViewY(w/2, 0), 
					m_file.fromFileToViewX(w/2, h), m_file.fromFileToViewY(w/2, h),
					 color, linewidth, true, false);
		}
		if (flip == PenFlip.FLIP_Y)	// 垂直控制线
		{
			canvas.drawLine(m_file.fromFileToViewX(0, h/2), m_file.fromFileToViewY(0, h/2), 
					m_file.fromFileToViewX(w, h/2), m_file.fromFileToViewY(w, h/2), color, linewidth, true, false);
		}
		else if (flip == PenFlip.FLIP_XY)	// 中心线
		{
			canvas.drawLine(m_file.fromFileToViewX(w/2,0), m_file.fromFileToViewY(w/2,0), 
				m_file.fromFileToViewX(w/2,h), m_file.fromFileToViewY(w/2,h), color, linewidth, true, false);
			canvas.drawLine(m_file.fromFileToViewX(0,h/2), m_file.fromFileToViewY(0,h/2), 
				m_file.fromFileToViewX(w,h/2), m_file.fromFileToViewY(w,h/2), color, linewidth, true, false);
		}
		canvas.restore();
	}

	/**
	 * Each frame attaches the Android canvas to m_dibcanvas, paints the document, then lets the
	 * active handler draw on top; the tool, colour picker and cursor are drawn only in the normal
	 * run status.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{
		if (!isInit()) return;
		if (canvas == null) return;
		if (m_dibcanvas == null) return;
		DibColor.create();
		m_dibcanvas.attachCanvas (canvas);
		m_file.drawCanvas(m_dibcanvas, m_linewidth);
		switch (m_rstatus)
		{
		case R_NORMAL:
			if (m_opclass != null)
			{
				m_opclass.opDraw(m_dibcanvas);
			}
			if (m_dragclr != null)
			{
				m_dragclr.opDraw(m_dibcanvas);
			}
			m_cursor.drawCanvas(m_dibcanvas);
			break;
		case R_PASTE:
			if (m_oppaste != null)
			{
				m_oppaste.opDraw(m_dibcanvas);
			}
			break;
		case R_ARRANGE:
			if (m_oparrange != null)
			{
				m_oparrange.opDraw(m_dibcanvas);
			}
			break;
		case R_IMPORT:
			if (m_opimport != null)
			{
				m_opimport.opDraw(m_dibcanvas);
			}
			break;
		}
	}

	/**
	 * Holds the parent view and the icon's top-left position.
	 */
	public static class MyIcon
	{
		public DrawView m_parent = null;
		public int m_left;
		public int m_top;
		public MyIcon (DrawView parent, int x, int y)
		{
			m_parent = parent;
			m_left = x;
			m_top = y;
		}
		public boolean hittest (int x, int y)
		{
			return false;
		}
		public void drawCanvas(DibCanvas dibcanvas)
		{
		}
	}

	/**
	 * Button label, a BUTTONWIDTH by BUTTONHEIGHT rectangle at the given top-left corner, and an
	 * integer status that doButton uses as cycling state (tool id or colour index); the
	 * constructor's boolean is stored apart from that status.
	 */
	public static class MyButton
	{
		private String m_name;
		private DibRect m_rc;
		private boolean m_bstatus;
		private int m_status;

		public MyButton (String name, int x, int y, boolean bStatus)
		{
			m_name = name;
			m_rc = DibRect.create(x, y, x + FlyDef.BUTTONWIDTH, y + FlyDef.BUTTONHEIGHT);
			m_bstatus = bStatus;
			m_status = 0;
		}

		public String getName()
		{
			return m_name;
		}

		public void setName(String value)
		{
			m_name = value;
		}

		public int getStatus()
		{
			return m_status;
		}

		public void setStatus(int value)
		{
			m_status = value;
		}

		/**
		 * Keeps the size and re-centres the rectangle: a 100x60 button centred on (200,100) gets
		 * left 150, top 70, right 250 and bottom 130.
		 */
		public void setCenterPos(int x, int y)
		{
			int w = m_rc.right - m_rc.left;
			int h = m_rc.bottom - m_rc.top;
			int l = x - w / 2;
			int t= y - h / 2;
			m_rc.make(l, t, l + w, t + h);
		}

		public DibRect getRect()
		{
			return m_rc;
		}

		public boolean hittest(int x, int y)
		{
			return false;
		}

		public void drawCanvas(DibCanvas dibcanvas)
		{
		}
	}
	
	/**
	 * A one-slot queue for a gesture that has to wait out a long operation: set stores the
	 * position and marks it pending, and timer runs it once and clears the mark.
	 */
	public class myDelay
	{
		public static final int KIND_DOUBLETAP = 0;
		public static final int KIND_LONGCLICK = 1;
		public static final int KIND_NUM = 2;
		public int m_status;
		public int m_y;
		private DrawView m_parent = null;
		private int m_kind = KIND_DOUBLETAP;
		private int m_x;
		public myDelay (DrawView parent, int kind)
		{
			m_parent = parent;
			m_kind = kind;
			m_x = 0;
			m_y = 0;
			m_status = 0;
		}

		public void set (int x, int y)
		{
			m_x = x;
			m_y = y;
			m_status = 1;
			if (timer ()) m_parent.invalidate ();
		}

		/**
		 * While a long operation runs the slot is left pending rather than cleared, so the gesture
		 * runs on the first tick after endThread; the return value is the handler's request for a
		 * redraw.
		 */
		public boolean timer ()
		{
			boolean rc = false;
			if (m_parent.isThread ()) return rc;
			if (m_status == 0) return rc;
			m_status = 0;
			if (m_kind == KIND_DOUBLETAP)
			{
				rc = m_parent.onDoubleTap0 (m_x, m_y);
			}
			else if (m_kind == KIND_LONGCLICK)
			{
				rc = m_parent.onLongClick0 (m_x, m_y);
			}
			return rc;
		}
	}
}
