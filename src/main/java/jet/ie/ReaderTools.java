/*
 * Decodes one column value from a PJFDataInput into a DbValue, picking the wire layout from the
 * stream version and the value's SQL type. readDbValue first handles the null flag, then sends
 * array columns to readArray, then reads scalars in a type switch. readArray reads an int element
 * count followed by that many elements and hands the typed Java array to the DbArray. Each case
 * casts the DbValue to the Db class for its type, so callers must pass a value whose concrete
 * class matches its SQL type, or a ClassCastException follows.
 */
package jet.ie;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

/**
 * 1. read a DbValue from DataInput
 * 2. read a DbValue Array from DataInput
 *
 */
public class ReaderTools {

    /**
     * Reads a single value from a DataInput and stores it in a value.
     *
     * @param val a DbValue to store the read value
     * @param in a PJFDataInput to read from
     */
    public final static void readDbValue(DbValue val,PJFDataInput in) throws IOException {
        // From version 6 on, every value starts with a one-byte null flag; older streams have no
        // flag, so the value bytes are read straight away.
        if (in.getVersion()>= 6) {
            //read NULL flag
            byte isNull = in.readByte();
            // A null value still fills its whole slot in the stream. The slot is read and
            // discarded so the next column starts at the right offset, and the DbValue itself is
            // left unchanged.
            if (isNull==1) {
                //skip the space reserved for the value
                int precision = val.getColDesc().getPrecision();
                // A precision at or above Integer.MAX_VALUE-2 skips only 2 bytes. Any other
                // precision skips PJFAux.getColLength of the descriptor, so this width must equal
                // the space the writer reserved.
                byte[] dummy = new byte[precision>=Integer.MAX_VALUE-2 ? 2
                                        : PJFAux.getColLength(val.getColDesc())];
                in.readFully(dummy);
                return;
            }
        }

        // Array columns go to readArray only from version 131092 on; arrays in older streams fall
        // through to the scalar switch below.
        if (val.getColDesc().isArray()) {
          if (in.getVersion() >= 131092) {
            readArray(val, in);
            return;
          }
        }

        // Types not listed here read nothing, so the stream does not move for them and the value
        // keeps its previous content.
        switch (val.getSqlType()) {
            // Version 0 takes the same length-prefixed raw path as versions from 262145 on; only
            // versions between those use the fixed-width form.
            case Types.CHAR :
            case Types.VARCHAR :
                //older versions stored fixed-length strings
                if(in.getVersion()==0 || in.getVersion()>=262145){
                    ((DbChar)val).setRaw(in.readVariantBinary());
                }else{
                    // The fixed-width form reads exactly precision units and decodes them with the
                    // column's encoding name.
                    DbColDesc desc=val.getColDesc();
                    ((DbChar)val).set(in.readFixedString(desc.getPrecision(),desc.getEncodingName()));
                }
                break;
            case Types.LONGVARCHAR :
                ((DbChar)val).setRaw(in.readVariantBinary());
                break;
            // The scale comes from the value itself rather than from the stream, so reader and
            // writer must agree on the scale.
            case Types.DECIMAL :
            case Types.NUMERIC :
                ((DbDecimal)val).set(in.readBigDecimal(val.getScale()));
                break;
            case Types.BIT :
                ((DbBit)val).set(in.readBoolean());
                break;
            case Types.TINYINT :
                ((DbTinyInt)val).set(in.readByte());
                break;
            case Types.SMALLINT :
                ((DbSmallInt)val).set(in.readShort());
                break;
            case Types.INTEGER :
                ((DbInteger)val).set(in.readInt());
                break;
            case Types.BIGINT :
                ((DbBigInt)val).set(in.readLong());
                break;
            case Types.REAL :
                ((DbReal)val).set(in.readFloat());
                break;
            case Types.FLOAT :
                // From version 262912 FLOAT is stored as an 8-byte double; earlier streams hold a
                // 4-byte float, which is widened when it is set.
                if(in.getVersion()>=262912){
                  double fl = in.readDouble();
                  ((DbDouble)val).set(fl);
                }else{
                    ((DbDouble)val).set(in.readFloat());
                }
                break;
            case Types.DOUBLE :
                double dbl = in.readDouble();
                ((DbDouble)val).set(dbl);
                break;
            case Types.LONGVARBINARY :
                ((DbBinary)val).set(in.readVariantBinary());
                break;
            case Types.VARBINARY :
                // VARBINARY has no length prefix: exactly precision bytes are read, unlike
                // LONGVARBINARY's variable form.
                byte data[]=new byte[val.getPrecision()];
                in.readFully(data);
                ((DbBinary)val).set(data);
                break;
            case Types.TIMESTAMP :
                // On the wire, the 8-byte time value comes first and the 4-byte nanosecond field
                // second.
                long ts = in.readLong();
                int nano = in.readInt();
                ((DbTimestamp)val).set(ts);
                ((DbTimestamp)val).setNanos(nano);
                break;

            case Types.DATE :
            case Types.TIME :
                // DATE and TIME share a single 8-byte long encoding.
                long l=in.readLong();
                ((DbDateTime)val).set(l);
                break;

            default :
                break;
        }
    }

