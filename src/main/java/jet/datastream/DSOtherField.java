/*
 * A database field that stores its own DbValue instead of taking one from a record; getText
 * formats that value, applies NLS mapping and encoding conversion, and returns it. The static
 * writeDbValue, readDbValue and valueLength share one binary layout and must stay in step. The
 * layout is a null flag, the SQL type, an optional column name, then date and array flags and the
 * payload. readDbValue also accepts older layouts, using the stream's version to decide which
 * parts exist, and treats version 0 like the newest.
 */
package jet.datastream;

import com.mirevo.api.datatypes.Array;
import com.mirevo.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.ie.ArrayBaseDbArray;
import jet.util.JRInterruptedException;
import jet.util.VersionControlable;

public class DSOtherField extends DSDBField {

    public DSOtherField() {
    }

    /**
     * Keeps a clone, so later changes to the caller's DbValue do not reach this field; a null
     * argument throws NullPointerException.
     */
    public DSOtherField(DbValue value) {
        this.value = (DbValue) value.clone();
    }

    public DbValue getValue() {
        return value;
    }

    /**
     * Clones non-null values; null is stored as null.
     */
    public void setValue(DbValue value) {
        this.value = (value == null) ? value : (DbValue) value.clone();
    }

    /**
     * Returns the stored value whatever record is passed.
     */
    public DbValue getValue(JRecord r) {
        return value;
    }

    /**
     * A non-null sValue is returned as is; otherwise a null result of the conversions becomes an
     * empty string.
     */
    public String getText() {
        if (sValue != null)
            return sValue;
        DbValue value = getValue();
        String sRet = formatValueToString(value);

        sRet = doNLSMapping(sRet);
        sRet = doEncodingConvert(sRet);

        if (sRet == null)
            sRet = "";
        return sRet;
    }

    protected void readPorpertiesForV8ParameterField(DataInput in, DSDataStreamable ds)
            throws JRStopEngineException, IOException {
        super.readPorpertiesForV8ParameterField(in, ds);
    }

    /**
     * The DbValue comes right after the inherited properties, matching writeProperties and
     * propLength.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
        value = readDbValue(in);
    }

    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        writeDbValue(out, value);
    }

    protected int propLength() {
        int length = super.propLength();
        length += valueLength(value);
        return length;
    }

    /**
     * Counts the bytes writeDbValue writes for the same value. Example: a non-null value that is
     * not a date, array or binary, whose toString is "12", with no column name, gives
     * 1+4+1+1+1+2+2 = 12, if UTFLength gives 2 for that string.
     */
    static int valueLength(DbValue value) {
        int length = 0;
        boolean isnull = false;
        boolean isDate = false;
        boolean isArray = false;
        boolean hasColumnName = false;
        String columnName = null;

        if (value == null)
            isnull = true;
        else {
            isnull = value.isNull();
            isArray = value.desc.isArray();
            columnName = value.desc.colName;
            hasColumnName = columnName != null;
        }

        length++; //write isnull (boolean)
        length += 4; //write sqltype (int)
        length++; //write hasColumnName (boolean)
        if (hasColumnName)
            length += 2 + UTFLength(columnName);

        if (!isnull) {
            if (value instanceof DbDateTime) {
                isDate = true;
            }
            length++; //write isDate (boolean)
            length++; //write isArray (boolean)
            if (isArray) {
                // The array is encoded here only to measure it. If encoding fails the error is
                // logged and an empty payload is counted, which matches what writeDbValue writes
                // in the same case.
                ArrayBaseDbArray baseArr = new ArrayBaseDbArray((DbArray) value);
                byte[] arrBytes = new byte[0];
                try {
                    arrBytes = ArrayTool.array2Bytes(baseArr);
                } catch (DSException e) {
                    if (com.mirevo.util.JRLog.isError(2))
                        com.mirevo.util.JRLog.error(2,
                                2300046, e);
                }
                length += 4;
                length += arrBytes.length * 1;
            } else {
                String str = null;
                if (isDate) {
                    str = Long.toString(((DbDateTime) value).get());
                    length += 2 + UTFLength(str);
                } else {
                    str = value.toString();
                    if (str == null)
                        str = "";
                    length += 2 + UTFLength(str);
                    // Binary values add a 4-byte length and their raw bytes after the string form,
                    // as writeDbValue writes both.
                    if (value instanceof DbBinary) {
                        byte[] bytes = ((DbBinary) value).get();
                        length += 4;
                        length += bytes.length * 1;
                    }
                }
            }
        }
        return length;
    }

