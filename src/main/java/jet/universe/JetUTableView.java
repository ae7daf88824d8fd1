/*
 * Represents one database table, view, alias or synonym as a container whose children are its
 * fields. The table's identity is kept in qualifier, owner and table name, and its kind in a
 * bit-flag type. A JDBC TableInfo passed to the constructor is consumed by InitAfterCreate. That
 * method builds one field per column and marks each as plain, primary key or foreign key, using
 * database metadata or, for JSON connections, the transform mapping rules. It then drops the
 * TableInfo. Field names come from getMappingName, which asks the database for an unused name.
 * Dynamic parameter links are saved as a "name=param;..." string and parsed lazily into a cached
 * Hashtable.
 */
package jet.universe;

import com.mirevo.dataservice.schema.relational.TransformRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.IMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelationRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingSource;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlMappingTarget;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNFKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlNPKMappingRule;
import com.mirevo.dataservice.schema.relational.datasource.xml.XmlTransformToRelation;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRException;
import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.universe.mongodb.JetUMongoConnection;
import jet.util.HashVector;

import toolkit.db.TableInfo;

/**
 * This class represents the reflecting of a table in the database.
 * The TableView is usually consisted of several fields(JetUField). It is used
 * to contruct the SQL sql.
 *
 * @see JetUDatabase
 * @see JetUUniverse
 * @see JetUDataSet
 * @see JetUDFormula
 * @see JetUDictionary
 * @see JetUDomain
 * @see JetUField
 * @see JetUParameter
 * @see JetUResourceContainer
 * @see JetUResourceReference
 * @see JetUResource
 * @see JetUTableView
 * @see JetUTreeNode
*/
public class JetUTableView extends JetUResourceContainer
{
	/**
	 * Each flag is a separate bit, so tableType can combine them, and TYPE_MASK_ALL is 1|2|4|8 =
	 * 15. The is* methods each test a single bit, so a renamed table of type 1|4 = 5 answers true
	 * to both isTable and isAlias.
	 */
	public static final int TYPE_TABLE			= 1;
	public static final int TYPE_VIEW			= 2;
	public static final int TYPE_ALIAS			= 4;
	public static final int TYPE_SYNONYM		= 8;
	public static final int TYPE_MASK_ALL		= TYPE_TABLE|TYPE_VIEW|TYPE_ALIAS|TYPE_SYNONYM;
	
    //~ Instance fields ------------------------------------------------------------------

    // Tag: Property
    public JetEnumeration tableType = new JetEnumeration(this, "TableType", 94);

    // Tag: Property
	public JetString qualifier = new JetString(this, "Qualifier");

    // Tag: Property
	public JetString owner = new JetString(this, "Owner");

    // Tag: Property
	public JetString tableName = new JetString(this, "TableName");
	
	/**
	 * Set only by the TableInfo constructor and cleared at the end of InitAfterCreate. It serves
	 * only as input for building the fields once.
	 */
	public TableInfo table = null;  //TableInfo instance from jdbc

    /**
     * Property: ObjParamLinks
     */
	protected JetString paramLinks = new JetString(this, "ObjParamLinks");
    /**
     * The delimiter of each dynamic parameter link pair.
     */
    private final static String DELIMER = "=";

    /**
     * The delimiter of multiple pairs of dynamic parameter links.
     */
	private final static String JETDELIMER = ";";

    /**
     * A hashtable of dynamic parameter links
     */
    private Hashtable htParamLinks = null;
    
    private static JRLogger logger = JRLogger.getLogger(JetUTableView.class.getName());
       
    /**
     * Shared by all instances and returned as is by getIndecialMap.
     */
    private static final HashMap nameIdx
		= new HashMap(7);
	static
	{
		nameIdx.put("TableType", new Integer(0));
		nameIdx.put("Description", new Integer(1));
		nameIdx.put("ObjParamLinks", new Integer(2));
		nameIdx.put("TableName", new Integer(3));
		nameIdx.put("Name", new Integer(4));
		nameIdx.put("Owner", new Integer(5));
		nameIdx.put("Qualifier", new Integer(6));
	}
	
