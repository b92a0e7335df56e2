/*
 * Static float math helpers that keep no state between calls. They compute the product of a
 * row-major matrix's transpose with the matrix itself, a Jacobi eigen-decomposition, square roots
 * and inverse square roots, and a fast table-driven arctangent. The root routines all start from
 * icvFloatRight1's bit-level guess of 1/sqrt and sharpen it with Newton steps t*(1.5 - 0.5*v*t*t),
 * each step adding accuracy.
 */
package com.sylelix.drawing.paint.common.fly;

public class M2CV {
    public static final int _CV_MATH_BLOCK_SIZE = 256;
    public static final int _CV_SQRT_MAGIC = -1100021760;
    public static final float _CV_ATAN_CF0  = (-15.8131895065307617F);
    public static final float _CV_ATAN_CF1 = (61.0941963195800781F);
    public static final float _CV_ATAN_CF2 = (0.0000000000000000F);


    public static class CvSize {
        public int width;
        public int height;
        public CvSize(int w, int h) {
            width = w;
			height = h;
        }
    }

    /**
     * Writes transpose(src)*src, where src is height rows by width columns and dst is width by
     * width (width*width elements). Each column i is copied to temp and dotted in double with
     * columns j >= i to fill the upper triangle, which is then mirrored below.
     */
    public static void icvMulTransposedR_32f(
            float[] src,
            CvSize size,
            float[] dst) {
        int srcStride = size.width;
        int dstStride = size.width;
        float[] temp = new float[size.height];

        for (int i = 0; i < size.height; i++) {
            temp[i] = 0.f;
        }

        for (int i = 0; i < size.width; i++) {
            for (int k = 0; k < size.height; k++) {
                temp[k] = src[k * srcStride + i];
            }

            for (int j = i; j < size.width; j++) {
                double s = 0;
                int k = 0;
                for (int idx = j; k < size.height; k++, idx += srcStride) {
                    s += temp[k] * src[idx];
                }
                dst[i * dstStride + j] = (float) (s);
            }
        }

        for (int i = 1; i < size.width; i++) {
            for (int j = 0; j < i; j++) {
                dst[dstStride * i + j] = dst[dstStride * j + i];
            }
        }
    }

