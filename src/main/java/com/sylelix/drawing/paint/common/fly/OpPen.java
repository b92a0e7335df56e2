/*
 * Draws pen strokes onto the current layer through the PenEngine held by a FlyOpPen. Touch input
 * runs opDown, then opMove, then opUp; stylus input arrives through opDevice, whose event carries
 * a mode. Both paths convert view coordinates to file coordinates, back up the layer when a stroke
 * starts, and redraw the changed view rect after each painted segment. m_status tracks a touch
 * stroke and m_dstatus a device stroke, and neither path starts while the other is active. Pen
 * settings persist between instances in MyRec's static fields, loaded in opInit and saved in
 * opDispose.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.PenEngine;
import com.sylelix.drawing.paint.common.dib.PenEvent;
import com.sylelix.drawing.paint.common.dib.PenFlip;

/**************************************************************************
 封装操作
**************************************************************************/

public class OpPen extends OpClass 
{
	//按钮数目
	public final static int BUTTON_NUM = 1;

	//按钮的意义
	public final static int BUTTON_TYPE = 0;
	
	/**
	 * Static fields shared by every OpPen instance. load pushes them into a pen and calls genData
	 * so the engine matches them, and save reads the pen's current values back. load needs m_pen
	 * to exist, as it does in opInit.
	 */
	public static class MyRec
	{
		public static int   cursor = FlyCursor.KIND_NOUSE;
		public static float alpha  = 1.0f;
		
		public static int   type = PenEngine.TYPE_MP_PENCIL1;
		public static float width = 0.5f;
		public static int   flip = 0;
		
		public static void load(OpPen p)
		{
			p.setCursor(cursor);
			p.setAlpha(alpha);
			
			p.setType(type);
			p.setWidth(width);
			p.setFlip(flip);
			
			p.genData();
		}
		
		public static void save(OpPen p)
		{
			cursor = p.getCursor();
			alpha = p.getAlpha();
			
			type = p.getType();
			width = p.getWidth();
			flip=p.getFlip();
		}
	}
	
	//数据
	private FlyOpPen m_pen    = null;

	//临时数据
	private int      m_status  = 0;
	/**
	 * Set to 1 by a device down event (mode 1) and cleared by a device up event (mode 3); device
	 * moves (mode 2) are ignored while it is 0.
	 */
	private int      m_dstatus = 0;

	private OpButton m_button = null;
	private int m_cursor;

	private void resetVar()
	{
		m_status  = 0;
		m_dstatus = 0;
	}
	
	private int getButtonType()
	{
		return m_button.getCurrent();
	}

	/**
	 * Maps the selected button index 0 to 3 to a preset of cursor, engine type, width and flip.
	 * For example, index 2 picks the brush type with width 0.1 and a vertical flip. Any other
	 * index leaves the settings as they are but still regenerates the pen data.
	 */
	private void doButtonType()
	{
		int type = getButtonType();
		
		if (type == 0)
		{
			setCursor(FlyCursor.KIND_NOUSE);
			setType(PenEngine.TYPE_MP_PENCIL1);
			setWidth(1.0f);
			setFlip(PenFlip.FLIP_NORMAL);
		}
		else if (type == 1)
		{
			setCursor(FlyCursor.KIND_PEN9);
			setType(PenEngine.TYPE_OLD_MARK);
			setWidth(1.0f);
			setFlip(PenFlip.FLIP_X);
		}
		else if (type == 2)
		{
			setCursor(FlyCursor.KIND_PEN1);
			setType(PenEngine.TYPE_OLD_BRUSHDIB);
			setWidth(0.1f);
			setFlip(PenFlip.FLIP_Y);
		}
		else if (type == 3)
		{
			setCursor(FlyCursor.KIND_PEN2);
			setType(PenEngine.TYPE_CUST_0);
			setWidth(1.0f);
			setFlip(PenFlip.FLIP_XY);
		}
		
		genData();
	}
	
