package jet.rptengine.util;

import jet.report.JRObjectTemplate;

/**
 * What the output a report is laid out for asks of the layout.
 */
public abstract class OuterRequirement {
	/** Whether the component takes no space in this output. */
	public abstract boolean isSuppressSpace(JRObjectTemplate obj, AssistorImpl assistor);
}
