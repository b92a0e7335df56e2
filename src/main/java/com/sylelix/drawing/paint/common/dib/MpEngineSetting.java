/*
 * Keeps one brush setting's state: a base value and, for each input, an optional curve of control
 * points. Every change is mirrored into the shared MpBrush through its base-value and mapping
 * calls, so the brush always matches what this object holds. The constructor copies the setting
 * descriptor and restores defaults. load_from_string replaces everything from a brush-file value
 * text, and save_to_string produces a readable dump.
 */
package com.sylelix.drawing.paint.common.dib;

public class MpEngineSetting {

	private MpBrush brush;

	private MpSettings.mp_settingsone setting;
	private float base_value; // 缺省值

	/**
	 * Per-input copies of the control points; an entry is null when that input has no mapping.
	 */
	private MpTool.mp_point[][] points;
	private int[] pointn; // 0为空，否则为点的数目

	/**
	 * Eight-entry scratch buffer reused while parsing each input's points.
	 */
	private MpTool.mp_point[] points_buf;
	/**
	 * Identity curve from (0,0) to (1,1), used as the default pressure mapping.
	 */
	private MpTool.mp_point[] p2_buf;

	public MpEngineSetting(MpSettings.mp_settingsone setting_two, MpBrush b) {

		brush = b;

		// 注意，这里是值赋值
		setting = new MpSettings.mp_settingsone(setting_two);

		base_value = 0.0f; // 缺省值
		points = new MpTool.mp_point[MpSettings.MP_INPUT_COUNT][];

		pointn = new int[MpSettings.MP_INPUT_COUNT];

		int i;

		for (i = 0; i < MpSettings.MP_INPUT_COUNT; i++) {
			points[i] = null;
			pointn[i] = 0;
		}

		points_buf = new MpTool.mp_point[8];

		for (i = 0; i < points_buf.length; i++)
			points_buf[i] = new MpTool.mp_point();

		p2_buf = new MpTool.mp_point[2];
		p2_buf[0] = new MpTool.mp_point(0.0f, 0.0f);
		p2_buf[1] = new MpTool.mp_point(1.0f, 1.0f);

		// The brush must already be assigned, because the default pressure curve of the
		// opaque-multiply setting is pushed to it here.
		restore_defaults();

	}

	public void dispose() {

		brush = null;

		points = null;
		pointn = null;

		points_buf = null;

		p2_buf = null;

	}

	public void restore_defaults() { // 按照setting的缺省定义恢复

		set_base_value(setting.vdefault);

		for (int i = 0; i < MpSettings.MP_INPUT_COUNT; i++) {
			MpSettings.mp_inputone in = MpSettings.inputs_list[i];

			// Only opaque-multiply gets a default mapping, linear in pressure; every other input
			// of every setting is cleared.
			if (setting.index == MpSettings.MP_BRUSH_OPAQUE_MULTIPLY
					&& in.index == MpSettings.MP_INPUT_PRESSURE)
				set_points(in, p2_buf, 2);
			else
				set_points(in, null, 0);
		}

	}

	////////////////////////////////////////////////////////////////////////////////

	public float get_base_value() { // 取回原始数值

		return base_value;
	}

	public void set_base_value(float f) { // 设定原始数值

		if (base_value == f) // 值未变，无需操作
		return;

		base_value = f;

		brush.set_base_value(setting.index, f);
	}

	public boolean has_only_base_value() { // 当前仅有初始参数，用于简单的CONST模式

		for (int i = 0; i < MpSettings.MP_INPUT_COUNT; i++) {
			MpSettings.mp_inputone in = MpSettings.inputs_list[i];
			if (has_input(in))
				return false;
		}

		return true;

	}

	public boolean has_input(MpSettings.mp_inputone input) // 查看是否有对应的控制点
	{
		return points[input.index] != null;
	}

	/**
	 * Reports true for more than two points, or when either end point is more than 0.001 away from
	 * the input's soft range. Two points at soft_min and soft_max report false.
	 */
	public boolean has_input_nonlinear(MpSettings.mp_inputone input) {
		MpTool.mp_point[] points2 = points[input.index];

		if (points2 == null)
			return false;

		if (pointn[input.index] > 2)
			return true;

		if (Math.abs(points2[0].x - input.soft_min) > 0.001f) // 第一个控制点在软件限度的起始点
			return true;
		if (Math.abs(points2[1].x - input.soft_max) > 0.001f) // 第二个控制点在软件限制的末尾点
			return true;

		return false;
	}

	public void set_points(MpSettings.mp_inputone input, MpTool.mp_point[] pp, int n) {
		int j;

		// Nothing to clear. Otherwise the count is always pushed, so n=0 removes the brush
		// mapping.
		if (points[input.index] == null && pp == null)
			return;

		brush.set_mapping_n(setting.index, input.index, n);

		// 设定映射关系

		for (j = 0; j < n; j++) {

			brush.set_mapping_point(setting.index, input.index, j, pp[j].x,
					pp[j].y);
		}

		// points
		if (points[input.index] != null) {
			points[input.index] = null;
			pointn[input.index] = 0;
		}

		if (pp != null) {
			// Copies the points so that callers such as the parser can reuse their buffer.
			points[input.index] = new MpTool.mp_point[n];
			for (j = 0; j < n; j++)
				points[input.index][j] = new MpTool.mp_point(pp[j].x, pp[j].y);
			pointn[input.index] = n;

		}

	}

