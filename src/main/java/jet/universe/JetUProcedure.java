/*
 * Models a stored procedure as a container in the universe tree. Its children are its parameters,
 * its result columns as fields, and business logic (BL) and business view (BV) objects told apart
 * by element type. The ProcInfo constructor records catalog, schema and name and holds the
 * metadata. InitProcedure then turns each parameter and column into a child with a mapping name
 * the database accepts, and resetProcedure rebuilds those children from fresh metadata while
 * keeping earlier mapping names. Query validation resolves a mapping name to an entity and accepts
 * parameters, fields of this procedure, and formulas whose every reference passes the same test;
 * static tables describe the editable properties and their order.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.BLDupleNameException;
import jet.universe.businesslogic.BLIlegalNameException;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.BusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.util.HashVector;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.PsqlTable;

public class JetUProcedure extends JetUResourceContainer
	implements JetUQueriable
{
	/**
	 * resource name of the database connection
	 */
	public  JetString          connectionName = new JetString(this,"ConnectionName");

	public JetUProcedure() {
		initialize();
	}
public JetUProcedure(String strName, String strDescription)
{
    super(strName, strDescription);
    initialize();
}

	/**
	 * Leaves parameters and fields empty. InitProcedure must run afterwards, once getDatabase()
	 * can resolve, because it asks the database for mapping names.
	 */
	public JetUProcedure(String strName, String strDescription, ProcInfo proc)
	{
		super(strName, strDescription);
		initialize();
		qualifier.set( proc.getCatalog() );
		owner.set( proc.getSchema() );
		procedureName.set( proc.getName() );
		this.proc = proc;
	}

	/**
	 * Every constructor and resetProcedure call this, so a reset also restores these two defaults.
	 */
	protected void initialize() {
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
	}

	/**
	 * init procedure information after we load its parameter and columns
	 */
	public void InitProcedure() {
		// Reads proc, which only the ProcInfo constructor sets, so this must run once after that
		// constructor; proc is cleared at the end.
		super.InitAfterCreate();
		Vector  vecParameters = proc.getParameters();
		int     iParamCount = vecParameters.size();
		for (int i = 0; i < iParamCount; i++) {
			ProcParaInfo procParam = (ProcParaInfo) vecParameters.elementAt(i);
			// synchronize the mapping name of database with universe
            String strMappingName = procParam.getResourceName();
            // A resource name already carried by the database parameter wins; only a null or empty
            // one falls back to a generated unique name.
            if (strMappingName == null || strMappingName.length() <= 0)
                strMappingName = getMappingName(procParam.strName);
            JetUProcParameter   uprocParam = new JetUProcParameter(strMappingName, "", procParam);
			addParameter(uprocParam);
		}

		Vector  vecColumns = proc.getColumns();
		int     iColCount = vecColumns.size();
		for (int i = 0; i < iColCount; i++) {
			ProcColumnInfo  procCol = (ProcColumnInfo) vecColumns.elementAt(i);
			// synchronize the mapping name of database with universe
            String strMappingName = getMappingName(procCol.strName);            
			JetUProcField   uprocField = new JetUProcField(strMappingName, "", procCol);
			addField(uprocField);
		}

		// Drops the metadata once the children exist, so the procedure keeps no ProcInfo reference
		// after initialization.
		proc = null;
	}

	/*
	* Copy this procedure with its parameters, fields, BL and BV.
	*/
	public JetUProcedure cloneEntity(){
		// Parameters and fields are rebuilt as new objects with copied properties before
		// copyProperties runs on the procedure itself. BL and BV are then replaced by copies made
		// with copy().
		JetUProcedure retProc=new JetUProcedure(getResourceName(),getDesc());
        // copy properties
        retProc.connectionName.set(connectionName.get());
        retProc.setQualifier(getQualifier());
        retProc.setOwner(getOwner());
        retProc.setProcedureName(getProcedureName());
		// copy parameters
		Vector vecParams = getParameters();
		int iSize = vecParams.size();
		for( int i=0; i < iSize; i++ ){
			JetUProcParameter srcParam = (JetUProcParameter)vecParams.elementAt(i);

			JetUProcParameter destParam = new JetUProcParameter();
			// Each parameter is a new object filled from the source, so the clone does not share
			// parameter objects with this procedure.
			JetObject.copyProperties(destParam,srcParam);

			retProc.addParameter(destParam);
		}
		
		// Copy fields
		Vector vecFields= getFields();
		int jSize=vecFields.size();
		for(int i=0;i < jSize; i++){
			JetUProcField srcField=(JetUProcField)vecFields.elementAt(i);
			JetUProcField destField=new JetUProcField();

			JetObject.copyProperties(destField,srcField);

			retProc.addField(destField);
		}
		// Copy remaining properties, then BL and BV
		JetObject.copyProperties(retProc,this);

		// Any BL or BV the clone holds at this point is removed before the copy is added, so the
		// clone carries a copy of this procedure's BL and BV in place of whatever it had.
		retProc.removeBL();
		JBusinessLogic bl = getBL();
		retProc.add((JetObject)(bl==null?null:bl.copy()));

		retProc.removeBV();
		JBusinessView  bv = getBV();
		retProc.add((JetObject)(bv==null?null:bv.copy()));

		return retProc;
	}

    /**
     * get a mapping name and if it is duplicate, get another name
     * @param strRealName String
     * @return String
     */
    protected String getMappingName(String strRealName) {
        StringBuffer error=new StringBuffer();
        String strMappingName = null;

        JetUDatabase db = getDatabase();
        String  strTemp = null;
        // Tries the plain name, then the name prefixed with this procedure's resource name and an
        // underscore, then that prefixed name with 1, 2, 3 and so on appended until the database
        // accepts one. Example: column ID in procedure P1 gives ID if accepted, else P1_ID, else
        // P1_ID1, P1_ID2 and onward.
        strMappingName = strRealName;
        boolean bIsOK = db.IsMappingNameOK(strMappingName,error);
        int i = 1;
        if (!bIsOK) {
            strMappingName = getResourceName() + "_" + strRealName;
            bIsOK = db.IsMappingNameOK(strMappingName,error);
        }

        // The numeric suffix goes onto the prefixed name, because strTemp is taken after the
        // prefix step; the loop never runs if an earlier try succeeded.
        strTemp = strMappingName;
        while (!bIsOK) {
            strMappingName = strTemp+(i++);
            bIsOK = db.IsMappingNameOK(strMappingName,error);
        }
        return strMappingName;
    }

	protected void addParameter(JetUProcParameter uprocParam)
	{
		// Parameters are only attached; unlike addField, no initialization call follows.
		add(uprocParam);
	}

	protected void addField(JetUProcField uprocField)
	{
		add(uprocField);
		// The field is initialized only after it has become a child of this procedure.
		uprocField.InitAfterCreate();
	}

	/**
	 * Qualifier
	 */
	public  JetString          qualifier = new JetString(this,"Qualifier");
	/**
	 * Owner
	 */
	public  JetString          owner = new JetString(this,"Owner");
	/**
	 * procedure name
	 */
	public  JetString          procedureName = new JetString(this,"ProcedureName");

	/**
	 * get Qualifier of SQL source
	 * @return String contains the qualifier of SQL source
	 */
	public String getQualifier()
	{
		return qualifier.get();
	}

	/**
	 * set qualifier
	 * @param strQlf String
	 */
	public void setQualifier(String strQlf)
	{
		qualifier.set(strQlf);
	}

	/**
	 * get owner(schema) of database
	 * @return String procedure owner
	 */
	public String getOwner()
	{
		return owner.get();
	}

	/**
	 * Set schema of stored procedure
	 * @param strOwner String
	 */
	public void setOwner(String strOwner)
	{
		owner.set(strOwner);
	}

	/**
	 * get procedureName
	 * @return String get procedure name
	 */
	public String getProcedureName()
	{
		return procedureName.get();
	}

	/**
	 * set procedure name
	 * @param strProcedureName String
	 */
	public void setProcedureName(String strProcedureName)
	{
		procedureName.set(strProcedureName);
	}
	
	/**
	 * Both enumerations hold Integer values. initialize() sets their defaults, and the int getters
	 * read them back through intValue().
	 */
	public  JetEnumeration transactionIsolation = new JetEnumeration(this,"TransactionIsolation",99);
	public  JetEnumeration readOnly = new JetEnumeration(this,"ReadOnly",84);
	public void setTransactionIsolation(int iTransactionIsolation)
	{
		transactionIsolation.set(new Integer(iTransactionIsolation));
	}

    /** Maximum rows and maximum duration of the query */
    public JetNumber maxRows = new JetNumber(this,"maxRows");
    public JetNumber maxDuration = new JetNumber(this,"maxDuration");
    public JetBoolean dataSourceFilter = new JetBoolean(this, "DataSourceFilter");
    
    /**
     * @return boolean - whether the data source filter is applied
     */
    public boolean isDataSourceFilter() {
        return dataSourceFilter.get();
    }
    
    /**@see JetUQueriable#getDataSourceFilters(boolean)*/
    public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot) {
        // Delegates to the universe editor, passing this procedure and null as the extra argument,
        // so getUniverse() and its editor must be available.
        return getUniverse().getEditor().getDataSourceFilters(this, includeRoot, null);
    }
    
    /**@see JetUQueriable#getDataSourceFilters(boolean, Vector)*/
    public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot, Vector<PsqlTable> usedTables) {
        // usedTables is not passed on; the result is the same as the one-argument form.
        return getDataSourceFilters(includeRoot);
    }
    
    /**
	 * get transaction isolation
	 */
	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

	public void setReadOnly(int iReadOnly)
	{
		readOnly.set(new Integer(iReadOnly));
	}
    public void setMaxRows(int maxRows) {
        this.maxRows.set(maxRows);
    }
    public int getMaxRows()
    {
        return maxRows.get();
    }
    
    public void setMaxDuration(int maxDuration) {
        this.maxDuration.set(maxDuration);
    }
    public int getMaxDuration()
    {
        return maxDuration.get();
    }
    
	/**
	 * get read only
	 */
	public int getReadOnly()
	{
			 return readOnly.intValue();
	}

	/**
	 * get connection
	 * @return JetUConnection database connection
	 */
	public JetUConnection getConnection()
	{
		// Looks up the connection in the owning database by the stored resource name.
		// getConnections treats a null result as no connection.
		return getDatabase().getConnectionByResourceName(connectionName.get());
	}

	/**
	 * get connections
	 * @return JetUConnection[]
	 */
	public JetUConnection[] getConnections() {
     JetUConnection conn = getConnection();
     // Gives an empty array rather than null when no connection resolves, and otherwise a
     // one-element array.
     if (conn == null) return new JetUConnection[0];
      return new JetUConnection[] {conn};
    }

	/**
	 * get parameter vector
	 * @return Vector parameter vector
	 */
	public Vector getParameters()
	{
		// A new vector is built on every call, in child order. Callers may change the vector
		// without touching the children, though its elements are the live child objects.
		Vector  vecRet = new Vector();
		Vector  vecChildren = getChildren();
		int     iSize = vecChildren.size();
		for(int i=0;i < iSize;i++)
		{
			JetObject   child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUProcParameter)
				vecRet.addElement(child);
		}

		return vecRet;
	}

    /**
     * check if procedure has any in/inout parameter
     * @return boolean 
     */
    public boolean hasINParameter()
    {
        Vector      vecParams = getParameters();
        int         paraNum = vecParams.size();
        JetUProcParameter jetPara = null;
    
        for(int i=0; i<paraNum; i++){
            jetPara = (JetUProcParameter)vecParams.elementAt(i);
            if (jetPara.isINParameter())
                return true;
        }
        return false;
    }
    
	/**
	 * get parameter by resource name
	 */
	public JetUProcParameter getParameterByResourceName(String strParamName)
	{
		Vector      vecRet = new Vector();
		Vector      vecChildren = getChildren();
		int         iSize = vecChildren.size();
		// The first case-insensitive match on resource name wins; null is returned when none
		// matches.
		for(int i=0;i < iSize;i++) {
			JetObject   child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUProcParameter)
				if (((JetUProcParameter) child).getResourceName().equalsIgnoreCase(strParamName))
					return(JetUProcParameter) child;
		}

		return null;
	}

	/**
	 * get fields
	 * @return Vector vector of fields
	 */
	public Vector getFields()
	{
		Vector  vecRet = new Vector();
		Vector  vecChildren = getChildren();
		int     iSize = vecChildren.size();
		for(int i=0;i < iSize;i++) {
			JetObject   child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUProcField)
				vecRet.addElement(child);
		}

		return vecRet;
	}

	/**
	 * get field by resource name
	 * @param fldName String contains the name of field
	 * @return JetUResourceEntity the returning field object
	 */
	public JetUResourceEntity getFieldByResourceName(String fldName)
	{
		// Only fields are matched, so a parameter with the same resource name is never returned
		// here.
		Vector      vecChildren = getChildren();
		int         iSize = vecChildren.size();
		for(int i=0;i < iSize;i++) {
			JetObject   child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUProcField)
				if (((JetUProcField) child).getResourceName().equalsIgnoreCase(fldName))
					return(JetUProcField) child;
		}

		return null;
	}

	/**
	 * get full SQL string
	 * @return String contains SQL string
	 */
	public String getFullSQLString()
	{
		// Both SQL getters return null for a procedure, so callers get no SQL text from it.
		return getSQLString();
	}

	public String getSQLString()
	{
		return null;
	}

	/**
	 * is field valid to query
	 */
	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname)
            throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity {
		// An empty data source name is passed when none is given.
		return isFieldValidToQuery(unvs,mappingname,"");
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname, String dataSourceName)
            throws FormulaHasGrammarError,CannotFindFrmlRefFld,CannotFindEntity {
		// The lookup is scoped by data source and by this procedure's resource name. An unresolved
		// name is reported as CannotFindEntity rather than false.
		JetUResourceEntity   entity = unvs.getResourceByName(dataSourceName, getResourceName(), mappingname);

		if (entity == null) throw new CannotFindEntity(mappingname); 
		return isFieldValidToQuery(unvs,entity,dataSourceName);
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity re)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld,CannotFindEntity{
		return isFieldValidToQuery(unvs, re, "");
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity re, String dataSourceName)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld,CannotFindEntity {
		boolean bRet = false;

		// Parameters always pass, and formulas pass only if all their references pass. A procedure
		// field passes only when it belongs to this very procedure (reference comparison); any
		// other entity, including other queriable field kinds, yields false.
		if (re instanceof JetUParameter) bRet = true;
		else if (re instanceof JetUFormula)
			bRet = isFormulaValidToQuery((JetUFormula) re, unvs, dataSourceName);
		else if (re instanceof JetUQueriableField) {
			if (re instanceof JetUProcField)
				bRet = (((JetUProcField) re).getProcedure() == this);
		}

		return bRet;
	}

    //-----------------------------------------------------------------
    public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe)
            throws FormulaHasGrammarError,CannotFindFrmlRefFld {
        return isFormulaValidToQuery(uFormula, universe, "");
    }

    public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName)
            throws FormulaHasGrammarError,CannotFindFrmlRefFld {
        //-- first check database field
        Vector dbFlds = uFormula.getRefDbFld();
        // Database field references may be null and are then skipped; the formula-reference and
        // group-by vectors are used without a null check.
        if (dbFlds != null) {
            int iCount = dbFlds.size();
            for (int i=0; i<iCount; i++)
            {
                String name = (String)dbFlds.elementAt(i);
                
                try {
                    if (!isFieldValidToQuery(universe, name, dataSourceName))  return false;
                }
                catch (CannotFindEntity e) {
                    // A missing referenced name is rethrown as CannotFindFrmlRefFld carrying the
                    // formula's resource name and the unresolved name, so callers learn which
                    // reference failed.
                    throw new CannotFindFrmlRefFld( uFormula.getResourceName(), name );
                }
            }
        }
        
        //- now check referenced field
        Vector refFormulas = uFormula.getRefFormuFld();
        int iSize = refFormulas.size();

        for (int i=0; i<iSize; i++)
        {
            String name =(String)refFormulas.elementAt(i);
            
            try {
                if (!isFieldValidToQuery(universe,name,dataSourceName)) return false;
            }
            catch (CannotFindEntity e) {
                throw new CannotFindFrmlRefFld( uFormula.getResourceName(), name );
            }
        }
        
        //- now check group by Fields
        Vector groups = uFormula.getGroupByVector();
        iSize         = groups.size(); 
        
        for (int i=0; i<iSize; i++) {
            String name = (String)groups.elementAt(i);
            // Group-by entries for which isDigital is true are not resolved, and one reserved name
            // is skipped case-insensitively. Every other entry must pass like a field reference.
            if (!JetUDatabase.isDigital(name)) {
                
                try {
                    if (!name.equalsIgnoreCase("GRAND_\0x7_TOTAL") &&
                        !isFieldValidToQuery(universe,name,dataSourceName)) return false;
                }
                catch (CannotFindEntity e) {
                    throw new CannotFindFrmlRefFld( uFormula.getResourceName(), name );
                }
            }
        }
        
        return true;
    }
    //-----------------------------------------------------------------
    
    
	public Vector getAutoGroupFields() {
		return null;
	}

	void RemoveEntitiesFromMapTable(UMapTable mapTable)
	{
		Vector  children = getChildren();
		int     iSize = children.size();
		JetObject   child = null;

		// Recurses into child containers first. It then removes every resource entity child except
		// parameters, so parameters stay in the map table.
		for(int i=0;i < iSize;i++) {
			child = (JetObject) children.elementAt(i);
			if (child instanceof JetUResourceContainer)
				((JetUResourceContainer) child).RemoveEntitiesFromMapTable(mapTable);

			if (child instanceof JetUResourceEntity &&
				!(child instanceof JetUProcParameter))
				mapTable.removeElement((JetUResourceEntity) child);
		}
	}

	/**
	 * Reset procedure
	 */
	public boolean resetProcedure(ProcInfo proc)
	{
		//  mark object as modified.
		objectModified();


		// Restores the default isolation and read-only values and takes catalog, schema and name
		// from the new metadata before the children are rebuilt.
		initialize();
		qualifier.set( proc.getCatalog() );
		owner.set( proc.getSchema() );
		procedureName.set( proc.getName() );
		this.proc = proc;

		//  map the old parameters/fields to their mapping names
		Vector oParams = getParameters();
		// Old mapping names are captured, keyed by database name, before the old children are
		// removed. A parameter or column that keeps its database name therefore keeps its mapping
		// name.
		int     iOP = oParams.size();
		Hashtable opNames = new Hashtable(iOP);
		for (int i = 0; i < iOP; i++) {
			JetUProcParameter uParam = (JetUProcParameter) oParams.elementAt(i);
			opNames.put(uParam.getName(), uParam.getResourceName());
		}

		Vector oFields = getFields();
		int     iOF = oFields.size();
		// Fields are keyed by getFldName, while parameters are keyed by getName.
		Hashtable ofNames = new Hashtable(iOF);
		for (int i = 0; i < iOF; i++) {
			JetUProcField uField = (JetUProcField) oFields.elementAt(i);
			ofNames.put(uField.getFldName(), uField.getResourceName());
		}

		// The new parameter list is read before removal and may be null, in which case no
		// parameters are added.
		Vector nParams = proc.getParameters();
		// remove all parameters
		for (int i = 0; i < iOP; i++) {
			JetUProcParameter uParam = (JetUProcParameter) oParams.elementAt(i);
			remove(uParam);
		}
		// remove all fields
		for (int i = 0; i < iOF; i++) {
			JetUProcField uField = (JetUProcField) oFields.elementAt(i);
			remove(uField);
		}


		//  add parameters in sequence
		if (nParams != null)
			for (int i = 0; i < nParams.size(); i++) {
				ProcParaInfo procParam = (ProcParaInfo) nParams.elementAt(i);
				// synchronize the mapping name of database with universe
				String name = procParam.getName();
				String strMappingName = (String) opNames.get(name);
				// Example: old parameter @id mapped to CustId. New info for @id with no resource
				// name keeps CustId, and new info carrying resource name X makes X replace CustId.
				// A parameter not seen before takes its own resource name or a generated one.
				if (strMappingName == null ||
					(procParam.getResourceName() != null &&
					 !strMappingName.equals(procParam.getResourceName()))) {
                    strMappingName = procParam.getResourceName();
                    if (strMappingName == null || strMappingName.length() <= 0)
                        strMappingName = getMappingName(procParam.strName);
                }

				JetUProcParameter   uParam = new JetUProcParameter(strMappingName, "", procParam);
				addParameter(uParam);
			}

		// add fields in sequence
		Vector nFields = proc.getColumns();
		for (int i = 0; i < nFields.size(); i++) {
			ProcColumnInfo  procCol = (ProcColumnInfo) nFields.elementAt(i);
			// synchronize the mapping name of database with universe
			String name = procCol.getName();
			String strMappingName = (String) ofNames.get(name);
			// A column keeps the old mapping name when its name matches an old field; otherwise a
			// unique name is generated, and column-side resource names are not consulted.
			if (strMappingName == null )
                strMappingName = getMappingName(procCol.strName);
            
			JetUProcField   uField = new JetUProcField(strMappingName, "", procCol);
			addField(uField);
		}
		proc = null;

		//  fire the change event
		JetUUniverse.objectChanged(getUniverse(), this, 1002);
        
		// Reports true once the rebuild and the change notification are done.
		return true;
	}

	/**
	 * 返回过程名加上其子对象.
	 */
	public String toString(){
		// Concatenates the procedure name with the string form of the children vector; a null name
		// appears as the text null.
		return getProcedureName() + getChildren();
	}
	
    /**
     * @return 实例对象名前缀, 此处为 "Procedure"
     */
    public String getInstancePrefix() {
    	return "Procedure";
    }

    /**
     * 除超类的比较外, 还比较 BL 和 BV.
     */
    public boolean isSimilar(JetUResourceContainer container)
    {
        // The container is cast to JetUProcedure once the superclass comparison passes, so any
        // other container type throws ClassCastException at that point.
        if (!super.isSimilar(container)) return false;

        boolean isBLSimilar = isBLSimilar((JetUProcedure) container);
        if (!isBLSimilar) return false;
        
        boolean isBVSimilar = isBVSimilar((JetUProcedure) container);
        return isBVSimilar;
    }	
	
    private boolean isBLSimilar(JetUProcedure procedure) {
        JBusinessLogic bl1 = getBL();
        JBusinessLogic bl2 = procedure.getBL();
        // The same reference, including both null, counts as similar. A null BL here against a
        // non-null one does not.
        if (bl1 == bl2) return true;
        if (bl1 == null) return bl2 == null;
        
        return bl1.isSimilar(bl2);        
    }
    
    private boolean isBVSimilar(JetUProcedure procedure) {
        JBusinessView bv1 = getBV();
        JBusinessView bv2 = procedure.getBV();
        // Same rule as for BL: identical references or both null are similar, and a null BV
        // against a non-null one is not.
        if (bv1 == bv2) return true;
        if (bv1 == null) return bv2 == null;
        
        return bv1.isSimilar(bv2);        
    }    

    /**
     * Create a BL for current profile.
     * 
     * @param blName -BL name 
     * @return JBusinessLogic
     */
    public JBusinessLogic newBL(String blName) throws BLIlegalNameException, BLDupleNameException {
        // Returns null and changes nothing when a BL already exists, so removeBL must come first
        // to replace one. The new BL uses blName as both name and display name.
        if (getBL() != null) return null;
    
        BusinessLogic bl = new BusinessLogic();
        bl.setName(blName);
        bl.setDisplayName(blName);
        add(bl);
        
        return bl;
    }    
    
    /**
     * Create a BV for current profile.
     * 
     * @param bvName -BV name 
     * @return JBusinessView
     */
    public JBusinessView newBV(String bvName) throws BLIlegalNameException, BLDupleNameException {
        if (getBV() != null) return null;
    
        // Likewise returns null when a BV exists. Only the display name is set from bvName.
        BusinessView bv = new BusinessView();
        bv.setDisplayName(bvName);
        add(bv);
    
        return bv;
    }    

    /**
     * Remove BL from current profile.
     */
    public void removeBL() {
        JBusinessLogic bl = getBL();
        // Does nothing when there is no BL.
        if (bl != null) remove((JetObject) bl);
    }
    
    /**
     * Remove BV from current profile.
     */
    public void removeBV() {
        JBusinessView bv = getBV();
        if (bv != null) remove((JetObject) bv);
    } 
    
    /**
     * Get BL of current profile.
     * 
     * @return JBusinessLogic
     */
    public JBusinessLogic getBL() {
        // Scans all children and keeps the last business logic child with element type 0, so the
        // latest in child order wins. Returns null when none is found.
        @SuppressWarnings("unchecked")
        Vector children = getChildren();
        JBusinessLogic ret = null;
        
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JBusinessLogic) {
                JBusinessLogic bl = (JBusinessLogic) element; 
                if (bl.getElementType() == 0) ret = bl;
            }
        }
        
        return ret;
    }
    
    /**
     * Get BV of current profile.
     * 
     * @return JBusinessView
     */
    public JBusinessView getBV() {
        @SuppressWarnings("unchecked")
        Vector children = getChildren();
        // The BV is stored as a JBusinessLogic child with element type 1 and cast to
        // JBusinessView; the last such child wins.
        JBusinessView ret = null;
        
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            if (element instanceof JBusinessLogic) {
                JBusinessLogic bl = (JBusinessLogic) element; 
                if (bl.getElementType() == 1) ret = (JBusinessView) bl;
            }
        }
        
        return ret;
    }

    /**
     * 加载后初始化其中的业务逻辑子对象.
     */
    public void InitAfterLoad() {
    	@SuppressWarnings("unchecked")
		Vector children = getChildren();
    	// Both BL and BV children pass the instanceof test, since the BV is found as a
    	// JBusinessLogic too. Each is cast to BusinessLogic before initAfterLoad.
    	if(children==null)return;
    	int iSize = children.size();
    	for(int i=0; i<iSize; i++) {
    		if(children.get(i) instanceof JBusinessLogic){
    			BusinessLogic bl = (BusinessLogic) children.get(i);
    			bl.initAfterLoad();
    		}
    	}
    }
    
    /**
     * Maps property names to indexes. getIndecialMap hands out this same static object, so a
     * change made through it affects every procedure.
     */
    private static final HashMap nameIdx = new HashMap(9);
    
    private static final HashVector grpDesc;
    
    static {
	    nameIdx.put( "Qualifier",      new Integer(0) );
	    nameIdx.put( "TransactionIsolation",      new Integer(1) );
	    nameIdx.put( "maxRows",      new Integer(2) );
	    nameIdx.put( "Name",      new Integer(3) );
	    nameIdx.put( "Description",      new Integer(4) );
	    nameIdx.put( "ProcedureName",      new Integer(5) );
	    nameIdx.put( "ReadOnly",      new Integer(6) );
	    nameIdx.put( "maxDuration",      new Integer(7) );
	    nameIdx.put( "Owner",      new Integer(8) );
	    nameIdx.put( "ConnectionName",      new Integer(9) );
        
        // A single group, anonymous, lists the property names in display order for the property
        // editor.
        grpDesc = new HashVector(1);
        
        String grpName = null;
        Vector grpItems = null;
        
        grpName = "anonymous";
        grpItems = new Vector(9);
        grpItems.add( "Qualifier" );
        grpItems.add( "TransactionIsolation" );
        grpItems.add( "maxRows" );
        grpItems.add( "Name" );
        grpItems.add( "Description" );
        grpItems.add( "ProcedureName" );
        grpItems.add( "ReadOnly" );
        grpItems.add( "maxDuration" );
        grpItems.add( "Owner" );
        grpItems.add( "ConnectionName" );
        grpItems.add( "DataSourceFilter" );
        grpDesc.put( grpName, grpItems );
    }
    
    public HashMap getIndecialMap() {
    	return nameIdx;
    }
    
    /** @return 其属性-分组 映射表, 不可编辑时为 null. */
    public HashVector getPropGrpsDesc() {
        if (!bEditable) return null;
    	return grpDesc;
    }

    public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname, String dataSourceName, Map<String, String> refFldOfFml)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        
        // Records each mapping name before resolving it and returns true on a repeat, so mutually
        // referencing formulas terminate. Example: F uses G and G uses F; F is recorded, G is
        // recorded, and G's reference to F hits the map and passes.
        if (refFldOfFml.containsKey(mappingname)) return true;    // prevent repeat visit by add to map mechanism.
        
        refFldOfFml.put(mappingname, "");
    
        JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, getResourceName(), mappingname);        

        // When the scoped lookup fails, any universe resource of that name is accepted if it is a
        // parameter; other kinds still lead to CannotFindEntity.
        if (entity == null) {
            JetUResourceEntity en = unvs.getAnyResourceByName(mappingname);
            if (en != null && en instanceof JetUParameter) {
                entity = en;
            }
        }
        
        if (entity == null) throw new CannotFindEntity(mappingname);
    
        return isFieldValidToQuery(unvs, entity, dataSourceName, refFldOfFml);
    }
    
    private boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity entity, String dataSourceName, Map<String, String> refFldOfFml)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        boolean bRet = false;
    
        // parameters are always valid, formulas are checked recursively
        if (entity instanceof JetUParameter) bRet = true;
        else if (entity instanceof JetUFormula)
            bRet = isFormulaValidToQuery((JetUFormula) entity, unvs, dataSourceName, refFldOfFml);
        else if (entity instanceof JetUQueriableField) {
            if (entity instanceof JetUProcField)
                // only procedure field is associate with procedure
                bRet = (((JetUProcField) entity).getProcedure() == this);
        }
    
        return bRet;
    }
    
    /**
     * Runs the same three-stage check as the public overload, but every lookup shares refFldOfFml,
     * so a name is resolved at most once per map.
     */
    private boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName, Map<String, String> refFldOfFml)
            throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        // first check database field
        Vector dbFlds = uFormula.getRefDbFld();
        if (dbFlds != null) {        
            int iCount = dbFlds.size();
            for (int i = 0; i < iCount; i++) {
                String name = (String) dbFlds.elementAt(i);
                
                try {
                    if (!isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
                } catch (CannotFindEntity e) {
                    throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
                }
            }
        }
    
        // now check referenced field
        Vector refFormulas = uFormula.getRefFormuFld();
        int iSize = refFormulas.size();
    
        for (int i = 0; i < iSize; i++) {
            String name = (String) refFormulas.elementAt(i);
    
            try {
                if (!isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
            } catch (CannotFindEntity e) {
                throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
            }
        }
    
        // now check group by Fields
        Vector groups = uFormula.getGroupByVector();
        iSize = groups.size();
    
        for (int i = 0; i < iSize; i++) {
            String name = (String) groups.elementAt(i);
            if (!JetUDatabase.isDigital(name)) {
    
                try {
                    if (!name.equalsIgnoreCase("GRAND_\0x7_TOTAL")
                            && !isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
                } catch (CannotFindEntity e) {
                    throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
                }
            }
        }
    
        return true;
    }

    public int isPushDownGroupQuery() {
        return 2;
    }    
    
    /** This method always return false. */
    public boolean canPushdownSort(String fieldMappingName) {
        return false;
    }

	@Override
	public void setResourceName(String rscName) {
		// The database index, keyed by upper-cased resource name, is updated before super renames
		// this procedure, because the old key must be read while getResourceName() still returns
		// the old name. Example: renaming orders to Sales removes ORDERS and stores this procedure
		// under SALES. Without a database only the name changes.
		if(getDatabase() != null) {
			getDatabase().mapTable4Queriable.remove(getResourceName().toUpperCase());
			getDatabase().mapTable4Queriable.put(rscName.toUpperCase(), this);
		}
		super.setResourceName(rscName);
	}
	
	/**
	 * Set by the ProcInfo constructor and read by InitProcedure. This initializer runs after
	 * super() returns but before the constructor body, so the constructor's assignment is not
	 * overwritten.
	 */
	ProcInfo proc = null; // procedure info pending initialization
	private static JRLogger logger = JRLogger.getLogger(JetUProcedure.class.getName());
}
