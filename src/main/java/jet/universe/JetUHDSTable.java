/*
 * Models one table node in a hierarchical data source tree, where child fields and sub-tables are
 * held as children of the container. Constructors set the read-only full path and a three-choice
 * push-down setting. Lookups walk direct children by resource name, real name or full path, and
 * getAllFields and findTablebyName recurse into sub-tables. Query checks resolve a mapping name to
 * an entity and accept parameters, formulas whose every reference passes, and fields whose owning
 * HDS is this very table. getMappingName and getMappingNames ask the owning database which names
 * are free.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.JBusinessView;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.xml.model.ElementNode;

/**
 * 
 * 定义HDS（Hierarchical Data Source, 层次数据源）中的表(Table)
 *
 */
public class JetUHDSTable extends JetUResourceContainer implements JetUQueriable
{
	/**
	 * HDS可取的最大行
	 */
	public JetNumber	maxRows				= new JetNumber( this, "maxRows" );

	/**
	 * HDS抽取数据的最大时长
	 */
	public JetNumber	maxDuration			= new JetNumber( this, "maxDuration");

	/**
	 * 完整路径,只读
	 */
	public JetString  fullName = new JetString(this, "FullName");

	/**
	 * 是否为属性
	 */
	public JetBoolean att = new JetBoolean(this, "Attributes", false);

	/**
	 * Offered as a choice of 0, 1 or 2 in the property editor; isPushDownGroupQuery does not read
	 * it.
	 */
	public JetNumber  pushDownGroupQuery = new JetNumber(this, "PushDownGroupQuery", 0);
	/**
	 * logger
	 */
	private static JRLogger	logger	= JRLogger.getLogger(JetUHDSTable.class.getName());
	
