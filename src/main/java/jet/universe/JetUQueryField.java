/*
 * Abstract query-field model that stores a result column's metadata as editable properties bound
 * to this entity. The properties are filled either from explicit values or from a PsqlSelColumn.
 * When a column is given, it is kept, and its mapping name follows the field's resource name
 * through setResourceName. getColDesc turns the stored properties into a DbColDesc. Query lookups
 * cast the parent to JetUQuery, and subclasses supply getDefaultMapingName. A single static
 * property-group table is shared by every instance.
 */
package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.util.HashVector;

import toolkit.db.PsqlSelColumn;

public abstract class JetUQueryField extends JetUResourceEntity implements JetUQueriableField {
    /**
     * Column name in database
     */
    public JetString colName = new JetString(this, "ColumnName");

    /**
     * SQL Type
     */
    public JetNumber sqlType = new JetNumber(this, "SQLType");

    /**
     * Precision
     */
    public JetNumber precision = new JetNumber(this, "Precision");

    /**
     * Scale
     */
    public JetNumber scale = new JetNumber(this, "Scale");

    /**
     * Nullable
     */
    public JetNumber nullable = new JetNumber(this, "Nullable");

    /**
     * Is Currency
     */
    public JetNumber currency = new JetNumber(this, "Currency");

    /**
     * Is array
     */
    public JetBoolean array = new JetBoolean(this, "Array");

    /**
     * Only the PsqlSelColumn constructor sets this, copying col.isHide(); the other constructors
     * leave it at its default.
     */
    public JetBoolean bHide = new JetBoolean(this, "BHide");

    /**
     * PsqlSelColum
     */
    PsqlSelColumn col;

    /**
     * Leaves col null and every property at its default, and attaches no choice lists or combo
     * editors to sqlType, nullable or currency.
     */
    public JetUQueryField() {
    }

    public JetUQueryField(String strName,
                          String strDesc,
                          String strColName,
                          int iSQLType,
                          int iPrecision,
                          int iScale,
                          int iNullable) {
        // Delegates with bArray false, so fields built this way are never arrays.
        this(strName, strDesc, strColName, iSQLType, iPrecision, iScale, iNullable, false);
    }

