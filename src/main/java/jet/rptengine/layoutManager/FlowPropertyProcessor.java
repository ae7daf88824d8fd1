package jet.rptengine.layoutManager;

import jet.report.JRObjectTemplate;

/**
 * Reads the flow (CSS) placement of a template: position, display and float.
 */
public class FlowPropertyProcessor {
	public static boolean isAbsolute(JRObjectTemplate t) {
		// The template's position, display and Float must be set, or the reads below throw.
		return t.position.intValue() == JRObjectTemplate.FLOW_POSITION_ABSOLUTE;
	}

	public static boolean isRelative(JRObjectTemplate t) {
		return t.position.intValue() == JRObjectTemplate.FLOW_POSITION_RELATIVE;
	}

	/** A float is any template not absolutely placed that floats left or right. */
	public static boolean isFloat(JRObjectTemplate t) {
		// Example: a left float that is also absolutely placed is not a float.
		return !isAbsolute(t) && t.Float.intValue() != JRObjectTemplate.FLOW_FLOAT_NONE;
	}

	/**
	 * Unlike isFloat, this does not look at absolute placement; check isFloat first.
	 */
	public static boolean isFloatLeft(JRObjectTemplate t) {
		return t.Float.intValue() == JRObjectTemplate.FLOW_FLOAT_LEFT;
	}

	public static boolean isBlock(JRObjectTemplate t) {
		return t.display.intValue() == JRObjectTemplate.FLOW_DISPLAY_BLOCK;
	}

	public static boolean isInline(JRObjectTemplate t) {
		return t.display.intValue() == JRObjectTemplate.FLOW_DISPLAY_INLINE;
	}
}
