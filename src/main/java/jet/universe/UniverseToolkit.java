/*
 * Static helpers that read and edit a universe model: databases, their connection children,
 * queriables, formulas, parameters and business views. The two rename methods walk a database's
 * connection children and then the select columns of its queries, with a bit-flag argument
 * choosing which object kinds change. The other methods either collect field or view names or run
 * a yes/no check that a query, business view or parameter meets the conditions listed in its code.
 * Most lookups fail softly, returning null, false or an empty vector when a database or resource
 * is missing. The only state shared across calls is the logger.
 */
package jet.universe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.ArrayToolkit;
import jet.formula.ParamDesc;
import jet.universe.businesslogic.AggregationInfo;
import jet.universe.businesslogic.DTInformation;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.GroupInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.tools.ParameterTool;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;

import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;

public class UniverseToolkit
{
	/**
	 * Bit flags that callers OR together into a changeType; for example 0x4 | 0x8 = 12 selects
	 * both tables and views.
	 */
	public static int QUALIFIERTYPE_SQLS = 0x1;
	public static int QUALIFIERTYPE_PROCEDURES = 0x2; 
	public static int QUALIFIERTYPE_TABLES = 0x4;
	public static int QUALIFIERTYPE_VIEWS = 0x8;
	
	private static DSLog logger = DSLog.getDSLog(UniverseToolkit.class.getName());
	
	// Qualifier/Owner tree editor
	public static void changeQualifierName(JetUUniverse universe, String databaseName, String newQualifierName, int changeType)
	{
		// Rewrites the qualifier of the connection children chosen by changeType, then of every
		// query column in the database; a missing database or connection returns without changing
		// anything.
		JetUDatabase database = universe.getDatabase(databaseName);
		if(database == null)
			return;
		
		JetUConnection connection = database.getConnection();
		if(connection == null)
			return;
		List children = connection.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetObject jo = (JetObject)children.get(i);
			// The branches are tested in order and only the first matching type is handled, so
			// each child is changed at most once.
			if (jo instanceof JetUProcedure && isChangePROCEDURES(changeType)) {
				JetUProcedure procedure = (JetUProcedure)jo;
				procedure.setQualifier(newQualifierName);
			} else if (jo instanceof JetUTable && isChangeTABLES(changeType)) {
				JetUTable table = (JetUTable)jo;
				table.setQualifier(newQualifierName);			
			} else if (jo instanceof JetUView && isChangeVIEWS(changeType)) {
				JetUView view = (JetUView)jo;				
				view.setQualifier(newQualifierName);
			} else if (jo instanceof JetUTableView) {
				JetUTableView tableView = (JetUTableView)jo;
				// table type 1 is a table, 2 is a view
				if( isChangeTABLES(changeType) && tableView.getTableType() == JetUTableView.TYPE_TABLE )	
				{
					tableView.setQualifier( newQualifierName );
				}
				
				if( isChangeVIEWS(changeType) && tableView.getTableType() == JetUTableView.TYPE_VIEW )
				{
					tableView.setQualifier( newQualifierName );
				}
			} 	
			else if (jo instanceof JetUFileQuery && isChangeSQLS(changeType)) {
				JetUFileQuery fileQuery = (JetUFileQuery)jo;				
				fileQuery.setQualifier(newQualifierName);
			}
		}		
		
