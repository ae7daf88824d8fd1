/*
 * Holds the metadata of one record column: public name, SQL type code, precision, scale and
 * nullability fields, plus a column index that stays -1 until assigned, a bit set of flags, and
 * markers for array, constant, currency and grouped columns. The copy constructor and clone both
 * duplicate every field. DbRecordModel fills in the index from the column's position, and
 * DbValue.makeDbValue reads the SQL type and the array marker to choose a value kind.
 */
package jet.connect;

import java.io.Serializable;

/**
 * Describes one column of a record: name, SQL type, precision, scale, nullability and flags.
 */
public class DbColDesc implements Cloneable, Serializable {
	/**
	 * Bit values for the flag field; each is a distinct power of two, so several can be set at
	 * once, e.g. ignore case plus read-only gives 5.
	 */
	public static final int FLAG_IGNORECASE = 1;
	public static final int FLAG_ENCODE = 2;
	public static final int FLAG_READONLY = 4;

	public String colName;
	public int sqlType;
	public int precision;
	public int scale;
	public int nullable;
	/**
	 * -1 marks an index not yet assigned; DbRecordModel replaces it with the array position, and
	 * DbRecord.getCell(DbColDesc) checks it against the cell bounds before using it.
	 */
	private int colIndex = -1;
	private int flag;
	private boolean array;
	private boolean constant;
	private boolean currency;
	private boolean groupable;
	/**
	 * Never null: setEncodingName turns null into the empty string.
	 */
	private String encodingName = "";

	public DbColDesc() {
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
		this.colName = colName;
		this.sqlType = sqlType;
		this.precision = precision;
		this.scale = scale;
		this.nullable = nullable;
	}

	public DbColDesc(String colName, int sqlType, int precision, int scale, int nullable, boolean currency) {
		this(colName, sqlType, precision, scale, nullable);
		this.currency = currency;
	}

	public DbColDesc(DbColDesc d) {
		// Chains through the six-argument constructor so currency is copied there; the remaining
		// fields are copied one by one below.
		this(d.colName, d.sqlType, d.precision, d.scale, d.nullable, d.currency);
		colIndex = d.colIndex;
		flag = d.flag;
		array = d.array;
		constant = d.constant;
		groupable = d.groupable;
		encodingName = d.encodingName;
	}

	public String getColName() { return colName; }
	public void setColName(String name) { colName = name; }
	public int getSqlType() { return sqlType; }
	public void setSqlType(int type) { sqlType = type; }
	public int getPrecision() { return precision; }
	public int getScale() { return scale; }
	public int getNullable() { return nullable; }
	public int getColIndex() { return colIndex; }
	public void setColIndex(int idx) { colIndex = idx; }
	public int getFlag() { return flag; }
	public void setFlag(int flag) { this.flag = flag; }
	public boolean isArray() { return array; }
	public void setArray(boolean b) { array = b; }
	public boolean isConstant() { return constant; }
	public void setConstant(boolean b) { constant = b; }
	public boolean isCurrency() { return currency; }
	public void setCurrency(boolean b) { currency = b; }
	/** Whether the column is grouped by, so its value is the value of a group. */
	public boolean isGroupable() { return groupable; }
	public void setGroupable(boolean b) { groupable = b; }
	/**
	 * Tests only the read-only bit, so other flags set alongside it do not change the result.
	 */
	public boolean isReadOnly() { return (flag & FLAG_READONLY) != 0; }
	public void setIgnoreCase(boolean b) { setBit(FLAG_IGNORECASE, b); }
	public void setEncode(boolean b) { setBit(FLAG_ENCODE, b); }

	public String getEncodingName() { return encodingName; }
	public void setEncodingName(String enc) { encodingName = enc == null ? "" : enc; }

	private void setBit(int bit, boolean b) {
		// Sets or clears only the given bit and keeps the others, e.g. flag 5 with FLAG_READONLY
		// cleared becomes 1.
		flag = b ? (flag | bit) : (flag & ~bit);
	}

	public Object clone() {
		try {
			// Object.clone copies every field; since the class is Cloneable, the catch branch
			// cannot be reached.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	public String toString() {
		// The array, constant and currency markers appear only when true.
		return "DbColDesc[" + colName + ", type=" + Db.toTypeString(sqlType) + ", precision=" + precision + ", scale="
				+ scale + ", nullable=" + nullable + ", index=" + colIndex + (array ? ", array" : "")
				+ (constant ? ", constant" : "") + (currency ? ", currency" : "") + "]";
	}
}
