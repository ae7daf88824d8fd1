package jet.export.excel;

import jet.datastream.JRVisiableResult;

/**
 * Small helpers of the Excel exports: two ints packed in one long key, positions and text.
 */
public class ExcelToolkit {
	/** a key of two ints: the first in the high half, the second in the low half */
	public static long createKey(int factor1, int factor2) {
		// The mask keeps a negative second int from filling the high half with sign bits:
		// createKey(1, -1) is 0x1FFFFFFFF, not -1.
		return ((long) factor1 << 32) | (factor2 & 0xffffffffL);
	}

	public static int getFactor1FromKey(long key) {
		// The arithmetic shift brings back the sign of the first int.
		return (int) (key >> 32);
	}

	public static int getFactor2FromKey(long key) {
		// The cast keeps the low 32 bits, so the second int comes back with its sign.
		return (int) key;
	}

	/** the y of the object in the part of its container that starts at startY */
	public static int getY(JRVisiableResult obj, int startY) {
		return obj.getY() - startY;
	}

	/** the text without blanks (also no-break and ideographic ones) at its ends */
	public static String trimSpace(String s) {
		if (s == null)
			return null;
		int b = 0, e = s.length();
		while (b < e && isSpace(s.charAt(b)))
			b++;
		while (e > b && isSpace(s.charAt(e - 1)))
			e--;
		return s.substring(b, e);
	}

	private static boolean isSpace(char c) {
		// Character.isWhitespace leaves out the no-break space U+00A0, so it is tested here.
		return Character.isWhitespace(c) || c == '\u00a0' || c == '\u3000';
	}

	/**
	 * The width and height (report units) of the cell that stands on a sheet for a subreport put
	 * on sheets of its own: one inch by a fifth of an inch.
	 */
	public static int[] getReplacableWH() {
		return new int[] { 4800, 960 };
	}
}
