/*
 * Holds the table infos, prejoins and paths of a universe in one shared children list, together
 * with the layout bounds X, Y, Width and Height. add accepts only those three kinds and counts
 * each kind in namingCount. addTableView and addQueriable turn a source into a table info with one
 * column per field, placed beyond the existing ones. removeTableView drops a table info together
 * with the prejoins and path entries that reference it. update, getTables, getPrejoins, getPaths
 * and setPaths pass state in and out as plain collections. refer and free keep a synchronized
 * reference count.
 */
package jet.universe;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;

public class JetUPrejoins extends JetUResourceContainer implements JetRootable{

	/**
	 * Reset to this same default by afterInit, which overrides any value set through setVersion
	 * before initialization.
	 */
	private int jetcVersion = 65670;
	public JetNumber x = new JetNumber(this, "X");
	public JetNumber y = new JetNumber(this, "Y");
	public JetNumber width = new JetNumber(this, "Width");
	public JetNumber height = new JetNumber(this, "Height");
	/**
	 * Per-kind counters keyed by class name; only add raises them, and no removal in this class
	 * lowers them. They therefore count additions, and getPaths and mergePrejoin use them as
	 * capacity hints.
	 */
	Hashtable namingCount = new Hashtable();
	Hashtable namingTable = new Hashtable();
	
	/**
	 * Each key is computed by creating one instance of the class when this class loads and reading
	 * its class name.
	 */
	private static final String prejoinKey = (new JetUPrejoin()).getClass().getName();
	private static final String tableKey = (new JetUTableInfo()).getClass().getName();
	private static final String pathKey = (new JetUPath()).getClass().getName();
	
	public JetUPrejoins()
	{
		super();
		
		namingCount.put(prejoinKey,new Integer(0));
		namingCount.put(tableKey,new Integer(0));
		namingCount.put(pathKey,new Integer(0));
	}		

	/**
	 * overwride the add method of veector, add the specified element.
	 * 
	 * @param Object child 
	 * 
	 * @return JetObject value
	 */
	public JetObject add(JetObject child)
	{
		// Null or any type other than prejoin, table info or path is returned without being added
		// or counted. Accepted children return whatever the superclass add returns.
		if(child != null)
		{
			// try prejoin
			if(child instanceof JetUPrejoin)
			{
				namingCount.put(prejoinKey, new Integer(((Integer)namingCount.get(prejoinKey)).intValue()+1));
				return super.add(child);
			}
			
			// try table info
			if(child instanceof JetUTableInfo)
			{
				namingCount.put(tableKey, new Integer(((Integer)namingCount.get(tableKey)).intValue()+1));
				
				return super.add(child);
			}
			
			// try path
			if(child instanceof JetUPath)
			{
				namingCount.put(pathKey, new Integer(((Integer)namingCount.get(pathKey)).intValue()+1));
				
				return super.add(child);
			}
		}
		
		return child;
	}
   
	/**
	 * remove the table info and prejoins for this table
	 * 
	 * @param JetUTableInfo tableInfo table view.
	 */
    public void removeTableView(JetUTableInfo tableviewQuery) 
	{
	    if(tableviewQuery != null)
	    {
	        // remove the table info first.
	        children.removeElement(tableviewQuery);
	        int sz = children.size();
	        
	        Vector deljoins=new Vector(); 
	        Vector paths=new Vector(); 
	        Vector pjs=new Vector();
	        
	        // Walks backward so that removing the current element shifts only entries already
	        // visited, keeping the indices still to visit valid.
	        for(int i = sz; --i>=0;) 
	        {
	            Object o=children.elementAt(i); 
	            if(o instanceof JetUPrejoin) 
	            { 
	                JetUPrejoin prejoin=(JetUPrejoin)o; 
	                // An end matches when its table name equals the info's name and its flag XOR
	                // the info being a query is true. Example: a non-query info ORDERS matches an
	                // end ORDERS whose flag is true (true XOR false). A query info named ORDERS
	                // needs the flag to be false.
	                if((prejoin.tableFrom.get().equals(tableviewQuery.tableName.get()) 
	                        && prejoin.isTableFrom.get()^(tableviewQuery.tableType.get()==JetUTableInfo.TABLETYPE_QUERY))
	                   || (prejoin.tableTo.get().equals(tableviewQuery.tableName.get())
	                        && prejoin.isTableTo.get()^(tableviewQuery.tableType.get()==JetUTableInfo.TABLETYPE_QUERY))
	                   ) 
	                {
	                    children.removeElement(o);
	                    deljoins.addElement(o);
	                }
	                else
	                    pjs.addElement(o); //store reserved prejoins
	            }
	            else if(o instanceof JetUPath) { 
	                paths.addElement(o); 
	            } 
	        }
	        
	        sz=paths.size(); 
	        // For each removed prejoin, each path drops the first child with the same table pair,
	        // found by match. A path left with no children is removed from this container. Path
	        // children are cast to JetUPrejoin.
	        if(deljoins.size()>0 && sz>0) { 
	            for(int d=0;d<deljoins.size();d++) { 
	                JetUPrejoin join=(JetUPrejoin)deljoins.elementAt(d); 
	                for(int j=sz;--j>=0;) { 
	                    JetUPath path=(JetUPath)paths.elementAt(j); 
	                    Vector c=path.getChildren(); 
	                    for(int k=0;k<c.size();k++) 
	                    { 
	                        JetUPrejoin prejoin=(JetUPrejoin)c.elementAt(k);
	                        if(prejoin.match(join)) { 
	                            path.remove(prejoin); 
	                            if(path.getChildren().size()<=0) 
	                                children.removeElement(path); 
	                            break; 
	                        }//if 
	                    }//for 
	                }//for 
	            }
	        }
	    }
	}
       
