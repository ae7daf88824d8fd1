/*
 * Declares the edit operations on a visual crosstab, on top of the data container operations. They
 * cover creating the crosstab and its on-screen filters, and inserting and removing database
 * headers, axis fields, axis headers, legend patterns and legends. They also cover the pivot and
 * replace operations between areas, rotation, display type changes and sorter lookup. Each insert
 * pairs an info that describes the new element with a location info that gives its place.
 */
package jet.reportLogic.objectLogic;

import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.JetRptVCTSorter;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisDBLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTAxisHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTDBHeaderInfo;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectInfo.vctobject.VCTLegendPatternInfo;
import jet.reportLogic.objectInfo.vctobject.VCTOnScreenFilterInfo;
import jet.universe.JetUUniverse;

/**
 * Visual crosstab components.
 */
public interface VCTObjectLogic extends DataContainerLogic {

	JetRptVCTObject createVCTObject();

	void displayTypeScopeChanged(JetRptVCTObject vct, int newDisplayTypeScope);

	void insertDBHeader(JetRptVCTObject vct, VCTDBHeaderInfo fieldInfo, VCTHeaderLocationInfo locate);

	void insertAxisDB(JetRptVCTObject vctObj, VCTAxisDBInfo axisDBInfo, VCTAxisDBLocationInfo locate);

	void insertAxisHeader(JetRptVCTObject vct, VCTAxisHeaderInfo fieldInfo, VCTHeaderLocationInfo locate);

	void insertLegendPattern(JetRptVCTObject vctObj, VCTLegendPatternInfo patternInfo, VCTLegendLocationInfo locate);

	/**
	 * This is the only removal that returns a boolean; the other remove methods return nothing.
	 */
	boolean removeDBHeader(JetRptVCTDBHeader headerInst);

	void removeAxisDB(JetRptVCTAxisDB axisDB);

	void removeAxisHeader(JetRptVCTAxisHeader headerInst);

	void removeLegendPattern(JetRptVCTLegendPattern pattern);

	void removeLegend(JetRptVCTLegend legend);

	/**
	 * The three replaceWidthDBResource overloads differ only in the location type, which selects
	 * whether the column lands among the axis fields, the headers or the legend.
	 */
	void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTAxisDBLocationInfo destLocate);

	void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTHeaderLocationInfo destLocate);

	void replaceWidthDBResource(JetRptVCTObject vctObj, String blcolName, VCTLegendLocationInfo destLocate);

	/**
	 * Each pivotInto target (axis header, legend, group) is overloaded on the source element: a
	 * database header, an axis field or a legend pattern. Each takes an isReplace flag, and each
	 * target has its own location type.
	 */
	void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader, VCTAxisDBLocationInfo destLocate, boolean isReplace);

	void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTLegendPattern opPattern, VCTAxisDBLocationInfo destLocate, boolean isReplace);

	void pivotIntoAxisHeader(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB, VCTAxisDBLocationInfo destLocate, boolean isReplace);

	void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader, VCTLegendLocationInfo destLocate, boolean isReplace);

	void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB, VCTLegendLocationInfo destLocate, boolean isReplace);

	void pivotIntoLegend(JetRptVCTObject vctObj, JetRptVCTLegendPattern opPattern, VCTLegendLocationInfo destLocate, boolean isReplace);

	void pivotIntoGroup(JetRptVCTObject vctObj, JetRptVCTDBHeader opDBHeader, VCTHeaderLocationInfo destLocate, boolean isReplace);

	void pivotIntoGroup(JetRptVCTObject vctObj, JetRptVCTAxisDB opAxisDB, VCTHeaderLocationInfo destLocate, boolean isReplace);

	void pivotIntoGroup(JetRptVCTObject vctObj, JetRptVCTLegendPattern opPattern, VCTHeaderLocationInfo destLocate, boolean isReplace);

	/**
	 * Unlike the pivotInto methods, this takes no isReplace flag and accepts only an axis header
	 * as its source.
	 */
	void pivotVCTAxisHeader(JetRptVCTObject vctObj, JetRptVCTAxisHeader opAxisHeader, VCTHeaderLocationInfo destLocate);

	JetRptVCTObject rotate(JetRptVCTObject vct);

	void changeDisplayType(JetRptVCTObject vctObj, int newDispType);

	void changeDisplayType(JetRptVCTObject vctObj, JetRptVCTAxisDB axisDB, int newDispType);

	JetRptVCTDisplayType getCalculatedAutoDispType(JetRptVCTObject vctObj, JetRptVCTDispTypeAuto autoInst);

	JetRptVCTLegendPattern getRealVCTLegendPattern( JetRptVCTObject vctObj, int legendType, int patternIndex);

	JetRptVCTFilter createVCTFilter(VCTOnScreenFilterInfo filterInfo);

	void refereshVCTSorters(JetUUniverse unv, JetRptVCTObject vctObj);

	JetRptVCTSorter getVCTSorterInstByDimensionName(JetRptVCTObject vctObj, String dimName);
}
