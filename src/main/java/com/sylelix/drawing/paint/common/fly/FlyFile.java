/*
 * Acts as the single entry point for one open drawing, owning its layer data, view canvas, undo
 * stack, clipboard and selection region, and forwarding most calls to them only once isValid()
 * sees at least one layer. The lifecycle runs construct, then init() to create canvas, data and
 * undo stack, then blank, load or an import, each of which first calls rebuild() to drop the
 * selection and start a fresh undo stack and clipboard. Edits reach the parent view through
 * notifyLayerChanged and notifyInfoChanged, which feed its onEventChanged. timer() toggles a blink
 * phase that drawCanvas uses to paint the selection outline.
 */
package com.sylelix.drawing.paint.common.fly;

import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;

import com.sylelix.drawing.paint.common.dib.DibCanvas;
import com.sylelix.drawing.paint.common.dib.DibOp;
import com.sylelix.drawing.paint.common.dib.DibPtr;
import com.sylelix.drawing.paint.common.dib.DibRect;
import com.sylelix.drawing.paint.common.dib.DibRgn;
import com.sylelix.drawing.paint.common.dib.LayerCanvas;
import com.sylelix.drawing.paint.common.dib.LayerPtr;
import com.sylelix.drawing.paint.common.dib.RgnOp;
import com.sylelix.drawing.paint.common.dib.RgnShape;
import com.sylelix.drawing.paint.model.Area;

import java.io.File;

