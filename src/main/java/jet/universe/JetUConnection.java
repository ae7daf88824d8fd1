/*
 * Models one connection node in a universe tree. Connection-level settings are kept as bound
 * property objects: name pattern, date/time formats, encoding, security and the default flag. The
 * node owns table and view children and searches them, descending into nested
 * JetUWSOperationConnection children. Procedure and file-query operations are passed to the
 * enclosing JetUDatabase, which is found by walking up the parent chain. Subclasses supply
 * driver-specific metadata, type information and support info through the abstract methods.
 * Built-in parameter queries are dropped from the children before save and after load. Renaming
 * the connection repoints the database's queries that referenced the old name.
 */
package jet.universe;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.universe.mongodb.JetUMongoConnection;
import jet.universe.psql.FileQuery;

import toolkit.db.DateTimeFormat;
import toolkit.db.ProcInfo;
import toolkit.db.TableInfo;

/**
 * Base class of the universe connections.
 */
public abstract class JetUConnection extends JetUResourceContainer implements DateTimeFormat
{
	public final static int  PATTERN_1PART_NAME = 0;
	public final static int  PATTERN_2PART_NAME = 1;
	public final static int  PATTERN_3PART_NAME = 2;
	//qualifiedName pattern: 'database'.'qualifer'.'owner'.'table' or 'qualifer'.'realtable'....

	public final static int  ENCODINGAUTO = 0;
	public final static int  ENCODINGYES = 1;
	public final static int  ENCODINGNO = 2;
	static Character conChar = new Character('_');
	protected static JRLogger logger = JRLogger.getLogger(JetUConnection.class.getName());

	/**
	 * Read and written as a plain int through getQualifiedNamePattern and setQualifiedNamePattern,
	 * which box the value into an Integer.
	 */
	public JetEnumeration  qualifiedNamePattern = new JetEnumeration(this,"QualifiedNamePattern",
			 82 );
	
	public JetBoolean preJoin = new JetBoolean(this,"Pre-join",false); 
	public JetBoolean pushDownGroupQuery = new JetBoolean(this,"PushDownGroupQuery",false); 
	/**
	 * These three strings are what the DateTimeFormat getters below return; an unset property is
	 * returned as whatever the JetString yields.
	 */
	public JetString dateFormat = new JetString(this,"DateFormat");
	public JetString timeFormat = new JetString(this,"TimeFormat");
	public JetString timestampFormat = new JetString(this,"TimestampFormat");
	public JetBoolean security = new JetBoolean(this,"SecurityCheck",false); 
	
	/**
	 * setDefault clears this flag on every connection of the database before setting it here, so
	 * changing the default through that method leaves one default per database.
	 */
	public JetBoolean isDefaultConnection = new JetBoolean(this,"IsDefaultConnection",false); 
    public JetEnumeration encodingPattern = new JetEnumeration(this,"EncodingPattern",
			 34 );
    
	public JetUConnection(){
		super();
		// Field initializers have already run by this point, so initialize can touch the property
		// objects safely.
		initialize();
	}
	public JetUConnection(String strName, String strDescription){
		super(strName,strDescription);
		initialize();
	}

	/**
	 * Both constructors call this after super(), so security starts false and pushDownGroupQuery
	 * gets edit flag 0 however the connection was built.
	 */
	private void initialize(){
		this.security.set(false);
		this.pushDownGroupQuery.setEditFlag(0);
	}
	
	/**
	 * Built-in parameter queries are removed first, so they are never saved and never get the
	 * per-query save preparation below.
	 */
	void PrepareBeforeSave(){
		deleteBuildinParameterQuery();//drop leftover built-in parameter queries before saving
		Vector children = getChildren();
		JetObject objChild = null;
		// The size is read after the removal above has shrunk the child list, so the index loop
		// stays in range.
		int iSize = children.size();
		for(int i=0;i<iSize;i++){
			objChild = (JetObject)children.elementAt(i);
			if(objChild instanceof JetUFileQuery){
				((JetUFileQuery)objChild).PrepareBeforeSave();
			}
		}
	}

