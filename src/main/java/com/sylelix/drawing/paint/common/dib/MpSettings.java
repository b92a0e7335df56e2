/*
 * Holds the fixed numbering and the default tables for brush inputs, brush settings and stroke
 * state. Integer constants name array slots, and INIT_ENV lazily fills the shared static arrays
 * inputs_list and settings_list with one descriptor per slot, so both arrays stay null until
 * INIT_ENV has run. Each descriptor records a name plus a value range and a default, and the
 * *_COUNT constants size the arrays, so a slot constant, its count and its INIT_ENV entry must
 * change together. The state constants and mp_statesone only define numbering and a name holder;
 * this code builds no state table.
 */
package com.sylelix.drawing.paint.common.dib;

public class MpSettings {
	// -------------------------------------------------------------------------
	// 输入参数
	// -------------------------------------------------------------------------
	public static class mp_inputone {
		/**
		 * INIT_ENV passes -1 as index for every entry it builds, so code that needs an input's
		 * position must use the MP_INPUT_* slot it was stored under rather than this field.
		 */
		public int index;
		public String name;
		/**
		 * The five bounds are stored exactly as passed; the constructor does not check their
		 * order.
		 */
		public float hard_min, soft_min, normal, soft_max, hard_max;

		public mp_inputone(int index, String name, float hard_min,
				float soft_min, float normal, float soft_max, float hard_max) {
			this.index = index;
			this.name = name;
			this.hard_min = hard_min;
			this.soft_min = soft_min;
			this.normal = normal;
			this.soft_max = soft_max;
			this.hard_max = hard_max;
		}
	};
	/**
	 * Input slots run 0 to 8 with no gaps, and MP_INPUT_COUNT (9) sizes inputs_list; a new input
	 * needs the next number, a larger count and an INIT_ENV entry, or its slot stays null.
	 */
	public static final int MP_INPUT_PRESSURE = 0;
	public static final int MP_INPUT_SPEED1 = 1;
	public static final int MP_INPUT_SPEED2 = 2;
	public static final int MP_INPUT_RANDOM = 3;
	public static final int MP_INPUT_STROKE = 4;
	public static final int MP_INPUT_DIRECTION = 5; // 度
	public static final int MP_INPUT_TILT_DECLINATION = 6;
	public static final int MP_INPUT_TILT_ASCENSION = 7;
	public static final int MP_INPUT_CUSTOM = 8;
	public static final int MP_INPUT_COUNT = 9;
	/**
	 * Stays null until INIT_ENV runs, so readers must call INIT_ENV first or they dereference
	 * null.
	 */
	public static mp_inputone[] inputs_list = null;