public class FlyFile
{
	// 基本处理
	private DrawView m_parent;
	/**
	 * Layer data; null until init(), which is what isInit() tests.
	 */
	private FlyFileData m_data;
	/**
	 * View-side canvas holding the file-to-view transform; the matrix getters dereference it
	 * without a check, so they need init() first.
	 */
	private FlyFileCanvas m_canvas;
	private FlyFileUndo m_undo;
	/**
	 * One reusable transfer record shared by undo, redo and backup; each of them resets it before
	 * use.
	 */
	private FlyFileUndo.UndoData m_undodata;
	private FlyFileClip m_clip;
	/**
	 * Current selection in picture coordinates; this class owns it and disposes it whenever it is
	 * replaced or dropped.
	 */
	private DibRgn m_rgn;
	/**
	 * Set by notifyLayerChanged and by imports of non-native files; cleared by a successful save
	 * or saveAuto.
	 */
	private boolean m_bfilechanged;
	/**
	 * Becomes true after the first successful saveAuto; rebuild() clears it so each newly opened
	 * document autosaves at least once.
	 */
	private boolean m_bsaveauto;
	/**
	 * Whether the selection outline is drawn at all.
	 */
	private boolean m_brgnshow;
	/**
	 * Blink phase of the selection outline; timer() flips it and drawCanvas passes it to the
	 * outline drawing.
	 */
	private boolean m_brgnecho;
	/**
	 * Time of the last blink check, compared with FlyDef.RGNTIMER in timer().
	 */
	private long m_rgntick;
	//
	public FlyFile(DrawView parent)
	{
		// reset() leaves m_parent untouched, so assigning it afterwards is safe; data stays null
		// until init() is called.
		reset();
		//
		m_parent = parent;
	}
	public void dispose()
	{
		clear();
	}
	// 基本状态
	private boolean isInit()
	{
		// True right after init() even with zero layers, which is why blank, load and the imports
		// only check this before filling the data.
		return (m_data != null);
	}
	private boolean isValid()
	{
		// A document counts as usable only when it has at least one layer; nearly every query
		// returns 0, null or false otherwise.
		if (m_data == null)
			return false;
		//
		return (m_data.getNum() != 0);
	}
	/**
	 * Only drops references, without disposing; clear() disposes first, then calls this.
	 */
	private void reset()
	{
		m_bfilechanged = false;
		m_bsaveauto = false;
		m_data = null;
		m_canvas = null;
		m_undo = null;
		m_undodata = null;
		m_clip = null;
		m_rgn = null;
		m_brgnshow = true;
		m_brgnecho = true;
		m_rgntick = System.currentTimeMillis();
	}
	private void clear()
	{
		if (m_data != null)
			m_data.dispose();
		if (m_canvas != null)
			m_canvas.dispose();
		if (m_rgn != null)
			m_rgn = DibRgn.dispose(m_rgn);
		undoDispose();
		clipDispose();
		//
		reset();
	}
	/**
	 * Prepares the existing data and canvas objects for a new document: resets flags, drops the
	 * selection and recreates the undo stack and clipboard.
	 */
	private void rebuild()
	{
		m_bfilechanged = false;
		m_bsaveauto = false;
		m_brgnshow = true;
		rgnSet(null);
		undoClear();
		clipClear();
	}
	// 查询接口
	public DrawView getView()
	{
		return m_parent;
	}
	public FlyFileData getData()
	{
		return m_data;
	}
	public FlyFileCanvas getCanvas()
	{
		return m_canvas;
	}
	public FlyMatrix getFlyMatrix()
	{
		return m_canvas.getFlyMatrix();
	}
	public Matrix getMatrix()
	{
		return m_canvas.getMatrix();
	}
	public Matrix getInvertMatrix()
	{
		return m_canvas.getInvertMatrix();
	}
	public DibRgn getRgn()
	{
		if (!isValid())
			return null;
		//
		return m_rgn;
	}
	public FlyFileClip getClip()
	{
		if (!isValid())
			return null;
		//
		return m_clip;
	}
	public boolean isFileChanged()
	{
		return m_bfilechanged;
	}
	public void fileChanged(boolean bchanged)
	{
		m_bfilechanged = bchanged;
	}
	public void layerChanged(DibRect dirty)
	{
		if (!isValid())
			return;
		//
		m_data.layerChanged(dirty);
	}
	public void layerClear()
	{
		if (!isValid())
			return;
		//
		m_data.layerClear();
	}
	// 层
	public boolean isCurrentFloat()
	{
		if (!isValid())
			return false;
		//
		return m_data.isCurrentFloat();
	}
	/**
	 * Only layer 0 can be locked, and only while the parent's lock option is on and a layer
	 * exists; with the option on and 3 layers, layer 0 gives true and layer 2 gives false.
	 */
	public boolean isLockLayer(int layer)
	{
		int num = getNum();
		//
		if (!m_parent.isLockLayer())
			return false;
		//
		if (num <= 0)
			return false;
		//
		if (layer == 0)
			return true;
		else
			return false;
	}
	public boolean isLockLayer()
	{
		int layer = getCurrent();
		//
		return isLockLayer(layer);
	}
	/** 修正锁定层 */
	public boolean adjustLockLayer()
	{
		// Returns true only when it actually moved the current layer; with the lock on, 2 layers
		// and current 0 the current becomes 1, while with a single layer it stays on 0 and returns
		// false.
		boolean bLockLayer = m_parent.isLockLayer();
		int num = getNum();
		int layer = getCurrent();
		//
		if (!bLockLayer)
			return false;
		//
		if (num <= 1)
			return false;
		//
		if (layer != 0)
			return false;
		//
		m_data.setCurrent(1);
		//
		return true;
	}
	/**
	 * With edit true a locked current layer yields null, so drawing callers must handle null; edit
	 * false ignores the lock and is used for reading bounds.
	 */
	public LayerPtr getCurrentDataPtr(boolean edit)
	{
		if (!isValid())
			return null;
		//
		if (edit)
		{
			if (isLockLayer())
				return null;
		}
		//
		return m_data.getCurrentDataPtr();
	}
	public int getMaxLayer()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getMaxLayer();
	}
	public int getNum()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getNum();
	}
	public int getCurrent()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getCurrent();
	}
	public int getWidth()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getWidth();
	}
	public int getHeight()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getHeight();
	}
	public int getPenNum()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getPenNum();
	}
	public int getGirlNum()
	{
		if (!isValid())
			return 0;
		//
		return m_data.getGirlNum();
	}
	/**
	 * Sums the sizes reported by data, canvas and undo stack.
	 */
	public int getTotalSize()
	{
		if (!isValid())
			return 0;
		//
		int size = 0;
		//
		if (m_data != null)
			size += m_data.getTotalSize();
		if (m_canvas != null)
			size += m_canvas.getTotalSize();
		if (m_undo != null)
			size += m_undo.getTotalSize();
		//
		return size;
	}
	// 回撤
	public void undoInit()
	{
		// Creates a new stack and its shared record; undoClear disposes the previous ones first.
		m_undo = new FlyFileUndo();
		m_undodata = m_undo.createData();
	}
	public void undoDispose()
	{
		if (m_undo != null)
		{
			m_undo.dispose();
			m_undo = null;
		}
		if (m_undodata != null)
			m_undodata = null;
	}
	public void undoClear()
	{
		undoDispose();
		undoInit();
	}
	public boolean isUndo()
	{
		if (!isValid())
			return false;
		//
		if (m_undo == null)
			return false;
		//
		return m_undo.isUndo();
	}
	/**
	 * The data writes its current state into the record, the stack swaps it with the stored entry,
	 * and the data then reads the restored state back; if the stack refuses, getUndo is never
	 * reached.
	 */
	public boolean undo()
	{
		if (!isUndo())
			return false;
		//
		m_undodata.reset();
		m_data.setUndo(m_undodata);
		if (!m_undo.undo(m_undodata))
			return false;
		m_data.getUndo(m_undodata);
		//
		notifyInfoChanged(true, false, false);
		//
		return true;
	}
	public boolean isRedo()
	{
		if (!isValid())
			return false;
		//
		if (m_undo == null)
			return false;
		//
		return m_undo.isRedo();
	}
	/**
	 * Same exchange as undo, then the whole layer is marked dirty (null rectangle) and a layer
	 * change is reported, which also sets the file-changed flag.
	 */
	public boolean redo()
	{
		if (!isRedo())
			return false;
		//
		m_undodata.reset();
		m_data.setUndo(m_undodata);
		if (!m_undo.redo(m_undodata))
			return false;
		m_data.getUndo(m_undodata);
		//
		m_data.layerChanged(null);
		notifyLayerChanged(true, false);
		notifyInfoChanged(true, false, false);
		//
		return true;
	}
	/**
	 * Records the current state before the caller modifies it; the type decides whether the entry
	 * covers the file, a layer or only info, and it returns false when no undo stack exists.
	 */
	private boolean backup(int type)
	{
		if (!isValid())
			return false;
		//
		if (m_undo == null)
			return false;
		//
		m_undodata.reset();
		m_undodata.type = type;
		m_data.setUndo(m_undodata);
		if (!m_undo.backup(m_undodata))
			return false;
		//
		notifyInfoChanged(true, false, false);
		//
		return true;
	}
	public boolean backupFile()
	{
		return backup(FlyFileUndo.TYPE_FILE);
	}
	public boolean backupLayer()
	{
		return backup(FlyFileUndo.TYPE_LAYER);
	}
	public boolean backupInfo()
	{
		return backup(FlyFileUndo.TYPE_INFO);
	}
	// 剪贴板
	public void clipInit()
	{
		m_clip = new FlyFileClip(this);
	}
	public void clipDispose()
	{
		if (m_clip != null)
		{
			m_clip.dispose();
			m_clip = null;
		}
	}
	public void clipClear()
	{
		clipDispose();
		clipInit();
	}
	/**
	 * isClip only needs the clipboard object to exist, while isClipContent also needs it to hold
	 * content.
	 */
	public boolean isClip()
	{
		if (!isValid())
			return false;
		//
		if (m_clip == null)
			return false;
		//
		return true;
	}
	public boolean isClipContent()
	{
		if (!isValid())
			return false;
		//
		if (m_clip == null)
			return false;
		//
		return m_clip.isValid();
	}
	/**
	 * Copying additionally needs an active selection.
	 */
	public boolean isClipCopy()
	{
		if (!isClip())
			return false;
		//
		DibRgn rgn = getRgn();
		if (rgn == null)
			return false;
		//
		return true;
	}
	public boolean clipCopy()
	{
		if (!isClipCopy())
			return false;
		//
		m_clip.doCopy();
		//
		notifyInfoChanged(false, false, true);
		//
		return true;
	}
	public boolean isClipCut()
	{
		return isClipContent();
	}
	/**
	 * The layer is backed up before the cut, so undo can restore the pixels the cut replaces.
	 */
	public boolean clipCut(int r, int g, int b)
	{
		if (!isClipCut())
			return false;
		//
		backupLayer();
		m_clip.doCut(r, g, b);
		//
		notifyInfoChanged(false, false, true);
		//
		return true;
	}
	public boolean isClipPaste()
	{
		return isClipContent();
	}
	/**
	 * Begin, end and cancel each check only that the clipboard has content; only end and cancel
	 * notify the parent.
	 */
	public boolean clipPasteBegin()
	{
		if (!isClipPaste())
			return false;
		//
		m_clip.doPasteBegin();
		//
		return true;
	}
	public boolean clipPasteEnd()
	{
		if (!isClipPaste())
			return false;
		//
		m_clip.doPasteEnd();
		//
		notifyInfoChanged(false, false, true);
		//
		return true;
	}
	public boolean clipPasteCancel()
	{
		if (!isClipPaste())
			return false;
		//
		m_clip.doPasteCancel();
		//
		notifyInfoChanged(false, false, true);
		//
		return true;
	}
	// 终止与激活消息
	public void notifyLayerChanged(boolean bdirty, boolean bfile)
	{
		// Positional flags for onEventChanged: layer dirty and file go in slots two and three,
		// undo, region and clipboard in slots four to six, as in notifyInfoChanged.
		m_bfilechanged = true;
		//
		m_parent.onEventChanged(false, bdirty, bfile, false, false, false);
	}
	public void notifyInfoChanged(boolean bundo, boolean brgn, boolean bclip)
	{
		m_parent.onEventChanged(false, false, false, bundo, brgn, bclip);
	}
	// 选择区
	public DibRect rgnBound()
	{
		if (!isValid())
			return null;
		//
		DibRgn rgn = m_rgn;
		//
		if (rgn == null)
			return null;
		//
		return rgn.getBound();
	}
	/**
	 * Discards the selection when its bounds are under 10 pixels wide or high, or do not intersect
	 * the picture; for example bounds from x=5 to x=12 give width 7 and the selection is dropped.
	 */
	public void rgnCheck()
	{
		if (!isValid())
			return;
		//
		DibRgn rgn = m_rgn;
		//
		if (rgn == null)
			return;
		//
		DibRect bound = rgnBound();
		if (bound == null)
			return;
		//
		boolean cxok = ((bound.right - bound.left) >= 10);
		boolean cyok = ((bound.bottom - bound.top) >= 10);
		//
		int width = getWidth();
		int height = getHeight();
		//
		DibRect drect = DibRect.create(0, 0, width, height);
		boolean retcheck = DibRect.isIntersect(drect, bound);
		//
		if (!cxok || !cyok || !retcheck)
			m_rgn = DibRgn.dispose(rgn);
	}
	/**
	 * Takes ownership of rgn. The old region is disposed first even when rgn is null, so
	 * rgnSet(null) clears the selection; the new one is then validated by rgnCheck and the parent
	 * notified. Without a layer it returns at once.
	 */
	public void rgnSet(DibRgn rgn)
	{
		if (!isValid())
			return;
		//
		DibRgn rgnold = m_rgn;
		//
		if (rgnold != null)
			m_rgn = DibRgn.dispose(rgnold);
		//
		if (rgn != null)
			m_rgn = rgn;
		//
		rgnCheck();
		//
		notifyInfoChanged(false, true, false);
	}
	public boolean rgnIsShow()
	{
		return m_brgnshow;
	}
	/**
	 * Resetting the phase and tick makes the outline reappear at once instead of partway through a
	 * blink.
	 */
	public void rgnShow(boolean show)
	{
		if (!isValid())
			return;
		//
		m_brgnshow = show;
		//
		m_brgnecho = true;
		//
		m_rgntick = System.currentTimeMillis();
	}
	public void rgnAll()
	{
		// Selects the current layer's dirty bounds, falling back to the whole picture inside
		// rgnMax.
		rgnSet(rgnMax(true));
	}
	/**
	 * The new selection is the picture rectangle minus the old one; the old region is still read
	 * by doSub here and is disposed later, inside rgnSet.
	 */
	public void rgnInvert()
	{
		DibRgn rgn = m_rgn;
		if (rgn == null)
			return;
		//
		DibRgn rgnbase = rgnMax(false);
		DibRgn rgnnew = RgnOp.doSub(rgnbase, rgn);
		rgnbase = DibRgn.dispose(rgnbase);
		//
		rgnSet(rgnnew);
	}
	public void rgnDel()
	{
		rgnSet(null);
	}
	/**
	 * With bdirty the current layer's dirty rectangle is read while ignoring the lock; if no
	 * region results, the whole width by height picture is used.
	 */
	public DibRgn rgnMax(boolean bdirty)
	{
		if (!isValid())
			return null;
		//
		DibRgn rgn = null;
		DibRect drect = null;
		//
		if (bdirty)
		{
			drect = getCurrentDataPtr(false).getDirty();
			rgn = RgnShape.createRect(drect.left, drect.top, drect.right, drect.bottom);
		}
		//
		if (rgn == null)
			rgn = RgnShape.createRect(0, 0, getWidth(), getHeight());
		//
		return rgn;
	}
	/**
	 * Gives the dirty rectangle of the current layer only when that layer is floating, otherwise
	 * null.
	 */
	public DibRgn rgnOp()
	{
		if (!isValid())
			return null;
		//
		DibRgn rgn = null;
		DibRect drect = null;
		//
		LayerPtr layerptr = getCurrentDataPtr(false);
		//
		if (layerptr.isFloat())
		{
			drect = layerptr.getDirty();
			rgn = RgnShape.createRect(drect.left, drect.top, drect.right, drect.bottom);
		}
		//
		return rgn;
	}
	/**
	 * Fills the selection with colour 255,255,255 on the current layer, doing nothing on a locked
	 * layer; it takes no undo backup itself.
	 */
	public void rgnFill()
	{
		if (!isValid())
			return;
		//
		DibRgn rgn = m_rgn;
		//
		if (rgn == null)
			return;
		//
		LayerPtr layerptr = getCurrentDataPtr(true);
		//
		if (layerptr == null)
			return;
		//
		LayerPtr.drawWithColor(layerptr, 0, 0, getWidth(), getHeight(), 255, 255, 255, 1.0f, rgn, null);
		//
		layerChanged(null);
	}
	/**
	 * Like rgnFill, but removes the selected pixels with the same colour via cutWithColor.
	 */
	public void rgnCut()
	{
		if (!isValid())
			return;
		//
		DibRgn rgn = m_rgn;
		//
		if (rgn == null)
			return;
		//
		LayerPtr layerptr = getCurrentDataPtr(true);
		//
		if (layerptr == null)
			return;
		//
		LayerPtr.cutWithColor(layerptr, 255, 255, 255, rgn, null);
		//
		layerChanged(null);
	}
	// 工程
	public void init()
	{
		// Must run before blank, load or any import, because those only check isInit().
		reset();
		//
		m_canvas = new FlyFileCanvas(this);
		m_data = new FlyFileData(this);
		undoInit();
	}
	public void viewChange()
	{
		if (!isValid())
			return;
		//
		m_canvas.dibDefault();
	}
	public boolean isBlank()
	{
		boolean bblank;
		//
		if (!isValid())
			bblank = true;
		else
			bblank = m_data.isBlank();
		//
		return bblank;
	}
	/**
	 * A document with exactly one layer gets another added; then, with locking on, editing moves
	 * off layer 0.
	 */
	public void autoLayer()
	{
		if (!isValid())
			return;
		//
		int num = getNum();
		if (num == 1)
			m_data.add(true);
		//
		adjustLockLayer();
	}
	/**
	 * Builds an empty picture of the given size and marks it unchanged; load and the imports call
	 * it with 0 by 0 to leave a known state after a failure.
	 */
	public boolean blank(int width, int height)
	{
		if (!isInit())
			return false;
		//
		rebuild();
		//
		m_data.blank(width, height);
		autoLayer();
		//
		fileChanged(false);
		//
		return true;
	}
	public boolean load(File file)
	{
		boolean bsucc = true;
		//
		if (!isInit())
			return false;
		//
		if (file == null)
			return false;
		//
		rebuild();
		//
		bsucc = m_data.load(file);
		if (!bsucc)
		{
			// After a failed load the data is reset to a blank 0 by 0 picture before returning
			// false.
			blank(0, 0);
			return false;
		}
		//
		autoLayer();
		//
		String fname = file.getAbsolutePath();
		// A document read from any other format is flagged changed, because save refuses paths
		// without the native extension.
		if (!fname.endsWith(FlyDef.FILEEXT))
			fileChanged(true);
		//
		return bsucc;
	}
	/**
	 * Writes only to paths with the native extension and clears the changed flag on success.
	 */
	public boolean save(File file)
	{
		boolean bsucc = false;
		//
		if (!isValid())
			return false;
		//
		if (file == null)
			return false;
		//
		String fname = file.getAbsolutePath();
		if (!fname.endsWith(FlyDef.FILEEXT))
			return false;
		//
		// 存储
		bsucc = m_data.save(file);
		//
		if (bsucc)
			fileChanged(false);
		//
		return bsucc;
	}
	/**
	 * Skipped while a touch is held. Saves when no autosave has happened yet, the target file is
	 * missing or the document changed; after one autosave, with no edits and the file present, it
	 * returns false without writing.
	 */
	public boolean saveAuto(File file)
	{
		boolean bsucc = false;
		//
		if (!isValid())
			return false;
		//
		if (m_parent.isTouchDown())
			return false;
		//
		if (file == null)
			return false;
		//
		String fname = file.getAbsolutePath();
		if (!fname.endsWith(FlyDef.FILEEXT))
			return false;
		//
		boolean bnotexist = !file.exists();
		boolean bsave = !m_bsaveauto;
		if (bnotexist)
			bsave = true;
		//
		if (isFileChanged())
			bsave = true;
		//
		if (!bsave)
			return false;
		//
		// 存储
		bsucc = m_data.save(file);
		//
		if (bsucc)
		{
			m_bsaveauto = true;
			fileChanged(false);
		}
		//
		return bsucc;
	}
	/**
	 * Writes to any path without touching the changed flag.
	 */
	public boolean saveAs(File file)
	{
		if (!isValid())
			return false;
		//
		return m_data.save(file);
	}
	public boolean saveAs(File file, int option)
	{
		if (!isValid())
			return false;
		//
		return m_data.save(file);
	}
	public boolean saveAnim(File file, boolean giflocal, int giftime)
	{
		if (!isValid())
			return false;
		//
		return m_data.saveAnim(file, giflocal, giftime);
	}
	/**
	 * Same rebuild-and-fallback sequence as load, but the result is always flagged changed.
	 */
	public boolean importDib(DibPtr ptr)
	{
		boolean bsucc = true;
		//
		if (!isInit())
			return false;
		//
		if (ptr == null)
			return false;
		//
		rebuild();
		//
		bsucc = m_data.importDib(ptr);
		if (!bsucc)
		{
			blank(0, 0);
			return false;
		}
		//
		autoLayer();
		//
		fileChanged(true);
		//
		return bsucc;
	}
	/**
	 * Asking for the current size returns true without changes; otherwise the selection and
	 * clipboard are cleared before the picture is resized.
	 */
	public boolean changeSize(int width, int height)
	{
		if (!isInit())
			return false;
		//
		if (width <= 0)
			return false;
		//
		if (height <= 0)
			return false;
		//
		int oldwidth = getWidth();
		int oldheight = getHeight();
		//
		if (width == oldwidth)
		{
			if (height == oldheight)
				return true;
		}
		//
		rgnSet(null);
		clipClear();
		//
		m_data.changeSize(width, height);
		//
		return true;
	}
	/**
	 * Unlike changeSize, keeps the selection and clipboard.
	 */
	public boolean changeLayerSize(int width, int height)
	{
		if (!isInit())
			return false;
		//
		if (width <= 0)
			return false;
		//
		if (height <= 0)
			return false;
		//
		int oldwidth = getWidth();
		int oldheight = getHeight();
		//
		if (width == oldwidth)
		{
			if (height == oldheight)
				return true;
		}
		//
		m_data.changeLayerSize(width, height);
		//
		return true;
	}
	/**
	 * Decodes from a file, uri or asset name, adds the image through importLayerDib and then
	 * disposes the decoded image.
	 */
	public boolean importLayer(File file, Uri uri, String assetname)
	{
		if (!isValid())
			return false;
		//
		DibPtr ptr = DibPtr.importAll(file, uri, assetname);
		if (ptr == null)
			return false;
		//
		m_data.importLayerDib(ptr);
		//
		ptr.dispose();
		//
		return true;
	}
	public boolean importAsset(String name)
	{
		boolean bsucc = true;
		//
		if (!isInit())
			return false;
		//
		rebuild();
		//
		bsucc = m_data.importAsset(name);
		if (!bsucc)
		{
			blank(0, 0);
			return false;
		}
		//
		autoLayer();
		//
		fileChanged(true);
		//
		return bsucc;
	}
	/**
	 * Collage: pastes the image file of area, fitted into ww x hh with its aspect kept, as a new
	 * top layer centred on the height x width picture. When no layer can be added the current one
	 * takes it. Callers back up first.
	 */
	public boolean pin(Area area, int height, int width, int ww, int hh)
	{
		if (!isValid() || area == null || area.getPath() == null)
			return false;
		//
		DibPtr ptr = DibPtr.importFile(new File(area.getPath()));
		if (ptr == null)
			return false;
		// Replaces ptr with the copy fitted into ww by hh.
		ptr = DibOp.doZoomAuto(ptr, ww, hh, true, true);
		//
		m_data.add(true);
		LayerPtr layer = getCurrentDataPtr(true);
		if (layer != null)
			LayerCanvas.drawDib(layer, ptr, (width - ptr.getWidth()) / 2, (height - ptr.getHeight()) / 2, 1.0f, null);
		ptr.dispose();
		//
		layerChanged(null);
		return layer != null;
	}
	public DibPtr exportDib()
	{
		if (!isValid())
			return null;
		//
		return m_data.exportDib(false);
	}
	// 转换
	public boolean hittest(MotionEvent event)
	{
		if (!isValid())
			return false;
		//
		int viewx = (int)event.getX();
		// View coordinates are truncated to whole pixels before hit testing.
		int viewy = (int)event.getY();
		//
		return m_canvas.getFlyMatrix().hittest(viewx, viewy);
	}
	public boolean hittest(int viewx, int viewy)
	{
		if (!isValid())
			return false;
		//
		return m_canvas.getFlyMatrix().hittest(viewx, viewy);
	}
	public int fromViewToFileX(int viewx, int viewy)
	{
		if (!isValid())
			return 0;
		//
		return m_canvas.getFlyMatrix().fromViewToDibX(viewx, viewy);
	}
	public int fromViewToFileY(int viewx, int viewy)
	{
		if (!isValid())
			return 0;
		//
		return m_canvas.getFlyMatrix().fromViewToDibY(viewx, viewy);
	}
	public int fromFileToViewX(int dibx, int diby)
	{
		if (!isValid())
			return 0;
		//
		return m_canvas.getFlyMatrix().fromDibToViewX(dibx, diby);
	}
	public int fromFileToViewY(int dibx, int diby)
	{
		if (!isValid())
			return 0;
		//
		return m_canvas.getFlyMatrix().fromDibToViewY(dibx, diby);
	}
	/**
	 * Converts the given rectangle in place and returns that same object, so the caller's
	 * rectangle changes too; with no layers it is returned unchanged.
	 */
	public DibRect fromFileToViewRect(DibRect drect)
	{
		if (!isValid())
			return drect;
		//
		DibRect vdrect = drect;
		//
		m_canvas.getFlyMatrix().fromDibToViewRect(vdrect);
		//
		return vdrect;
	}
	// GEST
	public boolean onLongClick(int viewx, int viewy)
	{
		boolean bdirty = false;
		//
		if (!isValid())
			return false;
		//
		return bdirty;
	}
	/**
	 * With a selection present it returns true whether or not the delegate allows the double tap
	 * to clear it.
	 */
	public boolean onDoubleTap(int viewx, int viewy)
	{
		if (!isValid())
			return false;
		//
		fromViewToFileX(viewx, viewy);
		fromViewToFileY(viewx, viewy);
		//
		if (m_rgn == null)
			return false;
		//
		if (m_parent.getDelegate().uiDoubleTapRgn())
			rgnSet(null);
		//
		return true;
	}
	/**
	 * Called periodically and returns true when a redraw is needed.
	 */
	public boolean timer()
	{
		long tickcur = System.currentTimeMillis();
		boolean bdirty = false;
		//
		if (!isValid())
			return false;
		//
		if ((m_rgntick + FlyDef.RGNTIMER) <= tickcur)
		{
			// The tick restarts every period, even when no selection is present to blink.
			m_rgntick = System.currentTimeMillis();
			//
			if (m_brgnshow)
			{
				if (m_rgn != null)
				{
					m_brgnecho = !m_brgnecho;
					bdirty = true;
				}
			}
		}
		//
		return bdirty;
	}
	//
	public void drawCanvas(DibCanvas dibcanvas, float viewrot)
	{
		// Pending layer changes are applied before the canvas is drawn.
		if (!isValid())
			return;
		//
		m_data.drawChange();
		//
		m_canvas.drawCanvas(dibcanvas);
		//
		if (!m_parent.isThread())
		{
			// The selection outline is skipped while the parent reports thread mode.
			if (m_brgnshow)
			{
				if (m_rgn != null)
				{
					FlyDraw.rgnDraw(m_canvas.getFlyMatrix(), dibcanvas, m_rgn, viewrot, true, m_brgnecho);
				}
			}
		}
	}
}
