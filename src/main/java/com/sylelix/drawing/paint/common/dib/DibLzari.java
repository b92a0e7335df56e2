package com.sylelix.drawing.paint.common.dib;

import java.util.Arrays;

/**
 * Lossless LZ77-style coder for layer pixels and undo backups (see DibOs.readDib/writeDib).
 * <br>Layout: the original length as a little-endian int, then groups of up to 8 items, each group
 * led by a flag byte whose bit i (low bit first) tells item i: 0 is one literal byte, 1 is a match
 * of a 2-byte little-endian (distance - 1), distance 1..65536, and a varint (length - 3), 7 bits per
 * byte, high bit set on all but the last. A match may overlap its own output, so a long run of one
 * byte is a single match at distance 1.
 */
public class DibLzari
{
	private static final int MINMATCH = 3;
	private static final int WINDOW = 1 << 16;		// farthest match distance
	private static final int HASHBITS = 16;
	private static final int MAXCHAIN = 16;			// candidates compared per position
	private static final int FULLINSERT = 32;		// longer matches register only their tail

	/** Compresses in; null for null input. */
	public static byte[] compress(byte[] in)
	{
		if (in == null)
			return null;

		int n = in.length;
		Out out = new Out(n / 8 + 64);
		out.putInt(n);

		int[] head = new int[1 << HASHBITS];
		int[] prev = new int[WINDOW];
		Arrays.fill(head, -1);

		int flagpos = -1;
		int flagbit = 8;
		int i = 0;

		while (i < n)
		{
			if (flagbit == 8)
			{
				flagpos = out.len;
				out.put(0);
				flagbit = 0;
			}

			int bestlen = 0;
			int bestdist = 0;

			if (i + MINMATCH <= n)
			{
				int maxlen = n - i;
				int cand = head[hash(in, i)];
				int chain = 0;

				// Candidates come newest first; a stale slot overwritten by a later position ends
				// the walk, as does a distance beyond the window.
				while (cand >= 0 && cand < i && i - cand <= WINDOW && chain++ < MAXCHAIN)
				{
					if (in[cand + bestlen] == in[i + bestlen])
					{
						int len = 0;
						while (len < maxlen && in[cand + len] == in[i + len])
							len++;
						if (len > bestlen)
						{
							bestlen = len;
							bestdist = i - cand;
							if (len == maxlen)
								break;
						}
					}
					int next = prev[cand & (WINDOW - 1)];
					if (next >= cand)
						break;
					cand = next;
				}
			}

			if (bestlen >= MINMATCH)
			{
				out.buf[flagpos] |= (byte)(1 << flagbit);
				int d = bestdist - 1;
				out.put(d & 0xff);
				out.put((d >>> 8) & 0xff);
				int v = bestlen - MINMATCH;
				while (v >= 0x80)
				{
					out.put((v & 0x7f) | 0x80);
					v >>>= 7;
				}
				out.put(v);

				int end = i + bestlen;
				int from = (bestlen <= FULLINSERT) ? i : end - MINMATCH;
				for (int k = from; k < end; k++)
					insert(in, k, n, head, prev);
				i = end;
			}
			else
			{
				out.put(in[i] & 0xff);
				insert(in, i, n, head, prev);
				i++;
			}
			flagbit++;
		}

		return Arrays.copyOf(out.buf, out.len);
	}

	/** Restores into out, which must have the original length; false for damaged or mismatched data. */
	public static boolean uncompress(byte[] in, byte[] out)
	{
		if (in == null || out == null || in.length < 4)
			return false;

		int n = (in[0] & 0xff) | ((in[1] & 0xff) << 8) | ((in[2] & 0xff) << 16) | ((in[3] & 0xff) << 24);
		if (n != out.length)
			return false;

		int p = 4;
		int o = 0;
		int flags = 0;
		int flagbit = 8;

		while (o < n)
		{
			if (flagbit == 8)
			{
				if (p >= in.length)
					return false;
				flags = in[p++] & 0xff;
				flagbit = 0;
			}

			if ((flags & (1 << flagbit)) == 0)
			{
				if (p >= in.length)
					return false;
				out[o++] = in[p++];
			}
			else
			{
				if (p + 2 >= in.length)
					return false;
				int dist = ((in[p] & 0xff) | ((in[p + 1] & 0xff) << 8)) + 1;
				p += 2;
				int v = 0;
				int shift = 0;
				int b;
				do
				{
					if (p >= in.length || shift > 28)
						return false;
					b = in[p++] & 0xff;
					v |= (b & 0x7f) << shift;
					shift += 7;
				}
				while ((b & 0x80) != 0);
				int len = v + MINMATCH;

				if (dist > o || len > n - o)
					return false;
				int s = o - dist;
				for (int k = 0; k < len; k++)
					out[o++] = out[s++];
			}
			flagbit++;
		}

		return true;
	}

	private static int hash(byte[] b, int i)
	{
		int v = ((b[i] & 0xff) << 16) | ((b[i + 1] & 0xff) << 8) | (b[i + 2] & 0xff);
		return (v * 0x9E3779B1) >>> (32 - HASHBITS);
	}

	private static void insert(byte[] b, int i, int n, int[] head, int[] prev)
	{
		if (i + MINMATCH > n)
			return;
		int h = hash(b, i);
		prev[i & (WINDOW - 1)] = head[h];
		head[h] = i;
	}

	/** Growable output buffer. */
	private static class Out
	{
		byte[] buf;
		int len;

		Out(int cap)
		{
			buf = new byte[cap];
			len = 0;
		}

		void put(int v)
		{
			if (len == buf.length)
				buf = Arrays.copyOf(buf, buf.length * 2);
			buf[len++] = (byte)v;
		}

		void putInt(int v)
		{
			put(v & 0xff);
			put((v >>> 8) & 0xff);
			put((v >>> 16) & 0xff);
			put((v >>> 24) & 0xff);
		}
	}
}
