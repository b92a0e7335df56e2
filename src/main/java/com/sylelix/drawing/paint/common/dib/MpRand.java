/*
 * Wraps java.util.Random to give non-negative ints, ints in a range, booleans, floats in [0,1) in
 * steps of 0.0001, and approximately normal values built by summing four 15-bit random fields.
 */
package com.sylelix.drawing.paint.common.dib;

import java.util.Random;

public class MpRand {

	private Random random;

	public MpRand() {
		random = new Random();

	}

	public void rand_seed(int k) {

		// A seed of 0 selects the current time.
		if (k == 0)
			random.setSeed(System.currentTimeMillis());
		else
			random.setSeed(k);
	}

	public int rand_int() {

		int k = random.nextInt();

		if (k < 0)
			return -k;

		return k;
	}

	/**
	 * With min 2 and max 5, the result is 2 plus k%3, so it lies from 2 to 4.
	 */
	public int rand_int_between(int min, int max) // 不包括max取值，包括min
	{
		return min + rand_int() % (max - min);

	}

	public boolean rand_boolean() {

		int k = rand_int();

		if (k % 2 == 0)
			return true;

		return false;
	}

	public float rand_float() // 返回一个[0,1)范围的浮点数

	{
		// 精度限制

		int k = rand_int_between(0, 10000);

		return ((float) k) / 10000.0f;
	}

	public float rand_gauss()
	// 产生一个近似0-centered normal distribution值
	{
		// 取4组15位随机值相加，缩放并平移到以0为中心

		int k = rand_int();
		int k2 = rand_int();

		// Takes two 15-bit fields from each int, each from 0 to 32767, so the sum lies between 0
		// and 131068 before scaling and shifting.
		float p = (float) (k & 0x7fff) + 0f + (((k >> 16) & 0x7fff)) + (k2 & 0x7fff) + (((k2 >> 16) & 0x7fff));

		p *= 0.000052859610138610138610138610138610f;
		p -= 3.4641016f;

		return p;

	}

	public float rand_gauss0() // 正负符号随机
	{
		int k = rand_int();
		int k2 = rand_int();

		float p = (float) (k & 0x7fff) + 0f + (((k >> 16) & 0x7fff)) + (k2 & 0x7fff) + (((k2 >> 16) & 0x7fff));

		p *= 0.000052859610138610138610138610138610f;
		p -= 3.4641016f;

		// The sign comes from the parity of k, which also supplied two of the summed fields.
		if (k % 2 == 0)
			p = -p;

		return p;
	}

	public void dipose() {

	}

}
