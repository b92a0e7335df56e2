/*
 * Undo history for a fly file, held in a ring of FlyDef.MAXUNDO UndoData slots. backup writes a
 * snapshot of the caller's state into the next slot, overwriting the oldest once the ring is full,
 * and drops any redo. undo and redo swap a slot with the caller's UndoData instead of copying, so
 * the slot then holds the state being left and the same swap reverses the step. A snapshot is the
 * whole file, only the current layer, or only the layer info; the first two kinds move data to and
 * from LayerQueue backup storage.
 */
package com.sylelix.drawing.paint.common.fly;

import com.sylelix.drawing.paint.common.dib.DibEnv;
import com.sylelix.drawing.paint.common.dib.LayerBackup;
import com.sylelix.drawing.paint.common.dib.LayerQueue;
import com.sylelix.drawing.paint.common.dib.LayerQueueOne;

public class FlyFileUndo
{
	public static final int TYPE_FILE = 0;
	public static final int TYPE_LAYER = 1;
	public static final int TYPE_INFO = 2;


	/**
	 * Snapshot record, also used by callers to pass the current state in and get the restored
	 * state back.
	 */
	public class UndoData
	{
		public int width;
		public int height;
		public LayerQueue layerqueue;
		public int current;
		public int type;
		public int num;

		public UndoData()
		{
			this.reset();
		}

		public void reset()
		{
			type = 0;
			width = 0;
			height = 0;
			num = 0;
			current = 0;
			layerqueue = null;
		}

		public int getSize()
		{
			if (layerqueue != null)
				return layerqueue.getSize();
			return 0;
		}

		public void report()
		{
			DibEnv.report(String.format(
					"type=%d,width=%d,height=%d,current=%d,num=%d", type,
					width, height, current, num));
		}
	};

	private UndoData[] m_data;
	private int m_num;
	/**
	 * Index of the oldest slot that can still be undone, or -1 when nothing can be undone.
	 */
	private int m_head;
	/**
	 * Index of the slot the next undo swaps with; it is the newest snapshot until undos begin.
	 */
	private int m_tail;
	/**
	 * Tail as it was at the first undo since the last backup, marking how far redo may go; -1
	 * means no redo.
	 */
	private int m_tailold;

	public FlyFileUndo()
	{
		this.reset();
		LayerBackup.init();
		m_data = new UndoData[FlyDef.MAXUNDO];
		for (int i = 0; i < FlyDef.MAXUNDO; i++)
			m_data[i] = new UndoData();
	}

	/**
	 * m_data is null afterwards, so the object cannot be used again.
	 */
	public void dispose()
	{
		for (int i = 0; i < m_num; i++)
		{
			this.disposeOne(i);
		}
		m_num = 0;
		m_data = null;
	}

	/**
	 * Out-of-range indexes are ignored; the slot's backup is deleted before its queue is disposed,
	 * and the slot returns to zeros.
	 */
	private void disposeOne(int i)
	{
		if (i < 0)
			return;
		if (i >= m_num)
			return;
		UndoData data = m_data[i];
		if (data.layerqueue != null)
		{
			LayerQueue.deleteBackup(data.layerqueue);
			data.layerqueue.dispose();
		}
		data.reset();
	}

	private void reset()
	{
		// m_num is the ring capacity, not the count of filled slots.
		m_num = FlyDef.MAXUNDO;
		m_head = -1;
		m_tail = 0;
		m_tailold = -1;
	}

	@SuppressWarnings("unused")
	private void rebuild()
	{
		for (int i = 0; i < m_num; i++)
		{
			this.disposeOne(i);
		}
		this.reset();
	}

	/**
	 * The caller's queue goes to backup and the slot's comes back before the fields swap, so after
	 * the swap the caller holds the restored queue.
	 */
	private void swapFile(UndoData data0, UndoData data1)
	{
		if (this.isBackup(data1.type))
			LayerQueue.toBackup(data1.layerqueue);
		if (this.isBackup(data0.type))
			LayerQueue.fromBackup(data0.layerqueue);

		int temp;
		temp = data1.type;
		data1.type = data0.type;
		data0.type = temp;
		temp = data1.width;
		data1.width = data0.width;
		data0.width = temp;
		temp = data1.height;
		data1.height = data0.height;
		data0.height = temp;
		temp = data1.num;
		data1.num = data0.num;
		data0.num = temp;
		temp = data1.current;
		data1.current = data0.current;
		data0.current = temp;
		LayerQueue temp2;
		temp2 = data1.layerqueue;
		data1.layerqueue = data0.layerqueue;
		data0.layerqueue = temp2;
	}