	public HashMap getIndecialMap()
	{
		return nameIdx;
	}
	
	/**
	 * A single group named "anonymous" that lists the same seven properties. getPropGrpsDesc hands
	 * it out only while bEditable is set, and null otherwise.
	 */
	private static final HashVector grpDesc = new HashVector(1);
	static
	{
		String grpName = null;
		Vector grpItems = null;
		grpName = "anonymous";
		grpItems = new Vector(7);
		grpItems.add("TableType");
		grpItems.add("Description");
		grpItems.add("ObjParamLinks");
		grpItems.add("TableName");
		grpItems.add("Name");
		grpItems.add("Owner");
		grpItems.add("Qualifier");
		grpDesc.put(grpName, grpItems);
	}
	public HashVector getPropGrpsDesc()
	{
		if(bEditable)
		{
			return grpDesc;
		} else
		{
			return null;
		}
	}
	//~ Constructors ---------------------------------------------------------------------

	/**
     * Creates a new empty JetUTableView object.
     */
    public JetUTableView()
	{
    	super();
    }

    /**
     * qualifiedNamePattern is stored directly as tableType, so it should be a combination of the
     * TYPE_* flags.
     */
    public JetUTableView(String szName, String szDescription,
						 int qualifiedNamePattern, String qualifiedName,
                         String subName, String baseName)
    {
        super(szName, szDescription);
        tableType.set(new Integer(qualifiedNamePattern));
        qualifier.set(qualifiedName);
        owner.set(subName);
        tableName.set(baseName);
    }

    /**
     * table must be non-null. It is kept so that InitAfterCreate can build the fields from its
     * columns.
     */
    public JetUTableView(String szName, String szDescription, TableInfo table)
	{
        super(szName, szDescription);
        tableType.set(new Integer(table.getTableType()));
        qualifier.set(table.getQualifierName());
        owner.set(table.getOwnerName());
        tableName.set(table.getTableName());
        this.table = table;
    }

    /**
     * Returns a exact copy of this table.
     * @return a JetUTableView object
     */
    public JetUTableView createNew()
    {
        // Copies only name, description, type, qualifier, owner and table name. Fields, parameter
        // links and any TableInfo are not carried over, so the copy starts with no children.
        JetUTableView ret = new JetUTableView(getResourceName(), getDesc(),
										   getTableType(),
                                           getQualifier(),
                                           getOwner(),
                                           getTableName());
        return ret;
    }

    /**
     * Returns a copy of this sub table, with a new resource name.
     * @param newName String
     * @return a JetUTableView object
     */
    public JetUTableView createNew(String newName)
    {
        JetUTableView ret = new JetUTableView(newName,
											   getDesc(),
											   getTableType(),
											   getQualifier(),
                                               getOwner(),
                                               getTableName());
        return ret;
    }

    /**
     * The initial work after load. By default it invokes the super implemented
     * JetUResourceContainer.InitAfterLoad function. It can be overrided to do
     * the customized work.
     */
    public void InitAfterLoad()
    {
        super.InitAfterLoad();
		// If the parent is a JDBC connection whose driver class is the object driver, qualifier
		// and owner are overwritten with fixed values after loading, replacing whatever was saved.
		JetUConnection con = this.getConnection();
		if(con instanceof JetUJDBCConnection)
		{
			boolean isObj=((JetUJDBCConnection)con).getJdbcDriver().
							 equals("com.mirevo.jdbc.obj.ObjectDriver");
			if(isObj)
			{
				qualifier.set("mirevo");
				owner.set("object");
			}
		}
    }

