/*
 * Wraps a parsed file query (FileQuery) as a universe resource container whose children are one
 * field per selected column, plus optional business logic and business view children. Fields are
 * built from the query's columns when the container is created or when the query is replaced, and
 * each gets a mapping name the database accepts. On load the query is rebuilt from its serialized
 * JetFileQuery child; before save that child is regenerated from the current query and qualifier.
 * The queriable checks resolve names through the universe and accept parameters, formulas whose
 * references all pass in turn, and fields that belong to this query.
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
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;
import jet.util.HashVector;

import toolkit.db.PsqlTable;
import toolkit.db.StmtSelCol;
import toolkit.db.sql.comments.SqlCommentsTool;

public class JetUFileQuery extends JetUResourceContainer implements JetUQueriable {


	/**
	 * Reads the DataSourceFilter flag declared below.
	 */
	public boolean isDataSourceFilter() {
		return dataSourceFilter.get();
	}

	/**
	 * Delegates to the universe editor with this query and no table list.
	 */
	public Hashtable<PsqlTable, List<JetUPrejoin>>  getDataSourceFilters(boolean includeRoot) {
		return getUniverse().getEditor().getDataSourceFilters(this, includeRoot, null);
	}
	
	/**
	 * The usedTables argument is not passed on, so the result matches the one-argument form.
	 */
	public Hashtable<PsqlTable, List<JetUPrejoin>>  getDataSourceFilters(boolean includeRoot, Vector<PsqlTable> usedTables) {
		return getDataSourceFilters(includeRoot);
	}
	
	/**
	 * Resource name that getConnection looks up in the database; getConnections turns a failed
	 * lookup into an empty array.
	 */
	public JetString connectionName = new JetString(this, "ConnectionName");
	public JetEnumeration transactionIsolation = new JetEnumeration(this, "TransactionIsolation", 99);
	public JetEnumeration readOnly = new JetEnumeration(this, "ReadOnly", 84);
	public JetNumber maxRows = new JetNumber(this, "maxRows");

	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	public JetString qualifier = new JetString(this, "Qualifier");
	
	public JetBoolean dataSourceFilter = new JetBoolean(this, "DataSourceFilter"); //通过该可以，确认是查询，还是Filter.
	
	
	/**
	 * Parsed query behind this container. It is null after clearMem and until InitAfterLoad or
	 * setFileQuery supplies one. The SQL getters return null in that state, while InitFileQuery,
	 * PrepareBeforeSave and the copy methods need it set.
	 */
	FileQuery fileQuery = null;

	private static JRLogger logger = JRLogger.getLogger(JetUFileQuery.class.getName());

	/**
	 * Only the defaults from initialize are set; fileQuery stays null until loading or
	 * setFileQuery provides it.
	 */
	public JetUFileQuery() {
		initialize();
	}

	/**
	 * The qualifier is taken from the query itself.
	 */
	public JetUFileQuery(String strName, String strDescription, FileQuery fileQuery) {
		this(strName, strDescription, fileQuery, fileQuery.getQualifier());
	}

	public JetUFileQuery(String strName, String strDescription, FileQuery fileQuery, String strQualifier) {
		super(strName, strDescription);

		// Defaults are applied after the base constructor and before the qualifier is set; no
		// fields are created here, as InitAfterCreate does that.
		initialize();

		this.fileQuery = fileQuery;
		this.qualifier.set(strQualifier);
	}

	/**
	 * The query is copied first, so that each copied field can be bound to the column of the same
	 * name in the new query while keeping its column index. Properties are copied after the fields
	 * are attached.
	 */
	public JetUFileQuery getCopy() {
		FileQuery newFileQry = fileQuery.getCopy();
		JetUFileQuery jFileQry = new JetUFileQuery(this.getResourceName(), this.getDesc(), newFileQry);
		if (this.qualifier != null)
			jFileQry.qualifier.set(this.qualifier.get());
		Vector curFields = this.getFields();
		// A null field list counts as zero fields.
		int size = curFields == null ? 0 : curFields.size();
		for (int i = 0; i < size; ++i) {
			JetUFileQueryField fileQryFld = (JetUFileQueryField) curFields.elementAt(i);
			JetUFileQueryField newQryFld = new JetUFileQueryField(fileQryFld.getResourceName(), fileQryFld.getDesc(), newFileQry.getColumnByName(fileQryFld.getFldName()), fileQryFld.getColIndex());
			jFileQry.addField(newQryFld);
			JetObject.copyProperties(newQryFld, fileQryFld);
		}
		JetObject.copyProperties(jFileQry, this);
		
		// Any business logic the new container already holds is removed before this one's copy is
		// added, so the two do not end up side by side; the view is handled the same way.
		jFileQry.removeBL();
		JBusinessLogic bl = this.getBL();
		jFileQry.add((JetObject) (bl == null ? null : bl.copy()));
		
		jFileQry.removeBV();
		JBusinessView bv = this.getBV();
		jFileQry.add((JetObject) (bv == null ? null : bv.copy()));
		
		return jFileQry;
	}

	/**
	 * Both constructors call this: isolation defaults to 0 and read-only to 1.
	 */
	protected void initialize() {
		transactionIsolation.set(new Integer(0));
		readOnly.set(new Integer(1));
	}

	/** 为FileQuery中的所有Column创建字段*/
	public void InitAfterCreate() {
		// The base initialization runs before the field children are created.
		super.InitAfterCreate();
		InitFileQuery();
	}

	/**
	 * Creates one field per query column, in column order. The name tried first is table_column,
	 * or just the column when there is no table name. While the database rejects the name, the
	 * loop tries query_column, then query_column1, query_column2 and so on. Example: query Q with
	 * column ID from table T tries T_ID, then Q_ID, then Q_ID1. The loop ends only when a name is
	 * accepted.
	 */
	public void InitFileQuery() {
		JetUDatabase db = this.getDatabase();
		Vector vSelCols = fileQuery.getColumns();
		int iSize = vSelCols.size();
		// Collects the database's rejection messages; nothing here reads it.
		StringBuffer error = new StringBuffer();
		String strQueryName = getResourceName();
		for (int i = 0; i < iSize; i++) {
			StmtSelCol col = (StmtSelCol) vSelCols.elementAt(i);
			String tblName = col.getTableName();
			String colName = col.getName();
			String strMappingName;
			if (tblName != null && !tblName.equals(""))
				strMappingName = tblName + "_" + colName;
			else
				strMappingName = colName;
			String strSuffix = "";
			int iSuffix = 1;
			while (!db.IsMappingNameOK(strMappingName, error)) {
				strMappingName = strQueryName + "_" + colName + strSuffix;
				strSuffix = String.valueOf(iSuffix++);
			}
			// The column index is 1-based, so the first column gets 1.
			JetUFileQueryField field = new JetUFileQueryField(strMappingName, "", col, i + 1);
			addField(field);
		}
	}

	public void InitAfterLoad() {
		Vector children = getChildren();
		int iSize = children.size();
		// The scan stops at the first JetFileQuery child. Business logic children placed before it
		// get initAfterLoad; children after it are not reached in this loop.
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetFileQuery) {
				JetFileQuery jetFileQuery = (JetFileQuery) child;
				fileQuery = new FileQuery();
				fileQuery.getFromJetObject(jetFileQuery);
				break;
			} else if(child instanceof JBusinessLogic) {
				BusinessLogic bLogic = (BusinessLogic)child;
				bLogic.initAfterLoad();
			}
		}		
		// Runs after fileQuery has been restored.
		super.InitAfterLoad();
	}

	/**
	 * Replaces the serialized query child with a fresh one, appended at the end of the children.
	 */
	void PrepareBeforeSave() {
		Vector children = (Vector) getChildren().clone();
		int iSize = children.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) children.elementAt(i);
			if (child instanceof JetFileQuery) {
				remove(i);
			}
		}
		JetObject jetFileQuery = fileQuery.createJetObject();
		// The qualifier is pushed into the query before it is written, so the saved child carries
		// the current value.
		fileQuery.setQualifier(qualifier.get());
		fileQuery.putToJetObject(jetFileQuery);
		add(jetFileQuery);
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
		return maxRows.get();
	}

	public void setMaxDuration(int maxDuration) {
		this.maxDuration.set(maxDuration);
	}

	public int getMaxDuration() {
		return maxDuration.get();
	}

	/**
	 * Returns the child itself rather than the base class result.
	 */
	public JetObject add(JetObject child, int pos) {
		super.add(child, pos);
		return child;
	}

	public void addField(JetUFileQueryField field) {
		add(field);
		// The field is attached before its InitAfterCreate runs; initAfterAdd repeats that step
		// for every field child.
		field.InitAfterCreate();
	}

	/** 对所有字段重新调用InitAfterCreate*/
	public void initAfterAdd() {
		// Walks the live children but touches only field children.
		Vector fields = getChildren();
		int iSize = fields.size();
		for (int i = 0; i < iSize; i++) {
			if (fields.elementAt(i) instanceof JetUFileQueryField) {
				JetUFileQueryField fld = (JetUFileQueryField) fields.elementAt(i);
				fld.InitAfterCreate();
			}
		}
	}

	public JetUFileQueryField removeField(JetUFileQueryField field) {
		remove(field);
		return field;
	}
	
	protected void removeAllFields() {
		// getFields returns a new vector, so removing children does not disturb this loop.
		Vector fqryFlds = getFields();
		int iSize = fqryFlds.size();
		 
		for (int i = 0; i < iSize; i++) {
			JetUFileQueryField child = (JetUFileQueryField) fqryFlds.elementAt(i);
			remove(child);
		}
	}

	public Vector getFields() {
		// The result keeps child order and is empty, not null, when there are no fields.
		Vector vecRet = new Vector();
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUFileQueryField)
				vecRet.addElement(child);
		}
		return vecRet;
	}

	/**
	 * Matches the resource name ignoring case; the first match wins and null means none.
	 */
	public JetUResourceEntity getFieldByResourceName(String fldName) {
		Vector fields = getChildren();
		int iSize = fields.size();
		for (int i = 0; i < iSize; i++) {
			Object obj = fields.elementAt(i);
			if (obj instanceof JetUFileQueryField) {
				JetUFileQueryField fld = (JetUFileQueryField) obj;
				if (fld.getResourceName().equalsIgnoreCase(fldName))
					return fld;
			}
		}
		return null;
	}

	/**
	 * Same search as above, but by the field's column name.
	 */
	public JetUFileQueryField getFieldByFieldName(String fldName) {
		Vector fields = getChildren();
		int iSize = fields.size();
		for (int i = 0; i < iSize; i++) {
			Object obj = fields.elementAt(i);
			if (obj instanceof JetUFileQueryField) {
				JetUFileQueryField fld = (JetUFileQueryField) obj;
				if (fld.getFldName().equalsIgnoreCase(fldName))
					return fld;
			}
		}
		return null;
	}

	public FileQuery getFileQuery() {
		return fileQuery;
	}

	public void setFileQuery(FileQuery fileQuery) {
		// The container is marked modified before the change. All existing fields are dropped and
		// regenerated from the new query's columns, so earlier field names and properties are
		// lost. The universe is notified afterwards.
		objectModified();
		this.fileQuery = fileQuery;
		removeAllFields();
		InitFileQuery();
		JetUUniverse.objectChanged(getUniverse(), this, 1002);
	}

	public JetUConnection getConnection() {
		return getDatabase().getConnectionByResourceName(connectionName.get());
	}
	
	/**
	 * Returns an array of zero or one connection.
	 */
	public JetUConnection[] getConnections(){
		JetUConnection conn = this.getConnection();
		if(conn == null) return new JetUConnection[0];
		return new JetUConnection[]{conn};
	}

	///////////////Implement JetUQueriable
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(universe, mappingName, "");
	}
	
	/**
	 * Resolves the mapping name within this query's resource name and the given data source. A
	 * null universe gives false; an unresolved name throws CannotFindEntity.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		if (universe == null)
			return false;
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, this.getResourceName(), mappingName);
		if(entity == null) throw new CannotFindEntity(mappingName);
		return isFieldValidToQuery(universe, entity, dataSourceName);
	}
	
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		return isFieldValidToQuery(universe, entity, "");
	}
	
	/**
	 * Parameters always pass and formulas pass when all their references do. A file-query field
	 * passes when its query isSimilar to this one, and any other entity fails. The private
	 * overload further down checks identity instead.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity entity, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		boolean bRet = false;

		if (entity instanceof JetUParameter)
			bRet = true;
		else if (entity instanceof JetUFormula)
			bRet = isFormulaValidToQuery((JetUFormula) entity, universe, dataSourceName);
		else if (entity instanceof JetUQueriableField && entity instanceof JetUFileQueryField)
			bRet = ((JetUFileQueryField) entity).getFileQuery().isSimilar(this);
		return bRet;
	}

	/** Check whether All the referenced fields of Formula are from current query.*/
	public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(uFormula, universe, "");
	}
	
	/**
	 * Checks in three passes: database field references, formula references, then group-by names.
	 * The first failing name returns false. A name that cannot be resolved is rethrown as
	 * CannotFindFrmlRefFld, naming the formula and the missing reference. A null database-field
	 * list skips the first pass.
	 */
	public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld{
		if (uFormula == null)
			return false;
		Vector refFormulas;
		Vector dbFlds = uFormula.getRefDbFld();
		if (dbFlds != null) {
			int iCount = dbFlds.size();
			for (int i = 0; i < iCount; i++) {
				String name = (String) dbFlds.elementAt(i);
				try{
					if(!isFieldValidToQuery(universe, name, dataSourceName)) return false;
				}catch(CannotFindEntity e){
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}
			}
		}
		refFormulas = uFormula.getRefFormuFld();
		int iSize = refFormulas.size();
		for (int i = 0; i < iSize; i++) {
			String name = (String)refFormulas.elementAt(i);
			try{
				if(!isFieldValidToQuery(universe, name, dataSourceName)) return false;
			}catch(CannotFindEntity e){
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for(int i=0;i<iSize;i++){
			String name = (String)groups.elementAt(i);
			
			// Group entries that isDigital accepts are skipped, as is the fixed name in the
			// comparison below, matched ignoring case.
			if(!JetUDatabase.isDigital(name)) {
				try{
					if(!name.equalsIgnoreCase("GRAND_\0x7_TOTAL") && !isFieldValidToQuery(universe, name, dataSourceName)) return false;
				}catch(CannotFindEntity e){
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}
			}
		}
		
		return true;
	}
	

	/**
	 * Returns the statement unchanged, comments included, just like getUserSQLString.
	 */
	public String getFullSQLString() {
		if (fileQuery == null)
			return null;
		return fileQuery.getOriginalStatement();		
	}

	public String getSQLString() {
		if (fileQuery == null)
			return null;
		// Comments are stripped first; isEqual compares this form.
		return SqlCommentsTool.removeComments(fileQuery.getOriginalStatement());
	}

	public String getUserSQLString() {
		if (fileQuery == null)
			return null;
		return fileQuery.getOriginalStatement();
	}

	/**
	 * After this call the SQL getters return null.
	 */
	public void clearMem() {
		fileQuery = null;
	}

	public Vector getAutoGroupFields() {
		return null;
	}

	public String getInstancePrefix() {
		return "UFileQuery";
	}

	public String getQualifier() {
		return qualifier.toString();
	}

	public void setQualifier(String strQualifier) {
		qualifier.set(strQualifier);
	}
	
	public boolean isSimilar(JetUResourceContainer container) {
		// The base comparison must pass first; then the business logic and view are compared in
		// turn.
		if (!super.isSimilar(container)) {
			return false;
		}
		
		boolean isBLSimilar = isBLSimilar((JetUFileQuery)container);
		if(!isBLSimilar) return false;
		
		boolean isBVSimilar = isBVSimilar((JetUFileQuery)container);
		return isBVSimilar;
	}
	
	private boolean isBLSimilar(JetUFileQuery fileQuery) {
		JBusinessLogic bl1 = this.getBL();
		JBusinessLogic bl2 = fileQuery.getBL();

		// Identical references, including both null, match. Null against non-null does not.
		// Otherwise the first object's isSimilar decides.
		if (bl1 == bl2)
			return true;
		if (bl1 == null) {
			return bl2 == null;
		} else {
			return bl1.isSimilar(bl2);
		}
	}
	
	private boolean isBVSimilar(JetUFileQuery fileQuery) {
		JBusinessView bv1 = this.getBV();
		JBusinessView bv2 = fileQuery.getBV();

		// Same rule as isBLSimilar, applied to the business views.
		if (bv1 == bv2)
			return true;
		if (bv1 == null) {
			return bv2 == null;
		} else {
			return bv1.isSimilar(bv2);
		}
	}
	
	public JBusinessLogic newBL(String blName) throws BLIlegalNameException, BLDupleNameException {
		// Returns null without changing anything if business logic already exists. The given name
		// is used both as the name and as the display name.
		if (this.getBL() != null )
			return null;
		BusinessLogic bl = new BusinessLogic();
		bl.setName(blName);
		bl.setDisplayName(blName);
		this.add(bl);
		return bl;
	}
	
	public JBusinessView newBV(String bvName) throws BLIlegalNameException, BLDupleNameException {
		// Returns null if a view already exists; only the display name is set.
		if (this.getBV() != null ) 
			return null;
		BusinessView bv = new BusinessView();
		bv.setDisplayName(bvName);
		this.add(bv);
		return bv;
	}
	
	public void removeBL() {
		JBusinessLogic bl = this.getBL();
		if (bl != null)
			this.remove((JetObject) bl);
	}

	public void removeBV() {
		JBusinessView bv = this.getBV();
		if (bv != null) 
			this.remove((JetObject) bv);
	}
	
	/**
	 * Scans every child; among business logic children with element type 0, the last one found is
	 * returned.
	 */
	public JBusinessLogic getBL() {
		JBusinessLogic ret = null;		
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			JetObject element = (JetObject) iter.next();
			if (element instanceof JBusinessLogic) {
				JBusinessLogic bl = (JBusinessLogic)element;
				if ( bl.getElementType() == 0) {
					ret = bl;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Views are found among business logic children with element type 1; as in getBL, the last
	 * match wins.
	 */
	public JBusinessView getBV() {
		JBusinessView ret = null;	
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			JetObject element = (JetObject) iter.next();
			if (element instanceof JBusinessLogic) {				
				JBusinessLogic bl = (JBusinessLogic)element;
				if ( bl.getElementType() == 1) {
					ret = (JBusinessView)bl;
				}
			}
		}
		return ret;
	}
	
	public JetObject deepDupWithoutCopyProperties(Hashtable oldToNew, Hashtable newToOld, boolean setTmpl, boolean withName) {
		JetUFileQuery copyFQ = (JetUFileQuery) super.deepDupWithoutCopyProperties(oldToNew, newToOld, setTmpl, withName);
		// The duplicate gets its own query copy instead of sharing this one's parsed query; dup
		// below does the same.
		copyFQ.fileQuery =fileQuery.getCopy() ;
		return copyFQ;
	}
	
	public JetObject dup() {
		JetUFileQuery copyFQ =(JetUFileQuery) super.dup();
		copyFQ.fileQuery =fileQuery.getCopy() ;
		return copyFQ;
	}
	
	public boolean isEqual(JetUResourceContainer container) {
		// Also requires the comment-stripped SQL to match ignoring case, so statements that differ
		// only in comments or letter case count as equal.
		return super.isEqual(container)
			&& (((JetUFileQuery) container).getSQLString().equalsIgnoreCase(getSQLString()));		
	}
	
	/**
	 * Maps property names to indexes 0 to 7; getIndecialMap returns it.
	 */
	private static final HashMap nameIdx;
	static {
		nameIdx=new HashMap(7);
		nameIdx.put("Description",new Integer(0));
		nameIdx.put("maxRows",new Integer(1));
		nameIdx.put("Name",new Integer(2));
		nameIdx.put("ReadOnly",new Integer(3));
		nameIdx.put("maxDuration",new Integer(4));
		nameIdx.put("Qualifier",new Integer(5));
		nameIdx.put("TransactionIsolation",new Integer(6));
		nameIdx.put("ConnectionName",new Integer(7));
	}
	/**
	 * One group named "anonymous" listing the same properties plus DataSourceFilter;
	 * getPropGrpsDesc returns it only while editable.
	 */
	private static final HashVector grpDesc;
	static{
		grpDesc = new HashVector(1);
		String grpName = null;
		Vector grpItems = null;
		grpName = "anonymous";
		grpItems = new Vector(7);
		grpItems.add("Description");
		grpItems.add("maxRows");
		grpItems.add("Name");
		grpItems.add("ReadOnly");
		grpItems.add("maxDuration");
		grpItems.add("Qualifier");
		grpItems.add("TransactionIsolation");
		grpItems.add("ConnectionName");
		grpItems.add("DataSourceFilter");
		grpDesc.put(grpName,grpItems);
	}
	
	public HashMap getIndecialMap() {
		return nameIdx;
	}
	public HashVector getPropGrpsDesc() {
		// Null when the object is not editable.
		return bEditable ? grpDesc : null;
	}
	///////////////Implement JetUQueriable	
	public boolean isFieldValidToQuery(JetUUniverse universe,
			String mappingName,
			String dataSourceName,
			Map<String, String> refFldOfFml) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld, CannotFindEntity {
		if (universe == null) 	return false;
		if(refFldOfFml == null) refFldOfFml = new HashMap<String, String>();
		// refFldOfFml records every mapping name already visited, and a repeated name returns true
		// at once. This stops formulas that reference each other from recursing forever and skips
		// rechecks. Example: formula A refers to B and B refers to A. Checking A records A, then
		// checks B, which records B. B's reference to A hits the record and passes, and then B's
		// other references are checked.
		if(refFldOfFml.containsKey(mappingName)) return true;
		refFldOfFml.put(mappingName, "");
		
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, this.getResourceName(), mappingName);
		// If scoped lookup fails, a universe-wide lookup is accepted only when it finds a
		// parameter.
		if(entity == null) {
			JetUResourceEntity en = universe.getAnyResourceByName(mappingName);
			if(en != null && en instanceof JetUParameter) entity = en;
		}
		if(entity == null) throw new CannotFindEntity(mappingName);
		return isFieldValidToQuery(universe, entity, dataSourceName, refFldOfFml);
	}
	
	private boolean isFieldValidToQuery(JetUUniverse universe,
			JetUResourceEntity entity,
			String dataSourceName,
			Map<String, String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		boolean bRet = false;

		if (entity instanceof JetUParameter)
			bRet = true;
		else if (entity instanceof JetUFormula)
			bRet = isFormulaValidToQuery((JetUFormula) entity, universe, dataSourceName, refFldOfFml);
		else if (entity instanceof JetUQueriableField && entity instanceof JetUFileQueryField)
			bRet = ((JetUFileQueryField) entity).getFileQuery() == this;
		return bRet;
	}

	/** Check whether All the referenced fields of Formula are from current query.*/
	private boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName, Map<String, String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld{
		// Runs the same three passes as the public formula check but threads the shared visited
		// map through every lookup. There is no null check on the formula; the caller only passes
		// entities that matched the formula type.
		Vector refFormulas;
		Vector dbFlds = uFormula.getRefDbFld();
		if (dbFlds != null) {
			int iCount = dbFlds.size();
			for (int i = 0; i < iCount; i++) {
				String name = (String) dbFlds.elementAt(i);
				try{
					if(!isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
				}catch(CannotFindEntity e){
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}
			}
		}
		refFormulas = uFormula.getRefFormuFld();
		int iSize = refFormulas.size();
		for (int i = 0; i < iSize; i++) {
			String name = (String)refFormulas.elementAt(i);
			try{
				if(!isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
			}catch(CannotFindEntity e){
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for(int i=0;i<iSize;i++){
			String name = (String)groups.elementAt(i);
			if(!JetUDatabase.isDigital(name)) {
				try{
					if(!name.equalsIgnoreCase("GRAND_\0x7_TOTAL") && !isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml)) return false;
				}catch(CannotFindEntity e){
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
				}
			}
		}
		
		return true;
	}


	public int isPushDownGroupQuery() {	
		// Fixed value, independent of the query contents.
		return 2;
	}

	public boolean canPushdownSort(String fieldMappingName) {
		// Sorting is never pushed down, for any field.
		return false;
	}
	
	public void setResourceName(String strName){
		// Keeps the database's mapTable4Queriable, keyed by upper-cased name, in step with
		// renames. The old key is captured before the rename, removed, and the new key inserted.
		// Example: renaming "sales" to "Orders" removes SALES and adds ORDERS.
		String oldName = getResourceName().toUpperCase();
		super.setResourceName(strName);
		getDatabase().mapTable4Queriable.remove(oldName);
		getDatabase().mapTable4Queriable.put(getResourceName().toUpperCase(), this);
	}
}
