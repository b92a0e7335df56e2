package com.sylelix.drawing.paint.common.dib;

import java.util.Arrays;

import static com.sylelix.drawing.paint.common.dib.MpSettings.*;

/**
 * Core of the brush-file pens, driven by MpEngine. Each setting of MpSettings.settings_list has an
 * MpMapping: its base value plus the curves of the inputs (pressure, speed, random, stroke,
 * direction, tilt, custom). stroke_to moves the brush to a new point, laying dabs along the way
 * into the MpSurface as the dab spacing settings ask, and collects their dirty rectangle.
 * <br>Distances are in pixels, times in seconds; radii are stored as their logarithm.
 */
public class MpBrush {
	/** Dabs laid by one stroke_to at most, so a tiny radius over a long jump cannot stall. */
	private static final int MAXDABS = 4096;
	/** Step assumed when the caller gives no time. */
	private static final float DEFAULT_DTIME = 0.01f;

	private MpMapping[] m_settings;
	private float[] m_value;	// settings at the current inputs
	private float[] m_inputs;
	private float[] m_states;
	private boolean m_bsmudge;	// paint picked up for smudging in this stroke
	private MpRand m_rand;
	private DibRect m_dirty;
	private DibRect m_rcdab;
	private MpTool.mp_color m_color;
	private MpTool.mp_rgba m_sample;

	public MpBrush() {
		MpSettings.INIT_ENV();
		m_settings = new MpMapping[MP_BRUSH_SETTINGS_COUNT];
		for (int i = 0; i < MP_BRUSH_SETTINGS_COUNT; i++)
			m_settings[i] = new MpMapping();
		m_value = new float[MP_BRUSH_SETTINGS_COUNT];
		m_inputs = new float[MP_INPUT_COUNT];
		m_states = new float[MP_STATE_COUNT];
		m_rand = new MpRand();
		m_dirty = DibRect.create();
		m_rcdab = DibRect.create();
		m_color = new MpTool.mp_color();
		m_sample = new MpTool.mp_rgba();
	}

	public void dispose() {
		if (m_settings != null) {
			for (MpMapping m : m_settings)
				m.dispose();
		}
		m_settings = null;
	}

	public void set_base_value(int id, float value) {
		m_settings[id].base_value = value;
	}

	public void set_mapping_n(int id, int input, int n) {
		m_settings[id].set_n(input, n);
	}

	public void set_mapping_point(int id, int input, int index, float x, float y) {
		m_settings[id].set_point(input, index, x, y);
	}

	/**
	 * Copies the dirty rectangle of the dabs laid since the last call into rc (cleared when there
	 * were none) and starts a new one. True when something was drawn.
	 */
	public boolean dirtyrc_get(DibRect rc) {
		boolean b = !m_dirty.isZero();
		if (rc != null) {
			if (b)
				rc.make(m_dirty);
			else
				rc.make();
		}
		m_dirty.make();
		return b;
	}

	/** Starts a stroke at (x, y): the state is cleared and nothing is drawn. */
	public void stroke_reset(int x, int y, float pressure) {
		if (m_settings == null)
			return;
		Arrays.fill(m_states, 0);
		m_states[MP_STATE_X] = m_states[MP_STATE_ACTUAL_X] = x;
		m_states[MP_STATE_Y] = m_states[MP_STATE_ACTUAL_Y] = y;
		m_states[MP_STATE_PRESSURE] = MpTool.mp_clamp(pressure, 0, 1);
		m_states[MP_STATE_DECLINATION] = 90;
		m_bsmudge = false;
		m_dirty.make();
		evaluate();
	}

