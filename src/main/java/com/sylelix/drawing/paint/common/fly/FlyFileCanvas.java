/*
 * Keeps the composited bitmap of a multi-layer fly file and paints it into a view. dibInit
 * allocates the main dib and, when the shared static ISBUF allows, two buffer dibs of the same
 * size: buf0 caches every layer below the current one and buf1 every layer above it. drawChange
 * then rebuilds one rectangle of the main dib from the blank image, buf0, the live current layer
 * and buf1, or from all layers when buffering is off. The buffers are refilled only through
 * bufGen, and drawCanvas paints the main dib through the FlyMatrix view transform.
 */
package com.sylelix.drawing.paint.common.fly;

import android.graphics.Matrix;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibMath;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.LayerQueue;
import com.sylelix.drawing.paint.common.dib.LayerQueueOne;

public class FlyFileCanvas
{
	/**
	 * Shared by every instance: dibInit sets it from the file size, dibClear sets it back to true,
	 * and bufInit copies it into m_isbuf.
	 */
	public static boolean ISBUF = true;
	/**
	 * Scale passed to drawToCanvas for buffered layers when display status is 1, and for every
	 * non-current layer when buffering is off.
	 */
	public static float SKINSCALE = 0.5f;
	
	FlyFile m_parent;
	
	private DibPtr m_dib;
	private DibCanvas m_dibcanvas;
	private int m_dibwidth;
	private int m_dibheight;
	
	private DibPtr m_buf0;
	private DibPtr m_buf1;
	private DibCanvas m_bufcanvas0;
	private DibCanvas m_bufcanvas1;
	
	private FlyMatrix m_fmatrix;
	/**
	 * Latched by bufInit, so later changes to ISBUF do not affect a canvas that is already built.
	 */
	private boolean m_isbuf;
	
	public FlyFileCanvas(FlyFile parent)
	{
		this.reset();
		m_parent = parent;
	}
	
	public void dispose()
	{
		this.clear();
	}
	
	private void reset()
	{
		m_dib = null;
		m_dibcanvas = null;
		m_dibwidth = 0;
		m_dibheight = 0;
		
		m_buf0 = null;
		m_buf1 = null;
		m_bufcanvas0 = null;
		m_bufcanvas1 = null;
		
		// A new FlyMatrix is made here, so clear also drops the current view transform.
		m_fmatrix = new FlyMatrix();
	}
	
	private void clear()
	{
		if (m_dib != null) m_dib.dispose();
		if (m_dibcanvas != null) m_dibcanvas.dispose();
		bufDispose();
		this.reset();
	}
	
	private boolean isValid()
	{
		return m_dib != null;
	}
	
	public int getDisplayStatus()
	{
		return m_parent.getView().getDisplayStatus();
	}
	
	public FlyFileData getData()
	{
		return m_parent.getData();
	}

	public FlyMatrix getFlyMatrix()
	{
		return m_fmatrix;
	}
	
	public Matrix getMatrix()
	{
		return m_fmatrix.getMatrix();
	}
	
	public Matrix getInvertMatrix()
	{
		return m_fmatrix.getInvertMatrix();
	}
	
	public DibPtr getDib()
	{
		return m_dib;
	}
	
	/**
	 * Sums getSize of the main dib and both buffers; a missing buffer adds zero.
	 */
	public int getTotalSize()
	{
		int size = 0;
		if ( m_dib != null )
			size += m_dib.getSize();
		if ( m_buf0 != null )
			size += m_buf0.getSize();
		if ( m_buf1 != null )
			size += m_buf1.getSize();
		return size;
	}
	
	public void dibInit(int dibwidth,int dibheight,int flyfilesize)
	{
		this.dibClear();
		
		m_dibwidth = dibwidth;
		m_dibheight = dibheight;

		//超过阈值就关闭缓冲
		if ( flyfilesize <= 5 )
			ISBUF = true;
		else
			ISBUF = false;

		m_dib = DibPtr.create(m_dibwidth, m_dibheight);
		m_dibcanvas = new DibCanvas(m_dib);

		// Runs after the dib size is stored and ISBUF is set above, since it reads both; a
		// flyfilesize of 5 keeps buffering on and 6 turns it off.
		bufInit();

		this.dibDefault();
	}
	
