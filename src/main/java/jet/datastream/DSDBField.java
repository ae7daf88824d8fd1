package jet.datastream;

import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.DecimalFormat;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.datastream.util.DSTool;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

/**
 * The result of a database field: the value of its column in the record, formatted. A field cut
 * out of a paragraph keeps its value with it.
 */
public class DSDBField extends DSField {
	protected DbValue value;
	/** the value shown before the field got one of its own. */
	protected DbValue previousValue;
	private boolean canBeSaveDbValue;
	private boolean paragraphSplitField;

	public boolean isCanBeSaveDbValue() {
		return canBeSaveDbValue;
	}

	/** Keeps the value with the field instead of reading it from the record. */
	public void setCanBeSaveDbValue(boolean b) {
		canBeSaveDbValue = b;
	}

	/** Marks a field cut out of a paragraph that has no value of its own. */
	public void setIsParapraphSplitField(boolean b) {
		paragraphSplitField = b;
	}

	public void setValue(DbValue value) {
		// The old value is kept as previousValue before it is replaced. The new value is cloned,
		// so later changes to the caller's object do not reach the field. A null value clears the
		// field.
		previousValue = this.value;
		this.value = value == null ? null : (DbValue) value.clone();
	}

	/** The kept value, else the value of the field's column in its record. */
	public DbValue getValue() {
		// The kept value wins only when keeping is on and a value is set; otherwise the value is
		// read from the record.
		if (canBeSaveDbValue && value != null) {
			return value;
		}
		JRecord r = getRecord();
		// With no record, the field's own value is returned even when keeping is off.
		return r == null ? value : getValue(r);
	}

	public DbValue getValue(JRecord r) {
		// Read as (keeping and value set) or no record. With a null record the stored value is
		// returned, which may be null.
		if (canBeSaveDbValue && value != null || r == null) {
			return value;
		}
		String col = getTemplate().getColumnName(this);
		// No column name gives null, which formatValueToString shows as the DisplayNull text.
		return col == null ? null : r.getCell(col);
	}

	public String getText() {
		return getText(getRecord());
	}

	/** The value of the field's column in the record given, formatted. */
	public String getText(JRecord r) {
		// A set sValue is returned as it is, without formatting, NLS mapping or encoding.
		if (sValue != null) {
			return sValue;
		}
		String s = formatValueToString(r == null ? getValue() : getValue(r));
		s = doNLSMapping(s);
		s = doEncodingConvert(s);
		return s == null ? "" : s;
	}

	/**
	 * The value in the field's format, numbers rounded as the field's container rounds them; a
	 * null value shows the DisplayNull text.
	 */
	public String formatValueToString(DbValue value) {
		if (value == null || value.isNull()) {
			Propertiable p = getPropertyByName("DisplayNull");
			return p == null || p.getObject() == null ? "" : p.getObject().toString();
		}
		Propertiable fp = getPropertyByName("Format");
		String format = fp == null || fp.getObject() == null ? null : fp.getObject().toString();
		// A format written as "null", in any case, counts as no format.
		if (format == null || format.length() == 0 || format.equalsIgnoreCase("null")) {
			return value.toString();
		}
		DbValueFormat fmat = null;
		try {
			fmat = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(), getTimeZone());
		} catch (JRInterruptedException e) {
			// Interruption is passed on so the run can stop. Any other failure only logs and falls
			// back to toString.
			throw e;
		} catch (Exception e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "format " + format + ": " + e);
			}
		}
		if (fmat == null) {
			return value.toString();
		}
		if (fmat instanceof DecimalFormat && DSTool.isNumericSqlData(value.getSqlType())) {
			((DecimalFormat) fmat).setRoundingMode(DSTool.getRoundingMode(this));
		}
		if (value instanceof DbArray) {
			Propertiable dp = getPropertyByName("ValueDelimiter");
			String d = dp == null || dp.getObject() == null ? "," : UpdLFString.getUpdString(dp.getObject().toString());
			return fmat.format(value, d);
		}
		return fmat.format(value);
	}

	/** The group chain of the field's table row, else of its section. */
	public GroupInfo[] getGroupInfoChain() {
		DSTableRow row = getTableRow();
		if (row != null) {
			return row.getGroupInfoChain();
		}
		DSSection s = getSection();
		return s == null ? null : s.getGroupInfoChain();
	}

	/** The properties as the parameter fields of version 262145 stored them, without a value. */
	protected void readPorpertiesForV8ParameterField(DataInput in, DSDataStreamable ds)
			throws JRStopEngineException, IOException {
		// Reads only the parent's properties; this class's flags byte and value are not in this
		// layout.
		super.readProperties(in, ds);
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		// Bit 1 marks keeping, bit 2 a field cut from a paragraph, bit 4 that a value follows. For
		// example, a kept field with a value reads 5.
		int flags = in.readByte();
		canBeSaveDbValue = (flags & 1) != 0;
		paragraphSplitField = (flags & 2) != 0;
		if ((flags & 4) != 0) {
			value = DSOtherField.readDbValue(in);
		}
	}

	/** Only a database field (258) stores its kept value here; other fields store theirs. */
	private boolean keepsValue() {
		return canBeSaveDbValue && value != null && getObjectType() == DSTemplatible.DBFIELD;
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		// Bit 4 and the value are written together, and propLength counts them under the same
		// test.
		out.writeByte((canBeSaveDbValue ? 1 : 0) | (paragraphSplitField ? 2 : 0) | (keepsValue() ? 4 : 0));
		if (keepsValue()) {
			DSOtherField.writeDbValue(out, value);
		}
	}

	protected int propLength() {
		// 1 is the flags byte.
		return super.propLength() + 1 + (keepsValue() ? DSOtherField.valueLength(value) : 0);
	}

	public Object copyObject() {
		return dup(new DSDBField());
	}

	public DSDBField dup(DSDBField obj) {
		super.dup(obj);
		// The value object is shared with the copy, not cloned.
		obj.value = value;
		obj.previousValue = previousValue;
		obj.canBeSaveDbValue = canBeSaveDbValue;
		obj.paragraphSplitField = paragraphSplitField;
		return obj;
	}
}
