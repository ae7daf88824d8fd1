package jet.reportLogic.objectLogic;

import java.util.Vector;
import jet.report.JetRptForm;
import jet.report.JetRptObject;

/**
 * Form components and the controls they hold.
 */
public interface FormLogic {

	/**
	 * Declares adding a report object to a form, removing it, finding the form an object belongs
	 * to, and listing a form's objects as a Vector.
	 */
	void addObjectToForm(JetRptForm rptForm, JetRptObject rptObject);

	void deleteObjectFromForm(JetRptForm rptForm, JetRptObject rptObject);

	JetRptForm getObjectBelongFrom(JetRptObject rptObject);

	Vector getFromContainObjects(JetRptForm rptForm);
}
