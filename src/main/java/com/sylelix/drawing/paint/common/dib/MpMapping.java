/*
 * Evaluates one setting as a base value plus, for each input that has control points, that input's
 * piecewise-linear curve evaluated at the current input value. inputs_used counts inputs with a
 * nonzero point count, so an unmapped setting returns its base value without looping.
 */
package com.sylelix.drawing.paint.common.dib;

// control points, maximum 8, mapping 9 inputs to a single one output.

public class MpMapping {

	public static class ControlPoints {

		// arrays to store the points
		public float[] xvalues;
		public float[] yvalues;
		public int n; // 数目

		public ControlPoints() {

			xvalues = new float[8];
			yvalues = new float[8];

			n = 0;
		}

	}

	private ControlPoints[] pointsList;
	private int inputs_used;

	public float base_value;

	public MpMapping() {
		pointsList = new ControlPoints[MpSettings.MP_INPUT_COUNT];

		for (int i = 0; i < MpSettings.MP_INPUT_COUNT; i++)
			pointsList[i] = new ControlPoints();

		inputs_used = 0;
		base_value = 0.0f;
	}

	public void dispose() {

		pointsList = null;
	}

	/**
	 * The count changes only on transitions between zero and nonzero, so repeated calls do not
	 * double count.
	 */
	public void set_n(int input, int n) {

		if (n != 0 && pointsList[input].n == 0)
			inputs_used++;

		if (n == 0 && pointsList[input].n != 0)
			inputs_used--;

		pointsList[input].n = n;

	}

	public void set_point(int input, int index, // 取值范围0-7
			float x, float y) // 数理约束应把握好，否则，最终结果可能产生误差

	{

		pointsList[input].xvalues[index] = x;
		pointsList[input].yvalues[index] = y;

	}

	public boolean is_constant() // 是否为无参数状态
	{
		return inputs_used == 0;
	}

	public float calculate(float[] inputsRef) // 根据inputsRef的数值，计算得到一个结果

	{

		float result = base_value;

		// 为无参数模式
		if (inputs_used == 0)
			return result;

		for (int i = 0; i < MpSettings.MP_INPUT_COUNT; i++) {

			if (pointsList[i].n == 0)
				continue;

			// 索引的最大值为7，即数组的最大个数为8

			float input_val = inputsRef[i];

			float x = pointsList[i].xvalues[0];
			float y = pointsList[i].yvalues[0];
			float xx = pointsList[i].xvalues[1];
			float yy = pointsList[i].yvalues[1];

			int j = 2;

			// Walks segments until the input falls inside one; inputs outside the curve
			// extrapolate along the first or last segment. With points (0,0), (1,1), (2,4) and
			// input 1.5, the segment becomes (1,1)-(2,4), and the result is (0.5·1+0.5·4)/1 = 2.5.
			while (j < pointsList[i].n && input_val > xx) {

				x = xx;
				y = yy;

				xx = pointsList[i].xvalues[j];
				yy = pointsList[i].yvalues[j];

				j++;

			}

			float res;

			// A vertical segment yields y rather than dividing by zero.
			if (x != xx)
				res = ((xx - input_val) * y + (input_val - x) * yy)
						/ (xx - x);
			else
				res = y;

			result += res;

		}

		return result;
	}

}
