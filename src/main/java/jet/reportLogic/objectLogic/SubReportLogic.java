package jet.reportLogic.objectLogic;

import java.util.Map;

import jet.report.JetRptSubReport;

/**
 * Settings of sub-report components.
 */
public interface SubReportLogic {

	/**
	 * The groups available to the sub-report: each group field with the mapping names it stands
	 * for.
	 */
	Map getSubreportGroupFieldMapping(JetRptSubReport subReport);
}
