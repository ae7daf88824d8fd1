/*
 * Holds a report parameter's choice list and current value, and turns that value into display
 * text, either from the field alone or for a given record. Values and texts are parallel lists: a
 * formatted value is looked up in values and replaced by the text at the same index. Array values
 * are formatted element by element, joined with the ValueDelimiter property, and cached in sValue
 * with showArray set. getRenderType picks a render code from the value's SQL type, the parameter
 * type string and the choice list, and createRender uses that code when the renderType property is
 * 15. readProperties and readState restore state for several stream versions, and writeProperties
 * and propLength must stay in step with each other field for field.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCreator;
import jet.datastream.util.DSTool;
import jet.formula.fArray;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * Parameter field whose text output depends on the cached sValue, the showAll flag and the
 * values/texts lookup. The String-based getText returns the cache first, so setting sValue
 * (directly or through array formatting) fixes what later calls show.
 */
public class DSParameterField extends DSOtherField
{
    /**
     * Raw choice values, index-aligned with texts; an entry at index i is displayed as
     * texts.get(i) whenever that index exists in texts.
     */
    private Vector<String> values = new Vector<String>();
    /**
     * Display texts paired by index with values; lookups check the index against this list's size,
     * so a shorter texts list leaves unmatched values shown raw.
     */
    private Vector<String> texts = new Vector<String>();
    /**
     * Choices marked as selected; filled by prepareSelectedValues only while it is empty, or
     * replaced wholesale by setSelectedValues.
     */
    private Vector<String> selectedValues = new Vector<String>();
    /**
     * When true, both getText variants return "All" before any formatting, and the serialized form
     * omits showArray and sValue.
     */
    private boolean showAll;
    /**
     * Set whenever an array value is formatted; it decides whether writeProperties stores sValue,
     * so the joined array text survives serialization even though the array value itself is
     * dropped.
     */
    private boolean showArray;
    private boolean allowMultipleValues;
    private boolean allowTypeIn = false;
    private boolean referedBy = false;
    private boolean bindColumn = false;
    private boolean valid = true;
    private String nextLevel = "";
    private String pType = "";
    private String userFormat = "";
    /**
     * Texts added through addNlsText; when non-empty they replace the element-by-element text of
     * an array value in getText(DbValue, JRecord).
     */
    private Vector<String> nlsTexts = new Vector<String>();

    public DSParameterField()
    {
    }

    /**
     * Appends the same string to both parallel lists, keeping them aligned; addValue and addText
     * append to only one list, so callers using those must keep the indexes matched themselves.
     */
    public void add(String value)
    {
        this.values.add(value);
        this.texts.add(value);
    }

    public Render getRender()
    {
        return createRender();
    }

    public void addValue(String value)
    {
        this.values.add(value);
    }

    public void addText(String text)
    {
        this.texts.add(text);
    }

    public Vector<String> getTexts()
    {
        return this.texts;
    }

    public Vector<String> getValues()
    {
        return this.values;
    }

    /**
     * Stores the caller's Vector by reference, so later changes made by prepareSelectedValues are
     * visible to the caller.
     */
    public void setSelectedValues(Vector<String> sv)
    {
        this.selectedValues = sv;
    }

    public Vector<String> getSelectedValues()
    {
        return this.selectedValues;
    }

    public void setDBValue(DbValue dbValue)
    {
        this.value = dbValue;
    }

    public DbValue getDBValue()
    {
        return (value);
    }

    /**
     * Returns "All" when showAll is set, otherwise any cached sValue as is, and only then formats
     * the current value.
     */
    public String getText()
    {
        if (showAll) { return "All"; }

        if (sValue != null) { return sValue; }

        DbValue value = getValue();

        String sRet = formatValueToString(value);

        // For an array value the cache is filled before NLS mapping and encoding conversion, so
        // later calls return this unmapped string while this first call returns the mapped one.
        if (value instanceof fArray)
        {
            this.sValue = sRet;
            this.showArray = true;
        }

        sRet = doNLSMapping(sRet);
        sRet = doEncodingConvert(sRet);

        return sRet;
    }