    static DbValue readDbValue(DataInput in) throws IOException {
        DbValue value = null;

        boolean isnull = in.readBoolean();
        // The DataInput must implement VersionControlable or this cast fails; the version decides
        // which optional parts are in the stream.
        int ver = ((VersionControlable) in).getVersion();

        DbColDesc desc = null;
        // The type int is present for every non-null value, but for a null value only in streams
        // at version 131084 or above, or 0. When it is absent, value stays null and null is
        // returned.
        if (ver >= 131084 || ver == 0 || !isnull) {
            int sqlType = in.readInt();

            // From version 262656, or 0, the column-name flag is always present. From 262145 up to
            // that version it appears only for non-null values, and otherwise no flag is read.
            if (ver >= 262656 || ver == 0) {
                boolean hasColumnName = in.readBoolean();
                if (hasColumnName) {
                    String columnName = in.readUTF();
                    desc = new DbColDesc(columnName, sqlType, 0, 0, 2);
                } else {
                    desc = new DbColDesc(null, sqlType, 0, 0, 2);
                }
            } else if (!isnull && (ver >= 262145 || ver == 0)) {
                boolean hasColumnName = in.readBoolean();
                if (hasColumnName) {
                    String columnName = in.readUTF();
                    desc = new DbColDesc(columnName, sqlType, 0, 0, 2);
                } else {
                    desc = new DbColDesc(null, sqlType, 0, 0, 2);
                }
            } else {
                desc = new DbColDesc(null, sqlType, 0, 0, 2);
            }
            // makeDbValue builds an empty value of the descriptor's type; later steps fill it in
            // or mark it null.
            value = DbValue.makeDbValue(desc);
        }

        if (!isnull) {

            String strValue = null;
            boolean isDate = false;
            boolean isArray = false;

            // Streams below these versions lack these flags, which then stay false.
            if (ver >= 264704 || ver == 0) {
                isDate = in.readBoolean();
            }

            if (ver >= 263424 || ver == 0) {
                isArray = in.readBoolean();
            }

            // An array payload is a length-prefixed byte block, and the value is rebuilt from a
            // descriptor marked as an array. If set fails the error is logged and the empty array
            // value is kept.
            if (isArray) {
                int len = in.readInt();
                byte[] bytes = readBytes(in, len);
                Array jArray = ArrayTool.bytes2Array(bytes);
                if (desc != null) {
                    desc.setArray(true);
                    value = DbValue.makeDbValue(desc);
                    try {
                        ((DbArray) value).set(jArray);
                    } catch (DSException e) {
                        if (com.mirevo.util.JRLog.isError(2))
                            com.mirevo.util.JRLog.error(2,
                                    2300047, e);
                    }
                }
            } else {
                // Streams older than 262400, other than 0, store the text as raw bytes with an
                // encoding name; for those below 131094 no string is read here.
                if (ver < 262400 && ver != 0) {
                    if (ver >= 131094) { //use read byte
                        String encName = in.readUTF();
                        // An encoding name that is empty or starts with "X" is not put on the
                        // descriptor.
                        if (encName != null && !encName.equals("") &&
                                !encName.startsWith("X"))
                            desc.setEncodingName(encName);
                        int len = in.readInt();
                        byte[] bytes = readBytes(in, len);
                        String enc = desc.getEncodingName();
                        // With no encoding, the platform default charset decodes the bytes. A
                        // JRInterruptedException is logged and rethrown; any other failure yields
                        // an empty string.
                        if (enc == null || enc.equals(""))
                            strValue = new String(bytes);
                        else {
                            try {
                                strValue = new String(bytes, enc);
                            }
                            catch (JRInterruptedException e) {
                                if (JRLog.isError(2))
                                    JRLog.error(2, 2300027, e);
                                throw e;
                            } catch (Exception e) {
                                strValue = "";
                            }
                        }
                    }
                } else { //use readUTF
                    strValue = in.readUTF();
                }

                // For SQL type 3, a leading '$' is removed. An empty strValue is left as it is.
                if ((desc.getSqlType() == java.sql.Types.DECIMAL) && (strValue.length() > 0) && (strValue.charAt(0) == '$'))
                    strValue = strValue.substring(1);

                if (value != null) {
                    // A date's text is parsed as a long. If it is not a number, an error is logged
                    // and the raw text is set instead.
                    if (isDate) {
                        try {
                            Long.parseLong(strValue);
                            ((DbDateTime) value).set(Long.parseLong(strValue));
                        } catch (NumberFormatException e) {
                            {
                                JRLog.error(2, "Field read date type dbvalue get exception.");
                            }
                            value.setValue(strValue);
                        }

                    } else {
                        // Before version 263936, other than 0, there is no byte block and the text
                        // is used. Later streams read the block that writeDbValue puts after the
                        // text of a DbBinary.
                        if (ver < 263936 && ver != 0) {
                            value.setValue(strValue);
                        } else if (value instanceof DbBinary) {
                            int len = in.readInt();
                            byte[] bytes = readBytes(in, len);
                            ((DbBinary) value).set(bytes);
                        } else {
                            value.setValue(strValue);
                        }
                    }
                }
            }
        } else {
            // The null flag marks any value built above as null.
            if (value != null) {
                value.setNull();
            }
        }

        return value;
    }

