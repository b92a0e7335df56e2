/*
 * Drives one brush stroke engine: a shared MpBrush, one MpEngineSetting per brush setting that
 * mirrors its values into that brush, and an MpSurface that the brush paints onto. init must run
 * first, because every import and do* call returns early until it does. A typical sequence is
 * doStart to load a brush file by name, doPrepare to set colour, opacity, radius, textures and
 * kind, then doDown, repeated doMove and doUp for each stroke. Colour is stored as three HSV
 * settings and converted through a reused scratch colour.
 */
package com.sylelix.drawing.paint.common.dib;

public class MpEngine {

	public PenEngine engine;

	private MpBrush brush;
	private MpEngineSetting[] settings;

	private MpSurface surface;

	/**
	 * Set by doDown and cleared by doUp; doMove draws only while it is true.
	 */
	boolean bpress; // 按下状态

	/**
	 * Set only by init and cleared by reset, so dispose returns the engine to the unusable state.
	 */
	private boolean binuse;

	/**
	 * Scratch colour reused by getColor and setColor; it holds RGB or HSV depending on the step.
	 */
	MpTool.mp_color color_buf;

	public MpEngine(PenEngine engine) {

		this.engine = engine;

		reset();

	}

	public void dispose() {
		clear();

	}

	private void reset() {

		brush = null;
		// Allocates an empty settings array and leaves surface and brush null, so the colour,
		// texture and kind setters need init to have run first.
		settings = new MpEngineSetting[MpSettings.MP_BRUSH_SETTINGS_COUNT];
		surface = null;
		bpress = false;
		binuse = false;
		color_buf = new MpTool.mp_color();

	}

	private void clear() {

		if (surface != null) {

			surface.dispose();

			surface = null;

		}

		for (int i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++) {

			if (settings[i] != null) {

				settings[i].dispose();

				settings[i] = null;
			}

		}

		if (brush != null) {

			brush.dispose();

			brush = null;
		}

		reset();
	}

	private boolean isValid() {
		return binuse;
	}

	// 按名称查找setting，如无，则返回null
	private MpEngineSetting settingByName(String name) {

		for (int i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++) {

			if (MpTool.mp_str_issame(MpSettings.settings_list[i].name, name))
				return settings[i];

		}

		return null;
	}

	private MpEngineSetting settingByIndex(int index) {

		return settings[index];

	}

	public void getColorHSV(MpTool.mp_color color) {

		float c0, c1, c2;

		c0 = settings[MpSettings.MP_BRUSH_COLOR_H]
				.get_base_value();

		c1 = settings[MpSettings.MP_BRUSH_COLOR_S]
				.get_base_value();

		c2 = settings[MpSettings.MP_BRUSH_COLOR_V]
				.get_base_value();

		color.c0 = c0;

		color.c1 = c1;

		color.c2 = c2;

	}

	public void setColorHSV(MpTool.mp_color color) {

		float c0, c1, c2;

		c0 = color.c0;
		c1 = color.c1;
		c2 = color.c2;

		settings[MpSettings.MP_BRUSH_COLOR_H]
				.set_base_value(c0);

		settings[MpSettings.MP_BRUSH_COLOR_S]
				.set_base_value(c1);

		settings[MpSettings.MP_BRUSH_COLOR_V]
				.set_base_value(c2);
	}

	// 初始化，用于为settings分配内容空间，设定默认值等
	public boolean init() {

		reset();

		MpSettings.INIT_ENV();

		int i;

		for (i = 0; i < MpSettings.MP_INPUT_COUNT; i++)
			MpSettings.inputs_list[i].index = i;

		for (i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++)
			MpSettings.settings_list[i].index = i;

		brush = new MpBrush();

		for (i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++) {

			MpSettings.mp_settingsone item = MpSettings.settings_list[i];

			settings[i] = new MpEngineSetting(item, brush);

		}

		surface = new MpSurface();

		binuse = true;
		return true;

	}

	public boolean importBuf(MpBuf buf) {

		if (!isValid())
			return false;

		if (buf == null)
			return false;

		int i;

		// Resets every setting first, so settings absent from the file end at their defaults
		// instead of the previous brush's values.
		for (i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++)

			settings[i].restore_defaults();

		int c;

		// Each non-blank line not starting with # is read as "name rest", split at the first
		// space. Only names found in settings_list are loaded and counted in c, so the import
		// succeeds only if at least one line was recognised.
		for (c = 0;; /**/) {

			String one = buf.readLine();

			if (one == null)
				break;

			one = MpTool.mp_str_trim(one);

			if (MpTool.mp_str_isnull(one))
				continue;

			if (one.charAt(0) == '#')
				continue;

			// Lines without a space carry no value and are skipped.
			int k = one.indexOf(' ');
			if (k < 0) {

				// 无需处理

			} else {

				String name = one.substring(0, k);

				String value = one.substring(k + 1);

				name = MpTool.mp_str_trim(name);

				value = MpTool.mp_str_trim(value);

				for (i = 0; i < MpSettings.MP_BRUSH_SETTINGS_COUNT; i++) {

					if (MpTool.mp_str_issame(name,
							MpSettings.settings_list[i].name)) {

						settings[i].load_from_string(value);

						break;

					}

				}

				if (i == MpSettings.MP_BRUSH_SETTINGS_COUNT) {

					// 暂无需处理

				} else {

					c++;

				}

			}

		}

		if (c > 0)
			return true;

		return false;

	}

	public boolean importBytes(byte[] buf) {

		if (!isValid())
			return false;

		MpBuf mpbuf = new MpBuf();

		boolean ret = mpbuf.importBytes(buf);

		if (ret)
			ret = importBuf(mpbuf);

		mpbuf.dispose();

		return ret;

	}

