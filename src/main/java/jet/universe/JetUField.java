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

/**
 * This class represents a field on a table in a relational database
 */

public class JetUField extends JetUResourceField implements JetUDBField
{

	/**
	 * Values for the column type property.
	 */
	public static final int DATA = 0;
	public static final int PRIMARYKEY = 1;
	public static final int FOREIGNKEY = 2;
	
    public JetNumber columnType = new JetNumber(this, "ColumnType");

    public JetString colName;

    public JetNumber sqlType;

    public JetNumber precision;

    public JetNumber scale;

    public JetNumber nullable;

    public JetNumber currency;

    public JetBoolean array;

    /**
     * Construction for deserialization
     */
    public JetUField()
    {
        // The column type is not editable by default; every constructor sets this flag.
        columnType.setEditFlag(3); //default is set to no-editable
    }

    /**
     * Constructs an instance of the class using the specified data
     * 
     * @param strName
     *            field name in business views
     * @param strDesc
     *            description string
     * @param strColName
     *            real name of the field in the database
     * @param iSQLType
     *            type of the column as defined in JDK
     * @param iPrecision
     *            precision
     * @param iScale
     *            scale
     * @param iNullable
     *            nullability of the column
     */
    public JetUField(String strName, String strDesc, String strColName, int iSQLType,
            int iPrecision, int iScale, int iNullable)
    {
        this(strName, strDesc, strColName, iSQLType, iPrecision, iScale, iNullable, false);
    }

