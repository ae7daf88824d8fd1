package jet.universe;

import com.mirevo.datatypes.DataTypeUtils;

import java.sql.DatabaseMetaData;
import java.util.HashMap;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;

import toolkit.db.ParaInterface;
import toolkit.db.ProcParaInfo;

/**
 * JetUProcParameter Object model. define attributes for Procedure's parameter. *
 */

public class JetUProcParameter extends JetUResourceEntity implements ParaInterface {
    /**
     * Sequence number of parameter in procedure
     */
    public JetNumber index = new JetNumber(this, "Index");
    /**
     * parameter name
     */
    public JetString parameterName = new JetString(this, "ParameterName");
    /**
     * Type of parameter (in, out or in/out)
     */
    public JetEnumeration type = new JetEnumeration(this, "Type", 81);
    /**
     * Type of SQL Data
     */
    public JetNumber sqlType = new JetNumber(this, "SQLType");
    /**
     * SQL type name
     */
    public JetString sqlTypeName = new JetString(this, "SQLTypeName");
    /**
     * Column Precision
     */
    public JetNumber precision = new JetNumber(this, "Precision");
    /**
     * Column length in bytes to transfer
     */
    public JetNumber length = new JetNumber(this, "Length");
    /**
     * Column scale. -1 if it doesn't applicable
     */
    public JetNumber scale = new JetNumber(this, "Scale");
    /**
     * Radix
     */
    public JetNumber radix = new JetNumber(this, "Radix");
    /**
     * Column nullable flag
     */
    public JetNumber nullable = new JetNumber(this, "Nullable");

    /**
     * Value of parameter
     */
    public JetString value = new JetString(this, "Value");

    public JetBoolean bIsNull = new JetBoolean(this, "BIsNull");

    public JetBoolean bSpecialField = new JetBoolean(this, "BSpecialField");
    /**
     * Constructor
     */
    public JetUProcParameter() {
    }

    /**
     * Constructor
     *
     * @param strName        - Name
     * @param strDescription - Description
     * @param procParam      - Parameter info the properties are taken from
     * @see jet.universe.JetUResourceEntity
     */
    public JetUProcParameter(String strName, String strDescription, ProcParaInfo procParam) {
        super(strName, strDescription);

        // Each property is copied straight from the driver-supplied parameter info, so procParam
        // must not be null; the choice lists and combo editors are attached only here, never in
        // the no-argument constructor.
        index.set(procParam.iIndex);
        parameterName.set(procParam.strName);
        // The enumeration holds an Integer object, so the int type code is boxed before it is
        // stored.
        type.set(new Integer(procParam.iType));
        sqlType.set(procParam.iSQLType);
        sqlType.setPropertyChoice(DataTypeUtils.getSQLTypeChoiceVector());
        sqlType.setEditorType(JetProperty.COMBO_EDITOR);
        sqlTypeName.set(procParam.strSQLTypeName);
        precision.set(procParam.iPrecision);
        length.set(procParam.iLength);
        scale.set(procParam.iScale);
        radix.set(procParam.iRadix);
        nullable.set(procParam.iNullable);
        nullable.setPropertyChoice(DataTypeUtils.getNullableChoiceVector());
        nullable.setEditorType(JetProperty.COMBO_EDITOR);
        value.set(procParam.value);
        bIsNull.set(procParam.getbNull());
        bSpecialField.set(procParam.getIsSpecialField());
    }


    /**
     * Get the procedure which current parameter belongs to.
     *
     * @return the procedure which current parameter belongs to
     * @see jet.universe.JetUProcedure
     */
    public JetUProcedure getProcedure() {
        // The cast assumes the parent, when there is one, is always a JetUProcedure; any other
        // parent type throws ClassCastException.
        return (JetUProcedure) getParent();
    }

    /**
     * Get the name of Procedure which current parameter belongs to.
     */
    public String getProcedureName() {
        JetUProcedure uProcedure = getProcedure();
        // A parameter not yet attached to a procedure has no parent, so the name comes back as
        // null rather than throwing.
        if (uProcedure != null)
            return uProcedure.getResourceName();
        return null;
    }

    /**
     * Get parameter's sequence number
     *
     * @return parameter's sequence number
     */
    public int getIndex() {
        return index.get();
    }

    public void setIndex(int iIndex) {
        index.set(iIndex);
    }

    /**
     * Get parameter's name
     *
     * @return parameter's name
     */
    public String getParameterName() {
        return this.parameterName.get();
    }

    /**
     * Set parameter name
     *
     * @param strParameterName - new name
     */
    public void set(String strParameterName) {
        // This sets only the parameter name, not the resource name held by the base class.
        parameterName.set(strParameterName);
    }

    /**
     * Detect whether current parameter is an IN parameter
     *
     * @return true if current parameter is an in parameter or in/out parameter
     */
    public boolean isINParameter() {
        // An in/out parameter counts as both IN and OUT, so isINParameter and isOUTParameter can
        // both be true for the same parameter.
        return (type.intValue() == DatabaseMetaData.procedureColumnIn) ||
                (type.intValue() == DatabaseMetaData.procedureColumnInOut);
    }

    /**
     * Detect whether current parameter is an OUT parameter
     *
     * @return true if current parameter is an out parameter or in/out parameter
     */
    public boolean isOUTParameter() {
        return (type.intValue() == DatabaseMetaData.procedureColumnOut) ||
                (type.intValue() == DatabaseMetaData.procedureColumnInOut);
    }