    /**
     * The initial work after creating this object. It can be overrided to do
     * the customized work.
     */
    public void InitAfterCreate(Character c)
    {
		// Returns early when no TableInfo is held, for example after the no-argument constructor.
		// Because table is nulled at the end, a second call adds no duplicate fields.
		super.InitAfterCreate();
		if(table == null)
		{
			return;
		}
		
		Vector cols = table.getColumns();
        int size = cols.size();
        String strFieldMappingName = null;
        DatabaseMetaData dbmd = null;
		JetUConnection conn = this.getConnection();
		
        // Key column names are stored upper-cased, and column names are upper-cased before lookup,
        // so matching ignores case.
        HashSet pks = new HashSet();
        HashSet fks = new HashSet();
        
        if(conn instanceof JetUJDBCConnection)
        {
        	JetUJDBCConnection jdbcConn = (JetUJDBCConnection)conn;
        	try {
        		Connection con = jdbcConn.getConnection();
        		DatabaseMetaData dma = con.getMetaData();
        		// The qualifier, owner and table name serve as catalog, schema and table. If a
        		// lookup throws, the sets keep whatever was gathered so far, and unmatched columns
        		// end up as type 0.
        		ResultSet rsp = dma.getPrimaryKeys(this.getQualifier(), this.getOwner(), this.getTableName());
        		while(rsp.next()) {
        			pks.add(rsp.getString("COLUMN_NAME").toUpperCase());
        		}
        		rsp.close();
        		ResultSet rs = dma.getImportedKeys(this.getQualifier(), this.getOwner(), this.getTableName());
        		while(rs.next()) {
        			fks.add(rs.getString("FKCOLUMN_NAME").toUpperCase());
        		}
        		rs.close();
        	} catch(DSException e) {
        	} catch (SQLException e) {
        	}
        	
        } else if(conn instanceof JetUMongoConnection){
        	JetUJDBCConnection con= (JetUJDBCConnection)conn;
        	Connection conn2=null;
            try
            {
                conn2 = con.getConnection();
                dbmd = conn2.getMetaData();
                ResultSet pk = dbmd.getPrimaryKeys(this.qualifier.get(), this.getOwner(), this.tableName.get());
                if(pk != null)
                {
                    while(pk.next())
                    {
                        // By JDBC metadata layout, column 4 of getPrimaryKeys is COLUMN_NAME and
                        // column 8 of getImportedKeys is FKCOLUMN_NAME. These are the same values
                        // the JDBC branch reads by name.
                        String pkName = pk.getString(4);
                        pks.add(pkName.toUpperCase());
                    }
                }
                pk.close();
                ResultSet fk = dbmd.getImportedKeys(this.qualifier.get(), this.getOwner(), this.tableName.get());
                if(fk != null)
                {
                    while(fk.next())
                    {
                        String fkName = fk.getString(8);
                        fks.add(fkName.toUpperCase());
                    }
                }
                fk.close();
            }
            catch(DSException ex)
            {
            }
            catch(SQLException ex)
            {
            }
            finally
            {
            	// The connection is closed whether or not the metadata lookups succeeded.
            	if(conn2!=null)
            		try {
						conn2.close();
					} catch (SQLException e) {
					}
            }
        }
        
        // This is a separate if, not part of the chain above. For a JSON connection the keys come
        // from the mapping rules rather than metadata, and the method returns at the end of this
        // block, so the generic loop below never runs for it.
        if(conn instanceof JetUJsonConnection)
        {
        	HashSet jsonpks = new HashSet();
        	HashSet jsonfks = new HashSet();
        	Hashtable<String, String> dataElementName = new Hashtable<String, String>();
        	
        	JetUTransformRelationSchema schema = ((JetUJsonConnection)conn).getTransformRelationSchema();
        	JetUTransformRelationModel model = schema.getJetUTransformRelationModel(this.tableName.get());
        	TransformRelationModel transModel = null;
        	try
			{
        		transModel =model.createTransformRelationModel();
			}
			catch (JRException e)
			{
			}
			XmlTransformToRelation jsonTransformToRelation = (XmlTransformToRelation)transModel.getTransformToRelation();
			ITransformToRelationRule[] rs = jsonTransformToRelation.getTransformRules();
			// Only the mapping rules of the first transform rule are read.
			IMappingRule[] mappingRules = rs[0].getMappingRules();
			for(int i=0; i<mappingRules.length; i++)
			{
				XmlMappingTarget target=(XmlMappingTarget)mappingRules[i].getTransformTarget();
				String filedName = target.getTransformDataFieldName();
				// NPK rules name primary-key fields and NFK rules name foreign-key fields. Every
				// other rule maps data, and the last step of its source XPath becomes the element
				// name: "/root/order/id" gives "id", and a path with no '/' gives the whole
				// string, since -1 + 1 = 0.
				if(mappingRules[i] instanceof XmlNPKMappingRule)
				{
					jsonpks.add(filedName.toUpperCase());
				}else if(mappingRules[i] instanceof XmlNFKMappingRule)
				{
					jsonfks.add(filedName.toUpperCase());
				}else{
					XmlMappingSource source = (XmlMappingSource)mappingRules[i].getTransformSource();
					String xpath = source.getAbsoluteXpath();
					String elementName = xpath.substring(xpath.lastIndexOf('/')+1);
					dataElementName.put(filedName.toUpperCase(), elementName);
				}
			}
            for (int i =0; i<size; i++)
            {
                DbColDesc coldesc = (DbColDesc)cols.elementAt(i);
                strFieldMappingName = getMappingName(coldesc.getColName(), c);
                JetUJsonField field = new JetUJsonField(strFieldMappingName, "", coldesc);
                String colName = coldesc.getColName().toUpperCase();
                // column type: 0 = plain column, 1 = primary key, 2 = foreign key
                int type = -1; 
                // Primary key is checked first, so a column listed as both is typed 1. Only plain
                // columns get an element name.
                if (jsonpks.contains(colName)) {
                	type = 1;
                } else if (jsonfks.contains(colName)) {
                	type = 2;
                }else{
                	type = 0;
                	field.elementName.set(dataElementName.get(colName));
                }
                field.columnType.set(type);
                this.addField(field);
            }
            // Clearing table makes a later InitAfterCreate return at once.
            this.table = null;
            return;
        }
        
        // For connections that are neither JDBC nor Mongo, pks and fks stay empty, so every column
        // gets type 0.
        for (int i =0; i<size; i++)
        {
            DbColDesc coldesc = (DbColDesc)cols.elementAt(i);
            strFieldMappingName = getMappingName(coldesc.getColName(), c);
            JetUField field = new JetUField(strFieldMappingName, "", coldesc);
            String colName = coldesc.getColName().toUpperCase();
            int type = -1;
            if(pks.contains(colName)) {
            	type = 1;
            } else if (fks.contains(colName)) {
            	type = 2;
            } else {
            	type = 0;
            }
            field.columnType.set(type);
            this.addField(field);
        }
        this.table = null;
    }
    