	private void deleteBuildinParameterQuery(){
		// Iterates the children field directly and removes through the iterator, which keeps the
		// iteration valid while the list shrinks.
		Iterator<JetObject> it = children.iterator();
		while(it.hasNext()){
			JetObject o = it.next();
			if(o instanceof JetUParamBuildInFileQuery){
				it.remove();
				// Clearing the parent detaches the removed query, so it no longer resolves this
				// connection as its owner.
				o.setParent(null);
			}
		}
	}
	
	/**
	 * Returns the nearest JetUDatabase ancestor, or null when the connection is not attached under
	 * one. Most methods below dereference the result without a check, so they require the
	 * connection to sit under a database; only setResourceName tests for null.
	 */
	public JetUDatabase getDatabase(){
		JetUDatabase db = null;
		for(JetObject obj = (JetObject)getParent();obj!=null;obj=(JetObject)obj.getParent()) {
			if(obj instanceof JetUDatabase){
				db = (JetUDatabase)obj;
				break;
			}
		}
		return db;
	}

	public JetObject add(JetObject child, int pos){
		// Returns the passed child itself rather than anything from the superclass, so callers get
		// back the object they inserted.
		super.add(child,pos);
		return child;
	}


	public JetUTableView addTableView(String strResourceName,int iTableType, String strQlf,
		String strOwner, String strRealTableName){
		// The view is built first and then offered to addTableView, so a name the database rejects
		// yields null and the new object is discarded.
		JetUTableView tableview = new JetUTableView(strResourceName,"",iTableType,strQlf,
			strOwner,strRealTableName);
		boolean bSuc = addTableView(tableview);
		if(bSuc) {
			return tableview;
		}
		return null;
	}

	public JetUTableView addTableView(String strResourceName, TableInfo table){
		return addTableView(strResourceName, table, null);
	}
	/**
	 * The character c is passed on to InitAfterCreate; the two-argument overloads pass null.
	 */
	public JetUTableView addTableView(String strResourceName, TableInfo table, Character c){
		JetUTableView tableview = new JetUTableView(strResourceName,"",table);
		boolean bSuc = addTableView(tableview, c);
		if(bSuc) {
			return tableview;
		}
		return null;
	}

	public boolean addTableView(JetUTableView tableview){
		return addTableView(tableview, null);
	}
	
	public JetUTableView addAliasTableView(JetUTableView originalTableview, String aliasName) {
		// The name is checked only against this connection's tables and views through isNameExist,
		// not against the whole database as addTableView does.
		if(isNameExist(aliasName)) {
			return null;
		}
		JetUTableView tableview = originalTableview.createNew(aliasName);
		// The alias is added as a child before InitAfterAlias runs, so initialization already sees
		// this connection as its parent.
		this.add( (JetObject) tableview);
		tableview.InitAfterAlias(originalTableview);
		// Assumes the database's parent is a JetUUniverse. The editor, when one is open, is told
		// about the new view under the database's resource name.
		JetUUniverse unv = (JetUUniverse) this.getDatabase().getParent();
		if(unv.editor!=null) {
			unv.editor.addTableView(tableview,this.getDatabase().getResourceName());
		}
		return tableview;
	}
	
	public boolean addTableView(JetUTableView tableview, Character c){
		// Name validity is decided by the database, so a clash with any resource there rejects the
		// view and nothing is added.
		if(getDatabase().IsTableNameOK(tableview.getResourceName(),null)){
			add(tableview);
			tableview.InitAfterCreate(c);
			return true;
		}
		return false;
	}

	public boolean removeTableView(String strRscName){
		JetUTableView tableview = GetTableByResourceName(strRscName);
		if(tableview != null) {
			return removeTableView(tableview);
		}
		return false;
	}

	public boolean removeTableView(JetUTableView tableview){
		// The editor is sent a JetUTableInfo holding the view's real table name with type
		// TABLETYPE_TABLE, even when the removed object is a view. The child is then removed and
		// true is returned in every case.
		JetUUniverse unv = (JetUUniverse)getDatabase().getParent();
		if(unv.editor!=null) {
			JetUTableInfo uTableInfo = new JetUTableInfo();
			uTableInfo.tableName.set(tableview.tableName.get());
			uTableInfo.tableType.set(JetUTableInfo.TABLETYPE_TABLE);
			unv.editor.removeTableView(uTableInfo,this.getDatabase().getResourceName());
		}
		remove(tableview);
		return true;
	}
	
