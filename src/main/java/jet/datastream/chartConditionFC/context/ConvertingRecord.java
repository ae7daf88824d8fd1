package jet.datastream.chartConditionFC.context;

import jet.connect.DbValue;
import jet.rptengine.RecordWithoutBuffer;

/**
 * The values a chart condition is calculated on: group values, chart values and other values of
 * one chart point, named by their columns.
 */
public class ConvertingRecord extends RecordWithoutBuffer {
	public ConvertingRecord(DbValue[] values) {
		// The values are handed on unchanged to RecordWithoutBuffer.
		super(values);
	}
}