    /**
     * insert an universe quaryable to the universe uc 
     * 
     * @param queriable the universe quaryable to be inserted.
     */
    public void addQueriable(JetUQueriable queriable)
    {
		JetUTableInfo tinfo = new JetUTableInfo();
		
		tinfo.tableName.set(queriable.getResourceName());
		tinfo.tableType.set(JetUTableInfo.TABLETYPE_QUERY);
		
		
		int sz = children.size();
		JetUTableInfo target = tinfo;
		target.x.set(10);
		target.y.set(10);
	    // New infos are placed past the largest existing x and y, each taken separately. Example:
	    // infos at (10,10) and (34,50) put the new one at (58,74); with no infos it lands at
	    // (24,24). The 10,10 set above is always overwritten.
	    int x=0; 
        int y=0; 
        JetUTableInfo temp;
        for(int i=sz; --i>=0;) { 
            Object o=children.elementAt(i); 
            if(o instanceof JetUTableInfo) { 
                temp=(JetUTableInfo)o; 
                x=Math.max(temp.x.get(),x); 
                y=Math.max(temp.y.get(),y); 
            } 
        } 
        tinfo.x.set(x+24);
        tinfo.y.set(y+24);
		tinfo.width.set(100);
		tinfo.height.set(100);
		
		// Creates one column per queriable field, named by the field's resource name.
		Vector cols = queriable.getFields();
		for(int j = 0;j < cols.size();j++){
			JetUQueriableField field = (JetUQueriableField)cols.elementAt(j);
			JetUColumnInfo column = new JetUColumnInfo();
			column.columnName.set(field.getResourceName());
			tinfo.add(column);
		}

		add(tinfo);
    }
       
     /**
      * 
      * @param tableview
      */
	public void addTableView(JetUTableView tableview) 
	{
		JetUTableInfo tinfo = new JetUTableInfo();
		
		tinfo.tableName.set(tableview.name.get());
		// Uses type 0, whereas addQueriable uses TABLETYPE_QUERY; removeTableView relies on this
		// type through the prejoins' isTableFrom and isTableTo flags.
		tinfo.tableType.set(0);
		
		
		int sz = children.size();
		JetUTableInfo target = tinfo;
		target.x.set(10);
		target.y.set(10);
        int x=0; 
        int y=0; 
        JetUTableInfo temp;
        for(int i=sz; --i>=0;) { 
            Object o=children.elementAt(i); 
            if(o instanceof JetUTableInfo) { 
                temp=(JetUTableInfo)o; 
                x=Math.max(temp.x.get(),x); 
                y=Math.max(temp.y.get(),y); 
            } 
        } 
        tinfo.x.set(x+24);
        tinfo.y.set(y+24);
		tinfo.width.set(100);
		tinfo.height.set(100);
		
		Vector cols = tableview.getFields();
		for(int j = 0;j < cols.size();j++){
			JetUField field = (JetUField)cols.elementAt(j);
			JetUColumnInfo column = new JetUColumnInfo();
			column.columnName.set(field.getResourceName());
			tinfo.add(column);
		}

		add(tinfo);
    }
       
