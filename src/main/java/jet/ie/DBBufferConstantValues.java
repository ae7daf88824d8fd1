/*
 * Creates one DbValue per column description with DbValue.makeDbValue, keeping them in values in
 * the same order.
 */
package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * Constant values made from column descriptions.
 */
public class DBBufferConstantValues {
	DbValue[] values;
	
	public DBBufferConstantValues(DbColDesc[] descs) {
		values = new DbValue[descs.length];
		
		for(int i = 0, iLen=descs.length; i < iLen; i++) {
			values[i] = DbValue.makeDbValue(descs[i]);
		}
	}
}