    /**
     * Reads exactly len bytes in chunks of at most 8192, so the buffer starts at no more than 8192
     * bytes and grows as data arrives. Example: len 20000 reads 8192, 8192, then 3616. A negative
     * length fails at once, and a short stream ends with EOFException from readFully.
     */
    private static byte[] readBytes(DataInput in, int len) throws IOException {
        if (len < 0)
            throw new IOException("Invalid byte length: " + len);
        int chunkSize = Math.min(len, 8192);
        ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
        byte[] chunk = new byte[chunkSize];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            in.readFully(chunk, 0, n);
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    static void writeDbValue(DataOutput out, DbValue value) throws IOException {
        boolean isnull = false;
        boolean isDate = false;
        boolean isArray = false;
        boolean hasColumnName = false;
        String columnName = null;

        // Written as the type when value is null, so the int slot is always filled.
        int sqltype = -7;

        if (value == null)
            isnull = true;
        else {
            isnull = value.isNull();
            isArray = value.desc.isArray();
            sqltype = value.getSqlType();
            columnName = value.desc.colName;
            hasColumnName = columnName != null;
        }
        out.writeBoolean(isnull);
        out.writeInt(sqltype);
        out.writeBoolean(hasColumnName);
        if (hasColumnName)
            out.writeUTF(columnName);

        // For non-null values the payload is one of: encoded array bytes after an int length, a
        // date as its long in decimal text, or toString text with null written as empty. DbBinary
        // text is followed by an int length and the raw bytes.
        if (!isnull) {
            if (value instanceof DbDateTime) {
                isDate = true;
            }
            out.writeBoolean(isDate);
            out.writeBoolean(isArray);
            if (isArray) {
                // If encoding fails the error is logged and a zero length with no bytes is
                // written, so readers still find a well-formed block.
                ArrayBaseDbArray baseArra = new ArrayBaseDbArray((DbArray) value);
                byte[] bytes = new byte[0];
                try {
                    bytes = ArrayTool.array2Bytes(baseArra);
                } catch (DSException e) {
                    if (com.mirevo.util.JRLog.isError(2))
                        com.mirevo.util.JRLog.error(2,
                                2300048, e);
                }
                int len = bytes.length;
                out.writeInt(len);
                out.write(bytes);
            } else {
                String str = null;
                if (isDate) {
                    str = Long.toString(((DbDateTime) value).get());
                    out.writeUTF(str);
                } else {
                    str = value.toString();
                    if (str == null) {
                        str = "";
                    }
                    out.writeUTF(str);
                    if (value instanceof DbBinary) {
                        byte[] bytes = ((DbBinary) value).get();
                        out.writeInt(bytes.length);
                        out.write(bytes);
                    }
                }
            }
        }
    }

    public Object copyObject() {
        return dup(new DSOtherField());
    }

    /**
     * The copy shares the same DbValue instance, unlike the constructor and setValue, which clone.
     */
    public DSOtherField dup(DSOtherField obj) {
        super.dup(obj);

        obj.value = this.value;

        return obj;
    }

}
