/*
 * Loads animated sprite images from asset PNGs named by kind, serial, group and frame, and plays
 * copies of them at points on a canvas. GirlData holds every frame bitmap of one sprite set, split
 * into groups, with counts found by probing for files. GirlAnimationList keeps GirlAnimation
 * instances that all refer to one shared GirlData. Each animation takes the data's cgroup at init
 * and moves one frame per timer call until its chosen last frame, then stays still. The list's
 * timer reports whether any frame changed, so the caller knows when to redraw.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.ArrayList;
import java.util.Random;

public class LayerGirl {
	public static class GirlData {

		public int kind;
		public int serial;
		public int tgroup;
		/**
		 * frame[g] is the number of frames loaded for group g; a group with zero frames keeps a
		 * null row in dib.
		 */
		public int[] frame;
		public DibPtr[][] dib;
		/**
		 * Group that new animations play; load does not set it, so it stays 0 unless the caller
		 * changes it.
		 */
		public int cgroup;
		/**
		 * Shared rectangle that getRect overwrites and returns on each call, so its value must be
		 * used before the next call.
		 */
		public DibRect rc_buf = DibRect.create();

		public static String getIconName(int kind, int serial) {
			return DibEnv.equipPath(String.format("glib/girl/%d/icon/%02di.jpg", kind, serial));
		}

		/**
		 * Probes up to GROUP_NUM groups and SERIAL_NUM frames per group, stopping at the first
		 * missing file. For kind 2, serial 5, group 1, frame 3 the name is glib/girl/2/050103.png.
		 * Returns null when group 00 has no frame 00 or when any frame fails to import.
		 */
		public static GirlData load(int kind, int serial) {

			int numGroup = 0;
			int group, frame;
			// count the groups whose first frame exists
			while (true) {
				if (numGroup >= GROUP_NUM) {
					break;
				}
				String sFile_check = DibEnv.equipPath(String.format("glib/girl/%d/%02d%02d00.png", kind, serial, numGroup));
				if (!DibEnv.isExistWithAsset(sFile_check)) {
					break;
				}
				numGroup++;
			}
			if (numGroup == 0) {
				return null;
			}

			GirlData girl = new GirlData();
			girl.kind = kind;
			girl.serial = serial;
			girl.tgroup = numGroup;
			girl.frame = new int[numGroup];
			girl.dib = new DibPtr[numGroup][];

			for (group = 0; group < numGroup; group++) {
				frame = 0;
				while (true) {
					if (frame >= SERIAL_NUM) {
						break;
					}
					String sFile_check = DibEnv.equipPath(String.format("glib/girl/%d/%02d%02d%02d.png", kind, serial, group,
							frame));
					if (!DibEnv.isExistWithAsset(sFile_check)) {
						break;
					}

					frame++;
				}
				girl.frame[group] = frame;
				if (girl.frame[group] == 0) {
					continue;
				}

				girl.dib[group] = new DibPtr[girl.frame[group]];
				for (frame = 0; frame < girl.frame[group]; frame++) {
					String sFile = DibEnv.equipPath(String.format("glib/girl/%d/%02d%02d%02d.png", kind, serial, group, frame));
					girl.dib[group][frame] = DibPtr.importAsset(sFile);
					if (girl.dib[group][frame] == null) {
						// Releases the frames imported so far before giving up.
						girl.dispose();
						return null;
					}
				}
			}

			return girl;
		}

		/**
		 * After this tgroup is 0, so the loops in getMax* and drawCanvas do nothing; getDib,
		 * getWidth and getHeight must not be called on a disposed object.
		 */
		public void dispose() {
			for (int group = 0; group < this.tgroup; group++) {
				if (this.dib[group] != null) {
					for (int frame = 0; frame < this.frame[group]; frame++) {
						if (this.dib[group][frame] != null) {
							this.dib[group][frame].dispose();
						}
					}
				}
			}

			this.kind = 0;
			this.serial = 0;
			this.tgroup = 0;
			this.frame = null;
			this.dib = null;
		}

		/**
		 * Groups past tgroup count as single-frame; a group animates only with two or more frames.
		 */
		public boolean isSingleFrame(int group) {
			if (group >= this.tgroup) {
				return true;
			}
			if (this.frame[group] > 1) {
				return false;
			}

			return true;
		}

		/**
		 * No bounds check: group and frame must be valid and the group must have frames.
		 */
		public DibPtr getDib(int group, int frame) {
			return this.dib[group][frame];
		}

		/**
		 * A missing frame gives 0, and getRect then returns an empty rectangle at (x, y).
		 */
		public int getWidth(int group, int frame) {
			if (this.dib[group][frame] == null) {
				return 0;
			}
			return this.dib[group][frame].getWidth();
		}

		public int getHeight(int group, int frame) {
			if (this.dib[group][frame] == null) {
				return 0;
			}
			return this.dib[group][frame].getHeight();
		}

		// rectangle of the given frame centered on (x, y)
		public DibRect getRect(int x, int y, int nGroup, int nFrame) {
			this.rc_buf.make();
			int w = this.getWidth(nGroup, nFrame);
			int h = this.getHeight(nGroup, nFrame);
			// Integer halves: with w = 5 and x = 10, left is 8 and right is 13.
			this.rc_buf.left = x - w / 2;
			this.rc_buf.top = y - h / 2;
			this.rc_buf.right = this.rc_buf.left + w;
			this.rc_buf.bottom = this.rc_buf.top + h;

			return this.rc_buf;
		}

		public int getMaxWidth() {
			int max = 0;
			for (int group = 0; group < this.tgroup; group++) {
				for (int frame = 0; frame < this.frame[group]; frame++) {
					max = Math.max(max, this.getWidth(group, frame));
				}
			}

			return max;
		}

		public int getMaxHeight() {
			int max = 0;
			for (int group = 0; group < this.tgroup; group++) {
				for (int frame = 0; frame < this.frame[group]; frame++) {
					max = Math.max(max, this.getHeight(group, frame));
				}
			}

			return max;
		}

		/**
		 * Group and frame must be non-negative; only the upper bounds are checked here.
		 */
		public void drawCanvas(DibCanvas canvas, int x, int y, int group, int frame) {
			if (group >= this.tgroup) {
				return;
			}
			if (frame >= this.frame[group]) {
				return;
			}

			DibRect rcDraw = this.getRect(x, y, group, frame);
			canvas.drawDib(this.dib[group][frame], rcDraw.left, rcDraw.top, 1.0f, true);
		}
	}

	/**
	 * The list never disposes its GirlData; the caller keeps ownership of it.
	 */
	public static class GirlAnimationList {

		public GirlData girl;
		public ArrayList<GirlAnimation> arr;

		public GirlAnimationList(GirlData girl) {
			this.girl = girl;
			this.arr = new ArrayList<GirlAnimation>();
		}

		/**
		 * Does nothing until a GirlData is set, including after dispose.
		 */
		public void add(int x, int y) {
			if (this.girl == null) {
				return;
			}

			GirlAnimation one = new GirlAnimation();
			one.init(this.girl, x, y);
			this.arr.add(one);
		}

		public void dispose() {
			GirlAnimation one;
			int num = this.getNum();
			for (int i = 0; i < num; i++) {
				one = this.getAnim(i);
				if (one == null) {
					continue;
				}
				one.dispose();
			}

			if (this.arr != null) {
				this.arr.clear();
			}

			this.girl = null;
		}

		/**
		 * Unlike dispose, this keeps girl, so add works again afterwards.
		 */
		public void rebuild() {
			GirlAnimation one;
			int num = this.getNum();
			for (int i = 0; i < num; i++) {
				one = this.getAnim(i);
				if (one == null) {
					continue;
				}
				one.dispose();
			}

			if (this.arr != null) {
				this.arr.clear();
			}
		}

		public int getNum() {
			if (this.arr == null) {
				return 0;
			} else {
				return this.arr.size();
			}
		}

		public GirlAnimation getAnim(int index) {
			if (this.arr == null) {
				return null;
			}
			if (index >= 0 && index < this.arr.size()) {
				return this.arr.get(index);
			} else {
				return null;
			}
		}

		/**
		 * True when every animation has finished, and also for an empty list.
		 */
		public boolean isStill() {
			GirlAnimation one;
			int num = this.getNum();
			for (int i = 0; i < num; i++) {
				one = this.getAnim(i);
				if (one == null) {
					continue;
				}
				if (!one.isStill()) {
					return false;
				}
			}

			return true;
		}

		/**
		 * Advances every animation rather than stopping at the first change, and returns true if
		 * any frame moved.
		 */
		public boolean timer() {
			boolean draw;
			draw = false;
			GirlAnimation one;
			int num = this.getNum();
			for (int i = 0; i < num; i++) {
				one = this.getAnim(i);
				if (one == null) {
					continue;
				}
				if (one.timer()) {
					draw = true;
				}
			}

			return draw;
		}

		public void drawCanvas(DibCanvas canvas) {
			GirlAnimation one;
			int num = this.getNum();
			for (int i = 0; i < num; i++) {
				one = this.getAnim(i);
				if (one == null) {
					continue;
				}
				one.drawCanvas(canvas);
			}
		}
	}

	public static class GirlAnimation {

		public GirlData girl;
		/**
		 * 0 while playing, 1 once the last frame is reached; drawCanvas skips values above 1.
		 */
		public int status;
		public int cgroup;
		public int cframe;
		/**
		 * Number of frames this instance plays, chosen in init; timer keeps cframe below it.
		 */
		public int tframe;
		public int x;
		public int y;

		public GirlAnimation() {
			this.girl = null;
			this.status = 0;
			this.cgroup = 0;
			this.cframe = 0;
			this.tframe = 0;
			this.x = 0;
			this.y = 0;
		}

		public void init(GirlData girl, int x, int y) {
			if (girl == null) {
				return;
			}
			this.girl = girl;
			this.status = 0;
			this.cgroup = girl.cgroup;
			// girl.cgroup must be a valid group index.
			this.tframe = girl.frame[this.cgroup];
			// multi-frame animations stop at a random frame, at least the second
			if (this.tframe != 1) {
				// For tframe = 5 the remainder 0..4 gives 2..6, which is capped to 2..5, so the
				// full length comes from two of the five remainders.
				this.tframe = Math.min(Math.max(1 + 1 + Math.abs(new Random().nextInt()) % this.tframe, 2), this.tframe);
			}
			this.cframe = 0;
			this.x = x;
			this.y = y;
		}

		public void dispose() {
			this.girl = null;
			this.status = 0;
			this.cgroup = 0;
			this.cframe = 0;
			this.tframe = 0;
			this.x = 0;
			this.y = 0;
		}

		public boolean isSingleFrame() {
			if (this.tframe <= 1) {
				return true;
			}

			return false;
		}

		public boolean isStill() {
			if (this.status >= 1) {
				return true;
			}

			return false;
		}

		public DibPtr getDib() {
			return this.girl.getDib(this.cgroup, this.cframe);
		}

		/**
		 * With tframe = 2 the first call shows frame 1, the second clamps back to frame 1 and sets
		 * status 1 but still returns true so the final frame is drawn, and later calls return
		 * false.
		 */
		public boolean timer() {

			if (this.status > 0) {
				return false;
			}

			this.cframe++;
			if (this.cframe >= this.tframe) {
				this.cframe = this.tframe - 1;
				this.status = 1;
			}
			return true;
		}

		public void drawCanvas(DibCanvas canvas) {
			if (this.status > 1) {
				return;
			}
			// init must have been called with a non-null GirlData.
			this.girl.drawCanvas(canvas, this.x, this.y, this.cgroup, this.cframe);
		}
	}

	/**
	 * Probe limits used by load: frames per group and groups per sprite set.
	 */
	public static final int SERIAL_NUM = 100;
	public static final int GROUP_NUM = 30;
	public static final int KIND_NUM = 3;
}
