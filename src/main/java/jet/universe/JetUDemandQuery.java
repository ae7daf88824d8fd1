package jet.universe;

import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

/**This class represents an demand query
 * 
 */
public class JetUDemandQuery extends JetUQuery {

	/**
	 * JetUDemandQuery constructor comment.
	 */
	public JetUDemandQuery() {
		super();
	}
	/**JetUDemandQuery constructor comment.
	 * @param strName java.lang.String
	 * @param strDesc java.lang.String
	 */
	public JetUDemandQuery(String strName, String strDesc) {
		super(strName, strDesc);
	}
	
	
	/**JetUDemandQuery constructor comment.
     * @param strName java.lang.String
     * @param psq the underlying query
     */
    public JetUDemandQuery(String strName, RptPsqlQuery psq) {
        super(strName, psq);
    }
    
    /**add a join into this query
     * @param pJoin
     * 
     */
    public boolean addJoin(PsqlJoin pJoin) {
        // A join needs a non-empty name because joins are looked up, renamed and removed by name;
        // a null or empty name is rejected with false instead of being stored.
        if(null == pJoin.name || pJoin.name.equals(""))
            return false;
        
        // This is the query's own join vector, not a copy, so adding to it changes the underlying
        // query directly.
        Vector existJoins = getPsqlQuery().vPsqlJoin;        
        
        // Join names must be unique within the query; a duplicate name returns false and leaves
        // the vector unchanged.
        for (Iterator iter = existJoins.iterator(); iter.hasNext();) {
            PsqlJoin join = (PsqlJoin) iter.next();
            if(pJoin.name.equals(join.name))
                return false;
        }
        
        existJoins.addElement(pJoin);
        
        return true;
    }
    
    /**get a join of the name
     * @param joinName
     * @return
     */
    public PsqlJoin getJoin(String joinName) {
        Vector joins = getPsqlQuery().vPsqlJoin;
        
        for (Iterator iter = joins.iterator(); iter.hasNext();) {
            PsqlJoin join = (PsqlJoin) iter.next();
            // The first join whose name matches is returned; null is returned if none matches.
            if(join.name.equals(joinName))
                return join;
        }
        
        
        return null;
    }
    /**get all joins of this query
     * @return
     */
    public Vector getJoins() {
        // The live vector is returned, so a caller that changes it changes the query's joins.
        Vector joins = getPsqlQuery().vPsqlJoin;
        
        return joins;
    }
    
    /**remove one join of this query
     * @param joinName
     */
    public void removeJoin(String joinName) {
        PsqlJoin join = getJoin(joinName);
        
        if(join == null)
            return;
        // The join is removed from the query first, then by name from every join path, so no path
        // keeps referring to a join that no longer exists.
        getPsqlQuery().vPsqlJoin.remove(join);
        
        Vector paths = getJoinPathes();
        
        for (Iterator iter = paths.iterator(); iter.hasNext();) {
            JetUJoinPath element = (JetUJoinPath) iter.next();
            
            element.removeJoin(joinName);
        }        
    }
    /**change name of one join of this query
     * @param oldJoinName
     * @param newJoinName
     */
    public void changeJoinName(String oldJoinName, String newJoinName) {
        PsqlJoin join = getJoin(oldJoinName);
        
        if(join == null)
            return;
        // The join object is renamed in place; paths hold join names, so each path that lists the
        // old name gets it swapped for the new one.
        join.name = newJoinName;
        
        Vector paths = getJoinPathes();
        
        for (Iterator iter = paths.iterator(); iter.hasNext();) {
            JetUJoinPath joinPath = (JetUJoinPath) iter.next();
            
            if(joinPath.hasJoin(oldJoinName)){
                joinPath.removeJoin(oldJoinName);
                joinPath.addJoin(newJoinName);
            }
        }
    }
    
    
    /**add one join path of this query
     * @param path
     */
    public boolean addJoinPath(JetUJoinPath path) {        
        // Path names must be unique among this query's join paths; a duplicate returns false and
        // the path is not added.
        Vector paths = getJoinPathes();
        
        //check duplidate name
        for (Iterator iter = paths.iterator(); iter.hasNext();) {
            JetUJoinPath element = (JetUJoinPath) iter.next();
            
            if(element .getName().equals(path.getName()))
                return false;
        }
        
        add(path);
        
        return true;
    }
    
    /**get one path of the given physical name
     * @param pathName
     * @return join path will return, else null return
     */
    public JetUJoinPath getJoinPath(String pathName) {
        Vector paths = getJoinPathes();
        JetUJoinPath ret = null;
        
        // The loop does not stop at a match, so if two paths ever share a name, the last one wins.
        for (Iterator iter = paths.iterator(); iter.hasNext();) {
            JetUJoinPath element = (JetUJoinPath) iter.next();
            
            if(element .getName().equals(pathName))
                ret = element;
        }
        
        return ret;
    }
    /**remove one join path with the path name
     * @param pathName
     */
    public void removeJoinPath(String pathName) {
        JetUJoinPath path = getJoinPath(pathName);
        
        if(path != null)
            remove(path);
    }
    
