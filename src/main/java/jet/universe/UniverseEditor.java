/*
 * Keeps the prejoin model (table layout, joins and named join paths) of each database in a
 * universe, loads it from per-database files and writes it back. The constructor fills the shared
 * `joins` table keyed by database name, and every editing, query and save method looks its entry
 * up there, so a database with no entry is mostly a no-op or a null result. `finish` takes the
 * edited tables, joins and bounds back into an entry and marks the universe modified. The private
 * graph helpers turn a list of prejoins into a table adjacency map, split it into connected blocks
 * with `getBlocks` and `searchBlock`, then walk a block depth-first to find connecting paths
 * (`searchPath`) or cycles (`searchLoops`).
 */
package jet.universe;

import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetObject;
import jet.export.xml.LoadXSDException;
import jet.export.xml.ObjectToXML;
import jet.export.xml.XMLToObject;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;

import prejoin.Join;
import prejoin.JoinsSet;
import prejoin.Loop;
import prejoin.Path;
import prejoin.PathFinder;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class UniverseEditor {

  JetUUniverse	unv;
  /**
   * Maps a database resource name to its JetUPrejoins; entries are created on load, on demand by
   * the add and merge methods, or replaced by `rollbackUPrejoins`.
   */
  Hashtable joins = new Hashtable();

  /**
   * Loads one prejoin file per database: the catalog name plus the database name plus ".pre", or
   * ".pre.xml" when the universe file ends in ".cat.xml". Databases whose file does not exist get
   * no entry. An XSD load failure is rethrown as ReadFailureException.
   */
  public UniverseEditor(JetUUniverse unv) throws ReadFailureException {
    this.unv = unv;
    JetCReader reader = new JetCReader();
    String unvFullName = unv.getFullFileName();
    boolean isXML = unvFullName.endsWith(".cat.xml");
    java.util.Vector names = unv.getAllDatabaseNames();
    for( int i = 0; i < names.size(); i++ ) {
      String name = (String)names.elementAt(i);
	  String fname = JetUUniverse.getCatNameFromFileName(unvFullName) + name + (isXML ? ".pre.xml" : ".pre");
	  if(!new File(fname).exists()) continue;
	  JetUPrejoins pjoins;
	  if(!isXML) pjoins = (JetUPrejoins)reader.read(fname);
	  else {
		try {
		  pjoins = (JetUPrejoins)XMLToObject.toObject(fname);
		}
		catch(LoadXSDException e) {
		  throw new ReadFailureException(e);
		}
	  }
	  // Each loaded tree passes through afterNewTree before it is stored and used.
	  JetObject.afterNewTree(pjoins);
	  joins.put(name,  pjoins);
    }
  }
	/**
	 * Appends a JetUTableInfo with one JetUColumnInfo per field for every table or view of the
	 * connection, laying the boxes out in rows; nothing is added when conn is null.
	 */
	void addAllTables(String name, JetUConnection conn, JetUPrejoins pjoins) {
		unv.getDatabase(name).getConnections();

	if (conn != null) {
		java.util.Vector tables = conn.getTableViews();
		int sz = tables.size();
		int hgap = 10;
		int vgap = 10;
		int width = 100;
		int height = 100;
		int interval = 20;
		int maxWidth = 600;
		int x = hgap;
		int y = vgap;

		for (int i = 0; i < sz; i++) {
			JetUTableView table = (JetUTableView) tables.elementAt(i);
			JetUTableInfo tinfo = new JetUTableInfo();
			tinfo.tableName.set(table.getResourceName());

			Vector cols = table.getFields();
			for (int j = 0; j < cols.size(); j++) {
				JetUField field = (JetUField) cols.elementAt(j);
				JetUColumnInfo column = new JetUColumnInfo();
				column.columnName.set(field.getResourceName());
				tinfo.add(column);
			}
			// Wraps to a new row when a 100-wide box would pass x=600: boxes land at x=10, 130,
			// 250, 370, 490, then x reaches 610, so the sixth box goes to x=10, y=10+100+20=130.
			// Each row holds five boxes.
			if (x + width > maxWidth) {
				x = hgap;
				y = y + height + interval;
			}
			tinfo.x.set(x);
			tinfo.y.set(y);
			tinfo.width.set(width);
			tinfo.height.set(height);
			x += width + interval ;
			pjoins.add(tinfo);
		}
	}
	}
  /**
   * Writes the prejoins of one database in the same format as the universe file; nothing is
   * written when that database has no entry.
   */
  public void saveToFile(String sourceName) throws WriteFailureException {
    String unvFile = unv.getFullFileName();
    if( unvFile.endsWith(".cat.xml") ) {
		// The XML target name is the universe file name with ".cat.xml" cut off, followed by
		// sourceName when one is given.
		String preFile = unvFile.substring(0, unvFile.length()-".cat.xml".length());
		if (sourceName != null  &&  sourceName.length() > 0)
			preFile += sourceName;
	try {
	  JetUPrejoins join = (JetUPrejoins)joins.get(sourceName);
	  if(join!=null)
		new ObjectToXML(join, preFile);
	}
	catch(JetRptReportIOException e) {
	  throw new WriteFailureException(e);
	}
    }
    else {
      JetCWriter writer = new JetCWriter();
	  // The binary target uses the same catalog-name-plus-database-plus-".pre" name that the
	  // constructor reads.
	  String file = JetUUniverse.getCatNameFromFileName(unv.getFullFileName()) + sourceName + ".pre";
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if (p != null)
		writer.write(p, file, "JetUPrejoins");
    }
  }

  /**
   * Applies the editor state back to a database's prejoins. The universe is marked modified if the
   * bounds moved, the table or join data changed, or modPath is set, but only data changes are
   * returned. Without an entry for sourceName it returns false and leaves the modified flag alone.
   */
  public boolean finish(String sourceName, Hashtable tables,
			Vector pjs, Rectangle bounds, boolean modPath) {
    JetUPrejoins pjoins = (JetUPrejoins)joins.remove(sourceName);
    if (pjoins != null) {
      boolean bChanged = pjoins.x.get()!=bounds.x || pjoins.y.get()!=bounds.y
	  		 || pjoins.width.get()!=bounds.width || pjoins.height.get()!=bounds.height;
      if (bChanged) {
	pjoins.x.set(bounds.x);
	pjoins.y.set(bounds.y);
	pjoins.width.set(bounds.width);
	pjoins.height.set(bounds.height);
      }
      boolean dChanged = pjoins.update(tables, pjs);
      unv.setModified(bChanged || dChanged || modPath);
      joins.put(sourceName, pjoins);
      return(dChanged);
    }
    return(false);
  }

  /**
   * @return Hashtable key: PsqlTable  value: List<JetUPrejoin>
   */
  public Hashtable<PsqlTable, List<JetUPrejoin>> getDataSourceFilters(JetUQueriable uQueriable, boolean includeRoot, Vector<PsqlTable> usedTables) {
      Hashtable<PsqlTable, List<JetUPrejoin>> ret = new Hashtable<PsqlTable, List<JetUPrejoin>>();

	  Vector<JetUPrejoin> uPrejoins = getUPrejoins(uQueriable.getDatabase().getResourceName());
      if (uPrejoins == null) {
          return ret;
      }

      //**Get tables
      Vector<PsqlTable> psqlTables = new Vector<PsqlTable>();
      // Only a JetUQuery contributes real tables: usedTables when non-empty, otherwise every table
      // of its query; any other queriable has tables only through includeRoot.
      if (uQueriable instanceof JetUQuery) {
          if (usedTables != null && usedTables.size() > 0) {
              psqlTables.addAll(usedTables);
          } else {
              psqlTables.addAll(((JetUQuery)uQueriable).getPsqlQuery().getPsqlTables());
          }
      }
      if (includeRoot) {
        //add the root table of JetU
        PsqlTable root = new PsqlTable();
        root.mappingName = uQueriable.getResourceName();
        root.setQueriable(true);
        psqlTables.add(root);
      }

      //**Compute the filters
      int size = psqlTables.size();
      PsqlTable psqlTable;
      for (int i = 0; i < size; i++) {
          psqlTable = psqlTables.get(i);

          JetUPrejoin pJoin;
          int size3 = uPrejoins.size();
          for (int j = 0; j < size3; j++) {
            pJoin = uPrejoins.get(j);
            // Since ^ binds tighter than &&, this needs a case-insensitive name match on the from
            // side, the table's queriable flag to differ from the join's isTableFrom flag, and the
            // to side not flagged as a table.
            if (pJoin.tableFrom.get().equalsIgnoreCase(psqlTable.mappingName) && psqlTable.isQueriable() ^ pJoin.isTableFrom.get() && !pJoin.isTableTo.get()) {
                String anotherTable = pJoin.tableTo.get();
                if (isDataSourceFilter(uQueriable.getDatabase(), anotherTable) && !includeInJetUQuery(uQueriable, anotherTable) ) {
                    if (!ret.containsKey(psqlTable)) {
                        ret.put(psqlTable, new ArrayList<JetUPrejoin>());
                    }
                    ret.get(psqlTable).add(pJoin);
                }
            }
            // The mirror test for the to side; a prejoin that matches on both sides is added to
            // the list twice.
            if (pJoin.tableTo.get().equalsIgnoreCase(psqlTable.mappingName) && psqlTable.isQueriable() ^ pJoin.isTableTo.get() && !pJoin.isTableFrom.get()) {
                String anotherTable = pJoin.tableFrom.get();
                if (isDataSourceFilter(uQueriable.getDatabase(), anotherTable) && !includeInJetUQuery(uQueriable, anotherTable)) {
                    if (!ret.containsKey(psqlTable)) {
                        ret.put(psqlTable, new ArrayList<JetUPrejoin>());
                    }
                    ret.get(psqlTable).add(pJoin);
                }
            }
          }
      }
      return ret;
  }

    /**
     * Tells whether anotherTable already belongs to the query. A query compares itself against it;
     * a plain queriable defers to anotherTable when that is a query; otherwise the two resource
     * names are compared ignoring case.
     */
    private boolean includeInJetUQuery(JetUQueriable uQueriable, String anotherTable) {
        JetUDatabase uDatabase = uQueriable.getDatabase();
        JetUQueriable another = uDatabase.getQueriableByResourceName(anotherTable);

        if (uQueriable instanceof JetUQuery )
            return ((JetUQuery)uQueriable).crossCompare(anotherTable);

        if (another !=null && another instanceof JetUQuery)
            return ((JetUQuery)another).crossCompare(uQueriable.getResourceName());

        return uQueriable.getResourceName().equalsIgnoreCase(anotherTable);
    }

    /**
     * True only when anotherTable resolves to a queriable of this database that is flagged as a
     * data source filter.
     */
    private boolean isDataSourceFilter(JetUDatabase jetUDatabase, String anotherTable) {
        JetUQueriable queriable = jetUDatabase.getQueriableByResourceName(anotherTable);
        if (queriable != null && queriable.isDataSourceFilter())
            return true;
        return false;
    }

    /**
     * Creates an entry with default bounds (100,100,640,480) when the database has none, so adding
     * a table view never fails for a missing entry.
     */
    public void addTableView(JetUTableView tableview, String sourceName) {
	JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
	if (pjoins == null) {
	    pjoins = new JetUPrejoins();
	    pjoins.x.set(100);
	    pjoins.y.set(100);
	    pjoins.width.set(640);
	    pjoins.height.set(480);
	    joins.put(sourceName, pjoins);
	}
	((JetUPrejoins)joins.get(sourceName)).addTableView(tableview);
    }

	  /**
	   * Same create-on-demand rule as addTableView, then hands the queriable to the prejoins.
	   */
	  public void addQueriable(JetUQueriable queriable, String sourceName) {
		JetUPrejoins pjoins = (JetUPrejoins) joins.get(sourceName);
		if (pjoins == null) {
			pjoins = new JetUPrejoins();
			pjoins.x.set(100);
			pjoins.y.set(100);
			pjoins.width.set(640);
			pjoins.height.set(480);
			joins.put(sourceName, pjoins);
			pjoins = (JetUPrejoins) joins.get(sourceName);
			if (pjoins == null)
				return;
		}
		pjoins.addQueriable(queriable);
	  }

    public void removeTableView(JetUTableInfo tableview, String sourceName) {
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if (p != null) {
	    p.removeTableView(tableview);
      }
    }
  
    public void addPrejoin(JetUPrejoin join, String sourceName) {
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if (p != null) {
	    p.add(join);
      }
    }

    public void removePrejoin(JetUPrejoin join, String sourceName) {
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if (p != null) {
	    p.remove(join);
      }
    }

    /**
     * Lets PathFinder find join paths through the given tables; one path with no joins is reported
     * as an empty array.
     */
    public JetUPath[] getPaths(Vector<JetUPrejoin> uPrejoin, String[] tables) {
        return convertPath((new PathFinder()).getPaths(uPrejoin, tables));
    }

	public Vector<JetUPrejoin> getUPrejoins(String sourceName) {
		JetUPrejoins p = (JetUPrejoins) joins.get(sourceName);
		if (p != null)
			return p.getPrejoins();
		return null;
	}

	/**
	 * Gives a deep copy for later `rollbackUPrejoins`, or null when the database has no entry.
	 */
	public JetUPrejoins cloneUPrejoins(String sourceName) {
        JetUPrejoins ret = (JetUPrejoins) joins.get(sourceName);
        if (ret == null) {
            return null;
        }

        return (JetUPrejoins) ret.deepDupWithName();
    }

	/**
	 * Restores a snapshot from `cloneUPrejoins`; a null snapshot removes the entry again, matching
	 * the state before the first edit.
	 */
	public void rollbackUPrejoins(String sourceName, JetUPrejoins uPrejoins) {
		if (uPrejoins == null) {
			joins.remove(sourceName);
		} else {
			JetUPrejoins prejoins = (JetUPrejoins) joins.put(sourceName, uPrejoins);
		}
	}

    public java.util.Hashtable getTables(String sourceName) {
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if(p!=null) return p.getTables();
      return(null);
    }

    public Vector getPaths(String sourceName) {
      JetUPrejoins p = (JetUPrejoins)joins.get(sourceName);
      if(p!=null) return p.getPaths();
      return(null);
    }

	/**
	 * Returns the first path whose name matches exactly, or null.
	 */
	public JetUPath getPath(String sourceName, String pathName) {
		Vector paths = getPaths(sourceName);
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				JetUPath path = (JetUPath)paths.elementAt(i);
				if (path.pathName.get().equals(pathName))
					return path;
			}
		}
		return null;
	}

    /**
     * Finds a path through the given tables using the supplied SQL joins, seeded with an existing
     * path converted to the PathFinder model.
     */
    public JetUPath getPath(Vector joins, Vector tables, JetUPath path) {
      joins = convertSqlJoin(joins);
	String[] table = new String[tables.size()];
	PathFinder finder = new PathFinder();
	Path np = convertUPath(path);
	tables.copyInto(table);
	JetUPath up = convertPath(finder.getPaths(np, table, joins));
	return(up);
    }

    public void setPaths(java.util.Vector paths, String sourceName) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if(pjoins!=null)
		pjoins.setPaths(paths);
    }
  
    /**
     * Before storing, rewrites each join's columns to the field resource names when the table and
     * field can be found by name; this rewrite changes the caller's path even if it is then
     * rejected as a duplicate or the database has no entry.
     */
    public void addPath(String sourceName, JetUPath path) {
		Vector<JetUPrejoin> prejoins = (Vector<JetUPrejoin>) path.getChildren();
		JetUDatabase db = getUniverse().getDatabase(sourceName);
		for (int i = 0; i < prejoins.size(); i++) {
			String tableFrom = prejoins.get(i).tableFrom.get();
			JetUTableView tv = db.GetTableOrViewByResourceName(tableFrom);
			if (tv != null) {
				JetUField field = tv.getFieldByFieldName(prejoins.get(i).columnFrom.get());
				if (field != null) {
					String FieldMappingName = field.getResourceName();
					prejoins.get(i).columnFrom.set(FieldMappingName);
				}
			}

			String tableTo = prejoins.get(i).tableTo.get();
			JetUTableView tvto = db.GetTableOrViewByResourceName(tableTo);
			if (tvto != null) {
				JetUField fieldto = tvto.getFieldByFieldName(prejoins.get(i).columnTo.get());
				if (fieldto != null) {
					String FtoMappingName = fieldto.getResourceName();
					prejoins.get(i).columnTo.set(FtoMappingName);
				}
			}
		}
		JetUPrejoins pjoins = (JetUPrejoins) joins.get(sourceName);

		if (pjoins != null) {
			Vector paths = pjoins.getPaths();
			int size = paths.size();
			for (int i = 0; i < size; i++) {
				JetUPath p = (JetUPath) paths.get(i);
				// A path equal to one already stored is not added a second time.
				if (p.equal(path))
					return ;
			}
			pjoins.add(path);
		}
	}
  
    public void addPath(String sourceName, JetUPath path, int idx) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if(pjoins!=null)
		pjoins.add(path, idx);
    }
    
    public void removePath(String sourceName, JetUPath path) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if(pjoins!=null)
		pjoins.remove(path);
    }
  
    public void removeAllPaths(String sourceName) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if (pjoins != null) {
		Vector paths = pjoins.getPaths();
		if(paths != null) {
			for (int i=0; i<paths.size(); i++) {
				JetUPath path = (JetUPath)paths.elementAt(i);
				pjoins.remove(path);
			}
		}
      }
    }

    /**
     * For a database with no entry, reports the default bounds (100,100,640,480) without storing a
     * new entry.
     */
    public Rectangle getPrejoinsBounds(String sourceName) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if (pjoins == null) {
	pjoins = new JetUPrejoins();
	pjoins.x.set(100);
	pjoins.y.set(100);
	pjoins.width.set(640);
	pjoins.height.set(480);
      }
      return(new Rectangle(pjoins.x.get(), pjoins.y.get(), pjoins.width.get(), pjoins.height.get()));
    }

  /**
   * Returns the stored paths whose joins touch every requested table, or null when the database
   * has no entry. A path whose joins are A-B and B-C touches {A,B,C}, so it is kept for [A,C] and
   * dropped for [A,D]. A path with no joins is kept for any table list, because the check is
   * skipped.
   */
  public Vector getPaths(java.util.Vector tables, String sourceName) {
      JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
      if (pjoins != null) {
		Vector allPaths = pjoins.getPaths();
		Vector tabPaths = new Vector();
		if (allPaths.size() > 0) {
			for(int i=0; i<allPaths.size(); i++){
				Vector children = ((JetUPath)allPaths.elementAt(i)).getChildren();
				Vector tabs = new Vector();
				for (int j=0; j<children.size(); j++){
					if(children.elementAt(j) instanceof JetUPrejoin){
						JetUPrejoin join = (JetUPrejoin)children.elementAt(j);
						String tabf = join.tableFrom.get();
						String tabt = join.tableTo.get();
						if (!tabs.contains(tabf))
							tabs.addElement(tabf);
						if (!tabs.contains(tabt))
							tabs.addElement(tabt);
					}
				}
				boolean c = true;
				if (tabs.size() > 0) {
					for (int j=0; j<tables.size(); j++) {
						if (!tabs.contains(tables.elementAt(j))) {
							c = false;
							break;
						}
					}
				}
				if (c)
					tabPaths.addElement(allPaths.elementAt(i));
			}
		}
		return tabPaths;
      }
      return null;
  }

    /**
     * Converts SQL joins to PathFinder joins by table and column names; a null vector yields an
     * empty result.
     */
    Vector convertSqlJoin(Vector joins) {
	Vector ret = new Vector();
	for(int i=0; joins!=null && i<joins.size(); i++) {
	    PsqlJoin join = (PsqlJoin)joins.elementAt(i);
	    ret.add(new Join(join.getTableFrom().getName(), join.getColumnFrom().getName(),
			     join.getOperator(),
			     join.getTableTo().getName(), join.getColumnTo().getName(),
			     join.getOuterJoin()));
	}
	return(ret);
    }

    JetUPath[] convertPath(Path[] path) {
	JetUPath[] up = new JetUPath[path.length];
	for(int i=0; i<up.length; i++)
	    up[i] = convertPath(path[i]);
	// PathFinder returning a single empty path means no path was found, so it is reported as no
	// paths at all.
	if(up.length==1 && up[0].getChildren().size()==0)
	    up = new JetUPath[0];
	return(up);
    }

    /**
     * A null path converts to an empty JetUPath.
     */
    JetUPath convertPath(Path path) {
	JetUPath up = new JetUPath();
	if(path!=null) {
	    Join[] joins = path.getJoins();
	    for(int i=0; i<joins.length; i++) {
		JetUPrejoin join = new JetUPrejoin();
		join.tableFrom.set(joins[i].getFromTable());
		join.tableTo.set(joins[i].getToTable());
		join.columnFrom.set(joins[i].getFromColumn());
		join.columnTo.set(joins[i].getToColumn());
		join.operator.set(joins[i].getOperator());
		join.outerJoin.set(joins[i].getOuterJoinType());
		up.add(join);
	    }
	}
	return(up);
    }

	/**
	 * Builds the PathFinder form of a path: one Join per prejoin plus the distinct table names in
	 * first-seen order; null input gives an unnamed path with no joins.
	 */
	Path convertUPath(JetUPath up){
		Path path = new Path();
		if(up != null){
			path.setName(up.pathName.get());
			java.util.Vector prejoins = up.getChildren();
			java.util.Vector temp = new java.util.Vector();
			java.util.Vector tables = new java.util.Vector();
			if(prejoins!=null){
				for(int i=0; i<prejoins.size(); i++){
						JetUPrejoin join = (JetUPrejoin)prejoins.elementAt(i);
							temp.addElement( new Join(join.tableFrom.get(), join.columnFrom.get(),
							join.operator.get(), join.tableTo.get(), join.columnTo.get(),
							join.outerJoin.get()) );
						if(!tables.contains(join.tableFrom.get())) tables.addElement(join.tableFrom.get());
							if(!tables.contains(join.tableTo.get())) tables.addElement(join.tableTo.get());
				}
				path.setJoins(temp);
				path.setTables(tables);
			}
		}
		return path;
	}


    // Builds a table adjacency map (table -> set of connected tables) and groups the joins by table pair.
    private Hashtable colJoins(Vector<JetUPrejoin> uPrejoin, Vector joinSets) {
      Hashtable hashJoins = new Hashtable();
      HashSet cnntabs;
      JoinsSet js = null;
      for (int i=0; i<uPrejoin.size(); i++) {
	JetUPrejoin join = uPrejoin.elementAt(i);
	String fromTab = join.tableFrom.get();
	String toTab = join.tableTo.get();

	cnntabs = (HashSet)hashJoins.get(fromTab);
	if (cnntabs == null) {
	  cnntabs = new HashSet();
	  hashJoins.put(fromTab,cnntabs);
	}

	cnntabs.add(toTab);

	cnntabs = (HashSet)hashJoins.get(toTab);
	if (cnntabs == null) {
	  cnntabs = new HashSet();
	  hashJoins.put(toTab,cnntabs);
	}
	cnntabs.add(fromTab);

	boolean b = true;
	for (int j=0; j<joinSets.size(); j++) {
	  js = (JoinsSet)joinSets.elementAt(j);
	  if (js.equals(fromTab, toTab)) {
	    b = false;
	    break;
	  }
	}
	if (b) {
	  js = new JoinsSet(fromTab, toTab);
	  joinSets.addElement(js);
	}
	js.add(join);
      }
      return hashJoins;
    }

    /**
     * Keeps only the joins of fullPath needed to connect the given tables. Each table is assigned
     * to its connected block, and within a block a depth-first path runs from the first table to
     * each other one; all joins between consecutive tables on those paths are kept without
     * duplicates. With blocks A-B-C and tables [A,C], the path A,B,C keeps the A-B and B-C joins.
     * It returns null when no two requested tables share a block.
     */
    public JetUPath filterUPath(JetUPath fullPath, Vector tables) {
		Path path = convertUPath(fullPath);
		Vector joins = path.getAllJoins();
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(joins, joinSets);
		// getBlocks removes keys from the map it is given, so it works on a copy to keep hashJoins
		// whole for later lookups.
		Hashtable bks = (Hashtable)hashJoins.clone();
		Vector blocks = getBlocks(bks, true); // all blocks
		Hashtable addHash = new Hashtable();
		for (int i=0; i<tables.size(); i++) {
			String tab = (String)tables.elementAt(i);
			boolean b = false;
			Hashtable tmp = null;
			for (int j=0; j<blocks.size(); j++) {
			tmp = (Hashtable)blocks.elementAt(j);
			if (tmp.containsKey(tab)) {
				b = true;
				break;
			}
			}
			// Tables that appear in no block are left out of the grouping.
			if (b) {
			Vector tabs = (Vector)addHash.get(tmp);
			if (tabs == null) {
				tabs = new Vector();
				addHash.put(tmp, tabs);
			}
			tabs.addElement(tab);
			}
		}
		Vector res = new Vector();
		Enumeration e = addHash.keys();
		while( e.hasMoreElements() ) {
			Hashtable tmp = (Hashtable)e.nextElement();
			Vector v = (Vector)addHash.get(tmp);
			if (v.size() > 1) {
			// The first table of the block is the start of every search, and the others are its
			// targets.
			String fir = (String)v.remove(0);
			for (int i=0; i<v.size(); i++) {
				Stack stack = new Stack();
				stack.push(fir);
				String to = (String)v.elementAt(i);
				Vector jointabs = new Vector();
				searchPath(to, stack, tmp, jointabs);
				if (jointabs.size() > 0)
			res.addElement(jointabs);
			}
		}
		}
		Path fpath = new Path();
		if (res.size() > 0) {
			Vector fin = new Vector();
			for (int i=0; i<res.size(); i++){
				Vector v = (Vector)res.elementAt(i);
				int sz = v.size() -1;
				for (int j=0; j<sz; j++) {
					String tab1 = (String)v.elementAt(j);
					String tab2 = (String)v.elementAt(j+1);
					for (int k=0; k<joinSets.size(); k++) {
						JoinsSet js = (JoinsSet) joinSets.elementAt(k);
						if (js.equals(tab1, tab2)) {
							Vector c = js.getJoins();
							for (int l=0; l<c.size(); l++) {
							Join jn = (Join)c.elementAt(l);
							if (!fin.contains(jn)) {
								fin.addElement(jn);
							}
							}
						}
					}
				}
			}
			fpath.setJoins(fin);
			return convertPath(fpath);
		}
		return null;
    }
    /**
     * Depth-first search from the table on top of the stack toward `to`. On reaching it, it copies
     * the whole stack plus `to` into jointabs, and the loop condition stops every level once
     * jointabs is non-empty. Tables already on the stack are not visited again, which keeps the
     * walk free of cycles.
     */
    private void searchPath(String to, Stack sk, Hashtable hash, Vector jointabs) {
	String key = (String)sk.peek();
	HashSet hs = (HashSet)hash.get(key);
	Iterator it = hs.iterator();
	while(it.hasNext() && jointabs.size() == 0) {
	  String val = (String)it.next();
	  if (!val.equals(to)) {
	    int idx = sk.indexOf(val);
	    if(idx == -1) {
	      sk.push(val);
	      searchPath(to, sk, hash, jointabs);
	      // Runs after a recursive visit; the caller must get back a stack of the same height.
	      sk.pop();
	    } else if (idx == sk.size()-2) {
	      continue;
	    }
	  } else {
	    for(int i=0; i<sk.size(); i++)
	      jointabs.addElement(sk.elementAt(i));
	    jointabs.add(to);
	    break;
	  }
	}
  }

    /**
     * Splits the adjacency map into connected blocks, each a sub-map of table to neighbours,
     * removing every key it visits from cpyKeys. With addsingle false, blocks of one or two tables
     * are dropped, as loop searches need at least three.
     */
    private Vector getBlocks(Hashtable cpyKeys, boolean addsingle) {
      Vector blocks = new Vector();
      while(cpyKeys.size()>0) {
	Enumeration e = cpyKeys.keys();
	String key = null;
	if (e.hasMoreElements())
	  key = (String) e.nextElement();

	if (key != null) {
	  // Every table in the map has at least one neighbour, since it was added through a join, so
	  // this stack is never empty when searchBlock pops from it.
	  Stack tabs = new Stack();
	  Hashtable b = new Hashtable();

	  HashSet hs = (HashSet)cpyKeys.remove(key);
	  b.put(key, hs);
		Iterator it = hs.iterator();
	  while (it.hasNext()) {
	    tabs.push(it.next());
	}
	searchBlock(cpyKeys, tabs, b);
	if (addsingle)
	  blocks.addElement(b);
	else {
	  if (b.size() > 2)
	    blocks.addElement(b);
	}
      }
    }
    return blocks;
  }

  /**
   * Grows block b one table at a time: removing a table from cpyKeys marks it visited, and only
   * unvisited neighbours not already waiting on the stack are pushed. It recurses until the stack
   * is empty.
   */
  private void searchBlock(Hashtable cpyKeys, Stack tabs, Hashtable b) {
    String tab = (String)tabs.pop();
    HashSet hs = (HashSet)cpyKeys.remove(tab);
    if (hs != null) {
		b.put(tab, hs);
		Iterator it = hs.iterator();
      while (it.hasNext()) {
	String s = (String)it.next();
	if(cpyKeys.containsKey(s)) {
	  if(tabs.search(s) == -1)
	    tabs.push(s);
	}
      }
    }
    if( !tabs.empty() )
      searchBlock(cpyKeys, tabs, b);
  }

  public JetUUniverse getUniverse() {
    return(unv);
  }

  /**
   * Renames a table in the table boxes, the loose prejoins and the prejoins inside paths of one
   * database; nothing happens when the database has no entry.
   */
  public void updateTableNames(String oldName, String newName, String dbName) {
    JetUPrejoins prejoins = (JetUPrejoins)joins.get(dbName);
    if (prejoins == null)
	return;
    Vector children = prejoins.getChildren();
	for (int i=0; i<children.size(); i++) {
	  Object o = children.elementAt(i);
	  if(o instanceof JetUTableInfo) {
	    JetUTableInfo tinfo = (JetUTableInfo)o;
	    if(tinfo.tableName.get().equals(oldName))
	      tinfo.tableName.set(newName);
	  } else if(o instanceof JetUPrejoin) {
	    updateTableName((JetUPrejoin)o, oldName, newName);
	  } else if(o instanceof JetUPath) {
	    Vector c = ((JetUPath)o).getChildren();
	    for(int j=0; j<c.size(); j++)
	      updateTableName((JetUPrejoin)c.elementAt(j), oldName, newName);
	  }
	}
      }

  /**
   * Renames whichever end of the join matches first, comparing exactly.
   */
  void updateTableName(JetUPrejoin prejoin, String oldName, String newName) {
    if(prejoin.tableFrom.get().equals(oldName))
      prejoin.tableFrom.set(newName);
    else if(prejoin.tableTo.get().equals(oldName))
      prejoin.tableTo.set(newName);
  }

  /**
   * Renames a column of one table in its table box and in the loose and path prejoins; inside a
   * table box only the first matching column changes.
   */
  public void updateFieldNames(String tableName, String oldName, String newName, String dbName) {
    JetUPrejoins prejoins = (JetUPrejoins)joins.get(dbName);
    if (prejoins == null)
	return;
    Vector children = prejoins.getChildren();
	for (int i=0; i<children.size(); i++) {
	  Object o = children.elementAt(i);
	  if(o instanceof JetUTableInfo) {
	    if(((JetUTableInfo)o).tableName.get().equals(tableName)) {
	      Vector fields = ((JetUTableInfo)o).getChildren();
	      for(int j=0; j<fields.size(); j++) {
		JetUColumnInfo colInfo = (JetUColumnInfo)fields.elementAt(j);
		if(colInfo.columnName.get().equals(oldName)) {
		  colInfo.columnName.set(newName);
		  break;
		}
	      }
	    }
	  } else if(o instanceof JetUPrejoin) {
	    updateFieldName((JetUPrejoin)o, tableName, oldName, newName);
	  } else if(o instanceof JetUPath) {
	    Vector c = ((JetUPath)o).getChildren();
	    for(int j=0; j<c.size(); j++)
	      updateFieldName((JetUPrejoin)c.elementAt(j), tableName, oldName, newName);
	  }
	}
      }

  /**
   * A prejoin column is renamed only where both the table and the old column name match on that
   * side.
   */
  public void updateFieldName(JetUPrejoin prejoin, String tableName, String oldName, String newName) {
    if(prejoin.tableFrom.get().equals(tableName) && prejoin.columnFrom.get().equals(oldName))
      prejoin.columnFrom.set(newName);
    else if(prejoin.tableTo.get().equals(tableName) && prejoin.columnTo.get().equals(oldName))
      prejoin.columnTo.set(newName);
  }

    /**
     * Ensures an entry exists, adds every table of the connection, rewrites each join's columns to
     * field resource names where the table and field are found, and then merges the joins into the
     * stored prejoins.
     */
    public void mergePrejoin(String sourceName, JetUConnection conn, JetUPrejoin[] prejoins) {
	JetUPrejoins pjoins = (JetUPrejoins)joins.get(sourceName);
	if (pjoins == null) {
	    pjoins = new JetUPrejoins();
	    pjoins.x.set(100);
	    pjoins.y.set(100);
	    pjoins.width.set(640);
	    pjoins.height.set(480);
	    joins.put(sourceName, pjoins);
	    pjoins = (JetUPrejoins)joins.get(sourceName);
	}
	addAllTables(sourceName, conn, pjoins);
		JetUDatabase db = getUniverse().getDatabase(sourceName);
		for (int i = 0; i < prejoins.length; i++) {
			String tableFrom = prejoins[i].tableFrom.get();
			JetUTableView tv = db.GetTableOrViewByResourceName(tableFrom);
			if (tv != null) {
				JetUField field = tv.getFieldByFieldName(prejoins[i].columnFrom.get());
				if (field != null) {
					String columnFrom = field.getResourceName();
					prejoins[i].columnFrom.set(columnFrom);
				}
			}

			String tableTo = prejoins[i].tableTo.get();
			JetUTableView tvto = db.GetTableOrViewByResourceName(tableTo);
			if (tvto != null) {
				JetUField fieldto = tvto.getFieldByFieldName(prejoins[i].columnTo.get());
				if (fieldto != null) {
					String columnto = fieldto.getResourceName();
					prejoins[i].columnTo.set(columnto);
				}
			}
		}
	pjoins.mergePrejoin(prejoins);
    }

	/**
	 * Flattens the joins of all paths into one array in path order, keeping duplicates.
	 */
	public static JetUPrejoin[] getPrejoins(JetUPath[] paths) {
		List<JetUPrejoin> ret = new ArrayList<JetUPrejoin>();
		for (int i = 0; i < paths.length; i++) {
			ret.addAll(paths[i].children);
		}

		return ret.toArray(new JetUPrejoin[ret.size()]);
	}

	/**
	 * Collects every distinct loop in all blocks of three or more tables, starting each search
	 * from an arbitrary table of the block.
	 */
	public Vector getPrejoinLoops(Vector<JetUPrejoin> uPrejoin) {
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(uPrejoin, joinSets);
		Hashtable bks = (Hashtable)hashJoins.clone();
		Vector blocks = getBlocks(bks, false);
		Vector loops = new Vector();
		for (int i=0; i<blocks.size(); i++) {
			Hashtable bk = (Hashtable)blocks.elementAt(i);
			Vector keys = new Vector();
			Enumeration e = bk.keys();
			while(e.hasMoreElements()) {
				keys.addElement(e.nextElement());
			}
			Stack stack = new Stack();
			stack.push(keys.elementAt(0));
			searchLoops(bk, loops, stack, joinSets);
		}
		return loops;
	}

	/**
	 * Prints each loop index and its joins to standard output as table.column, operator,
	 * table.column.
	 */
	private void viewLoops(Vector loops) {
		if (loops.size() > 0) {
			for (int l=0; l<loops.size(); l++) {
				Loop loop = (Loop)loops.elementAt(l);
				System.out.println("loop====" + l);
				Vector jos = loop.getJoins();
				for (int j=0; j<jos.size(); j++) {
					JoinsSet js = (JoinsSet) jos.elementAt(j);
					Vector jss = js.getJoins();
					for (int k = 0; k < jss.size(); k++) {
						Join theJoin = (Join) jss.elementAt(k);
						System.out.println(
							theJoin.getFromTable() +
							"." +
							theJoin.getFromColumn() +
							theJoin.getOperator() +
							theJoin.getToTable() +
							"." +
							theJoin.getToColumn());
					}
				}
			}
		}
	}

	/**
	 * Reports whether any loop exists, returning after the first block that yields one.
	 */
	public boolean getLoops(Vector uPrejoin) {
		Vector joinSets = new Vector();
		Hashtable hashJoins = colJoins(uPrejoin, joinSets);
		Hashtable bks = (Hashtable)hashJoins.clone();
		Vector blocks = getBlocks(bks, false);
		Vector loops = new Vector();

		for (int i=0; i<blocks.size(); i++) {
			Hashtable bk = (Hashtable)blocks.elementAt(i);
			Vector keys = new Vector();
			Enumeration e = bk.keys();
			while(e.hasMoreElements()) {
				keys.addElement(e.nextElement());
			}
			Stack stack = new Stack();
			stack.push(keys.elementAt(0));
			searchLoops(bk, loops, stack, joinSets);
			if (loops.size() > 0)
				return true;
		}
		return false;
	}

  /**
   * Depth-first cycle search. A neighbour not yet on the stack is followed only if it has more
   * than one neighbour, since a dead end cannot lie on a loop. A neighbour already on the stack,
   * other than the table just left, closes a cycle from its position to the top. The stack is
   * popped on exit so the caller sees it unchanged.
   */
  private void searchLoops(Hashtable bk, Vector loops, Stack stack, Vector joinSets) {
    String key = (String)stack.peek();
    HashSet hs = (HashSet)bk.get(key);
    Iterator it = null;
    if (!stack.isEmpty()) {
      it = hs.iterator();
      while(it.hasNext()) {
	String val = (String)it.next();
	int idx = stack.indexOf(val);
	if(idx == -1){
				if (((HashSet)bk.get(val)).size() > 1) {
		stack.push(val);
		searchLoops(bk, loops, stack, joinSets);
	  }
	} else if (idx == stack.size()-2) {
	  continue;
	} else {
	  // For the triangle A-B, B-C, C-A the stack is [A,B,C]; C's neighbour A sits at index 0, not
	  // index 1, so the cycle is [A,B,C] with join sets A-B, B-C and C-A, the last pair wrapping
	  // round to the first.
	  Vector v = new Vector();
	  for (int i=idx; i<stack.size(); i++)
	    v.addElement(stack.elementAt(i));
	  Vector joins = new Vector();
	  int sz = v.size();
	  for (int i=0; i<sz; i++) {
	    String tab1 = (String)v.elementAt(i);
	    String tab2;
	    if (i < sz - 1)
	      tab2 = (String)v.elementAt(i+1);
	    else
	      tab2 = (String)v.elementAt(0);
	    for (int j=0; j<joinSets.size(); j++) {
	      JoinsSet js = (JoinsSet)joinSets.elementAt(j);
	      if (js.equals(tab1, tab2)) {
		joins.addElement(js);
		break;
	      }
	    }
	  }

	  Loop loop = new Loop(v, joins);
	  // The same cycle is found again from other tables, so it is added only when no equal Loop is
	  // already listed.
	  boolean b = true;
	  for (int i=0; i<loops.size(); i++) {
	    Loop eloop = (Loop)loops.elementAt(i);
	    if (eloop.equals(loop)) {
	      b = false;
	      break;
	    }
	  }
	  if (b)
	    loops.addElement(loop);
	}

      }
      stack.pop();
    }
  }
}
