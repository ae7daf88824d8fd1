/*
 * Models a user data source in a universe: a resource container whose children are column fields,
 * an optional parameter-format child and optional business logic and business view children. A
 * DataSourceInfo given to a constructor is held until InitAfterCreate turns its columns into
 * JetUUDSField children and then drops it. Query checks walk a formula's referenced fields,
 * referenced formulas and group-by names, accepting parameters, formulas that pass the same
 * checks, and fields owned by this source. Settings such as class name, parameter string and
 * limits live in Jet property members registered with this object. Static tables index and group
 * those property names.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.ProcedureUDSWorker;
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

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;
import toolkit.db.DataSourceInfo;
import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.PsqlTable;

/**
 * User Data Source,in meanning it's just like a table in database
 */
public class JetUUserDataSource extends JetUResourceContainer implements
		JetUQueriable {

	private static JRLogger logger = JRLogger
			.getLogger(JetUUserDataSource.class.getName());

	/** delimiter between the entries of the parameter string */
	public static final String strParameterDelimiter = ";";

	/** User Data Source'class name */
	public JetString className = new JetString(this, "ClassName");

	/** User Data Source'parameter */
	public JetString parameter = new JetString(this, "Parameter");
	/**
	 * Its property name "DataSourceFilter" also appears in the static name index and the property
	 * group below.
	 */
	public JetBoolean dataSourceFilter = new JetBoolean(this, "DataSourceFilter");
	public boolean isDataSourceFilter() {
		return dataSourceFilter.get();
	}

	/**特殊属性：是否说明USD的元数据信息*/
	public JetBoolean specifyMetaData = new JetBoolean(this, "SpecifyMetadata");
	
	/**该数据源是否使用缺省的连接*/
	public JetBoolean useDefaultConnection = new JetBoolean(this,"UseDefaultConnection");

	/** 该数据源返回数据的最多行数 */
	public JetNumber maxRows = new JetNumber(this, "maxRows");

	/** 该数据源运行的最长时间 */
	public JetNumber maxDuration = new JetNumber(this, "maxDuration");

	/** 暂时保存的数据源信息,在InitAfterCreate之后设为null */
	DataSourceInfo UDSInfo = null;
	
	/**此数据源所在表达式语言的参数命名方式*/
	private JetUUDSParamFormatInfo formatInfo;

	/**
	 * Uses the cached format child when set; otherwise it caches the first JetUUDSParamFormatInfo
	 * child found. An empty Hashtable is returned when there is no such child, and it is not
	 * stored anywhere.
	 */
	public Hashtable getNameFormatPair(){
		if (formatInfo!=null){
			return formatInfo.getNameFormatPair();
		} else {
			for (int i=0;i<children.size();i++) {
				if (children.elementAt(i) instanceof JetUUDSParamFormatInfo){
					formatInfo = (JetUUDSParamFormatInfo)children.elementAt(i);
					return formatInfo.getNameFormatPair();
				}	
			}
		}
		return new Hashtable();
	}
	/**
	 * Only the child held in formatInfo is removed, so a later getNameFormatPair returns the pairs
	 * passed here.
	 */
	public void setNameFormatPair(Hashtable nameFormatPair){
		//先清空已有child
		if (formatInfo!=null)
			remove(formatInfo);
		
		//创建新child
		formatInfo = new JetUUDSParamFormatInfo();
		formatInfo.setNameFormatPair(nameFormatPair);
		add(formatInfo);
	}
	
	/**
	 * default constructor
	 */
	public JetUUserDataSource() {
		
	}

	/**
	 * constructor
	 * @param strName resource name
	 * @param strDescription
	 */
	private JetUUserDataSource(String strName, String strDescription) {
		super(strName, strDescription);
	}

	/**
	 * put data source information from DataSourceInfo object into here
	 * @param UDSInfo
	 */
	public JetUUserDataSource(DataSourceInfo UDSInfo) {
		// The info is kept in UDSInfo so that InitAfterCreate can build the column children once
		// the object is set up.
		super(UDSInfo.getDSName(), UDSInfo.getDescription()); //取出数据源名
		this.className.set(UDSInfo.getClassName());
		this.parameter.set(UDSInfo.getParameter());
		this.UDSInfo = UDSInfo;
		this.setSpecifyMetaData(UDSInfo.isSpecifyMetaData());
		this.setUseDefaultConnection(UDSInfo.isUseDefaultConnection());
	}

	/**
	 * put data source information from EnhancedDataSourceInfo object into here
	 * @param UDSInfo
	 */
	public JetUUserDataSource(EnhancedDataSourceInfo UDSInfo) {
		// Same copying as the DataSourceInfo constructor, but InitAfterCreate will find this
		// info's column tree and take the tree-based path.
		super(UDSInfo.getDSName(), UDSInfo.getDescription()); //取出数据源名
		this.className.set(UDSInfo.getClassName());
		this.parameter.set(UDSInfo.getParameter());
		this.UDSInfo = UDSInfo;
		this.setSpecifyMetaData(UDSInfo.isSpecifyMetaData());
		this.setUseDefaultConnection(UDSInfo.isUseDefaultConnection());
	}

	/*
	 * return TRANSACTION_NONE
	 */
	public int getTransactionIsolation() {
		return java.sql.Connection.TRANSACTION_NONE;
	}

	public int getReadOnly() {
		return 1;
	}

	/**
	 * set maximum row of this data source
	 * @param maxRows
	 */
	public void setMaxRows(int maxRows) {
		this.maxRows.set(maxRows);
	}

	public int getMaxRows() {
		return this.maxRows.get();
	}

	/**
	 * set maximum duration of this data source
	 * @param maxDuration
	 */
	public void setMaxDuration(int maxDuration) {
		this.maxDuration.set(maxDuration);
	}

	public int getMaxDuration() {
		return this.maxDuration.get();
	}

	/**
	 * get all the mapping name of the auto group fields
	 * @return
	 */
	public Vector getAutoGroupFields() {
		// Builds a new Vector of resource names, in child order, for JetUUDSField children whose
		// auto-group index is not -1.
		Vector vecReturn = new Vector();
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		JetUUDSField field = null;
		int iIndex;
		Object obj = null;
		for (int i = 0; i < iSize; i++) {
			obj = vecChildren.elementAt(i);
			if (obj instanceof JetUUDSField) {
				field = (JetUUDSField) obj;
				iIndex = field.getAutoGroupIndex();
				if (iIndex != -1) { // 该列可以用来分组
					vecReturn.addElement(field.getResourceName());
				}
			}
		}
		return vecReturn;
	}

	/**
	 * Runs the superclass setup first. It returns early when no info is held, as after the default
	 * constructor or a second call.
	 */
	public void InitAfterCreate() {
		super.InitAfterCreate();
		if (UDSInfo == null) // empty one
			return;
		// 将数据源内各字段加入
		Vector vecColumns = UDSInfo.getColumns();
		int iColCount = vecColumns.size();
		JetUUDSField uUDSField = null;
		
		ColumnInfoTree root = null;
		if ( UDSInfo instanceof EnhancedDataSourceInfo )
		     root = ((EnhancedDataSourceInfo)UDSInfo).getColumnInfoTree();
		
		// Tree path: for column index i, the field's mapping name, parent path, mapping index and
		// auto-group index all come from the tree node, and getMappingName is not called.
		if ( root != null ) {
		     ColumnInfoTree treenode = null;
		     for (int i = 0; i < iColCount; i++) {
		     	  treenode = root.getChildByColumnIndex(i);
				  uUDSField = new JetUUDSField(treenode.getColumnMappingName(),"",treenode.getParentString(),treenode.getColumnInfo());
		     	  uUDSField.setColMappingIndex(treenode.getMappingColumnIndex());
		     	  uUDSField.setAutoGroupIndex(treenode.getAutoGroupIndex());
			      addColumn(uUDSField);
			 }
		} else {
		     // Flat path: every field sits under ColumnInfoTree.strRoot. Its name comes from
		     // getMappingName, so a name the database rejects is made unique.
		     for (int i = 0; i < iColCount; i++) {
		     	ColumnInfo colInfo = (ColumnInfo) vecColumns.elementAt(i);
				String strMappingName = getMappingName(colInfo.strName);
				uUDSField = new JetUUDSField(strMappingName, "",ColumnInfoTree.strRoot,colInfo);
			    addColumn(uUDSField);					
			 }
		}
		// Format pairs are copied after the columns. Clearing UDSInfo afterwards makes a repeat
		// call return early instead of adding the columns twice.
		setNameFormatPair(UDSInfo.getParamNameFormatPair());
		UDSInfo = null; //清空UDSInfo
	}

	/**
	 * Asks the owning database whether each candidate name is acceptable, so getDatabase must not
	 * return null. For source "Sales" and column "AMOUNT" it tries "AMOUNT", then "Sales_AMOUNT",
	 * then "Sales_AMOUNT1", "Sales_AMOUNT2" and so on. The loop ends only when the database
	 * accepts a name. The messages written to the error buffer are not read.
	 */
	public String getMappingName(String strRealName) {
		StringBuffer error = new StringBuffer();
		JetUDatabase db = this.getDatabase();
		String strTemp = null;
		boolean bIsOK;
		String strMappingName = strRealName;
		bIsOK = db.IsMappingNameOK(strMappingName, error);
		int i = 1;
		if (!bIsOK) { // 加入数据源名,变成"数据源名_真实列名"
			strMappingName = this.getResourceName() + "_" + strRealName;
			bIsOK = db.IsMappingNameOK(strMappingName, error);
		}
		strTemp = strMappingName;
		while (!bIsOK) { // 在后面加上数字直到不重名
			strMappingName = strTemp + i++;
			bIsOK = db.IsMappingNameOK(strMappingName, error);
		}
		return strMappingName;
	}

	/**
	 * Adding a column into this data souce
	 * @param uUDSField
	 */
	public void addColumn(JetUUDSField uUDSField) {
		// The field is added before its InitAfterCreate runs, so it already has this source as its
		// parent when it initialises.
		this.add(uUDSField);
		uUDSField.InitAfterCreate();
	}

	/**
	 * Builds the copy with the private constructor and copies class name and parameter. Each
	 * column is cloned through addColumn, so every clone is initialised under the new parent. The
	 * format pairs are copied next, and copyProperties copies the registered properties last.
	 */
	public JetUUserDataSource cloneEntity() {
		//复制用户数据源的内容
		JetUUserDataSource retUDS = new JetUUserDataSource(this
				.getResourceName(), this.getDesc());
		retUDS.setUDSClassName(getUDSClassName());
		retUDS.setParameter(getParameter());
		
		//复制列
		Vector vecColumns = getColumns();
		int iColCount = vecColumns.size();
		JetUUDSField srcField,destField;
		for (int i = 0; i < iColCount; i++) {
		    srcField = (JetUUDSField) vecColumns.elementAt(i);
		    destField = srcField.cloneEntity();	      
		    retUDS.addColumn(destField);
		}
		
		retUDS.setNameFormatPair(getNameFormatPair());
		JetObject.copyProperties(retUDS, this);
		return retUDS;
	}

	/**
	 * get user data source'class name
	 * @return class name
	 */
	public String getUDSClassName() {
		return this.className.get();
	}

	/**
	 * set user data source'class name
	 * @param strClassName
	 */
	public void setUDSClassName(String strClassName) {
		this.className.set(strClassName);
	}

	/**
	 * get user data source'parameter
	 * @return parameter
	 */
	public String getParameter() {
		return this.parameter.get();
	}

	/**
	 * set user data source'parameter
	 * @param strParam
	 */
	public void setParameter(String strParam) {
		this.parameter.set(strParam);
	}
	
	/**
	 * 设置该数据源的连接是否是缺省的
	 * @param useDefaultConnection
	 */
	public void setUseDefaultConnection(boolean useDefaultConnection){
		this.useDefaultConnection.set(useDefaultConnection);
	}

	/**
	 * 该数据源的连接是否是缺省的
	 */
	public boolean isUseDefaultConnection() {
		return this.useDefaultConnection.get();
	}

	/**
	 * 取得该数据源是否具有元数据信息
	 */
	public boolean isSpecifyMetaData() {
		return specifyMetaData.get();
	}

	/**
	 * 设置元数据描述
	 * @param bSpecify
	 */
	public void setSpecifyMetaData(boolean bSpecify) {
		this.specifyMetaData.set(bSpecify);
	}

	/**
	 * user data source name
	 * @return user data source name
	 */
	public String getUDSName() {
		return this.getResourceName();
	}

	/**
	 * 数据源不需要连接
	 */
	public JetUConnection getConnection() {
		// Only for class names that ProcedureUDSWorker reports as seamless does this ask the
		// owning database for its connection. The method itself returns null on both branches.
		if (ProcedureUDSWorker.isSeamlessUDS(className.get())) {
			this.getDatabase().getConnection();
		}
		return null;
	}

	
	/**
	 * 数据源不需要连接
	 */
	public JetUConnection[] getConnections() {
		// Never returns null: a seamless class with a database connection gives a one-element
		// array, and every other case gives an empty array.
		if (ProcedureUDSWorker.isSeamlessUDS(className.get())){
			JetUConnection con = this.getDatabase().getConnection();
			return con==null?new JetUConnection[]{}:new JetUConnection[]{con};
		} else
			return new JetUConnection[]{};
	}

	/**
	 * Returns a new Vector holding only the JetUUDSField children, in child order. Adding to or
	 * removing from it does not change the children, but the elements are the live field objects.
	 */
	public Vector getColumns() {
		Vector vecRet = new Vector();
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUUDSField) { // 是数据表字段而非别的东西
				vecRet.addElement(child);
			}
		}
		return vecRet;
	}

	public Vector getFields() {
		return getColumns();
	}

	/**
	 * parse parameter string array
	 * @return parameter string array
	 */
	public String[] parseParameter() {
		// Splits the parameter string on ";" with StringTokenizer, which drops empty pieces:
		// "a;;b" gives {"a","b"} and an empty string gives a zero-length array.
		String[] strParams = null;
		if (this.parameter != null) {
			StringTokenizer tokenizer = new StringTokenizer(parameter.get(),
					strParameterDelimiter);
			Vector vecParams = new Vector();
			while (tokenizer.hasMoreTokens()) {
				vecParams.addElement(tokenizer.nextToken());
			}
			int iSize = vecParams.size();
			strParams = new String[iSize];
			for (int i = 0; i < iSize; i++) {
				strParams[i] = (String) vecParams.elementAt(i);
			}
		}
		return strParams;
	}

	/**
	 * Matches resource names ignoring case and returns the first matching field, or null when none
	 * matches.
	 */
	public JetUResourceEntity getFieldByResourceName(String fldName) {
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for (int i = 0; i < iSize; i++) {
			JetObject child = (JetObject) vecChildren.elementAt(i);
			if (child instanceof JetUUDSField) {
				if (((JetUUDSField) child).getResourceName().equalsIgnoreCase(
						fldName))
					return (JetUUDSField) child;
			}

		}
		return null;
	}

	//数据源的sql恒等于null
	public String getFullSQLString() {
		return getSQLString();
	}

	/**
	 * A user data source has no SQL text, so both SQL getters yield null.
	 */
	public String getSQLString() {
		return null;
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld,
			CannotFindEntity {
		// An empty data source name is passed to the universe lookup when none is given.
		return isFieldValidToQuery(unvs, mappingname, "");
	}

	/**
	 * The name is resolved in the universe within this source. An unresolved name raises
	 * CannotFindEntity, which the formula checks turn into CannotFindFrmlRefFld.
	 */
	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname,
			String dataSourceName) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld, CannotFindEntity {
		// 用mappingname在universe 的相应数据源中查找该字段对象
		JetUResourceEntity entity = unvs.getResourceByName(dataSourceName,
				this.getResourceName(), mappingname);
		if (entity == null)
			throw new CannotFindEntity(mappingname);
		return isFieldValidToQuery(unvs, entity, dataSourceName);
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs,
			JetUResourceEntity re) throws FormulaHasGrammarError,
			CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(unvs, re, "");
	}

	public boolean isFieldValidToQuery(JetUUniverse unvs,
			JetUResourceEntity re, String dataSourceName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld,
			CannotFindEntity {
		// Parameters are always queryable, and formulas pass only if all their references pass. A
		// UDS field passes only when it belongs to this very source, compared by identity. Any
		// other entity type yields false.
		boolean bRet = false;
		if (re instanceof JetUParameter) { //参数一定是可以查询的
			bRet = true;
		} else if (re instanceof JetUFormula) {
			bRet = isFormulaValidToQuery((JetUFormula) re, unvs, dataSourceName);
		} else if ((re instanceof JetUQueriableField)
				&& (re instanceof JetUUDSField)) {
			bRet = ((JetUUDSField) re).getUDS() == this;
		}
		return bRet;
	}

	public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		return isFormulaValidToQuery(uFormula, universe, "");
	}

	/**
	 * An unparsed formula is rejected at once. After that, each referenced real field, each
	 * referenced formula and each group-by name must pass isFieldValidToQuery. The first failure
	 * returns false, and an unresolvable name is rethrown with the formula's name attached.
	 */
	public boolean isFormulaValidToQuery(JetUFormula uFormula,
			JetUUniverse universe, String dataSourceName)
			throws FormulaHasGrammarError, CannotFindFrmlRefFld {
		// 处理的是解析不通过的一个表达式
		if (!uFormula.isParsedOK())
			return false;
		// 首先检查它的真实字段引用的情况
		Vector dbFlds = uFormula.getRefDbFld();
		// getRefDbFld may return null, meaning the formula references no real fields.
		if (dbFlds != null) { // 有真实字段引用
			int iCount = dbFlds.size();
			String name;
			for (int i = 0; i < iCount; i++) {
				name = (String) dbFlds.elementAt(i);
				try {
					if (!this.isFieldValidToQuery(universe, name,
							dataSourceName)) {
						return false;
					}
				} catch (CannotFindEntity e) {//不能找到字段
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(),
							name);
				}
			}
		}
		//然后检查它的引用表达式的情况
		Vector refFormulas = uFormula.getRefFormuFld();
		String name;
		int iSize = refFormulas.size();
		for (int i = 0; i < iSize; i++) {
			name = (String) refFormulas.elementAt(i);
			try {
				if (!this.isFieldValidToQuery(universe, name, dataSourceName)) {
					return false;

				}
			} catch (CannotFindEntity e) {//不能找到字段
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(), name);
			}
		}

		//检查group字段，是否合法
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for (int i = 0; i < iSize; i++) {
			name = (String) groups.elementAt(i);
			//对于summary类型的Formula，group字段可以是常量
			boolean isConst = false;
			// In a summary, a group name that JetUDatabase.isDigital accepts is treated as a
			// constant and is not looked up.
			if (uFormula instanceof JetUSummary) {
				if (JetUDatabase.isDigital(name))
					isConst = true;
			}
			if (!isConst) {
				try {
					//GRAND_TOTAL 是内部字段
					if (name.equalsIgnoreCase("GRAND_\0x7_TOTAL")
							|| this.isFieldValidToQuery(universe, name,
									dataSourceName))
						continue;
					else
						return false;
				} catch (CannotFindEntity e) {//不能找到字段
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(),
							name);
				}
			}
		}
		return true;
	}

	/**
	 * get the data source field by mapping index
	 * @param iIndex input mapping index
	 * @return corresponding data source field
	 */
	public JetUUDSField getFieldByMappingIndex(int iIndex) {
		// Linear scan over the columns; returns the first field with the given mapping index, or
		// null.
		Vector vecFields = getColumns();
		int iSize = vecFields.size();
		JetUUDSField field = null;
		for (int i = 0; i < iSize; i++) {
			field = (JetUUDSField) vecFields.elementAt(i);
			if (field.getColMappingIndex() == iIndex)
				return field;
		}
		return null;
	}

	/**
	 * get the data source field by path string
	 * @param strPath
	 * @return corresponding data source field
	 */
	public JetUUDSField getFieldByPathString(String strPath) {
		Vector vecFields = getColumns();
		int iSize = vecFields.size();
		JetUUDSField field = null;
		String sFullPath;
		for (int i = 0; i < iSize; i++) {
			field = (JetUUDSField) vecFields.elementAt(i);
			// The full path is the field's path string followed directly by its field name, with
			// no separator added. It is compared case-sensitively.
			sFullPath = field.getPathString() + field.getFldName();
			if (sFullPath.equals(strPath))
				return field;
		}
		return null;
	}

	public String getInstancePrefix() {
		return "UserDataSource";
	}

	/**
	 * find out whether two UserDataSources have the same class name and are similar as containers
	 * 
	 * @param container
	 * @return if two UserDataSources have the same class name and are similar as containers
	 */
	public boolean isSimilar(JetUResourceContainer container) {
		// The cast means a container that is not a JetUUserDataSource throws ClassCastException.
		// Class names are compared before the superclass's container comparison.
		if(!this.className.equal(((JetUUserDataSource) container).className))
			return false;
		
		if(!super.isSimilar(container))
			return false;

		return true;
	}

	private boolean isBLSimilar(JetUUserDataSource udsQuery) {
		// The same reference, including both null, counts as similar. Exactly one null counts as
		// different, and otherwise the decision goes to the logic's own isSimilar.
		JBusinessLogic bl1 = getBL();
		JBusinessLogic bl2 = udsQuery.getBL();
		if (bl1==bl2)
			return true;
		else if (bl1==null)
			return bl2==null;
		else 
			return bl1.isSimilar(bl2);
	}

	private boolean isBVSimilar(JetUUserDataSource udsQuery) {
		// Same null and identity rules as isBLSimilar, applied to the business views.
		JBusinessView bv1 = getBV();
		JBusinessView bv2 = udsQuery.getBV();
		if (bv1==bv2)
			return true;
		else if (bv1==null)
			return bv2==null;
		else 
			return bv1.isSimilar(bv2);
	}

	/**
	 * replace the parameter name in the parameter string
	 * @param oldName
	 * @param newName
	 * @return if the replacement is successful
	 */
	public boolean replaceParameterName(String oldName, String newName) {
		// Parameter references are written with an "@" prefix, so "@"+oldName is what gets
		// replaced. A null result from replaceString leaves the parameter untouched and returns
		// false.
		String newExp = UniverseUtil.replaceString(parameter.get(), "@"+oldName,"@"+ newName);
		if (newExp != null) {
			parameter.set(newExp);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null instead of adding a second business logic when getBL already finds one. Both
	 * the name and the display name are set to blName.
	 */
	public JBusinessLogic newBL(String blName) 
				throws BLIlegalNameException, BLDupleNameException {		if (this.getBL()!=null)
			return null; //业务逻辑层已经存在，无法新建
		BusinessLogic bl = new BusinessLogic(); 
		bl.setName(blName);
		bl.setDisplayName(blName);
		this.add(bl);
		return bl;
	}

	/**
	 * Returns null when a business view already exists. Only the display name is set on the new
	 * view.
	 */
	public JBusinessView newBV(String bvName) 
				throws BLIlegalNameException, BLDupleNameException {		if (this.getBV()!=null)
			return null; //业务视图层已经存在，无法新建
		BusinessView bv = new BusinessView(); 
		bv.setDisplayName(bvName);
		this.add(bv);
		return bv;
	}

	/**
	 * remove BusinessView from Object
	 *
	 */
	public void removeBV() {
		JBusinessView bv = this.getBV();
		if(bv != null)
			this.remove((JetObject)bv);
	}
	
	/**
	 * Business logic and business view are both JBusinessLogic children, told apart by element
	 * type: 0 here and 1 in getBV. The loop does not stop early, so with several matches the last
	 * one wins.
	 */
	public JBusinessLogic getBL() {
		Vector children = getChildren();
		JBusinessLogic ret = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			JetObject element = (JetObject) iter.next();
			if (element instanceof JBusinessLogic){
				JBusinessLogic bl = (JBusinessLogic) element;
				if (bl.getElementType() == 0){
					ret = bl; 
			  }
			}
		}	
		return ret;
	}

	/**
	 * Get BusinessView
	 * @return JBusinessView
	 */
	public JBusinessView getBV() {
		Vector children = getChildren();
		JBusinessView ret = null;
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			JetObject element = (JetObject) iter.next();
			if (element instanceof JBusinessLogic){
				JBusinessLogic bl = (JBusinessLogic) element;
				if (bl.getElementType() == 1){
					ret = (JBusinessView) bl; 
			  }
			}
		}
		return ret;
	}

	/**
	 * Each JBusinessLogic child is cast to the BusinessLogic implementation before its
	 * initAfterLoad runs.
	 */
	public void InitAfterLoad() {
		Vector children = getChildren();
		if (children == null) 
			return;
		int iSize = children.size();
		for (int i = 0;i< iSize;i++) {
			if (children.get(i) instanceof JBusinessLogic){
				BusinessLogic bl = (BusinessLogic) children.get(i);
				bl.initAfterLoad();
			}
		}
	}

	/**
	 * Replace the string cache in the universe when update table name
	 */
	public void setResourceName(String rscName) {
		// The database's lookup map is keyed by upper-cased resource name. Its entry is re-keyed
		// before super.setResourceName, while getResourceName still returns the old name. Renaming
		// "orders" to "Sales" removes "ORDERS" and puts "SALES".
		if (this.getDatabase() != null) {
			this.getDatabase().mapTable4Queriable.remove(this.getResourceName().toUpperCase());
			this.getDatabase().mapTable4Queriable.put(rscName.toUpperCase(), this);
		}
		super.setResourceName(rscName);
	}

	private static final HashMap nameIdx; //元属性的名称的索引

	static {
		// Maps each property name, matching the names given to the Jet property members, to a
		// fixed index from 0 to 7. getIndecialMap returns it.
		nameIdx = new HashMap(7);
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("maxRows", new Integer(1));
		nameIdx.put("Parameter", new Integer(2));
		nameIdx.put("ClassName", new Integer(3));
		nameIdx.put("Name", new Integer(4));
		nameIdx.put("maxDuration", new Integer(5));
		nameIdx
				.put("SpecifyMetadata", new Integer(6));
		nameIdx.put("DataSourceFilter", new Integer(7));
	}
	public HashMap getIndecialMap() {
		return nameIdx;
	}

	private static final HashVector grpDesc; //属性组的描述

	static {
		// A single group named "anonymous" lists the same eight properties in display order, which
		// differs from the index order above.
		grpDesc = new HashVector(1);
		Vector grpItems;
		String grpName;

		grpName = "anonymous";
		grpItems = new Vector(8);

		grpItems.add("Description");
		grpItems.add("DataSourceFilter");
		grpItems.add("maxRows");
		grpItems.add("Parameter");		
		grpItems.add("ClassName");
		grpItems.add("Name");		
		grpItems.add("maxDuration");
		grpItems.add("SpecifyMetadata");
		grpDesc.put(grpName, grpItems);
	}

	public HashVector getPropGrpsDesc() {
		// Only editable instances expose the property group. Otherwise the caller gets null.
		if (bEditable) {
			return grpDesc;
		}
		return null;
	}

	/**
	 * The visited map stops reference cycles: a name is recorded before it is resolved, and a name
	 * already seen counts as valid. For formula A referencing B, and B referencing A, the second
	 * visit to A returns true, so the result depends on the other references.
	 */
	public boolean isFieldValidToQuery(JetUUniverse universe, String mappingName, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		//已检查过的名字直接返回,防止a->b->a这样的循环引用
		if(refFldOfFml.containsKey(mappingName))
			return true;
		
		//记录mappingName
		refFldOfFml.put(mappingName,"");
		
		// 用mappingname在universe 的相应数据源中查找该字段对象
		JetUResourceEntity entity = universe.getResourceByName(dataSourceName, this.getResourceName(), mappingName);
		// When the name does not resolve inside this source, a resource anywhere in the universe
		// with that name is used, but only if it is a parameter.
		if (entity == null){
			//缺省的参数名是mappingname
			JetUResourceEntity en = universe.getAnyResourceByName(mappingName);
			if (en!=null && en instanceof JetUParameter)
				entity=en;
		}
		if (entity == null) 
			throw new CannotFindEntity(mappingName);
		
		return isFieldValidToQuery(universe,entity,dataSourceName,refFldOfFml);	
	}
	
	/**
	 * Same entity rules as the public overload, but formulas are checked through the variant that
	 * shares the visited map.
	 */
	private boolean isFieldValidToQuery(JetUUniverse universe,JetUResourceEntity entity, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
		boolean bRet=false;	
		if (entity instanceof JetUParameter){
			 bRet = true;
		}else if (entity instanceof JetUFormula) {
     	     bRet = isFormulaValidToQuery((JetUFormula)entity, universe,dataSourceName,refFldOfFml);
		}else if ((entity instanceof JetUQueriableField) && (entity instanceof JetUUDSField)) {
		    bRet = ((JetUUDSField)entity).getUDS()==this ;
		}
		return bRet;
	}
	
	/**
	 * Walks real fields, referenced formulas and group names in that order, as the public version
	 * does. Every nested lookup goes through the same refFldOfFml map, so each name is resolved at
	 * most once per top-level check.
	 */
	private boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName, Map<String,String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld{
		// 首先检查它的真实字段引用的情况
		Vector dbFlds = uFormula.getRefDbFld();
		if (dbFlds!=null){//有真实字段引用
			int iCount = dbFlds.size();
			String name;
			for (int i=0;i<iCount;++i) {
				name = (String)dbFlds.elementAt(i);
				try {
					if (!this.isFieldValidToQuery(universe, name,dataSourceName,refFldOfFml)) {
						return false;
					}
				} catch (CannotFindEntity e) {//不能找到字段
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(),name);
				}
		   }
		}
		//然后检查它的引用表达式的情况
		Vector refFormulas = uFormula.getRefFormuFld();
		String name ;
		int iSize = refFormulas.size();
		for (int i = 0;i<iSize;++i){
			name = (String)refFormulas.elementAt(i);
			try {
				if ( !this.isFieldValidToQuery(universe,name,dataSourceName,refFldOfFml)) {
		    	   return false;
				}
			} catch (CannotFindEntity e) {//不能找到字段
				throw new CannotFindFrmlRefFld(uFormula.getResourceName(),name);
			}
		}

		//检查group字段，是否合法
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for (int i=0;i<iSize;++i){
			name = (String)groups.elementAt(i);
			//对于summary类型的Formula，group字段可以是常量
			boolean isConst=false;
			if (uFormula instanceof JetUSummary) {
				if (JetUDatabase.isDigital(name))
					isConst=true;
			}
			
			if (!isConst) {
				try {
					//GRAND_TOTAL 是内部字段
					if  (name.equalsIgnoreCase("GRAND_\0x7_TOTAL")
					   || this.isFieldValidToQuery(universe, name,dataSourceName,refFldOfFml))
						continue;
					else 
						return false;
				} catch (CannotFindEntity e) {//不能找到字段
					throw new CannotFindFrmlRefFld(uFormula.getResourceName(),name);
				}
			}
		}
		return true;	
	}

	public int isPushDownGroupQuery() {
		return 2;
	}

	/**
	 * No sort is pushed down, whatever field is named.
	 */
	public boolean canPushdownSort(String fieldMappingName) {
		return false;
	}

	public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot) {
		// Delegates to the universe's editor with this source and null as the third argument.
		return this.getUniverse().getEditor().getDataSourceFilters(this, includeRoot, null);
	}
	
	public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(
			boolean includeRoot, Vector<PsqlTable> usedTables) {
		// The usedTables argument is ignored; the result is the same as the single-argument
		// overload.
		return getDataSourceFilters(includeRoot);
	}
}
