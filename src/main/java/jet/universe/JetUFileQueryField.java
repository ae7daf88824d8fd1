/*
 * Models one result column of a file-based query as a resource field whose column metadata (name,
 * SQL type, precision, scale, nullability, currency, array flag, column index) lives in property
 * objects that the property editor can show and change. The constructor copies this metadata from
 * a StmtSelCol, and getColDesc turns the current property values back into a DbColDesc. The
 * connection, the query name and the naming strings are all resolved through the parent, which is
 * cast to JetUFileQuery. Two static tables, a property-name index and a property-group layout, are
 * shared by every instance.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.HashMap;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.StmtSelCol;

public class JetUFileQueryField extends JetUResourceField
                               implements JetUDBField, JetUQueriableField {
  public JetUFileQueryField() {
  }

  /**
   * Fills the properties from the selected column and keeps a reference to it. It needs the
   * property objects from init to exist already, because every set call here goes through them.
   * Alignment defaults are derived from the column's SQL type.
   */
  public JetUFileQueryField(String strName, String strDesc, StmtSelCol col,
                            int iColIndex) {
    super(strName, strDesc);
    this.col = col;
    colName.set(col.getName());
    sqlType.set(col.getType());
    sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
    sqlType.setEditorType(JetProperty.COMBO_EDITOR);
    precision.set(col.getPrecision());
    scale.set(col.getScale());
    nullable.set(col.getNullable());
    nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
    nullable.setEditorType(JetProperty.COMBO_EDITOR);
    currency.setEditorType(JetProperty.COMBO_EDITOR);
    columnIndex.set(iColIndex);
    array.set(col.array);
    setHAlignmentDefault(col.getType());
    setVAlignmentDefault(col.getType());
  }

  /**
   * Creates a fresh property object for each column attribute, each registered on this field under
   * the name used as a key in nameIdx and grpDesc. The SQL type, nullable and currency properties
   * get fixed choice lists and combo editors, so they are edited as picks rather than free
   * numbers.
   */
  void init() {
    super.init();
    colName = new JetString(this, "ColumnName");
    sqlType = new JetNumber(this, "SQLType");
    sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
    sqlType.setEditorType(JetProperty.COMBO_EDITOR);
    precision = new JetNumber(this, "Precision");
    scale = new JetNumber(this, "Scale");
    nullable = new JetNumber(this, "Nullable");
    nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
    nullable.setEditorType(JetProperty.COMBO_EDITOR);
    currency = new JetNumber(this, "Currency");
    currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
    currency.setEditorType(JetProperty.COMBO_EDITOR);
    array = new JetBoolean(this, "Array");
    columnIndex = new JetNumber(this, "ColumnIndex");
  }

  public String getFldName() {
    return colName.get();
  }

  public void setFldName(String strColName) {
    colName.set(strColName);
  }

  public int getSqlType() {
    return sqlType.get();
  }

  /**
   * Setting the type also resets horizontal and vertical alignment defaults, so these follow the
   * type. Writing sqlType directly skips this.
   */
  public void setSqlType(int iSQLType) {
    sqlType.set(iSQLType);
    setHAlignmentDefault(iSQLType);
    setVAlignmentDefault(iSQLType);
  }

  public int getPrecision() {
    return precision.get();
  }

  public void setPrecision(int iPrecision) {
    precision.set(iPrecision);
  }

  public int getScale() {
    return scale.get();
  }

  public void setScale(int iScale) {
    scale.set(iScale);
  }

  public int getNullable() {
    return nullable.get();
  }

  public void setNullable(int iNullable) {
    nullable.set(iNullable);
  }

  public boolean getArray() {
    return array.get();
  }

  public void setArray(boolean bArray) {
    array.set(bArray);
  }

  public int getColIndex() {
    return columnIndex.get();
  }

  public void setColIndex(int iColIndex) {
    columnIndex.set(iColIndex);
  }

  /**
   * Builds a new column descriptor from the current property values each time it is called, so
   * later edits are reflected. Any currency value above zero turns the currency flag on: 1 gives
   * true, and 0 or a negative value leaves it unset. Case sensitivity and the encoding pattern are
   * added after the base fields are set.
   */
  public DbColDesc getColDesc() {
    DbColDesc dcd = new DbColDesc(getFldName(), getSqlType(), getPrecision(),
                                  getScale(), getNullable());
    if (currency.get()>0) {
      dcd.setCurrency(true);
    }
    dcd.setArray(getArray());
    addCaseSensitiveInfo(dcd);
    addEncodingPattern(dcd);
    return dcd;
  }

  /**
   * Returns null when there is no parent query. Callers such as getConnectionName pass that null
   * along instead of failing.
   */
  public JetUConnection getConnection()
  {
    JetUFileQuery uFileQuery = getFileQuery();
    if (uFileQuery != null )
      return uFileQuery.getConnection();
    return null;
  }

  public String getConnectionName()
  {
    JetUConnection uconnection = getConnection();
    if (uconnection != null)
      return uconnection.getResourceName();
    return null;
  }

  public JetUQueriable getQueriable()
  {
    return getFileQuery();
  }

  /**
   * Casts the parent without a check. A null parent yields null, and a parent of another type
   * throws ClassCastException.
   */
  public JetUFileQuery getFileQuery()
  {
    return (JetUFileQuery)getParent();
  }

  public String getFileQueryName()
  {
    JetUFileQuery uFileQuery= getFileQuery();
    if (uFileQuery != null)
      return uFileQuery.getResourceName();
    return null;
  }

  public String getQueriableName()
  {
    return getFileQueryName();
  }

  /**
   * Joins the query name and the column name with an underscore. For query "Q" and column "AMT"
   * this gives "Q_AMT", or "null_AMT" when there is no parent.
   */
  protected String getDefaultMapingName()
  {
    return (getFileQueryName() + "_" + getFldName());
  }

  /**
   * Missing parts print as "null" through string concatenation. Connection "C1", query "Q" and
   * column "AMT" give "real name: C1.Q.AMT".
   */
  public String getDefinition()
  {
    return "real name: "+ getConnectionName() + "." + getFileQueryName() + "." + getFldName();
  }

  /**
   * A file query field has no backing table, so both table lookups return null, and callers must
   * cope with that.
   */
  public String getTableName()
  {
    return null;
  }

  public JetUTableView getTable()
  {
    return null;
  }

  /**
   * The pieces are separated by "|". For example, connection C1, query Q, column AMT, type 3,
   * precision 10, scale 2 and no array give "Field[C1|Q|AMT|3|10|2|false| ]".
   */
  public String toString() {
    String strParam= "Field[" + getConnectionName() + "|" + getFileQueryName() + "|" + colName.get() + "|" +
                       sqlType.get() + "|" + precision.get() + "|" + scale.get() + "|" + array.get() +
                       "| "  + "]";
    return strParam;
  }

  public String getInstancePrefix()
  {
    return "FileQueryField";
  }

  /**
   * Besides the inherited checks, column name, column index and SQL type must match. The cast runs
   * only after super.isSimilar is true (short-circuit &&), so an argument of another type that
   * passes the inherited check throws ClassCastException.
   */
  public boolean isSimilar(JetUResourceEntity field)
  {
    return super.isSimilar(field) && colName.equal(((JetUFileQueryField)field).colName) &&
          columnIndex.equal(((JetUFileQueryField)field).columnIndex) &&
          sqlType.equal(((JetUFileQueryField)field).sqlType);
  }

  /**
   * Same comparison as isSimilar but built on the inherited check that ignores the resource name.
   * The column name is still compared.
   */
  public boolean isSimilarExceptName(JetUResourceEntity field)
  {
    return super.isSimilarExceptName(field) && colName.equal(((JetUFileQueryField)field).colName) &&
          columnIndex.equal(((JetUFileQueryField)field).columnIndex) &&
          sqlType.equal(((JetUFileQueryField)field).sqlType);
  }