	/**
	 * refer raises and free lowers this count under the object lock; nothing in this class acts
	 * when it reaches zero.
	 */
	int refcount=0;
	public synchronized int getRefCount() {
		return refcount;
	}
	/**
	 * free jetcontainer. called by engine
	 */
	public synchronized void free() {
		refcount--;
	}
	/**
	 * set name count of jetobject map
	 */
	public void setNamingCount(Hashtable namingCount){
	}
	public Hashtable getNamingCount(){
		return namingCount;
	}
	public void setCached(boolean f){
	}
	public synchronized void refer() {
		refcount++;
	}
	public boolean isCached() {
		return false;
	}
	/**
	 * Removes every child but leaves namingCount unchanged.
	 */
	public void clearMem()
	{
	    children.removeAllElements();
	    
	}
	public void setNamingTable(Hashtable namingTable) {
		// A null argument is ignored and the current table is kept.
		if(namingTable!=null) {
			this.namingTable=namingTable;
		}
	}
	public Hashtable getNamingTable() {
		return namingTable;
	}

/**
 * update tables info.
 * 
 * @param Hashtable tables info including view size and fields in every table.
 * @param Vector prejoins prejoins to be updated.
 * 
 * @return whether the object had been changed.
 */
    public boolean update(Hashtable tables, Vector<JetUPrejoin> prejoins)
    {
        //determine whether the object is to be changed.
        boolean modified=((tables==null&&prejoins==null)?false:true); 
        // Returns false only when both arguments are null. Otherwise it reports a change even if
        // nothing differs, for example with an empty prejoin vector.
        if(!modified)
            return false; 
        
        Object o;
        JetUTableInfo tinfo; 
        int sz=children.size(); 
        
        //delete former prejoins and insert new prejoins
        if(prejoins!=null)
        { 
            //delete former prejoins
            for(int i=sz;--i>=0;) { 
                // Removes every existing prejoin, walking backward for safe removal; paths and
                // table infos stay. The new prejoins then go through add, so prejoin counts grow.
                o=children.elementAt(i); 
                if(o instanceof JetUPrejoin) 
                    children.removeElement(o); 
            } 
            
            //insert new prejoins
            sz=prejoins.size(); 
            for(int p=0;p<sz;p++) { 
                JetUPrejoin prejoin=prejoins.elementAt(p); 
                add(prejoin);
            }
        }

        //update table infos 
        if(tables!=null)
        {
	        sz=children.size(); 
	        for(int i=0;i<sz;i++) { 
	            o=children.elementAt(i); 
	            Vector table; 
	            Rectangle bounds;
	            if(o instanceof JetUTableInfo) { 
	                tinfo=(JetUTableInfo)o; 
	                // Entries are looked up by the table info object itself, as getTables produces
	                // them. Only element 0 is read, as a Rectangle; the column names that follow
	                // are ignored.
	                table=(Vector)tables.get(tinfo); 
	                if(table!=null && !table.isEmpty()) {
	                    bounds=(Rectangle)table.elementAt(0); 
	                    if(bounds!=null) { 
	                        tinfo.x.set(bounds.x); 
	                        tinfo.y.set(bounds.y); 
	                        tinfo.width.set(bounds.width); 
	                        tinfo.height.set(bounds.height); 
	                    } 
	                }
	            } 
	        }
        } 

        return modified; 
    }
	
    /**
     * get table infos for the current universe 
     * 
     * @return Hashtable 
     */
    public Hashtable getTables()
    {
    	Hashtable tables = new Hashtable();
    	
        JetUTableInfo tinfo;
        Vector table;
        int sz=children.size(); 
        Object o;
        for(int i = 0;i<sz;i++)
        {
            o=children.elementAt(i);
	        if(o instanceof JetUTableInfo)
	        {
	        	tinfo=(JetUTableInfo)o;
	        	table = new Vector();
	        	//insert table view size
	        	table.addElement(new Rectangle(tinfo.x.get(), tinfo.y.get(), tinfo.width.get(), tinfo.height.get()));
	            //insert field info
	            JetUColumnInfo column; 
	            Vector c=tinfo.getChildren(); 
	            for(int j=0;j<c.size();j++) 
	            { 
	                column=(JetUColumnInfo)c.elementAt(j); 
	                table.addElement(column.columnName.get()); 
	            }
	           // Each value is a Vector holding the info's bounds Rectangle first, followed by its
	           // column names in child order.
	           tables.put(tinfo,table);
	        }
        }
        
        return tables;
    }
	