    /**
     * Diagonalises the symmetric n by n matrix A in place with threshold Jacobi rotations that
     * touch only its upper triangle. On return E holds eigenvalues by descending absolute value,
     * the rows of V the matching eigenvectors, and A's diagonal the unsorted eigenvalues.
     */
    public static void icvJacobiEigens_32f(float[] A, float[] V,
            float[] E, int n, float eps) {
        if (A == null || V == null || E == null)
            return;
        if (n <= 0)
            return;

        if (eps < 1.0e-7f)
            eps = (float) (1.0e-7);
        int e1 = 0;
        int v1 = 0;

        double x = 0;
        // Sums squares of the entries below the diagonal and sets V to the identity.
        for (int p = 0; p < n; p++) {
            for (int j = 0; j < p; j++) {
                double pr = A[e1 + j];
                x += pr * pr;
            }
            for (int i = 0; i < n; i++) {
                V[v1 + i] = 0.0f;
            }
            V[v1 + p] = (float) (1.);
            e1 += n;
            v1 += n;
        }

        // Doubling counts both triangles, so x is the off-diagonal norm; y = eps*x/n is the stop
        // level.
        x = Math.sqrt(x + x);
        double y = eps * x / n;

        // Sweeps rotate every entry with magnitude >= limit = x/n until a sweep rotates none, then
        // x becomes limit/n, so the threshold falls by n*n per pass; for n = 1 x is 0 and nothing
        // runs.
        while (x > y) {
            double limit = x / n;
            boolean swap;
            do {
                swap = false;
                e1 = 0;
                v1 = 0;
                for (int p = 0; p < n - 1; p++, e1 += n, v1 += n) {
                    // ind1 is the offset of row q in both A and V
                    int ind1 = n * (p + 1);
                    for (int q = p + 1; q < n; q++, ind1 += n) {
                        float a_pq = A[e1 + q];
                        if (Math.abs(a_pq) < limit)
                            continue;
                        float a_pp = A[e1 + p];
                        float a_qq = A[ind1 + q];

                        double t;
                        double a1 = (a_pp - a_qq) * 0.5;
                        t = -a_pq / Math.sqrt(a_pq * a_pq + a1 * a1);
                        if (a1 < 0)
                            t = -t;

                        // Half-angle step: t first holds sin 2θ, and dividing by sqrt(2*(1+cos
                        // 2θ)) = 2 cos θ leaves t = sin θ, with c = cos θ.
                        t /= Math.sqrt((Math.sqrt(1 - t * t) + 1) * 2);
                        double t2 = t * t;
                        double c = Math.sqrt(1 - t2);
                        double c2 = c * c;

						/* rotate rows and columns p and q */
                        double rt1 = a_pq * 2. * c * t;
                        // The three ranges k < p, p <= k < q and k >= q fetch a_kp and a_kq from
                        // whichever upper-triangle row holds them, rotating rows p and q of V too;
                        // entries at k = p and k = q are overwritten below.
                        int k = 0;
                        int idx = 0;
                        for (; k < p; k++, idx += n) {
                            double a_kp = A[idx + p];
                            double a_kq = A[idx + q];
                            double v_kp = V[v1 + k];
                            double v_kq = V[ind1 + k];

                            A[idx + p] = (float) (a_kp * c - a_kq * t);
                            A[idx + q] = (float) (a_kq * c + a_kp * t);
                            V[v1 + k] = (float) (v_kp * c - v_kq * t);
                            V[ind1 + k] = (float) (v_kq * c + v_kp * t);
                        }
                        for (; k < q; k++, idx += n) {
                            double a_kp = A[e1 + k];
                            double a_kq = A[idx + q];
                            double v_kp = V[v1 + k];
                            double v_kq = V[ind1 + k];

                            A[e1 + k] = (float) (a_kp * c - a_kq * t);
                            A[idx + q] = (float) (a_kq * c + a_kp * t);
                            V[v1 + k] = (float) (v_kp * c - v_kq * t);
                            V[ind1 + k] = (float) (v_kq * c + v_kp * t);
                        }
                        for (; k < n; k++) {
                            double a_kp = A[e1 + k];
                            double a_kq = A[ind1 + k];
                            double v_kp = V[v1 + k];
                            double v_kq = V[ind1 + k];

                            A[e1 + k] = (float) (a_kp * c - a_kq * t);
                            A[ind1 + k] = (float) (a_kq * c + a_kp * t);
                            V[v1 + k] = (float) (v_kp * c - v_kq * t);
                            V[ind1 + k] = (float) (v_kq * c + v_kp * t);
                        }
                        A[e1 + p] = (float) (a_pp * c2 + a_qq * t2 - rt1);
                        A[ind1 + q] = (float) (a_pp * t2 + a_qq * c2 + rt1);
                        A[ind1 + p] = 0.0f;
                        A[e1 + q] = 0.0f;

                        swap = true;
                    }
                }
            } while (swap);
            x = limit / n;
        }
        int E1 = 0;
        int i = 0;
        e1 = 0;
        for (; i < n; i++, E1++, e1 += (n + 1)) {
            E[E1] = A[e1];
        }

        // Selection sort on absolute value, swapping whole V rows with E; E = {1, -3, 2} becomes
        // {-3, 2, 1}.
        for (i = 0; i < n; i++) {
            float maxval = Math.abs(E[i]);
            int k = i;

            for (int j = i + 1; j < n; j++) {
                float val = Math.abs(E[j]);
                if (maxval < val) {
                    maxval = val;
                    k = j;
                }
            }

            if (k != i) {
                float t = E[i];
                E[i] = E[k];
                E[k] = t;
                e1 = i * n;
                v1 = k * n;
                for (int j = 0; j < n; j++) {
                    float tmp = V[e1];
                    V[e1++] = V[v1];
                    V[v1++] = tmp;
                }
            }
        }
    }


    /**
     * Writes sqrt(src[i]) for the first len elements as src[i] times 1/sqrt refined by two Newton
     * steps, the second folded into the final product. Groups of four run unrolled, the loop below
     * handles len % 4; null arrays or negative len write nothing.
     */
    public static void icvbSqrt_32f(float[] src, float[] dst, int len) {

        if (src == null || dst == null) {
            return;
        }
        if (len < 0) {
            return;
        }

        int i = 0;

        for (; i <= len - 4; i += 4) {
            float y0 = src[i];
            float y1 = src[i + 1];
            float y2 = src[i + 2];
            float y3 = src[i + 3];
            float h0 = y0 * 0.5f, h1 = y1 * 0.5f;
            float t0 = icvFloatRight1(y0);
            float t1 = icvFloatRight1(y1);
            t0 = t0 * (1.5f - h0 * t0 * t0);
            t1 = t1 * (1.5f - h1 * t1 * t1);
            float h2 = y2 * 0.5f, h3 = y3 * 0.5f;
            float t2 = icvFloatRight1(y2);
            float t3 = icvFloatRight1(y3);
            t2 = t2 * (1.5f - h2 * t2 * t2);
            t3 = t3 * (1.5f - h3 * t3 * t3);

            dst[i] = t0 * (y0 * (1.5f - h0 * t0 * t0));
            dst[i + 1] = t1 * (y1 * (1.5f - h1 * t1 * t1));
            dst[i + 2] = t2 * (y2 * (1.5f - h2 * t2 * t2));
            dst[i + 3] = t3 * (y3 * (1.5f - h3 * t3 * t3));

        }

        for (; i < len; i++) {
            float y = src[i];
            float h0 = y * 0.5f;
            float t0 = icvFloatRight1(y);
            t0 = t0 * (1.5f - h0 * t0 * t0);
            y = t0 * (y * (1.5f - h0 * t0 * t0));

            dst[i] = y;
        }

    }