	private void swapLayer(UndoData data0, UndoData data1)
	{
		// The slot holds just one layer at index 0; it swaps with the caller's layer at the
		// current index stored in the slot, and the other fields stay as they are.
		int oldcurrent = data0.current;
		if (this.isBackup(data1.type))
			LayerQueueOne.toBackup(data1.layerqueue.getOne(oldcurrent));
		if (this.isBackup(data0.type))
			LayerQueueOne.fromBackup(data0.layerqueue.getOne(0));
		LayerQueueOne.swap(data0.layerqueue.getOne(0), 
				data1.layerqueue.getOne(oldcurrent));
	}

	private void swapInfo(UndoData data0, UndoData data1)
	{
		int temp;
		temp = data1.num;
		data1.num = data0.num;
		data0.num = temp;
		temp = data1.current;
		data1.current = data0.current;
		data0.current = temp;
		LayerQueue.swapInfo(data0.layerqueue, data1.layerqueue);
	}

	private boolean toQueue(int pos,UndoData src)
	{
		this.disposeOne(pos);
		UndoData dst = m_data[pos];

		dst.width = src.width;
		dst.height = src.height;
		dst.num = src.num;
		dst.current = src.current;
		switch (src.type)
		{
		case TYPE_FILE:
			dst.type = TYPE_FILE;
			dst.layerqueue = LayerQueue.createBackup(src.layerqueue);
			break;
		case TYPE_LAYER:
			dst.type = TYPE_LAYER;
			// Only the current layer is stored, so it sits at index 0 of the slot's queue.
			dst.layerqueue = LayerQueue.createBackup(src.layerqueue
					.getOne(src.current));
			break;
		case TYPE_INFO:
			dst.type = TYPE_INFO;
			// Made with create, not createBackup, and isBackup leaves TYPE_INFO out, so swaps of
			// it never touch backup storage.
			dst.layerqueue = LayerQueue.create(src.layerqueue, false);
			break;
		default:
		}

		return true;
	}

	private boolean fromQueue(int pos,UndoData dst)
	{
		UndoData src = m_data[pos];

		switch (src.type)
		{
		case TYPE_FILE:
			this.swapFile(src, dst);
			break;
		case TYPE_LAYER:
			this.swapLayer(src, dst);
			break;
		case TYPE_INFO:
			this.swapInfo(src, dst);
			break;
		default:
		}

		return true;
	}

	public int getNum()
	{
		return m_num;
	}

	public boolean isUndo()
	{
		return m_head >= 0;
	}
	/**
	 * With snapshots in slots 0 to 2 (head 0, tail 2), undos swap slots 2, 1 and then 0; when tail
	 * reaches head, head becomes -1, tail stays 0 and m_tailold keeps 2.
	 */
	public boolean undo(UndoData data)
	{
		if (!this.isUndo())
			return false;
		if (m_tailold == -1)
			m_tailold = m_tail;
		this.fromQueue(m_tail, data);
		if (m_tail == m_head)
			m_head = -1;
		else
			m_tail--;
		if (m_tail < 0)
			m_tail = m_num - 1;
		return true;
	}

	public boolean isRedo()
	{
		if (m_tailold == -1)
			return false;
		if (m_head == -1)
			return true;
		return m_tailold != m_tail;
	}
	/**
	 * Continuing that trace, the first redo sets head back to 0 and swaps slot 0, later ones step
	 * tail to 1 and then 2, and once tail equals m_tailold isRedo is false.
	 */
	public boolean redo(UndoData data)
	{
		if (!this.isRedo())
			return false;
		if (m_head == -1)
			m_head = m_tail;
		else
			m_tail++;
		if (m_tail >= m_num)
			m_tail = 0;
		this.fromQueue(m_tail, data);

		return true;
	}

	/**
	 * On a full ring with head 0 and tail MAXUNDO-1, tail wraps to 0 and meets head, so head moves
	 * to 1 and the oldest snapshot is overwritten; after undos the new snapshot goes just past the
	 * current tail.
	 */
	public boolean backup(UndoData src)
	{
		if (m_head < 0)
		{
			m_head = m_tail;
		} else
		{
			m_tail++;
			if (m_tail >= m_num)
				m_tail = 0;
			if (m_tail == m_head)
			{
				m_head++;
				if (m_head >= m_num)
					m_head = 0;
			}
		}
		this.toQueue(m_tail, src);
		m_tailold = -1;
		return true;
	}

	/**
	 * Every slot is counted, and empty slots add zero.
	 */
	public int getTotalSize()
	{
		int size = 0;
		for (int i = 0; i < m_num; i++)
		{
			UndoData data = m_data[i];
			if (data != null)
				size += data.getSize();
		}
		return size;
	}

	public UndoData createData()
	{
		return new UndoData();
	}
	
	private boolean isBackup(int type)
	{
		return type == TYPE_FILE || type == TYPE_LAYER;
	}
}