	///////////////////////////////////////////////////////////////////////////

	public String save_to_string() // mypaint生成的brush文件的内容
	{
		StringBuilder builder = new StringBuilder();
		int j;

		MpSettings.mp_inputone in;

		MpTool.mp_point[] points2;

		builder.append(String.format("setting%d(name=%s,base_value=%f)\r\n",
				setting.index, setting.name, base_value));

		for (j = 0; j < MpSettings.MP_INPUT_COUNT; j++) {
			points2 = points[j];

			if (points2 == null)
				continue;

			in = MpSettings.inputs_list[j];

			builder.append(String.format("   input%d(%s) ", in.index, in.name));

			int k;
			for (k = 0; k < pointn[j]; k++) {
				builder.append(String.format("%d(%f,%f) ", k, points2[k].x,
						points2[k].y));
			}

			builder.append("\r\n");
		}

		return builder.toString();
	}

	/**
	 * Expects "base|input points|input points...". Points take either the form "(x y), (x y)" or
	 * the form "x y x y". For example, "2.0|name (0 0), (1 0.5)" sets base 2.0 and two points for
	 * the input called name.
	 */
	public boolean load_from_string(String s) {

		String[] list0;

		list0 = MpTool.mp_str_split(s, "\\|");

		// A null split result means nothing could be parsed.
		if (list0 == null)
			return false;

		int j, k, n;
		int i;

		n = list0.length;

		// A non-numeric first field makes parseFloat throw NumberFormatException, which is not
		// caught here.
		set_base_value(Float.parseFloat(list0[0]));

		// 设置设定值
		for (j = 0; j < MpSettings.MP_INPUT_COUNT; j++) {
			// Clears all curves first, so inputs not listed end with no mapping.
			set_points(MpSettings.inputs_list[j], null, 0);
		}

		if (n == 1)
			return true;

		for (i = 1; i < n; i++) {

			s = MpTool.mp_str_trim(list0[i]);

			k = s.indexOf(' ');

			String inputname, pointtext;

			if (k < 0) {
				inputname = s;
				pointtext = ""; // 有些无效项，无需处理
			} else {
				inputname = s.substring(0, k);
				pointtext = s.substring(k + 1);
			}

			inputname = MpTool.mp_str_trim(inputname);
			pointtext = MpTool.mp_str_trim(pointtext);

			MpSettings.mp_inputone in = null;

			for (j = 0; j < MpSettings.MP_INPUT_COUNT; j++) {
				in = MpSettings.inputs_list[j];
				if (MpTool.mp_str_issame(in.name, inputname)) {
					break;
				}
			}

			// Unknown input names are skipped.
			if (j >= MpSettings.MP_INPUT_COUNT)
				continue;

			// 正常，字符串处理到此结束

			int kk;

			for (kk = 0; kk < points_buf.length; kk++) {
				points_buf[kk].x = 0.0f;
				points_buf[kk].y = 0.0f;
			}

			String[] rawList;
			rawList = MpTool.mp_str_split(pointtext, ",");

			int pointCount = 0;

			if (rawList != null)
				pointCount = rawList.length;

			// The format is chosen by whether splitting on commas gives more than one piece.
			if (pointCount > 1) {

				kk = 0;

				for (int cnt = 0; cnt < rawList.length; cnt++) {
					
					rawList[cnt] = MpTool.mp_str_trim(rawList[cnt]);

					int k1 = rawList[cnt].indexOf('(');
					int k2 = rawList[cnt].indexOf(')');

					if (k1 >= 0 && k2 >= 0) {

						String[] ss = MpTool.mp_str_split(
								rawList[cnt].substring(k1 + 1, k2), " ");
						
						// Pieces that do not hold exactly two space-separated numbers inside
						// parentheses are ignored.
						if (ss != null && ss.length == 2) {

							points_buf[kk].x = Float.parseFloat(ss[0]);
							points_buf[kk].y = Float.parseFloat(ss[1]);
							kk++;

						}
					}

				}

				set_points(in, points_buf, kk);

				// end style of "(?,?),(?,?),..."

			} else {

				// start style of "? ? ? ?"

				rawList = MpTool.mp_str_split(pointtext, " ");

				pointCount = 0;

				if (rawList != null)
					pointCount = rawList.length;

				if (pointCount > 1) {

					kk = 0;

					for (int cnt = 0; cnt < pointCount; cnt++) {
						
						rawList[cnt] = MpTool.mp_str_trim(rawList[cnt]);

						if (cnt % 2 == 0) {

							points_buf[kk].x = Float.parseFloat(rawList[cnt]);

						} else {

							points_buf[kk].y = Float.parseFloat(rawList[cnt]);

							// Pairs that are both zero are not counted. The count is raised to at
							// least 2, taking the zeroed buffer entries for the rest; "0.2 0.3 1
							// 1" gives two points.
							if (points_buf[kk].x != 0.0f
									|| points_buf[kk].y != 0.0f) {
								kk++;
							}
						}
					}

					set_points(in, points_buf, Math.max(kk, 2));

				}

				// end style of "? ? ? ?"

			}

		}

		return true;

	}

}