	public boolean importAssets(String filename) {

		if (!isValid())
			return false;

		MpBuf buf = new MpBuf();

		boolean ret = buf.importAssets(filename);

		if (ret)
			ret = importBuf(buf);

		buf.dispose();

		return ret;

	}

	/**
	 * Appends ".myb" and tries that entry in the mp.zzf archive first. If the entry cannot be
	 * extracted, it reads the same name under glib/penpat/mp/ through the asset reader.
	 */
	public boolean importZip(String ff) {

		if (!isValid())
			return false;

		String fn = ff + ".myb";

		// 依次从zip和普通文件读取

		String zzfn = DibEnv.equipPath("glib/penpat/mp.zzf");

		String pfn = DibEnv.equipPath("glib/penpat/mp/" + fn);

		byte[] bb = DibZip.doExtract(zzfn, fn); // 从zip进行读取

		if (bb != null)

			return importBytes(bb);

		else
			// 从assets目录读取
			return importAssets(pfn);

	}

	/**
	 * Converts the stored HSV to RGB fractions in place, then scales by 255 with truncation; a
	 * channel of 0.5 becomes 127.
	 */
	public void getColor(DibColor dc) {

		getColorHSV(color_buf);
		MpTool.mp_hsv_to_rgb(color_buf);

		dc.r = (int) (color_buf.c0 * 0xff);
		dc.g = (int) (color_buf.c1 * 0xff);
		dc.b = (int) (color_buf.c2 * 0xff);

	}

	/**
	 * The surface receives the RGB fractions directly, for example r=255 gives 1.0. The same
	 * buffer is then converted in place to HSV and stored in the three colour settings.
	 */
	public void setColor(int r, int g, int b) {

		color_buf.c0 = r / 255.0f;
		color_buf.c1 = g / 255.0f;
		color_buf.c2 = b / 255.0f;

		surface.setColor(color_buf.c0, color_buf.c1, color_buf.c2);

		MpTool.mp_rgb_to_hsv(color_buf);

		setColorHSV(color_buf);

	}

	public float getAlpha() {

		return settings[MpSettings.MP_BRUSH_OPAQUE]
				.get_base_value();

	}

	public void setAlpha(float alpha) {
		alpha = MpTool.mp_clamp(alpha, 0.0f, 1.0f);
		settings[MpSettings.MP_BRUSH_OPAQUE]
				.set_base_value(alpha);
	}

	// 初始半径，以像素为单位
	public float getRadius() {

		// 由于半径为log(r)形式存储，故读取时需要按指数还原
		return (float) Math.exp(settings[MpSettings.MP_BRUSH_RADIUS_LOGARITHMIC]
				.get_base_value());
	}

	/**
	 * Stores the natural log of the radius: radius 1 stores 0, and getRadius restores 1 through
	 * exp.
	 */
	public void setRadius(float radius) {

		// 由于半径为log(r)形式存储，故设置时需要按对数转化

		settings[MpSettings.MP_BRUSH_RADIUS_LOGARITHMIC]
				.set_base_value((float) Math.log(radius));

	}

	public void setTexRgb(DibMemory tex) {

		surface.setTexRgb(tex);

	}

	public void setTexGray(DibMemory tex) {
		surface.setTexGray(tex);

	}

	public boolean isRubber() {
		return surface.isRubber();
	}

	public void setRubber(boolean b) {
		surface.setRubber(b);
	}

	public int getKind() {
		return surface.getKind();
	}

	public void setKind(int kind) {
		surface.setKind(kind);
	}

	/////////////////////////////////////////////////////////////////////////

	public boolean doStart(String fname) // 开始使用某个笔刷
	{
		if (!isValid())
			return false;

		if (!importZip(fname))
			return false;

		return true;
	}

	public void doPrepare(int r, int g, int b, float alpha, float radius,
			DibMemory tex, DibMemory tex2, int kind) { // 准备，设定相关特性

		if (!isValid())
			return;

		setColor(r, g, b);
		setAlpha(alpha);

		setRadius(radius);

		setTexRgb(tex);
		setTexGray(tex2);

		setKind(kind);

	}

	/**
	 * Only starts a new stroke at the point with the given pressure; nothing is painted until
	 * doMove.
	 */
	public boolean doDown(LayerPtr layer, int x, int y, float rate // 按下
	) {

		if (!isValid())
			return false;

		bpress = true;

		brush.stroke_reset(x, y, rate);

		return true;
	}

	/**
	 * Re-attaches the layer, with the engine's current flip, and the clip region on every move
	 * before stroking to the point. rc receives the brush's dirty rectangle mapped through the
	 * flip, and the method returns false when nothing was painted.
	 */
	public boolean doMove(LayerPtr layer, int x, int y, float rate, float dtime,
			DibRgn rgn, DibRect rc // 移动，有区域跟随
	) {

		if (!isValid())
			return false;

		if (layer == null)
			return false;

		// 未压下
		if (!bpress)
			return false;

		int flip = engine.getFlip();

		surface.attachLayer(layer, flip);
		surface.attachRgn(rgn);

		brush.stroke_to(surface, x, y, rate, 0, 0, dtime);

		// 什么也没有画出来
		if (!brush.dirtyrc_get(rc))
			return false;

		PenFlip.getFlipRect(layer, rc, flip);

		return true;
	}

	public boolean doUp() // 弹回
	{

		if (!isValid())
			return false;

		bpress = false;

		return true;
	}

	////////////////////////////////////////////////////

	public static void doZip() {

		DibZip.doCreate("mp.zzf", DibEnv.equipPath("glib/penpat/mp"));

	}

}
