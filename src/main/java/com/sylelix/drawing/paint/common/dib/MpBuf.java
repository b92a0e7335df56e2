/*
 * Holds a whole text, loaded from a byte array or an asset file, and hands it out one line at a
 * time through a read cursor. Each import replaces the text, rewinds the cursor to 0, and decodes
 * the bytes with the platform default charset. readLine returns null once the cursor reaches the
 * end, or when nothing is loaded.
 */
package com.sylelix.drawing.paint.common.dib;

public class MpBuf {
	private String m_str;
	private int m_pos;

	public MpBuf() {
		reset();
	}

	public void dispose() {
		clear();
	}

	private void reset() {
		m_str = null;
		m_pos = 0;
	}

	private void clear() {
		reset();
	}

	private boolean isValid() {
		return m_str != null;
	}

	public int getLen() {
		return (m_str == null) ? 0 : m_str.length();
	}

	public String getStr() {
		return m_str;
	}

	public boolean isEof() {
		int len = getLen();

		if (len == 0)
			return true;
		return (m_pos >= len);
	}

	public String readLine() {

		if (isEof()) {

			return null;

		}

		int k = m_str.indexOf("\r", m_pos);

		int n = m_str.indexOf("\n", m_pos);

		// Picks whichever terminator comes first. For "a\r\nb", k is 1, and the \r\n pair at k is
		// consumed as one terminator, so the next call returns "b" and the call after that returns
		// null.
		if (k < 0 || (n >= 0 && n < k))
			k = n;

		int kl = 1;

		if (k >= 0 && m_str.startsWith("\r\n", k)) {

			kl = 2;

		}

		String sz;

		if (k < 0) {

			sz = m_str.substring(m_pos);

			m_pos = getLen();

		} else {

			sz = m_str.substring(m_pos, k);

			m_pos = k + kl;

		}

		return sz;

	}

	public boolean importAssets(String filename) {

		clear();

		byte[] buf = DibEnv.importBytesWithAssets(filename);

		if (buf == null)
			return false;

		m_str = new String(buf); // 转为str

		return true;
	}

	public boolean importBytes(byte[] buf) {
		clear();

		if (buf == null)
			return false;

		m_str = new String(buf);

		return true;

	}

}
