/*
 * Declares property, style and view-component operations on report objects. There are three
 * setProperty overloads: plain, with a flag for generating view components, or with the old unit
 * value. Styles can be applied from a Reader, a style name or a list of names. The interface also
 * sets property tables, adds and removes a report's view components, and produces a report for a
 * style name and NLS parameters, with a duplicate flag.
 */
package jet.reportLogic.objectLogic;

import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptViewComponent;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.util.nls.NLSApplyParam;

/**
 * Views, styles and user-level property changes of reports.
 */
public interface ViewLogic {

	JetProperty setProperty(JetRptObject object, JetProperty prop);

	JetProperty setProperty(JetRptObject object, JetProperty prop, boolean genViewComp);

	boolean isDataRelative(JetProperty prop);

	JetProperty setProperty(JetRptObject object, JetProperty prop, String oldUnitValue);

	void fillCssIdClassConditionList(JRObjectTemplate template);

	void applyStyle(Reader reader, JetRptObject rptObj, boolean applySons);

	String getCSSFileName(final JetObject obj);

	Vector getStyleNameList(final JetObject obj);

	Vector<JetRptViewComponent> removeViewComponent(final JetRptReport iReport, JetRptObject obj, boolean includeChildren);

	Vector<JetRptViewComponent> addViewComponent(JetRptReport iReport, JetRptObject obj);

	boolean applyStyle(Object object, String styleName, boolean isURL, boolean isUserLevel);

	boolean applyStyle(Object object, Vector styleNameList, boolean isUserLevel);

	void setProperties(Object object, Hashtable props, boolean isUserLevel);

	JetRptReport getReportViewForNLSOrDynamicStyle(JetUUniverse unv, JetRptReport report, String styleName,
			NLSApplyParam nlsParameter, boolean duplicate);
}