	public Vector getTables(){
		return getTableViews(JetUTableView.TYPE_TABLE);
	}
	public JetUTableView GetTableByResourceName(String strRscTableName){
		return getTableViewsByResourceName(strRscTableName,JetUTableView.TYPE_TABLE);
	}
	public Vector getViews(){
		return getTableViews(JetUTableView.TYPE_VIEW);
	}
	public JetUTableView GetViewByResourceName(String strRscViewName){
		return getTableViewsByResourceName(strRscViewName,JetUTableView.TYPE_VIEW);
	}
	public JetUTableView GetTableOrViewByResourceName(String strRscName){
		return getTableViewsByResourceName(strRscName,
			JetUTableView.TYPE_MASK_ALL);
	}
	/**
	 * Qualifier and owner are passed as null, which acts as a wildcard, so the first table or view
	 * with that real name wins.
	 */
	public JetUTableView GetTableOrViewByRealName(String strRealName){
		return getTableViewBy3PartName(null,null,strRealName,
			JetUTableView.TYPE_MASK_ALL);
	}

	public Vector getTableViews(){
		return getTableViews(JetUTableView.TYPE_MASK_ALL);
	}

	/**
	 * A child matches when its type shares any bit with the mask. JetUWSOperationConnection
	 * children are asked for their own matches, which are appended in child order.
	 */
	public Vector getTableViews(int iTableTypeMask){
		Vector vecTableViews = new Vector();
		int iSize = children.size();
		JetObject jetChild = null;
		for(int i=0;i<iSize;i++){
			jetChild = (JetObject)children.elementAt(i);
			if(jetChild instanceof JetUTableView){
				if( (iTableTypeMask & ((JetUTableView)jetChild).getTableType()) !=0){
					vecTableViews.addElement(jetChild);
				}
			}else if(jetChild instanceof JetUWSOperationConnection){
				Vector tempChild = ((JetUWSOperationConnection)jetChild).getTableViews(iTableTypeMask);
				for(int j=0;j<tempChild.size();j++){
					vecTableViews.addElement(tempChild.get(j));
				}
			}
		}
		return vecTableViews;
	}

	/**
	 * The name comparison ignores case, and the first match in child order, including those inside
	 * operation connections, is returned. For example, "ORDERS" finds a view named "Orders".
	 */
	public JetUTableView getTableViewsByResourceName(String strRscName,int iTableTypeMask){
		int iSize = children.size();
		JetObject jetChild = null;
		JetUTableView jetTableView = null;
		for(int i=0;i<iSize;i++){
			jetChild = (JetObject)children.elementAt(i);
			if(jetChild instanceof JetUTableView){
				jetTableView = (JetUTableView)jetChild;
				if(((iTableTypeMask & jetTableView.getTableType() ) != 0) &&
					jetTableView.getResourceName().equalsIgnoreCase(strRscName)){
					return jetTableView;
				}
			}else if(jetChild instanceof JetUWSOperationConnection){
				jetTableView = ((JetUWSOperationConnection)jetChild).
					getTableViewsByResourceName(strRscName,iTableTypeMask);
				if(jetTableView != null){
					return jetTableView;
				}
			}
		}
		return null;
	}

	public JetUTableView getTableViewBy3PartName(String strQualifier,
		String strOwner,String strName,int iTableTypeMask){
		// Only the first of possibly several matches is returned, in the same child order that
		// getTableViewsBy3PartName produces.
		Vector vecTables = getTableViewsBy3PartName(strQualifier,strOwner,
			strName,iTableTypeMask);
		if(vecTables.size() > 0){
			return (JetUTableView)vecTables.elementAt(0);
		}else{
			return null;
		}
	}

