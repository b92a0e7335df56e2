/*
 * A text tool for the drawing view. It keeps style settings, renders the text into a glyph bitmap
 * and, when shadowed, a second shade bitmap, and places them with a FlyMatrix that the registered
 * gesture handler hands out for moving. opInit builds the buttons, restores the style from the
 * static MyRec fields and calls genFont; later setters change fields only, and opGen or genFont
 * rebuilds the font, the bitmaps and the matrix size. Confirming through doLayer stamps the
 * bitmaps into the current layer and then doClear resets the tool; opDispose saves the style back
 * into MyRec.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibColor;
import com.sylelix.drawing.paint.common.dib.DibFont;
import com.sylelix.drawing.paint.common.dib.DibMemory;
import com.sylelix.drawing.paint.common.dib.DibPoint;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.DibText;
import com.sylelix.drawing.paint.common.dib.LayerPtr;

public class OpText extends OpClass 
{
	//属性
	public String m_text = "";
	/**
	 * Fraction from 0 to 1 of the FONTSIZEMIN..FONTSIZEMAX range, turned into a real size by
	 * getRealSize.
	 */
	public float m_size = 0.0f;
	public String m_fontname = "";
	
	public int m_fonttype = 0;
	public boolean m_bbold = false;
	public boolean m_bitalic = false;
	public boolean m_bunderline = false;
	public boolean m_bdeleteline = false;
	public boolean m_bhorflip = false;
	public boolean m_bverflip = false;
	public boolean m_bshade = false;
	/**
	 * Vertical layout: when set, genDib stacks the characters one below the other.
	 */
	public boolean m_bshu = false;
	public int m_bgalpha = 100;		// shade opacity in percent
	public float m_biasrate = 0.0f;	// text centre height in 1/1000 of the view, 0 = middle
	//按钮
	public static final int BUTTON_TYPE = 0;			//按钮-风格
	public static final int BUTTON_LAYER = 1;		//按钮-转换
	public static final int BUTTON_CLEAR = 2;		//按钮-清除
	public static final int BUTTON_NUM = 3;
	/**
	 * Indexed by the BUTTON_* constants and created in opInit, which must run before opDown or
	 * opDraw index the array.
	 */
	private OpButton[] m_buttons;
	//当前
	private DibFont m_font = null;
	/**
	 * Rendered text owned by this tool; every regeneration disposes the old bitmap before making a
	 * new one.
	 */
	private DibMemory m_dib = null;
	/**
	 * Exists only if m_bshade was set when genDib last ran.
	 */
	private DibMemory m_dibshade = null;

	/**
	 * Maps bitmap coordinates into the view; genFont centres it on m_cx/m_cy and syncMatrix keeps
	 * its size equal to m_dib.
	 */
	private FlyMatrix m_fmatrix = new FlyMatrix();
	/**
	 * True once a placement centre is set; empty text, doClear and a layer-structure event reset
	 * it so the next genFont re-centres.
	 */
	private boolean m_binit = false;
	private int m_cx = 0,m_cy = 0;
	
	public OpText(DrawView parent) 
	{
		super(parent, "text");

	}

	//////////////////////////////////////////////////////////////////////////////////////
	//属性-分析
	//////////////////////////////////////////////////////////////////////////////////////
	public boolean isBold(){return m_bbold;}
	public boolean isItalic(){return m_bitalic;}
	public boolean isUnderline(){return m_bunderline;}
	public boolean isDeleteline(){return m_bdeleteline;}
	public boolean isHorflip(){return m_bhorflip;}
	public boolean isVerflip(){return m_bverflip;}
	public boolean isShade(){return m_bshade;}
	public boolean isShu(){return m_bshu;}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//属性-定义
	//////////////////////////////////////////////////////////////////////////////////////
	public String getText(){return m_text;}
	public float getSize(){return m_size;}
	
	public void setText(String text)
	{
		// Only stores the text and renders nothing; an empty string also drops the placement.
		m_text = text;
		//
		if ("".equals(m_text))
			m_binit = false;
	}
	public void setSize(float size)
	{
		m_size = size;
	}
	public void setFont(String name,int type)
	{
		m_fontname = name;
		m_fonttype = type;
	}
	public void setBold(boolean bvalue)
	{
		m_bbold = bvalue;
	}
	public void setItalic(boolean bvalue)
	{
		m_bitalic = bvalue;
	}
	public void setUnderline(boolean bvalue)
	{
		m_bunderline = bvalue;
	}
	public void setDeleteline(boolean bvalue)
	{
		m_bdeleteline = bvalue;
	}
	public void setHorflip(boolean bvalue)
	{
		m_bhorflip = bvalue;
	}
	public void setVerflip(boolean bvalue)
	{
		m_bverflip = bvalue;
	}
	public void setShade(boolean bvalue)
	{
		m_bshade = bvalue;
	}
	public void setShu(boolean bvalue)
	{
		m_bshu = bvalue;
	}
	/**
	 * kind = style*2 + direction: style 0 plain, 1 bold, 2 italic, 3 shadowed; direction 0
	 * horizontal, 1 vertical. Takes effect on the next opGen.
	 */
	public void setKind(int kind)
	{
		// Worked example: kind 7 gives style 7/2 = 3, so shaded, and 7 & 1 = 1, so vertical; kind
		// 4 gives italic and horizontal.
		int style = Math.max(kind, 0) / 2;
		setBold(style == 1);
		setItalic(style == 2);
		setShade(style == 3);
		setShu((kind & 1) != 0);
	}
	/** Font by serial: 0 the system default, any other the system serif face. */
	public void setSerial(int serial)
	{
		setFont(serial == 0 ? "" : "serif", DibFont.TYPE_SYSTEM);
	}
	/** Opacity of the shade in percent, 0..100. */
	public void setBgAlpha(int alpha)
	{
		// Clamped, so 150 stores 100 and -5 stores 0.
		m_bgalpha = Math.min(Math.max(alpha, 0), 100);
	}
	/** Font size in percent of the FONTSIZEMIN..FONTSIZEMAX range. */
	public void setFontSize(int size)
	{
		// Clamped to 0..100 then scaled, so 50 stores 0.5, which is the middle of the font size
		// range.
		setSize(Math.min(Math.max(size, 0), 100) / 100.0f);
	}
	/** Height of the text centre in 1/1000 of the view height, e.g. 380 places it at 38%. */
	public void setBiasRate(float rate)
	{
		m_biasrate = rate;
		// Moves the text at once only if it is already placed; a rate of 0 leaves the current
		// centre. With a view 1000 high, a rate of 380 sets m_cy to 380.
		if (m_binit && rate > 0)
		{
			m_cy = (int)(m_parent.getHeight() * rate / 1000);
			m_fmatrix.setCenter(m_cx, m_cy);
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//基本-分析
	//////////////////////////////////////////////////////////////////////////////////////
	private boolean isText()
	{
		return !"".equals(m_text);
	}
	
	/**
	 * View-space box of the text centred on m_cx/m_cy: a 200x40 bitmap at (540,960) gives
	 * (440,940,640,980), and the shade offset widens the right and bottom edges.
	 */
	private DibRect getTextRect()
	{
		DibRect rect = getRectPaint();
		rect.make();
		//
		if (m_dib!=null)
		{
			int cx = m_dib.getWidth();
			int cy = m_dib.getHeight();
			int x = m_cx-cx/2;
			int y = m_cy-cy/2;
			
			rect.make(x,y,x+cx,y+cy);
		}
		//
		if (m_bshade)
		{
			rect.right += getShadeOffset();
			rect.bottom += getShadeOffset();
		}
		return rect;
	}
	/**
	 * Same extent as getTextRect but anchored at 0,0, the bitmap space that opDraw uses under the
	 * matrix.
	 */
	private DibRect getBoundRect()
	{
		DibRect rect = getRectPaint();
		rect.make();
		//
		if (m_dib!=null)
		{
			rect.make(0,0,m_dib.getWidth(),m_dib.getHeight());
		}
		//
		if (m_bshade)
		{
			rect.right += getShadeOffset();
			rect.bottom += getShadeOffset();
		}
		return rect;
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//基本
	//////////////////////////////////////////////////////////////////////////////////////
	private float getRealSize()//得到真实尺寸
	{
		// Linear interpolation: m_size 0 gives FONTSIZEMIN and 1 gives FONTSIZEMAX.
		return FlyDef.FONTSIZEMIN+m_size*(FlyDef.FONTSIZEMAX-FlyDef.FONTSIZEMIN);
	}
	private int getShadeOffset()//得到阴影偏移
	{
		if (!m_bshade) return 0;
		// One sixteenth of the real size with a floor of 1, so size 40 offsets by 2 and size 10 by
		// 1.
		return Math.max((int)(getRealSize()/16),1);
	}
	private DibColor getShadeColor(boolean bpaint)//得到阴影颜色
	{
		DibColor color = getBgColor(bpaint);
		// The shadow is the background colour at a quarter of its alpha, scaled by m_bgalpha, so an
		// alpha of 200 becomes 50 at 100%.
		color.a = color.a * m_bgalpha / 100 / 4;
		return color;
	}

	//////////////////////////////////////////////////////////////////////////////////////
	//文字
	//////////////////////////////////////////////////////////////////////////////////////
	public void genFont()//产生 font
	{
		//
		getFile();
		// Releases the previous font and both bitmaps before replacements are made, so nothing old
		// is left behind.
		disposeFont();
		//得到字体
		m_font = DibFont.create(m_fontname,m_fonttype, m_bbold,m_bitalic, m_bunderline,m_bdeleteline);
	
		//得到文字
		genDib();

		//初始化
		if (!m_binit)
		{
			// First placement: horizontal centre of the view, and vertically m_biasrate
			// thousandths of the height or the middle; a 1080x1920 view with rate 0 gives
			// (540,960).
			m_cx = m_parent.getWidth()/2;
			m_cy = m_biasrate > 0 ? (int)(m_parent.getHeight()*m_biasrate/1000) : m_parent.getHeight()/2;
			m_binit = true;
			// The matrix is reset before the centre is set, so an earlier move or scale does not
			// carry over to the new text.
			m_fmatrix.rebuild();
			m_fmatrix.setCenter(m_cx,m_cy);
		}
		// Runs on every call so the matrix size follows the new bitmap even when the placement is
		// kept.
		syncMatrix();
	}
	private void disposeFont()//释放 font
	{
		if (m_font!=null)
		{
			m_font.dispose();
			m_font = null;
		}
		disposeDib();
	}

	/**
	 * Horizontal text renders in one call. Vertical text is measured per character: the widest
	 * glyph sets the width and the heights add up, so glyphs 20x30 and 24x30 give a 24x60 bitmap.
	 */
	private void genDib()//产生相关 dib
	{
		disposeDib();//先释放..
		if (!isText())
			return;
		//
		int cx = 0,cy = 0;//for 竖
		// Stays null for horizontal text; only the vertical branches below read it.
		char[] szchar = null;
		if (m_bshu)
		{
			szchar = m_text.toCharArray();
			if (szchar!=null)
			{
				for(int i=0;i<szchar.length;i++)
				{
					String tmp = String.valueOf(szchar[i]);
					DibPoint pt = DibFont.getSize(m_font, tmp, getRealSize());
					cx = Math.max(cx, pt.x);
					cy += pt.y;
				}
			}
		}
		//文字
		int x = 0,y = 0;
		// The colour is fixed into the pixels here, which is why opEvent re-renders on a colour
		// change.
		DibColor clr = getColor(false);
		if (m_bshu)
		{
			m_dib = new DibMemory(cx,cy,null);
			y = 0;
			for(int i=0;i<szchar.length;i++)
			{
				DibMemory mem = DibText.genColor(String.valueOf(szchar[i]),m_font,
						getRealSize(),m_bhorflip,m_bverflip, clr);
				if (mem!=null)
				{
					// Centres each glyph in the column: column 24 and glyph 20 gives x = 2.
					x = (cx-mem.getWidth())/2;
					m_dib.fill(mem, x, y);
					y += mem.getHeight();
					// Each glyph bitmap is freed right after it is copied into the column.
					mem.dispose();
				}
			}
		}
		else
		{
			m_dib = DibText.genColor(m_text,m_font,getRealSize(),m_bhorflip,m_bverflip,clr);
		}
		//阴影
		if (m_bshade)
		{
			
			// The shade uses the same glyphs and layout in the shade colour, so it matches m_dib
			// exactly and only its draw offset differs.
			DibColor clrshadow = getShadeColor(false);
			if (m_bshu)
			{
				m_dibshade = new DibMemory(cx,cy,null);
				y = 0;
				for(int i=0;i<szchar.length;i++)
				{
					DibMemory mem = DibText.genColor(String.valueOf(szchar[i]),m_font,
							getRealSize(),m_bhorflip,m_bverflip, clrshadow);
					if (mem!=null)
					{
						x = (cx-mem.getWidth())/2;
						m_dibshade.fill(mem, x, y);
						y += mem.getHeight();
						mem.dispose();
					}
				}
			}
			else
			{
				m_dibshade = DibText.genColor(m_text,m_font,getRealSize(),m_bhorflip,m_bverflip,clrshadow);
			}
		}
			
	}
	private void disposeDib()//释放相关 dib
	{
		
		if (m_dib!=null)
		{
			m_dib.dispose();
			m_dib = null;
		}
		if (m_dibshade!= null)
		{
			m_dibshade.dispose();
			m_dibshade = null;
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	//matrix
	//////////////////////////////////////////////////////////////////////////////////////
	public FlyMatrix getMatrix()
	{
		return m_fmatrix;
	}
	private void syncMatrix()
	{
		// A missing bitmap gives the matrix a zero size.
		if (m_dib==null)
			m_fmatrix.setSize(0,0);
		else
			m_fmatrix.setSize(m_dib.getWidth(),m_dib.getHeight());
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//按钮
	//////////////////////////////////////////////////////////////////////////////////////
	private int getButtonType(){return m_buttons[BUTTON_TYPE].getCurrent();}
	
	/**
	 * Reads the style button's current index, applies it as the font serial, then re-renders and
	 * repaints.
	 */
	private void doButtonType()
	{
		// Index 0 selects the system face. Any other index selects the serif face.
		setSerial(getButtonType());
		genFont();
		//
		invalidate();
	}
	private void doLayer()
	{
		FlyFile file = getFile();
		LayerPtr layer = getLayerPtr(true);
		DibRgn rgnselect = getRgn();
		if (!isText()) return;
		if (!m_binit) return;
		// The do/while(false) lets a missing layer skip drawing yet still reach doClear; the early
		// returns above skip doClear and keep the text.
		do
		{
			if (layer==null) break;
			//

			
			//备份
			file.backupLayer();
			// The layer is backed up before anything is drawn. The shade goes down first at its
			// offset and the body goes on top, both mapped from m_fmatrix into the file's matrix.
			float alpha = getAlpha();
			//画
			{
				//阴影
				if (m_dibshade!=null)
				{
					int offset = getShadeOffset();
					m_fmatrix.drawLayer(file.getFlyMatrix(), layer, 
						offset,offset,
						m_dibshade,alpha,true,rgnselect,null);
				}
				//本体
				if (m_dib!=null)
				{
					m_fmatrix.drawLayer(file.getFlyMatrix(), layer, 
						0,0,
						m_dib,alpha,true,rgnselect,null);
				}
			
			}
			//更新
			file.layerChanged(null);
		}
		while(false);
		//
		doClear();
	}
	/**
	 * Discards the text, placement, font, bitmaps and matrix transform without touching any layer.
	 */
	private void doClear()
	{
		m_text = "";

		m_binit = false;
		m_cx = 0;m_cy = 0;

		disposeFont();
		m_fmatrix.rebuild();
		//
		invalidate();
	}

	//////////////////////////////////////////////////////////////////////////////////////
	//公共
	//////////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean opInit()
	{
		//
		m_buttons = new OpButton[BUTTON_NUM];
		//
		m_buttons[BUTTON_TYPE] = new OpButton(this,0,BUTTON_TYPE);
		m_buttons[BUTTON_TYPE].start();
		m_buttons[BUTTON_TYPE].add("系统");
		m_buttons[BUTTON_TYPE].add("宋体");
		m_buttons[BUTTON_TYPE].end(0);
		//
		m_buttons[BUTTON_LAYER] = new OpButton(this,0,BUTTON_LAYER);
		m_buttons[BUTTON_LAYER].start();
		m_buttons[BUTTON_LAYER].add("到图层");
		m_buttons[BUTTON_LAYER].end(0);
		//
		m_buttons[BUTTON_CLEAR] = new OpButton(this,0,BUTTON_CLEAR);
		m_buttons[BUTTON_CLEAR].start();
		m_buttons[BUTTON_CLEAR].add("清除");
		m_buttons[BUTTON_CLEAR].end(0);
	
		//
		MyRec.load(this);
		//
		m_parent.getGesture().regOp(new MyGesture(this));
		// By this point MyRec.load has restored the style and built the font, and the gesture
		// handler exposes m_fmatrix for moving the text.
		return true;
	}
	@Override
    public void opDispose()
	{
		// Saves the style before the font and bitmaps are freed, then unregisters the gesture
		// handler.
		MyRec.save(this);
		//
		disposeFont();
		//
		m_parent.getGesture().regOp(null);
		//
		notifyDispose();
	}
	@Override
    public void opButton(int index)
	{
		if (index==BUTTON_TYPE)
		{
			doButtonType();
		}
		else if (index==BUTTON_LAYER)
			doLayer();
		else if (index==BUTTON_CLEAR)
			doClear();

	}
	@Override
    public boolean opDown(int x,int y)
	{
		getFile();
		// Only a hit on a button consumes the touch; every other touch returns false.
		for(int i=0;i<BUTTON_NUM;i++)
		{
			if (m_buttons[i].hittest(x, y))
			{
				//
				invalidate();
				return true;
			}
		}
		return false;
	}
	@Override
    public boolean opLongClick(int x,int y)
	{
		// A long press asks the view's delegate for text input for this tool.
		m_parent.getDelegate().uiInputText(this);
		return true;
	}
	
	@Override
    public boolean opMove(int x,int y)
	{
		return false;
	}
	@Override
    public boolean opUp(int x,int y)
	{
		return false;
	}
	@Override
    public boolean opCancel()
	{
		return false;
	}
	@Override
    public void opGen()
	{
		// Rebuilds the font and bitmaps from the current fields, so setter changes appear here.
		genFont();
		//
		m_parent.invalidate();
	}
	@Override
	public void opCmd(int command)
	{
		// OK commits the text to the layer, and cancel discards it.
		if (command==CMD_OK)
			doLayer();
		else if (command==CMD_CANCEL)
			doClear();
	}
	@Override
    public boolean opEvent(FlyEvent e)
	{
		// A colour change re-renders the bitmaps but keeps the placement; the size stays the same,
		// so the matrix is not resynced.
		if (e.bclr&&isText()&&m_binit)
		{
			genDib();
			//
			invalidate();
			//
			return true;
		}
		// A change to both layer structure and content drops the placement, so genFont re-centres
		// the text in the view.
		if (e.blayerstruct&&e.blayercontent)
		{
			m_binit = false;
			//
			genFont();
			//
			invalidate();
			//
			return true;
		}
		return false;
	}	

	@Override
    public void opDraw(DibCanvas c)
	{
		getRectPaint();
		//

		final float w = getLineWidth();
				
		//按钮
		for(int i=0;i<BUTTON_NUM;i++)
		{
			m_buttons[i].drawCanvas(c);
		}
	
		//绘制
		do
		{
			if (!isText()) break;
			if (!m_binit) break;
			//
			c.save();
			// From here on everything draws in bitmap coordinates and the matrix does the
			// placement.
			c.setMatrix(m_fmatrix.getMatrix());
			//
			if (m_dibshade!=null)
			{
				int offset = getShadeOffset();
				// Drawn first so the text body lands on top of its shade.
				c.drawMemory(m_dibshade, offset, offset, 1.0f,true,false);
			}
			//
			if (m_dib!= null)
				c.drawMemory(m_dib,0,0,1.0f,true,false);
			//
			c.drawRect(getBoundRect(), getColor(false),w,true,false);
	
			//
			c.restore();
		}
		while(false);
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//gesture-class
	//////////////////////////////////////////////////////////////////////////////////////
	public static class MyGesture extends GestureClass
	{
		private OpText m_parent;
		public MyGesture(OpText op)
		{
			m_parent = op;
		}
		@Override
		public  FlyMatrix gesGetMatrix()
		{
			return m_parent.getMatrix();
		}
		@Override
		public boolean gesHitTest(int x,int y)
		{
			// Accepts every point, so a gesture anywhere moves the text matrix.
			return true;
		}
	}
	//////////////////////////////////////////////////////////////////////////////////////
	//rec-class
	//////////////////////////////////////////////////////////////////////////////////////
	public static class MyRec
	{
		/**
		 * Static, so the values outlive each OpText and carry the style from one use of the tool
		 * to the next.
		 */
		public static float alpha=1.0f;
		public static String text="";
		public static float size=0.5f;
		public static String fontname="";
		public static int fonttype=0;
		public static boolean bbold=false;
		public static boolean bitalic=false;
		public static boolean bunderline=false;
		public static boolean bdeleteline=false;
		public static boolean bhorflip=false;
		public static boolean bverflip=false;
		public static boolean bshade=false;
		public static boolean bshu=false;
		//
		public static void load(OpText p)
		{
			p.setAlpha(alpha);
			// Writes the fields directly rather than through the setters, then renders once with
			// genFont.
			p.m_size = size;
			p.m_fontname = fontname;
			p.m_fonttype = fonttype;
			p.m_bbold = bbold;
			p.m_bitalic = bitalic;
			p.m_bunderline = bunderline;
			p.m_bdeleteline = bdeleteline;
			p.m_bhorflip = bhorflip;
			p.m_bverflip = bverflip;
			p.m_bshade = bshade;
			p.m_bshu = bshu;
			//
			p.genFont();
		}
		public static void save(OpText p)
		{
			// Copies back the same style fields that load restores.
			alpha = p.getAlpha();
			size = p.m_size;
			fontname = p.m_fontname;
			fonttype = p.m_fonttype;
			bbold = p.m_bbold;
			bitalic = p.m_bitalic;
			bunderline = p.m_bunderline;
			bdeleteline = p.m_bdeleteline;
			bhorflip= p.m_bhorflip;
			bverflip= p.m_bverflip;
			bshade = p.m_bshade;
			bshu = p.m_bshu;
		}

	}
}
