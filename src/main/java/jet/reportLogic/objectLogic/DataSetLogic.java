package jet.reportLogic.objectLogic;

import jet.ireport.IReport;
import jet.report.onTheFlyFormula.Scope;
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
}