    /**get all join pathes of the demand query
     * @return
     */
    public Vector getJoinPathes() {
        // Join paths are stored as children of this query mixed with other children; this builds a
        // new vector each call, so changing it does not change the query.
        Vector children = getChildren();
        Vector ret = new Vector();
        
        for(Iterator iter = children.iterator(); iter.hasNext();) {
            JetObject element = (JetObject) iter.next();
            
            if(element instanceof JetUJoinPath)
                ret.add(element);
        }
        
        return ret;
    }
    
    /**get the used tables of the query
     * @return
     */
    public Vector getTables() {
        Vector ret = getPsqlQuery().vTables;
        
        return ret;
    }
	
	/**
	 * get the queriable objects which are referenced be this demand query
	 * the queriable objects can be table view or another queries
	 * @return a vector of queriables, every item is JetUQueriable
	 */
	public Vector<JetUQueriable> getRefQueriables()
	{
		Vector<JetUQueriable> ret = new Vector<JetUQueriable>();
		
		JetUDatabase dataBase = getDatabase();
		
		Vector tables = getPsqlQuery().vTables;
		
		int size = tables.size();
		
		for(int i=0; i<size; i++)
		{
			PsqlTable pTable = (PsqlTable)tables.get(i);
			// Only tables backed by another queriable are resolved, through their mapping name;
			// names the database cannot resolve are skipped.
			if(pTable.isQueriable())
			{
				String queryName = pTable.mappingName;
				JetUQueriable qb = dataBase.getQueriableByResourceName(queryName);
				if(qb != null)
					ret.add(qb);
			}
			
		}
		
		return ret;
	}
	
    /**copy this object
     * @return the new copied object of this object
     */
    public JetUDBTreeNode copy() {
        JetUDatabase db = getDatabase();
        String strName = getResourceName();
        int i = 1;
        String strTmp = "Copy of " + strName;
        // The copy's name is picked so that it does not clash with an existing query, e.g. "Copy
        // of Q", then "Copy (2) of Q", "Copy (3) of Q".
        while(db.IsQueryNameExist(strTmp))
            strTmp = "Copy (" + String.valueOf(++i) + ") of " + strName;
        RptPsqlQuery pq = getPsqlQuery().getCopy();
        JetUDemandQuery copyQuery = new JetUDemandQuery(strTmp, pq);
        //copy properties
        JetObject.copyProperties(copyQuery,this);
        // The resource name is set again after copying properties, so the copied properties do not
        // bring back the source name.
        copyQuery.setResourceName(strTmp);
      //clear business logic
        copyQuery.removeBL();
        
        //add copied business logic
        JBusinessLogic bl = getBL();
        copyQuery.add(bl == null ? null : (JetObject)bl.copy());
        
        //copy join pathes 
        Vector joinPaths = getJoinPathes();
        for (Iterator iter = joinPaths.iterator(); iter.hasNext();) {
            JetUJoinPath path = (JetUJoinPath) iter.next();
            
            // Each join path is copied, so later edits to one query's paths do not reach the
            // other.
            copyQuery.addJoinPath(path.getCopy());
        }
        
        return copyQuery;
    }
    /**returns the prefix string of all instances of the class 
     * @return
     */
    public String getInstancePrefix() {
        return "DemandQuery";
    }


    /**returns the parent dasebase object
     * @return
     */
    public JetUDatabase getDatabase() {
		// The parent is either the database itself or one level below it; any other nesting fails
		// on the cast.
		JetObject parent = (JetObject)getParent();
		
		if(parent instanceof JetUDatabase)
		    return (JetUDatabase)parent;		
			
		return (JetUDatabase)((JetObject)parent.getParent());
	}
    
    public String getResourceName() {
        JetContainable p = getParent();

        // A query inside a unified business view is named by that view's display name with a fixed
        // prefix, not by its own stored name.
        if (p != null && (p instanceof UnifiedBusinessView)) 
        {
            return "\u007fUBV~" + ((UnifiedBusinessView)p).getDisplayName();
        }
        
        return super.getResourceName();
    }

    /**Check if the query is distinct or not.
     * @return
     */
    public boolean isDistinct()
    {
        // A query counts as distinct if its own SQL is distinct, or if it reads only one table
        // that resolves to a single query which is itself distinct.
        if(getPsqlQuery().isDistinct())
            return true;
        else
        {
            Vector<JetUQueriable> qs = getRefQueriables(); 
            Vector tables = getTables();
            if(tables.size() == 1)
            {
                if(qs.size() ==1)
                {
                    JetUQueriable q = qs.get(0);
                    if(q instanceof JetUQuery)
                        return ((JetUQuery) q).getPsqlQuery().isDistinct();
                }
            }
            return false;
        }

    }
}
