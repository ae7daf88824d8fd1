package jet.report.conditionalFormatting;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.reportset.JetRptDataSet;

/**
 * An object whose properties can be changed by conditional formats.
 */
public interface ConditionalFormatable {
	JetRptConditionalFormatList getConditionalFormatList();

	boolean hasConditionalFormat();

	void setConditionalFormatList(JetRptConditionalFormatList cfList);

	boolean canDoConditionalFormatting();

	IReport getReport();

	JetRptDataSet getDataSet();

	void saveTemporaryConditionalFormatList(JetRptConditionalFormatList cflist);

	JetRptConditionalFormatList getSavedTemporaryConditionalFormatList();

	/**
	 * The property set by the conditional format control of the given name.
	 */
	JetProperty getPropertyByCFControlName(String name);

	/**
	 * The names of the properties conditional formats can set.
	 */
	HashMap<String, Integer> getIndecialMapForCF();

	void tempSaveConditionalFormatInfoVectorForCrosstab(Vector v);

	Vector<?> getTempSaveConditionalFormatInfoVectorForCrosstab();
}