	public Vector getTableViewsBy3PartName(String strQualifier,
		String strOwner,String strName,int iTableTypeMask){
		Vector vecTableViews = new Vector();
		int iSize = children.size();
		JetObject child = null;
		JetUTableView jetTableView = null;
		for(int i=0;i<iSize;i++){
			child = (JetObject)children.elementAt(i);
			if(child instanceof JetUTableView){
				jetTableView = (JetUTableView)child;
				// A null qualifier or owner matches anything; strName must not be null, and all
				// three comparisons ignore case.
				if(((iTableTypeMask & jetTableView.getTableType())!=0) &&
					((strQualifier == null) || strQualifier.equalsIgnoreCase(jetTableView.getQualifier())) &&
					((strOwner == null) || strOwner.equalsIgnoreCase(jetTableView.getOwner())) &&
					strName.equalsIgnoreCase(jetTableView.getTableName())){
					vecTableViews.addElement(jetTableView);
				}
			}else if(child instanceof JetUWSOperationConnection){
				Vector tempChild = ((JetUWSOperationConnection)child).
					getTableViewsBy3PartName(strQualifier,strOwner, strName, iTableTypeMask);
				for(int j=0;j<tempChild.size();j++){
					vecTableViews.addElement(tempChild.get(j));
				}
			}
		}
		return vecTableViews;
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated	
	public JetUProcedure addProcedure(String strResourceName, ProcInfo procedure){
		JetUProcedure uProcedure = new JetUProcedure(strResourceName,"",procedure);
		// The owning connection's name is stamped on the procedure before the database receives
		// it.
		uProcedure.connectionName.set(this.getResourceName());
		if(getDatabase().addProcedure(uProcedure)){
			return uProcedure;
		}
		return null;
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean addProcedure(JetUProcedure uProcedure){
		uProcedure.connectionName.set(this.getResourceName());
		return getDatabase().addProcedure(uProcedure);
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean removeProcedure(String strRscName){
		JetUProcedure uProcedure = getProcedureByResourceName(strRscName);
		if(uProcedure != null){
            // The database's queriable map is keyed by the upper-cased resource name, so the entry
            // is removed under that key before delegating.
            getDatabase().mapTable4Queriable.remove(uProcedure.getResourceName().toUpperCase());
			return removeProcedure(uProcedure);
		}
		return false;
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean removeProcedure(JetUProcedure uProcedure){
		return getDatabase().removeProcedure(uProcedure);
	}
	
	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated	
	public Vector getProcedures(){
		return getDatabase().getProcedures();
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public JetUProcedure getProcedureByResourceName(String strRscName){
		return getDatabase().getProcedureByResourceName(strRscName);
	}
	
	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public JetUFileQuery addFileQuery(String strResourceName,FileQuery fileQuery){
		JetUFileQuery uFileQuery = new JetUFileQuery(strResourceName,"",fileQuery);
		uFileQuery.connectionName.set(this.getResourceName());
		boolean bSuc = getDatabase().addFileQuery(uFileQuery);
		if(bSuc) {
			return uFileQuery;
		}
		return null;
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean addFileQuery(JetUFileQuery uFileQuery){
		uFileQuery.connectionName.set(this.getResourceName());
		return getDatabase().addFileQuery(uFileQuery);
	}
	
	/**
	 * Unlike addFileQuery, this does not set connectionName; the query is added to the database
	 * only when no query there already has its name, and initAfterAdd runs after it is attached.
	 */
	public boolean addFileQueryAfterInit(JetUFileQuery uFileQuery){
		if(!getDatabase().IsQueryNameExist(uFileQuery.getResourceName())) {
			getDatabase().add(uFileQuery);
			uFileQuery.initAfterAdd();
			return true;
		}		
		return false;
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean removeFileQUery(String strRscName){
		return getDatabase().removeFileQuery(strRscName);
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public boolean removeFileQuery(JetUFileQuery uFileQuery){
		return getDatabase().removeFileQuery(uFileQuery);
	}

	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public Vector getFileQueries(){
		return getDatabase().getFileQueries();
	}
	public JetUFolderTree getFolderTree(){
		// Returns the first JetUFolderTree child, or null when the connection has none.
		int iSize = children.size();
		JetObject child = null;
		for(int i=0;i<iSize;i++){
			child = (JetObject)children.elementAt(i);
			if(child instanceof JetUFolderTree){
				return (JetUFolderTree)child;
			}
		}
		return null;
	}
	
	/**
	 * @deprecated should use the one in it's parent.
	 */
	@Deprecated
	public JetUFileQuery GetFileQueryByResourceName(String strRscName){
		return getDatabase().GetFileQueryByResourceName(strRscName);
	}

	/**
	 * Only this connection's tables and views are checked; queries and procedures with the same
	 * name are not.
	 */
	protected boolean IsTableNameExist(String strRscName){
		if(GetTableOrViewByResourceName(strRscName)!= null){
			return true;
		}
		return false;
	}

	@Deprecated
	protected boolean isNameExist(String strRscName){
		return IsTableNameExist(strRscName);
	}
	
	public JetUDBTreeNode getByResourceName(String strRscName){
		// The lookup order is tables and views, then file queries, then procedures, then any other
		// database resource. A name held by both a view and a file query therefore resolves to the
		// view.
		JetUDBTreeNode ret = GetTableOrViewByResourceName(strRscName);
		if(ret != null) {
			return ret;
		}else {
			ret = GetFileQueryByResourceName(strRscName);
			if(ret != null) {
				return ret;
			}else {
				ret = getProcedureByResourceName(strRscName);
				if(ret != null) {
					return ret;
				}else {
					return (JetUDBTreeNode)getDatabase().getResourceByName(strRscName);
				}
			}
		}

	}
	
	public boolean isQueryNameExist(String strRscName){
		return getDatabase().IsQueryNameExist(strRscName);
	}

	abstract public JetUConnection createNew();
	abstract public Vector getFieldsOfTable(String strQualifier,String strOwner,
		String strTableName)throws SQLException,ClassNotFoundException;
	
	abstract public boolean cnntToSameDB(JetUConnection otherCnnt);	
	public int getQualifiedNamePattern(){
	   	return qualifiedNamePattern.intValue();
	}

	public void setQualifiedNamePattern(int iQualifiedNamePattern){
		qualifiedNamePattern.set(new Integer(iQualifiedNamePattern));
	}

	abstract public JetUSupportInfo getSupportInfo();
	
	
	public String getDateFormat(){
		return dateFormat.get();
	}
	public void setDateFormat(String strDateFormat){
		dateFormat.set(strDateFormat);
	}

	public String getTimeFormat(){
		return timeFormat.get();
	}
	public void setTimeFormat(String strTimeFormat){
		timeFormat.set(strTimeFormat);
	}

	public String getTimestampFormat(){
		return timestampFormat.get();
	}
	public void setTimestampFormat(String strTimestampFormat){
		timestampFormat.set(strTimestampFormat);
	}

	
	abstract public TableInfo createTableInfo(String strQualifier,String strOwner,
		String strTableName,int iTableType)
		throws SQLException,ClassNotFoundException;
	abstract public void fetchSupportInfo()throws SQLException,ClassNotFoundException;
	abstract public void updateSupportInfo()throws SQLException,ClassNotFoundException;
	abstract public Vector addTableViews(String strQualifier, String strOwner,
		String strTableName,int iTableType)
		throws ClassNotFoundException,SQLException, AddTableViewException;
	abstract public Vector getTypeInfo();//returns types corresponding to this jdbc connection
	
	
	/**
	 * Bit 1 of iType accepts catalog type 1 and bit 2 accepts catalog type 2. For example, iType 3
	 * accepts either, and iType 2 with catalog type 1 returns false.
	 */
	protected boolean isMatchingType(int iTypeInCatalog,int iType){
		if ((iType & 1) !=0) {
			if(iTypeInCatalog == 1){
				return true;
			}
		}
		if ((iType & 2) !=0) {
			if(iTypeInCatalog == 2) {
				return true;
			}
		}
		return false;
	}
	public boolean isSecurityCheck(){
		return this.security.get();
	}	
	
	public static final int mapColType(int sqlType) {
		// Every code other than 9, 10 and 11 comes back unchanged, listed or not. For example,
		// mapColType(10) returns 92, while 12 stays 12.
		switch(sqlType) {
		case java.sql.Types.BIT	: 	//-7
		case java.sql.Types.TINYINT	: 	//-6
		case java.sql.Types.BIGINT: 	//-5
		case java.sql.Types.LONGVARBINARY  ://-4
		case java.sql.Types.VARBINARY   ://-3
		case java.sql.Types.BINARY	  ://-2
		case java.sql.Types.LONGVARCHAR  ://-1
		case java.sql.Types.NULL	  ://0
		case java.sql.Types.CHAR: 	//1
		case java.sql.Types.NUMERIC: 	//2
		case java.sql.Types.DECIMAL: 	//3
		case java.sql.Types.INTEGER: 	//4
		case java.sql.Types.SMALLINT: 	//5
		case java.sql.Types.FLOAT	: 	//6
		case java.sql.Types.REAL	: 	//7
		case java.sql.Types.DOUBLE: 	//8
		case java.sql.Types.VARCHAR: 	//12
		case java.sql.Types.DATE :	//91
		case java.sql.Types.TIME :	//92
		case java.sql.Types.TIMESTAMP	  ://93
			break;
		case 9:
		case 10:
		case 11:
			//legacy date/time/timestamp codes, shifted to 91/92/93
			sqlType += 82;
			break;
		default:
			break;
		}
		return sqlType;
	}

	protected JetUJDBCTypeInfo getTypeInfo(int iSQLType){
		JetUJDBCTypeInfo retTypeInfo = null;
		// A linear scan over the subclass's type list; the first entry whose DataType equals the
		// requested SQL type wins.
		Vector vecChildren = getTypeInfo();
		int iSize = vecChildren.size();
		for(int i=0;i<iSize;i++){
			retTypeInfo = (JetUJDBCTypeInfo)vecChildren.elementAt(i);
			if(retTypeInfo.DataType.get() == iSQLType){
				return retTypeInfo;
			}
		}
		// When nothing matches, this returns null.
		return null;
	}
	abstract protected boolean isSQLTypeCaseSensitive(int iSQLType);
    
    public int getEncodingPattern(){
	   	return encodingPattern.intValue();
	}

	public void setEncodingPattern(int iEncodingPattern){
		encodingPattern.set(new Integer(iEncodingPattern));
	}
	
	public void InitAfterLoad(){
		// After the superclass has restored state, leftover built-in parameter queries are
		// stripped, just as before a save.
		super.InitAfterLoad();
		deleteBuildinParameterQuery();
	}

	
	/**
	 * jdbc's default operation,put all tables to one exe
	 */
	public HashMap<String,Vector> groupTablesToOneExe(Vector<String> tables){
		HashMap<String,Vector> ret =new HashMap<String,Vector>();
		ret.put("full", tables);
		return ret;
	}
	
	public void setDefault(){
		// Every connection of the database is cleared, this one included, before this one is set,
		// so exactly this connection ends up flagged.
		Vector conns = this.getDatabase().getConnections();
		int size = conns.size();
		for(int i=0;i<size;i++){
			JetUConnection con = (JetUConnection)conns.get(i);
			con.isDefaultConnection.set(false);
		}
		this.isDefaultConnection.set(true);
	}
	
	public boolean isDefault(){
		return this.isDefaultConnection.get();
	}
	
	public boolean isBigDataSource() {
		// A connection counts as big data when it is a JetUMongoConnection, or a JDBC connection
		// whose isHive reports true.
		if((Object)this instanceof JetUMongoConnection) return true;
		if(this instanceof JetUJDBCConnection) return ((JetUJDBCConnection)this).isHive();
		return false;
	}
	
	@Override 
	public void setResourceName(String connectionName) {
		// The old name must be read before the superclass stores the new one, because it is the
		// key used to find dependent queries.
		String oldConnectionName = this.getResourceName();
		super.setResourceName(connectionName);
		// A connection not yet under a database is just renamed, with nothing to propagate.
		if(getDatabase()==null)return;
		Hashtable<String,JetUQueriable> qs = getDatabase().mapTable4Queriable;
		// Each file query and procedure in the database map whose connectionName equals the old
		// name, ignoring case, is repointed. For example, renaming "Sales" to "Sales2" changes a
		// query that held "SALES" to "Sales2".
		for(JetUQueriable queriable:qs.values()) {
			if(queriable instanceof JetUFileQuery) {
				JetUFileQuery fq = (JetUFileQuery)queriable;
				if(fq.connectionName.get().equalsIgnoreCase(oldConnectionName))
					fq.connectionName.set(connectionName);
			}
			if(queriable instanceof JetUProcedure) {
				JetUProcedure procedure = (JetUProcedure)queriable;
				if(procedure.connectionName.get().equalsIgnoreCase(oldConnectionName))
					procedure.connectionName.set(connectionName);
			}
		}
	}
	
}
