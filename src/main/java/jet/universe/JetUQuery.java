/*
 * Wraps a parsed RptPsqlQuery as a universe query node and keeps several things in step with it:
 * its selected columns as query fields, its where formulas as child formula objects, and name
 * lookup tables in the query and its parent database. Constructors set property defaults.
 * InitAfterCreate or setPsqlQuery then scan alias columns and run InitQuery, which updates the
 * where formulas, reparses database formulas if any changed, and builds one field per resolved
 * select column. On load, InitAfterLoad rebuilds the psql query from a saved JetRptPsqlQuery
 * child, and PrepareBeforeSave puts a fresh saved child back. The validation methods walk a
 * formula's references recursively to decide whether a name can be used against this query.
 */
package jet.universe;

import guitools.GuiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.util.StringTools;
import jet.exception.ParseFormulaFailedException;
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
import jet.universe.psql.JetRptPsqlQuery;
import jet.universe.psql.RptPsqlFormulaColumn;
import jet.universe.psql.RptPsqlQuery;
import jet.util.HashVector;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

public class JetUQuery extends JetUResourceContainer implements JetUQueriable, JetUCloneable {
	/**
	 * initialize sets this to 0 on every construction, and getTransactionIsolation reads it back
	 * as an int.
	 */
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 99);
	public JetEnumeration 		readOnly = new JetEnumeration(this, "ReadOnly", 84);
	/**
	 * Row and duration limits are stored as plain numbers; this class only sets and returns them,
	 * with no range check.
	 */
	public JetNumber maxRows=new JetNumber(this, "maxRows");
	public JetNumber maxDuration=new JetNumber(this, "maxDuration");
	public JetShare share = new JetShare(this, "Share", true);
	/**
	 * When true, canPushdownSort refuses to push a sort down for a plain column field.
	 */
	public JetBoolean enableSQLStmtCreator = new JetBoolean(this, "EnableSQLStmtCreator", false);
    
    public JetBoolean enableSQLNameAnalyser=new JetBoolean(this,"EnableSQLNameAnalyser",false);
	
	/**
	 * Marked transient, so Java serialization skips it. rebuildMapTable replaces it with a new
	 * table, and deepDup copies end up sharing this same instance.
	 */
	protected transient UMapTable mapTable = new UMapTable();
	/**
	 * The parsed query model everything else derives from. It is null until the second
	 * constructor, InitAfterLoad or setPsqlQuery supplies it, and clearMem sets it back to null.
	 * getSQLString, InitQuery and the credential accessors require it to be set.
	 */
	protected RptPsqlQuery psqlQuery = null;
	
	/**
	 * Query-field children, kept apart from the generic children vector. Only _addField,
	 * _removeField and clearMem change it. getFields(true) hands out this live vector, so a caller
	 * that removes while iterating must clone it first, as removeAllFields does.
	 */
	Vector qryFields = new Vector();
	public JetString pathName = new JetString(this,"pathName");
	private static JRLogger logger = JRLogger.getLogger(JetUQuery.class.getName());
	
	/**
	 * Each constructor restricts it to the choices 0, 1 and 2 through a choice editor;
	 * isPushDownGroupQuery returns the raw number.
	 */
	public JetNumber pushDownGroupQuery = new JetNumber(this, "PushDownGroupQuery", 0);
    
    /**
     * Assigned in every constructor rather than at declaration. Its property name also appears in
     * the General group built by the static block.
     */
    public JetBoolean dataSourceFilter;
	
    public boolean isDataSourceFilter() {
        return dataSourceFilter.get();
    }
	/**
	 * Leaves psqlQuery null, so InitAfterLoad or setPsqlQuery must supply one before
	 * InitAfterCreate or InitQuery runs.
	 */
	public JetUQuery(){
	    pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector<String> v=new Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		v.add(String.valueOf(2));
		pushDownGroupQuery.setPropertyChoice(v);
		pushDownGroupQuery.enableAllChangeBys(false );
        dataSourceFilter = new JetBoolean(this, "DataSourceFilter");
        aliasColumnsList = new AliasColumnInfoList();
		// Sets the isolation and read-only defaults after the per-instance members above exist.
		initialize();
	}

	public JetUQuery(String strName, String strDesc) {
		super(strName, strDesc);
		pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector<String> v=new Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		v.add(String.valueOf(2));
		pushDownGroupQuery.setPropertyChoice(v);
		pushDownGroupQuery.enableAllChangeBys(false );
        dataSourceFilter = new JetBoolean(this, "DataSourceFilter");
        aliasColumnsList = new AliasColumnInfoList();
		initialize();
	}

	/**
	 * Wraps an existing parsed query. The psql query takes this node's name as its mapping name,
	 * and the node copies the query's path name. Fields are not built here; InitAfterCreate does
	 * that.
	 */
	public JetUQuery(String strName, RptPsqlQuery psqlQuery) {
		super(strName, "");
		pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector<String> v=new Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		v.add(String.valueOf(2));
		pushDownGroupQuery.setPropertyChoice(v);
		pushDownGroupQuery.enableAllChangeBys(false);
        dataSourceFilter = new JetBoolean(this, "DataSourceFilter");
        aliasColumnsList = new AliasColumnInfoList();
		initialize();
		this.psqlQuery = psqlQuery;
		psqlQuery.setMappingName(strName);
		pathName.set(psqlQuery.getPathName());
	}

	/**
	 * Sets transactionIsolation to 0 and readOnly to 1 on every construction, replacing whatever
	 * the enumerations held.
	 */
	protected void initialize() {
		
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
        enableSQLNameAnalyser.setEditFlag(3);
		
		addPG();
	}
	
	private void addPG(){
		String GName = "General";
	}

	/**
	 * The order matters. Alias columns are read from psqlQuery before InitQuery builds where
	 * formulas and fields, and the superclass step runs last on the populated node. psqlQuery must
	 * be non-null here.
	 */
	public void InitAfterCreate() {
		scanAliasColumns(psqlQuery);
		InitQuery();
		super.InitAfterCreate();
	}

	/**
	 * Computed-column fields are always registered. A plain column field is registered only when
	 * its correlation name is non-blank after trimming, so a correlation name of a single space is
	 * left out. Uses getFields(true), so hidden fields are included.
	 */
	private void putToMapTable(UMapTable mapTable){
		Vector children = getFields(true);
		JetObject child = null;
		int iSize = children.size();
		String mappingName = null;
		for (int i = 0; i < iSize; i++)
		{
			child = (JetObject)children.elementAt(i);
			if (child instanceof JetUCompColQueryField) 
			{
				mapTable.addElement((JetUResourceEntity) child);
			} 
			
			else if (child instanceof JetUFldQueryField) 
			{
				JetUFldQueryField field = (JetUFldQueryField)child;				
				if (field.getCorrName() != null  && field.getCorrName().trim().length() > 0)
				{
					// Only the first field with a given upper-case name is added; a later field
					// with the same name is skipped.
					if ( mapTable.getElementByName(field.getResourceNameInUpperCase()) == null)
						mapTable.addElement((JetUResourceEntity)field);
				}
			}
		}
	}
	/**
	 * Mirrors putToMapTable. Computed-column fields are always removed. A plain field is removed
	 * only when the entry under its upper-case name is a JetUFldQueryField, so an entry of another
	 * type under that name is kept.
	 */
	private void removeFromMapTable(UMapTable mapTable){
		Vector children = getFields(true);		
    	int iSize = children.size();		
		JetObject child = null;
		for (int i = 0; i < iSize; i++)
		{
			child = (JetObject)children.elementAt(i);
			if (child instanceof JetUCompColQueryField) 
			{
				mapTable.removeElement((JetUResourceEntity)child);
			} 
			else if (child instanceof JetUFldQueryField) 
			{
				JetUFldQueryField field = (JetUFldQueryField) child;	
				if (field.getCorrName() != null  && field.getCorrName().trim().length() > 0)
				{	
					if( mapTable.getElementByName(field.getResourceNameInUpperCase()) instanceof JetUFldQueryField )
						mapTable.removeElement((JetUResourceEntity)field);
				}
			}
		}
	}

	/**
	 * Registers this query's fields in the given table. When that table equals this query's own
	 * mapTable, the fields also go into the parent database's mapTable.
	 */
	void AddEntitiesToMapTable(UMapTable mapTable) {
		putToMapTable(mapTable);
		if (mapTable.equals(this.mapTable)) {
			UMapTable mapTab = getDatabase().mapTable;
			putToMapTable(mapTab);
		}
	}
	/**
	 * Undoes AddEntitiesToMapTable with the same rule: the database's table is touched only when
	 * the given table equals this query's own mapTable.
	 */
	void RemoveEntitiesFromMapTable(UMapTable mapTable)
	{
		removeFromMapTable(mapTable);
		if (mapTable.equals(this.mapTable))
		{
			UMapTable mapTab = getDatabase().mapTable;	
			removeFromMapTable(mapTab);
		}
	}
	
	/**
	 * Rebuilds psqlQuery from the first saved JetRptPsqlQuery child. The loop stops there, so
	 * business logic children after that child are not initialized by this loop.
	 */
	public void InitAfterLoad(){
		// With no children, this returns before the superclass load step runs.
		if(children == null)
			return;
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetRptPsqlQuery) {
				JetRptPsqlQuery jetPsqlQuery = (JetRptPsqlQuery) child;
				psqlQuery = new RptPsqlQuery();
				JetUDatabase db = getDatabase();
				// A database with an empty name is renamed 'Data Source 1' and made the default
				// before the psql query is bound to its universe.
				if(db.getResourceName().equals("")){
					db.name.set("Data Source 1");
					db.setDefaultDB(true);
				}
				psqlQuery.setUniverse(db.getUniverse(), db.getResourceName());
				psqlQuery.getFromJetObject(jetPsqlQuery);
				// The stored pathName property is copied into the rebuilt query after the query is
				// filled from the saved child.
				psqlQuery.setPathName(pathName.get());
				break;
			}else if (child instanceof JBusinessLogic) {
				BusinessLogic bLogic = (BusinessLogic) child;
				bLogic.initAfterLoad();
			}
		}
		
		super.InitAfterLoad();
		
		// Appends to aliasColumnsList without clearing it first, unlike scanAliasColumns.
		if(psqlQuery != null)
			extractAliasColumns(psqlQuery);
	}
	
	/**
	 * Takes out the saved-form psql children, found through a clone of children, and appends a
	 * fresh one built from the current psqlQuery, so saving records the live query. psqlQuery must
	 * be non-null.
	 */
	void PrepareBeforeSave() {
		JRLogger logger = JetUQuery.logger;
		Vector children = (Vector)getChildren().clone();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetRptPsqlQuery) {
				remove(i);
			}
		}
		JetObject jetPsqlQuery = psqlQuery.createJetObject();
		add(jetPsqlQuery);
	}
	
	protected void InitQuery() {
		InitQuery(false);
	}
	
	/**
	 * Updates the where-formula children from psqlQuery in three passes: the main formula, the
	 * branch formulas (skipped when isOldExecuteQuery is true), and the per-table formulas. In
	 * each pass a missing formula is created, a differing expression is updated, and a formula is
	 * deleted when the query supplies none. When onlyFormulaWhere is true, it stops before
	 * building fields.
	 */
	protected void InitQuery(boolean onlyFormulaWhere) {
		String strWhereFormula = null;
		boolean bChanged = false;
		
		psqlQuery.getParameterValuePairs();
		psqlQuery.prepareWhereClauseString(false);
		strWhereFormula = psqlQuery.getFormulaSelectionString();
		pathName.set(psqlQuery.getPathName());
		JRLogger logger = JetUQuery.logger;
		// Example: for a query named Orders, the main where formula is named WhereFormula_Prefix
		// followed by '@Orders'.
		String wfname = RptPsqlQuery.WhereFormula_Prefix + "@" + getResourceName();
		// An empty selection string means there is no formula condition, so an existing main where
		// formula is deleted.
		if(!strWhereFormula.equals("")) {
			JetUFormula uf = getWhereFormula();
			if(uf == null || !strWhereFormula.equals(uf.getExpression())) {
				if(uf == null) {
					uf = createWhereFormula(wfname, strWhereFormula);
				}
				else {
					uf.setExpression(strWhereFormula);
				}
				bChanged = true;
			}
		}
		else {
			if(getWhereFormula() != null) {
				deleteWhereFormula(wfname);
				bChanged = true;
			}
		}
				
		if(!psqlQuery.isOldExecuteQuery()) {
			// Each row holds a formula name and its expression.
			String nameAndExp[][] = psqlQuery.getBranchWhereFormula(RptPsqlQuery.WhereFormula_Prefix, getResourceName());
			for(int i = 0;i<nameAndExp.length;i++) {
				// A null expression means that branch has no condition, so its formula is removed
				// if one exists.
				if(nameAndExp[i][1] != null) {
					JetUFormula uf = getWhereFormula(nameAndExp[i][0]);
					if(uf == null || !strWhereFormula.equals(uf.getExpression())) {
						if(uf == null) {
							uf = createWhereFormula(nameAndExp[i][0], nameAndExp[i][1]);
						}
						else {
							uf.setExpression(nameAndExp[i][1]);
						}
						bChanged = true;
					}
				}
				else {
					if(getWhereFormula(nameAndExp[i][0]) != null) {
						deleteWhereFormula(nameAndExp[i][0]);
						bChanged = true;
					}
				}
			}
		}
		// Per-table pairs of formula name and expression, handled by the same create, update or
		// delete rule.
		String nameAndExp[][] = psqlQuery.getTableWhereFormulas(getResourceName());
		for(int i = 0; i<nameAndExp.length; i++) {
			if(nameAndExp[i][1] != null) {
				JetUFormula uf = getWhereFormula(nameAndExp[i][0]);
				if(uf == null || !nameAndExp[i][1].equals(uf.getExpression())) {
				if(uf == null) {
					uf = createWhereFormula(nameAndExp[i][0], nameAndExp[i][1]);
				}
				else {
					uf.setExpression(nameAndExp[i][1]);
				}
				bChanged = true;
				}
			}
			else {
				if(getWhereFormula(nameAndExp[i][0]) != null) {
					deleteWhereFormula(nameAndExp[i][0]);
					bChanged = true;
				}
			}
		}
		
		// The database reparses its formulas only when some where formula changed.
		// ParseFormulaFailedException is caught, so fields are still built when parsing fails.
		if(bChanged) {
			try {
				JetUDatabase db = getDatabase();
				db.parseFormulas(false);
			}catch(ParseFormulaFailedException e) {
				JRLogger logger1 = JetUQuery.logger;
			}
		}		
		if(onlyFormulaWhere) {
			return;
		}
		
		InitQueryFields();
	}
	
	//get the name of the first whereformula of this query
	public String getWhereFormulaName() {
		// Returns null when no child is named after this query's main where formula.
		String strWFName = null;
		JetUWhereFormula wf = getWhereFormula();
		if (wf != null) {
			strWFName = wf.getResourceName();			
		} else {			
			strWFName = null;			
		}
		return strWFName;
	}	
	
	/**
	 * The formula is added as a child before InitAfterCreate runs, so it is already attached to
	 * this query when it initializes.
	 */
	public JetUWhereFormula createWhereFormula(String strWFName, String strWFExpr) {
		JetUWhereFormula wf = new JetUWhereFormula(strWFName, "", strWFExpr);
		add(wf);
		wf.InitAfterCreate();
		return wf;
	}
	
	/**
	 * Removes only the first where-formula child whose name matches, ignoring case, and returns
	 * it; returns null when nothing matches.
	 */
	public JetUWhereFormula deleteWhereFormula(String name) {
		Vector children = getChildren();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetUWhereFormula) {
				if(((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(name)){
					remove(i);
					return (JetUWhereFormula)child;
				}
			}
		}			
		return null;
	}
	
	/**
	 * Finds the main where formula by its fixed name (prefix + '@' + query name), ignoring case.
	 * Branch and table formulas are found through getWhereFormula(String).
	 */
	public JetUWhereFormula getWhereFormula() {
		int iSize = children.size();
		String mapName = RptPsqlQuery.WhereFormula_Prefix + "@" + getResourceName();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetUWhereFormula) {
				if(((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(mapName)){
					return (JetUWhereFormula)child;
				}
			}
		}
			 
		return null;
	}
	
	/**
	 * Walks children from last to first, so removing the current entry leaves the lower indices
	 * still to be visited unchanged. Keeps where formulas whose names start with the prefix and
	 * end with '@' plus this query's name. Any other where-formula child is deleted as a side
	 * effect. Returns null rather than an empty array when none match, and lists the matches in
	 * reverse child order.
	 */
	public JetUWhereFormula[] getALLWhereFormula() {
		int iSize = children.size();
		List<JetUWhereFormula> ret=null;
		String mapName = RptPsqlQuery.WhereFormula_Prefix;
		String ends="@" + getResourceName();

		for (int i = iSize-1; i >= 0; i--) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetUWhereFormula) {
				String wfName=((JetUWhereFormula) child).getResourceName();
				if(wfName.startsWith(mapName)&&wfName.endsWith(ends)){
					if(ret==null)ret=new ArrayList<JetUWhereFormula>();
					ret.add((JetUWhereFormula) child);
				}else{
					deleteWhereFormula(wfName);
				}
				
			}
		}
		return ret==null?null:ret.toArray(new JetUWhereFormula[0]);
	}
	
	/**
	 * Case-insensitive lookup of any where-formula child by its full name; returns the first match
	 * or null.
	 */
	public JetUWhereFormula getWhereFormula(String mapName) {
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetUWhereFormula) {
				if(((JetUWhereFormula)child).getResourceName().equalsIgnoreCase(mapName)){
					return (JetUWhereFormula)child;
				}
			}
		}
			 
		return null;
	}
	
	/**
	 * Adds one field per resolved select column and skips unresolved ones. It does not remove
	 * existing fields, so a full rebuild clears them first, as setPsqlQuery does through
	 * removeAllFields.
	 */
	protected void InitQueryFields() {
		Vector vSelCols = psqlQuery.getSelColsVector();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (!col.isNotResolved())
				addField(col);
		}
	}
	
	/**
	 * This must run before super.setResourceName because it reads the old name. The database's
	 * queriable index moves from the old upper-case key to the new one. In each where formula, the
	 * text from the last case-insensitive occurrence of the old name onward is replaced by the new
	 * name. Example: renaming Orders to Sales turns 'X@Orders' into 'X@Sales'.
	 */
	public void setResourceName(String rscName) {
		// Without a parent database there is no queriable index to update, and only the formulas
		// and the psql mapping name change.
		if(getDatabase() != null){
			getDatabase().mapTable4Queriable.remove(getResourceName().toUpperCase());
			getDatabase().mapTable4Queriable.put(rscName.toUpperCase(), this);
		}
		//rename where formula
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetUWhereFormula) {
				JetUWhereFormula uWhereFormula = (JetUWhereFormula)child;
				String curQueryName = getResourceName();
				String curFormulaName = uWhereFormula.getResourceName();
				int index = curFormulaName.toUpperCase().lastIndexOf(curQueryName.toUpperCase());
				if(index != -1)
					uWhereFormula.setResourceName(curFormulaName.substring(0, index) + rscName);
			}
		}
		// psqlQuery is still null when a query built by a constructor without a psql query is
		// renamed.
		if(psqlQuery != null){
			psqlQuery.setMappingName(rscName);
		}
		super.setResourceName(rscName);
	}

	public void setTransactionIsolation(int iTransactionIsolation) {
		transactionIsolation.set(new Integer(iTransactionIsolation));
	}

	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}

	public void setReadOnly(int iReadOnly) {
		readOnly.set(new Integer(iReadOnly));
	}

	public int getReadOnly() {
		return readOnly.intValue();
	}

	public void setMaxRows(int maxRows) {
		this.maxRows.set(maxRows);
	}

	public int getMaxRows() {
		return this.maxRows.get();
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration.set(maxDuration);
	}
	
	public int getMaxDuration(){
		return maxDuration.get();
	}
	
	/**
	 * Picks the first free name: 'Copy of X', then 'Copy (2) of X', 'Copy (3) of X' and so on, as
	 * checked by the database. Example: if 'Copy of Orders' exists, i becomes 2 and 'Copy (2) of
	 * Orders' is tried. The psql query is copied through getCopy(true).
	 */
	public JetUDBTreeNode copy() {
		//get the new name
		JetUDatabase db = getDatabase();
		String strName = getResourceName();
		int i = 1;
		String strTmp = "Copy of " + strName;
		while(db.IsQueryNameExist(strTmp)) {
			i++;
			strTmp = "Copy (" + String.valueOf(i) + ") of " + strName;
		}
		
		RptPsqlQuery pq = getPsqlQuery().getCopy(true);
		
		JetUQuery copyQuery = new JetUQuery(strTmp, pq);
		copyProperties(copyQuery, this);
		// Sets the chosen name after copyProperties, so the copy ends up with the new name.
		copyQuery.setResourceName(strTmp);
		copyQuery.removeBL();
		// The copy's business logic and view are replaced with copies of this query's own, when it
		// has them.
		JBusinessLogic bl = getBL();
		copyQuery.add((JetObject)(bl == null ? null : bl.copy()));
		copyQuery.removeBV();
		JBusinessView bv = getBV();
		copyQuery.add((JetObject)(bv == null ? null : bv.copy()));
		
		return copyQuery;
	}

	/**
	 * Gives the same text as getSQLString; no extra clauses are added here.
	 */
	public String getFullSQLString() {
		return getSQLString();
	}
    /**
     * Select columns of psqlQuery that carry a correlation name. extractAliasColumns fills it, and
     * each constructor creates it.
     */
    private AliasColumnInfoList aliasColumnsList;

	/**
	 * Rebuilds the where-clause text before asking psqlQuery for the raw query string.
	 */
	public String getSQLString() {
		psqlQuery.prepareWhereClauseString(false);
		return psqlQuery.getRawQueryString(true);
	}
	
	public RptPsqlQuery getPsqlQuery() {
		return psqlQuery;
	}
	
	/**
	 * Replaces the query in a fixed order. Alias columns are scanned and the mapping name is set.
	 * The old fields are taken out of the database map table while they still exist, then all
	 * fields are dropped. InitQuery rebuilds the formulas and fields, change notifications fire,
	 * and only then are the new fields registered. Requires a parent database.
	 */
	public void setPsqlQuery(RptPsqlQuery psqlQuery) {
	    scanAliasColumns(psqlQuery);
		this.psqlQuery = psqlQuery;
		this.psqlQuery.setMappingName(getResourceName());
		UMapTable umapTable = getDatabase().getMapTable();
		RemoveEntitiesFromMapTable(umapTable);
		removeAllFields();
			
		InitQuery();
		objectModified();
		JetUUniverse.objectChanged(getUniverse(), this, 1002);
		AddEntitiesToMapTable(umapTable);
	}
	
	/**
	 * Returns the visible fields only.
	 */
	public Vector getFields() {
		return getFields(false);
	}
    /**
     * With hidden columns, the live qryFields vector is returned, so a caller's changes affect
     * this query. Otherwise a new vector holds only the fields whose bHide is false.
     */
    public  Vector getFields(boolean withHideColumn) {
    	if(withHideColumn){
    		return qryFields;
    	}
		Vector ret = new Vector();
		for(int i = 0;i<qryFields.size();i++) {
			JetUQueryField fd = (JetUQueryField)qryFields.get(i);
			if(!fd.bHide.get())
				ret.add(fd);
		}
		return ret;
	}
	
	/**
	 * Replaces mapTable with a new table holding every query field, hidden ones included. The
	 * previous table object is left as it was.
	 */
	public void rebuildMapTable() {
		mapTable = new UMapTable();
		Vector tmp = new Vector();
		for(int i = 0;i<qryFields.size();i++) {			
			JetUQueryField fd = (JetUQueryField)qryFields.get(i);			
			mapTable.addElement(fd);
		}	
	}

	/**
	 * Case-insensitive search over all fields, hidden ones included; returns the first match or
	 * null.
	 */
	public JetUResourceEntity getFieldByResourceName(String fldName){
		int iSize = qryFields.size();
		for(int i=0; i<iSize; i++){
			JetUQueryField fld = (JetUQueryField)qryFields.elementAt(i);
			if(fld.getResourceName().equalsIgnoreCase(fldName)){
				return fld;
			}
		}
		return null;
	}

	/**
	 * Synchronized on this query. A field already owned by this query is returned unchanged, so it
	 * is never listed twice. A field owned by another parent is first removed from that parent. A
	 * pos of -1 appends; any other value inserts at that index. A null field changes nothing and
	 * is returned as null.
	 */
	synchronized protected JetObject _addField(JetUQueryField field, int pos){
		if(field != null)
			{
			JetContainable parent = field.getParent();
			if(parent != null)
			{
				if(parent == this)
					return field;
				else
					parent.remove(field);
			}		
			if(pos==-1){
			qryFields.addElement(field);
			}else{
				qryFields.insertElementAt(field, pos);
			}
			field.setParent(this);
			field.dataMappingFile.setAsAutoValue(true);
			objectModified();
		}
		return field;
	}
	
	/**
	 * Marks the query modified before removing the field. The field is detached from its parent
	 * even when it was not in the list.
	 */
	protected JetObject _removeField(JetUQueryField field){
		objectModified();
		qryFields.removeElement(field);
		field.setParent(null);
		return field;
	}
	
	/**
	 * Returns the child passed in, whatever the superclass add returns.
	 */
	public JetObject add(JetObject child, int pos){
		super.add(child, pos);
		return child;
	}

	/**
	 * Chooses the field type from the column. A formula column becomes a formula field, with SQL
	 * type, precision, scale and nullability taken from the matching database formula when that
	 * formula has a column description. A computed column becomes a computed-column field. A
	 * column of a queriable table becomes a reference field. Any other column becomes a plain
	 * field bound to its table's connection, mapping name and alias.
	 */
	public   void addField(PsqlSelColumn col) {
		JetUQueryField queryfield;
		
		String name=col.getMappingName();
		// A column without a mapping name gets the default name built by getDefaultQueryFieldName.
		if(name == null) {
			name = getDefaultQueryFieldName(col);
		}		
		if(col instanceof RptPsqlFormulaColumn){
			queryfield = new 			
			JetUFmlQueryField(name, "", col);
			JetUDatabase db = getDatabase();

			// get the sql type generated by parsing the formula
			JetUFormula uformula;
			DbColDesc colDesc;
			if ((uformula = db.getFormulaByResourceName(col.getName())) != null) {
				  if ((colDesc = uformula.getColDesc()) != null) {
					queryfield.setSqlType(colDesc.getSqlType());
					queryfield.setPrecision(colDesc.getPrecision());
					queryfield.setScale(colDesc.getScale());
					queryfield.setNullable( colDesc.getNullable() );
	              
				}
				
			}
		}else{
			if(col.isCompCol()){
				queryfield = new JetUCompColQueryField(name, "", col);
			}else{
				PsqlTable table=col.getPsqlTable();
				if(table.isQueriable()){
					table.getMappingName();
					queryfield = new JetURefQueryField(name,"",col);
				}else{
					String strTableName = table.getMappingName();
					String strTableAlias = table.getNameCorr();
					String strTableShowName = null;
					strTableShowName= strTableName;
					JetUConnection cnnct = table.getDataObj();
					queryfield = new JetUFldQueryField(name, "", col, cnnct, strTableName, strTableAlias, strTableShowName);
				}
				//copy the currency attribute from the universe field
				JetUDatabase database = this.getDatabase();
				// Currency is copied only when the database entry with this mapping name is a
				// JetUField; any other entity leaves the currency as created.
				JetUResourceEntity entity = database.getResourceByName( col.getMappingName() );
				if( entity instanceof JetUField )
				{
				JetUField field = (JetUField) entity;
				queryfield.currency.set( field.currency.get() );
				}
			}
		}
		addField(queryfield);
	}
	/* get default query field name of the give column
	 */
	public String getDefaultQueryFieldName(PsqlSelColumn col){
		// Uses this query's parent database for the universe-field lookup.
		return getDefaultQueryFieldName(getDatabase(), col);
	}
	
	/**
	 * InitAfterCreate runs after _addField even when the field was already a child of this query.
	 */
	public void addField(JetUQueryField queryfield){
		this._addField(queryfield, -1);
		queryfield.InitAfterCreate();
	}
	
	/**
	 * Hides the underlying select column before detaching the field, so the psql query keeps the
	 * column but marks it hidden.
	 */
	public JetUQueryField removeField(JetUQueryField child){
		child.col.setHide(true);
		_removeField(child);
		return child;
	}
	
	
	/**
	 * Iterates a clone because _removeField shrinks qryFields. Unlike removeField, it leaves the
	 * columns' hide flags untouched.
	 */
	protected void removeAllFields(){
		//Remove a entire queryfield vector
		Vector qryFlds = (Vector)getFields(true).clone();
		int iSize = qryFlds.size();
		for(int i = 0; i < iSize; i++){
			JetUQueryField child = (JetUQueryField)qryFlds.elementAt(i);
			_removeField(child);
		}
	}
	

	/**
	 * Casts the parent, so a query not yet attached returns null.
	 */
	public JetUDatabase getDatabase() {
		return ((JetUDatabase) getParent());
	}
	
	public UMapTable getMapTable() {
		return mapTable;
	}
	
	/**
	 * Resolves the psql query against the database's universe, then adds fields for the resolved
	 * columns without removing existing ones.
	 */
	void resolvePsqlQuery() {
		psqlQuery.resolveAll(getDatabase().getUniverse());
		
			InitQueryFields();

	}

	public boolean isResolvedOK() {
		return psqlQuery.isResolved();
	}

	public String check() {
		return psqlQuery.check();
	}

	/**
	 * Upper-cases the name before the lookup, matching the upper-case keys that putToMapTable
	 * checks.
	 */
	public JetUResourceEntity getResourceByName(String name) {
		return mapTable.getResourceByName(name.toUpperCase());
	}

	/**
	 * Searches visible fields only and compares the three-part names of plain column fields,
	 * ignoring case; other field types never match.
	 */
	public JetUFldQueryField getQueryFieldBy3PartName(String str3PartName){
		Vector qryFlds = getFields();
		int iSize = qryFlds.size();
		for(int i=0; i<iSize; i++){
			JetUQueryField qryFld = (JetUQueryField)qryFlds.elementAt(i);
			if(qryFld instanceof JetUFldQueryField && str3PartName.equalsIgnoreCase(((JetUFldQueryField)qryFld).get3PartName()))
				return (JetUFldQueryField)qryFld;			
		}
		return null;
	}
	
	/**
	 * Both overloads compare by three-part name, so a field from another query that reads the same
	 * table column counts as the same field.
	 */
	public JetUFldQueryField getSameFieldInQuery(JetUField field) {
		return getQueryFieldBy3PartName(field.get3PartName());
	}

	public JetUFldQueryField getSameFieldInQuery(JetUFldQueryField qryFld) {
		return getQueryFieldBy3PartName(qryFld.get3PartName());
	}
	
	public boolean isThereSameFieldInQuery(JetUField fldEntity)
	{
		return getSameFieldInQuery( fldEntity ) != null;
	}

	public boolean isThereSameFieldInQuery(JetUFldQueryField fldEntity) {
		return getSameFieldInQuery(fldEntity) != null;
	}

	/**
	 * Membership by equals among visible fields only; a hidden field gives false.
	 */
	public boolean isQueryFieldInQuery(JetUQueryField qryFld) {
		Vector qryFlds = getFields();
		return qryFlds.contains(qryFld);
	}
	

	
	/**
	 * True when any visible formula field refers to a formula with the given resource name,
	 * ignoring case.
	 */
	public boolean isThereSameFieldInQuery(JetUFormula formula) {
		Vector qryFlds = getFields();
		int size = qryFlds.size();
		boolean bReturn = false;
		for(int i = 0; i < size; i++) {

			JetUQueryField field = (JetUQueryField)qryFlds.elementAt(i);

			if (field instanceof JetUFmlQueryField )
			{
				if (((JetUFmlQueryField)field).getFomulaName().equalsIgnoreCase(formula.getResourceName()))
				{
					bReturn = true;
					break;
				}
			}
		}
		return bReturn;
	}

	
	/**
	 * Same as the JetUFormula overload, but compares the two fields' formula names.
	 */
	public boolean isThereSameFieldInQuery(JetUFmlQueryField formula) {
		Vector qryFlds = getFields();
		int size = qryFlds.size();
		boolean bReturn = false;
		for(int i = 0; i < size; i++) {

			JetUQueryField field = (JetUQueryField)qryFlds.elementAt(i);
			
			if (field instanceof JetUFmlQueryField )
			{
				if ((((JetUFmlQueryField)field).getFomulaName()).equalsIgnoreCase(formula.getFomulaName()))
				{
					bReturn = true;
					break;
				}
			}
		}
		return bReturn;
	}
	
	/**
	 * Resolves the name within this query and delegates. An unknown name raises CannotFindEntity
	 * rather than returning false.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		JetUResourceEntity entity = universe.getResourceByName(getResourceName(), mappingName);
		if (entity == null)
			throw new CannotFindEntity(mappingName);
		return isFieldValidToQuery(universe, entity);
	}
			
	/**
	 * The lookup is scoped to the data source and this query. If nothing is found there, a
	 * universe-wide entity is accepted only when it is a parameter. A hidden reference field is
	 * rejected before the type dispatch.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity
	{
		String resourceName = getResourceName();
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, resourceName, mappingName);
		if(entity == null){
			JetUResourceEntity en = universe.getAnyResourceByName(mappingName);
			if(en != null && en instanceof JetUParameter)
				entity = en;
		}
		if (entity == null)
			throw new CannotFindEntity(mappingName);
		if (entity instanceof JetURefQueryField)
		{
			JetURefQueryField refQueryField = (JetURefQueryField)entity;
			if (refQueryField.bHide.get())
				return false;
		}
		return isFieldValidToQuery(universe, entity, dataSourceName);
	}
	
	/**
	 * A parameter is always valid. A formula is valid when all of its references pass
	 * isFormulaValidToQuery. Plain and computed-column fields are valid only when their query has
	 * this query's name, ignoring case. A formula field of this query is checked through the
	 * universe formula of the same name. Entity types not listed here yield false.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld,CannotFindEntity
	{
		boolean bRet = false;
		if (entity instanceof JetUParameter)
			bRet = true;
		else if (entity instanceof JetUFormula) {
			return isFormulaValidToQuery((JetUFormula)entity, universe);
		}
		else if (entity instanceof JetUQueryField)
		{
			if (entity instanceof JetUFldQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUCompColQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUFmlQueryField)
			{
				if (((JetUFmlQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName()))
				{
					String strRscName = entity.getResourceName();
					entity = universe.getResourceByName(strRscName);
					if (entity == null)
						throw new CannotFindEntity(strRscName);
					bRet = isFormulaValidToQuery((JetUFormula)entity, universe);
				}
			}
		}
		return bRet;
	}
	
	/**
	 * The same dispatch as the two-argument overload, scoped to dataSourceName. Formula fields are
	 * resolved through getMaterialByName, and reference fields are accepted when they belong to
	 * this query.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld,CannotFindEntity
	{
		boolean bRet = false;
		if (entity instanceof JetUParameter)
			bRet = true;
		else if (entity instanceof JetUFormula) {
			return isFormulaValidToQuery((JetUFormula)entity, universe, dataSourceName);
		}
		else if (entity instanceof JetUQueryField)
		{
			if (entity instanceof JetUFldQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUCompColQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUFmlQueryField)
			{
				if (((JetUFmlQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName()))
				{
					String strRscName = entity.getResourceName();
					entity = universe.getMaterialByName(dataSourceName, strRscName);
					if (entity == null)
						throw new CannotFindEntity(strRscName);
					bRet = isFormulaValidToQuery((JetUFormula)entity, universe, dataSourceName);
				}
			}
			else if (entity instanceof JetURefQueryField)
				bRet = ((JetURefQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
		}
		return bRet;
	}
	
	public boolean isFormulaValidToQuery(JetUFormula uFormula) throws FormulaHasGrammarError,CannotFindFrmlRefFld {
		return isFormulaValidToQuery(uFormula, getUniverse());
	}
		
	/**
	 * Checks database fields, then referenced formulas, then group-by names, and returns false at
	 * the first invalid name. A name that cannot be found is reported as CannotFindFrmlRefFld,
	 * naming both the formula and the missing reference.
	 */
	public boolean isFormulaValidToQuery(JetUFormula uFormula,JetUUniverse universe) throws FormulaHasGrammarError,CannotFindFrmlRefFld 
	{
		Vector dbFlds = uFormula.getRefDbFld();
		if(dbFlds != null){
			int iCount = dbFlds.size();
			for(int i=0; i<iCount; i++){
				String name = (String)dbFlds.elementAt(i);
				try {
					if(! isFieldValidToQuery(universe, name))
						return false;
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}	
			}
		}
		Vector refFormulas = uFormula.getRefFormuFld();
		int iSize = refFormulas.size();
		for(int i=0; i<iSize; i++){
			String name = (String)refFormulas.elementAt(i);
			try {
				if(! isFieldValidToQuery(universe, name)){
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for(int i = 0; i < iSize; i++)
		{
			String name = (String) groups.elementAt(i);
			
			try 
			{
				// The empty branch means the name is valid. For a summary, a group name for which
				// JetUDatabase.isDigital holds passes without a lookup, and a name equal to the
				// fixed literal also passes as is.
				if (((uFormula instanceof JetUSummary) && JetUDatabase.isDigital(name)) || (name.equalsIgnoreCase("GRAND_\0x7_TOTAL")) || isFieldValidToQuery(universe, name));
				else
					return false;
			}
			catch (CannotFindEntity e)
			{
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		return true;
	}
	
	public boolean isFormulaValidToQuery(JetUFormula uFormula,JetUUniverse universe, String dataSourceName) throws FormulaHasGrammarError,CannotFindFrmlRefFld {
		Vector dbFlds = uFormula.getRefDbFld();
		if(dbFlds != null){
			int iCount = dbFlds.size();
			for(int i=0; i<iCount; i++){
				String name = (String)dbFlds.elementAt(i);
				try {
					if(! isFieldValidToQuery(universe, name, dataSourceName)){
						return false;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}	
			}
		}
		Vector refFormulas = uFormula.getRefFormuFld();
		int iSize = refFormulas.size();
		for(int i=0; i<iSize; i++){
			String name = (String)refFormulas.elementAt(i);
			try {
				if(! isFieldValidToQuery(universe, name, dataSourceName)){
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for(int i=0; i<iSize; i++){
			String name = (String)groups.elementAt(i);
			try {
				// Unlike the two-argument version, names for which isDigital holds pass here for
				// any formula type, not only for summaries.
				if(! JetUDatabase.isDigital(name) 
					&& ! name.equalsIgnoreCase("GRAND_\0x7_TOTAL") 
					&& ! isFieldValidToQuery(universe, name, dataSourceName))
					return false;
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		return true;
	}

	/**
	 * Returns the visible formula fields in field order.
	 */
	public Vector getFormulas() {
		Vector qryFlds = getFields();
		Vector ret = new Vector();
		int iSize = qryFlds.size();
		for(int i =0; i < iSize; i++){
			JetUQueryField qryFld = (JetUQueryField)qryFlds.elementAt(i);
			if(qryFld instanceof JetUFmlQueryField)
				ret.addElement(qryFld);
		}		
		return ret;
	}
	
	/**
	 * A null name returns null. Only visible formula fields are searched, ignoring case.
	 */
	public JetUFmlQueryField getFmlFieldByFmlName(String fmlName) {
		if(fmlName==null)return null;
		Vector qryFlds = getFields();
		int iSize = qryFlds.size();
		for(int i = 0;i < iSize; i++){
			JetUQueryField qryFld = (JetUQueryField)qryFlds.elementAt(i);
			if(qryFld instanceof JetUFmlQueryField && fmlName.equalsIgnoreCase(((JetUFmlQueryField)qryFld).getFomulaName()))
				return (JetUFmlQueryField)qryFld;			
		}		
		return null;
	}

	//get the default name of the Query field
	public static String getDefaultQueryFieldName(JetUDatabase udb,PsqlSelColumn col) {
		// Formula and computed columns use their column name. A table column uses the resource
		// name of the universe field found by connection, table mapping name and real column name.
		// When the table has a correlation name, the table alias and '_' are put in front.
		// Example: alias o and field Amount give 'o_Amount'.
		String strName=null;
		if(col instanceof RptPsqlFormulaColumn)
			strName = col.getName();
		else if (col.isCompCol()) {
			strName = col.getName();
		} else {
			PsqlTable table = col.getPsqlTable();
			JetUConnection cnnct= table.getDataObj();
			JetUField ufield=udb.GetFieldByRealName(cnnct.getResourceName(),
					table.getMappingName(),col.getName());
			if(table.getCorrelationName() != null){
				strName=table.getNameCorr()+"_"+ufield.getResourceName();
			}else
			strName=ufield.getResourceName();
		}
		return strName;
	}

	/**
	 * Returns every non-formula field, hidden ones included, since it reads qryFields directly.
	 */
	public Vector getDBFields() {
		Vector dbfields = new Vector();
    	int iSize = qryFields.size();
    	for (int i = 0; i < iSize; i++)
    	{
    		JetUQueryField field = (JetUQueryField)qryFields.elementAt(i);
    		if (!(field instanceof JetUFmlQueryField))
    			dbfields.addElement(field);
    	}
    	return dbfields;
	}

	/**
	 * Deletes fields from last to first. An exception from one delete is ignored, so the remaining
	 * fields are still deleted. Then the psql query is detached from its universe, cleared and set
	 * to null, so methods that read psqlQuery need one installed again first.
	 */
	public void clearMem() {
		int size = qryFields.size();
		for(int i=size;--i>=0; ) {
			try {
				((JetObject)qryFields.elementAt(i)).delete();
			}catch (Exception e) {
			}
		}
		qryFields.removeAllElements();
		if(psqlQuery != null) {
			psqlQuery.setUniverse(null);
			psqlQuery.clearMem();
			psqlQuery = null;
		}
		if(mapTable != null) {
			mapTable.clearMem();
		}
	}

	/**
	 * Replaces the field name in the query fields and in the psql query.
	 */

	public boolean replaceFldName(String oldname,String newname)
	{		
		// Renames visible fields only. psqlQuery is always asked to rename as well, even when a
		// field already matched. Returns true if either changed.
		JRLogger logger = JetUQuery.logger;
		Vector fields=getFields();
		int size=fields==null?0:fields.size();
		boolean ret=false;
		JetUQueryField queryfld;
			
		for(int i=0;i<size;i++){
			queryfld=(JetUQueryField)fields.elementAt(i);	
			if(queryfld.getResourceName().equalsIgnoreCase(oldname)){
				JRLogger logger1 = JetUQuery.logger;
				queryfld.setResourceName(newname);
				ret=true;
			}
		}
		if(psqlQuery.replaceFldName(oldname,newname))
				ret=true;
		return ret;

	}

	/**
	 * Replaces the name of the matching query fields only.
	 */
	public boolean replaceFieldName(String oldname,String newname)
	{
		// Unlike replaceFldName, this leaves psqlQuery unchanged; hidden fields are not renamed.
		Vector fields=getFields();
		int size=fields==null?0:fields.size();
		boolean ret=false;
		JetUQueryField queryfld;
			
		for(int i=0;i<size;i++){
			queryfld=(JetUQueryField)fields.elementAt(i);	
			if(queryfld.getResourceName().equalsIgnoreCase(oldname)){
				queryfld.setResourceName(newname);
				ret=true;
			}
		}
		return ret;
	}
	/**
	 * Renames the table of visible plain column fields whose table name matches, ignoring case,
	 * then the table in psqlQuery. Returns true when either changed.
	 */
	public boolean replaceTabName(String oldname,String newname){
		boolean ret=false;
		Vector fields=getFields();
		int size=fields==null?0:fields.size();
		for(int i=0;i<size;i++){
			JetUQueriableField qryFld=(JetUQueriableField)fields.elementAt(i);
			if(qryFld instanceof JetUFldQueryField && ((JetUFldQueryField)qryFld).getTableName().equalsIgnoreCase(oldname)){
				((JetUFldQueryField)qryFld).setTableName(newname);
			    ret=true;
			}
		}
		if(psqlQuery.replaceTabName(oldname,newname))
			ret=true;
		return ret;
	}
	/**
	 * Always returns null.
	 */
	public Vector getAutoGroupFields() {
		return null;
	}
	/**
	 * Lists every field's resource name in qryFields order, then appends the join column mapping
	 * names not already listed, taking the from column and then the to column of each join.
	 * joinflds has room for two names per join, the most a join can add. Example: fields A and B
	 * with one join from A to C give A, B, C.
	 */
	public String[] getUsedFiled(){
		String ret[]=new String[qryFields.size()];
		Hashtable flds=new Hashtable();
		for(int i=ret.length;--i>=0;){
			JetUQueryField fld=(JetUQueryField)qryFields.elementAt(i);
			String name=fld.getResourceName();
			ret[i]=name;
			flds.put(name, fld);
		}
		int length=0;
		String name;	
		int size=psqlQuery.vPsqlJoin.size();
		String joinflds[]=new String[size+size];	
		for(int i=0;i<size;i++){
			PsqlJoin join=(PsqlJoin)psqlQuery.vPsqlJoin.elementAt(i);
			name=join.getColumnFrom().mappingName;
			if(flds.get(name)==null){
				joinflds[length++]=name;
				flds.put(name, name);
			}
			name=join.getColumnTo().mappingName;
			if(flds.get(name)==null){
				joinflds[length++]=name;
				flds.put(name, name);
			}
		}
		if(length>0){
			String temp[]=new String[ret.length+length];
			System.arraycopy(ret, 0, temp, 0, ret.length);
			System.arraycopy(joinflds, 0, temp, ret.length, length);
			ret=temp;
		}	
		return ret;
	}
	/**
	 * Credentials live on psqlQuery, not on this node, so they follow whichever query setPsqlQuery
	 * installs.
	 */
	public String getUsername() {
		return psqlQuery.getUsername();
	}
	public String getPassword() {
		return psqlQuery.getPassword();
	}
	public void setUsername(String name) {
		psqlQuery.setUsername(name);
	}
	public void setPassword(String pw) {
		psqlQuery.setPassword(pw);
	}
	@Override
	public String getInstancePrefix() {
		return "Query";
	}
	
	/*
	 * deeply compared the property of this query and other query
	 */
	public boolean isSimilar(JetUResourceContainer container){
		// Each check runs only when the one before it passed: the superclass comparison, then
		// equal SQL text from getSQLString, then business logic, then business view. The argument
		// is cast to JetUQuery once the superclass check passes.
		boolean bRet = super.isSimilar(container);
		//compare the query statement
		if(bRet){
			bRet = GuiUtil.areEqual(getSQLString(), ((JetUQuery)container).getSQLString());
		}
		
		//check business logic
		if(bRet){
			bRet = isBLSimilar((JetUQuery)container);
		}
		
		//check business view
		if(bRet){
			bRet = isBVSimilar((JetUQuery)container);
		}
		
		return bRet;
	}

	/**
	 * Differs from isSimilar only in the superclass comparison it starts from; the SQL, business
	 * logic and view checks are the same.
	 */
	public boolean isEqual(JetUResourceContainer query) {
		boolean bRet = super.isEqual(query);
		//compare the query statement
		if(bRet){
			bRet = GuiUtil.areEqual(getSQLString(), ((JetUQuery)query).getSQLString());
		}
		
		//check business logic
		if(bRet){
			bRet = isBLSimilar((JetUQuery)query);
		}
		
		//check business view
		if(bRet){
			bRet = isBVSimilar((JetUQuery)query);
		}
		
		return bRet;
	}

	/**
	 * The same object, including both null, counts as similar. When only this query's is null, the
	 * result is false; otherwise bl1.isSimilar decides.
	 */
	private boolean isBLSimilar(JetUQuery query){
		JBusinessLogic bl1 = getBL();
		JBusinessLogic bl2 = query.getBL();
		if(bl1 == bl2){
			return true;
		}
		
		if(bl1 == null){
			return (bl2 == null);
		}else{
			return bl1.isSimilar(bl2);
		}
	}
	
	/**
	 * Follows the same rule as isBLSimilar, applied to the business views.
	 */
	private boolean isBVSimilar(JetUQuery query){
		JBusinessView bv1 = getBV();
		JBusinessView bv2 = query.getBV();
		if(bv1 == bv2){
			return true;
		}
		
		if(bv1 == null){
			return (bv2 == null);
		}else{
			return bv1.isSimilar(bv2);
		}
	}
	
    /**
     * Adds one entry per select column with a non-empty correlation name, recording the alias,
     * table name, column name and mapping name. It never clears the list.
     */
    private void extractAliasColumns(RptPsqlQuery rptPsqlQuery) {
        Vector vColumns = rptPsqlQuery.vSelCols;
        for (int j = 0; j < vColumns.size(); j++) {
            PsqlSelColumn selColumn = (PsqlSelColumn)vColumns.elementAt(j);
            String corrName = selColumn.corr;
            if(corrName == null || corrName.length()==0)
            	continue;
            String tableName = selColumn.sTableName;
            
            aliasColumnsList.addItem(selColumn.corr, tableName, selColumn.getName(),selColumn.mappingName);
        }
    }
    
    /**
     * Returns oldName when the database accepts it. Otherwise it tries oldName_1, oldName_2 and so
     * on until one is accepted. Example: if Total is rejected, Total_1 is tried next.
     */
    private String getMappingName(String oldName)
    {
    	JetUDatabase db = getDatabase();
    	String mappingName = oldName;
		StringBuffer error = new StringBuffer();
		boolean isNameValid = db.IsMappingNameOK(mappingName, error);
		if(!isNameValid)
		{
			int i = 1;
			String strTemp = mappingName;
			while(!isNameValid)
			{
				mappingName = strTemp + "_" + i;
				i++;
				isNameValid = db.IsMappingNameOK(mappingName, error);
			}
		}
		return mappingName;
    }
    
    private void scanAliasColumns(RptPsqlQuery rptPsqlQuery) {
        Vector vColumns = rptPsqlQuery.vSelCols;
        for (int j = 0; j < vColumns.size(); j++) {
        	PsqlSelColumn selColumn = (PsqlSelColumn)vColumns.elementAt(j);	
        	PsqlTable t=selColumn.table;
        }
        // Clears the list before extracting, so calling this again does not duplicate entries.
        aliasColumnsList.clear();
        extractAliasColumns(rptPsqlQuery);
    }

    //newBusinessLogic
    public JBusinessLogic newBL(String blName)
		throws BLIlegalNameException, BLDupleNameException{
    	if(getBL() != null){
    		return null;
    	}
	    	BusinessLogic bl = new BusinessLogic();
			bl.setDisplayName(blName);
			add(bl);
	    	return bl;
	}

	//new BusinessView
	public JBusinessView newBV(String bvName) 
		throws BLIlegalNameException, BLDupleNameException{
		// A second view is refused by returning null; otherwise the new view is added as a child
		// and returned.
		if(getBV() != null){
    		return null;
    	}else{
    		BusinessView bv = new BusinessView();
    		bv.setDisplayName(bvName);
			add(bv);
    		return bv;
    	}

	}
	
    /**
     * Removes only the child that getBL finds; nothing happens when there is none.
     */
    public void removeBL(){
    	JBusinessLogic bl = getBL();
    	if(bl != null)
    		remove((JetObject)bl);
	}

	public void removeBV(){
		JBusinessView bv = getBV();
    	if(bv != null)
    		remove((JetObject)bv);
	}
	
	//get the businessLogic
	public JBusinessLogic getBL(){
		// Business logic and view children share the JBusinessLogic type and are told apart by
		// element type: 0 is returned here as logic, and 1 is returned by getBV as a view. The
		// first match in child order wins.
		JBusinessLogic ret = null;
		JetObject element;
		
		for(Iterator iter = children.iterator(); iter.hasNext();)
		{
			element = (JetObject)iter.next();
			if(element instanceof JBusinessLogic){
				JBusinessLogic bl = (JBusinessLogic)element;
				if(bl.getElementType() == 0)
					return bl;
			}
		}
	
		return ret;
	}
	
	//get the BusinessView
	public JBusinessView getBV(){
		JBusinessView ret = null;
		JetObject element;
		for(Iterator iter = children.iterator(); iter.hasNext();)
		{
			element = (JetObject)iter.next();
			if(element instanceof JBusinessLogic){
				JBusinessLogic bl = (JBusinessLogic)element;
				if(bl.getElementType() == 1)
					return (JBusinessView)bl;
			}
		}
	
		return ret;
	}

	public JetObject deepDup() {
		// The duplicate shares this query's mapTable and psqlQuery objects rather than copies of
		// them, so a change made through either query shows in both.
		JetUQuery copyQ = (JetUQuery) super.deepDup();
		copyQ.mapTable = getMapTable();
		copyQ.psqlQuery = getPsqlQuery();
		return copyQ;
	}
	public JetObject deepDupWithoutCopyProperties(Hashtable oldToNew, Hashtable newToOld, boolean setTmpl, boolean withName) {
		JetUQuery copyQ = (JetUQuery) super.deepDupWithoutCopyProperties(oldToNew, newToOld, setTmpl, withName);
		// Shares the same map table and psql query with the duplicate, as deepDup does.
		copyQ.mapTable = getMapTable();
		copyQ.psqlQuery = getPsqlQuery();
		return copyQ;
	}


	/**
	 * Maps property names to the index positions returned by getIndecialMap: eleven entries, 0
	 * through 10. DataSourceFilter appears in the group list below but has no index here.
	 */
	private static final HashMap nameIdx = new HashMap(10);
    static {
		nameIdx.put("TransactionIsolation", new Integer(0));
		nameIdx.put("Name", new Integer(1));
		nameIdx.put("maxRows", new Integer(2));
		nameIdx.put("EnableSQLStmtCreator",
				new Integer(3));
		nameIdx.put("Description", new Integer(4));
		nameIdx.put("ReadOnly", new Integer(5));
		nameIdx.put("EnableSQLNameAnalyser", new Integer(6));
		nameIdx.put("Share", new Integer(7));
		nameIdx.put("pathName", new Integer(8));
		nameIdx.put("maxDuration", new Integer(9));
		nameIdx.put("PushDownGroupQuery", new Integer(10));
	}
	private static final HashVector grpDesc;
	
	static {
		// A single 'General' group holding the property names in the order they are added.
		grpDesc = new HashVector(1);
		String grpName = null;
		Vector grpItems = null;
		
		grpName = "General";
		grpItems = new Vector(10);	

		grpItems.add("Name");
		grpItems.add("Description");
		grpItems.add("pathName");		
		grpItems.add("EnableSQLStmtCreator");
		grpItems.add("TransactionIsolation");
		grpItems.add("ReadOnly");
		grpItems.add("Share");
		grpItems.add("maxRows");
		grpItems.add("maxDuration");
		grpItems.add("PushDownGroupQuery");
        grpItems.add("DataSourceFilter");
		

		grpDesc.put(grpName, grpItems);	

	}
	
	public HashMap getIndecialMap() {
		return nameIdx;
	}
	public HashVector getPropGrpsDesc() {
		return grpDesc;
	}

	/**
	 * refFldOfFml records the names already found valid, so each name is checked only once per
	 * walk. A name is stored only after it passes, so a failed or thrown check leaves it absent.
	 * Example: if formula F references A twice, the second check of A returns true from the map.
	 * The map must be non-null.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		if(refFldOfFml.containsKey(mappingName)){
			return true;
		}
		String resourceName = getResourceName();
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, resourceName, mappingName);
		if(entity == null){
			JetUResourceEntity en = universe.getAnyResourceByName(mappingName);
			if(en != null && en instanceof JetUParameter)
				entity = en;
		}
		if (entity == null){
			throw new CannotFindEntity(mappingName);
		}
		boolean ret = isFieldValidToQuery(universe, entity, dataSourceName, refFldOfFml);
		if(ret){
			refFldOfFml.put(mappingName, "");
		}
		return ret;
	}
	
	/**
	 * The same dispatch as the public data-source overload, except that reference fields are also
	 * rejected when hidden, and nested formula checks share refFldOfFml.
	 */
	private boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld,CannotFindEntity{
		boolean bRet = false;
		if (entity instanceof JetUParameter)
			bRet = true;
		else if (entity instanceof JetUFormula) {
			return isFormulaValidToQuery((JetUFormula)entity, universe, dataSourceName, refFldOfFml);
		}
		else if (entity instanceof JetUQueryField)
		{
			if (entity instanceof JetUFldQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUCompColQueryField)
				bRet = ((JetUQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName());
			else if (entity instanceof JetUFmlQueryField)
			{
				if (((JetUFmlQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName()))
				{
					String strRscName = entity.getResourceName();
					entity = universe.getMaterialByName(dataSourceName, strRscName);
					if (entity == null)
						throw new CannotFindEntity(strRscName);
					bRet = isFormulaValidToQuery((JetUFormula)entity, universe, dataSourceName, refFldOfFml);
				}
			}
			else if (entity instanceof JetURefQueryField)
				bRet = ((JetURefQueryField)entity).getQuery().getResourceName().equalsIgnoreCase(getResourceName()) && !((JetURefQueryField)entity).bHide.get();
		}
		return bRet;
	}
	
	private boolean isFormulaValidToQuery(JetUFormula uFormula,JetUUniverse universe, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError,CannotFindFrmlRefFld {
		Vector dbFlds = uFormula.getRefDbFld();
		if(dbFlds != null){
			int iCount = dbFlds.size();
			for(int i=0; i<iCount; i++){
				String name = (String)dbFlds.elementAt(i);
				try {
					if(! isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)){
						return false;
					}
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}	
			}
		}
		Vector refFormulas = uFormula.getRefFormuFld();
		int iSize = refFormulas.size();
		for(int i=0; i<iSize; i++){
			String name = (String)refFormulas.elementAt(i);
			try {
				if(! isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)){
					return false;
				}
			} catch (CannotFindEntity e) {
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for(int i=0; i<iSize; i++){
			String name = (String)groups.elementAt(i);
			// Group names for which isDigital holds are skipped without a lookup. Any other name
			// passes if it equals the fixed literal or validates against this query.
			if(!JetUDatabase.isDigital(name)){
				try {
					if(	name.equalsIgnoreCase("GRAND_\0x7_TOTAL") 
						|| isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml))
							continue;
					return false;
				} catch (CannotFindEntity e) {
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns the raw choice value, one of 0, 1 or 2 as offered by the constructors.
	 */
	public int isPushDownGroupQuery() {
		return pushDownGroupQuery.get();
	}

	/**
	 * Formula fields never allow a sort pushdown, and reference fields defer to the referenced
	 * queriable. A plain column field allows it only on a JDBC connection whose driver is not one
	 * specific driver class, with the statement creator off, no custom query optimizer, no
	 * user-defined statement and no unions. Any other case, including a name that matches no
	 * field, returns true.
	 */
	@Override
	public boolean canPushdownSort(String fieldMappingName) {
		JetUResourceEntity field = getFieldByResourceName(fieldMappingName);
		JetUConnection conn = null;
		if (field instanceof JetUFmlQueryField)
			return false;
		else if (field instanceof JetUFldQueryField) {
			conn = ((JetUFldQueryField) field).getConnection();
			JetUJDBCConnection jdbcConn = null;
			if (!(conn instanceof JetUJDBCConnection))
				return false;
			jdbcConn = (JetUJDBCConnection) conn;
			if (jdbcConn.getJdbcDriver().equalsIgnoreCase("com.mirevo.jdbc.obj.ObjectDriver"))
				return false;
			if (enableSQLStmtCreator.get()
					|| (jdbcConn != null && !(StringTools.isEmptyStringWithTrim(jdbcConn.customQueryOptimizer.get()))))
				return false;
            if (!StringTools.isEmptyStringWithTrim(getPsqlQuery().getUserDefinedQueryStmt())) {
                return false;
            }
			if (getPsqlQuery().getUnionVector().size() > 0) {
			    return false;
            }
		} else if (field instanceof JetURefQueryField) {
			JetUQueriable subquery = ((JetURefQueryField)field).getRefQuery();
			return subquery.canPushdownSort(fieldMappingName);
		}		
		return true;
	}
	
	/**
	 * Collects connections from every table in the psql query, recursing into queriable tables and
	 * union queries through the database. A HashSet drops duplicates, so the array order is
	 * unspecified. Names the database cannot resolve add nothing.
	 */
	public JetUConnection[] getConnections(){
		HashSet<JetUConnection> retList = new HashSet<JetUConnection>();
		RptPsqlQuery psqlQuery = getPsqlQuery();
		Vector pTables = psqlQuery.getPsqlTablesVector();
		int size = pTables.size();
		for (int i = 0; i < size; i++) {
			PsqlTable pTable = (PsqlTable) pTables.get(i);
			if(pTable.isQueriable()){
				JetUQueriable queriable = getDatabase().getQueriableByResourceName(pTable.mappingName);
				if(queriable != null){
					JetUConnection[] refConns = queriable.getConnections();
					for(JetUConnection refConn : refConns){
						retList.add(refConn);
					}
				}
			}else{
				JetUConnection conn=pTable.getDataObj();
				retList.add(conn);
			}
		}
		Vector<PsqlUnion> unionQuerys = psqlQuery.getUnionVector();
		for(PsqlUnion psqlUnion : unionQuerys){
			JetUQueriable unionQuery = getDatabase().getQueriableByResourceName(psqlUnion.getUnionQuery());
			if(unionQuery != null){
				JetUConnection[] conns = unionQuery.getConnections();
				for(JetUConnection conn : conns){
					retList.add(conn);
				}
			}
		}
		JetUConnection[] ret = new JetUConnection[retList.size()];
		retList.toArray(ret);
		return ret;
	}
	
    public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot) {
        return getDataSourceFilters(includeRoot, null);
    }

    /**
     * Delegates to the universe editor, passing this query; usedTables may be null, as the
     * one-argument overload passes.
     */
    public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot, Vector<PsqlTable> usedTables) {
        return getUniverse().getEditor().getDataSourceFilters(this, includeRoot, usedTables);
    }

    /**
     * True when this query and the named queriable share any table or query name, upper-cased and
     * followed through nested queries. If the other name is not a JetUQuery, only its own
     * upper-cased name is compared. Example: when this query reads ORDERS and the other reads
     * Orders, they overlap.
     */
    public boolean crossCompare(String another) {
        JetUDatabase uDataBase = getDatabase();
        JetUQueriable otherQueriable = uDataBase.getQueriableByResourceName(another);
        HashSet<String> otherAllRefTableQuery = new HashSet<String>(); // UPPERCASE
        if (otherQueriable != null && otherQueriable instanceof JetUQuery) {
            otherAllRefTableQuery = ((JetUQuery) otherQueriable).getAllRefTableQuery();
        } else {
            otherAllRefTableQuery.add(another.toUpperCase());
        }
        HashSet<String> thisAllRefTableQuery = getAllRefTableQuery();
        for (Iterator<String> e = thisAllRefTableQuery.iterator(); e.hasNext();) {
            if (otherAllRefTableQuery.contains(e.next())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts with this query's own name and adds each table's mapping name. For queriable tables
     * that resolve to queries, it adds their sets recursively. Every name is upper-cased, so
     * comparisons ignore case.
     */
    private HashSet<String> getAllRefTableQuery() {
        JetUDatabase uDataBase = getDatabase();
        HashSet<String> ret = new HashSet<String>(); // UPPERCASE
        ret.add(getResourceName().toUpperCase());
        Vector<PsqlTable> ts = getPsqlQuery().getPsqlTables();
        for (int i = 0; i < ts.size(); i++) {
            PsqlTable t = ts.get(i);
            ret.add(t.mappingName.toUpperCase());
            if (t.isQueriable()) {
                JetUQuery uQuery = uDataBase.GetQueryByResourceName(t.mappingName);
                if (uQuery != null) {
                    ret.addAll(uQuery.getAllRefTableQuery());
                }
            }
        }
        return ret;
    }

}
