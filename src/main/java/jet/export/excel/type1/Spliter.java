package jet.export.excel.type1;

import java.util.Vector;

/**
 * The spans (ExcelToolkit keys of start and size) that start in one stretch of the page.
 */
public class Spliter {
	private Vector pairs = new Vector();

	public void addPair(long pair) {
		Long p = Long.valueOf(pair);
		// Duplicates are ignored, and the first insertion order is kept.
		if (!pairs.contains(p))
			pairs.addElement(p);
	}

	int size() {
		return pairs.size();
	}

	long getPair(int i) {
		return ((Long) pairs.elementAt(i)).longValue();
	}
}
