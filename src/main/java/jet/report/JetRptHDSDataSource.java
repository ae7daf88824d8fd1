/*
 * Builds a tree of tables and fields from a hierarchical data source, stores it in a report's
 * properties, and derives grouping structures and leaf-table lists from it. setRoots takes a tree
 * of SimpleTreeNode objects and has fillTabsAndFlds flatten it into the tables and fields
 * properties as "treePath delim1 fullName" strings, with delim2 between path levels.
 * loadTabsAndFlds reverses this. It finds the parent JetRptDataSource's hierarchical source in the
 * universe, resolves each stored entry there, and rebuilds roots, tablePaths and fieldBranches.
 * getGroups and getBranchs walk roots, so the tree must be loaded or set first. getGroups caches
 * its result until setRoots clears it.
 */
package jet.report;

import guitools.tree.SimpleTreeNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.expression.IExpression;
import jet.naming.PropertyNames;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHDSWhereFormula;
import jet.universe.JetUHierDataSource;
import jet.util.GroupOption;
import jet.util.HashVector;

public class JetRptHDSDataSource extends JetRptObject{
     /**
      * Candidate delimiters. chooseDelimiters tries them from the end of the array backwards, so
      * '`' and ':' are preferred.
      */
     static final char[] VDELIMERS = {'\'','|','/','\\',',', ';',':','`'};
	
	/**
	 * Stored table entries, each "treePath delim1 fullName", where treePath joins node texts from
	 * the root down with delim2.
	 */
	public JetVector tables;
	/**
	 * Stored field entries in the same format as tables.
	 */
	public JetVector fields;
	/**
	 * Resource name of the where formula looked up by loadConditions. It is cleared when it does
	 * not name a JetUHDSWhereFormula.
	 */
	public JetString formulaName;	
	
	public JetVector   oldconditions;
	public JetString oldexpr;
	public JetString oldfmlname;
	/**
	 * Separates tree path from full name in table and field entries, and separates entries in
	 * formulaNames.
	 */
	public JetString delim1;
	/**
	 * Separates tree path levels, and a formula key from its value.
	 */
	public JetString delim2;
	/**
	 * Packed formula list read by getFormulas: entries split by delim1 characters, each "key
	 * delim2 value".
	 */
	public JetString formulaNames;
	

	public JetRptHDSDataSource(  )
	{
		initFields();
	}

	@Override
	
	public String getInstancePrefix() {
		return "HDSDataSource";
	}

