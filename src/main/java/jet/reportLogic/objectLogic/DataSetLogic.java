package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptSystemField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.ObjectResourceInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Data set (query and resource) handling of data containers.
 */
public interface DataSetLogic extends DataContainerLogic {

	/**
	 * Extends DataContainerLogic with lookups against a data set and the universe: resource and
	 * parameter names, referenced business logic nodes, SQL types, resource entities, default
	 * formats and alignments, and field styles. Many lookups come in two forms. One takes the
	 * universe, the data set and a name. The other takes a JetUResourceEntity that was already
	 * found.
	 */
	ObjectResourceInfo getGroupedResourceNamesInDataset(JetUUniverse unv,DataSet dataset);

	Vector getParameterNames(JetUUniverse unv,DataSet dataset,int listType,boolean includeAnonymousParameter);

	BLNode getRefDataElement(JetUUniverse unv, IReport report, DataSet dataset, String qualifyName);

	/**
	 * getDataSqlType has four overloads. They work from a data set and a name, from a scope and a
	 * DataElementInfo, from data source, query and business logic names with a resource type, or
	 * directly from an entity.
	 */
	int getDataSqlType(JetUUniverse unv,IReport report,DataSet dataset,String name,boolean isQualifyName);

	int getDataSqlType(JetUUniverse unv , Scope scope,DataElementInfo node);

	int getDataSqlType(JetUUniverse unv,IReport report,String dataSourceName,String queryName, String blName,int dataResourceType,String name,boolean isQualifyName);

	/**
	 * The three getResourceEntity overloads take a data set, or separate source, query and
	 * business logic names with a resource type. The entity is named by a resource name or by a
	 * DataElementInfo.
	 */
	JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,DataSet dataset,String resourceName,boolean isBlColumnName);

	JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,String dataResourceName,String queryName,String blName, int dataResourceType,String resourceName,boolean isBlColumnName);

	JetUResourceEntity getResourceEntity(JetUUniverse unv,IReport view,String dataResourceName,String queryName, String blName,int dataResourceType,DataElementInfo element);

	BLNode getRefDataElementByBLQualifyName(JetUUniverse unv,IReport view,String dataSourceName,String queryName,String blName, int dataResourceType,String qualifyName);

	int getDataSqlType(JetUResourceEntity en);

	/**
	 * Takes a function string and a base SQL type, and returns an int SQL type.
	 */
	int getFuncSqlType(String funcStr, int baseSqlType);

	/**
	 * Each default format and alignment getter also takes the function string funcStr.
	 */
	String getDefaultFormat(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultFormat(JetUResourceEntity en,String funcStr);

	String getDefaultHAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultHAlignment(JetUResourceEntity en,String funcStr);

	String getDefaultVAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultVAlignment(JetUResourceEntity en,String funcStr);

	/**
	 * Returns nothing: the style goes onto the JetRptField passed in.
	 */
	void setFieldStyle(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr,JetRptField field);

	void setFieldStyle(JetUResourceEntity entity,String funcStr,JetRptField field);

	/**
	 * The group-name variants take a JetRptSystemField instead of a mapping name.
	 */
	int getDataSqlTypeForGroupName(JetUUniverse univ,IReport report,JetRptSystemField groupName);

	String getDefaultFormatForGroupName(JetUUniverse univ,IReport report,DataSet dataset,JetRptSystemField groupName);

	String getSpecFuncDefaultFormat(int baseSqlType , SpecialFunction spFunc);

	String getRefMappingName(JetUUniverse unv, IReport report, DataSet dataset, String resourceName,boolean isQualifyName);

	/**
	 * Returns a Hashtable of JetProperty keyed by String.
	 */
	Hashtable<String,JetProperty> getResourceEntityStyleProperties(JetUResourceEntity en);
}
