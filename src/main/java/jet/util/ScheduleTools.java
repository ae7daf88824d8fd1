package jet.util;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JResultSetFactory;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.parameter.definition.BindColumn;
import jet.report.JRObjectTemplate;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.util.CommonTools;
import jet.reportLogic.util.RuntimeQueryInfoParameter;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.ResultSetProvidor;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.JRecordSecurityContainer;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.util.DataTools;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;
import jet.universe.tools.RuntimeQueryInfo;
import jet.universe.tools.UniverseTools;
import jet.util.nls.NLSApplyParam;

public class ScheduleTools
{
	public static final String DEFAULT_DATA_DRIVER = "CatalogQuery";
	public static final String VIRTUAL_DATA_SET_NAME = "virtual\u0007dataset\u0007name";
	
	/**
	 * check DynamicQueryInfo validity for report schedule job execution
	 * 
	 * @param dqInfo	DynamicQueryInfo
	 * @return			true - valid, false - invalid.
	 */
	public static boolean isValid(IDynamicQueryInfo dqInfo)
	{
		int type = dqInfo == null ? -1 : dqInfo.getType();
		return dqInfo != null && 
			(type == IDynamicQueryInfo.TYPE_RESULT_SET ||
				type == IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER ||
				type == IDynamicQueryInfo.TYPE_RUNNER
			);
	}

	/**
	 * check DynamicConnectionInfo validity for report schedule job execution
	 * 
	 * @param dcInfo	DynamicConnectionInfo
	 * @return			true - valid, false - invalid.
	 */
	public static boolean isValid(IDynamicConnectionInfo dcInfo)
	{
		int type = dcInfo == null ? -1 : dcInfo.getType();
		return dcInfo != null && 
			(type == IDynamicConnectionInfo.TYPE_CONNECTION ||
				type == IDynamicConnectionInfo.TYPE_DRIVER_URL ||
				type == IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER
			);
	}

	private final static String getLastDriverParam(String dataDriver) 
		throws UDSDriverFormatException
	{
		UDSDriver dsdriver = null;
		try {
			dsdriver = new UDSDriver(dataDriver);
		} catch(UDSDriverFormatException e) {
			throw e;
		}
		String[] strs = dsdriver.getParams();
		return strs[strs.length - 1];
	}

	/**
	 * return ResultSetFactory ultilized to export report in schedule report job
	 * <p>
	 * The result may be null.
	 * 
	 * case 1: dataDriver is not set, returns null..
	 * 
	 * case 2: dataDriver is set to CatalogQuery, returns null.
	 * 
	 * case 3: normal case, returns ResultSetFactory instance or null.
	 * 
	 * @param dataDriver	the data driver of the dataSet.
	 * 
	 * @param dataSet		the dataSet
	 * 
	 * @param engineEnv the EngineEnveronment.
	 * 
	 * @return				the ResultSetFactory ultilized to create ResultSet.
	 * 
	 * @throws JRScheduleException
	 */
	public static JResultSetFactory getResultSetFactory(String dataDriver, DataSet dataSet, EngineEnv engineEnv) 
		throws JRScheduleException
	{
		JResultSetFactory rsFactory = null;
		if(dataDriver != null && dataDriver.length() > 0 && !dataDriver.equals(DEFAULT_DATA_DRIVER)) {
			try {
				String cachedResultFile = getLastDriverParam(dataDriver);
				rsFactory = CachedQueryResult.loadResultSetFactory(
					cachedResultFile,
					engineEnv.getResourceStore().getDiskStore());
			} catch(DSException e) {
				throw new JRScheduleException(220011, new String[]{dataSet.getName()}, e);
			} catch(UDSDriverFormatException e) {
				throw new JRScheduleException(220053, new String[]{e.getMessage()}, e);
			}
		}
		return rsFactory;
	}
	