	// -------------------------------------------------------------------------
	// 输出参数
	// -------------------------------------------------------------------------
	// The most fundamental setting : We Draw when it's >0, otherwise it's
	// just
	// updating the state machine. The other outputs here are only defined
	// then.
	public static final int MP_BRUSH_OPAQUE = 0;
	public static final int MP_BRUSH_OPAQUE_MULTIPLY = 1;
	public static final int MP_BRUSH_OPAQUE_LINEARIZE = 2;
	public static final int MP_BRUSH_RADIUS_LOGARITHMIC = 3;
	public static final int MP_BRUSH_HARDNESS = 4;
	public static final int MP_BRUSH_DABS_PER_BASIC_RADIUS = 5;
	public static final int MP_BRUSH_DABS_PER_ACTUAL_RADIUS = 6;
	public static final int MP_BRUSH_DABS_PER_SECOND = 7;
	public static final int MP_BRUSH_RADIUS_BY_RANDOM = 8;
	public static final int MP_BRUSH_SPEED1_SLOWNESS = 9;
	public static final int MP_BRUSH_SPEED2_SLOWNESS = 10;
	public static final int MP_BRUSH_SPEED1_GAMMA = 11;
	public static final int MP_BRUSH_SPEED2_GAMMA = 12;
	public static final int MP_BRUSH_OFFSET_BY_RANDOM = 13;
	public static final int MP_BRUSH_OFFSET_BY_SPEED = 14;
	public static final int MP_BRUSH_OFFSET_BY_SPEED_SLOWNESS = 15;
	public static final int MP_BRUSH_SLOW_TRACKING = 16;
	public static final int MP_BRUSH_SLOW_TRACKING_PER_DAB = 17;
	public static final int MP_BRUSH_TRACKING_NOISE = 18;
	public static final int MP_BRUSH_COLOR_H = 19;
	public static final int MP_BRUSH_COLOR_S = 20;
	public static final int MP_BRUSH_COLOR_V = 21;
	public static final int MP_BRUSH_CHANGE_COLOR_H = 22;
	public static final int MP_BRUSH_CHANGE_COLOR_L = 23;
	public static final int MP_BRUSH_CHANGE_COLOR_HSL_S = 24;
	public static final int MP_BRUSH_CHANGE_COLOR_V = 25;
	public static final int MP_BRUSH_CHANGE_COLOR_HSV_S = 26;
	public static final int MP_BRUSH_SMUDGE = 27;
	public static final int MP_BRUSH_SMUDGE_LENGTH = 28;
	public static final int MP_BRUSH_SMUDGE_RADIUS_LOG = 29;
	public static final int MP_BRUSH_ERASER = 30;
	public static final int MP_BRUSH_STROKE_THRESHOLD = 31;
	public static final int MP_BRUSH_STROKE_DURATION_LOGARITHMIC = 32;
	public static final int MP_BRUSH_STROKE_HOLDTIME = 33;
	public static final int MP_BRUSH_CUSTOM_INPUT = 34;
	public static final int MP_BRUSH_CUSTOM_INPUT_SLOWNESS = 35;
	public static final int MP_BRUSH_ELLIPTICAL_DAB_RATIO = 36;
	public static final int MP_BRUSH_ELLIPTICAL_DAB_ANGLE = 37;
	public static final int MP_BRUSH_DIRECTION_FILTER = 38;

	/**
	 * One past the highest setting slot (38), so it sizes settings_list with no spare or missing
	 * slot.
	 */
	public static final int MP_BRUSH_SETTINGS_COUNT = 39;

	/**
	 * Describes one brush setting: its name, a constant flag, and the range vmin..vmax with
	 * default vdefault.
	 */
	public static class mp_settingsone {
		public int index;
		public String name;
		/**
		 * Stored as given and not read anywhere here; INIT_ENV sets it true for opaque_linearize,
		 * the dabs_per_* group, the speed gammas, slow_tracking, tracking_noise, the base colour
		 * values and stroke_threshold.
		 */
		public boolean constant;
		/**
		 * In every entry INIT_ENV builds, vmin <= vdefault <= vmax holds, for example
		 * radius_logarithmic uses -2, 2, 5; the constructor itself enforces nothing, so new
		 * entries must keep that order by hand.
		 */
		public float vmin, vdefault, vmax;

		public mp_settingsone(int index, String name, boolean constant,
				float vmin, float vdefault, float vmax) {
			this.index = index;
			this.name = name;
			this.constant = constant;
			this.vmin = vmin;
			this.vdefault = vdefault;
			this.vmax = vmax;
		}

		/**
		 * Copies field by field, so a caller can change a copy's range or default without touching
		 * the shared settings_list entry; the name String is shared, which is harmless because
		 * Strings are immutable.
		 */
		public mp_settingsone(mp_settingsone o) {
			this.index = o.index;
			this.name = o.name;
			this.constant = o.constant;
			this.vmin = o.vmin;
			this.vdefault = o.vdefault;
			this.vmax = o.vmax;
		}
	};
	/**
	 * Null until INIT_ENV fills it; every slot from 0 to MP_BRUSH_SETTINGS_COUNT - 1 then holds a
	 * descriptor.
	 */
	public static mp_settingsone[] settings_list = null;