	//构造函数
	public OpPen(DrawView parent) 
	{
		super(parent, "pen");
	}

	public int getCursor()
	{
		return m_cursor;
	}
	public int getType()
	{
		return m_pen.getType();
	}

	public float getWidth()
	{
		return m_pen.getWidth();
	}

	public int getFlip()
	{
		return m_pen.getFlip();
	}

	/**
	 * Also recreates the parent's cursor, so setting the same kind again still rebuilds it.
	 */
	public void setCursor(int cursor)
	{
		m_cursor = cursor;
		m_parent.getCursor().create(m_cursor);
	}
	
	public void setType(int type)
	{
		m_pen.setType(type);
	}

	public void setWidth(float width)
	{
		m_pen.setWidth(width);
	}

	public void setFlip(int flip)
	{
		m_pen.setFlip(flip);
	}
	
	public void genData()
	{
		m_pen.gen(false);
	}
	
	/**
	 * m_pen must be created before MyRec.load runs, because load's setters call into it. The strip
	 * gets four buttons, and index 0 starts selected.
	 */
	public boolean opInit() 
	{	
		m_pen = new FlyOpPen(m_parent);
		m_pen.init();
		
		m_button = new OpButton(this, 0, 0);
		m_button.start();
		m_button.add("笔触1");
		m_button.add("笔触2");
		m_button.add("笔触3");
		m_button.add("笔触4");
		m_button.end(0);
		
		MyRec.load(this);
		return true;
	}

	public boolean opIsPressure()
	{
		return true;
	}
	
	public boolean opTimer()
	{
		return false;
	}

	public void opDispose()
	{
		// Settings are saved before m_pen is disposed, because save reads them through m_pen.
		MyRec.save(this);
		if(m_pen !=null)
		{
			m_pen.dispose();
			m_pen=null;
		}
		m_parent.getCursor().del();
		
		notifyDispose();
	}
	
	public void opButton(int index)
	{
		doButtonType();
	}
	
	public boolean opDevice(PenEvent.EventData data)
	{
		FlyFile       file      = getFile();
		LayerPtr      ptr       = getLayerPtr(true);
		DibRgn        rgn       = getRgn();
		PenEngine     engine    = m_pen.getEngine();
		int           r         = getR();
		int           g         = getG();
		int           b         = getB();
		float         alpha     = getAlpha();
		DibRect       rect      = getRectPaint();
		boolean       ret       = false;

		if(ptr==null)
		{
			return false;
		}
		
		if (m_status != 0)
		{
			return false;
		}
		
		int x = data.x;
		int y = data.y;
		
		// When bfile is set, the coordinates are already in file space, so the in-file test and
		// the conversion are skipped.
		if (data.bfile)
		{
		}
		else
		{
			if (!isInFile(x, y, (data.mode == 1)))
			{
				return false;
			}
			
			int newx = file.fromViewToFileX(x, y);
			y = file.fromViewToFileY(x, y);
			x = newx;
		}
		
		if (data.mode == 1)
		{
			m_dstatus = 1;
			
			file.backupLayer();
			
			// Device strokes always pass true for pressure mode and use the event's own pressure,
			// whereas touch strokes use isPressMode and getPressValue.
			engine.doDown(ptr, x, y, alpha, data.pressure, true);

			ret = engine.doMove(ptr, x, y, r, g, b, alpha, data.pressure, true, null, rgn, rect);	
		}
		else if (data.mode == 2)
		{
			if (m_dstatus == 0)
			{
				return false;
			}
			
			ret = engine.doMove(ptr, x, y, r, g, b, alpha, data.pressure, true, null, rgn, rect);
		}
		else if (data.mode == 3)
		{
			// An up event with no device stroke in progress does nothing.
			if (m_dstatus == 1)
			{
				engine.doUp();
				m_dstatus = 0;
			}
		}
	
		// ret is true only after a mode 1 or mode 2 move that painted, so only those events update
		// the layer and redraw.
		if(ret)
		{
			file.layerChanged(rect);
			invalidate(file.fromFileToViewRect(rect));
		}
		
		return ret;
	}

