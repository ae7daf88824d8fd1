package jet.reportLogic.objectLogic;

import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;

/**
 * Data set (query and resource) handling of data containers.
 */
public interface DataSetLogic extends DataContainerLogic {

	int getDataSqlType(JetUUniverse unv,IReport report,DataSet dataset,String name,boolean isQualifyName);

	int getDataSqlType(JetUUniverse unv , Scope scope,DataElementInfo node);

	int getDataSqlType(JetUUniverse unv,IReport report,String dataSourceName,String queryName, String blName,int dataResourceType,String name,boolean isQualifyName);

	int getDataSqlType(JetUResourceEntity en);

	int getFuncSqlType(String funcStr, int baseSqlType);

	String getDefaultFormat(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultFormat(JetUResourceEntity en,String funcStr);

	String getDefaultHAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultHAlignment(JetUResourceEntity en,String funcStr);

	String getDefaultVAlignment(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr);

	String getDefaultVAlignment(JetUResourceEntity en,String funcStr);

	void setFieldStyle(JetUUniverse unv,DataSet dataset,String mappingName,String funcStr,JetRptField field);

	void setFieldStyle(JetUResourceEntity entity,String funcStr,JetRptField field);

	String getSpecFuncDefaultFormat(int baseSqlType , SpecialFunction spFunc);
}