    /**
     * Same layout as icvbSqrt_32f, but stores the twice-refined 1/sqrt itself.
     */
    public static void icvbInvSqrt_32f(float[] src, float[] dst, int len) {

        if (src == null || dst == null) {
            return;
        }
        if (len < 0) {
            return;
        }

        int i = 0;

        for (; i <= len - 4; i += 4) {
            float t0, t1, t2, t3;
            float x0 = src[i], x1 = src[i + 1], x2 = src[i + 2], x3 = src[i + 3];
            float h0 = x0 * 0.5f, h1 = x1 * 0.5f;
            float h2 = x2 * 0.5f, h3 = x3 * 0.5f;
            t0 = icvFloatRight1(x0);
            t0 = t0 * (1.5f - h0 * t0 * t0);
            t1 = icvFloatRight1(x1);
            t1 = t1 * (1.5f - h1 * t1 * t1);
            t2 = icvFloatRight1(x2);
            t2 = t2 * (1.5f - h2 * t2 * t2);
            t3 = icvFloatRight1(x3);
            t3 = t3 * (1.5f - h3 * t3 * t3);

            t0 *= (1.5f - h0 * t0 * t0);
            t1 *= (1.5f - h1 * t1 * t1);
            t2 *= (1.5f - h2 * t2 * t2);
            t3 *= (1.5f - h3 * t3 * t3);

            dst[i] = t0;
            dst[i + 1] = t1;
            dst[i + 2] = t2;
            dst[i + 3] = t3;
        }

        for (; i < len; i++) {
            float x = src[i], t;
            float h = x * 0.5f;
            t = icvFloatRight1(x);

            t *= (1.5f - h * t * t);
            t *= (1.5f - h * t * t);

            dst[i] = t;
        }
    }

    /**
     * Three Newton steps, one more than the batch routine.
     */
    public static float cvInvSqrt(float value) {
        float half = value * 0.5f;
        float y = icvFloatRight1(value);

        y *= (1.5f - half * y * y);
        y *= (1.5f - half * y * y);
        y *= (1.5f - half * y * y);
        return y;
    }

    /**
     * Base angles in degrees, indexed by x < 0 (+2), y < 0 (+4) and |y| > |x| (+1).
     */
    public static final float[] icvAtanTab= new float[]{
            0.f, 90.f,   180.f, 90.f,   360.f, 270.f, 180.f, 270.f
    };

    public static final int[] icvAtanSign = new int[] {
            0,  Integer.MIN_VALUE, Integer.MIN_VALUE, 0, Integer.MIN_VALUE,
            0, 0, Integer.MIN_VALUE
    };

    /**
     * Approximates atan2(y, x) in degrees from the integer parts, so 0.9 counts as 0. The smaller
     * magnitude over the larger goes through a polynomial and the octant's base angle is added; y
     * = 1, x = 1 gives CF0 + CF1, about 45.28, and both zero give 0.
     */
    public static float icvFastArctan32f(float y, float x) {
        int ix = (int) x;
        int iy = (int) y;
        int tabIdx = ((ix < 0) ? 2 : 0) + ((iy < 0) ? 4 : 0);

        int ax = Math.abs(ix), ay = Math.abs(iy);
        int mask = (ay <= ax) ? 0 : -1;
        // The first factor is 0 only when both magnitudes are 0, forcing index 0.
        int tabIdx2 = (((ay == 0) ? 0 : -1) | ((ax == 0) ? 0 : -1)) & (tabIdx - mask);

        // XOR swap under mask leaves t2 the smaller magnitude and t3 the larger.
        int t1 = ax ^ (ay & mask);
        int t2 = ay ^ (t1 & mask);
        int t3 = t1 ^ (t2 & mask);

        // A zero divisor is raised to 1; the sign entry negates the ratio.
        double a = (float) (icvAtanSign[tabIdx2] == 0 ? t2 : -t2) / Math.max(t3, 1);
        return (float) ((Math.abs(a) * _CV_ATAN_CF0 + _CV_ATAN_CF1) * a + icvAtanTab[tabIdx2]);
    }


    /**
     * Returns an initial estimate of 1/sqrt(v), built from the bit pattern of v and
     * _CV_SQRT_MAGIC.
     */
    public static float icvFloatRight1(float v) {
        // The unsigned shift clears the sign bit, so the guess is never negative.
        int temp = (_CV_SQRT_MAGIC - Float.floatToRawIntBits(v)) >>> 1;
        return Float.intBitsToFloat(temp);
    }
}
