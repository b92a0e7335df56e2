/*
 * Copy, cut and paste of a selected region of the current layer for the owning FlyFile. doCopy
 * keeps its own copies of the current layer and the parent's region and marks the clip valid,
 * which doCut and doPasteBegin both need. A paste runs doPasteBegin, then doPasteEnd to commit or
 * doPasteCancel to drop the FlyOpRgn.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.RgnOp;

public class FlyFileClip
{
	private FlyFile m_parent;
	
	private boolean m_bvalid;
	private DibRgn m_rgn;
	private LayerPtr m_layer;
	private FlyOpRgn m_op;
	private boolean m_brgnshow;
	
	public FlyFileClip(FlyFile parent)
	{
		m_parent = parent;
		m_bvalid = false;
		m_rgn = null;
		m_layer = null;
		m_op = null;
		m_brgnshow = false;
	}
	
	public void dispose()
	{
		this.clear();
	}
	
	public void clear()
	{
		this.doPasteClear();
		if ( m_layer != null ) {
			m_layer.dispose();
			m_layer = null;
		}
		if ( m_rgn != null ) {
			DibRgn.dispose(m_rgn);
			m_rgn = null;
		}

		m_bvalid = false;
	}
	
	public boolean isValid()
	{
		return m_bvalid;
	}
	
	public boolean isOp()
	{
		if ( !m_bvalid ) return false;
		
		return m_op != null;
	}
	
	public FlyOpRgn getOp()
	{
		return m_op;
	}
	
	public boolean doCopy()
	{
		this.clear();
		
		// clear ran first, so a null layer returns false and leaves the clip invalid.
		m_layer = LayerPtr.create(m_parent.getCurrentDataPtr(false));
		if ( m_layer == null ) return false;
		m_rgn = RgnOp.doCopy(m_parent.getRgn());
		m_bvalid = true;
		
		return true;
	}
	
	public boolean doCut(int r,int g,int b)
	{
		if ( !this.isValid() ) return false;
		
		LayerPtr currentptr = m_parent.getCurrentDataPtr(true);
		if ( currentptr != null )
		{
			m_parent.backupLayer();
			LayerPtr.cutWithColor(currentptr,r, g, b,m_rgn,null);
			m_parent.layerChanged(null);
		}
		// The clip is emptied after cutting, so isValid is false until the next doCopy.
		this.clear();
		
		return true;
	}
	
	public void doPasteClear()
	{
		if ( m_op != null )
		{
			m_op.dispose();
			m_op = null;
		}
		m_brgnshow = false;
	}
	
	public void doPasteBegin()
	{
		if ( !this.isValid() ) return;
		
		this.doPasteClear();
		
		m_op = new FlyOpRgn(m_parent.getView());
		m_op.begin(m_layer.getDib(), m_rgn, false);

		// The region display state is saved and the region hidden for the paste; doPasteEnd and
		// doPasteCancel restore it.
		m_brgnshow = m_parent.rgnIsShow();
		m_parent.rgnShow(false);
	}

	public void doPasteEnd()
	{
		if ( !this.isOp() ) return;
		
		// backupLayer runs before end, as in doCut, so it sees the layer before the paste is
		// applied.
		m_parent.backupLayer();
		m_op.end(null);

		m_parent.rgnShow(m_brgnshow);
		
		this.doPasteClear();
	}

	public void doPasteCancel()
	{
		if ( !this.isOp() ) return;
		
		m_parent.rgnShow(m_brgnshow);
		
		this.doPasteClear();
	}
}