	public boolean opDown(int x, int y)
	{
		FlyFile      file    = getFile();
		LayerPtr     ptr     = getLayerPtr(true);
		DibRgn       rgn     = getRgn();
		PenEngine    engine  = m_pen.getEngine();
		int          r       = getR();
		int          g       = getG();
		int          b       = getB();
		float        alpha   = getAlpha();
		boolean      pmode   = isPressMode();
		float        pvalue  = getPressValue();
		DibRect      rect    = getRectPaint();
		
		// A tap on the button strip is consumed here and starts no stroke.
		if (m_button.hittest(x, y))
		{
			invalidate();
			return true;
		}
		
		// m_status is cleared first, so a refused down leaves opMove and opUp with nothing to do.
		m_status = 0;

		// While m_dstatus is set, touch strokes are refused; a device up event, or opCancel
		// through resetVar, clears it.
		if(m_dstatus!=0)
		{
			return false;
		}

		if(ptr==null)
		{
			return false;
		}
		
		if (!isInFile(x, y, true))
		{
			return false;
		}
		
		m_status = 1;
		
		file.backupLayer();
	
		m_pen.addPenNum();
		
		int newx = file.fromViewToFileX(x, y);
		int newy = file.fromViewToFileY(x, y);
		
		engine.doDown(ptr, newx, newy, alpha, pvalue, pmode);

		if (engine.doMove(ptr, newx, newy, r, g, b, alpha, pvalue, pmode, null, rgn, rect))
		{
			file.layerChanged(rect);
			invalidate(file.fromFileToViewRect(rect));
		}
		
		return true;
	}

	public boolean opMove(int x, int y)
	{
		FlyFile      file    = getFile();
		LayerPtr     ptr     = getLayerPtr(true);
		DibRgn       rgn     = getRgn();
		PenEngine    engine  = m_pen.getEngine();
		int          r       = getR();
		int          g       = getG();
		int          b       = getB();
		float        alpha   = getAlpha();
		boolean      pmode   = isPressMode();
		float        pvalue  = getPressValue();
		DibRect      rect    = getRectPaint();
		
		if (m_status == 0)
		{
			return false;
		}
		
		if(ptr==null)
		{
			return false;
		}
		
		if (!isInFile(x, y, false))
		{
			return false;
		}

		// When the engine paints nothing, no layer change is reported and nothing is redrawn.
		if (!engine.doMove(ptr, file.fromViewToFileX(x, y), file.fromViewToFileY(x, y), r, g, b, alpha, pvalue, pmode, null, rgn, rect))
		{
			return false;
		}
			
		file.layerChanged(rect);
		invalidate(file.fromFileToViewRect(rect));

		return true;
	}

	public boolean opUp(int x, int y)
	{
		PenEngine engine  = m_pen.getEngine();
		
		if (m_status == 1)
		{
			engine.doUp();
			m_status = 0;
		}

		// Returns false even after ending a stroke.
		return false;
	}
	
	/**
	 * With no stroke active, this returns false and leaves the pen alone. Otherwise it cancels the
	 * pen and clears both statuses, which lets either input path start a new stroke.
	 */
	public boolean opCancel()
	{
		if (m_status == 0 && m_dstatus == 0)
		{
			return false;
		}
			
		m_pen.cancel();
		
		resetVar();
		
		invalidate();
		return true;
	}

	public void opGen()
	{
		// Any active stroke is cancelled before the pen data is rebuilt.
		opCancel();
		genData();
	}
	
	public void opDraw(DibCanvas dst)
	{
		getRectPaint();
		getColor(false);
		
		m_button.drawCanvas(dst);
		// Draws the flip indicator from the pen's current flip setting.
		m_parent.drawFlip(dst, m_pen.getFlip());
	}
}