	public static List<IDynamicQueryInfo> getValidDynamicQueryInfos(
		IRuntimeQueryInfoProvider rqiProvider, JetUUniverse unv, String dataSourceName, String queryName) 
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getValidDynamicQueryInfos()..."
				+ ", rqiProvider: " + rqiProvider
				+ " unv: " + unv
				+ " dataSourceName: " + dataSourceName
				+ " queryName: " + queryName);
		}
		
		if(rqiProvider == null) {
			return null;
		}

		ArrayList<IDynamicQueryInfo> al = new ArrayList<IDynamicQueryInfo>();
		List<String> connNames = UniverseTools.getConnections(unv, dataSourceName, queryName);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "connection names: " + connNames);
		}

		if(connNames != null && !connNames.isEmpty()) {
			for(String connName : connNames) {
				IDynamicQueryInfo dqInfo = rqiProvider.getDynamicQueryInfo(dataSourceName, connName);
				if(dqInfo != null && isValid(dqInfo)) {
					al.add(dqInfo);
				}
			}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getValidDynamicQueryInfos(), return: " + al);
		}

		return al;
	}

	public static void prepareDataDescripionForConstFml(JDataSourceQuery query, JetRptFormula[] formulas) 
		throws DSException
	{
		DataDescription dd = DataDescription.create(formulas);
		query.getDynamicConnections().put("",dd);
	}

	/**
	 * prepare for query to get result set at execution
	 * 
	 * @param query	the underlying JDataSourceQuery.
	 * @param unv	the name associated universe.
	 * @param dataSourceName	the name of the data source.
	 * @param queryName	the name of the target query.
	 * @param dqInfo the DynamicQueryInfo.
	 * 
	 * @throws DSException
	 * @throws SQLException
	 */
	public static void prepareDynamicQueryInfo(
		JDataSourceQuery query, 
		JetUUniverse unv, 
		String dataSourceName, 
		String queryName, 
		String[] mappingNames,
		IDynamicQueryInfo dqInfo
		) 
		throws DSException, SQLException, JRScheduleException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.prepareDynamicQueryInfo()..."
				+", query: " + query
				+" unv: " + unv
				+" dataSourceName: " + dataSourceName 
				+" queryName: " + queryName 
				+" mappingNames: " + Tools.toString(mappingNames)
				+" dqInfo: " + dqInfo);
		}

		int type = dqInfo.getType();
		switch(type) 
		{
		case IDynamicQueryInfo.TYPE_RESULT_SET:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RESULT_SET, resultSet: " + dqInfo.getResultSet()
					+ "bindInfo: " + dqInfo.getBindInfo());
			}

			ResultSet rs = dqInfo.getResultSet();
			MappingNameBindInfo[] map = dqInfo.getBindInfo();
			if(map == null) {
				map = DataTools.getMappingNameBindInfos(rs, mappingNames, unv, dataSourceName, queryName);
			}

			query.setResultSet(rs);
			query.setMappingNameBindInfos(map);
			break;

		case IDynamicQueryInfo.TYPE_RUNNER:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RUNNER, runner: " + dqInfo.getExternalQueryRunner());
			}

			query.setExternalQueryRunner(dqInfo.getExternalQueryRunner());				
			break;

		case IDynamicQueryInfo.TYPE_RESULT_SET_PROVIDER:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_RESULT_SET_PROVIDER, resultSetProvider: " + dqInfo.getResultSetProvider());
			}

			ResultSetProvidor provider = dqInfo.getResultSetProvider();
			ResultSet rs1 = provider.getResultSet();
			String[][] strBindInfo = provider.getBindInfo();

			if(rs1 == null || strBindInfo == null) {
				throw new JRScheduleException();
			}

			MappingNameBindInfo[] mnbis = DataTools.getMappingNameBindInfos(strBindInfo, rs1);
			query.setResultSet(rs1);
			query.setMappingNameBindInfos(mnbis);
			break;

		default:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid type: " + type);
			}
			break;
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.prepareDynamicQueryInfo().");
		}
	}

	/**
	 * prepare for query to get result set at execution
	 * 
	 * @param query	the underlying JDSQuery.
	 * @param unv	the name associated universe.
	 * @param dataSourceName the name of the data source.
	 * @param queryName	the name of the target query.
	 * @param rqiProvider the IRuntimeQueryInfoProvider.
	 * 
	 * @throws DSException
	 * @see IRuntimeQueryInfoProvider#getDynamicConnectionInfo()
	 */
	public static void prepareDynamicConnectionInfo(
		JDSQuery query, 
		JetUUniverse unv, 	
		String dataSourceName, 
		String queryName,
		IRuntimeQueryInfoProvider rqiProvider) throws DSException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.prepareDynamicConnectionInfo()..."
				+", dataSourceName: " + dataSourceName
				+" queryName: " + queryName
				+" rqiProvider: " + rqiProvider);
		}

		List<String> connNames = UniverseTools.getConnections(unv, dataSourceName, queryName);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "connNames: " + connNames);
		}

		if(connNames == null || connNames.isEmpty()) {
			return;
		}

		for(String connName : connNames) {
			IDynamicConnectionInfo dcInfo = rqiProvider.getDynamicConnectionInfo(dataSourceName, connName);

			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "IDynamicConnectionInfo for " + connName + ": " + dcInfo);
			}

			if(isValid(dcInfo)) {
				Properties connectionInfo = getConnectionInfo(dcInfo, unv, dataSourceName, connName);
				if(dcInfo.getType() != IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER
						|| connectionInfo != null) {
					putDynamicConnection(query, unv, dataSourceName, connName, dcInfo);
				}
			}

			DatabaseMetadataInfo dbmi = rqiProvider.getDatabaseMetadataInfo(dataSourceName, connName);
			if(dbmi != null) {
				query.getDynamicDatabaseMetadataInfos().put(connName, dbmi);
			}
		}
	}

	private static void putDynamicConnection(
		JDSQuery query, 
		JetUUniverse unv, 	
		String dataSourceName, 
		String connName,
		IDynamicConnectionInfo dcInfo
		) throws DSException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.prepareDynamicConnectionInfo()..."
				+", query: " + query
				+" unv: " + unv
				+" dataSourceName: " + dataSourceName
				+" connName: " + connName 
				+" dcInfo: " + dcInfo);
		}

		JetUConnection uconn = unv.getDatabase(dataSourceName).getConnectionByResourceName(connName);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "connection: " + uconn);
		}

		if(!(uconn instanceof JetUJDBCConnection)) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "The specified connection is not JetUJDBCConnection, ignore it.");
				JRLog.trace(6, "End of ScheduleTools.prepareDynamicConnectionInfo().");
			}
			return;
		}

		JetUJDBCConnection ujdbcconn = (JetUJDBCConnection) uconn;
		DataDescription dd = null;
		int type = dcInfo.getType();
		switch(type) 
		{
		case IDynamicConnectionInfo.TYPE_CONNECTION:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_CONNECTION, connection: " + dcInfo.getConnection());
			}

			Connection conn = dcInfo.getConnection();
			dd = DataDescription.create(conn);
			break;

		case IDynamicConnectionInfo.TYPE_DRIVER_URL:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_DRIVER_URL,"
					+ new StringBuffer()
					.append(" jdbcDriver: " + dcInfo.getJdbcDriver())
					.append(" url: " + dcInfo.getUrl())
					.append(" userId: ******")
					.append(" passwd: ******")
					.toString());
			}

			String jdbcDriver = dcInfo.getJdbcDriver();
			String url = dcInfo.getUrl();
			if(jdbcDriver != null && jdbcDriver.trim().length() == 0) {
				jdbcDriver = null;
			}
			if(url != null && url.trim().length() == 0) {
				url = null;
			}
			if(jdbcDriver == null) {
				jdbcDriver = ujdbcconn.getJdbcDriver();
			}
			if(url == null) {
				url = ujdbcconn.getURL();
			}			
			dd = DataDescription.create(jdbcDriver, url, dcInfo.getUserId(), dcInfo.getPassword());
			break;

		case IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "TYPE_CONNECTION_INFO_PROVIDER");
			}

			dd = DataDescription.create(getConnectionInfo(dcInfo, unv, dataSourceName, connName));
			break;

		default:
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid type: " + type);
			}
			break;
		}

		if(dd != null) {
			query.getDynamicConnections().put(connName, dd);
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.prepareDynamicConnectionInfo().");
		}
	}

	/**
	 * prepare for query
	 * 
	 * @param query	the underlying JDataSourceQuery.
	 * @param wherePortion	the where portion in string format
	 * @param secWhereString	the security where portion in string format
	 * 
	 * @throws DSException
	 */
	public static void prepareWhereString(JDataSourceQuery query, String wherePortion, String secWhereString) 
		throws DSException
	{
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "set where string: " + wherePortion);
		}
		query.setWherePortion(wherePortion);
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "set security where string: " + secWhereString);
		}
		query.setPolicy(secWhereString);
	}

	/**
	 * retrieve connection information
	 * 
	 * @param info the IDynamicConnectionInfo.
	 * 
	 * @return Properties object.
	 */
	public static Properties getConnectionInfo(IDynamicConnectionInfo info, JetUUniverse unv, String dataSourceName, String connName) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getConnectionInfo()..."
				+ ", info: " + info
				+ " type: " + (info == null ? "Unknown" : String.valueOf(info.getType()))
				+ " dataSourceName: "  + dataSourceName
				+ " connName: " + connName);
		}

		Properties prop = null;

		if(info.getType() == IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER) {
			ConnectionInfoProvider provider = info.getConnectionInfoProvider();
			JetUConnection con = unv.getDatabase(dataSourceName).getConnectionByResourceName(connName);
			if(con != null) {
				String resourceName = con.getResourceName();
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "resourceName: " + resourceName);
				}
				try {
					prop = provider.getConnectionInfo(resourceName);
				} catch(RemoteException e) {
					if(JRLog.isTrace(4)) {
						JRLog.trace(4, e);
					}
					if(JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getConnectionInfo(), return " +
				(prop == null ? "null." : (prop.isEmpty() ? "empty." : "not null and empty.")));
		}
		return prop;
	}

	public static final JetRptDataSet virtualDataSet = new JetRptQueryDataSet();
	private static final String virtualDataSourceName = "virtual\u0007datasource\u0007name";

	static {
		virtualDataSet.setInstNameDirectly(VIRTUAL_DATA_SET_NAME);
		virtualDataSet.setDataSourceName(virtualDataSourceName);
		virtualDataSet.setQueryName("virtual\u0007query\u0007name");
	}

	public static JetRptDataSet getRawQueryDataSet(IDataContainer dc) {
		DataContainerLogic logic = ReportTools.getDataContainerLogic(dc);
		JetRptDataSet dataSet = (JetRptDataSet) logic.getUsedDataSet(dc);
		if(dataSet == null) dataSet = virtualDataSet;
		return dataSet;
	}

	public static JetRptDataSet getRawQueryDataSet(String dataSetName, JetRptReportSet rptSet) {
		if(VIRTUAL_DATA_SET_NAME.equals(dataSetName)) 
			return virtualDataSet;
		return rptSet.getDataSet(dataSetName);
	}

	public static HashMap<String, String>[] getDataMapping(NLSApplyParam nlsParam, JetUUniverse unv, QueryInfo queryInfo) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getDataMapping()..." + ", nlsParam: " + nlsParam
					+ " QueryInfo: [dataSouceName:" + queryInfo.getDatasourceName() + " queryName: "
					+ queryInfo.getQueryName() + " dataResourceType: " + queryInfo.getDataResoureType() + " blName: "
					+ queryInfo.getBLName() + "]");
		}
		if(virtualDataSourceName.equals(queryInfo.getDatasourceName())) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "virtual data source, doesn't set data mapping.");
				JRLog.trace(6, "End of ScheduleTools.setDataMapping().");
			}
			return null;
		}

		HashMap<String, String> nlsDataMapping = null;
		HashMap<String, String> pMap = null;

		if(unv != null && queryInfo.getDataResoureType() != 3
				&& nlsParam.getNLSModel() == 1) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, "enable apply nls.");
			}

			// data resource type 2 is a business view
			if(queryInfo.getDataResoureType() == 2) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "prepare to getDataMappingBundlePrefix,  businessType: BV");
				}

				KeyDataSourceQuery kds = getAvailableKeyDataSourceQuery(queryInfo, unv);
				if(kds != null) {
					String dataSourceName = kds.getDataSourceName();
					String queryName = kds.getQueryName();

					String bvName = queryInfo.getBLName();
					Map<String, String> nlsDataMapping_qualifyName = unv.getDataMappingBundlePrefix(dataSourceName,
							bvName, 1);
					Map<String, String> nlsDataMapping_mappingName = unv.getDataMappingBundlePrefix(dataSourceName,
							queryName, 2);

					nlsDataMapping = new HashMap<String, String>();
					if(nlsDataMapping_qualifyName != null) {
						copyMappings(nlsDataMapping_qualifyName, nlsDataMapping);
					}
					if(nlsDataMapping_mappingName != null) {
						copyMappings(nlsDataMapping_mappingName, nlsDataMapping);
					}
				}

			} else {
				Map<String, String> nlsDataMapping_mappingName = unv.getDataMappingBundlePrefix(
						queryInfo.getDatasourceName(), queryInfo.getQueryName(), 2);
				if(nlsDataMapping_mappingName != null) {
					nlsDataMapping = new HashMap<String, String>();
					copyMappings(nlsDataMapping_mappingName, nlsDataMapping);
				}
			}

			Map<String, String> nlsParamDataMapping = unv.getParameterDataMappingBundlePrefix(queryInfo
					.getDatasourceName());
			if(nlsParamDataMapping != null) {
				pMap = new HashMap<String, String>();
				copyMappings(nlsParamDataMapping, pMap);
			}
		}

		HashMap<String, String>[] hms = null;
		if (nlsDataMapping != null || pMap != null) {
			hms = new HashMap[] { nlsDataMapping, pMap };
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getDataMapping(), return: " + Tools.toString(hms));
		}
		return hms;
	}
	
	/**
	 * assign data mapping to java formula objects
	 * 
	 * @param jf            the java formula
	 * @param nlsParam      the NLS Parameter
	 * @param unv           the universe
	 * @param queryInfo     the query information
	 */
	public static void setDataMapping(JavaFormula jf, NLSApplyParam nlsParam, JetUUniverse unv, QueryInfo queryInfo) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.setDataMapping()..., "
					+ "+ jf: " + jf
					+ " nlsParam: " + nlsParam
					+ " QueryInfo: [dataSouceName:" + queryInfo.getDatasourceName() + " queryName: " 
						+ queryInfo.getQueryName() + " dataResourceType: " + queryInfo.getDataResoureType() 
						+ " blName: " + queryInfo.getBLName() + "]");
		}
		HashMap<String, String>[] hms = getDataMapping(nlsParam, unv, queryInfo);
		if(hms != null) {
			HashMap<String, String> nlsDataMapping = hms[0];
			HashMap<String, String> pMap = hms[1];
			if(nlsDataMapping != null) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "apply field data mapping...");
				}
				jf.setFieldDataMapping(nlsDataMapping);
			}
			if(pMap != null) {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "apply parameter data mapping...");
				}
				jf.setParamDataMapping(pMap);
			}
		}
		
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.setDataMapping().");
		}
	}	
	
	private static void copyMappings(Map<String, String> fromMap, Map<String, String> toMap) {
		if(fromMap != null && toMap != null) {
			Set<String> key = fromMap.keySet();
			Iterator it = key.iterator();
			while(it.hasNext()) {
			    String s = (String) it.next();
			    String v = fromMap.get(s);
			    if(v != null && !v.trim().equals("")) {
			    }
			    toMap.put(s, v);
			}
		}
	}	
	
	public static KeyDataSourceQuery getAvailableKeyDataSourceQuery(QueryInfo queryInfo, JetUUniverse unv) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "ScheduleTools.getAvailableKeyDataSourceQuery()..." 
					+ ", queryInfo: " + queryInfo
					+ "dataSourceName: " + queryInfo.getDatasourceName() 
					+ " queryName: " + queryInfo.getQueryName() 
					+ " blName: " + queryInfo.getBLName() 
					+ " dataResourceType: " + queryInfo.getDataResoureType());
		}
		KeyDataSourceQuery kdsq = null;		
		QueryInfo _qInfo = getAvailableQueryInfo(queryInfo, unv);
		if(_qInfo != null){
			kdsq = new KeyDataSourceQuery(_qInfo.getDatasourceName(), _qInfo.getQueryName());
		}

		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "End of ScheduleTools.getAvailableKeyDataSourceQuery(), return: " + kdsq);
		}
		return kdsq;
	}
	
	public static QueryInfo getAvailableQueryInfo(QueryInfo queryInfo, JetUUniverse unv) {
		return CommonTools.getAvailableQueryInfo(queryInfo, unv);
	}
	
	public static boolean supportExportPage(int format) {
		return format == 0 || format == 2
				|| format == 4 || format == 3
				|| format == 6 || format == 5 
				|| format == 11;
	}
	
	public static BindColumn getBindColumn(ParamDesc pd, JetUUniverse unv, IRuntimeQueryInfoProvider rqp, Hashtable htFlyFormula)
	throws DSException
	{
		if(JRLog.isTrace(6)) {
		    JRLog.trace(6, "ScheduleTools.getBindColumn()..." 
		        + ", pd: " + pd
		        + " unv: " + unv
		        + " rqp: " + rqp);
		}
		
		String dataSourceName = pd.getDataSource();
		Hashtable<String, Connection> htConnection = new Hashtable<String, Connection>();
		Hashtable<String, Properties> htConnInfo = new Hashtable<String, Properties>();
	    
		JetUDatabase db = unv.getDatabase(dataSourceName);
		if(db != null && rqp != null) {    
		    Vector<JetUConnection> cons = db.getConnections();
			for(int i = 0; i < cons.size(); i++) {
				JetUConnection con = cons.get(i);
				String conName = con.getResourceName();
				IDynamicConnectionInfo dcInfo = rqp.getDynamicConnectionInfo(dataSourceName, conName);
			
				if(dcInfo != null) {
		            if(JRLog.isTrace(6)) {
		                JRLog.trace(6, "prepare dynamic connection for connection " + conName);
		            }			        
			        int type = dcInfo.getType();
	                switch(type) 
	                {
	                    case IDynamicConnectionInfo.TYPE_CONNECTION:
			                if(JRLog.isTrace(6)) {
			                    JRLog.trace(6, "TYPE_CONNECTION, connection: " + dcInfo.getConnection());
			                }
	                        
			                Connection conn = dcInfo.getConnection();
			                htConnection.put(conName, conn);
			                break;
			        
	                    case IDynamicConnectionInfo.TYPE_DRIVER_URL:	  	
			                if(JRLog.isTrace(6)) {
			                    JRLog.trace(6, "TYPE_DRIVER_URL," + new StringBuffer()
			                        .append(" jdbcDriver: " + dcInfo.getJdbcDriver())
			                        .append(" url: " + dcInfo.getUrl())
			                        .append(" userId: ******")
			                        .append(" passwd: ******").toString());
			                }

		                    Properties prop = new Properties();					    	    
		                    String jdbcDriver = dcInfo.getJdbcDriver();
		                    String url = dcInfo.getUrl();
		                    if(jdbcDriver != null && jdbcDriver.trim().length() == 0) {
		                        jdbcDriver= null;
		                    }
		                    if(url != null && url.trim().length() == 0) {
		                        url = null;
		                    }
		                    if(jdbcDriver == null && con instanceof JetUJDBCConnection) {
		                        jdbcDriver = ((JetUJDBCConnection)con).getJdbcDriver();
		                    }
		                    if(url == null && con instanceof JetUJDBCConnection) {
		                        url = ((JetUJDBCConnection)con).getURL();
		                    }	
			                prop.put("jrs.catalog_connection_type", "JDBC");
			                String[][] ss = new String[][] {
			                        {"jrs.jdbc_driver", jdbcDriver},
									{"jrs.jdbc_url", url},
									{"jrs.ds_user", dcInfo.getUserId()},
									{"jrs.ds_pswd", dcInfo.getPassword()}
					        };                        
	                        for(int j = 0; j < ss.length; j++) {
	                            if(ss[j][1] != null) {
	                            	prop.put(ss[j][0], ss[j][1]);
	                            }
	                        }
				            htConnInfo.put(conName, prop);
				            break;
				        
	                    case IDynamicConnectionInfo.TYPE_CONNECTION_INFO_PROVIDER:
			                if(JRLog.isTrace(6)) {
			                    JRLog.trace(6, "TYPE_CONNECTION_INFO_PROVIDER");
			                }

			                Properties connInfo = getConnectionInfo(dcInfo, unv, dataSourceName, conName);
				            if(connInfo != null) {
	                            htConnInfo.put(conName, connInfo);
	                        }
				            break;
				        
				        default:
			                if(JRLog.isTrace(6)) {
			                    JRLog.trace(6, "invalid type: " + type);
			                }
			                break;
	                }	                
			    }
			}
		}
			
		BindColumn bc = pd.getDefinition().getBindColumn(unv, htConnection, htConnInfo, htFlyFormula);
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "End of ScheduleTools.getBindColumn(), return: " + bc);
        }

		return bc;
	}
	
	public static Map<QueryInfo, List<String>> getOSFMappingNames(OnScreenFilter osf, JetRptReport rpt, JetUUniverse unv) {
		HashMap<QueryInfo, List<String>> hm = new HashMap<QueryInfo, List<String>>();
		List<? extends OnScreenFilter.OSFEntry> entries = osf.getFilterEntries();
		if(entries != null && !entries.isEmpty()) {
			for(OnScreenFilter.OSFEntry entry : entries) {
				List<OSFField> fields = entry.getFieldsList();
				if(fields != null && !fields.isEmpty()) {
					QueryInfo eQueryInfo = entry.getQueryInfo();
					QueryInfo qInfo = getQTypeQueryInfoForOSF(eQueryInfo, unv);
					if(qInfo == null) {
						if(JRLog.isTrace(4)) {
							JRLog.trace(4, "can't get query type QueryInfo for: " + eQueryInfo 
								+ ", ignore corresponding entry.");
						}
						continue;
					}
					List<String> l = hm.get(qInfo);
					if(l == null) {
						l = new ArrayList<String>();
						hm.put(qInfo, l);
					}
					Scope scope = new Scope(rpt, unv, eQueryInfo);
					for(OSFField field : fields) {
						String name = field.getFieldName().toUpperCase();
						if(eQueryInfo.getDataResoureType() == 2) {
							JetUResourceEntity entity = scope.getResourceEntity(name, true);
							if(entity == null) {
								if(JRLog.isTrace(4)) {
									JRLog.trace(4, "resource "  + name + " does not exist.");
								}
								continue;
							}
							name = entity.getResourceName().toUpperCase();
						}
						if(!l.contains(name)) {
							l.add(name);
						}
					}
				}
			}
		}
		return (hm == null || hm.isEmpty()) ? null : hm;
	}
	
	public static QueryInfo getQTypeQueryInfoForOSF(QueryInfo queryInfo, JetUUniverse unv) {
		QueryInfo _qInfo = null;
		String dataSourceName = queryInfo.getDatasourceName();
		int dataResourceType = queryInfo.getDataResoureType();
		switch(dataResourceType) {
		case 0:
			_qInfo = queryInfo;
			break;
		case 2:
			String bvName = queryInfo.getBLName();
			JUnifiedBusinessView ubv = unv.getBV(dataSourceName, bvName);
			if(ubv != null) {
				String queryName = unv.isBvReferSingleQuery(dataSourceName, bvName);
				if(queryName == null) {
					JetUDemandQuery query = ubv.getQuery();
					queryName = query.getResourceName();
				}
				_qInfo = new QueryInfoImpl(queryInfo.getCatalogName(), queryInfo.getDatasourceName(), queryName, null, 0);
			} else {
				if(JRLog.isTrace(6)) {
					JRLog.trace(6, "bv " + bvName + " doesn't exist.");
				}
			}
			break;

		default:
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "invalid data resource type: "
						+ dataResourceType);
			}
			break;

		}
		return _qInfo;
	}
	
	private static JRecordSecurityContainer buildRecordSecurityContainer(DataSet dataSet, 
			JRptSetEngine rptSetEngine) throws ParseException {
		boolean applySecurity = (rptSetEngine.getType() != 3
				&& !rptSetEngine.isBursting() && !rptSetEngine.isBurstingRsd() && !rptSetEngine.isRsd());
		JetUUniverse unv = rptSetEngine.getUniverse();
		EngineEnv engineEnv = rptSetEngine.getEngineEnv();
		return applySecurity ? new JRecordSecurityContainer(unv, dataSet, engineEnv) : 
			new JRecordSecurityContainer(true);
	}
	
	public static RuntimeQueryInfo getRuntimeQueryInfo(DataSet dataSet, 
			List<String> mappingNames, JRptSetEngine rptSetEngine)
			throws JRScheduleException, ParseException, ConditionException,
			DSException {
		if (dataSet != null && !dataSet.equals(virtualDataSet)) {
			EngineEnv engineEnv = rptSetEngine.getEngineEnv();
			RuntimeQueryInfoParameter params = new RuntimeQueryInfoParameter(dataSet,
					rptSetEngine.getUniverse(), mappingNames);
			params.setUserId(engineEnv.getUserName());
			params.setCatalogKey(rptSetEngine.getCatalogKey());
			params.setSecurityData(engineEnv.getSecurityData());
			
			params.setSecurityContext(engineEnv.getSecurityContext());
			
			params.setApplyDataSetFilter(!rptSetEngine.isBursting());
			params.setDenyListProvider(rptSetEngine.getAccessDenyListProvider());
			params.setSecurityProvider(engineEnv.getSecurityProvider());
			
			boolean validWherePortion = (rptSetEngine.getType() != 3
					&& !rptSetEngine.isBursting() && !rptSetEngine.isBurstingRsd() && !rptSetEngine.isRsd());
			if(validWherePortion) {
				String wherePortion = rptSetEngine.getFinalWherePortion(dataSet);
				if(wherePortion != null && !wherePortion.equals("")) {
					params.setWherePortion(wherePortion);
				}
			}
			JRecordSecurityContainer rlsContainer = buildRecordSecurityContainer(dataSet, rptSetEngine);
			return CommonTools.buildRuntimeQueryInfo(params, rlsContainer);
		}
		return null;
	}
	
	public static List<String> getQueryParamNames(DataSet dataSet, 
			List<String> mappingNames, JRptSetEngine rptSetEngine)
			throws JRScheduleException, ParseException, ConditionException,
			DSException {
		RuntimeQueryInfo rqi = getRuntimeQueryInfo(dataSet, mappingNames, rptSetEngine);
		JetUUniverse unv = rptSetEngine.getUniverse();
		QueryInfo queryInfo = dataSet.getQueryInfo();
		List<String> alParam = CommonTools.getQueryParamNames(unv, queryInfo, rqi, rptSetEngine.getReportSetCenter().getQueryParameterProvider());
		return  alParam;
	}
	
	public static boolean checkRelayoutCondition(JetRptReport report, int pNameIdx1, int pNameIdx2) {
		if (report.isSuppressTheComponentsSpaceIfNotExport() == true) {
			TreeIterater tIt = new TreeIterater(report, false, false);
			Object o = null;
			while ((o = tIt.next()) != null) {
				if(o instanceof JRObjectTemplate) {
					JRObjectTemplate comp = (JRObjectTemplate) o;
					JetBoolean pExp1 = buildExportToProperty(comp, pNameIdx1, true);
					JetBoolean pExp2 = buildExportToProperty(comp, pNameIdx2, true);
					if (pExp1 != null && pExp2 != null) {
						
						// Just check 2 export to types related to property value for invisible,
						if ((pExp1.isCurrentChangedBy(false) == false && pExp2.isCurrentChangedBy(false) == false)) {
							boolean bVal1 = pExp1.booleanValue();
							boolean bVal2 = pExp2.booleanValue();
							if (bVal2 != bVal1) {
								return true;
							}
						} else {
							return true;
						}
					} else {
						if (pExp1 == null) {
							if (pExp2 == null)
								continue;
							if (pExp2.isCurrentChangedBy(false)) {
								return true;
							}
							if (pExp2.booleanValue())
								continue;
						} else {
							if(pExp1.isCurrentChangedBy(false)) {
								return true;
							}
							if(pExp1.booleanValue()) 
								continue;
						}
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static JetBoolean buildExportToProperty(JRObjectTemplate comp, int propNameId, boolean defValIfNull) {
		String n = PropertyNames.getDefinitionName(propNameId);
		JetBoolean retInst = n != null ? (JetBoolean) comp.nameToProperty(n) : null;
		if(retInst == null) {
			retInst = new JetBoolean();
			if(propNameId == PropertyNames.ExportToCSV) {
				if(comp.bFExportToCSV) {
					retInst.setChangeByObject(comp.cFExportToCSV); 
				} else {
					retInst.set(comp.bNExportToCSV);
				}
			} else if(propNameId == PropertyNames.ExportToXLS) {
				if(comp.bFExportToXLS) {
					retInst.setChangeByObject(comp.cFExportToXLS); 
				} else {
					retInst.set(comp.bNExportToXLS);
				}
			} else {
				retInst.set(defValIfNull);
			}
		}
		return retInst;
	}
	
	public static int convertExpToTypeToPropNameID(int expToType) {
		switch (expToType) {
		case 0:
			return PropertyNames.ExportToHTML;
		case 1:
			return PropertyNames.ExportToDHTML;
		case 2:
			return PropertyNames.ExportToPDF;
		case 3:
			return PropertyNames.ExportToPostScript;
		case 4:
			return PropertyNames.ExportToRTF;
		case 5:
			return PropertyNames.ExportToText;
		case 6:
			return PropertyNames.ExportToXLS;
		case 7:
			return PropertyNames.ExportToXML;
		case 12:
			return PropertyNames.ExportToCSV;
		default:
			if(JRLog.isTrace(6)) {
			    JRLog.trace(6, "Convert ExpToType to PropertyName, Unkown ExpToType: " + expToType);
			}
			return -1;
		}
	}
	
	public static int getSuitPageSettingType(int exportType)
	{
		int ret = -1;
		switch(exportType)
		{
			case 0:
				ret = 2;
				break;
			case 2:
				ret = 4;
				break;
			case 3:
				ret = 5;
				break;
			case 4:
				ret = 7;
				break;
			case 5:
			case 12:
				ret = 8;
				break;
			case 6:
				ret = 9;
				break;
			case 9:
				ret = 3;
				break;
			case 10:
				ret = 1;
				break;
			case 11:
				ret = 6;
				break;
			default:
				ret = 0;
		}
		return ret;
	}
	
}
