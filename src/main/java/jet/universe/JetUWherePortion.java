/*
 * Models a WHERE-clause resource held under a database, stored either as free SQL text or as
 * structured condition groups. setGroups rebuilds JetSCGroup children and regenerates the text
 * through PsqlQuery. setWherePortion clears the children and marks the portion unstructured, so
 * the Structured flag decides whether getGroups reads anything. Validation pulls mapping names out
 * of the text and asks a query whether each field is usable. Static tables map property names to
 * indexes and lay out one "General" property group.
 */
package jet.universe;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.JetSCGroup;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;

public class JetUWherePortion extends JetUResourceContainer {
  private static JRLogger logger = JRLogger.getLogger(JetUWherePortion.class.getName());
  public JetBoolean structured = new JetBoolean(this, "Structured");
  public JetString wherePortion = new JetString(this, "WherePortion");
  public JetString queryName = new JetString(this, "QueryName");
  public JetString sourceName = new JetString(this, "DataSourceName");

  public JetUWherePortion() {
    addPG();
    structured.setEditFlag(0);
  }

  /**
   *
   * @param strName String
   * @param strDescription String
   * @param strWherePortion String
   */
  public JetUWherePortion(String strName, String strDescription, String strWherePortion) {
    super(strName, strDescription);
    addPG();
    wherePortion.set(strWherePortion);
    structured.setEditFlag(0);
  }

  private void addPG() {
    String GName = "General";
  }

  /**
   * Creates a structured where portion from the given groups.
   *
   * @param strName String
   * @param strDescription String
   * @param vecGroups Vector
   */
  public JetUWherePortion(String strName, String strDescription, Vector vecGroups) {
    super(strName, strDescription);
    addPG();
    setGroups(vecGroups);
    structured.setEditFlag(0);
  }

  /**
   * clone
   *
   * @return JetUWherePortion
   */
  public JetUWherePortion cloneEntity() {
    JetUWherePortion ret;
    // A structured portion is cloned by copying each inner group vector with Vector.clone, which
    // is shallow: the outer and group vectors are new, but their elements are shared with the
    // source. The properties of this object are then copied onto the clone.
    if (this.isStructured()) {
      Vector sourceGroupsVec = getGroups();
      Vector destGroupsVec = null;
      if (sourceGroupsVec != null) {
        int iSize = sourceGroupsVec.size();
        destGroupsVec = new Vector(iSize);
        for (int i = 0; i < iSize; i++) {
          Vector sourceGrp = (Vector) sourceGroupsVec.elementAt(i);
          Vector destChildGrp = (Vector) sourceGrp.clone();
          destGroupsVec.addElement(destChildGrp);
        }
      }
      // This constructor runs setGroups, so the clone gets new JetSCGroup children and its text is
      // regenerated from destGroupsVec.
      ret = new JetUWherePortion(getResourceName(), getDesc(), destGroupsVec);
    }
    else {
      ret = new JetUWherePortion(getResourceName(), getDesc(), getWherePortion());
    }

    JetObject.copyProperties(ret, this);
    return ret;
  }

  /**
   * setGroups
   *
   * @param vecGroups Vector
   */
  public void setGroups(Vector vecGroups) {
    // Clearing the children first keeps groups from an earlier call from piling up alongside the
    // new ones.
    removeall();
    structured.set(true);
    if (vecGroups != null) {
      int iSize = vecGroups.size();
      JetSCGroup jetSCGroup = null;
      for (int i = 0; i < iSize; i++) {
        jetSCGroup = new JetSCGroup( (Vector) vecGroups.elementAt(i));
        add(jetSCGroup, -1);
      }
    }
    // The text is generated from the same vector that built the children, so both forms stay in
    // step. A null vector is handed on to PsqlQuery as is.
    wherePortion.set(getWherePortionString(vecGroups));
  }

  /**
   * getGroups
   *
   * @return Vector
   */
  public Vector getGroups() {
    // Returns null when the portion is unstructured, or when no JetSCGroup child yields a non-null
    // group. Otherwise it collects those groups in child order and skips every other kind of
    // child.
    if (structured.get()) {
      Vector vecGroups = null;
      Vector vecChildren = this.getChildren();
      int iSize = vecChildren.size();
      for (int i = 0; i < iSize; i++) {
        JetObject child = (JetObject) vecChildren.elementAt(i);
        if (child instanceof JetSCGroup) {
          Vector grp = ( (JetSCGroup) child).getGroup();
          if (grp != null) {
            if (vecGroups == null) {
              vecGroups = new Vector();
            }
            vecGroups.addElement(grp);
          }
        }
      }
      return vecGroups;
    }
    else {
      return null;
    }
  }

  /**
   *
   * @param strWherePortion String
   */
  public void setWherePortion(String strWherePortion) {
    // Switching to raw text drops any group children, so getGroups returns null from then on.
    removeall();
    structured.set(false);
    wherePortion.set(strWherePortion);
  }

  /**
   *
   * @return String
   */
  public String getWherePortion() {
    return wherePortion.get();
  }

    public String getQueryName() {
        return queryName.get();
    }

    public void setQueryName(String strQueryName) {
        this.queryName.set(strQueryName);
    }

    public String getSourceName() {
        return sourceName.get();
    }
    /**
     *
     * @param source String
     */
    public void setSourceName(String source) {
        sourceName.set(source);
    }

    public boolean isStructured() {
        return structured.get();
    }