    public JetUQueryField(String strName,
                          String strDesc,
                          String strColName,
                          int iSQLType,
                          int iPrecision,
                          int iScale,
                          int iNullable,
                          boolean bArray) {
        super(strName, strDesc);

        colName.set(strColName);
        sqlType.set(iSQLType);
        // Gives the SQL type a combo editor backed by the SQL type choice list, so it is edited as
        // a choice rather than a raw number.
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        precision.set(iPrecision);
        scale.set(iScale);
        nullable.set(iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        // Currency is never given a value by these constructors; only its editor and choice list
        // are configured, so it keeps its default until set elsewhere.
        currency.setEditorType(JetProperty.COMBO_EDITOR);
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        array.set(bArray);
    }

    public JetUQueryField(String strName,
                          String strDesc,
                          PsqlSelColumn col) {
        super(strName, strDesc);

        // Kept so that setResourceName, isNotResolved and getPsqlSelColumn can reach the source
        // column later.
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
        currency.setPropertyChoice(DataTypeUtils.getIsCurrencyChoiceVector());
        array.set(col.getArray());
        // Makes the column's mapping name match the new field name from the start; setResourceName
        // keeps the two in step on later renames.
        col.setMappingName(strName);

        bHide.set(col.isHide());
    }

    /**
     * set name of field
     *
     * @param rscName New name for resource
     */
    @Override
    public void setResourceName(String rscName) {
        super.setResourceName(rscName);
        // col is set only by the PsqlSelColumn constructor; after either of the other constructors
        // it is null and there is no mapping name to update.
        if (col != null) {
            col.setMappingName(rscName);
        }
    }

    /**
     * @return Name of field in JDBC ResultSet.
     */
    @Override
    public String getFldName() {
        return colName.get();
    }

    public void setFldName(String strColName) {
        colName.set(strColName);
    }

    /**
     * @see jet.universe.JetUQueriableField#getSqlType()
     */
    @Override
    public int getSqlType() {
        return sqlType.get();
    }

    public void setSqlType(int iSQLType) {
        sqlType.set(iSQLType);
    }

    /**
     * @return Precision of field.
     */
    public int getPrecision() {
        return precision.get();
    }

    public void setPrecision(int iPrecision) {
        precision.set(iPrecision);
    }

    /**
     * @return Scale of field.
     */
    public int getScale() {
        return scale.get();
    }

    public void setScale(int iScale) {
        scale.set(iScale);
    }

    /**
     * @return Nullable of field.
     */
    public int getNullable() {
        return nullable.get();
    }

    public void setNullable(int iNullable) {
        nullable.set(iNullable);
    }

    /**
     * @return Array of field.
     */
    public boolean getArray() {
        return array.get();
    }

    public void setArray(boolean bArray) {
        array.set(bArray);
    }

    /**
     * @return DbColDesc of field.
     */
    @Override
    public DbColDesc getColDesc() {
        // The descriptor is named after the JDBC column, except for JetURefQueryField, which uses
        // the resource name instead. For example, a reference field with column "AMT" named
        // "Total" yields a descriptor named "Total".
        String name;
        name = getFldName();

        if (this instanceof JetURefQueryField) {
            name = getResourceName();
        }

        DbColDesc dcd = new DbColDesc(name,
                getSqlType(),
                getPrecision(),
                getScale(),
                getNullable());
        // Any positive currency value marks the descriptor as currency; zero or a negative value
        // leaves the descriptor's own default.
        if (currency.get() > 0) {
            dcd.setCurrency(true);
        }
        dcd.setArray(getArray());
        addCaseSensitiveInfo(dcd);
        addEncodingPattern(dcd);
        return dcd;
    }

    /**
     * @return Queriable that contains this field (So far it must be JetQuery).
     */
    @Override
    public JetUQueriable getQueriable() {
        return getQuery();
    }

    /**
     * @return Name of Queriable that contains this field (So far it must be
     * JetQuery).
     */
    @Override
    public String getQueriableName() {
        JetUQueriable jetUQueriable = getQueriable();
        if (jetUQueriable != null)
            return jetUQueriable.getResourceName();
        return null;
    }

    public JetUQuery getQuery() {
        // The cast throws ClassCastException if the parent is some other type. A null parent gives
        // null, which getQueryName, getQueriableName and getMapTable each check before use.
        return (JetUQuery) getParent();
    }

    public String getQueryName() {
        JetUQuery qry = getQuery();
        if (qry != null)
            return qry.getResourceName();
        return null;
    }

    /**
     * @return default mapping name of this field
     */
    public abstract String getDefaultMapingName();

    public PsqlSelColumn getPsqlSelColumn() {
        return col;
    }

    /**
     * A field without a source column reports false, because the && stops before col is
     * dereferenced.
     */
    public boolean isNotResolved() {
        return col != null && col.isNotResolved();
    }

    @Override
    public String getDefinition() {
        // With query "Orders" and column "AMT" this gives "real name: Orders.AMT". Without a
        // parent query, string concatenation turns the null name into "null".
        return "real name: " + getQueryName() + "." + getFldName();
    }

    @Override
    public UMapTable getMapTable() {
        JetUQuery query = getQuery();
        if (query != null)
            return query.getMapTable();

        return null;
    }

    /**
     * String representation
     */
    @Override
    public String toString() {
        // For a field named "Total" with column "AMT", type 4, precision 10, scale 0 and array
        // false, this produces "<class>@<hash>[Total|AMT|4|10|0|false| ]".
        String strParam = this.getClass().getName() + "@" +
                Integer.toHexString(this.hashCode()) + "[" +
                getResourceName() + "|" +
                colName.get() + "|" +
                sqlType.get() + "|" +
                precision.get() + "|" +
                scale.get() + "|" +
                array.get() + "| ]";
        return strParam;
    }

    @Override
    public boolean isSimilar(JetUResourceEntity field) {
        // The super check runs first, and because && short-circuits, the cast to JetUQueryField is
        // reached only when it passes. Beyond that check, two fields must also share the SQL type
        // and column name.
        return (super.isSimilar(field) &&
                sqlType.equal(((JetUQueryField) field).sqlType) &&
                colName.equal(((JetUQueryField) field).colName)
        );
    }

    @Override
    public boolean isSimilarExceptName(JetUResourceEntity field) {
        return (super.isSimilarExceptName(field) &&
                sqlType.equal(((JetUQueryField) field).sqlType)
                &&
                colName.equal(((JetUQueryField) field).colName)
        );
    }

    /**
     * One table is shared by all instances, so getPropGrpsDesc hands every caller the same object.
     * It holds a single "General" group listing ten property names.
     */
    private static final HashVector grpDesc;

    static {
        String grpName = null;
        Vector grpItems = null;

        grpDesc = new HashVector(7);

        grpName = "General";
        grpItems = new Vector(16);
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Name");
        grpItems.add("DisplayWidth");
        grpItems.add("Description");
        grpItems.add("ColumnName");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpDesc.put(grpName, grpItems);
    }

    @Override
    public HashVector getPropGrpsDesc() {
        return grpDesc;
    }
}
