package jet.dataengine8.util;

import java.util.Vector;

/**
 * Vector helpers.
 */
public class ArrayToolkit {
	/**
	 * Adds to target the elements of source it does not hold yet, in source order.
	 */
	public static Vector merge(Vector target, Vector source) {
		// A null source leaves target unchanged. Matching uses equals, so a value repeated in
		// source is added only once.
		if (source != null)
			for (int i = 0; i < source.size(); i++)
				if (!target.contains(source.elementAt(i)))
					target.addElement(source.elementAt(i));
		return target;
	}
}
