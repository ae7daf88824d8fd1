package jet.dataengine8.dbbuffer;

import java.sql.Types;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;

/**
 * Sizes of stored records.
 */
public class RecordTool {
	/**
	 * The bytes of one stored record: a null flag per column and each column's value width
	 * (variable-length columns count their declared precision plus a 4-byte length).
	 */
	public static int getRecordLen(DbColDesc[] descs) {
		// Each column adds one null-flag byte. For example, an INTEGER plus a VARCHAR of precision
		// 10 gives (1+4)+(1+4+10) = 20 bytes.
		int len = 0;
		for (int i = 0; i < descs.length; i++)
			len += 1 + getColLen(descs[i]);
		return len;
	}

	public static int getColLen(DbColDesc d) {
		// An array column takes 4 bytes, whatever its base type.
		if (d.isArray())
			return 4;
		switch (d.getSqlType()) {
		case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: return 1;
		case Types.SMALLINT: return 2;
		case Types.INTEGER: case Types.REAL: return 4;
		case Types.BIGINT: case Types.FLOAT: case Types.DOUBLE: case Types.DATE: case Types.TIME: return 8;
		case Types.TIMESTAMP: return 12;
		// Two bytes on top of what DbBuffer.decimalNeedBytes reports for the column.
		case Types.NUMERIC: case Types.DECIMAL: return 2 + DbBuffer.decimalNeedBytes(d);
		default:
			int p = d.getPrecision();
			// A precision of 0 or less, or of 65536 or more, adds nothing, leaving just the 4-byte
			// length.
			return 4 + (p > 0 && p < 65536 ? p : 0);
		}
	}
}