    /**
     * Formats a value using the template's format for this field, with no record context; the
     * null, array and scalar branches all end with NLS mapping and encoding conversion.
     */
    public String getFormatValer(DbValue value)
    {
        // A null or SQL-null value shows the template's display-null text, or an empty string when
        // that is null or its lookup fails.
        if (value == null || value.isNull())
        {
            String sRet = null;

            try
            {
                if (getTemplate().getDisplayNull(this) == null)
                {
                    sRet = "";
                } else
                {
                    sRet = getTemplate().getDisplayNull(this);
                }
            } catch (JRInterruptedException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2300027, e);
                }

                throw e;
            } catch (Exception e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 3300024, e);
                }
            }

            if (sRet == null)
            {
                sRet = "";
            }

            sRet = doNLSMapping(sRet);
            sRet = doEncodingConvert(sRet);

            return sRet;
        }

        // An empty template format falls back to the default for the value's SQL type; if that is
        // still empty, null or the literal "null", the raw toString text is used.
        String format = getTemplate().getFormat(this);

        format = (format.equals("")) ? DataTypeUtils.getDefaultFormat(value.getSqlType()) : format;
        if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
        {
            String sRet = value.toString();
            sRet = doNLSMapping(sRet);
            sRet = doEncodingConvert(sRet);

            return sRet;
        }

        DbValueFormat fmat = null;

        try
        {
            // Builds the formatter from the SQL type, format, locale and time zone; a failure
            // other than an interruption leaves fmat null, and every later branch then uses
            // toString.
            fmat = ReportFormat.getOneFormat(value.getSqlType(), format, this.getLocale(), this.getTimeZone());
        } catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300027, e);
            }

            throw e;
        } catch (Exception e)
        {
            if (JRLog.isError(3))
            {
                JRLog.error(3, 3300027, new Object[]
                    {getTemplate().getInstName(), format}, e);
            }

            fmat = null;
        }

        // Rounding mode is applied only when the value is numeric and the formatter is a
        // DecimalFormat.
        if (DSTool.isNumericSqlData(value.getSqlType()))
        {
            if (fmat instanceof DecimalFormat)
            {
                // Set rounding mode to field.
                DecimalFormat decimalFormat = (DecimalFormat) fmat;
                decimalFormat.setRoundingMode(DSTool.getRoundingMode(this));
            }
        }

        String sRet = null;

        // A DbArray is formatted in one call with the delimiter; this branch reads ValueDelimiter
        // without a null check, while the fArray branch below falls back to ",".
        if (value instanceof DbArray)
        {
            String delimiter = UpdLFString.getUpdString((String) this.getPropertyByName("ValueDelimiter").getObject());

            if (fmat != null)
            {
                sRet = fmat.format(value, delimiter);
            } else
            {
                sRet = value.toString();
            }
        } else if (value instanceof fArray)
        {
            String ret = null;
            Propertiable p = this.getPropertyByName("ValueDelimiter");
            String delimiter;

            if (p != null)
            {
                delimiter = UpdLFString.getUpdString((String) this.getPropertyByName("ValueDelimiter").getObject());
            } else
            {
                delimiter = ",";
            }

            DbValue[] tempValue = ((fArray) value).value;

            // An empty array shows the display-null text, exactly as a null value would.
            if (tempValue.length == 0)
            {
                sRet = null;

                try
                {
                    if (getTemplate().getDisplayNull(this) == null)
                    {
                        sRet = "";
                    } else
                    {
                        sRet = getTemplate().getDisplayNull(this);
                    }
                } catch (JRInterruptedException e)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2, 2300027, e);
                    }

                    throw e;
                } catch (Exception e)
                {
                    if (JRLog.isError(2))
                    {
                        JRLog.error(2, 3300024, e);
                    }
                }

                if (sRet == null)
                {
                    sRet = "";
                }
            } else
            {
                int size = tempValue.length;

                // Joins formatted elements with the delimiter, for example elements formatted as
                // "1" and "2" with delimiter ";" give "1;2"; without a formatter the loop stops at
                // once and uses the whole array's toString.
                for (int i = 0; i < size; i++)
                {
                    if (fmat == null)
                    {
                        ret = value.toString();

                        break;
                    }

                    if (i == 0)
                    {
                        ret = fmat.format(tempValue[i]);
                    } else
                    {
                        String tempRet = fmat.format(tempValue[i]);

                        ret = ret + delimiter + tempRet;
                    }
                }

                sRet = ret;
            }

            // Caches the joined text and marks it as array text, so the String-based getText
            // returns it and writeProperties serializes it.
            this.sValue = sRet;
            this.showArray = true;
        } else
        {
            if (fmat != null)
            {
                sRet = fmat.format(value);
            } else
            {
                sRet = value.toString();
            }
        }

        sRet = doNLSMapping(sRet);
        sRet = doEncodingConvert(sRet);

        return sRet;
    }

    /**
     * Record-aware variant: uses the format and null display for the given record and maps
     * formatted values to their display texts.
     */
    public String getText(DbValue value, JRecord record)
    {
        if (showAll) { return "All"; }

        // The record is set on outParam before any template lookup, so the per-record format and
        // null display see the current row.
        outParam.setRecord(record);

        String sRet = null;

        if (value == null || value.isNull())
        {
            try
            {
                if (getTemplate().getDisplayNull(this) == null)
                {
                    sRet = "";
                } else
                {
                    sRet = getTemplate().getDisplayNull(this);
                }
            } catch (JRInterruptedException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2300027, e);
                }

                throw e;
            } catch (Exception e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 3300024, e);
                }
            }

            if (sRet == null)
            {
                sRet = "";
            }
        } else if (value instanceof DbBinary)
        {
            return "DbBinary";
        } else
        {
            // Same format fallback as getFormatValer, but the template format is resolved for this
            // record.
            String format = getTemplate().getFormat(this, record);

            format = (format.equals("")) ? DataTypeUtils.getDefaultFormat(value.getSqlType()) : format;

            if (format == null || format.equals("") || format.equalsIgnoreCase("null"))
            {
                sRet = value.toString();
                sRet = doNLSMapping(sRet);
                sRet = doEncodingConvert(sRet);

                return sRet;
            }

            DbValueFormat fmat = null;

            try
            {
                fmat =
                    ReportFormat.getOneFormat(value.getSqlType(), format, this.getLocale(), this
                        .getTimeZone());
            } catch (JRInterruptedException e)
            {
                if (JRLog.isError(2))
                {
                    JRLog.error(2, 2300027, e);
                }

                throw e;
            } catch (Exception e)
            {
                if (JRLog.isError(3))
                {
                    JRLog.error(3, 3300027, new Object[]
                        {getTemplate().getInstName(), format}, e);
                }

                fmat = null;
            }

            // Starts empty so an fArray without a ValueDelimiter property joins elements with no
            // separator.
            String delimiter = "";

            if (value instanceof DbArray)
            {
                delimiter = UpdLFString.getUpdString((String) this.getPropertyByName("ValueDelimiter").getObject());
                if (fmat != null)
                {
                    sRet = fmat.format(value, delimiter);
                } else
                {
                    sRet = value.toString();
                }
            } else if (value instanceof fArray)
            {
                String ret = null;
                Propertiable p = this.getPropertyByName("ValueDelimiter");

                if (p != null)
                {
                    delimiter = UpdLFString.getUpdString((String) p.getObject());
                }

                // Newlines in the delimiter become spaces here, since this branch inserts its own
                // '\n' before the delimiter for null elements.
                delimiter = delimiter.replace('\n', ' ');

                DbValue[] tempValue = ((fArray) value).value;

                if (tempValue.length == 0)
                {
                    sRet = null;

                    try
                    {
                        if (getTemplate().getDisplayNull(this) == null)
                        {
                            sRet = "";
                        } else
                        {
                            sRet = getTemplate().getDisplayNull(this);
                        }
                    } catch (JRInterruptedException e)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, 2300027, e);
                        }

                        throw e;
                    } catch (Exception e)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, 3300024, e);
                        }
                    }

                    if (sRet == null)
                    {
                        sRet = "";
                    }
                } else if (nlsTexts.size() <= 0)
                {
                    StringBuffer buf = new StringBuffer();
                    int size = tempValue.length;

                    for (int i = 0; i < size; i++)
                    {
                        // No formatter means the whole array's toString is used once and the loop
                        // ends.
                        if (fmat == null)
                        {
                            buf.append(value.toString());

                            break;
                        } else if (tempValue[i] == null || tempValue[i].isNull())
                        {
                            // Get the null display string for this record.
                            String tempRet = null;

                            try
                            {
                                tempRet = getTemplate().getDisplayNull(this, record);
                            } catch (JRInterruptedException e)
                            {
                                if (JRLog.isError(2))
                                {
                                    JRLog.error(2, 2300027, e);
                                }

                                throw e;
                            } catch (Exception e)
                            {
                                tempRet = "";
                            }

                            // A null element shows the null display string, not its own text.
                            if (ret != null)
                            {
                                buf.append('\n');
                                buf.append(delimiter);
                                buf.append(tempRet);
                            } else
                            {
                                buf.append(delimiter).append(tempRet);
                            }

                            continue;
                        }

                        // Element 0 gets no leading delimiter, and if it is null the branch above
                        // handles it, so ret stays null for the rest of the loop.
                        if (i == 0)
                        {
                            ret = fmat.format(tempValue[i]);
                            ret = doNLSMapping(ret);

                            // Looks up the mapped text in values; with values ["1","2"] and texts
                            // ["One","Two"], a formatted "2" becomes "Two".
                            int tempIndex = values.indexOf(ret);

                            if (tempIndex >= 0 && tempIndex < texts.size())
                            {
                                ret = texts.elementAt(tempIndex);
                            }

                            buf.append(ret);
                        } else
                        {
                            String tempRet = fmat.format(tempValue[i]);

                            tempRet = doNLSMapping(tempRet);

                            int tempIndex = values.indexOf(tempRet);

                            if (tempIndex >= 0 && tempIndex < texts.size())
                            {
                                tempRet = texts.elementAt(tempIndex);
                            }

                            buf.append(delimiter).append(tempRet);
                        }
                    }

                    sRet = buf.toString();
                } else
                {
                    // NLS texts replace the element text entirely: one text stands alone, while
                    // several are each prefixed by the delimiter and separated by newlines, so
                    // ["a","b"] with "," gives ",a\n,b".
                    for (int i = 0; i < nlsTexts.size(); i++)
                    {
                        if (i == 0)
                        {
                            if (nlsTexts.size() > 1)
                            {
                                ret = delimiter + nlsTexts.get(i);
                            } else
                            {
                                ret = nlsTexts.get(i);
                            }
                        } else
                        {
                            ret = ret + "\n" + delimiter + nlsTexts.get(i);
                        }
                    }

                    sRet = ret;
                }

                // As in getFormatValer, the array text is cached before the final NLS mapping and
                // encoding conversion below.
                this.sValue = sRet;
                this.showArray = true;
            } else
            {
                if (fmat != null)
                {
                    sRet = fmat.format(value);
                } else
                {
                    sRet = value.toString();
                }

                // A scalar whose formatted text matches a choice value shows the paired display
                // text, and only that matched text is cached in sValue.
                int tempIndex = values.indexOf(sRet);

                if (tempIndex >= 0 && tempIndex < texts.size())
                {
                    sRet = texts.elementAt(tempIndex);
                    this.sValue = sRet;
                }
            }
        }

        sRet = doNLSMapping(sRet);
        sRet = doEncodingConvert(sRet);
        return sRet;
    }

    /**
     * Returns one display string per array element, or null when the value is not an fArray.
     */
    public Vector<String> getMutiTexts()
    {
        Vector<String> v = null;

        if (value instanceof fArray)
        {
            v = new Vector<String>();

            // showAll yields the single entry "All" instead of the elements.
            if (showAll)
            {
                v.add("All");
            } else
            {
                String ret = null;

                DbValue[] tempValue = ((fArray) value).value;

                // An empty array yields one entry holding the display-null text, or "" when there
                // is none or the lookup fails.
                if (tempValue.length == 0)
                {
                    try
                    {
                        if (getTemplate().getDisplayNull(this) == null)
                        {
                            ret = "";
                        } else
                        {
                            ret = getTemplate().getDisplayNull(this);
                        }
                    } catch (JRInterruptedException e)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, 2300027, e);
                        }

                        throw e;
                    } catch (Exception e)
                    {
                        if (JRLog.isError(2))
                        {
                            JRLog.error(2, 3300024, e);
                        }
                    }

                    if (ret == null)
                    {
                        ret = "";
                    }

                    v.add(ret);
                } else
                {
                    int size = tempValue.length;

                    for (int i = 0; i < size; i++)
                    {
                        DbValue singleValue = tempValue[i];

                        ret = formatValueToString(singleValue);
                        ret = doNLSMapping(ret);
                        ret = doEncodingConvert(ret);
                        v.add(ret);
                    }
                }
            }

            // Caches the elements joined with the choice-text lookup, so the String-based getText
            // returns this joined form.
            this.sValue = joinTexts(v);
        }

        // The value is cleared in every case, so a second call returns null and getValue returns
        // null afterwards.
        this.value = null;

        return v;
    }

    /**
     * Joins strings with the ValueDelimiter property, replacing each one found in values by its
     * paired text; a null vector gives "".
     */
    private String joinTexts(Vector<String> v)
    {
        String ret = null;

        String delimiter = " ";

        // If reading the property throws anything other than an interruption, the single-space
        // default stays.
        try
        {
            delimiter = UpdLFString.getUpdString((String) this.getPropertyByName("ValueDelimiter").getObject());
        } catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300027, e);
            }

            throw e;
        } catch (Exception e)
        {
        }

        StringBuffer buf = new StringBuffer();

        if (v != null)
        {
            for (int i = 0; i < v.size(); i++)
            {
                if (i > 0)
                {
                    buf.append(delimiter);
                }

                String tempS = v.get(i);
                int tempIndex = values.indexOf(tempS);

                if (tempIndex >= 0 && tempIndex < texts.size())
                {
                    buf.append(texts.elementAt(tempIndex));
                } else
                {
                    buf.append(tempS);
                }
            }
        }

        ret = buf.toString();

        return ret;
    }

    /**
     * Version 262145 uses a dedicated superclass reader followed by this class's state; other
     * versions use the normal reader and add state only when newer than 262145 or equal to 0, so
     * older streams restore just the inherited properties.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        int ver = ((VersionControlable) in).getVersion();

        if (ver == 262145)
        {
            super.readPorpertiesForV8ParameterField(in, ds);
            readState(in, ds, ver);
        } else
        {
            super.readProperties(in, ds);

            if (ver > 262145 || ver == 0)
            {
                readState(in, ds, ver);
            }
        }
    }

    /**
     * Each block is gated on the stream version, with 0 accepted everywhere: version 262400 reads
     * showAll but not the flag block, which needs 262656, and version 262145 skips both, reads the
     * three lists and then the trailing optional value.
     */
    private void readState(DataInput in, DSDataStreamable ds, int versionNum) throws IOException,
        JRStopEngineException
    {
        if (versionNum >= 262656 || versionNum == 0)
        {
            allowMultipleValues = in.readBoolean();
            allowTypeIn = in.readBoolean();
            referedBy = in.readBoolean();
            bindColumn = in.readBoolean();
            valid = in.readBoolean();
            nextLevel = in.readUTF();
            pType = in.readUTF();
            userFormat = in.readUTF();
        }

        // sValue is present only when showAll is false and showArray is true, mirroring
        // writeProperties.
        if (versionNum >= 262400 || versionNum == 0)
        {
            showAll = in.readBoolean();

            if (!showAll)
            {
                showArray = in.readBoolean();

                if (showArray)
                {
                    sValue = in.readUTF();
                }
            }
        }

        // values
        int size = in.readInt();
        // The three lists are always present, each as an int count followed by that many UTF
        // strings, and each read replaces the existing Vector.
        values = new Vector<String>(size);

        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                values.add(in.readUTF());
            }
        }

        // texts
        size = in.readInt();
        texts = new Vector<String>(size);

        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                texts.add(in.readUTF());
            }
        }

        // selectedValues
        size = in.readInt();
        selectedValues = new Vector<String>(size);

        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                selectedValues.add(in.readUTF());
            }
        }

        // Streams older than 262176 (other than 0) end with a presence flag and, if set, a
        // serialized value.
        if (versionNum < 262176 && versionNum != 0)
        {
            boolean hasValue = in.readBoolean();

            if (hasValue)
            {
                value = readDbValue(in);
            }
        }
    }

    /**
     * Writes the layout read back for version 0 or at least 262656: the inherited properties, the
     * flags and strings, the showAll block, then the three counted lists.
     */
    protected void writeProperties(DataOutput out) throws IOException
    {
        // An array value is dropped before the inherited write, so the array itself is never
        // stored; its text persists only through sValue when showArray is set.
        if (value instanceof fArray)
        {
            value = null;
        }

        super.writeProperties(out);

        // Order must match readState exactly; adding or moving a field here needs the same change
        // in readState and propLength.
        out.writeBoolean(allowMultipleValues);
        out.writeBoolean(allowTypeIn);
        out.writeBoolean(referedBy);
        out.writeBoolean(bindColumn);
        out.writeBoolean(valid);
        out.writeUTF(nextLevel);
        out.writeUTF(pType);
        out.writeUTF(userFormat);
        out.writeBoolean(showAll);

        if (!showAll)
        {
            out.writeBoolean(showArray);

            if (showArray)
            {
                out.writeUTF(sValue);
            }
        }

        int size = values.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++)
        {
            out.writeUTF(values.get(i));
        }

        size = texts.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++)
        {
            out.writeUTF(texts.get(i));
        }

        size = selectedValues.size();
        out.writeInt(size);

        for (int i = 0; i < size; i++)
        {
            out.writeUTF(selectedValues.get(i));
        }
    }

    /**
     * Computes the byte length writeProperties produces; clears an array value first, as
     * writeProperties does, so the inherited length matches the inherited write.
     */
    protected int propLength()
    {
        if (value instanceof fArray)
        {
            value = null;
        }

        int length = super.propLength();

        // Each writeBoolean is one byte: allowMultipleValues, allowTypeIn, referedBy, bindColumn
        // and valid.
        length++;
        length++;
        length++;
        length++;
        length++;
        // writeUTF writes a two-byte length prefix before the encoded bytes, hence the added 2.
        length += UTFLength(nextLevel) + 2;
        length += UTFLength(pType) + 2;
        length += UTFLength(userFormat) + 2;
        // One byte for showAll.
        length++;

        if (!showAll)
        {
            length++;

            if (showArray)
            {
                if (sValue != null)
                {
                    length += UTFLength(sValue) + 2;
                }
            }
        }

        // Each list adds a four-byte count from writeInt plus the prefixed UTF size of every
        // entry.
        length += 4;

        int size = values.size();

        for (int i = 0; i < size; i++)
        {
            length += UTFLength(values.get(i)) + 2;
        }

        length += 4;
        size = texts.size();

        for (int i = 0; i < size; i++)
        {
            length += UTFLength(texts.get(i)) + 2;
        }

        length += 4;
        size = selectedValues.size();

        for (int i = 0; i < size; i++)
        {
            length += UTFLength(selectedValues.get(i)) + 2;
        }

        return length;
    }

    public void setValue(DbValue value)
    {
        this.value = value;
    }

    public DbValue getValue()
    {
        return (this.value);
    }

    public Object copyObject()
    {
        return dup(new DSParameterField());
    }

    /**
     * Copies the value and the display state into obj; texts, values and selectedValues are shared
     * by reference, so changing a list through one field changes it for the other.
     * allowMultipleValues, pType, nlsTexts and the other fields declared here keep their initial
     * values in obj.
     */
    public DSParameterField dup(DSParameterField obj)
    {
        super.dup(obj);
        obj.value = this.value;
        obj.texts = this.texts;
        obj.values = this.values;
        obj.sValue = this.sValue;
        obj.showAll = this.showAll;
        obj.showArray = this.showArray;
        obj.selectedValues = this.selectedValues;

        return obj;
    }

    public void setShowAll(boolean showAll)
    {
        this.showAll = showAll;
    }

    public void setStrValue(String strValue)
    {
        this.sValue = strValue;
    }

    /**
     * Only a renderType property equal to 15 uses the code from getRenderType; a missing property
     * or any other code goes to the superclass.
     */
    protected Render createRender()
    {
        Propertiable renderTypeProperty = getPropertyByName("renderType");

        if (renderTypeProperty == null)
        {
            return super.createRender();
        }

        Integer renderType = (Integer) renderTypeProperty.getObject();

        int type = renderType.intValue();

        if (type != 15)
        {
            return super.createRender();
        }

        Render tempR = RenderCreator.createConcreteRender(getRenderType(), this);

        tempR.setImageObserver(getImageObserver());

        return tempR;
    }

    /**
     * allowMultipleValues returns 18 before the renderType property is checked; after that, a
     * missing property or a code other than 15 goes to the superclass.
     */
    public int getRenderType()
    {
        Propertiable renderTypeProperty = getPropertyByName("renderType");

        if (allowMultipleValues)
        {
            return 18;
        }

        if (renderTypeProperty == null)
        {
            return super.getRenderType();
        }

        Integer renderType = (Integer) renderTypeProperty.getObject();

        // Parameter type names are compared ignoring case, so "date" and "DATE" both count as date
        // types.
        boolean isDate = (pType.equalsIgnoreCase("Date") || pType.equalsIgnoreCase("DateTime") || pType
            .equalsIgnoreCase("Time"));
        int type = renderType.intValue();

        if (type != 15)
        {
            return super.getRenderType();
        }

        // Render type 15: choose a concrete render from the value and parameter type
        if (bindColumn && !isDate)
        {
            return 9;
        }

        int adaptType;

        // With a non-null value, a BIT SQL type always gives 6; otherwise the choice-list size
        // decides, for example a VARCHAR value with pType "Date" and three choices gives 19 when
        // allowTypeIn is set and 9 when it is not.
        if (value != null && !value.isNull())
        {
            int sqlType = value.getSqlType();

            switch (sqlType)
            {
                case Types.BIT:
                    adaptType = 6;

                    break;

                default:
                    int tempSize = values.size();

                    // A Boolean parameter with at most one choice gives 6; with no choices, date
                    // types give 17 and others 4.
                    if ((tempSize == 0 || tempSize == 1) && pType.equalsIgnoreCase("Boolean"))
                    {
                        adaptType = 6;
                    } else if (tempSize == 0)
                    {
                        if (isDate)
                        {
                            adaptType = 17;
                        } else
                        {
                            adaptType = 4;
                        }
                    } else if (isDate && allowTypeIn)
                    {
                        adaptType = 19;
                    } else
                    {
                        adaptType = 9;
                    }

                    break;
            }
        } else
        {
            // With no value, only pType and whether any choices exist decide; date types with
            // choices give 19 regardless of allowTypeIn.
            adaptType = -1;

            if (pType.equalsIgnoreCase("Boolean"))
            {
                adaptType = 6;
            } else if (pType.equalsIgnoreCase("Date") || pType.equalsIgnoreCase("DateTime") || pType.equalsIgnoreCase(
                "Time"))
            {
                if (values.size() > 0)
                {
                    adaptType = 19;
                } else
                {
                    adaptType = 17;
                }
            } else
            {
                if (values.size() > 0)
                {
                    adaptType = 9;
                } else
                {
                    adaptType = 4;
                }
            }
        }

        return adaptType;
    }

    public boolean isAllowMultipleValues()
    {
        return allowMultipleValues;
    }

    public void setAllowMultipleValues(boolean allowMultipleValues)
    {
        this.allowMultipleValues = allowMultipleValues;
    }

    public boolean isAllowTypeIn()
    {
        return allowTypeIn;
    }

    public void setAllowTypeIn(boolean allowTypeIn)
    {
        this.allowTypeIn = allowTypeIn;
    }

    public boolean isReferedBy()
    {
        return this.referedBy;
    }

    public void setReferedBy(boolean referedBy)
    {
        this.referedBy = referedBy;
    }

    public String getNextLevel()
    {
        return this.nextLevel;
    }

    public void setNextLevel(String nextLevel)
    {
        this.nextLevel = nextLevel;
    }

    public boolean isShowAll()
    {
        return this.showAll;
    }

    public void setBindColumn(boolean isBindColumn)
    {
        this.bindColumn = isBindColumn;
    }

    public boolean isValid()
    {
        return valid;
    }

    public void setValid(boolean valid)
    {
        this.valid = valid;
    }

    public String getPType()
    {
        return pType;
    }

    public void setPType(String pType)
    {
        this.pType = pType;
    }

    public String getUserFormat()
    {
        return userFormat;
    }

    public void setUserFormat(String userFormat)
    {
        this.userFormat = userFormat;
    }

    public void setTexts(Vector texts)
    {
        this.texts = texts;
    }

    public void setShowArray(boolean showArray)
    {
        this.showArray = showArray;
    }

    /**
     * Fills selectedValues only if it is empty, first from the array value's elements and then
     * from runtimeValues, keeping only strings present in values; a string present in both sources
     * is added twice.
     */
    public Vector prepareSelectedValues(DbValue value, Vector runtimeValues)
    {
        if (selectedValues.isEmpty())
        {
            if (value != null && !value.isNull() && value instanceof fArray)
            {
                DbValue[] tempValues = ((fArray) value).value;

                if (tempValues != null)
                {
                    for (int i = 0; i < tempValues.length; i++)
                    {
                        String v = tempValues[i].toString();

                        if (values.contains(v))
                        {
                            selectedValues.add(v);
                        }
                    }
                }
            }

            if (runtimeValues != null && !runtimeValues.isEmpty())
            {
                for (int i = 0; i < runtimeValues.size(); i++)
                {
                    // Runtime values must be Strings; any other element type fails the cast.
                    String aValue = (String) runtimeValues.get(i);

                    if (values.contains(aValue))
                    {
                        selectedValues.add(aValue);
                    }
                }
            }

            // Inserts "All" at the front of selectedValues, values and texts together so the lists
            // stay aligned; because selectedValues is no longer empty afterwards, a repeated call
            // does not insert it again.
            if (showAll)
            {
                selectedValues.add(0, "All");
                values.add(0, "All");
                texts.add(0, "All");
            }
        }

        return selectedValues;
    }

    /**
     * Any added text switches the array branch of getText(DbValue, JRecord) to show these texts
     * instead of the element values.
     */
    public void addNlsText(String text)
    {
        nlsTexts.add(text);
    }

    /**
     * True when a cached text exists, which the String-based getText returns without formatting
     * the value.
     */
    public boolean isSetStrValue()
    {
        return sValue != null;
    }
}