    /**
     * get prejoins from the current universe.
     * 
     * @return Vector of prejoins.
     */
    public Vector<JetUPrejoin> getPrejoins()
    {
        Vector<JetUPrejoin> prejoins=new Vector<JetUPrejoin>(); 
        int sz=children.size();
        
        Object o;
        for(int i = 0;i<sz;i++)
        {
            o=children.elementAt(i);
	        if(o instanceof JetUPrejoin)
	        {
	        	prejoins.add((JetUPrejoin)o);
	        }
        }
        
        return prejoins; 
    }
       
    /**
     * the paths in the universe
     * 
     * @return Vector of JetUPath
     */
    public Vector getPaths()
    {
    	// The path counter is used only as an initial capacity, so the vector can start larger
    	// than the number of paths found.
    	Vector paths = new Vector(((Integer)namingCount.get(pathKey)).intValue());
        Object o;
        int sz=children.size(); 
        for(int i = 0;i<sz;i++)
        {
        	o=children.elementAt(i);
	        if(o instanceof JetUPath)
	        {
	        	paths.addElement(o);
	        }
        }
        
        return paths; 
    }
    
	/**
	 * set jet paths. 
	 * 
	 * @param Vector paths jetpaths to be set.
	 */
    public void setPaths(Vector paths)
    {
        int sz=children.size(); 
        // Old paths are removed and their parent link is cleared. The new ones go through add,
        // which sets the count higher again.
        for(int i=sz;--i>=0;) { 
            Object o=children.elementAt(i); 
            if(o instanceof JetUPath) 
            { 
                children.removeElement(o); 
                ((JetUPath)o).setParent(null); 
            }
        } 
        
        //insert new paths
        sz=paths.size(); 
        for(int p=0;p<sz;p++) { 
            JetUPath path=(JetUPath)paths.elementAt(p); 
            add(path);
        }
    }
   
    public String toString()
    {
       StringBuffer ret = new StringBuffer();
       for(int i = 0;i<children.size();i++)
       {
       	  // Every child is followed by " | ", including the last one.
       	  ret.append(children.elementAt(i).toString()).append(" | ");
       }
       return ret.toString();
    }
    
	/** override jetcontainer*/
	public String getInstancePrefix() {
		return "UPrejoins";
	}
    
	public void setVersion(int ver)
	{
		jetcVersion = ver;
	}
    
	public int getVersion()
	{
		return jetcVersion;
	}

    public void afterInit() {
    	super.afterInit();
        jetcVersion = 65670;//65670 = 0x10086
    }


	public void mergePrejoin(JetUPrejoin[] prejoins) {
		// Incoming prejoins are checked against the existing prejoins only, snapshotted before any
		// are added. So two incoming A–B prejoins are both added when the container had none.
		// Because match is used, a prejoin with the same table pair but different columns counts
		// as already present.
		Vector joins = new Vector(((Integer)namingCount.get(prejoinKey)).intValue());
		int sz=children.size(); 
        for(int i=0;i<sz;i++) { 
            Object o=children.elementAt(i); 
            if(o instanceof JetUPrejoin) 
            	joins.add(o);
        } 
        int len = prejoins.length;
        for(int i = 0;i < len;i++){
        	JetUPrejoin prejoin = prejoins[i];
        	if(!containPrejoin(joins,prejoin))
        	{
        		add(prejoin);
        	}
        }
    }

	private boolean containPrejoin(Vector prejoins,JetUPrejoin prejoin)
	{
		int sz=prejoins.size(); 
        for(int i=0;i<sz;i++) { 
            Object o=prejoins.elementAt(i); 
            if(o instanceof JetUPrejoin)
            {
        		JetUPrejoin join = (JetUPrejoin)o;
        		if(join.match(prejoin))
        			return true;
            } 
        } 
        return false;
	}

	/**
	 * Fixed property-name to index table for this container: six entries, returned by
	 * getIndecialMap.
	 */
	private final static HashMap nameIdx;
	static {
		nameIdx = new HashMap(6);
		nameIdx.put("Y", new Integer(0));
		nameIdx.put("X", new Integer(1));
		nameIdx.put("Description", new Integer(2));
		nameIdx.put("Name", new Integer(3));
		nameIdx.put("Height", new Integer(4));
		nameIdx.put("Width", new Integer(5));
	}
	public HashMap getIndecialMap(){
		return nameIdx;
	}

}