    public void InitAfterAlias(JetUTableView originalTableview)
    {
    	// Copies each field of the original table view with a fresh mapping name and the same
    	// column type. Passing null as the separator makes getMappingName first try the bare
    	// column name.
    	Vector<JetUField> fields = originalTableview.getFields();
    	int size = fields.size();
    	for(int i=0;i<size;i++)
    	{
    		JetUField f = fields.get(i);
    		DbColDesc coldesc = f.getColDesc();
    		String strFieldMappingName = getMappingName(coldesc.getColName(), null);
    		JetUField field = new JetUField(strFieldMappingName, "", coldesc);
    		int type = f.columnType.get();
            field.columnType.set(type);
            addField(field);
    	}
    }

    /**
     * Returns the object name that supposed to be used as the mapping ID, if
     * the real name of an object could be transferred to object name by some
     * convertion rule, that name is the object name.
     * @param strRealName String the name of real object
     * @return String 
     */
    public String getMappingName(String strRealName, Character c)
    {
        // Works in three stages. With a null separator it first tries the bare column name and
        // falls back to JetUConnection.conChar. With a given separator it skips that try. It then
        // tries resource name + separator + column name, and finally appends 1, 2, … until the
        // database accepts the name. Example with table "Orders", column "ID" and '_': it tries
        // "Orders_ID", then "Orders_ID1", then "Orders_ID2".
        StringBuffer error = new StringBuffer();
        JetUDatabase db = this.getDatabase();
        String strTemp = null;
        String strMappingName = strRealName;
        boolean bIsOK = false;
        if(c==null)
        {
        	bIsOK = db.IsMappingNameOK(strMappingName, error);
        	c = JetUConnection.conChar;
        }
        int i = 1;
        if(!bIsOK)
        {
	        strMappingName = this.getResourceName() + c + strRealName;
	        bIsOK = db.IsMappingNameOK(strMappingName, error);
        }
        strTemp = strMappingName;
        while(!bIsOK)
        {
            strMappingName = strTemp + i++;
            bIsOK = db.IsMappingNameOK(strMappingName, error);
        }
        return strMappingName;
    }

