package jet.rptengine.creator;

import jet.report.JetRptRectangle;
import jet.report.kpi.JetRptKPIComponent;

/**
 * Lays out a KPI box as a text box whose paragraphs break into lines (TextBoxCreator's KPI
 * layout); the result is the DSKPIBox of its object type.
 */
public class KPIBoxCreator extends TextBoxCreator {
	public KPIBoxCreator(JetRptKPIComponent template, ExecuteEnv env) {
		// The KPI component is handed over as its rectangle template.
		super((JetRptRectangle) template, env);
	}
}
