/*
 * Accepts a value whatever its limits: checkRange does nothing here, so setValue and initParam
 * refuse only text that fails to parse.
 */
package jet.formula;

import java.util.Vector;

import jet.connect.DbValue;

/**
 * A parameter that takes any value, whatever its limits.
 */
public class NoRangeCheckParamDesc extends ParamDesc {
	public NoRangeCheckParamDesc(String name, String type, String prompt, Vector limit, Vector values, String format,
			int operation, int defaultIndex, String binding, boolean multiple) {
		super(name, type, prompt, limit, values, format, operation, defaultIndex, binding, multiple);
	}

	protected void checkRange(DbValue v) {
	}
}