// Fields
  public JetString colName;
  public JetNumber      sqlType;
  public JetNumber      precision;
  public JetNumber      scale;
  public JetNumber      nullable;
  public JetNumber      currency;
  public JetBoolean     array;
  public JetNumber      columnIndex;

  /**
   * The column this field was built from. It is set only by the parameterized constructor, so it
   * is null after the no-argument one.
   */
  StmtSelCol col;

  // Property groups' description
  private static final HashMap nameIdx = new HashMap(41);
  /**
   * Maps each group name to a Vector of the property names shown under that group in the editor.
   */
  private static final HashVector grpDesc;
  static
  {
    // Hashtable for property index by their name,
    // index starts from 0 and includes properties of ancestors
    nameIdx.put("SQLType", new Integer(0));
    // The index values run from 0 to 41 with no gaps, 42 entries in all. The names must match the
    // names passed when the properties are created, for example "SQLType" in init.
    nameIdx.put("padding-right", new Integer(1));
    nameIdx.put("RightLine", new Integer(2));
    nameIdx.put("HorizontalAlignment", new Integer(3));
    nameIdx.put("PatternStyle", new Integer(4));
    nameIdx.put("Format", new Integer(5));
    nameIdx.put("Precision", new Integer(6));
    nameIdx.put("Bold", new Integer(7));
    nameIdx.put("AutoFit", new Integer(8));
    nameIdx.put("Width", new Integer(9));
    nameIdx.put("GUIField", new Integer(10));
    nameIdx.put("Height", new Integer(11));
    nameIdx.put("padding-bottom", new Integer(12));
    nameIdx.put("Array", new Integer(13));
    nameIdx.put("Name", new Integer(14));
    nameIdx.put("ShadowColor", new Integer(15));
    nameIdx.put("ColumnIndex", new Integer(16));
    nameIdx.put("BottomLine", new Integer(17));
    nameIdx.put("padding-top", new Integer(18));
    nameIdx.put("Description", new Integer(19));
    nameIdx.put("BorderWidth", new Integer(20));
    nameIdx.put("Background", new Integer(21));
    nameIdx.put("Scale", new Integer(22));
    nameIdx.put("DisplayWidth", new Integer(23));
    nameIdx.put("VerticalAlignment", new Integer(24));
    nameIdx.put("PatternColor", new Integer(25));
    nameIdx.put("TopLine", new Integer(26));
    nameIdx.put("FontSize", new Integer(27));
    nameIdx.put("Underline", new Integer(28));
    nameIdx.put("LeftLine", new Integer(29));
    nameIdx.put("Nullable", new Integer(30));
    nameIdx.put("ColumnName", new Integer(31));
    nameIdx.put("FontFace", new Integer(32));
    nameIdx.put("Alignment", new Integer(33));
    nameIdx.put("padding-left", new Integer(34));
    nameIdx.put("WordWrap", new Integer(35));
    nameIdx.put("Italic", new Integer(36));
    nameIdx.put("StrikeOut", new Integer(37));
    nameIdx.put("BorderColor", new Integer(38));
    nameIdx.put("Currency", new Integer(39));
    nameIdx.put("Foreground", new Integer(40));
    nameIdx.put("Shadow", new Integer(41));

    // Static hashmap describing property groups, their names
    //  and containing properties
    grpDesc = new HashVector(7);
    String grpName = null;
    Vector grpItems = null;
    // for each group new Vector must be created
    // and added to the hashmap with its name as a key
    grpName = "General";
    grpItems = new Vector(11);
    grpItems.add("Name");
    grpItems.add("Description");
    grpItems.add("GUIField");
    grpItems.add("DisplayWidth");
    grpItems.add("ColumnName");
    grpItems.add("ColumnIndex");
    grpItems.add("SQLType");
    grpItems.add("Precision");
    grpItems.add("Scale");
    grpItems.add("Nullable");
    grpItems.add("Currency");
    grpItems.add("Array");
    grpDesc.put(grpName, grpItems);

    grpName = "TextFormat";
    grpItems = new Vector(11);
    grpItems.add("FontFace");
    grpItems.add("FontSize");
    grpItems.add("Bold");
    grpItems.add("Italic");
    grpItems.add("StrikeOut");
    grpItems.add("Underline");
    grpItems.add("Format");
    grpItems.add("AutoFit");
    grpItems.add("WordWrap");
    grpItems.add("VerticalAlignment");
    grpItems.add("HorizontalAlignment");
    grpDesc.put(grpName, grpItems);

    grpName = "Padding";
    grpItems = new Vector(4);
    grpItems.add("padding-top");
    grpItems.add("padding-bottom");
    grpItems.add("padding-left");
    grpItems.add("padding-right");
    grpDesc.put(grpName, grpItems);

    grpName = "Geometry";
    grpItems = new Vector(2);
    grpItems.add("Width");
    grpItems.add("Height");
    grpDesc.put(grpName, grpItems);

    grpName = "Color";
    grpItems = new Vector(2);
    grpItems.add("Background");
    grpItems.add("Foreground");
    grpDesc.put(grpName, grpItems);

    grpName = "Border";
    grpItems = new Vector(8);
    grpItems.add("BorderWidth");
    grpItems.add("TopLine");
    grpItems.add("BottomLine");
    grpItems.add("LeftLine");
    grpItems.add("RightLine");
    grpItems.add("Shadow");
    grpItems.add("BorderColor");
    grpItems.add("ShadowColor");

    grpDesc.put(grpName, grpItems);

    grpName = "Pattern";
    grpItems = new Vector(2);
    grpItems.add("PatternColor");
    grpItems.add("PatternStyle");
    grpDesc.put(grpName, grpItems);
    grpName = "Others";
    grpItems = new Vector(1);
    // "DataMappingFile" is listed in this group but has no entry in nameIdx.
    grpItems.add("DataMappingFile");
    grpDesc.put(grpName, grpItems);
  }



  /**
   * Returns the shared static map itself, not a copy, so any change made through it affects every
   * instance.
   */
  public HashMap getIndecialMap()
  {
    return nameIdx;
  }

  /**
   * Also returns the single shared group table that the static block filled in.
   */
  public HashVector getPropGrpsDesc()
  {
    return grpDesc;
  }
}