    public int getTableType()
    {
        return tableType.intValue();
    }

    public void setQualifiedNamePattern(int iTableType)
    {
        tableType.set(new Integer(iTableType));
    }
    public boolean isTable()
	{
    	return (getTableType() & TYPE_TABLE) == TYPE_TABLE;
    }
    public boolean isView()
	{
    	return (getTableType() & TYPE_VIEW) == TYPE_VIEW;
    }
    public boolean isAlias()
	{
    	return (getTableType() & TYPE_ALIAS) == TYPE_ALIAS;
    }
    public boolean isSynonym()
	{
    	return (getTableType() & TYPE_SYNONYM) == TYPE_SYNONYM;
    }

    public String getQualifier()
    {
        return qualifier.get();
    }

    /**
     *
     * @param strQlf String
     */
    public void setQualifier(String strQlf)
    {
        qualifier.set(strQlf);
    }

    public String getOwner()
    {
        return owner.get();
    }

    /**
     *
     * @param strOwner String
     */
    public void setOwner(String strOwner)
    {
        owner.set(strOwner);
    }

    public String getTableName()
    {
        return tableName.get();
    }

    /**
     *
     * @param strTableName String
     */
    public void setTableName(String strTableName)
    {
    	tableName.set(strTableName);
    }

    public JetObject add(JetObject child, int pos)
	{
		super.add(child, pos);
		return child;
    }
    
    /**
     * Add a field into this table.
     * @param field JetUField
     */
    public void addField(JetUField field)
    {
        // The field is attached to this table by add before its own InitAfterCreate runs.
        add(field);	// super.add
        field.InitAfterCreate();
    }

    /**
     * Romove a field from the current table.
     * @param field JetUField
     * @return
     */
    public JetUField removeField(JetUField field)
    {
		remove(field); // super.remove
        return field;
    }

    /**
     *
     * @return Vector list of JetUField
     */
    public Vector getFields()
    {
        return getChildren();
    }

    /**
     * Returns the object that has the indicated name.
     * @param fldName String The name of the field object.
     * @return JetUField The field object.
     */
    public JetUField getFieldByResourceName(String fldName)
    {
        // Linear search that ignores case and returns the first match, or null. Every child is
        // cast to JetUField, so a child of another type would raise ClassCastException.
        int iSize = children.size();
        for (int i = 0; i < iSize; i++)
        {
            JetUField fld = (JetUField)children.elementAt(i);
            if (fld.getResourceName().equalsIgnoreCase(fldName)) return fld;
        }
        return null;
    }

    /**
     * Returns the field that has the indicated field name.
     * @param fldName String
     * @return JetUField
     */
    public JetUField getFieldByFieldName(String fldName)
    {
        int iSize = children.size();
        for (int i = 0; i < iSize; i++)
        {
            JetUField fld = (JetUField)children.elementAt(i);
            if (fld.getFldName().equalsIgnoreCase(fldName)) return fld;
        }
        return null;
    }

    /**
     * Returns the connection that this table is navigated from.
     * @return JetUConnection
     */
    public JetUConnection getConnection()
    {
		JetUConnection con = null;
    	// The parent is expected to be a connection. When it is a web-service operation
    	// connection, the owning connection is that operation's parent, so one level is skipped.
    	JetUConnection obj = (JetUConnection)getParent();
    	if(obj instanceof JetUWSOperationConnection)
    	{
			con = (JetUConnection)obj.getParent();
    	}else
    	{
			con = obj;
    	}
		return con;
    }
    