	private static HashMap<String, Integer> indexMap = null;
	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					// inherit from parent class.
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll( supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormulaNames) , index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OldExpression), index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Delimiter2), index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OldConditions), index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HDSFields), index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HDSTables), index++ );					
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.OldFormulaName), index++ );
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Delimiter1), index++ );

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FormularName), index++ );
					indexMap = tempIdx;
				}
			}
		}
		
		return indexMap;

	}

	private static HashVector<String, List<String>> propGrpsDescCache = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDesc() {
		if(propGrpsDescCache != null) return propGrpsDescCache;		
		HashVector<String, List<String>> temp = new HashVector<String, List<String>>(1);

		String grpName = "Others";
		List<String> items = new ArrayList<String>(1);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		temp.put(grpName, items);
		
		propGrpsDescCache = temp;
		
	 	return propGrpsDescCache;
	 }

	@SuppressWarnings("unchecked")
  	final protected HashVector<String, List<String>> copyPropGrpsDescForSubClass() {
	 	return new HashVector(0);	 	
	}

	/**
	 * Binds each public property object to this report object under its definition name. Both
	 * constructors call it before anything reads the properties.
	 */
	private void initFields() {
	
		this.tables = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.HDSTables));
		this.fields = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.HDSFields));
		this.formulaName = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormularName));
		this.oldconditions = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.OldConditions));
		this.oldexpr = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.OldExpression));
		this.oldfmlname = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.OldFormulaName));
		this.delim1 = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Delimiter1));
		this.delim2 = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Delimiter2));
		this.formulaNames = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.FormulaNames));
				
	}
	
	
	/**
	 * Parent data source. loadTabsAndFlds refreshes it from getParent() whenever a parent is set.
	 */
	private JetRptDataSource dataSource = null;
	/**
	 * Tree roots. loadTabsAndFlds makes one root for the hierarchical source, and setRoots may
	 * replace the whole vector.
	 */
	private Vector<SimpleTreeNode> roots = new Vector<SimpleTreeNode>(1);
	/**
	 * Maps a field node's name (the text after the last delim2 in its tree path) to its branch
	 * path.
	 */
	private Hashtable<String,String> fieldBranches = new Hashtable<String,String>();	
	/**
	 * Maps a table full name to the branch its fields belong to. An attribute table maps to its
	 * own path minus the last segment, so "a.b.c" maps to "a.b".
	 */
	private Hashtable<String,String> tablePaths = new Hashtable<String,String>();
	private IExpression conditions = null;	
	/**
	 * Cache for getGroups. It is cleared by setRoots.
	 */
	private Vector groups;
	
	/**
	 * Sets the data source both as parent and as dataSource, so the load methods can reach its
	 * universe.
	 */
	public JetRptHDSDataSource( Object isV7APICaller, JetRptDataSource datasource )
	{
		initFields();
		setParent( datasource );
		this.dataSource = datasource;
	}
	
	
	/**
	 * StringTokenizer treats every character of delim1 as a separator. Each token is split at its
	 * first delim2: "x=1;y=2" with delim1 ";" and delim2 "=" gives {x=1, y=2}. Each token must
	 * contain delim2. A null or empty formulaNames gives an empty table.
	 */
	protected Hashtable<String, String> getFormulas( Object isV7APICaller)
	{
		String fml = formulaNames.get();
		Hashtable<String, String> ret = new Hashtable<String,String>();
		
		
		int index = -1;
		if( fml != null && fml.length() > 0 )
		{
			StringTokenizer st = new StringTokenizer( fml, delim1.get());			
			while(  st.hasMoreTokens() )
			{
				String s = st.nextToken();
				index = s.indexOf(delim2.get());				
				ret.put(s.substring(0,index),s.substring(index + 1));				
			}
			
		}
		
		return ret;
	}
	
	
	/**
	 * Rebuilds roots from the stored entries. Tables are attached before fields, so each field can
	 * find its parent table node. Each node is placed where nodePath equals the parent part of its
	 * stored path.
	 */
	protected void loadTabsAndFlds( Object isV7APICaller )
	{
		roots.removeAllElements();
		Vector tabs = tables.get();
		Vector flds = fields.get();
		
		// Leaves roots empty when there are no stored entries.
		if((tabs == null && flds == null) || (tabs.size() < 1 && flds.size() < 1) || (tabs == null && flds.size() < 1) || (tabs.size() < 0 && flds == null) )
			 return;
		
		if(getParent() != null)
		{
			dataSource = (JetRptDataSource) getParent()	;
		}
		
		
		// The source is found by the parent's source and query names. Its node is the only root,
		// and its text begins every stored tree path.
		JetUHierDataSource hds = (JetUHierDataSource)dataSource.getUniverse( isV7APICaller ).getQueriableByResourceName(dataSource.sNSourceName, dataSource.sNQueryName);
			
		SimpleTreeNode node =  new SimpleTreeNode(null,hds.toString(),hds); 
		roots.add( node );
		
		String parentname = "";
		String nodename = "";
		for( int i = 0 ; i < tabs.size(); i++ )
		{
			String st =(String) tabs.elementAt(i);
			// With delim1 '`' and delim2 ':', "Src:Orders`src.Orders" gives name "Src:Orders",
			// full name "src.Orders", parent path "Src", node name "Orders" and table name
			// "Orders".
			String name = splitTwoParts( st )[0];
			String fullname = splitTwoParts( st )[1]; 
			parentname = splitParentAndName( name )[0];
			nodename = splitParentAndName( name )[1];
			String tablename = extractTableName(fullname,false);			
			
			
			Object oData = hds.findTablebyName( tablename );
			String path;
			// An entry whose table no longer resolves is skipped. Its fields then find no parent
			// node, so they are dropped too.
			if( oData instanceof JetUHierDataSource )
			{
				 node = new SimpleTreeNode(null, nodename,  (JetUHierDataSource)oData);
			
			}else if( oData instanceof JetUHDSTable )
			{
				node = new SimpleTreeNode( null, nodename, (JetUHDSTable) oData);
				path = ((JetUHDSTable)oData).fullName.get();
				// tablePaths fills in list order. A non-attribute table under an attribute table
				// inherits that mapping only if the attribute entry came earlier.
				if( ((JetUHDSTable)oData).isAttrib()  )
				{
					tablePaths.put( path, path.substring(0, path.lastIndexOf('.') ) );
				
				}else if( ( path = this.findMappedPath(path) ) != null )
				{
					tablePaths.put( ((JetUHDSTable)oData).fullName.get(), path );
					
				}
			}else{
				continue;
			}
			
			
			// Only nodes whose path equals parentname receive the new node.
			for( int j = 0; j < roots.size(); j++ )
			{
				attachNode( roots.elementAt(j), node, parentname, false );
			
			}
		}
		
		
		for( int i = 0; i < flds.size(); i++)
		{
			String st = (String)flds.elementAt(i);
			String name = splitTwoParts( st )[0];
			String fullname = splitTwoParts( st )[1];
			// For "src.Orders.id" the branch is "src.Orders". A tablePaths mapping for that table
			// replaces it.
			String branch = fullname.substring(0, fullname.lastIndexOf('.'));	

			if( tablePaths.get(branch) != null )
			{			
				branch = tablePaths.get(branch);
			}
			
			fieldBranches.put( name.substring( name.lastIndexOf(delim2.get()) + 1), branch );
			
			
			parentname = splitParentAndName( name )[0];
			nodename = splitParentAndName( name )[1];
			
			String tablename = extractTableName(fullname,true);
			
			Object oData;
			JetUHDSTable table;			
			// A field directly under the root belongs to the hierarchical source itself, so the
			// lookup by table name is bypassed.
			if( parentname.equals(hds.toString()))
			{
				table = hds;
			}else
			{			
				table = hds.findTablebyName( tablename );
			}
			
			// A missing table or an unresolved path yields no JetUHDSField, and the entry is
			// dropped.
			if( table != null ) oData = table.getFieldByPathString(fullname);
			else oData = null;
			if( oData instanceof JetUHDSField)
		    {
				node =  new SimpleTreeNode( null, nodename, (JetUHDSField) oData );
				
				for( int j = 0; j < roots.size(); j++ )
	            {
	                attachNode( roots.elementAt(j), node, parentname, true );	            
	            }

		    }	
		}
		
		
	}
	
	/**
	 * Returns the first two delim1-separated tokens, and missing ones stay "". StringTokenizer
	 * skips empty tokens, so a leading delim1 does not produce an empty first part.
	 */
	private String[] splitTwoParts(String name )
	{
		StringTokenizer st = new StringTokenizer( name, delim1.get() );
		String[] sn = {"",""};
		int i = 0;
		while( st.hasMoreTokens() && i <= 1)		
		{
			sn[i++] = st.nextToken();
			
		}		
		return sn;
	}
	
	
	/**
	 * Splits at the last delim2: "A:B:C" gives {"A:B","C"}. No delim2 gives {"", name}, and a
	 * delim2 only at position 0 gives {"", rest}. The +1 relies on delim2 being one character, as
	 * fillTabsAndFlds sets it.
	 */
	private String[] splitParentAndName(String name )
	{
		String delim = delim2.get();
		String[] sn = {"",""};
		int index = name.lastIndexOf( delim );
		if( index < 0 ){ 
			sn[0] ="";
			sn[1] = name;
		}
        else if( index == 0 )
        {
            sn[0] ="";
            sn[1] = name.substring( index + 1 );            
        }
        else
        {               	
			sn[0] = name.substring(0, index );
			sn[1] = name.substring( index + 1);
        }
		
		return sn;
		
	}

	// for a field returns the part between the first and last dot (or before the only dot);
	// for a table returns everything after the first dot
	private  String extractTableName( String fullname, boolean bisField)
	{
		String name = "";
		int index1 = fullname.indexOf(".");
		int index2 = fullname.lastIndexOf(".");
		
		if(bisField)
		{
			if(index1 < 0 || index2 < 0 ){			
				name = "";
			}else if( index1 == index2)
			{
				name = fullname.substring(0, index1);
			
			}else
			{
				name = fullname.substring(index1 + 1, index2);
			}
		}else
		{
			if(index1 <= 0 && index2 <= 0 )
			{
				name = fullname;
			}else
			{
				name = fullname.substring(index1 + 1);
			}
		
		}
		
		return name;
		
	}
	
	/**
	 * Checks every key for equality or a "key." prefix. If several keys match, the last in
	 * Hashtable enumeration order wins, and that order is not defined. Returns null when no key
	 * matches.
	 */
	private String findMappedPath( String path )
	{
		Enumeration<String> e = tablePaths.keys();
		String ret = null;
		while( e.hasMoreElements() )
		{
			String key = e.nextElement();
			if( path.equals(key) || path.startsWith( key + "." ) )
					ret = tablePaths.get(key);
		}		
		return ret;		
	}
	
	
	/**
	 * Depth-first search for the node whose nodePath equals parentname. Once it is found, the new
	 * node is inserted there and that subtree is not searched further. Fields are inserted at the
	 * index of the first table child, so a table's fields come before its subtables. Tables pass
	 * index -1.
	 */
	private  void attachNode( SimpleTreeNode root, SimpleTreeNode node, String parentname, boolean bisField ){
		if( root == null ) return;
		Vector subnodes = root.getSubNodes();
		
		if( nodePath(root).equals( parentname ) )
		{
			int index = -1;
		
			if( bisField && subnodes != null ){
				for( int i = 0; i < subnodes.size(); i++)
				{
					if( ((SimpleTreeNode)subnodes.elementAt(i)).getData() instanceof JetUHDSTable )
					{
						index = i;
						break;
					}
				}
			}
		
			root.insert(node,index);
			node.setParent(root);
			
		}else if( subnodes == null || subnodes.size() == 0 ){
			return;
			
		}else{
			int size = subnodes.size();
			for( int i = 0; i < size; i++ )
			{
				attachNode( (SimpleTreeNode)subnodes.elementAt(i), node, parentname, bisField );
			}
			
		}
	}
		

	/**
	 * Joins texts from the topmost ancestor down with delim2, matching the tree paths that
	 * fillTabsAndFlds stores.
	 */
	private String nodePath( SimpleTreeNode node ){	
		String name = node.getText();
		SimpleTreeNode parent = node.getParent();
		
		while( parent != null )
		{
			name = parent.getText() + delim2.get() + name;
			parent = parent.getParent();
		}
		return name;
	}
	
	
	/**
	 * Looks up formulaName in the database named by the parent's source name. Only a where formula
	 * supplies conditions. Any other result, including none, clears formulaName and leaves
	 * conditions as it was.
	 */
	protected void loadConditions( Object isV7APICaller){
		JetRptDataSource dataSource = null;
		
        if(getParent() != null)
            dataSource = (JetRptDataSource) getParent() ;
        if( dataSource == null ) return;
        
        
        
		JetUDatabase udb = dataSource.getUniverse( isV7APICaller ).getDatabase( dataSource.sNSourceName );
		JetUFormula formula = udb.getFormulaByResourceName(formulaName.get());
		if( (formula != null) && (formula instanceof JetUHDSWhereFormula) )
        {            
			conditions = ((JetUHDSWhereFormula)formula).getConditions() ;			
        
        }else setFormulaName(null);
        
	}
	
	
	private void setFormulaName(String fmlname)
	{
		formulaName.set( fmlname );		
	}
	
	
	/**
	 * Computed once from roots and cached. The cache is rebuilt while it is empty and after
	 * setRoots gives a new tree.
	 */
	public Vector getGroups( Object isV7APICaller
    ) {
		// The cache is rebuilt while it is empty and after setRoots gives a new tree.
		if( groups == null ||  groups.size() == 0 ){
		groups = new Vector();
		SimpleTreeNode root = null;

		for(int i = 0; i < roots.size(); i++)
		{
			root = roots.elementAt(i);
			// Codes from classifyGroup: 0 adds nothing, 1 or 2 become one group, and 3 is handled
			// below.
			int type = classifyGroup(root) ;
			if( type  > 0 )
			{
				// A type-3 root has subtables but no field of its own. Its first attribute child,
				// if any, supplies a group-by option named after the first field beneath that
				// child.
				if( type == 3 )
				{
					Vector<?> children = root.getSubNodes();
					boolean hasAttrib = false;
					for( int j = 0; j < children.size(); j++)
					{
						if( ((JetUHDSTable)((SimpleTreeNode)children.elementAt(j)).getData()).isAttrib() )
						{
							Vector<GroupOption> group = new Vector<GroupOption>();
						
							SimpleTreeNode node = findFieldNode(((SimpleTreeNode)children.elementAt(j)));
							GroupOption groupoption  = new GroupOption( node.getText(), 0);
							groupoption.setBranchName( ((JetUHDSTable)root.getData()).getFullName() );
						
							group.addElement(groupoption);
							groups.addElement(group);
							hasAttrib = true;
							break;
						
						}
					}
				
					int beGroup = 0;
					for(int j1 = 0; j1 <children.size();j1++)
					{
						beGroup = classifyGroup((SimpleTreeNode)children.elementAt(j1));
					
						if( ((SimpleTreeNode)children.elementAt(j1)).getData() instanceof JetUHDSTable  && beGroup > 0 )
						{ 
							Vector<Object> group = new Vector<Object>();
							if( beGroup  == 2 ) // leaf table makes a group automatically
							{
								group.addElement(((JetUHDSTable)((SimpleTreeNode)children.elementAt(j1)).getData()).getFullName());
								groups.addElement(group);
							
							}else
							{
								// Reuses the first element of groups, which for the first root is
								// the attribute group just added. Collected entries merge into it
								// instead of forming a new group.
								if( hasAttrib ) group = (Vector) groups.elementAt(0);
								collectGroups(group,(SimpleTreeNode)children.elementAt(j1));
								if( !hasAttrib )
									groups.addElement(group);
							}
							
						}
					
					}
				
				}else
				{
					Vector group = new Vector();
					collectGroups(group,root);	
					groups.addElement(group);
				}
			}
		}
		}
		return groups;
	}
	
	/**
	 * Codes: 0 for a non-table, an attribute table or a childless table. 1 for a non-attribute
	 * table with a non-attribute subtable and at least one direct field. 2 for a non-attribute
	 * table with children but no non-attribute subtable, i.e. a leaf. 3 is like 1 but with no
	 * direct field.
	 */
	private int classifyGroup(SimpleTreeNode root)
	{
		int ret = 0;
		SimpleTreeNode sub;
		boolean b = false;		
		
		if( root != null && root.getData() instanceof JetUHDSTable ) 
		{
			Vector subnodes = root.getSubNodes();									
			for(int i = 0; i < subnodes.size(); i++ )
			{
				sub = (SimpleTreeNode)subnodes.elementAt(i);
				if( sub.getData() instanceof JetUHDSTable )
				{
					if( !((JetUHDSTable)sub.getData()).isAttrib() ){
						b = true;
						break;
					}
				}
			}
			
			if( !((JetUHDSTable)root.getData()).isAttrib() )
			{
					if( b ){
						ret = 1;
					}else if( subnodes.size() > 0 ){
						ret = 2;
					}
			}
					
			b = false;
			boolean hasTable = false;
			
			for(int i = 0; i < subnodes.size(); i++ )
			{
				sub = (SimpleTreeNode)subnodes.elementAt(i);
				if( sub.getData() instanceof JetUHDSField )
					b = true;
				else if(sub.getData() instanceof JetUHDSTable)
					hasTable = true;
				
			}
			
			// Code 1 becomes 3 only when no direct child is a field.
			if( (!b && ret == 1 ) )
				ret = 3;
			
			return ret;
		}
		
		return ret;
	}
	
	
	/**
	 * Prefers the last direct field child. Otherwise it searches the children in order and returns
	 * the first field found at any depth, or null.
	 */
	private SimpleTreeNode findFieldNode( SimpleTreeNode root )
	{
		SimpleTreeNode node = null;
		Vector<SimpleTreeNode> children = root.getSubNodes();
		for( int i = 0; i < children.size(); i++ )
		{
			if( children.elementAt(i).getData() instanceof JetUHDSField)
				node = children.elementAt(i);
		}
		
		if( node == null )
		{
			// The loop body is empty. The update clause searches child i, and the condition stops
			// at the first hit.
			for( int i = 0; i < children.size() && node == null ; node =findFieldNode(children.elementAt(i)), i++ );		
		}
		
		return node;
	}
	
	
	/**
	 * Appends the structure of root's subtree to group. A leaf table adds its full name. A
	 * grouping table first adds a GroupOption: its first direct field for type 1, or the first
	 * field under its first attribute child for type 3. It then adds one entry per child, nested
	 * or flattened as decided by groupModeOf over the siblings. Attribute tables classify as 0 and
	 * add nothing.
	 */
	private void collectGroups( Vector group, SimpleTreeNode root )
	{
		boolean havegroupby = false;		
		SimpleTreeNode subTable = null;
		Vector subnodes = new Vector(5);
		subnodes = root.getSubNodes();
		
		int beGroup = 0;
		
		int size = subnodes.size();
		
		SimpleTreeNode node = null;
		
		int rootGroup = classifyGroup(root);
		
		if( rootGroup == 2 ){
			group.addElement( ((JetUHDSTable)root.getData()).getFullName());
			return;			
		}
		
		if( rootGroup <= 0 )
			 return;
		
		Vector childGroup = null;
		// group is reset to this each iteration, because the type-3 branch below may redirect
		// group into a new sub-vector.
		Vector outerGroup = group;
		
		for(int i = 0; i < size; i++)
		{
			node = (SimpleTreeNode)subnodes.elementAt(i);
			if( rootGroup == 1 && node.getData() instanceof JetUHDSField && !havegroupby )
			{
				GroupOption groupoption =new GroupOption(node.getText(), 0 );
				// The field's parent is root, so the branch is root's full name.
				groupoption.setBranchName( ((JetUHDSTable)node.getParent().getData()).getFullName() );
				group.addElement(groupoption);
				havegroupby = true;
				break;
			}
			
		}

		if( rootGroup == 3 ){
			boolean hasAttrib = false;
			
			for( int j= 0; j < subnodes.size(); j++ )
			{
				if( ((JetUHDSTable)((SimpleTreeNode)subnodes.elementAt(j)).getData()).isAttrib() )
				{
					
					SimpleTreeNode anode = findFieldNode( ((SimpleTreeNode)subnodes.elementAt(j)));
					GroupOption groupoption  = new GroupOption( anode.getText(), 0);
					groupoption.setBranchName( ((JetUHDSTable)root.getData()).getFullName());
					group.addElement(groupoption);
					hasAttrib = true;
					havegroupby = true;
					break;
				}
			}
			
		}
			
		for(int i = 0; i < size; i++ )
		{
			node = (SimpleTreeNode)subnodes.elementAt(i);
			beGroup = classifyGroup(node);
			group = outerGroup;
			
			if ( beGroup  == 1)
			{
				subTable = node;
				if( classifyGroup(root) == 3 )
				{
					// Mode 2 (several grouping siblings) nests the child's groups. Mode 3 (one
					// grouping sibling) flattens them into this group. Otherwise the child writes
					// straight into group.
					if(groupModeOf(subnodes) ==2 )
					{
						childGroup = new Vector();
						collectGroups(childGroup,subTable);	
						group.addElement(childGroup);
					
					}else if(groupModeOf(subnodes) == 3 )
					{
						childGroup = new Vector();
						collectGroups(childGroup,subTable);
				
						for(int k = 0; k < childGroup.size(); k++)							
							group.addElement(childGroup.elementAt(k));
					
					}else{
						collectGroups(group,subTable);	
						
					}
					
				}else{
					childGroup = new Vector();
					collectGroups(childGroup,subTable);	
					group.addElement(childGroup);
				}
			
			}else if(beGroup  ==2 )
			{
				group.addElement(((JetUHDSTable)node.getData()).getFullName() );
			
			}else
			if(beGroup  ==3)
			{	
				Vector children = node.getSubNodes();
				Vector temp = new Vector();
				boolean isAttr = false;
				for(int j = 0; j < children.size(); j++)
				{
					if( ((SimpleTreeNode)children.elementAt(j)).getData() instanceof JetUHDSTable )
						if( ((JetUHDSTable)((SimpleTreeNode)children.elementAt(j)).getData()).isAttrib() )
							isAttr = true;
						else
							temp.add(children.elementAt(j));
				}
				
				// A type-3 child with both attribute and ordinary subtables opens its own
				// sub-group, headed by the first field found under it. Its subtables are collected
				// into that sub-group.
				if( isAttr &&  temp.size() > 0)
				{
					Vector group1 = new Vector();
					SimpleTreeNode node1 = findFieldNode(node);
					GroupOption groupoption  = new GroupOption( node1.getText(), 0);
					groupoption.setBranchName( ((JetUHDSTable)node.getData()).getFullName());
					group1.addElement(groupoption);
					group.addElement(group1);
					group = group1;
				}
				
				for(int j = 0; j < children.size(); j++ )
				{
					if (((SimpleTreeNode)children.elementAt(j)).getData() instanceof JetUHDSTable )
					{
						
						// groupModeOf looks at subnodes, the siblings of node, not its children.
						if(groupModeOf(subnodes) ==2 )
						{ 
							Vector childGroup1= new Vector();
							collectGroups(childGroup1,(SimpleTreeNode)children.elementAt(j));	
							group.addElement(childGroup1);
								
						}
						else if(groupModeOf(subnodes) == 3 )
						{	
							Vector childGroup1= new Vector();
							collectGroups(childGroup1,(SimpleTreeNode)children.elementAt(j));
							
							boolean b = false;
							for( int k = 0; k < childGroup1.size(); k++)
							{
								if( childGroup1.elementAt(k) instanceof GroupOption )
								{
									b = true;
									break;
								}
							}
							
							// A child result keeps its nesting only if it holds its own
							// GroupOption. Otherwise its plain table names are flattened in.
							if( b )								
								group.addElement(childGroup1);
							else{
								for(int k = 0; k < childGroup1.size(); k++)	
								group.addElement(childGroup1.elementAt(k));
							}
							
							
						}else{
						
							collectGroups(group,(SimpleTreeNode)children.elementAt(j));
							
						}
								
					
					}
				}
							
			}
		}
				
	}


	
	
	/**
	 * Counts grouping nodes (type 1 or 3) and all nonzero nodes. Returns 2 for more than one
	 * grouping node and 3 for exactly one. Returns 1 for no grouping node but several leaf tables,
	 * else 0. Types {1,2,2} give 3, {2,2} give 1, and {2} gives 0.
	 */
	private int groupModeOf( Vector nodes )
	{
		int ret = 0;
		int count = 0;
		int groupCount = 0;
		int beGroup = 0;
		
		for(int i = 0; i < nodes.size(); i++)
		{
			beGroup = classifyGroup((SimpleTreeNode)nodes.elementAt(i)) ;
			if( beGroup == 1 || beGroup == 3)
			{
				groupCount++;
			
				count++;	
			}else if( beGroup == 2 )
			{
				count++;
			}
		}
		
		if( groupCount > 1 )
		{
			ret = 2;
		
		}else if( groupCount > 0 )
		{
			if( count >= 1 ) ret = 3;
			
		}else if( count > 1 )
		{
			ret = 1;
			
		}
		
		return ret;
	}

	
	/**
	 * Replaces the tree, drops the cached groups and rewrites the stored entries. fieldBranches
	 * and tablePaths are not changed here.
	 */
	public void setRoots( Object isV7APICaller, Vector v )
	{
		roots = v;
		groups = null;
		fillTabsAndFlds( isV7APICaller );	
	}

	
	/**
	 * Entries are first written with characters 5 and 6 as placeholders. Two delimiters that occur
	 * in no entry are then chosen, and the placeholders are swapped for them, so loadTabsAndFlds
	 * can split the entries again.
	 */
	public void fillTabsAndFlds( Object isV7APICaller )
	{
		tables.clear();
		fields.clear();
		
		collectTablesAndFields(roots,"");
		
		Vector v1 = tables.get();
		Vector v2 = fields.get();
		Vector v = new Vector();
		for( int i = 0; i < v1.size(); i++ )
		{
			v.addElement((String)v1.elementAt(i));
		
		}
		for( int i = 0; i < v2.size(); i++ )
		{
			v.addElement((String)v2.elementAt(i));
			
		}		
		
		// Both calls see the same strings and return the same pair.
		delim1.set(""+chooseDelimiters( v )[0]);
		delim2.set(""+chooseDelimiters( v )[1]);
				
		replaceDelimiters();
		
		
		
			
	}
	
	
	private void collectTablesAndFields ( Vector roots, String parentname )
	{
		if( roots !=null )
		{
			int size = roots.size();
			for( int i = 0; i < size; i++ )
			{
				SimpleTreeNode node = (SimpleTreeNode)roots.elementAt(i);
				String name;				
				if( parentname.equals("") )
				{
					name = node.getText();
					
				}else{
					// Character 5 stands for delim2 until replaceDelimiters runs.
					name = parentname +"" + (char)5 + node.getText() ;
							
				}		
				
				if(node.getData() instanceof JetUHDSTable )
				{
					String fullname =( (JetUHDSTable)node.getData() ).getFullName();
					// Character 6 stands for delim1 until replaceDelimiters runs.
					tables.add(name+""+(char)6+fullname);
					
				}
				
				if(node.getData() instanceof JetUHDSField )
				{
					String fullname =( (JetUHDSField)node.getData() ).getFullName();
					fields.add(name+""+(char)6+fullname);
					
				}
				
				Vector v = node.getSubNodes();
				
				if( v != null && v.size() > 0)
					collectTablesAndFields( v, name );
			}
			
		}
		
	}
		
	
	/**
	 * Takes the first two characters, scanning from the end, that appear in no string. The first
	 * one taken becomes delim1: if no entry contains '`' or ':', delim1 is '`' and delim2 is ':'.
	 * If fewer than two are free, it returns ':' and '`' whatever was found.
	 */
	private static char[]  chooseDelimiters( Vector vv )
	{
		char[] delims = new char[2];		
		int num = 0;
		int size = VDELIMERS.length;
		for( int i = size - 1; i >=0; i-- )
		{
			char delimer = VDELIMERS[i];
			int idx = -1;
			// Stops at the first string that contains the character, so idx stays -1 only when no
			// string does.
			for(int j = 0; j < vv.size() && idx  == -1 ; j++ )
			{
				idx = ((String)vv.elementAt(j)).indexOf(delimer);
			}
			if(idx == -1)
			{
				delims[num] = delimer;
				if(++num >= 2 ) return delims;
			}
		}
		delims[0] = VDELIMERS[6];
		delims[1] = VDELIMERS[7];
		return delims;
	}

	private void replaceDelimiters( )
	{
		replaceChars(tables, (char)6, delim1.get().charAt(0));
		replaceChars(tables, (char)5, delim2.get().charAt(0));
		replaceChars(fields, (char)6, delim1.get().charAt(0));
		replaceChars(fields, (char)5, delim2.get().charAt(0));
		
	}
	
	
	/**
	 * Works on the vector's whole string form and sets it back, so every placeholder in every
	 * entry is replaced in one pass.
	 */
	private static void replaceChars( JetVector v, char replaced, char replacement )
	{
		String str1 = v.toString();
		String str2 = str1.replace(replaced, replacement);
		v.set(str2);
		
	}
	
	
	
	/**
	 * Returns the live map filled by loadTabsAndFlds. It stays empty until that method runs.
	 */
	public Hashtable<String,String> getFields(Object isV7APICaller) {
		return fieldBranches;
	}
	
	
	
	/**
	 * Loads roots from the stored entries when it is empty, then lists the leaf tables under the
	 * first root.
	 */
	protected  Vector<String> getBranchs ( Object isV7APICaller )
	{
		Vector<String> names = new Vector<String>();		
		if( roots.size() == 0 )
		{
			roots = loadRoots( isV7APICaller );
		}
		
		SimpleTreeNode root = roots.elementAt(0);
		collectLeafTables(names, root );
		
		return names;
	}
	
	/**
	 * A table counts as a leaf when it has no non-attribute subtable. Attribute tables are never
	 * descended into, and each full name is added once. A node without a subnode vector adds
	 * nothing.
	 */
	private void collectLeafTables(Vector<String> v, SimpleTreeNode parent )
	{
		boolean end = true;
		if( parent != null )
		{
			Vector subnodes = parent.getSubNodes();
			if(subnodes != null)
			{
			int size = subnodes.size();
			for( int i = 0; i < size; i++ )
			{
				SimpleTreeNode node = (SimpleTreeNode)subnodes.elementAt(i);
				if( node.getData() instanceof JetUHDSTable )
				{
					if( !((JetUHDSTable)node.getData()).isAttrib()  )
					{
						collectLeafTables(v, node );
						end = false;
					}
				}
			}
			if( end && !(parent.getData() instanceof JetUHDSField ))
			{
				String fulName = ((JetUHDSTable)parent.getData()).getFullName();
				if( !v.contains(fulName) )
					v.addElement(fulName);
			}
			}
		}
	}
	
	/**
	 * Fills roots from the stored tables and fields and returns the same vector.
	 */
	private Vector<SimpleTreeNode> loadRoots( Object isV7APICaller )
	{
		loadTabsAndFlds( isV7APICaller );		
		return roots;
	}
	
	
	
}
