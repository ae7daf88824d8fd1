package jet.ie;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * Constants of the result file format.
 */
public class PJFAux {
	/** The tag a result file starts with. */
	public static final byte[] PJF_TAG = { 'P', 'J', 'F' };

	/**
	 * The bytes a null value of the column takes in a record, where its value would stand: the
	 * width of fixed-size types, the length prefix of variable-size ones.
	 */
	public static int getColLength(DbColDesc desc) {
		switch (desc.getSqlType()) {
		case Types.TINYINT:
		case Types.BIT:
		case Types.BOOLEAN:
			return 1;
		case Types.SMALLINT:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return 2;
		case Types.INTEGER:
		case Types.REAL:
			return 4;
		case Types.BIGINT:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DATE:
		case Types.TIME:
			return 8;
		case Types.TIMESTAMP:
			return 12;
		case Types.BINARY:
			// Binary adds its precision to a 2 byte prefix, counting a negative precision as 0:
			// precision 16 gives 18.
			return 2 + Math.max(desc.getPrecision(), 0);
		default:
			// Any type not listed takes 4 bytes.
			return 4;
		}
	}
}