	public void dibClear()
	{
		if ( m_dib != null )
		{
			m_dib.dispose();
			m_dib = null;
		}
		if ( m_dibcanvas != null )
		{
			m_dibcanvas.dispose();
			m_dibcanvas = null;
		}
		m_dibwidth = 0;
		m_dibheight = 0;

		ISBUF = true;
	}
	
	public void dibDefault()
	{
		if ( !this.isValid() ) return;
		
		// Centres the dib on the middle of the view; the whole-fit scale is added only when
		// FlyDef.ISCANVASWHOLE is set.
		m_fmatrix.init(m_parent.getView().getWidth()/2, 
				m_parent.getView().getHeight()/2, 
				m_dibwidth, 
				m_dibheight);
		
		if ( FlyDef.ISCANVASWHOLE )
		{
			this.dibWhole();
		}
	}
	
	public void dibWhole()
	{
		if ( !this.isValid() ) return;
		
		m_fmatrix.init(m_parent.getView().getWidth()/2, 
				m_parent.getView().getHeight()/2, 
				m_dibwidth, 
				m_dibheight);
		
		// The fit scale is the smaller of the two view-to-dib ratios; a 1080x1920 view and a
		// 2160x1920 dib give min(0.5, 1.0) = 0.5.
		float scale = Math.min((float)m_parent.getView().getWidth()/m_dibwidth, 
				(float)m_parent.getView().getHeight()/m_dibheight);

		//只能缩放
		if ( scale < 1 )
		{
			// Applied only below 1, so a dib smaller than the view is shown at 1:1 and never
			// enlarged.
			m_fmatrix.setScale(scale);
		}
	}
	
	public void bufInit()
	{
		this.bufDispose();
		m_isbuf = ISBUF;
		// With buffering off no buffers are allocated, and bufIsFore and bufIsBack then return
		// false.
		if (!m_isbuf)
			return;

		m_buf0 = DibPtr.create(m_dibwidth, m_dibheight);
		m_buf1 = DibPtr.create(m_dibwidth, m_dibheight);
		m_bufcanvas0 = new DibCanvas(m_buf0);
		m_bufcanvas1 = new DibCanvas(m_buf1);
	}
	
	public void bufDispose()
	{
		if ( m_buf0 != null ) {
			m_buf0.dispose();
			m_buf0 = null;
		}
		if ( m_buf1 != null ) {
			m_buf1.dispose();
			m_buf1 = null;
		}
		if ( m_bufcanvas0 != null ) {
			m_bufcanvas0.dispose();
			m_bufcanvas0 = null;
		}
		if ( m_bufcanvas1 != null ) {
			m_bufcanvas1.dispose();
			m_bufcanvas1 = null;
		}
	}
	
	/**
	 * True only with buffering on, buf0 allocated, at least two layers and a current index above
	 * 0; with num 3 and current 0 there is nothing below to cache.
	 */
	public boolean bufIsFore()
	{
		if (!m_isbuf)
			return false;
		
		if ( m_buf0 == null )
			return false;
		FlyFileData data = this.getData();
		int num = data.getNum();
		int current = data.getCurrent();
		
		if ( num <= 1 )
			return false;
		return current != 0;
	}
	
	/**
	 * True only when some layer lies above the current one; with num 3 and current 2 the test 2 <
	 * 2 fails.
	 */
	public boolean bufIsBack()
	{
		if (!m_isbuf)
			return false;
		
		if ( m_buf1 == null )
			return false;
		FlyFileData data = this.getData();
		int num = data.getNum();
		int current = data.getCurrent();
		
		if ( num <= 1 )
			return false;
		return current < num - 1;
	}
	
	/**
	 * Clears buf0 and redraws layers 0 to current-1 in order at buffscale, skipping null layers.
	 */
	public void bufGenFore(float buffscale)
	{
		if (!this.bufIsFore())
			return;
		
		FlyFileData data = this.getData();
		int num = data.getNum();
		int current = data.getCurrent();
		
		m_buf0.fill(null);
		for ( int i = 0 ; i < current ; i ++ )
		{
			LayerQueueOne layerqueueone = data.getPtr(i);
			if ( layerqueueone != null )
				layerqueueone.drawToCanvas(m_bufcanvas0, buffscale);
		}
	}
	