    /**
     * Reads an array value: an int count, then count elements encoded by SQL type, and stores them
     * with setValue(obj, len). For an unlisted type no elements are read and setValue receives
     * null with the count.
     */
    public final static void readArray(DbValue val, PJFDataInput in) throws
        IOException {
      int type = val.getSqlType();
      Object obj = null;
      int nanos[] = null;

      int len = in.readInt();
      // A negative count is rejected before anything is allocated; a count of zero gives an empty
      // array of the matching type.
      if (len < 0) {
        throw new IOException("Invalid array length: " + len);
      }

      switch (type) {

        case Types.SMALLINT:
          short shortArray[] = new short[len];
          obj = shortArray;
          for (int i = 0; i < len; i++) {
            shortArray[i] = in.readShort();
          }
          break;

        case Types.TINYINT:
          byte byteArray[] = new byte[len];
          obj = byteArray;
          for (int i = 0; i < len; i++) {
            byteArray[i] = in.readByte();
          }
          break;

        case Types.BIT:
          boolean booleanArray[] = new boolean[len];
          obj = booleanArray;
          for (int i = 0; i < len; i++) {
            booleanArray[i] = in.readBoolean();
          }
          break;

        case Types.INTEGER:
          int intArray[] = new int[len];
          obj = intArray;
          for (int i = 0; i < len; i++) {
            intArray[i] = in.readInt();
          }
          break;

        // BIGINT, DATE and TIME elements are all read as 8-byte longs into one long[]
        // representation.
        case Types.BIGINT:
        case Types.DATE:
        case Types.TIME:
          long longArray[] = new long[len];
          obj = longArray;
          for (int i = 0; i < len; i++) {
            longArray[i] = in.readLong();
          }
          break;

        case Types.REAL:
          float floatArray[] = new float[len];
          obj = floatArray;
          for (int i = 0; i < len; i++) {
            floatArray[i] = in.readFloat();
          }
          break;

        // The version rule matches scalar FLOAT. The break inside the if keeps double streams from
        // also reaching the float fallback.
        case Types.FLOAT:
          if (in.getVersion() >= 262912) {
            double doubleArray[] = new double[len];
            obj = doubleArray;
            for (int i = 0; i < len; i++) {
              doubleArray[i] = in.readDouble();
            }
            break;
          }
          floatArray = new float[len];
          obj = floatArray;
          for (int i = 0; i < len; i++) {
            floatArray[i] = in.readFloat();
          }
          break;

        case Types.DOUBLE:
          double doubleArray[] = new double[len];
          obj = doubleArray;
          for (int i = 0; i < len; i++) {
            doubleArray[i] = in.readDouble();
          }
          break;

        // String elements are read with readUTF, unlike scalar character columns, which use the
        // raw variable-length form.
        case Types.CHAR:
        case Types.LONGVARCHAR:
        case Types.VARCHAR:

          String strArray[] = new String[len];
          obj = strArray;
          for (int i = 0; i < len; i++) {
            strArray[i] = in.readUTF();
          }
          break;

        // Decimal elements arrive as text and are parsed by new BigDecimal, which throws
        // NumberFormatException on malformed input.
        case Types.DECIMAL:
        case Types.NUMERIC:

          BigDecimal bigdemArray[] = new BigDecimal[len];
          obj = bigdemArray;
          for (int i = 0; i < len; i++) {
            String value = in.readUTF();
            bigdemArray[i] = new BigDecimal(value);
          }

          break;

        // Each timestamp element is an 8-byte long followed by a 4-byte nanos int. The nanos array
        // goes to the DbArray separately, before setValue.
        case Types.TIMESTAMP:

          longArray = new long[len];
          obj = longArray;
          nanos = new int[len];
          for (int i = 0; i < len; i++) {
            longArray[i] = in.readLong();
            nanos[i] = in.readInt();
          }
          ((DbArray) val).setNanos(nanos);
          break;

        default:
          break;
      }

      ((DbArray) val).setValue(obj, len);
    }
}
