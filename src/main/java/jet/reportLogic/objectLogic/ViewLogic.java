package jet.reportLogic.objectLogic;

import java.io.Reader;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;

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

	Vector getStyleNameList(final JetObject obj);

	boolean applyStyle(Object object, String styleName, boolean isURL, boolean isUserLevel);

	boolean applyStyle(Object object, Vector styleNameList, boolean isUserLevel);
}