    //get paramLinks to java.util.HashTable
    private Hashtable savedToTable(String input)
    {
        // Parses "p1=U1;p2=U2" into {p1→U1, p2→U2}. Each pair splits at the first '=', so "a=b=c"
        // maps a to "b=c". Tokens without '=' are dropped, and StringTokenizer skips empty tokens
        // between consecutive ';'.
        StringTokenizer t = new StringTokenizer(input, JETDELIMER);
        Vector v = new Vector();
        while (t.hasMoreTokens())
        {
           v.addElement(t.nextToken());
        }
        Hashtable ht = new Hashtable(v.size());
        JetUDatabase db = getDatabase();
        for(int i=0; i<v.size();i++)
        {
            String strV = (String)v.elementAt(i);
            int k = strV.indexOf(DELIMER);
			if(k>-1)
			{
                String dyP = strV.substring(0,k);
                String upName = strV.substring(k+DELIMER.length());
                ht.put(dyP, upName);           
            }
        }
        return ht;
    }
    
    //get paramLinks to String
    private String tableToSaved(Hashtable ht)
    {
        // Builds "k=v;" for each entry and then strips the last ';'. Pair order follows the
        // Hashtable's key enumeration, not insertion, and an empty table yields "".
        String sv="";
        Enumeration e = ht.keys();
        while(e.hasMoreElements())
        {
            String dyParam=(String)e.nextElement();
            sv=sv+dyParam+DELIMER+ht.get(dyParam)+JETDELIMER;
        }
        if(sv.length()>0){
            sv = sv.substring(0,sv.length()-1);
        }
        return sv;
    }
    //by default when this method called, parameters should be set before
    public void bindParameter(Hashtable linkInfo){
        // Keeps the given Hashtable itself as the cache. Later changes to it are seen by
        // getBindUPName and getParamLink but not in the saved string until bindParameter is called
        // again.
        htParamLinks = linkInfo;
        paramLinks.set(tableToSaved(htParamLinks));
    }

    public String getBindUPName(String dyParamName){
        // Parses the saved string on first use. setParamLinks clears the cache so that the next
        // read re-parses.
        if(htParamLinks==null)
            htParamLinks = savedToTable(paramLinks.get());
        return (String)htParamLinks.get(dyParamName);
    }
    
    public JetUParameter getBindParameter(String dyParamName){ //dyParamName is View Name
    	// Resolves the link's target name to the database parameter with that resource name, or
    	// returns null when the dynamic parameter has no link.
    	String upName = getBindUPName(dyParamName);
    	if(upName!=null){
    		return this.getDatabase().getParameterByResourceName(upName);	
    	}else{
    		return null;	
    	}
    }
    
    public boolean isEmptyLinks(){
        // Reads the saved string, not the cache, so links passed to bindParameter count once they
        // are saved.
        return (paramLinks.get().length()==0);
    }
    
    public Hashtable getParamLink(){
        if(htParamLinks==null)
            htParamLinks = savedToTable(paramLinks.get());
        return htParamLinks;
    }
    //Internal using only
	public void setParamLinks(String sParamLinks)
	{
    	paramLinks.set(sParamLinks);
        htParamLinks = null;
	}
    
    //Internal using only
	public String getParamLinks()
	{
        return paramLinks.get();
    }

    /**
     * Returns the instance prefix.
     * @return String
     */
    public String getInstancePrefix() { return "TableView";}

    public void setResourceName(String strName)
	{
    	// The editor, if any, is told about the rename before super.setResourceName runs, so
    	// getResourceName still returns the old name. Every rename also ORs in TYPE_ALIAS, so the
    	// table view is treated as an alias afterwards.
    	JetUDatabase db = this.getDatabase();
		UniverseEditor editor = db.getUniverse().editor;
		if(editor!=null)
		{
			editor.updateTableNames(this.getResourceName(), strName, db.getResourceName());
		}
    	this.tableType.set(new Integer(this.getTableType()|TYPE_ALIAS));
		super.setResourceName(strName);
	}
    
    public boolean isSimilar(JetUResourceContainer container)
	{
		// The && short-circuits, so the cast to JetUTableView happens only after the base
		// similarity check passes. Type and table name must also match.
		return super.isSimilar(container) && tableType.equal(((JetUTableView)container).tableType)
				&& tableName.equal(((JetUTableView)container).tableName);
	}

}