		// This second pass sets the qualifier on the select columns of every query in the
		// database, not only columns of the renamed tables. Any of the SQLS, TABLES or VIEWS bits
		// triggers it; a PROCEDURES-only changeType of 2 skips it.
		if( isChangeTABLES(changeType) || isChangeVIEWS(changeType) || isChangeSQLS(changeType) )
		{
			List queries = universe.getQueriables(databaseName);
			
			for( int i = 0; i < queries.size(); i++ )
			{
				JetUQueriable jetUQueriable = (JetUQueriable)queries.get(i);
				
				if( jetUQueriable instanceof JetUQuery )
				{
					JetUQuery jetUQuery = (JetUQuery)jetUQueriable;
					List selCols = jetUQuery.getPsqlQuery().getSelColsVector();
					
					for( int j = 0; j < selCols.size(); j++ )
					{
						Object o = selCols.get(j);
						
						// Entries that are not plain select columns are left unchanged.
						if( o instanceof PsqlSelColumn )
						{
							PsqlSelColumn column = (PsqlSelColumn)o;
							
							column.qualifier = newQualifierName;
						}
					}
				}
				
				if( jetUQueriable instanceof JetUFileQuery )
				{
					JetUFileQuery jetUFileQuery = (JetUFileQuery)jetUQueriable;
					List selCols = jetUFileQuery.getFileQuery().getColumns();
					
					for( int j = 0; j < selCols.size(); j++ )
					{
						Object o = selCols.get(j);
						
						if( o instanceof StmtSelCol )
						{
							StmtSelCol selCol = (StmtSelCol)o;
							
							selCol.qualifier = newQualifierName;
						}
					}
				}
			}
		}
	}
	
	// Qualifier/Owner tree editor
	public static void changeSchemaName(JetUUniverse universe, String databaseName, String newSchemaName, int changeType)
	{
		// Same two-pass walk as changeQualifierName, but it sets owner instead of qualifier. File
		// queries among the connection children are not matched here, although the SQLS bit still
		// triggers the column pass below.
		JetUDatabase database = universe.getDatabase(databaseName);
		if( database == null )
			return;
		
		JetUConnection connection = database.getConnection();
		if(connection == null)
			return;
		
		List children = connection.getChildren();
		for (int i=0; i<children.size(); i++) {
			JetObject jo = (JetObject)children.get(i);
			if (jo instanceof JetUProcedure && isChangePROCEDURES(changeType)) {
				JetUProcedure procedure = (JetUProcedure)jo;
				procedure.setOwner(newSchemaName);
			} else if (jo instanceof JetUTable && isChangeTABLES(changeType)) {
				JetUTable table = (JetUTable)jo;
				table.setOwner(newSchemaName);
			} else if (jo instanceof JetUView && isChangeVIEWS(changeType)) {
				JetUView view = (JetUView)jo;				
				view.setOwner(newSchemaName);
			} else if (jo instanceof JetUTableView) {
				JetUTableView tableView = (JetUTableView)jo;
				// table type 1 is a table, 2 is a view
				if( isChangeTABLES(changeType) && tableView.getTableType() == JetUTableView.TYPE_TABLE )	
				{
					tableView.setOwner( newSchemaName );
				}
				
				if( isChangeVIEWS(changeType) && tableView.getTableType() == JetUTableView.TYPE_VIEW )
				{
					tableView.setOwner( newSchemaName );
				}
			} 
		}		
		
		// Every query column in the database gets the new owner whenever the TABLES, VIEWS or SQLS
		// bit is set.
		if( isChangeTABLES(changeType) || isChangeVIEWS(changeType) || isChangeSQLS(changeType) )
		{
			List queries = universe.getQueriables(databaseName);
			
			for( int i = 0; i < queries.size(); i++ )
			{
				JetUQueriable jetUQueriable = (JetUQueriable)queries.get(i);
				
				if( jetUQueriable instanceof JetUQuery )
				{
					JetUQuery jetUQuery = (JetUQuery)jetUQueriable;
					List selCols = jetUQuery.getPsqlQuery().getSelColsVector();
					
					for( int j = 0; j < selCols.size(); j++ )
					{
						Object o = selCols.get(j);
						
						if( o instanceof PsqlSelColumn )
						{
							PsqlSelColumn column = (PsqlSelColumn)o;
							
							column.owner = newSchemaName;
						}
					}
				}
				
				if( jetUQueriable instanceof JetUFileQuery )
				{
					JetUFileQuery jetUFileQuery = (JetUFileQuery)jetUQueriable;
					List selCols = jetUFileQuery.getFileQuery().getColumns();
					
					for( int j = 0; j < selCols.size(); j++ )
					{
						Object o = selCols.get(j);
						
						if( o instanceof StmtSelCol )
						{
							StmtSelCol selCol = (StmtSelCol)o;
							
							selCol.owner = newSchemaName;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Mask test on one bit: 12 & 8 = 8 gives true, while 5 & 8 = 0 gives false.
	 */
	private static boolean isChangeVIEWS( int changeType )
	{
		return ( changeType & QUALIFIERTYPE_VIEWS ) == QUALIFIERTYPE_VIEWS;
	}
	
	private static boolean isChangeTABLES( int changeType )
	{
		return ( changeType & QUALIFIERTYPE_TABLES ) == QUALIFIERTYPE_TABLES;
	}
	
	private static boolean isChangePROCEDURES( int changeType )
	{
		return ( changeType & QUALIFIERTYPE_PROCEDURES ) == QUALIFIERTYPE_PROCEDURES;
	}
	
	private static boolean isChangeSQLS( int changeType )
	{
		return ( changeType & QUALIFIERTYPE_SQLS ) == QUALIFIERTYPE_SQLS;
	}
	
	// there are two kinds of formula:
	// 1.for physical build or display, 	2. for Bv Editor display only.
	// The first kind of formula may reference DSQuery, and we should not use it in Bv Editor.
	// So, for Bv editor and CRD, we can get this public method to get 
	//  all formula information but this type formula.
	public static Vector validFormulaForBC(JetUUniverse universe , String datasourceName)
	{
		// Keeps a formula only if every database-field name it references resolves to a JetUField
		// in this database. A formula with no field references passes, and an unknown data source
		// yields an empty vector.
		Vector validFormula = new Vector();
		
		JetUDatabase db = universe.getDatabase(datasourceName);
		if (db == null)
			return new Vector();
		
		// get all formula
		Vector formulas = db.getFormulas();
		
		for (int i=0;i<formulas.size();i++)
		{
			boolean flag = true;
			JetUFormula formula = (JetUFormula)formulas.get(i);
			// get dbFlds declared in this formula 
			Vector dbField = formula.getRefAllDbFld();
			for (int j=0;j<dbField.size();j++)
			{
				// Field names come from each element's toString and are resolved against the whole
				// database.
				String name = dbField.get(j).toString();
				// get resource by name;
				JetUResourceEntity entity = db.getResourceByName(name);
				// if resource is not refered a JetUField, this formula can't be used here
				if (!(entity instanceof JetUField))
				{
					// One unresolved or non-field reference rejects the formula; the remaining
					// references are not checked.
					flag = false;
					break;
				}
			}
			
			// now, flag is true?
			if (flag)
				validFormula.add(formula);
		}
		
		return validFormula;
	}

	public static Vector getFieldResourceNames(JetUUniverse unv, String dataSourceName, String queryName)
	{
		// Dispatches on the queriable's runtime type, and the first matching branch wins.
		// Hierarchical sources, unknown types and a missing query (null fails every instanceof
		// test) all return null.
		Vector v = null;
		JetUQueriable queriable = unv.getQueriableByResourceName( dataSourceName, queryName );
		if( queriable instanceof JetUFileQuery )
		{
			v = getFieldResourceNames( (JetUFileQuery)queriable );
		}
		else if( queriable instanceof JetUHierDataSource )
		{
			// do nothing
		}
		else if( queriable instanceof JetUProcedure )
		{
			v = getFieldResourceNames((JetUProcedure)queriable);
		}
		else if( queriable instanceof JetUQuery )
		{
			v = getDbFieldResourceNames((JetUQuery)queriable);
		}
		else if( queriable instanceof JetUUserDataSource )
		{
			v = getFieldResourceNames((JetUUserDataSource)queriable);
		}
		else
		{
			System.out.println("Invalid query class: " + queriable);
		}
		
		return v;
	}
	
	private static Vector getFieldResourceNames(JetUFileQuery query)
	{
		// Collects upper-cased resource names in field order; a null field list gives an empty
		// vector, not null.
		Vector vField = query.getFields();
		Vector vFieldName = new Vector();
		if(vField != null)
		{
			for(int i=0; i<vField.size(); i++)
			{
				JetUFileQueryField field = (JetUFileQueryField)vField.elementAt(i);
				vFieldName.addElement(field.getResourceNameInUpperCase());
			}
		}	
		return vFieldName;
	}
	
	private static Vector getFieldResourceNames(JetUProcedure query)
	{
		Vector vField = query.getFields();
		Vector vFieldName = new Vector();
		if(vField != null)
		{
			for(int i=0; i<vField.size(); i++)
			{
				JetUProcField field = (JetUProcField)vField.elementAt(i);
				vFieldName.addElement(field.getResourceNameInUpperCase());
			}
		}	
		return vFieldName;
	}
	
	private static Vector getDbFieldResourceNames(JetUQuery query)
	{
		// Only the query's database fields are listed, via getDBFields.
		Vector vField = query.getDBFields();
		Vector vFieldName = new Vector();
		if(vField != null)
		{
			for(int i=0; i<vField.size(); i++)
			{
				JetUQueryField field = (JetUQueryField)vField.elementAt(i);
				vFieldName.addElement(field.getResourceNameInUpperCase());
			}
		}	
		return vFieldName;
	}
	
	private static Vector getFieldResourceNames(JetUUserDataSource query)
	{
		Vector vField = query.getFields();
		Vector vFieldName = new Vector();
		if(vField != null)
		{
			for(int i=0; i<vField.size(); i++)
			{
				vField.elementAt(i);
				JetUUDSField field = (JetUUDSField)vField.elementAt(i);
				vFieldName.addElement(field.getResourceNameInUpperCase());
			}
		}	
		return vFieldName;
	}

	/**
	 * @param paramName
	 *            Parameter Name
	 * @param universe
	 * @return ParamDesc by Parameter's name ,null if invalid.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe) 
	{
		// Searches the whole universe by name; the instanceof test also rejects null. The returned
		// descriptor is the parameter's own, and setBindColumn may modify it.
		JetUResourceEntity entity = universe.getAnyResourceByName(paramName);
		if (entity != null && entity instanceof JetUParameter) 
		{
			ParamDesc pd = ((JetUParameter) entity).getParamDesc();
			setBindColumn(pd);
			return pd;
		}
		else 
			return null;
	}

	/**
	 * Parameter can have been accessed by its entityName just in its own datasource
	 * @param paramName
	 * @param universe
	 * @param dataSourceName
	 * @return ParamDesc by Parameter's name ,null if invalid.
	 */
	public static ParamDesc getParamDesc(String paramName, JetUUniverse universe, String dataSourceName)
	{
		// Looks the name up only within the named data source; a missing data source or a name
		// that isn't a parameter gives null.
		JetUDatabase db = universe.getDatabase(dataSourceName);
		if (db == null)
			return null;
		JetUResourceEntity entity = db.getParameterByResourceName(paramName);
		if (entity != null && entity instanceof JetUParameter) {
			ParamDesc pd = ((JetUParameter) entity).getParamDesc();
			setBindColumn(pd);
			return pd;
		}
		return null;
	}
	
	private static void setBindColumn(ParamDesc pd)
	{
		// Sets the column-bound marker only when a non-empty column name is present; otherwise the
		// descriptor keeps whatever value it already has.
		if(pd!=null)
		{
			String colName = pd.getColumn();
			if(colName!=null && colName.length()>0)
			{
				// 4 marks the parameter as bound to a column
				pd.setBeColumn(4);
			}
		}
	}

	public static Vector getAvlGroupFields(JetUUniverse unv, String dataSourceName)
	{
		// Gathers groupable field names from every queriable of the data source, merging each
		// query's list into one vector in queriable order.
		Vector v = new Vector();

		JetUDatabase db = unv.getDatabase(dataSourceName);
		if( db == null )
			return v;
		
		Vector vQueriable = db.getQueriables();
		if(vQueriable != null) {
			for(int i=0;i<vQueriable.size();i++) {
				JetUQueriable queriable = (JetUQueriable)vQueriable.elementAt(i);
				String queryName = queriable.getResourceName();
				Vector vField = getAvlGroupFields(unv, dataSourceName, queryName);
				if(vField != null)
					ArrayToolkit.merge(v,vField);
			}
		}
		return v;
	}

	private static Vector getAvlGroupFields(JetUUniverse universe, String dataSourceName, String uQueryName)
	{
		// Accepts database fields, formula query fields, and formulas that report canSummary; all
		// other available entities are skipped.
		Vector vecColumns = new Vector();
		Vector vecAvailableColumns = universe.getAvailableResourceEntitys(dataSourceName, uQueryName);
		int iSize = vecAvailableColumns.size();
		for (int i = 0; i < iSize; i++)
		{
			JetUResourceEntity re = (JetUResourceEntity)vecAvailableColumns.elementAt(i);
			if (re instanceof JetUDBField)
			{
				vecColumns.addElement(re.getResourceName());
			}
			else if (re instanceof JetUFmlQueryField)
			{
				vecColumns.addElement(re.getResourceName());
			}
			else if ( ( re instanceof JetUFormula ) && ( ( (JetUFormula)re ).canSummary() ) )
			{
				vecColumns.addElement(re.getResourceName());
			}
		}
		return vecColumns;
	}

	public static boolean validUbvForCube(JetUUniverse universe,
			String datasourceName, String ubvName)
	{
		// Returns true when the business view can't be found. Otherwise it returns false as soon
		// as one queriable table of its query fails validQueryForCRD; non-queriable tables are not
		// checked.
		boolean result = true;
		UnifiedBusinessView ubv = universe.getBV(datasourceName, ubvName);

		if (ubv != null)
		{
			JetUDemandQuery selfQuery = ubv.getQuery();

			Vector pTables = selfQuery.getPsqlQuery().getPsqlTablesVector();

			for (int i = 0; i < pTables.size(); i++)
			{
				PsqlTable psqlTable = (PsqlTable) pTables.get(i);

				if (psqlTable.isQueriable())
				{
					// The table's mapping name is used as the resource name of the underlying
					// query.
					String queryName = psqlTable.getMappingName();

					if (!validQueryForCRD(universe, datasourceName, queryName))
					{
						result = false;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Vallidate a query for CRD
	 * @param universe
	 * @param databaseName
	 * @param queryName
	 * @return
	 */
	public static boolean validQueryForCRD(JetUUniverse universe, String databaseName, String queryName)
	{
		// Applies the checks in order and stops at the first one that fails: missing database or
		// query, a custom optimizer on a JDBC connection, a demand query, a hierarchical source,
		// then a parameter that refers to the user name.
		JetUDatabase db = universe.getDatabase(databaseName);
		if (db == null)
			return false;
		
		
		// get the query object
		JetUQueriable queriable = universe.getQueriableByResourceName(databaseName,queryName);
		
		if (queriable == null)
			return false;
		
		// judge the query first
		// 1. validate the user define sql whether or not support optimized query
		// for all JDBC connection
		JetUConnection[] conns = queriable.getConnections();
		for (int i = 0; i < conns.length; i++)
		{
			JetUConnection conn = conns[i];
			if (conn != null && conn instanceof JetUJDBCConnection)
			{
				// A blank or whitespace-only optimizer setting counts as none, so only a real
				// value rejects the query.
				if (!StringTools.isEmptyStringWithTrim(((JetUJDBCConnection) conn).customQueryOptimizer.get()))
					return false;
			}
		}
		
		// 2. judge biz logic query
		if (queriable instanceof JetUDemandQuery)
			return false;
		
		// 3. not support hierlevel
		if (queriable instanceof JetUHierDataSource)
			return false;
				
		// 4. validate the parameter reference current user
		try
		{
			// A parse failure is logged and treated as invalid.
			return !ParameterTool.isReferUserName(universe, databaseName, queryName);
		}
		catch (DSException e)
		{
			// log error
			logger.error(0, new Object[]
			{ "ParameterTool.getRefResourceNamesInQuery() + databaseName = " + databaseName + " queryName = " + queryName },
					e);

			return false;
		}
	}

	public static boolean validParamForCRD(JetUUniverse universe, String databaseName, String paramName)
	{
		// if any invalid condition, return false
		JetUDatabase db = universe.getDatabase(databaseName);
		if (db == null)
			return false;

		JetUParameter param = db.getParameterByResourceName(paramName);
		if (param == null)
		{
			if(logger.isDebugEnabled())
			{
				logger.debug("Parameter: " + paramName + " can't be found.");
			}
			
			return false;
		}

		// has row level security
		String rls = param.getSecurityEntry();
		if (rls != null && !"".equals(rls))
		{
			logger.debug("Parameter: " + paramName + " has security entry.");

			return false;
		}
		
		// manual cascading parameter
		if (!param.isCascading.get() && param.getParamDesc().getImportParams().size() != 0)
		{
			logger.debug("Parameter: " + paramName + " is manual cascading parameter .");

			return false;
		}

		// cascading parameter reference another parameter
		if (param.isCascading.get())
		{
			// The bound query is found through the parameter's chain ID.
			JetUQueriable queriable = db.getBindQueryWithParamName(param.chainID.get());
			
			try
			{
				ParseParametersForQuery ppq = ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, 
						databaseName, queriable.getResourceName());
				
				String[] ps = ppq.getParameterNamesInQuery();
				// Any parameter found in the bound query, even one, makes the cascading parameter
				// fail.
				if (ps.length == 0)
				{
					return true;
				}
				else
				{
					logger.debug("Parameter: " + paramName + " is cascading parameter and refer another parameter.");
					return false;
				}
			}
			catch (DSException e)
			{
				logger.error(0, e);
				
				// Unlike validQueryForCRD, a parse failure here is logged and the parameter is
				// accepted.
				return true;
			}
		}

		return true;
	}
	
	// return all the business view Name
	public static Vector<String> getBusinessViews(JetUUniverse universe)
	{
		// Collects display names of all business views, database by database in the universe's
		// order, keeping duplicates; a null universe gives null rather than an empty vector.
		Vector<String> value = new Vector<String>();
		
		if (universe == null)
			return null;
		
		Vector<JetUDatabase> dbs = universe.getAllDatabases();
		
			for (int i = 0 ; i < dbs.size(); i++)
			{
				Vector<UnifiedBusinessView> bvs = dbs.get(i).getBvs();
				for (UnifiedBusinessView unifiedBusinessView : bvs)
				{
					value.add(unifiedBusinessView.getDisplayName());
				}
			}
		
		return value;
	}
	
	public static String getAvailabelDriver(JetUUniverse uni,String databaseName, String queryName){

	
		// A DRIVER entry parsed from a user data source's parameter string takes priority.
		// Otherwise the database connection's JDBC driver is used, and a non-JDBC connection
		// leaves the result null.
		Hashtable conInfo = getConInfoFromUDS(uni, databaseName, queryName);
		String driver = null;
		// get driver from para
		if(conInfo != null && !conInfo.isEmpty()){
			driver = (String)conInfo.get("DRIVER");
		}
		// if don't get it, get from connection
		if(driver == null || driver.equals("")){
			JetUConnection con = uni.getDatabase(databaseName).getConnection();
			if(con instanceof JetUJDBCConnection){
				JetUJDBCConnection jdbcCon = (JetUJDBCConnection)con;
				driver = jdbcCon.getJdbcDriver();
			}
		}
		return driver;
	}
	
	private static Hashtable getConInfoFromUDS(JetUUniverse uni,String databaseName, String queryName){
		
		// Null arguments give an empty table, while a missing database or query gives null.
		// Queriables other than user data sources give an empty table; only user data sources get
		// their parameter string parsed into key/value pairs.
		if(uni == null || databaseName == null || queryName == null){
			return new Hashtable();
		}
		Hashtable resultInfo = new Hashtable();
		JetUDatabase db = uni.getDatabase(databaseName);
		if(db == null)
			return null;
		JetUQueriable queriable = db.getQueriableByResourceName(queryName);
		if(queriable == null)
			return null;
		if(queriable instanceof JetUUserDataSource){
			JetUUserDataSource uds = (JetUUserDataSource)queriable;
			String param = uds.getParameter();
			resultInfo = StringTools.parseStringConnectionInfo(param);
		}
		return resultInfo;
	}
	
	
	/**
	 * @param universe
	 * @param DataSourceName
	 * @param strQueryName
	 * @param MappingNames
	 * @return  true if every mapping name of the query refers to a constant formula
	 */
	public static boolean isAllConstantFormula(JetUUniverse universe,
			String DataSourceName, String strQueryName, String[] MappingNames)
	{

		// Each mapping name is resolved within the given query. Any name that isn't a formula, or
		// is a non-constant formula, returns false at once, and an empty array returns true.
		JetUDatabase db = universe.getDatabase(DataSourceName);
		for (int i = 0; i < MappingNames.length; i++)
		{
			JetUResourceEntity re = db.getResourceByName(strQueryName,
					MappingNames[i]);

			if (re instanceof JetUFormula)
			{
				if (!((JetUFormula) re).isConstant())
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Checks whether formulas used by the business view refer to parameters
	 * that its query does not use.
	 * @param universe
	 * @param dataSourceName
	 * @param ubvName
	 * @return   true if such a parameter is found or the query can't be parsed
	 */
	public static boolean BvUseMoreParameter(JetUUniverse universe,
			String dataSourceName, String ubvName) {
		UnifiedBusinessView ubv = universe.getBV(dataSourceName, ubvName);
		String[] queryParaNames = null;
		try {
			// Parameter names the view's query uses; if the query can't be parsed the method
			// answers true, as the javadoc states.
			queryParaNames = new ParseParametersForQuery(universe,
					dataSourceName, ubv.getQuery().getResourceName())
					.getParameterNamesInQuery(null, null);
		} catch (DSException e) {
			return true;
		}
		HashSet<String> queryParaNameSet = new HashSet<String>();
		for (String pName : queryParaNames) {
			queryParaNameSet.add(pName);
		}

		universe.getDatabase(dataSourceName);
		// Gathers the mapping names behind every group, aggregation and detail element of the
		// view, in that order.
		List<String> mappingNames = new ArrayList<String>();
		GroupInfo[] allGroups = ubv.getAllGroups();
		for (GroupInfo groupInfo : allGroups) {
			// The cast requires each group, aggregation and detail element to also be a
			// DataElementInfo.
			mappingNames.add(((DataElementInfo) groupInfo).getRefMappingName());
		}

		AggregationInfo[] allAggregations = ubv.getAllAggregations();
		for (AggregationInfo aggregationInfo : allAggregations) {
			mappingNames.add(((DataElementInfo) aggregationInfo).getRefMappingName());
		}

		DTInformation[] allDetails = ubv.getAllDetails();
		for (DTInformation detail : allDetails) {
			mappingNames.add(((DataElementInfo) detail).getRefMappingName());
		}

		for (String mappingName : mappingNames) {
			// Resolved with a null query name, so the lookup is not limited to one query.
			JetUResourceEntity entity = universe.getResourceByName(
					dataSourceName, null, mappingName);
			if (entity instanceof JetUFormula) {
				Vector<String> ps = ((JetUFormula) entity).getRefParamFld();
				for (String bvReferParameter : ps) {
					// The first formula parameter missing from the query's set ends the search;
					// for example, with query parameters {P1} and a formula that refers to P1 and
					// P2, the result is true.
					if (!queryParaNameSet.contains(bvReferParameter)) {
						return true;
					}
				}
			}
		}

		return false;
	}
	
	public static boolean isBuildinParameterName(String parameterName)
	{
		// Case-insensitive match against one fixed built-in name; null returns false, because
		// equalsIgnoreCase returns false for a null argument.
		return "JRS_P_LOGOURL".equalsIgnoreCase(parameterName);
	}
}