    /**
     * create the wherePortion
     *
     * @param vecGroups Vector
     * @return String
     */
    protected String getWherePortionString(Vector vecGroups) {
        return PsqlQuery.getStringOfWPGroups(vecGroups);
    }


    @Override
    public JetUDatabase getDatabase() {
        // The cast assumes the parent is a JetUDatabase; any other parent type throws
        // ClassCastException.
        return (JetUDatabase)this.getParent();

    }

    public boolean isValidToQuery(JetUQuery query) {
        JetUDatabase udb = getDatabase();
        // Valid means no invalid field was found. A null query yields an empty vector and
        // therefore true.
        Vector vecFields = checkIfWhereportionValidToQuery(udb,query,this.getWherePortion());
        return vecFields.isEmpty();
    }

    /**
     * Check if the where portion is valid to query.
     * If not, this method will return the wrong fields else it will return an empty Vector.
     *
     * @return Vector
     */
    public static Vector checkIfWhereportionValidToQuery(JetUDatabase udb,JetUQuery query,String strWherePortion) {
        Vector vecInvalidField = new Vector();
        if (query != null) {
            // Each mapping name in the raw SQL is checked against the query in turn. For example,
            // text naming two fields, one of which the query cannot resolve, returns a vector
            // holding just that one name.
            Vector vecField = DbTools.getMappingNamesInRawSql(strWherePortion);
            int fieldNumber = vecField.size();
            String strField = null;
            boolean bIsValid = true;
            
            for (int i = 0; i < fieldNumber; i ++) {
                strField = (String)vecField.elementAt(i);
                // The three lookup exceptions are caught and the field is recorded as invalid, so
                // one bad field never stops the remaining fields from being checked.
                try {
                    bIsValid = query.isFieldValidToQuery(udb.getUniverse(), strField, udb.getResourceName());
                    if (!bIsValid) {
                        vecInvalidField.addElement(strField);
                    }
                }
                catch (FormulaHasGrammarError ex) {
                    // invalid formatted expression
                    vecInvalidField.addElement(strField);
                }
                catch (CannotFindFrmlRefFld ex1) {
                    // referenced field of a formula not found
                    vecInvalidField.addElement(strField);
                }
                catch (CannotFindEntity ex1) {
                    // maybe cannot find the field
                    vecInvalidField.addElement(strField);
                }
            }
        }
        return vecInvalidField;
    }

    public Vector getMappingFields() {
        // if where portion is null, return empty vector
        String strWP = getWherePortion();
        // A null where portion gives an empty vector rather than being passed to the SQL parser.
        return strWP == null ? new Vector() : DbTools.getMappingNamesInRawSql(strWP);
    }


    /**
     *
     * @param container JetUResourceContainer
     * @return boolean
     */
    @Override
    public boolean isSimilar(JetUResourceContainer container) {
        // Comparing exact class names makes a subclass instance count as different, and it
        // guarantees the casts below succeed.
        if (this.getClass().getName().equals(container.getClass().getName())) {
            if (this.name.equal( ( (JetUWherePortion) container).name) &&
                this.wherePortion.equal( ( (JetUWherePortion) container).wherePortion)) {
                // Beyond equal name and text, similarity requires this portion's text to be valid
                // for the query named by the other container's queryName. That query is looked up
                // in this portion's own database.
                return(isValidToQuery(getDatabase().GetQueryByResourceName( ((JetUWherePortion) container).queryName.get())));
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     *
     * @param container JetUResourceContainer
     * @return boolean
     */
    @Override
    public boolean isEqual(JetUResourceContainer container) {
        if (this.getClass().getName().equals(container.getClass().getName())) {
            // Unlike isSimilar, equality compares the query and source names directly as strings
            // and runs no query validation.
            if (this.name.equal( ( (JetUWherePortion) container).name) &&
                this.wherePortion.equal( ( (JetUWherePortion) container).wherePortion) &&
                this.queryName.equal( ( (JetUWherePortion) container).queryName) &&
                this.sourceName.equal( ( (JetUWherePortion) container).sourceName)
                ) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

  @Override
  public String getInstancePrefix() {
    return "WherePortion";
  }

  @Override
  public String toString() {
    // Built from hashCode, so two instances with identical content usually print differently.
    return "JetUWherePortion" + this.hashCode();
  }

  /**
   * Maps each property name to an index from 0 to 5. The group layout below lists the same six
   * names in a different order, with Name first although Description has index 0.
   */
  private static final HashMap nameIdx = new HashMap(6);
  private static final HashVector grpDesc;
  // property name to index, and the property group layout
  static {
      nameIdx.put("Description",new Integer(0));
      nameIdx.put("Structured", new Integer(1));
      nameIdx.put("Name", new Integer(2));
      nameIdx.put("DataSourceName", new Integer(3));
      nameIdx.put("QueryName", new Integer(4));
      nameIdx.put("WherePortion",new Integer(5));

      // One group, "General", holding all six properties in display order.
      grpDesc = new HashVector(1);
      String grpName = null;
      Vector grpItems = null;

      grpName = "General";
      grpItems = new Vector(6);
      grpItems.add("Name");
      grpItems.add("Description");
      grpItems.add("Structured");
      grpItems.add("DataSourceName");
      grpItems.add("QueryName");
      grpItems.add("WherePortion");
      grpDesc.put(grpName, grpItems);
  }

  @Override
  public HashMap getIndecialMap() {
      // Returns the shared static map, so every instance sees the same object and any change to it
      // affects all of them.
      return nameIdx;
  }

  @Override
  public HashVector getPropGrpsDesc() {
     return grpDesc;
  }

}