    /**
     * Get parameter's type (in, out or in/out).
     *
     * @return parameter's type
     */
    public int getType() {
        return type.intValue();
    }

    public void setType(int iType) {
        type.set(new Integer(iType));
    }

    /**
     * Get parameter's sql type code. see java.sql.Types for detail
     *
     * @return parameter's JDBC type code
     */
    public int getSQLType() {
        return sqlType.get();
    }

    public void setSQLType(int iSQLType) {
        sqlType.set(iSQLType);
    }

    /**
     * Get parameter's SQL Type name
     *
     * @return SQL type name
     */
    public String getSQLTypeName() {
        return sqlTypeName.get();
    }

    public void setSQLTypeName(String strSqlTypeName) {
        sqlTypeName.set(strSqlTypeName);
    }

    /**
     * Get parameter's precision
     *
     * @return parameter's precision
     */
    public int getPrecision() {
        return precision.get();
    }

    public void setPrecision(int iPrecision) {
        precision.set(iPrecision);
    }

    /**
     * Get parameter's data length in bytes
     *
     * @return parameter's data length in bytes
     */
    public int getLength() {
        return length.get();
    }

    public void setLength(int iLength) {
        length.set(iLength);
    }

    /**
     * Get parameter's scale value
     *
     * @return - parameter's scale. -1 if it doesn't applicable
     */
    public int getScale() {
        return scale.get();
    }

    public void setScale(int iScale) {
        scale.set(iScale);
    }

    /**
     * Get parameters radix
     *
     * @return radix of a parameter.
     */
    public int getRadix() {
        return radix.get();
    }

    public void setRadix(int iRadix) {
        radix.set(iRadix);
    }

    /**
     * get parameter's nullable value
     *
     * @return DatabaseMetaData.procedureNullable - were Nullable
     * DatabaseMetaData.procedureNoNullable - were NoNullable
     * DatabaseMetaData.procedureNullableUnknown - unknow
     */
    public int getNullable() {
        return nullable.get();
    }

    public void setNullable(int iNullable) {
        nullable.set(iNullable);
    }

    /**
     * get parameter's value
     *
     * @return parameter's value
     */
    public String getValue() {
        return value.get();
    }

    public void setValue(String strValue) {
        value.set(strValue);
    }

    @Override
    public jet.connect.DbColDesc getColDesc() {
        return null;
    }

    @Override
    public String getDefinition() {
        return null;
    }

    /**
     * The entity name reported through this method is the parameter name, not the resource name
     * given to the constructor.
     */
    public String getName() {
        return getParameterName();
    }

    @Override
    public String getInstancePrefix() {
        return "ProcdureParameter";
    }

    @Override
    public boolean isSimilar(JetUResourceEntity field) {
        // The argument is cast to JetUProcParameter, so comparing against any other entity type
        // throws ClassCastException unless super.isSimilar returns false first; only index, name,
        // in/out type and SQL type are compared, not precision, scale or value.
        return (super.isSimilar(field) &&
                index.equal(((JetUProcParameter) field).index) &&
                parameterName.equal(((JetUProcParameter) field).parameterName) &&
                type.equal(((JetUProcParameter) field).type) &&
                sqlType.equal(((JetUProcParameter) field).sqlType));
    }

    @Override
    public boolean isSimilarExceptName(JetUResourceEntity field) {
        // Same rule as isSimilar, but the base comparison skips the resource name; parameterName
        // is still compared here.
        return (super.isSimilarExceptName(field) &&
                index.equal(((JetUProcParameter) field).index) &&
                parameterName.equal(((JetUProcParameter) field).parameterName) &&
                type.equal(((JetUProcParameter) field).type) &&
                sqlType.equal(((JetUProcParameter) field).sqlType));
    }

    @Override
    public String toString() {
        return null;
    }

    /**
     * Property name to position table, shared by every instance; each of the 17 property names has
     * a distinct position from 0 to 16, and a new property needs its own entry here.
     */
    private static final HashMap nameIdx;

    static {
        // The initial capacity of 17 matches the number of entries put below.
        nameIdx = new HashMap(17);
        nameIdx.put("DisplayWidth", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("ParameterName", new Integer(2));
        nameIdx.put("Precision", new Integer(3));
        nameIdx.put("SQLType", new Integer(4));
        nameIdx.put("Description", new Integer(5));
        nameIdx.put("Length", new Integer(6));
        nameIdx.put("SQLTypeName", new Integer(7));
        nameIdx.put("Radix", new Integer(8));
        nameIdx.put("GUIField", new Integer(9));
        nameIdx.put("Type", new Integer(10));
        nameIdx.put("Value", new Integer(11));
        nameIdx.put("Scale", new Integer(12));
        nameIdx.put("Nullable", new Integer(13));
        nameIdx.put("Index", new Integer(14));
        nameIdx.put("BIsNull", new Integer(15));
        nameIdx.put("BSpecialField", new Integer(16));
    }

    @Override
    public HashMap getIndecialMap() {
        return nameIdx;
    }

    public void setbNull(boolean bNull) {
        bIsNull.set(bNull);
    }

    public boolean getbNull() {
        return bIsNull.get();
    }

    public boolean getIsSpecialField() {
        return bSpecialField.get();
    }

    public void setIsSpecialField(boolean bSpecialField) {
        this.bSpecialField.set(bSpecialField);
    }
}