	/**
	 * Moves the brush to (x, y) with the given pressure, tilt (-1..1, 0 upright) and elapsed time
	 * (0 or less: a fixed short step), laying the dabs due on the way.
	 */
	public void stroke_to(MpSurface surface, int x, int y, float pressure, int xtilt, int ytilt,
			float dtime) {
		if (m_settings == null || surface == null)
			return;
		float[] s = m_states;
		if (dtime <= 0)
			dtime = DEFAULT_DTIME;
		pressure = MpTool.mp_clamp(pressure, 0, 1);

		float fx = x, fy = y;
		// tracking noise: the input point jitters by a gaussian amount in basic radii
		float noise = baseRadius() * m_value[MP_BRUSH_TRACKING_NOISE];
		if (noise > 0.001f) {
			fx += m_rand.rand_gauss() * noise;
			fy += m_rand.rand_gauss() * noise;
		}
		// slow tracking: the brush lags behind the input point
		float fac = 1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_SLOW_TRACKING], 100 * dtime);
		fx = s[MP_STATE_X] + (fx - s[MP_STATE_X]) * fac;
		fy = s[MP_STATE_Y] + (fy - s[MP_STATE_Y]) * fac;

		// MP_STATE_DIST holds the part of the next dab's spacing already travelled
		float travelled = s[MP_STATE_DIST];
		float todo = countDabs(fx - s[MP_STATE_X], fy - s[MP_STATE_Y], dtime);
		int n = 0;
		while (travelled + todo >= 1 && n++ < MAXDABS) {
			float frac = (1 - travelled) / todo;
			float step = dtime * frac;
			update(s[MP_STATE_X] + (fx - s[MP_STATE_X]) * frac, s[MP_STATE_Y] + (fy - s[MP_STATE_Y]) * frac,
					s[MP_STATE_PRESSURE] + (pressure - s[MP_STATE_PRESSURE]) * frac, xtilt, ytilt, step);
			dab(surface);
			dtime -= step;
			travelled = 0;
			todo = countDabs(fx - s[MP_STATE_X], fy - s[MP_STATE_Y], dtime);
		}
		update(fx, fy, pressure, xtilt, ytilt, dtime);
		s[MP_STATE_DIST] = (n > MAXDABS) ? 0 : travelled + todo;
	}

	private float baseRadius() {
		return MpTool.mp_clamp(MpTool.mp_expf(m_settings[MP_BRUSH_RADIUS_LOGARITHMIC].base_value), 0.2f, 1000);
	}

	/** Dabs due for a move of (dx, dy) taking dt: by distance in actual and basic radii, and by time. */
	private float countDabs(float dx, float dy, float dt) {
		float dist = MpTool.mp_hypotf(dx, dy);
		float r = Math.max(m_states[MP_STATE_ACTUAL_RADIUS], 0.5f);
		float br = Math.max(baseRadius(), 0.5f);
		return dist / r * m_value[MP_BRUSH_DABS_PER_ACTUAL_RADIUS]
				+ dist / br * m_value[MP_BRUSH_DABS_PER_BASIC_RADIUS]
				+ Math.max(dt, 0) * m_value[MP_BRUSH_DABS_PER_SECOND];
	}

	/** Moves the state to (x, y) over dt seconds and re-evaluates the settings. */
	private void update(float x, float y, float pressure, int xtilt, int ytilt, float dt) {
		float[] s = m_states;
		dt = Math.max(dt, 0.0001f);
		float br = baseRadius();
		float dx = x - s[MP_STATE_X];
		float dy = y - s[MP_STATE_Y];
		s[MP_STATE_X] = x;
		s[MP_STATE_Y] = y;
		s[MP_STATE_PRESSURE] = MpTool.mp_clamp(pressure, 0, 1);

		// speed in basic radii per second, smoothed by the slowness settings
		float ndx = dx / dt / br, ndy = dy / dt / br;
		float speed = MpTool.mp_hypotf(ndx, ndy);
		s[MP_STATE_NORM_SPEED1_SLOW] += (speed - s[MP_STATE_NORM_SPEED1_SLOW])
				* (1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_SPEED1_SLOWNESS], dt));
		s[MP_STATE_NORM_SPEED2_SLOW] += (speed - s[MP_STATE_NORM_SPEED2_SLOW])
				* (1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_SPEED2_SLOWNESS], dt));
		float fac = 1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_OFFSET_BY_SPEED_SLOWNESS], dt);
		s[MP_STATE_NORM_DX_SLOW] += (ndx - s[MP_STATE_NORM_DX_SLOW]) * fac;
		s[MP_STATE_NORM_DY_SLOW] += (ndy - s[MP_STATE_NORM_DY_SLOW]) * fac;

		// direction without sign (0..180), smoothed along the path
		float dist = MpTool.mp_hypotf(dx, dy) / br;
		if (dx * s[MP_STATE_DIRECTION_DX] + dy * s[MP_STATE_DIRECTION_DY] < 0) {
			dx = -dx;
			dy = -dy;
		}
		fac = 1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_DIRECTION_FILTER], dist);
		s[MP_STATE_DIRECTION_DX] += (dx - s[MP_STATE_DIRECTION_DX]) * fac;
		s[MP_STATE_DIRECTION_DY] += (dy - s[MP_STATE_DIRECTION_DY]) * fac;

		// stroke: runs 0..1 over exp(stroke_duration_logarithmic) basic radii while the pressure
		// stays above stroke_threshold; it restarts after stroke_holdtime more, or holds at 1 from
		// a holdtime of 10
		float threshold = m_value[MP_BRUSH_STROKE_THRESHOLD];
		if (s[MP_STATE_STROKE_STARTED] == 0) {
			if (s[MP_STATE_PRESSURE] > threshold + 0.0001f) {
				s[MP_STATE_STROKE_STARTED] = 1;
				s[MP_STATE_STROKE] = 0;
			}
		} else if (s[MP_STATE_PRESSURE] <= threshold * 0.9f + 0.0001f) {
			s[MP_STATE_STROKE_STARTED] = 0;
		}
		if (s[MP_STATE_STROKE_STARTED] != 0) {
			s[MP_STATE_STROKE] += dist / MpTool.mp_expf(m_value[MP_BRUSH_STROKE_DURATION_LOGARITHMIC]);
			float hold = m_value[MP_BRUSH_STROKE_HOLDTIME];
			if (hold < 9.9f && s[MP_STATE_STROKE] > 1 + hold)
				s[MP_STATE_STROKE] = 0;
		}

		// tilt: declination 90 is upright
		float t = Math.min(MpTool.mp_hypotf(xtilt, ytilt), 1);
		s[MP_STATE_DECLINATION] = 90 - 90 * t;
		s[MP_STATE_ASCENSION] = (t == 0) ? 0 : (float) Math.toDegrees(Math.atan2(-xtilt, ytilt));

		s[MP_STATE_CUSTOM_INPUT] += (m_value[MP_BRUSH_CUSTOM_INPUT] - s[MP_STATE_CUSTOM_INPUT])
				* (1 - MpTool.mp_exp_decay(m_value[MP_BRUSH_CUSTOM_INPUT_SLOWNESS], dt));

		evaluate();
	}

	/** Inputs from the state, then every setting and the values derived from them. */
	private void evaluate() {
		float[] s = m_states;
		float[] in = m_inputs;
		in[MP_INPUT_PRESSURE] = s[MP_STATE_PRESSURE];
		// speed inputs grow with the log of the speed; a larger gamma makes them grow later
		float g1 = MpTool.mp_expf(m_value[MP_BRUSH_SPEED1_GAMMA]);
		float g2 = MpTool.mp_expf(m_value[MP_BRUSH_SPEED2_GAMMA]);
		in[MP_INPUT_SPEED1] = (float) (Math.log(g1 + s[MP_STATE_NORM_SPEED1_SLOW]) - Math.log(g1));
		in[MP_INPUT_SPEED2] = (float) (Math.log(g2 + s[MP_STATE_NORM_SPEED2_SLOW]) - Math.log(g2));
		in[MP_INPUT_RANDOM] = m_rand.rand_float();
		in[MP_INPUT_STROKE] = Math.min(s[MP_STATE_STROKE], 1);
		float dir = (float) Math.toDegrees(Math.atan2(s[MP_STATE_DIRECTION_DY], s[MP_STATE_DIRECTION_DX]));
		in[MP_INPUT_DIRECTION] = MpTool.mp_fmodf(dir + 360, 180);
		in[MP_INPUT_TILT_DECLINATION] = s[MP_STATE_DECLINATION];
		in[MP_INPUT_TILT_ASCENSION] = s[MP_STATE_ASCENSION];
		in[MP_INPUT_CUSTOM] = s[MP_STATE_CUSTOM_INPUT];

		for (int i = 0; i < MP_BRUSH_SETTINGS_COUNT; i++)
			m_value[i] = m_settings[i].calculate(in);

		s[MP_STATE_ACTUAL_RADIUS] = MpTool.mp_clamp(MpTool.mp_expf(m_value[MP_BRUSH_RADIUS_LOGARITHMIC]), 0.2f, 1000);
		s[MP_STATE_ACTUAL_ELLIPTICAL_DAB_RATIO] = m_value[MP_BRUSH_ELLIPTICAL_DAB_RATIO];
		s[MP_STATE_ACTUAL_ELLIPTICAL_DAB_ANGLE] = m_value[MP_BRUSH_ELLIPTICAL_DAB_ANGLE];
	}

	/** Lays one dab at the current state. */
	private void dab(MpSurface surface) {
		float[] s = m_states;
		float[] v = m_value;

		float opaque = MpTool.mp_clamp(v[MP_BRUSH_OPAQUE] * v[MP_BRUSH_OPAQUE_MULTIPLY], 0, 1);
		// Dabs overlap, about 2 * dabs-per-radius of them on a pixel of the line. Linearize aims the
		// single dab's alpha so that the pile reaches the set opacity.
		float lin = v[MP_BRUSH_OPAQUE_LINEARIZE];
		if (lin != 0) {
			float per = Math.max(1, 2 * (v[MP_BRUSH_DABS_PER_ACTUAL_RADIUS] + v[MP_BRUSH_DABS_PER_BASIC_RADIUS]));
			float single = 1 - MpTool.mp_powf(1 - opaque, 1 / per);
			opaque = MpTool.mp_clamp(single * lin + opaque * (1 - lin), 0, 1);
		}
		if (opaque <= 0)
			return;

		float fac = 1 - MpTool.mp_exp_decay(v[MP_BRUSH_SLOW_TRACKING_PER_DAB], 1);
		s[MP_STATE_ACTUAL_X] += (s[MP_STATE_X] - s[MP_STATE_ACTUAL_X]) * fac;
		s[MP_STATE_ACTUAL_Y] += (s[MP_STATE_Y] - s[MP_STATE_ACTUAL_Y]) * fac;
		float br = baseRadius();
		float px = s[MP_STATE_ACTUAL_X];
		float py = s[MP_STATE_ACTUAL_Y];
		// offset by speed: where the brush would be a tenth of a second on, times the setting
		px += s[MP_STATE_NORM_DX_SLOW] * 0.1f * v[MP_BRUSH_OFFSET_BY_SPEED] * br;
		py += s[MP_STATE_NORM_DY_SLOW] * 0.1f * v[MP_BRUSH_OFFSET_BY_SPEED] * br;
		if (v[MP_BRUSH_OFFSET_BY_RANDOM] != 0) {
			px += m_rand.rand_gauss() * v[MP_BRUSH_OFFSET_BY_RANDOM] * br;
			py += m_rand.rand_gauss() * v[MP_BRUSH_OFFSET_BY_RANDOM] * br;
		}
		float radius = s[MP_STATE_ACTUAL_RADIUS];
		if (v[MP_BRUSH_RADIUS_BY_RANDOM] != 0) {
			radius = MpTool.mp_expf((float) Math.log(radius) + m_rand.rand_gauss() * v[MP_BRUSH_RADIUS_BY_RANDOM]);
			radius = MpTool.mp_clamp(radius, 0.2f, 1000);
		}

		// colour: HSV base shifted by the change_color settings, lightness and HSL saturation via HSL
		MpTool.mp_color c = m_color;
		c.make(v[MP_BRUSH_COLOR_H] + v[MP_BRUSH_CHANGE_COLOR_H],
				v[MP_BRUSH_COLOR_S] + v[MP_BRUSH_CHANGE_COLOR_HSV_S],
				v[MP_BRUSH_COLOR_V] + v[MP_BRUSH_CHANGE_COLOR_V]);
		MpTool.mp_hsv_to_rgb(c);
		if (v[MP_BRUSH_CHANGE_COLOR_L] != 0 || v[MP_BRUSH_CHANGE_COLOR_HSL_S] != 0) {
			MpTool.mp_rgb_to_hsl(c);
			c.c1 = MpTool.mp_clamp(c.c1 + v[MP_BRUSH_CHANGE_COLOR_HSL_S], 0, 1);
			c.c2 = MpTool.mp_clamp(c.c2 + v[MP_BRUSH_CHANGE_COLOR_L], 0, 1);
			MpTool.mp_hsl_to_rgb(c);
		}
		float r = c.c0, g = c.c1, b = c.c2;

		// smudge: paint picked up from the layer is carried along, fading by smudge_length per dab,
		// and mixed in where it has coverage
		float smudge = MpTool.mp_clamp(v[MP_BRUSH_SMUDGE], 0, 1);
		if (smudge > 0.01f) {
			float sr = radius * MpTool.mp_expf(v[MP_BRUSH_SMUDGE_RADIUS_LOG]);
			if (surface.getColor(m_rand, px, py, sr, m_sample)) {
				float keep = m_bsmudge ? MpTool.mp_clamp(v[MP_BRUSH_SMUDGE_LENGTH], 0, 1) : 0;
				s[MP_STATE_SMUDGE_RA] = s[MP_STATE_SMUDGE_RA] * keep + m_sample.r * (1 - keep);
				s[MP_STATE_SMUDGE_GA] = s[MP_STATE_SMUDGE_GA] * keep + m_sample.g * (1 - keep);
				s[MP_STATE_SMUDGE_BA] = s[MP_STATE_SMUDGE_BA] * keep + m_sample.b * (1 - keep);
				s[MP_STATE_SMUDGE_A] = s[MP_STATE_SMUDGE_A] * keep + m_sample.a * (1 - keep);
				m_bsmudge = true;
			}
			float k = smudge * s[MP_STATE_SMUDGE_A];
			r = r * (1 - k) + s[MP_STATE_SMUDGE_RA] * k;
			g = g * (1 - k) + s[MP_STATE_SMUDGE_GA] * k;
			b = b * (1 - k) + s[MP_STATE_SMUDGE_BA] * k;
		}

		boolean rubber = surface.isRubber();
		if (v[MP_BRUSH_ERASER] > 0.5f)
			surface.setRubber(true);
		boolean bdraw = surface.drawDab(m_rand, px, py, radius, r, g, b, opaque, v[MP_BRUSH_HARDNESS], 1.0f,
				s[MP_STATE_ACTUAL_ELLIPTICAL_DAB_RATIO], s[MP_STATE_ACTUAL_ELLIPTICAL_DAB_ANGLE], m_rcdab);
		surface.setRubber(rubber);
		if (bdraw && !m_rcdab.isZero())
			DibRect.doUnion(m_dirty, m_rcdab);
	}
}
