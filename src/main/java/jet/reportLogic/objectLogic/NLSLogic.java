/*
 * Declares the national language operations on reports. They build an NLSBundle from a universe
 * and report set, from a report, or from one report object into a given bundle, and they apply NLS
 * to a report under an NLSApplyParam. The full processing form also takes a ResourceStore and may
 * throw IOException.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.resstore.ResourceStore;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import jet.formula.ParamDesc;
import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;

/**
 * National language support of reports.
 */
public interface NLSLogic {

	NLSBundle abstractNLSBundle(JetUUniverse unv, JetRptReportSet rptSet, Locale locale);

	NLSBundle abstractNLSBundle(IReport ireport, Locale locale);

	void doFullProcessNLS(JetUUniverse unv, IReport ireport, NLSApplyParam param, ResourceStore rs) throws IOException;

	boolean doProcessNLS(IReport iReport, NLSApplyParam param);

	boolean isReportNLSEmpty(IReport iReport, NLSApplyParam param);

	/**
	 * The prompt methods use a Hashtable from ParamDesc to String, and the do form also takes the
	 * parameter names mapped to their descriptors.
	 */
	void doParameterPromptNLS(NLSApplyParam param, Map<String, ParamDesc> nametoDesc, Hashtable<ParamDesc, String> htObjects);

	void undoParameterPromptNLS(Hashtable<ParamDesc, String> htObject);

	void abstractNLSBundle(NLSBundle bundle, JetRptObject rptObj);
}