    /**
     * Constructs an instance of the class using the specified data
     * 
     * @param strName
     *            field name in business views
     * @param strDesc
     *            description string
     * @param strColName
     *            real name of the field in the database
     * @param iSQLType
     *            type of the column as defined in JDK
     * @param iPrecision
     *            precision
     * @param iScale
     *            scale
     * @param iNullable
     *            nullability of the column
     * @param bArray
     *            array
     */
    public JetUField(String strName, String strDesc, String strColName, int iSQLType,
            int iPrecision, int iScale, int iNullable, boolean bArray)
    {
        super(strName, strDesc);
        columnType.setEditFlag(3);
        // The property objects are made in init(), which has to run before this point, otherwise
        // these fields would still be null.
        colName.set(strColName);
        sqlType.set(iSQLType);
        // These editor settings repeat the ones made in init().
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision.set(iPrecision);
        scale.set(iScale);
        nullable.set(iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        // Nullability comes from the database column and is shown as read-only.
        nullable.setEditFlag(0); //nullable shall not be editable
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        array.set(bArray);
        // Alignment and format defaults depend on the SQL type, so they are set after the type is
        // known.
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
        setFormatDefault(iSQLType);
    }

    /**
     * Constructs an instance of the class using the specified data
     * 
     * @param strName
     *            field name in business views
     * @param strDesc
     *            description string
     * @param coldesc
     *            column description
     */
    public JetUField(String strName, String strDesc, DbColDesc coldesc)
    {
        super(strName, strDesc);
        columnType.setEditFlag(3);
        colName.set(coldesc.getColName());
        sqlType.set(coldesc.getSqlType());
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision.set(coldesc.getPrecision());
        scale.set(coldesc.getScale());
        nullable.set(coldesc.getNullable());
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        nullable.setEditFlag(0); //nullable shall not be editable
        currency.setEditorType(JetProperty.COMBO_EDITOR);

        array.set(coldesc.isArray());

        setHAlignmentDefault(coldesc.getSqlType());
        setVAlignmentDefault(coldesc.getSqlType());
        setFormatDefault(coldesc.getSqlType());
    }

    /**
     * Creates the property objects and their editor settings. The constructors use these fields
     * right after the super call, so they must exist by then.
     */
    void init()
    {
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
        nullable.setEditFlag(0); //nullable shall not be editable
        currency = new JetNumber(this, "Currency");
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        array = new JetBoolean(this, "Array");
    }

    public JetUField createNew()
    {
        // Makes a new field from this field's name, description and column description; other
        // display properties are not carried over.
        return new JetUField(getResourceName(), getDesc(), getColDesc());
    }

    /**
     * Returns the column name
     * 
     * @return column name
     */
    public String getFldName()
    {
        return colName.get();
    }

    /**
     * Sets the column name
     * 
     * @param strColName
     *            column name
     */
    public void setFldName(String strColName)
    {
        colName.set(strColName);
    }

    /**
     * Get SQL type of the column
     * 
     * @return SQL type
     */
    public int getSqlType()
    {
        return sqlType.get();
    }

    /**
     * Sets SQL type of the column
     * 
     * @param iSQLType
     *            SQL type
     */
    public void setSqlType(int iSQLType)
    {
        sqlType.set(iSQLType);

        // Changing the SQL type resets the alignment defaults to match the new type; the format
        // default is left as it was.
        setHAlignmentDefault(iSQLType);
        setVAlignmentDefault(iSQLType);
    }

    /**
     * Get precision of the column
     * 
     * @return precision
     */
    public int getPrecision()
    {
        return precision.get();
    }

    /**
     * Sets precision
     * 
     * @param iPrecision
     *            precision
     */
    public void setPrecision(int iPrecision)
    {
        precision.set(iPrecision);
    }

    /**
     * Get scale
     * 
     * @return scale
     */
    public int getScale()
    {
        return scale.get();
    }

    /**
     * Sets scale
     * 
     * @param iScale
     *            scale
     */
    public void setScale(int iScale)
    {
        scale.set(iScale);
    }

    /**
     * Get nullability of the column
     * 
     * @return nullability
     */
    public int getNullable()
    {
        return nullable.get();
    }

    /**
     * Sets nullability of the column
     * 
     * @param iNullable
     *            nullability
     */
    public void setNullable(int iNullable)
    {
        nullable.set(iNullable);
    }
    
    /**
     * Get the is array information.
     * 
     * @return
     */
    public boolean getArray()
    {
        return array.get();
    }
    /**
     * Set the is array information.
     * 
     * @param bArray
     */
    public void setArray(boolean bArray)
    {
        array.set(bArray);
    }

    /**
     * Get column description include column name, column type, column precision, column scale and
     * nullability
     * 
     * @return column description
     */
    public DbColDesc getColDesc()
    {
        DbColDesc dcd = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(),
                getNullable());
        // Any positive currency value marks the column description as currency.
        if (currency.get() > 0)
            dcd.setCurrency(true);
        dcd.setArray(getArray());
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * Returns the connection of the table it belongs to
     * 
     * @return connection, or null if there is no table
     */
    public JetUConnection getConnection()
    {
        JetUTableView utable = getTable();
        if (utable != null)
            return utable.getConnection();
        return null;
    }

    public String getConnectionName()
    {
        JetUConnection uconnection = getConnection();
        if (uconnection != null)
            return uconnection.getResourceName();
        return null;
    }

    /**
     * Returns the table it belongs to
     * 
     * @return table descriptor
     */
    public JetUTableView getTable()
    {
        // The parent is taken to be a table view; a parent of any other type fails on the cast.
        return (JetUTableView) getParent();
    }

    /**
     * Returns the name of the table it belongs to
     * 
     * @return table name
     */
    public String getTableName()
    {
        JetUTableView utable = getTable();
        if (utable != null)
            return utable.getResourceName();
        return null;
    }

    /**
     * Returns the three part name of the column
     * 
     * @return three part name
     */
    public String get3PartName()
    {
        // Any part that is missing shows up as the text "null", e.g. "null.T.C" when there is no
        // connection.
        return getConnectionName() + "." + getTableName() + "." + getFldName();
    }

    /**
     * Returns the full table name
     * 
     * @return full table name
     */
    public String getFullTabName()
    {
        return getConnectionName() + "." + getTableName();
    }

    /**
     * Returns the default mapping name
     * 
     * @return String
     */
    protected String getDefaultMapingName()
    {
        // Default mapping name is the table and column joined by an underscore, e.g. table ORDERS
        // and column ID give "ORDERS_ID".
        return getTableName() + "_" + getFldName();
    }

    /**
     * Geting physical definition in a string
     * 
     * @return a string containing physical definition
     */
    public String getDefinition()
    {
        return "real name: " + getConnectionName() + "." + getTableName() + "." + getFldName();
    }

    /**
     * Returns a stringified representation of this object
     * 
     * @return string
     */
    public String toString()
    {
        String strParam = getClass().getName() + "@" + Integer.toHexString(hashCode()) + " ["
                + getConnectionName() + "|" + getTableName() + "|" + colName.get() + "|"
                + sqlType.get() + "|" + precision.get() + "|" + scale.get() + "|" + array.get()
                + "| ]";

        return strParam;
    }

    /**
     * @return
     * @see jet.controls.JetObject#getInstancePrefix()
     */
    public String getInstancePrefix()
    {
        return "UField";
    }

    /**
     * @param strName
     * @see jet.universe.JetUResourceEntity#setResourceName(java.lang.String)
     */
    public void setResourceName(String strName)
    {
        JetUDatabase db = getDatabase();

        // The editor is told about the rename before the name changes, so it can still find the
        // field by its old resource name.
        UniverseEditor editor = db.getUniverse().editor;

        if (editor != null && getParent() instanceof JetUTableView)
        {
            editor.updateFieldNames(getTableName(), getResourceName(), strName, db
                    .getResourceName());
        }

        super.setResourceName(strName);
    }

    /**
     * @param field
     * @return
     * @see jet.universe.JetUResourceEntity#isSimilar(jet.universe.JetUResourceEntity)
     */
    public boolean isSimilar(JetUResourceEntity field)
    {
        // Being similar also needs the same SQL type and column name. Passing anything that is not
        // a JetUField fails on the cast.
        return super.isSimilar(field) && sqlType.equal(((JetUField) field).sqlType)
                && colName.equal(((JetUField) field).colName);
    }

    /**
     * @param field
     * @return
     * @see jet.universe.JetUResourceEntity#isSimilarExceptName(jet.universe.JetUResourceEntity)
     */
    public boolean isSimilarExceptName(JetUResourceEntity field)
    {
        return super.isSimilarExceptName(field) && sqlType.equal(((JetUField) field).sqlType)
                && colName.equal(((JetUField) field).colName);
    }
    
    public int getColumnType(){
    	return columnType.get();
    }

    private static final HashMap nameIdx;
    private static final HashVector grpDesc;

    /**
     * construct the index <property name : index sequence>
     */
    static
    {
        // Maps each property name to a fixed position from 0 to 40, one entry per property; a
        // property missing here has no position.
        nameIdx = new HashMap(41);
        nameIdx.put("SQLType", new Integer(0));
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
        nameIdx.put("BottomLine", new Integer(16));
        nameIdx.put("padding-top", new Integer(17));
        nameIdx.put("Description", new Integer(18));
        nameIdx.put("BorderWidth", new Integer(19));
        nameIdx.put("Background", new Integer(20));
        nameIdx.put("Scale", new Integer(21));
        nameIdx.put("DisplayWidth", new Integer(22));
        nameIdx.put("VerticalAlignment", new Integer(23));
        nameIdx.put("PatternColor", new Integer(24));
        nameIdx.put("TopLine", new Integer(25));
        nameIdx.put("FontSize", new Integer(26));
        nameIdx.put("Underline", new Integer(27));
        nameIdx.put("LeftLine", new Integer(28));
        nameIdx.put("Nullable", new Integer(29));
        nameIdx.put("ColumnName", new Integer(30));
        nameIdx.put("FontFace", new Integer(31));
        nameIdx.put("Alignment", new Integer(32));
        nameIdx.put("padding-left", new Integer(33));
        nameIdx.put("WordWrap", new Integer(34));
        nameIdx.put("Italic", new Integer(35));
        nameIdx.put("StrikeOut", new Integer(36));
        nameIdx.put("BorderColor", new Integer(37));
        nameIdx.put("Currency", new Integer(38));
        nameIdx.put("Foreground", new Integer(39));
        nameIdx.put("Shadow", new Integer(40));
    }

    static
    {
        // Groups property names for the editor, in display order within each group.
        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;

        // General
        grpName = "General";
        grpItems = new Vector(11);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("ColumnName");
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpDesc.put(grpName, grpItems);

        // TextFormat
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

        // padding
        grpName = "Padding";
        grpItems = new Vector(4);
        grpItems.add("padding-top");
        grpItems.add("padding-bottom");
        grpItems.add("padding-left");
        grpItems.add("padding-right");
        grpDesc.put(grpName, grpItems);

        // Geometry
        grpName = "Geometry";
        grpItems = new Vector(2);
        grpItems.add("Width");
        grpItems.add("Height");
        grpDesc.put(grpName, grpItems);

        // Color
        grpName = "Color";
        grpItems = new Vector(2);
        grpItems.add("Background");
        grpItems.add("Foreground");
        grpDesc.put(grpName, grpItems);

        // Border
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

        // Pattern
        grpName = "Pattern";
        grpItems = new Vector(2);
        grpItems.add("PatternColor");
        grpItems.add("PatternStyle");
        grpDesc.put(grpName, grpItems);

        // Others
        grpName = "Others";
        grpItems = new Vector(1);
        // This name has no entry in the position map above.
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName, grpItems);
    }

    /**
     * @return
     */
    public HashMap getIndecialMap()
    {
        return nameIdx;
    }

    /**
     * @return
     */
    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }
}
