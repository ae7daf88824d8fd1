/*
 * Declares how simple report components are built and read back. Several kinds, such as area text
 * and pictures, have a create method from plain values, a create method from an info object, and a
 * method that turns an existing component into its info. For these the info classes carry a
 * component's settings in and out.
 */
package jet.reportLogic.objectLogic;

import chart.ChartShowValueInfo;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptDBField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartDataMarker;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.universe.JetUUniverse;

/**
 * Creation and formatting of simple components (fields, labels, pictures).
 */
public interface SimpleComponentLogic {

	JetRptMultiValueContainer createMultiValueContainer(int defaultRenderType);

	JetRptPicture createSimplePicture(String imgPath, int initWidth, int initHeight);

	AreaTextInfo createAreaTextInfo(JetRptAreaText obj);

	/**
	 * Database area text needs the universe to build its info, while plain area text does not.
	 */
	AreaTextInfo createAreaTextInfo(JetRptAreaDBText obj, JetUUniverse unv);

	GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject obj);

	JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geomertyInfo);

	/**
	 * Unlike createGeometryObject, this returns nothing and applies the info to the object it is
	 * given.
	 */
	void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geoObj, GeometryObjInfo geomertyInfo);

	JetRptAreaText createAreaText(String areaText);

	JetRptAreaText createAreaText(AreaTextInfo textInfo);

	JetRptAreaDBText createAreaDBText(String dbColName, String blColName);

	JetRptAreaDBText createAreaDBText(AreaTextInfo textInfo);

	/**
	 * These five queries each take the field together with the universe it is resolved in.
	 */
	String getFunction(JetRptDBField dbField, JetUUniverse unv);

	String getGroupByFld(JetRptDBField dbField, JetUUniverse unv);

	boolean beFormula(JetRptDBField dbField, JetUUniverse unv);

	boolean canSummary(JetRptDBField dbField,JetUUniverse unv);

	boolean checkIsSummary(JetRptDBField dbField, JetUUniverse unv);

	JetRptPicture createSimplePicture(PictureInfo imageInfo);

	PictureInfo createPictureInfo(JetRptPicture pict);

	void formatSimplePicture(JetRptPicture pict, PictureInfo imageInfo);

	/**
	 * Title infos are varargs, so callers may pass none, one or several.
	 */
	JetRptDBField createDBField(int dbFieldType, String mappingName, String blName, int renderType, TextFieldInfo... titleInfos);

	JetRptParameterField createParameterField(String paramName, int renderType, TextFieldInfo... titleInfos);

	JetRptRefParameterField createRefParamField(String dsName, String paramName);

	JetRptRefParameterField createRefParamField(String dsName, String paramName, int renderType);

	JetRptSystemField createSystemField(int sysFieldType, TextFieldInfo... titleInfos);

	JetRptSystemField createSystemField(int sysFieldType,int renderType, TextFieldInfo... titleInfos);

	JetRptChartDataMarker creatChartDataMarker(int markType, ChartShowValueInfo showValInfo);

	JetRptTextField createTextField(int txtFieldType, String text, int renderType);

	JetRptTextField createTextField(TextFieldInfo tInfo);

	/**
	 * createComponentTitle and createComponentTitleInfo convert between a title field and its
	 * TextFieldInfo in both directions.
	 */
	JetRptTitleTextField createComponentTitle(TextFieldInfo tInfo);

	TextFieldInfo createComponentTitleInfo(JetRptTitleTextField textField);
}
