/*
 * A database field inside a table cell whose value comes from the cell's record, looked up by the
 * column name held in the RuntimeColumnName property. The value is cached after the first lookup,
 * and getText turns it into display text using the Format property or the SQL type's default
 * format, a rounding mode for numeric decimal formats and a delimiter for arrays. Each method has
 * a variant taking an explicit JRecord, used for property lookups and for the first value lookup.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;

import java.text.DecimalFormat;

import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.util.DSTool;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;
import jet.util.UpdLFString;

public class DSTableField extends DSDBField {

  /**
   * Once set, by a lookup or by setValue, this value is returned by both getValue methods without
   * consulting any record again.
   */
  private DbValue cachedValue = null;

  public JRecord getRecord() {
    return ((DSTableCell)getParent()).getRecord();
  }

  public DbValue getValue() {
    if (cachedValue == null) {
      // The parent must be a DSTableCell whose recordIdx is not -1, since that index makes the
      // cell's getRecord return null.
      cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String) getPropertyByName("RuntimeColumnName").getObject());
    }
    return cachedValue;
  }

  public DbValue getValue(JRecord r) {
    if (cachedValue == null) {
      // Only the first call reads from r; later calls return the cached value even when a
      // different record is passed.
      cachedValue = r.getCell((String) getPropertyByName("RuntimeColumnName", r).getObject());
    }
    else if (cachedValue == null) {
      cachedValue = ((DSTableCell)getParent()).getRecord().getCell((String)	getPropertyByName("RuntimeColumnName", r).getObject());
    }
    return cachedValue;
  }

  public void setValue(DbValue value) {
      cachedValue = value; 
      }

  public String getText(JRecord r) {
    String sRet = null;
    DbValue curValue = getValue(r);
    // Null or SQL-null values skip formatting and show the DisplayNull property, or the text NULL
    // when that property is null.
    if (curValue != null && !curValue.isNull()) {
      if ((Object) curValue instanceof DbBinary) {
        return "DbBinary";
      }
      else {
        String fmtString = (String) getPropertyByName("Format", r).getObject();
        if (fmtString.equals("")) {
          // An empty Format falls back to the default format for the value's SQL type; if that is
          // empty, null, or the word null in any case, plain toString is used.
          fmtString = DataTypeUtils.getDefaultFormat(curValue.getSqlType());
        }
        if (fmtString != null && !fmtString.equals("") && !fmtString.equalsIgnoreCase("null")) {
          DbValueFormat fmat = ReportFormat.getOneFormat(curValue.getSqlType(), fmtString, getLocale(), getTimeZone());
					// The rounding mode from DSTool is applied only when the SQL type is numeric
					// and the formatter is a DecimalFormat.
					if (DSTool.isNumericSqlData(curValue.getSqlType())) {
						if (fmat instanceof DecimalFormat) {
							((DecimalFormat)fmat).setRoundingMode(DSTool.getRoundingMode(this));
						}
					}
          if ((Object) curValue instanceof DbArray) {
            // Arrays are formatted with the ValueDelimiter property after UpdLFString processing;
            // without a formatter toString is used instead.
            String valueDelimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter", r).getObject());
            sRet = (fmat != null ? fmat.format(curValue, valueDelimiter) : curValue.toString());

          }
          else {
            sRet = (fmat != null ? fmat.format(curValue) : curValue.toString());
          }
        }
        else {
          sRet = curValue.toString();
        }
      }
    }
    else {
      sRet = (String) getPropertyByName("DisplayNull", r).getObject();
      if (sRet == null) {
        sRet = "NULL";
      }
    }
    return sRet;
  }

  public String getText() {

    String sRet = null;
    DbValue curValue = getValue();
    // Same steps as getText(JRecord), with the value and properties resolved without an explicit
    // record.
    if (curValue != null && !curValue.isNull()) {
      if ((Object) curValue instanceof DbBinary) {
        return "DbBinary";
      }
      else {
        String fmtString = (String) getPropertyByName("Format").getObject();
        if (fmtString.equals("")) {
          fmtString = DataTypeUtils.getDefaultFormat(curValue.getSqlType());
        }
        if (fmtString != null && !fmtString.equals("") && !fmtString.equalsIgnoreCase("null")) {
          DbValueFormat fmat = ReportFormat.getOneFormat(curValue.getSqlType(), fmtString, getLocale(), getTimeZone());
					if (DSTool.isNumericSqlData(curValue.getSqlType())) {
						if (fmat instanceof DecimalFormat) {
							((DecimalFormat)fmat).setRoundingMode(DSTool.getRoundingMode(this));
						}
					}
          if ((Object) curValue instanceof DbArray) {
	            String valueDelimiter = UpdLFString.getUpdString((String) getPropertyByName("ValueDelimiter").getObject());
	            sRet = (fmat != null ? fmat.format(curValue, valueDelimiter) : curValue.toString());
          }
          else {
            sRet = (fmat != null ? fmat.format(curValue) : curValue.toString());
          }
        }
        else {
          sRet = curValue.toString();
        }
      }
    }
    else {
      sRet = (String) getPropertyByName("DisplayNull").getObject();
      if (sRet == null) {
        sRet = "NULL";
      }
    }
    return sRet;
  }


  public Object copyObject()
  {
    return dup(new DSTableField());
  }

  public DSTableField dup(DSTableField obj)
  {
    super.dup(obj);
    // The copy shares the cached value reference, so it shows the same value without a new lookup.
    obj.cachedValue = cachedValue;
    return obj;
  }

}
