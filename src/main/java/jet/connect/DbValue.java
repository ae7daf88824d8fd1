package jet.connect;

import java.io.Serializable;
import java.sql.Types;

import jet.util.DbValueable;

/**
 * One typed value of a record cell. A value is null until set; its column descriptor gives its
 * SQL type.
 */
public abstract class DbValue implements Cloneable, Serializable, DbValueable {
	/**
	 * Shared by every value built with them, so changing one changes them all; nullable is 1.
	 */
	public static final DbColDesc CHAR_DESC = new DbColDesc(null, Types.CHAR, 255, 0, 1);
	public static final DbColDesc INTEGER_DESC = new DbColDesc(null, Types.INTEGER, 10, 0, 1);
	public static final DbColDesc DATE_DESC = new DbColDesc(null, Types.DATE, 10, 0, 1);
	public static final DbColDesc TIME_DESC = new DbColDesc(null, Types.TIME, 8, 0, 1);

	public DbColDesc desc;
	/**
	 * Starts null. The primitive set methods clear it; setNull sets it and leaves the old field
	 * value.
	 */
	public boolean bNull = true;

	protected DbValue() {
	}

	protected DbValue(DbColDesc desc) {
		this.desc = desc;
	}

	/**
	 * Creates an empty (null) value of the kind the descriptor's SQL type asks for.
	 */
	public static DbValue makeDbValue(DbColDesc desc) {
		// Checked before the SQL type, so an array of any type becomes a DbArray.
		if (desc.isArray())
			return new DbArray(desc);
		switch (desc.getSqlType()) {
		case Types.BIT:
		case Types.BOOLEAN:
			return new DbBit(desc);
		case Types.TINYINT:
			return new DbTinyInt(desc);
		case Types.SMALLINT:
			return new DbSmallInt(desc);
		case Types.INTEGER:
			return new DbInteger(desc);
		case Types.BIGINT:
			return new DbBigInt(desc);
		case Types.REAL:
			return new DbReal(desc);
		case Types.FLOAT:
		case Types.DOUBLE:
			return new DbDouble(desc);
		case Types.NUMERIC:
		case Types.DECIMAL:
			return new DbDecimal(desc);
		case Types.DATE:
			return new DbDate(desc);
		case Types.TIME:
			return new DbTime(desc);
		case Types.TIMESTAMP:
			return new DbTimestamp(desc);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
		case Types.BLOB:
			return new DbBinary(desc);
		// Character types and any type not listed fall back to DbChar.
		default:
			return new DbChar(desc);
		}
	}

	public DbColDesc getColDesc() {
		return desc;
	}

	public void setColDesc(DbColDesc desc) {
		this.desc = desc;
	}

	public int getSqlType() {
		// Types.NULL when there is no descriptor.
		return desc == null ? Types.NULL : desc.getSqlType();
	}

	public int getPrecision() {
		return desc == null ? 0 : desc.getPrecision();
	}

	public int getScale() {
		return desc == null ? 0 : desc.getScale();
	}

	public boolean isCurrency() {
		return desc != null && desc.isCurrency();
	}

	public boolean isNull() {
		return bNull;
	}

	public void setNull() {
		bNull = true;
	}

	/**
	 * Copies the value of v into this one, converting between kinds where needed.
	 */
	public void set(DbValue v) {
		// A null source makes this null whatever its kind, so assign only ever sees non-null
		// values.
		if (v == null || v.isNull())
			setNull();
		else
			assign(v);
	}

	public void setValue(DbValue v) {
		set(v);
	}

	/**
	 * Takes the value of a non-null v; kinds that can read v directly override this.
	 */
	protected void assign(DbValue v) {
		setValue(v.toString());
	}

	/**
	 * Sets the value from its text. Text that does not fit the kind throws IllegalArgumentException.
	 */
	public abstract void setValue(String s);

	/**
	 * Compares with v: null sorts first; numbers by value, dates and times by instant, other
	 * kinds by their text. Returns -1, 0 or 1.
	 */
	public int compareTo(DbValue v) {
		boolean n1 = isNull(), n2 = v == null || v.isNull();
		if (n1 || n2)
			return n1 == n2 ? 0 : (n1 ? -1 : 1);
		int c;
		// Numbers of different kinds compare by value, so INTEGER 1 equals DOUBLE 1.0; a number
		// against text compares by text.
		if (this instanceof DbNumber && v instanceof DbNumber)
			c = ((DbNumber) this).compare((DbNumber) v);
		else if (this instanceof DbDateTime && v instanceof DbDateTime)
			c = Long.compare(((DbDateTime) this).get(), ((DbDateTime) v).get());
		else
			c = toString().compareTo(v.toString());
		// String.compareTo can give any int; signum keeps the result at -1, 0 or 1.
		return Integer.signum(c);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DbValue))
			return false;
		DbValue v = (DbValue) o;
		// Different classes are equal only within one family, e.g. DbInteger 1 and DbDecimal 1.00.
		boolean kin = (this instanceof DbNumber && v instanceof DbNumber)
				|| (this instanceof DbDateTime && v instanceof DbDateTime)
				|| (this instanceof DbChar && v instanceof DbChar) || getClass() == v.getClass();
		return kin && compareTo(v) == 0;
	}

	public int hashCode() {
		if (isNull())
			return 0;
		// Numbers hash by their double, so equal values of different kinds (1 and 1.00) hash
		// alike.
		if (this instanceof DbNumber)
			return Double.hashCode(((DbNumber) this).doubleValue());
		if (this instanceof DbDateTime)
			return Long.hashCode(((DbDateTime) this).get());
		return toString().hashCode();
	}

	/**
	 * Shallow: the clone shares desc with this value.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}
}
