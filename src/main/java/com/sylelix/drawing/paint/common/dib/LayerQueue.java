/*
 * Keeps an ordered list of LayerQueueOne entries and applies whole-queue operations to them in
 * index order. Removing entries through dispose, deleteOne or deleteAll disposes them, so the
 * queue owns what is inserted. Static helpers copy a queue or a single entry (optionally as
 * backups) and swap info between two queues of equal length. Others load and save entries in three
 * stream formats, zoom every entry, and move each entry to, from or out of its backup. The load
 * and save methods handle only the entries; the caller supplies the entry count to load.
 */
package com.sylelix.drawing.paint.common.dib;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;

public class LayerQueue {

	public ArrayList<LayerQueueOne> arr;

	public LayerQueue() {
		this.arr = new ArrayList<LayerQueueOne>();
	}

	/**
	 * Same effect as deleteAll, but also tolerates a null arr.
	 */
	public void dispose() {
		LayerQueueOne one;
		int num = this.getNum();
		for (int i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one != null) {
				this.disposeOne(one);
			}
		}

		if (this.arr != null) {
			this.arr.clear();
		}
	}

	public void disposeOne(LayerQueueOne one) {
		if (one != null) {
			one.dispose();
		}
	}

	public int getNum() {
		if (this.arr == null) {
			return 0;
		} else {
			return this.arr.size();
		}
	}

	public LayerQueueOne getOne(int index) {
		if (this.arr == null) {
			return null;
		}
		if ((index < 0) || (index >= this.arr.size())) {
			return null;
		}

		return this.arr.get(index);
	}

	/**
	 * Adds up layer.getSize() for entries that have a layer; an empty queue gives 0.
	 */
	public int getSize() {
		LayerQueueOne one;
		int size = 0;
		int i;
		int num = this.getNum();
		for (i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one == null) {
				continue;
			}
			if (one.layer == null) {
				continue;
			}
			size = size + one.layer.getSize();
		}
		return size;
	}

	// a negative index appends at the end
	public boolean insertOne(int index, LayerQueueOne one) {
		if (one == null) {
			return false;
		} else if (index < 0) {
			this.arr.add(one);
		} else {
			// index must be at most getNum(); ArrayList throws otherwise.
			this.arr.add(index, one);
		}
		return true;
	}

	/**
	 * The entry is disposed before removal; an invalid index returns false and changes nothing.
	 */
	public boolean deleteOne(int index) {
		LayerQueueOne one = this.getOne(index);
		if (one == null) {
			return false;
		}

		this.disposeOne(one);
		this.arr.remove(index);
		return true;
	}

	/**
	 * Does not insert one; it passes the existing entry and one to LayerQueueOne.replace, and a
	 * bad index returns false.
	 */
	public boolean replaceOne(int index, LayerQueueOne one) {
		if (one == null) {
			return false;
		}
		LayerQueueOne one0 = this.getOne(index);
		if (one0 == null) {
			return false;
		}
		LayerQueueOne.replace(one0, one);
		return true;
	}

	public void deleteAll() {
		LayerQueueOne one;
		int num = this.getNum();
		for (int i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one == null) {
				continue;
			}
			this.disposeOne(one);
		}

		this.arr.clear();
	}

	/**
	 * Entries are drawn in index order; a null dib does nothing.
	 */
	public void drawToDib(DibPtr dib) {
		if (dib == null) {
			return;
		}
		LayerQueueOne one;
		int num = this.getNum();
		for (int i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one == null) {
				continue;
			}
			one.drawToDib(dib);
		}
	}

	public void drawToCanvas(DibCanvas canvas) {
		if (canvas == null) {
			return;
		}

		LayerQueueOne one;
		int num = this.getNum();
		for (int i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one == null) {
				continue;
			}
			one.drawToCanvas(canvas);
		}
	}

	/**
	 * Like the single-argument overload, but each entry is limited to rcLimit; a null limit draws
	 * nothing.
	 */
	public void drawToCanvas(DibCanvas canvas, DibRect rcLimit) {
		if (canvas == null) {
			return;
		}
		if (rcLimit == null) {
			return;
		}

		LayerQueueOne one;
		int num = this.getNum();
		for (int i = 0; i < num; i++) {
			one = this.getOne(i);
			if (one == null) {
				continue;
			}

			one.drawToCanvas(canvas, rcLimit);
		}
	}

	/**
	 * insertOne refuses null, so any entry whose copy comes back null is dropped and the new queue
	 * can be shorter than queue0.
	 */
	public static LayerQueue create(LayerQueue queue0, boolean isBackup) {
		if (queue0 == null) {
			return null;
		}

		LayerQueue queue = new LayerQueue();
		int num = queue0.getNum();
		for (int i = 0; i < num; i++) {
			queue.insertOne(-1, LayerQueueOne.create(queue0.getOne(i), isBackup));
		}

		return queue;
	}

	/**
	 * Each copy is made with isBackup true, then moved to its backup before it is appended.
	 */
	public static LayerQueue createBackup(LayerQueue queue0) {
		if (queue0 == null) {
			return null;
		}

		LayerQueue queue = new LayerQueue();
		int num = queue0.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne one0 = queue0.getOne(i);

			LayerQueueOne one = LayerQueueOne.create(one0, true);
			LayerQueueOne.toBackup(one);
			queue.insertOne(-1, one);
		}

		return queue;
	}

	/**
	 * If the copy is null the queue is returned empty, not null.
	 */
	public static LayerQueue create(LayerQueueOne one0, boolean isBackup) {
		if (one0 == null) {
			return null;
		}

		LayerQueue queue = new LayerQueue();

		LayerQueueOne one = LayerQueueOne.create(one0, isBackup);

		queue.insertOne(-1, one);

		return queue;
	}

	public static LayerQueue createBackup(LayerQueueOne one0) {
		if (one0 == null) {
			return null;
		}

		LayerQueue queue = new LayerQueue();
		LayerQueueOne one = null;

		one = LayerQueueOne.create(one0, true);
		LayerQueueOne.toBackup(one);
		queue.insertOne(-1, one);

		return queue;
	}

	/**
	 * Entries are paired by index; nothing is swapped when either queue is null or the counts
	 * differ.
	 */
	public static boolean swapInfo(LayerQueue queue0, LayerQueue queue1) {
		if (queue0 == null) {
			return false;
		}
		if (queue1 == null) {
			return false;
		}

		if (queue0.getNum() != queue1.getNum()) {
			return false;
		}

		int num = queue0.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne.swapInfo(queue0.getOne(i), queue1.getOne(i));
		}

		return true;
	}

	/**
	 * With numTotal 5 and numShow 3, all five entries are read, so the stream moves past them, and
	 * entries 3 and 4 are disposed.
	 */
	public static LayerQueue load1(DataInputStream dis, int numTotal, int numShow, int dibWidth, int dibHeight) {
		if (numTotal <= 0) {
			return null;
		}
		try {
			LayerQueue queue = new LayerQueue();

			// every entry is read, only the first numShow are kept; an entry that fails to read
			// fails the whole queue
			for (int i = 0; i < numTotal; i++) {
				LayerQueueOne one = LayerQueueOne.load1(dis, dibWidth, dibHeight);
				if (one == null) {
					queue.dispose();
					return null;
				}
				if (queue.getNum() < numShow) {
					queue.insertOne(-1, one);
				} else {
					one.dispose();
				}
			}
			return queue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same read-all, keep-first-numShow rule as load1, using LayerQueueOne.load2 for each entry.
	 */
	public static LayerQueue load2(DataInputStream dis, int numTotal, int numShow, int dibWidth, int dibHeight) {
		if (numTotal <= 0) {
			return null;
		}
		try {
			LayerQueue queue = new LayerQueue();

			for (int i = 0; i < numTotal; i++) {
				LayerQueueOne one = LayerQueueOne.load2(dis, dibWidth, dibHeight);
				if (one == null) {
					queue.dispose();
					return null;
				}
				if (queue.getNum() < numShow) {
					queue.insertOne(-1, one);
				} else {
					one.dispose();
				}
			}
			return queue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Same rule as load1, using LayerQueueOne.loadOs for each entry.
	 */
	public static LayerQueue loadOs(DataInputStream dis, int numTotal, int numShow, int dibWidth, int dibHeight) {
		if (numTotal <= 0) {
			return null;
		}
		try {
			LayerQueue queue = new LayerQueue();

			for (int i = 0; i < numTotal; i++) {
				LayerQueueOne one = LayerQueueOne.loadOs(dis, dibWidth, dibHeight);
				if (one == null) {
					queue.dispose();
					return null;
				}
				if (queue.getNum() < numShow) {
					queue.insertOne(-1, one);
				} else {
					one.dispose();
				}
			}
			return queue;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes entries in index order and stops at the first one that fails, so the stream may hold
	 * a partial queue.
	 */
	public static boolean save1(LayerQueue queue, DataOutputStream dos) {
		if (queue == null) {
			return false;
		}

		try {

			LayerQueueOne one;

			int num = queue.getNum();
			for (int i = 0; i < num; i++) {
				one = queue.getOne(i);
				if (!LayerQueueOne.save1(one, dos)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same as save1, using LayerQueueOne.save2 for each entry.
	 */
	public static boolean save2(LayerQueue queue, DataOutputStream dos) {
		if (queue == null) {
			return false;
		}

		try {

			LayerQueueOne one;

			int num = queue.getNum();
			for (int i = 0; i < num; i++) {
				one = queue.getOne(i);
				if (!LayerQueueOne.save2(one, dos)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same as save1, using LayerQueueOne.saveOs for each entry.
	 */
	public static boolean saveOs(LayerQueue queue, DataOutputStream dos) {
		if (queue == null) {
			return false;
		}

		try {

			LayerQueueOne one;

			int num = queue.getNum();
			for (int i = 0; i < num; i++) {
				one = queue.getOne(i);
				if (!LayerQueueOne.saveOs(one, dos)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static LayerQueue create() {
		return null;
	}

	/**
	 * Returns true for any non-null queue, whatever each entry's zoom does.
	 */
	public static boolean zoom(LayerQueue queue, int w, int h) {
		if (queue == null) {
			return false;
		}
		int num = queue.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne.zoom(queue.getOne(i), w, h);
		}

		return true;
	}

	/**
	 * Applies LayerQueueOne.toBackup to each entry in index order.
	 */
	public static void toBackup(LayerQueue queue) {
		if (queue == null) {
			return;
		}

		int num = queue.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne.toBackup(queue.getOne(i));
		}
	}

	/**
	 * Applies LayerQueueOne.fromBackup to each entry in index order.
	 */
	public static void fromBackup(LayerQueue queue) {
		if (queue == null) {
			return;
		}

		int num = queue.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne.fromBackup(queue.getOne(i));
		}
	}

	/**
	 * Applies LayerQueueOne.deleteBackup to each entry in index order.
	 */
	public static void deleteBackup(LayerQueue queue) {
		if (queue == null) {
			return;
		}

		int num = queue.getNum();
		for (int i = 0; i < num; i++) {
			LayerQueueOne.deleteBackup(queue.getOne(i));
		}
	}
}