	/**
	 * Clears buf1 and redraws layers current+1 to num-1 in the same way.
	 */
	public void bufGenBack(float buffscale)
	{
		if (!this.bufIsBack())
			return;
		
		FlyFileData data = this.getData();
		int num = data.getNum();
		int current = data.getCurrent();
		
		m_buf1.fill(null);
		for ( int i = current + 1 ; i < num ; i ++ )
		{
			LayerQueueOne layerqueueone = data.getPtr(i);
			if ( layerqueueone != null )
				layerqueueone.drawToCanvas(m_bufcanvas1, buffscale);
		}
	}
	
	/**
	 * A negative which rebuilds both buffers; otherwise only the buffer holding layer index which
	 * is rebuilt, and which equal to current rebuilds nothing because that layer is drawn live.
	 */
	public void bufGen(int which)
	{
		if (!m_isbuf)
			return;
		
		int displaystatus = this.getDisplayStatus();
		int current = this.getData().getCurrent();
		float buffscale = 1.0f;
		// Display status 1 draws buffered layers at SKINSCALE, 0.5 unless changed.
		if (displaystatus == 1)
			buffscale = SKINSCALE;

		if (which < 0) {
			bufGenFore(buffscale);
			bufGenBack(buffscale);
		} else {
			if (which < current)
				bufGenFore(buffscale);
			else if (which > current)
				bufGenBack(buffscale);
		}
	}
	
	/**
	 * Rebuilds rgndibrect of the main dib from the bottom up, each step drawn over the last:
	 * blank, layers below, current layer, layers above.
	 */
	public void drawChange(DibRect rgndibrect)
	{
		if ( !this.isValid() ) return;
		
		int displaystatus = this.getDisplayStatus();
		FlyFileData data = this.getData();
		int num = data.getNum();
		int current = data.getCurrent();
		LayerQueue layerqueue = data.getPtr();
		LayerQueueOne layerqueueone_cur = data.getCurrentPtr();

		boolean fillblank = true;
		if (displaystatus == 1)
			fillblank = true;
		else {
			// Outside display status 1 the blank image is skipped when layer 0 is visible with
			// alpha equal to 1.0.
			if (data.isVisible(0) && DibMath.EQUAL_F(data.getAlpha(0), 1.0f))
				fillblank = false;
		}

		if (m_isbuf) {
			if (fillblank)
				m_dibcanvas.drawDib(data.getBlank(), rgndibrect,
						rgndibrect);
			if (this.bufIsFore())
				m_dibcanvas.drawDib(m_buf0, rgndibrect, rgndibrect);
			if (layerqueueone_cur != null)
				layerqueueone_cur.drawToCanvas(m_dibcanvas, rgndibrect);

			if (this.bufIsBack())
				m_dibcanvas.drawDib(m_buf1, rgndibrect, rgndibrect);
		} else {
			if (fillblank)
				m_dibcanvas.drawDib(data.getBlank(), rgndibrect,
						rgndibrect);
			
			if ( layerqueue != null)
			{
				// Without buffers every layer is drawn, the current one at scale 1.0 and the rest
				// at SKINSCALE whatever the display status.
				for ( int i = 0 ; i < num ; i ++ )
				{
					LayerQueueOne layerqueueone = data.getPtr(i);
					float buffscale = 1.0f;
					if ( i == current)
						buffscale = 1.0f;
					else
						buffscale = SKINSCALE;
					if ( layerqueueone != null )
						layerqueueone.drawToCanvas(m_dibcanvas,rgndibrect, buffscale);
				}
			}
		}

	}
	
	/**
	 * Paints whatever drawChange last wrote into the main dib, at origin 0,0 through the
	 * FlyMatrix.
	 */
	public void drawCanvas(DibCanvas dibcanvas)
	{
		if ( !this.isValid() ) return;
		
		m_fmatrix.drawDib(dibcanvas, m_dib, 0, 0);
	}
}