	// -------------------------------------------------------------------------
	// 状态参数初始值
	// -------------------------------------------------------------------------
	public static class mp_statesone {
		/**
		 * Only a name is kept; no table of these objects is created in this code.
		 */
		public String cname;

		public mp_statesone(String cname) {
			this.cname = cname;
		}
	};
	/**
	 * State slots run 0 to 24 without gaps, and MP_STATE_COUNT (25) is the size needed by any
	 * array indexed with them.
	 */
	public static final int MP_STATE_X = 0;
	public static final int MP_STATE_Y = 1;
	public static final int MP_STATE_ACTUAL_X = 2;
	public static final int MP_STATE_ACTUAL_Y = 3;
	public static final int MP_STATE_DIRECTION_DX = 4;
	public static final int MP_STATE_DIRECTION_DY = 5;
	public static final int MP_STATE_NORM_DX_SLOW = 6;
	public static final int MP_STATE_NORM_DY_SLOW = 7;
	public static final int MP_STATE_PRESSURE = 8;
	public static final int MP_STATE_STROKE = 9;
	public static final int MP_STATE_STROKE_STARTED = 10;
	public static final int MP_STATE_ACTUAL_RADIUS = 11;
	public static final int MP_STATE_SMUDGE_A = 12;
	public static final int MP_STATE_SMUDGE_RA = 13;
	public static final int MP_STATE_SMUDGE_GA = 14;
	public static final int MP_STATE_SMUDGE_BA = 15;
	public static final int MP_STATE_CUSTOM_INPUT = 16;
	public static final int MP_STATE_DECLINATION = 17;
	public static final int MP_STATE_ASCENSION = 18;
	public static final int MP_STATE_RNG_SEED = 19;
	public static final int MP_STATE_DIST = 20;

	public static final int MP_STATE_NORM_SPEED1_SLOW = 21;
	public static final int MP_STATE_NORM_SPEED2_SLOW = 22;
	public static final int MP_STATE_ACTUAL_ELLIPTICAL_DAB_RATIO = 23;
	public static final int MP_STATE_ACTUAL_ELLIPTICAL_DAB_ANGLE = 24;

	public static final int MP_STATE_COUNT = 25;