	/**
	 * 无参构造.
	 */
	public JetUHDSTable()
	{
		super();
		// Configures pushDownGroupQuery as a choice editor with the values "0", "1" and "2"; the
		// two-argument constructor repeats this setup through the three-argument one.
		pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);
		java.util.Vector<String> v = new java.util.Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		v.add(String.valueOf(2));
		pushDownGroupQuery.setPropertyChoice(v);
		pushDownGroupQuery.enableAllChangeBys(false);
		// fullName is documented as read-only, and setPropEdit gives it edit flag 0 at the end of
		// each constructor.
		setPropEdit();
	}

	/**
	 * 构造器.
	 * 
	 * @param sname 名称.
	 * @param desc 描述.
	 */
	public JetUHDSTable(String sname, String desc)
	{
		// Passes an empty full path, so getRealName on such a table returns "" until setFullName
		// is called.
		this( sname, desc,"" );
	}

	public JetUHDSTable(String sname, String desc, String fullName)
	{
		super(sname, desc);
		pushDownGroupQuery.setEditorType(JetNumber.CHOICE_EDITOR);
		java.util.Vector<String> v = new java.util.Vector<String>();
		v.add(String.valueOf(0));
		v.add(String.valueOf(1));
		v.add(String.valueOf(2));
		pushDownGroupQuery.setPropertyChoice(v);
		pushDownGroupQuery.enableAllChangeBys(false);
		this.fullName.set( fullName );
		setPropEdit();
	}
	
	/**
	 * 构造器.Table.
	 * 
	 * @param elt xml.model
	 */	
	public JetUHDSTable(ElementNode elt){
		// The chained constructor has already run setPropEdit, so the edit flag is applied again
		// only after the full path derived from the element has been stored.
		this( elt.getName(),"");
		fullName.set(ElementNode.getFullPath(elt));
		setPropEdit();
	}

	private void setPropEdit(){
		fullName.setEditFlag(0);
	}
	
	/**
	 * 取得对DBMS的事务隔离级别.
	 * 
	 * @return 事务隔离级别
	 */
	@Override
	public int getTransactionIsolation() {
		// Always 0 for this node type.
		return 0;
	}

	/**
	 * 该表格否只读.
	 * 
	 * @return 只读标志
	 */
	@Override
	public int getReadOnly() {
		// table is always readonly.
		return 1;
	}
	
	/**
	 * No automatic group fields exist for an HDS table, so this returns null rather than an empty
	 * vector.
	 */
	@Override
	public Vector getAutoGroupFields()
	{
		return null;
	}	
	/**
	 * 设置HDS可取的最大行
	 * 
	 * @param maxRows 可取的最大行
	 */
	public void setMaxRows(int maxRows)
	{
		this.maxRows.set(maxRows);
	}

	/**
	 * 取HDS的最大取的行数
	 * 
	 * @return 最大取的行数
	 */
	@Override
	public int getMaxRows()
	{
		// Backed by the maxRows property, so values set here or through the property editor are
		// read the same way.
		return this.maxRows.get();
	}

	/**
	 * 设置HDS抽取时的最大时长.
	 * 
	 * @param maxDuration 时长
	 */
	public void setMaxDuration(int maxDuration)
	{
		this.maxDuration.set(maxDuration);
	}

	/**
	 * 取HDS抽取时的最大时长.
	 * 
	 * @return 最大时长
	 */
	@Override
	public int getMaxDuration()
	{
		return this.maxDuration.get();
	}


	/**
	 * 设置完整路径
	 * @param fullPath
	 */
	public void setFullName( String fullPath )
	{
		fullName.set(fullPath);
	}

	public String getFullName(){
		return fullName.get();
	}
	
	/**
	 * 取得实际的HDS元素在HDS文件中的名字
	 * @return 实际名字
	 */
	public String getRealName()
	{
		String fName = getFullName();
		// Keeps the text after the last pathDelimer; if the delimiter is absent, lastIndexOf gives
		// -1 and the whole full name is returned. For a full name "orderDlineDitem", with D as the
		// delimiter, the result is "item".
		return fName.substring( fName.lastIndexOf( ElementNode.pathDelimer ) + 1);
	}

	/**
	 * 取table所属的根JetUHierDataSource
	 * @return JetUHierDataSource
	 */
	public JetUHDSTable getHDSRoot()
	{
		// Climbs getParent() until a JetUHierDataSource is reached; if no ancestor is one, the
		// loop ends with parent null and null is returned.
		if( this instanceof JetUHierDataSource  )
			return this;
		JetUHDSTable parent =(JetUHDSTable) getParent();
		while( parent != null )
		{
			if(parent instanceof JetUHierDataSource)
				return parent;
			parent=(JetUHDSTable)parent.getParent();
		}
		return parent;
	}

	/**
	 * 添加列(uHDSField)
	 * 
	 */
	public void addColumn(JetUHDSField uHDSLeaf)
	{
		// InitAfterCreate runs only after add, so the field is already among this table's children
		// when it initializes.
		add(uHDSLeaf);
		uHDSLeaf.InitAfterCreate();
	}
	/**
	 * 添加子表(uHDSBranch)
	 * 
	 */
	public void addTable(JetUHDSTable branch)
	{
		add(branch);
		branch.InitAfterCreate();
	}
	
	/**
	 * 获得表格中所有的字段列表
	 * 
	 * @return Vector(uHDSField)
	 */
	public Vector getColumns()
	{
		// Scans direct children only, keeping child order, and builds a new vector on each call;
		// nested tables' fields are not included.
		Vector<JetObject> ret = new Vector<JetObject>();
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements())
		{
			JetObject hds = (JetObject) children.nextElement();
			if( hds instanceof JetUHDSField )
			{
				ret.add( hds ) ;
			}
		}
		return ret;
	}
	
	/**
	 * 获得表格中所有的子表列表
	 * 
	 * @return Vector(JetUHDSTable)
	 */
	public Vector getTables()
	{
		Vector<JetObject> ret = new Vector<JetObject>();
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements())
		{
			JetObject hds = (JetObject) children.nextElement();
			if( hds instanceof JetUHDSTable )
			{
				ret.add( hds ) ;
			}
		}
		return ret;
	}
	
	/**
	 * Get all tables which is not marked as 'attribute'
	 * 
	 * @return Vector
	 */
	public Vector getNoAttribTables()
	{
		// Keeps only sub-tables whose att flag is false, so attribute-style tables are left out.
		Vector<JetObject> ret = new Vector<JetObject>();
		Enumeration children = this.getChildren().elements();
		while (children.hasMoreElements())
		{
			JetObject hds = (JetObject) children.nextElement();
			if( hds instanceof JetUHDSTable && !((JetUHDSTable)hds).isAttrib() )
			{
				ret.add( hds ) ;
			}
		}
		return ret;
	}

	/**
	 * 获得类的字段（只表示XML的属性）。
	 * 
	 * @return类的字段
	 */
	@Override
	public Vector getFields()
	{
		return getColumns();
	}

	public boolean isAttrib(){
		return att.get();
	}
	
	@Override
	public JetUResourceEntity getFieldByResourceName(String fldName) {
		// Compares resource names case-insensitively and returns the first matching direct child
		// field; fields of sub-tables are not searched and no match gives null.
		Vector vecChildren = getChildren();
		int iSize = vecChildren.size();
		for( int i = 0; i < iSize; i++ )
		{
			JetObject child = ( JetObject )vecChildren.elementAt(i);
			if( ( child instanceof JetUHDSField ) && ((JetUHDSField)child).getResourceName().equalsIgnoreCase(fldName)) {
				return ( (JetUHDSField)child);
			}
		}
		return null;
	}

	/**
	 * Same case-insensitive first-match rule as for fields, applied to direct sub-tables only.
	 */
	public JetUHDSTable getTableByResourceName(String tblName){
		Vector tables = this.getTables();
		for(int j=0; j<tables.size(); j++){
			JetUHDSTable tbl = (JetUHDSTable) tables.elementAt(j);
			if( tbl.getResourceName().equalsIgnoreCase(tblName))
				return tbl;
		}
		return null;
	}
	
	/**
	 * SQL 语句.
	 * 
	 * @return SQL
	 */
	@Override
	public String getSQLString() {
		// getFullSQLString delegates here, so both return null for an HDS table.
		return null;
	}
	
	/**
	 * Get sql string
	 */
	@Override
	public String getFullSQLString(){
		return getSQLString();
	}
	
	/**
	 * 查询的参数是该实体（如果是别名，递归上溯）是否有效
	 * @param unvs Universe
	 * @param mappingname 对象名称（可以是DB的对象，可是是变量）
	 * @return 有效与否
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(unvs, mappingname, "");
	}
	@Override
	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Looks the name up within this table's resource name and the given data source first; the
		// universe-wide fallback is accepted only when it finds a JetUParameter, and anything else
		// still ends in CannotFindEntity.
		JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, this.getResourceName(), mappingname);
		if( entity==null){
			JetUResourceEntity en = unvs.getAnyResourceByName(mappingname);
			if( en!=null &&(en instanceof JetUParameter) )
				entity=en;
		}
		if (entity == null)
			throw new CannotFindEntity(mappingname);
		return isFieldValidToQuery(unvs, entity, dataSourceName);
	}
	
	@Override
	public boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity re) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		return isFieldValidToQuery(unvs, re, "");
	}
	
	@Override
	public boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity re, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Parameters always pass, formulas pass only if all their references pass, and a field
		// passes only when its getHDS() is this exact object; any other entity type gives false.
		boolean bRet=false;
		if( re instanceof JetUParameter )
			bRet=true;
		else if( re instanceof JetUFormula)
			bRet=isFormulaValidToQuery((JetUFormula)re, unvs, dataSourceName);
		else if( re instanceof JetUHDSField ){
			bRet=((JetUHDSField)re).getHDS()==this;
		}
		return bRet;
	}
	
	/**
	 * 检查公式引用的字段、公式及分组字段对本表是否都有效
	 * @param uFormula 公式
	 * @param universe 公式所属的资源基
	 * @return 有效与否
	 */
	public boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName) throws FormulaHasGrammarError, CannotFindFrmlRefFld  {
		// Checks three reference lists in order (database fields, which may be null, then
		// referenced formulas, then group-by names) and returns false at the first reference that
		// fails.
		Vector dbFlds = uFormula.getRefDbFld();
		if (dbFlds != null) {
			int iCount = dbFlds.size();
			for (int i = 0; i < iCount; i++) {
				String name = (String) dbFlds.elementAt(i);
				try {
					if( !isFieldValidToQuery(universe, name, dataSourceName))
						return false;
				} catch (CannotFindEntity e) {
					// A missing reference is rethrown as CannotFindFrmlRefFld carrying both the
					// formula name and the missing name, so callers learn which formula broke.
					throw (new CannotFindFrmlRefFld(uFormula.getResourceName(),name));
				}
			}
		}
		Vector refFormulas = uFormula.getRefFormuFld();
		int iSize=refFormulas.size();
		for(int i=0;i<iSize;i++){
			String name = (String) refFormulas.elementAt(i);
			try {
				if( !isFieldValidToQuery(universe, name, dataSourceName))
					return false;
			} catch (CannotFindEntity e) {
				throw (new CannotFindFrmlRefFld(uFormula.getResourceName(),name));
			}			
		}
		
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for (int i = 0; i < iSize; i++) {
			String name = (String) groups.elementAt(i);
			// For a summary, a group-by entry that JetUDatabase.isDigital accepts is skipped
			// instead of being resolved as a name.
			if(uFormula instanceof JetUSummary && JetUDatabase.isDigital(name) )
				continue;
			try {
				// A group-by name equal, ignoring case, to this literal is skipped and never
				// looked up.
				if( name.equalsIgnoreCase("GRAND_\0x7_TOTAL") )
					continue;
				if( !isFieldValidToQuery(universe, name, dataSourceName))
					return false;
			} catch (CannotFindEntity e) {
				throw (new CannotFindFrmlRefFld(uFormula.getResourceName(), name));
			}
		}
		
		return true;
	}


	/**
	 * 根据路径取得列实例
	 * 
	 * @param strPath 完整路径
	 * @return JetUHDSField 列实例
	 */
	public JetUHDSField getFieldByPathString(String strPath)
	{
		// Requires an exact, case-sensitive match of the column's full name, and searches direct
		// columns only.
		Vector vecFields = getColumns();
		int iSize = vecFields.size();
		String sFullPath;
		JetUHDSField field=null ;
		for (int i = 0; i < iSize; i++)
		{
			field = (JetUHDSField) vecFields.elementAt(i);
			sFullPath = field.getFullName();
			if (sFullPath.equals(strPath))
			{
				return field;
			}
		}
		return null;
	}

	/**
	 * Fills the caller's table depth-first, with this table's columns first and then each
	 * sub-table's, and returns that same table. Attribute columns are keyed by full name plus
	 * "_Att", so an attribute and an element sharing a path do not overwrite each other; any other
	 * equal key is replaced by the later put.
	 */
	public Hashtable getAllFields( Hashtable flds)
	{
		Enumeration tabls = getTables().elements();
		Enumeration cols = getColumns().elements();
		while( cols.hasMoreElements() ){
			JetUHDSField col=(JetUHDSField)cols.nextElement();
			if( col.isAttribute() )
				flds.put( col.getFullName()+"_Att", col );
			else
				flds.put( col.getFullName(), col );
		}
		while( tabls.hasMoreElements() ){
			JetUHDSTable tbl = (JetUHDSTable)tabls.nextElement();
			tbl.getAllFields(flds);
		}
		return flds;
	}
	
	/**
	 * 根据fullname 获取表对象
	 * @param fullName 以"."分隔的表名路径
	 * @return 表对象,找不到时为null
	 */
	public JetUHDSTable findTablebyName(String fullName ){
		Vector tbls=getTables();
		JetUHDSTable tbl=null;
		// Splits at the first dot. For "a.b.c" the child whose real name matches "a" is found and
		// asked for "b.c", and so on until a single segment is matched directly.
		int idx = fullName.indexOf(".");
		for( int i=0; i<tbls.size(); i++)
		{
			tbl = (JetUHDSTable)tbls.elementAt(i) ;
			if( idx > -1 )
			{
				if( tbl.getRealName().equalsIgnoreCase(fullName.substring(0, idx) ))
				{
					// The first child matching the leading segment decides the result: its
					// recursive answer, null included, is returned without trying later siblings.
					return (tbl=tbl.findTablebyName(fullName.substring(idx+1) ));
				}
			}
			else{
				if (tbl.getRealName().equalsIgnoreCase(fullName)) 
					return tbl;
			}
					
		}
		return null;
	}


	/**
	 * 利用xml中的元素名，确定一个合法的mappingName。即该mappingName不存在，如果存在则给予一个新名称
	 * 
	 * @param strRealName xml文件中的元素名
	 * @param parent 上级Table
	 * @return 合法的MappingName
	 */
	public String getMappingName(String strRealName, JetUHDSTable parent) {
		StringBuffer error = new StringBuffer();
		JetUDatabase db = getDatabase();
		String strTemp = null;
		// A null element name falls back to the literal "fw" as the base name.
		String realName = strRealName==null?"fw":strRealName;
		String strMappingName = realName;
		boolean bIsOK = db.IsMappingNameOK(strMappingName, error);
		int i = 1;
		// Tries the bare name, then the name prefixed with the parent's resource name (or this
		// table's own when parent is null), then that prefixed form with 1, 2, ... appended. For
		// example, if "item" and "order_item" are taken, "order_item1" is tried next.
		if (!bIsOK) {    // 看看前面加一个大类名称能不能行
			if(parent!=null)
				strMappingName = parent.getResourceName() + "_" + realName;
			else
				strMappingName = getResourceName() + "_" + realName;
			bIsOK = db.IsMappingNameOK(strMappingName, error);
		}
		strTemp = strMappingName;
		// Loops until the database accepts a candidate, so the call returns only once
		// IsMappingNameOK is true.
		while (!bIsOK) { // 如果都不行，就往后加数字，找到一个合适的止
			strMappingName = strTemp + (i++);
			bIsOK = db.IsMappingNameOK(strMappingName, error);
		}
		return strMappingName;
	}

	/**
	 * 为元素名生成count个合法且互不重复的mappingName
	 */	
	public Vector getMappingNames(String strRealName, JetUHDSTable parent, int count) {
		StringBuffer error = new StringBuffer();
		JetUDatabase db = getDatabase();
		Vector ret = new Vector();
		// j is shared across iterations, so numbering keeps rising. With count 2 and "x_0" taken,
		// the first name is "x_1"; the second pass starts at "x_1", finds it already in ret, and
		// settles on "x_2". A count of 0 returns an empty vector.
		int j = 0;
		for( int i=0; i<count; i++ ){
			String strMappingName = strRealName + "_" + j;
			while (!db.IsMappingNameOK(strMappingName, error) || ret.contains(strMappingName)) { // 如果都不行，就往后加数字，找到一个合适的止
				j++;
				strMappingName = strRealName + "_" + j;
			}
			ret.addElement(strMappingName);
		}
		return ret;
	}
	
	/**
	 * clone table children
	 * @param tbl 
	 */
	public void cloneChildren( JetUHDSTable tbl)
	{
		// Columns are copied before sub-tables, and sub-tables are cloned through cloneEntity, so
		// the whole subtree below this table is copied.
		Enumeration cols = getColumns().elements();
		while( cols.hasMoreElements() ){
			JetUHDSField fld = ((JetUHDSField)cols.nextElement()).cloneEntity();
			tbl.add( fld );
		}
		Enumeration tabls = getTables().elements();
		while( tabls.hasMoreElements() ){
			JetUHDSTable _tbl = ((JetUHDSTable)tabls.nextElement()).cloneEntity();
			tbl.add( _tbl );
		}
	}
	
	/**
	 * clone a table
	 * @return table
	 */
	public JetUHDSTable cloneEntity()
	{
		// Built with the two-argument constructor, so the copy gets the same push-down choice
		// setup and fullName edit flag before the values are copied over.
		JetUHDSTable tbl = new JetUHDSTable(getResourceName(),getDesc() );
		tbl.setMaxRows( getMaxRows() );
		tbl.setMaxDuration( getMaxDuration() );
		tbl.setFullName( getFullName() );
		cloneChildren(tbl);
		// Runs after the children have been attached to the copy.
		JetObject.copyProperties( tbl, this);
		return tbl;
	}
	
	/**
	 * judge whether children is same
	 * @param that 资源基
	 * @return true if they are EqualChildren
	 */
	@Override
	public boolean isEqualChildren( JetUResourceContainer that )
	{
		// Holds only when every field name and every sub-table name of this table is found in that
		// table, so that may have extra children and the test is not symmetric. The size
		// comparisons fail early when that has fewer children of either kind.
		boolean bRet = that instanceof JetUHDSTable;
		if (bRet)
		{
			Vector thatFlds = ((JetUHDSTable) that).getFields();
			Vector thisFlds = this.getFields();
			if (thatFlds.size() >= thisFlds.size())
			{
				for (int i = 0; i < thisFlds.size(); i++)
				{
					JetUHDSField thisFld = (JetUHDSField) thisFlds.elementAt(i);
					if (findNodeByName(thatFlds, thisFld.getResourceName()) == null)
					{
						bRet = false;
						break;
					}
				}
			}
			else
			{
				bRet = false;
			}
			if (bRet)
			{
				Vector thatTbls = ((JetUHDSTable) that).getTables();
				Vector thisTbls = this.getTables();
				if (thatTbls.size() >= thisTbls.size())
				{
					for (int j = 0; j < thisTbls.size(); j++)
					{
						JetUHDSTable thisTbl = (JetUHDSTable) thisTbls.elementAt(j);
						if (findNodeByName(thatTbls, thisTbl.getResourceName()) == null)
						{
							bRet = false;
							break;
						}
					}
				}
				else
				{
					bRet = false;
				}
			}
		}
		return bRet;
	}

	/**
	 * 是否有兄弟节点
	 * @return 如果有兄弟节点返回TRUE,否则FALSE
	 */
	public boolean hasSibling(){
		// Counts only the parent's sub-tables, so sibling fields do not count; a table with no
		// parent has no siblings.
		JetUHDSTable parent = (JetUHDSTable)getParent();
		if( parent==null )
			return false;
		return parent.getTables().size() >1;
	}
	
	@Override
	public String toString() {
		return this.getResourceName();
	}

	@Override
	public String getInstancePrefix()
	{
		return "HDSTable";
	}
	
	/**
	 * 比较两个Table Container是否相似
	 * @param container
	 * @return true:相似, false:不相似
	 */	
	@Override
	public boolean isSimilar(JetUResourceContainer container)
	{
		// Adds equality of the att flag to the parent's similarity test; the cast assumes
		// container is a JetUHDSTable.
		return super.isSimilar( container )&& this.att.equal( ((JetUHDSTable)container).att );
	}

	@Override
	public JBusinessLogic getBL()
	{
		return null;
	}

	@Override
	public JBusinessView getBV()
	{
		return null;
	}
	/**
	 * Shared by all instances; getIndecialMap returns this same static map, which maps six
	 * property names to the indexes 0 to 5.
	 */
	private static final HashMap nameIdx = new HashMap(6);
	static{
		nameIdx.put("Description", new Integer(0));
		nameIdx.put("maxRows", new Integer(1));
		nameIdx.put("Name", new Integer(2));
		nameIdx.put("maxDuration", new Integer(3));
		nameIdx.put("Attributes", new Integer(4));
		nameIdx.put("FullName", new Integer(5));
	}
	
	@Override
	public HashMap getIndecialMap() {
		return nameIdx;
	}

	/**
	 * 查询的参数是该实体（如果是别名，递归上溯）是否有效
	 * @param unvs Universe
	 * @param mappingname 对象名称（可以是DB的对象，可是是变量）
	 * @return 有效与否
	 */
	@Override
	public boolean isFieldValidToQuery(JetUUniverse unvs, String mappingname,  String dataSourceName, Map<String, String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		// Same resolution as the three-argument overload, except that refFldOfFml is passed down
		// through each nested check.
		JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, this.getResourceName(), mappingname);
		if( entity==null){
			JetUResourceEntity en = unvs.getAnyResourceByName(mappingname);
			if( en!=null &&(en instanceof JetUParameter) )
				entity=en;
		}
		if (entity == null)
			throw new CannotFindEntity(mappingname);
		return isFieldValidToQuery(unvs, entity, dataSourceName, refFldOfFml);
	}
	
	/**
	 * Same dispatch as the public entity overload: parameters pass, formulas recurse with
	 * refFldOfFml, and fields must belong to this table.
	 */
	private boolean isFieldValidToQuery(JetUUniverse unvs, JetUResourceEntity entity, String dataSourceName, Map<String, String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
		boolean bRet=false;
		if( entity instanceof JetUParameter)//参数都是合法的
			bRet=true;
		else if( entity instanceof JetUFormula) {//字段是否有关于本表的字段
			bRet=isFormulaValidToQuery((JetUFormula)entity, unvs, dataSourceName, refFldOfFml);
		} else if( entity instanceof JetUHDSField )
			bRet=((JetUHDSField)entity).getHDS()==this;
		return bRet;
	}
	
	/**
	 * Mirrors isFormulaValidToQuery step for step, including the summary and literal skips in the
	 * group-by list, while carrying refFldOfFml into every recursive check.
	 */
	private boolean isFormulaValidToQuery(JetUFormula uFormula, JetUUniverse universe, String dataSourceName, Map<String, String> refFldOfFml) throws FormulaHasGrammarError, CannotFindFrmlRefFld  {
		Vector dbFlds = uFormula.getRefDbFld();
		if (dbFlds != null) {
			int iCount = dbFlds.size();
			for (int i = 0; i < iCount; i++) {
				String name = (String) dbFlds.elementAt(i);
				try {
					if( !isFieldValidToQuery(universe, name, dataSourceName, refFldOfFml))
						return false;
				} catch (CannotFindEntity e) {
					throw (new CannotFindFrmlRefFld(uFormula.getResourceName(),name));
				}
			}
		}
		Vector refFormulas = uFormula.getRefFormuFld();
		int iSize=refFormulas.size();
		for(int i=0;i<iSize;i++){
			String name = (String) refFormulas.elementAt(i);
			try {
				if( !isFieldValidToQuery(universe, name, dataSourceName,refFldOfFml))
					return false;
			} catch (CannotFindEntity e) {
				throw (new CannotFindFrmlRefFld(uFormula.getResourceName(),name));
			}			
		}
		
		Vector groups = uFormula.getGroupByVector();
		iSize = groups.size();
		for (int i = 0; i < iSize; i++) {
			String name = (String) groups.elementAt(i);
			if(uFormula instanceof JetUSummary && JetUDatabase.isDigital(name) )
				continue;
			try {
				if( name.equalsIgnoreCase("GRAND_\0x7_TOTAL") )
					continue;
				if( !isFieldValidToQuery(universe, name, dataSourceName,refFldOfFml))
					return false;
			} catch (CannotFindEntity e) {
				throw (new CannotFindFrmlRefFld(uFormula.getResourceName(), name));
			}
		}
		
		return true;
	}

	@Override
	public int isPushDownGroupQuery()
	{
		// Returns 2 in every case.
		return 2;
	}

	@Override
	public boolean canPushdownSort(String fieldMappingName)
	{
		return false;
	}

	@Override
	public JetUConnection[] getConnections()
	{
		// An HDS table has no connections, so each call returns a new empty array.
		return new JetUConnection[0];
	}

	@Override
	public boolean isDataSourceFilter()
	{
		// Callers must not ask an HDS table this; it always throws.
		throw new UnsupportedOperationException();
	}
	@Override
	public java.util.Hashtable<toolkit.db.PsqlTable,java.util.List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot) {
		// Each call returns a new, empty table, so the result may be changed without affecting
		// later calls.
		return new java.util.Hashtable<toolkit.db.PsqlTable,java.util.List<JetUPrejoin>>(0);
	}
    
    @Override
	public java.util.Hashtable<toolkit.db.PsqlTable,java.util.List<JetUPrejoin>> getDataSourceFilters(boolean includeRoot, java.util.Vector<toolkit.db.PsqlTable> usedTables)
    {
    	// Delegates to the one-argument form, so usedTables does not change the result.
    	return this.getDataSourceFilters(includeRoot);
    }
}