	/**
	 * Each list is built only while its field is null, and the two are checked separately, so
	 * repeated calls keep the existing arrays along with any edits made to their entries, and a
	 * list set to null elsewhere is rebuilt on the next call.
	 */
	public static void INIT_ENV() {
		if (inputs_list == null) {
			// Entries are stored by slot constant, so their order below does not matter; all nine
			// input slots receive a descriptor.
			inputs_list = new mp_inputone[MP_INPUT_COUNT];
			inputs_list[MP_INPUT_PRESSURE] = new mp_inputone(-1, "pressure",
					0.0f, 0.0f, 0.4f, 1.0f, 1.0f);
			inputs_list[MP_INPUT_SPEED1] = new mp_inputone(-1, "speed1", 0.0f,
					0.0f, 0.5f, 4.0f, 0.0f);
			inputs_list[MP_INPUT_SPEED2] = new mp_inputone(-1, "speed2", 0.0f,
					0.0f, 0.5f, 4.0f, 0.0f);
			inputs_list[MP_INPUT_RANDOM] = new mp_inputone(-1, "random", 0.0f,
					0.0f, 0.5f, 1.0f, 1.0f);
			inputs_list[MP_INPUT_STROKE] = new mp_inputone(-1, "stroke", 0.0f,
					0.0f, 0.5f, 1.0f, 1.0f);
			// Spans 0 to 180, matching the degree unit noted on MP_INPUT_DIRECTION.
			inputs_list[MP_INPUT_DIRECTION] = new mp_inputone(-1, "direction",
					0.0f, 0.0f, 0.0f, 180.0f, 180.0f);
			inputs_list[MP_INPUT_TILT_DECLINATION] = new mp_inputone(-1,
					"tilt_declination", 0.0f, 0.0f, 0.0f, 90.0f, 90.0f);
			// Unlike direction, this range is symmetric around 0, from -180 to 180, with a default
			// of 0.
			inputs_list[MP_INPUT_TILT_ASCENSION] = new mp_inputone(-1,
					"tilt_ascension", -180.0f, -180.0f, 0.0f, 180.0f, 180.0f);
			inputs_list[MP_INPUT_CUSTOM] = new mp_inputone(-1, "custom", 0.0f,
					-2.0f, 0.0f, 2.0f, 0.0f);
		}
		if (settings_list == null) {
			// All 39 setting slots are assigned below, each by its MP_BRUSH_* constant.
			settings_list = new mp_settingsone[MP_BRUSH_SETTINGS_COUNT];
			settings_list[MP_BRUSH_OPAQUE] = new mp_settingsone(-1, "opaque",
					false, 0.0f, 1.0f, 2.0f);
			settings_list[MP_BRUSH_OPAQUE_MULTIPLY] = new mp_settingsone(-1,
					"opaque_multiply", false, 0.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_OPAQUE_LINEARIZE] = new mp_settingsone(-1,
					"opaque_linearize", true, 0.0f, 0.9f, 2.0f);
			settings_list[MP_BRUSH_RADIUS_LOGARITHMIC] = new mp_settingsone(-1,
					"radius_logarithmic", false, -2.0f, 2.0f, 5.0f);
			settings_list[MP_BRUSH_HARDNESS] = new mp_settingsone(-1,
					"hardness", false, 0.0f, 0.8f, 1.0f);
			settings_list[MP_BRUSH_DABS_PER_BASIC_RADIUS] = new mp_settingsone(
					-1, "dabs_per_basic_radius", true, 0.0f, 0.0f, 6.0f);
			settings_list[MP_BRUSH_DABS_PER_ACTUAL_RADIUS] = new mp_settingsone(
					-1, "dabs_per_actual_radius", true, 0.0f, 2.0f, 6.0f);
			settings_list[MP_BRUSH_DABS_PER_SECOND] = new mp_settingsone(-1,
					"dabs_per_second", true, 0.0f, 0.0f, 80.0f);
			settings_list[MP_BRUSH_RADIUS_BY_RANDOM] = new mp_settingsone(-1,
					"radius_by_random", false, 0.0f, 0.0f, 1.5f);

			settings_list[MP_BRUSH_SPEED1_SLOWNESS] = new mp_settingsone(-1,
					"speed1_slowness", false, 0.0f, 0.04f, 0.2f);
			settings_list[MP_BRUSH_SPEED2_SLOWNESS] = new mp_settingsone(-1,
					"speed2_slowness", false, 0.0f, 0.8f, 3.0f);
			settings_list[MP_BRUSH_SPEED1_GAMMA] = new mp_settingsone(-1,
					"speed1_gamma", true, -8.0f, 4.0f, 8.0f);
			settings_list[MP_BRUSH_SPEED2_GAMMA] = new mp_settingsone(-1,
					"speed2_gamma", true, -8.0f, 4.0f, 8.0f);
			settings_list[MP_BRUSH_OFFSET_BY_RANDOM] = new mp_settingsone(-1,
					"offset_by_random", false, 0.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_OFFSET_BY_SPEED] = new mp_settingsone(-1,
					"offset_by_speed", false, -3.0f, 0.0f, 3.0f);
			settings_list[MP_BRUSH_OFFSET_BY_SPEED_SLOWNESS] = new mp_settingsone(
					-1, "offset_by_speed_slowness", false, 0.0f, 1.0f, 15.0f);
			settings_list[MP_BRUSH_SLOW_TRACKING] = new mp_settingsone(-1,
					"slow_tracking", true, 0.0f, 0.0f, 10.0f);
			settings_list[MP_BRUSH_SLOW_TRACKING_PER_DAB] = new mp_settingsone(
					-1, "slow_tracking_per_dab", false, 0.0f, 0.0f, 10.0f);
			settings_list[MP_BRUSH_TRACKING_NOISE] = new mp_settingsone(-1,
					"tracking_noise", true, 0.0f, 0.0f, 12.0f);
			settings_list[MP_BRUSH_COLOR_H] = new mp_settingsone(-1, "color_h",
					true, 0.0f, 0.0f, 1.0f);
			settings_list[MP_BRUSH_COLOR_S] = new mp_settingsone(-1, "color_s",
					true, -0.5f, 0.0f, 1.5f);
			settings_list[MP_BRUSH_COLOR_V] = new mp_settingsone(-1, "color_v",
					true, -0.5f, 0.0f, 1.5f);
			settings_list[MP_BRUSH_CHANGE_COLOR_H] = new mp_settingsone(-1,
					"change_color_h", false, -2.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_CHANGE_COLOR_L] = new mp_settingsone(-1,
					"change_color_l", false, -2.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_CHANGE_COLOR_HSL_S] = new mp_settingsone(-1,
					"change_color_hsl_s", false, -2.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_CHANGE_COLOR_V] = new mp_settingsone(-1,
					"change_color_v", false, -2.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_CHANGE_COLOR_HSV_S] = new mp_settingsone(-1,
					"change_color_hsv_s", false, -2.0f, 0.0f, 2.0f);
			settings_list[MP_BRUSH_SMUDGE] = new mp_settingsone(-1, "smudge",
					false, 0.0f, 0.0f, 1.0f);
			settings_list[MP_BRUSH_SMUDGE_LENGTH] = new mp_settingsone(-1,
					"smudge_length", false, 0.0f, 0.5f, 1.0f);
			settings_list[MP_BRUSH_SMUDGE_RADIUS_LOG] = new mp_settingsone(-1,
					"smudge_radius_log", false, -1.6f, 0.0f, 1.6f);
			settings_list[MP_BRUSH_ERASER] = new mp_settingsone(-1, "eraser",
					false, 0.0f, 0.0f, 1.0f);
			settings_list[MP_BRUSH_STROKE_THRESHOLD] = new mp_settingsone(-1,
					"stroke_threshold", true, 0.0f, 0.0f, 0.5f);
			settings_list[MP_BRUSH_STROKE_DURATION_LOGARITHMIC] = new mp_settingsone(
					-1, "stroke_duration_logarithmic", false, -1.0f, 4.0f,
					7.0f);
			settings_list[MP_BRUSH_STROKE_HOLDTIME] = new mp_settingsone(-1,
					"stroke_holdtime", false, 0.0f, 0.0f, 10.0f);
			settings_list[MP_BRUSH_CUSTOM_INPUT] = new mp_settingsone(-1,
					"custom_input", false, -5.0f, 0.0f, 5.0f);
			settings_list[MP_BRUSH_CUSTOM_INPUT_SLOWNESS] = new mp_settingsone(
					-1, "custom_input_slowness", false, 0.0f, 0.0f, 10.0f);
			// The lower bound of 1.0 means the default ratio is also the minimum.
			settings_list[MP_BRUSH_ELLIPTICAL_DAB_RATIO] = new mp_settingsone(
					-1, "elliptical_dab_ratio", false, 1.0f, 1.0f, 10.0f);
			settings_list[MP_BRUSH_ELLIPTICAL_DAB_ANGLE] = new mp_settingsone(
					-1, "elliptical_dab_angle", false, 0.0f, 90.0f, 180.0f);
			settings_list[MP_BRUSH_DIRECTION_FILTER] = new mp_settingsone(-1,
					"direction_filter", false, 0.0f, 2.0f, 10.0f);
		}
	}
}
