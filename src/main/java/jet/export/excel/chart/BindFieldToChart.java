/*
 * Binds report fields that have already been placed as cells in an exported Excel sheet to the
 * categories and series of an Excel chart, by turning the cell positions into sheet range
 * references. getChartInfo picks one of two paths. For detail binding, bindCategoryToChart matches
 * each chart category and series against field values, reorders the fields into chart order and
 * hands them to applyToChart. Otherwise, bindSeriesToChart groups fields by the group names of
 * their section or table, builds one series table per chart type, matches those tables to the
 * chart's own series values, and writes references into one-value series. Values are re-encoded
 * through a cached CharBinaryFormat before comparison, strings compare ignoring case, and failures
 * are logged and return the same info object.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSDBField;
import jet.datastream.DSObjectTool;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.api.chart.TypeInfo;
import jet.util.CharBinaryFormat;

/**
 * Keeps one cached formatter as instance state, so encodeValue calls on the same instance share it
 * across both binding paths.
 */
public final class BindFieldToChart
{
    /**
     * Level passed to every JRLog.error call in this class.
     */
    private static int    logLevel     = 2;
    /**
     * Evaluated once when the class loads, so later changes to the JRLog error setting are not
     * seen here. It guards the error logging everywhere except getGroupNames, which logs its
     * exception unconditionally.
     */
    private static boolean logEnabled = JRLog.isError(logLevel);

    /**
     * Series name given to every field when there is no series group (serIndex is -1), so all
     * fields of one list fall into a single series.
     */
    private static String EMPTY        = "";
    
    /**
     * Reused by encodeValue across calls and replaced only when a different pattern is requested.
     */
    private CharBinaryFormat formatter;
    
    /**
     * Dispatches on isDetail. Detail binding matches fields to the chart by their values per
     * category; the other path matches them through their section or table group names. Both paths
     * hand back the info object that was passed in, not a new one.
     */
    public ExcelChartInfo getChartInfo(BindFieldInfo fieldInfo, BindChartInfo info)
    {
        if(fieldInfo.isDetail())//Category
        {
            return bindCategoryToChart(fieldInfo.getCat(), 
                                         fieldInfo.getY1(),
                                         fieldInfo.getY2(),
                                         info);
        }
        
        //Series
        return bindSeriesToChart(fieldInfo.getMissDataPostion(),
                                   fieldInfo.getY1(),
                                   fieldInfo.getY2(),
                                   fieldInfo.getCatIndex(),
                                   fieldInfo.getSerIndex(),
                                   info);
    }
    
    /**
     * Each element of y1 and y2 is a List of FieldInfo that feeds one chart type. collectSeries
     * turns each list into a table keyed by series name, whose arrays are indexed by category
     * position. Those tables are then matched to the chart's series (in swap mode, by series name
     * against the chart's category list) and put into chart order. Finally each series gets a
     * range reference written into the next free one-value series of the chart types. The chart
     * data on info is set to null before every return, including success.
     */
    private ExcelChartInfo bindSeriesToChart(String missDataPostion,
                                               Object[] y1,
                                               Object[] y2,
                                               short catIndex,
                                               short serIndex,
                                               BindChartInfo info)
    {
        //Category data
        ChartDataInfo chartData = info.getChartData();
        List chartCat;
        // In swap mode the chart is transposed. When both group indexes exist, they trade roles,
        // and the chart's series names become the list that field categories are matched against.
        // Example: catIndex 0 and serIndex 1 become catIndex 1 and serIndex 0. If either index is
        // negative, no swap happens and the plain category list is used.
        if(chartData.isSwap())
        {
            if(serIndex >= 0 && catIndex >= 0)
            {
                short tempIndex;
                tempIndex = catIndex;
                catIndex  = serIndex;
                serIndex  = tempIndex;
                
                chartCat = chartData.getSeriesName();
            }
            else
            {
                chartCat = chartData.getCategory();
            }
        }
        else
        {
            chartCat = chartData.getCategory();
        }
        
        // One chart type is expected per field list. With 2 lists in y1 and 1 in y2, len is 3, and
        // the chart must report exactly 3 entries in its series value list.
        int len = 0;
        if(y1 != null)
            len = y1.length;
        if(y2 != null)
            len += y2.length;
        
        //Series value
        List chartSeries = chartData.getSeriesValue();
        // A count mismatch means the field lists cannot line up with the chart's types, so the
        // chart data is dropped and nothing is bound.
        if(len != chartSeries.size())
        {
            info.setChartData(null);
            
            if(logEnabled)
                JRLog.error(logLevel,2402315,"(" + chartSeries.size() + ")*(" + len + ")");
                
            return info;
        }
        
        // Encodings used to normalise group names and field values before they are compared with
        // the chart's own text.
        String catEncode       = chartData.getCatEncode();
        String serEncode       = chartData.getCatEncode();
        String serVaEncode     = chartData.getCatEncode();
        
        // Receives one Hashtable per field list from collectSeries, in y1 then y2 order, so its
        // size ends up equal to len on success.
        List typeList = new ArrayList();
        
        //Process field binding data series value
        if(y1 != null)
        {
            for(int i = 0; i < y1.length; i++)
            {
                List list = (List)y1[i];
                
                //Collect series
                boolean error = collectSeries(list, 
                                                typeList, 
                                                catIndex, 
                                                serIndex, 
                                                chartCat, 
                                                catEncode, 
                                                serEncode, 
                                                serVaEncode);
                // collectSeries returns true on failure and has already logged the reason. Any
                // failing list aborts the whole binding.
                if(error)
                {
                    info.setChartData(null);
                    
                    return info;
                }
            }
        }
        
        if(y2 != null)
        {
            for(int i = 0; i < y2.length; i++)
            {
                List list = (List)y2[i];
                
                //Collect series
                boolean error = collectSeries(list, 
                                                typeList, 
                                                catIndex, 
                                                serIndex, 
                                                chartCat, 
                                                catEncode, 
                                                serEncode, 
                                                serVaEncode);
                if(error)
                {
                    info.setChartData(null);
                    
                    return info;
                }
            }
        }
        
        // Converts each table into a list of Series. Hashtable enumeration order is unspecified,
        // so the order inside each type is arbitrary here; the matching below reorders it to chart
        // order.
        List typeValueList = new ArrayList(typeList.size());
        for(int i = 0; i < typeList.size(); i++)
        {
            Hashtable type = (Hashtable)typeList.get(i);
            Enumeration keys = type.keys();
            List temp = new ArrayList();
            while(keys.hasMoreElements())
            {
                Object key = keys.nextElement();
                
                Series series = new Series(key, (FieldInfo[])type.get(key));
                
                temp.add(series);
            }
            
            typeValueList.add(temp);
        }
        typeList = null;
        
        // typeIndex[i] will hold which field type feeds chart type i, and typeUsed marks chart
        // types that have already been claimed. Both are sized by the number of field types, which
        // equals the number of chart types after the len check.
        int typeSize = typeValueList.size();
        int[] typeIndex = new int[typeSize];
        boolean[] typeUsed = new boolean[typeSize];
        
        //Process chart type set category and value for each type
        if(chartData.isSwap())//transpose
        {
            // Transposed binding supports exactly one chart type.
            if(typeSize != 1)
            {
                info.setChartData(null);
            
                if(logEnabled)
                    JRLog.error(logLevel,2402341);
                
                return info;
            }
            
            // In swap mode, the chart's category list holds the names that the field series must
            // carry.
            List chartSerName = chartData.getCategory();
            
            List fieldType = (List)typeValueList.get(0);
            int serSize = chartSerName.size();
            // Every chart name needs a field series and the reverse, so the counts must agree
            // before matching.
            if(fieldType.size() != serSize)
            {
                info.setChartData(null);
            
                if(logEnabled)
                    JRLog.error(logLevel,2402340);
                
                return info;
            }
            
            // index[i] records which field series k carries the name at chart position i. Names
            // compare ignoring case when both are strings.
            int[] index = new int[serSize];
            int i;
            int k;
            for(k = 0; k < serSize; k++)
            {
                Series ser = (Series)fieldType.get(k);
                
                boolean notMatch = true;
                for(i = 0; i < serSize; i++)
                {
                    Object serName = chartSerName.get(i);
                    
                    if(valuesEqual(serName, ser.serName))
                    {
                        index[i] = k;
                        
                        notMatch = false;
                        
                        break;
                    }
                }
                
                // A field series whose name is not among the chart's names ends the binding.
                if(notMatch)
                {
                    info.setChartData(null);
                
                    if(logEnabled)
                        JRLog.error(logLevel,2402339, ser.serName);
                    
                    return info;
                }
            }
            
            {
                // Rebuilds the single type in chart order: position k takes the field series whose
                // name matched chart name k.
                List tempFldType = new ArrayList();
                
                for(k = 0; k < serSize; k++)
                {
                    tempFldType.add(fieldType.get(index[k]));
                }
                fieldType = null;
                
                typeValueList.set(0, tempFldType);
            }
        }
        else//Each Series will be matched on one chart type
        {
            // Greedy matching: each field type takes the first unclaimed chart type whose series
            // values match it, and a claimed chart type is never offered again. When two chart
            // types carry identical values, the outcome therefore depends on order.
            for(int k = 0; k < typeSize; k++)
            {
                List fieldType = (List)typeValueList.get(k);
                
                int i;
                boolean notMatch = true;
                for(i = 0; i < typeSize; i++)
                {
                    if(typeUsed[i])
                        continue;
                        
                    List chartType = (List)chartSeries.get(i);
                    
                    List ret = matchTypeFields(chartType, fieldType);
                    
                    if(ret != null)
                    {
                        notMatch = false;
                        typeUsed[i] = true;
                    
                        // matchTypeFields has already reordered the field series into the chart
                        // type's series order, so the stored list replaces the unordered one.
                        typeValueList.set(k, ret);
                        // Example: if field type 0 matches chart type 2, then typeIndex[2] = 0.
                        typeIndex[i] = k;
                        
                        break;
                    }
                }
                if(notMatch)
                {
                    info.setChartData(null);
                
                    if(logEnabled)
                        JRLog.error(logLevel,2402318);
                    
                    return info;
                }
            }
        }
        typeUsed = null;
        
        // Puts the types into chart order: entry i becomes the field type matched to chart type i.
        // In swap mode, typeIndex has length 1 and holds 0, so the single type is kept.
        typeList = new ArrayList(typeValueList.size());
        for(int i = 0; i < typeIndex.length; i++)
        {
            typeList.add(typeValueList.get(typeIndex[i]));
        }
        
        typeValueList = null;
        
        TypeInfo[] types = info.getChartInfo().getTypeList();
        
        //Set chart types and series
        TypeInfo type = types[0];
        // Only types[0] is tested. Charts whose first type needs two or three values per series
        // are rejected on this path, and the chart data is dropped.
        if(type.is2VSeriesChartType() ||
           type.is3VSeriesChartType())
        {
            if(logEnabled)
                JRLog.error(logLevel,2402319);
                
            typeList.clear();
            
            info.setChartData(null);
            
            return info;
        }
        
        int i, k;
        int index;
        index = 0;
        
        // Each series must take its non-null fields from a single sheet name, compared ignoring
        // case, before any reference is written.
        if(!checkAllSeriesSingleSheet(typeList))
        {
            if(logEnabled)
                JRLog.error(logLevel,2402352);
                
            info.setChartData(null);
            
            return info;
        }
        
        // serNum is the series count of the current chart type and serIdx is the next slot in it.
        // Both start at 0, so the first pass of the while loop below loads types[0].
        int serNum  = 0;
        type        = null;
        int serIdx  = 0;
        int chartTypeIdx = 0;
        
        for (i = 0; i < typeList.size(); i++)
        {
            List tpList = (List) typeList.get(i);

            for (k = 0; k < tpList.size(); k++)
            {
                Series series = (Series) tpList.get(k);
                FieldInfo[] fldInfo = series.serValue;
                // Empty category slots become missDataPostion in the reference list. A null result
                // means the series split into too many ranges.
                String serRef               = buildRefString(fldInfo, missDataPostion);
                if (serRef == null)
                {
                    info.setChartData(null);
                
                    if(logEnabled)
                        JRLog.error(logLevel,2402342);
                    
                    return info;
                }
                
                // Moves to the next chart type when the current one is full. A loop is used rather
                // than an if so that types with zero series are skipped. Example: series counts 2,
                // 0, 1 place the third field series into types[2], slot 0.
                while(serIdx == serNum)
                {
                    type = types[chartTypeIdx++];
                    
                    serNum = type.getSeriesNum();
                    
                    serIdx = 0;
                }
                    
                // Treats every chart type reached here as a one-value series type.
                Series1VType type1v = (Series1VType) type;
                Series1VInfo seriesInfo = type1v.getSeries(serIdx++);
                // Writes the new reference and passes the length of the values the series
                // currently holds.
                seriesInfo.setValue(serRef, seriesInfo.getValue().length);
            }
        }
        
        // The success path also clears the chart data, just like every failure path in this
        // method.
        typeList.clear();
        info.setChartData(null);
        return info;
    }
    
    /**
     * Returns false as soon as one series spans more than one sheet. An empty type list returns
     * true.
     */
    private boolean checkAllSeriesSingleSheet(List typeList)
    {
        for (int i = 0; i < typeList.size(); i++)
        {
            List type = (List) typeList.get(i);

            for (int k = 0; k < type.size(); k++)
            {
                Series series = (Series) type.get(k);
                FieldInfo[] fldInfo = series.serValue;
            
                if(!isSingleSheet(fldInfo))
                    return false;
            }
        }
        
        return true;
    }
    
    /**
     * Checks sizes first, then pairs greedily one to one: each field series takes the first unused
     * chart series with equal values. index[k] = i means chart series k is field series i, so ret
     * comes out in chart order. Returns null on a size mismatch or when any field series finds no
     * partner.
     */
    private List matchTypeFields(List chartType, List fieldType)
    {
        int size = chartType.size();
        
        if(size != fieldType.size())
            return null;
        
        int[] index = new int[size];
        boolean[] used = new boolean[size];
        
        for(int i = 0; i < size; i++)
        {
            Series ser = (Series)fieldType.get(i);
            
            boolean notMatch = true;
            for(int k = 0; k < size; k++)
            {
                if(used[k])
                    continue;
                    
                List chartSer = (List)chartType.get(k);
                
                // Once a chart series is marked used, it is skipped, so two identical field series
                // need two identical chart series.
                if(matchSeriesValues(chartSer, ser))
                {
                    used[k] = true;
                    index[k] = i;
                    
                    notMatch = false;
                    break;
                }
            }
            if(notMatch)
            {
                return null;
            }
        }
        
        List ret = new ArrayList(size);
        
        for(int i = 0; i < size; i++)
        {
            ret.add(fieldType.get(index[i]));
        }
        
        return ret;
    }
    
    /**
     * Compares the two position by position. A null slot (no field for that category) matches only
     * a null chart value, and the lengths must be equal.
     */
    private boolean matchSeriesValues(List chartSer, Series ser)
    {
        int size = chartSer.size();
        
        if(size != ser.serValue.length)
            return false;
        
        FieldInfo[] flds = ser.serValue;
        for(int i = 0; i < size; i++)
        {
            Object first = chartSer.get(i);
            
            Object second = null;
            if(flds[i] != null)
                second = flds[i].getValue();
                
            boolean equal = valuesEqual(first, second);
            
            if(!equal)
                return false;
        }
        
        return true;
    }
    
    /**
     * Turns one row or column of cell positions into a comma-separated Excel reference list. Runs
     * of fields that RowColRange.merge accepts collapse into one range; slots absorbed by a merge
     * stay null in fldRanges and are skipped. A null field stores the EMPTY_RANGE marker and ends
     * the current run. Example: if merge joins Sheet1 cells (1,2) and (2,2), followed by a null
     * and then (4,2), the output is Sheet1!$C$2:$C$3, the missing text, and then Sheet1!$C$5.
     */
    private String buildRefString(FieldInfo[] fldInfo, String missDataPostion)
    {
        StringBuffer buf = new StringBuffer();
        
        int size = fldInfo.length;
        
        RowColRange[] fldRanges = new RowColRange[size];
        RowColRange cur = null;
        for(int i = 0; i < size; i++)
        {
            FieldInfo info = fldInfo[i];
            
            if(info == null)
            {
                // Resetting cur makes sure a field after a gap starts a new range instead of
                // extending the one before the gap.
                fldRanges[i] = EMPTY_RANGE;
                cur = null;
            }
            else if(cur == null)
            {
                cur = new RowColRange(info.sheetName, info.row, info.col);
                fldRanges[i] = cur;
            }
            else if(!cur.merge(info.sheetName, info.row, info.col))
            {
                cur = null;
                cur = new RowColRange(info.sheetName, info.row, info.col);
                fldRanges[i] = cur;
            }
        }
        
        // On reaching the twentieth range, the whole reference is rejected with null, so at most
        // 19 pieces are ever joined.
        int maxRef = 0;
        for(int i = 0; i < size; i++)
        {
            RowColRange temp = fldRanges[i];
            
            if(temp == null)
                continue;
                
            if(++maxRef == 20)
                return null;
                
            if(buf.length() > 0)
                buf.append(",");
            
            // Empty slots are written with missDataPostion exactly as given; getCategoryRef passes
            // null here.
            if(temp.isNull())
                buf.append(missDataPostion);
            else
                buf.append(toRangeRef(temp));
        }
        
        return buf.toString();
    }
    
    /**
     * Builds one Hashtable for a list of fields. The key is the encoded series group name, and the
     * value is an array sized to chartCat with each field stored at the index of its category.
     * Returns true on failure (no group names, or a category missing from chartCat) and false
     * after the table has been added to typeList. A later field with the same series and category
     * overwrites the earlier one.
     */
    private boolean collectSeries(List list, 
                                      List typeList,
                                      int catIndex, 
                                      int serIndex, 
                                      List chartCat,
                                      String catEncode,
                                      String serEncode,
                                      String serValueEncode)
    {
        Hashtable seriesTable = new Hashtable();
                
        for(int k = 0; k <  list.size(); k++)
        {
            FieldInfo fld = (FieldInfo)list.get(k);
            
            Object[] catSer = getGroupNames(fld.field);
            if(catSer == null)
            {
                if(logEnabled)
                    JRLog.error(logLevel,2402316);
                
                return true;
            }
                    
            Object serName;
            
            // serIndex -1 means there is no series grouping, so every field lands in the EMPTY
            // series.
            serName = serIndex == -1 ? EMPTY : catSer[serIndex];
            serName = encodeValue((String)serName, serEncode).toString();
                    
            FieldInfo[] serValue;
            // Fields of the same series accumulate into one shared array, which is put back into
            // the table after each field.
            if(seriesTable.containsKey(serName))
                serValue = (FieldInfo[])seriesTable.get(serName);
            else
                serValue = new FieldInfo[chartCat.size()];
                
            Object cat = catSer[catIndex];
            cat = encodeValue((String)cat, catEncode).toString();
            
            int kk;
            // Linear search for the field's category among the chart categories, compared as
            // strings ignoring case.
            for(kk = 0; kk < chartCat.size(); kk++)
            {
                Object first = chartCat.get(kk).toString();
                
                boolean equal = valuesEqual(first, cat);
                
                if(equal)
                {
                    // The field's data value is converted here so that matchSeriesValues can later
                    // compare it with the chart's own series values.
                    fld.setValue(getChartValue(fld.field.getValue(), serValueEncode));
                    serValue[kk] = fld;
                    break;
                }
            }
            // The loop ran to the end without finding the category.
            if(kk == chartCat.size())
            {
                if(logEnabled)
                    JRLog.error(logLevel,2402317, fld.field);
                
                return true;
            }
            
            seriesTable.put(serName, serValue);
        }

        // The table is added only when every field of the list was placed.
        typeList.add(seriesTable);
        
        return false;
    }
    
    /**
     * Pairs one series name with its values in category order. A null slot means no field exists
     * for that category.
     */
    private class Series
    {
        Object serName;
        FieldInfo[] serValue;
        
        Series(Object name, FieldInfo[] value)
        {
            serName    = name;
            serValue   = value;
        }
    }
    
    /**
     * Copies the String group names into an Object array. A null result from DSObjectTool and a
     * DSException both become null, which callers treat as failure.
     */
    private Object[] getGroupNames(DSDBField field)
    {
        try
        {
            String[] get = DSObjectTool.getGroupNamesFromSectionOrTable(field);
            
            if(get==null)
                return null;
                
            Object[] ret = new Object[get.length];
            
            for(int i = 0; i < get.length; i++)
            {
                String value = get[i];
                ret[i] = value;
            }
            
            return ret;
        }
        catch(DSException e)
        {
            JRLog.error(logLevel,e);
            return null;
        }
    }
    
    /**
     * Creates a new formatter only when none exists yet or the pattern differs ignoring case, so
     * consecutive calls with the same encoding share one formatter.
     */
    private DbChar encodeValue(String va, String encode)
    {
        if(formatter==null)
            formatter = new CharBinaryFormat(encode);
        else if(!formatter.getPattern().equalsIgnoreCase(encode))
            formatter = new CharBinaryFormat(encode);
            
       return new DbChar(formatter.format(va));
    }
    
    /**
     * Only character values are re-encoded. Every value then goes through
     * DSChartDataLoader.getChartData, so comparisons use the chart's own value form.
     */
    private Object getChartValue(DbValue value, String encode)
    {
        if(value instanceof DbChar)
        {
            value = encodeValue(value.toString(), encode);
        }
        return DSChartDataLoader.getChartData(value);
    }
    
    /**
     * Null equals only null. Two Strings compare ignoring case, and a String never equals a
     * non-String. Any other pair is decided by equals on the first value.
     */
    private boolean valuesEqual(Object first, Object second)
    {
        if(first == null)
        {
            if(second == null)
                return true;
                
            return false;
        }
        
        if(second == null)
            return false;

        if(first instanceof String)
        {
            if(second instanceof String)
                return ((String)first).equalsIgnoreCase((String)second);
                
            return false;
        }
        
        return first.equals(second);
    }
    
    /**
     * cat holds one FieldInfo per category, and each y1 or y2 entry is a List of value fields
     * aligned with cat. The number of series lists and of categories must equal the chart's. The
     * fields are then reordered to the chart's category order and series order, and applyToChart
     * writes the references. Every failure in this method clears the chart data and returns info.
     */
    private ExcelChartInfo bindCategoryToChart(List cat, 
                                                 Object[] y1,
                                                 Object[] y2,
                                                 BindChartInfo info)
    {
        int len = 0;
        if(y1 != null)
            len = y1.length;
        if(y2 != null)
            len += y2.length;
            
        //Category data
        ChartDataInfo chartData = info.getChartData();
            
        String catEncode       = chartData.getCatEncode();
        String serVaEncode     = chartData.getSerValueEncode();
        //Series value
        List chartSerValue     = chartData.getSeriesValue();
        
        // On a count mismatch, the chart's series and the fields are also logged, so the
        // difference can be located.
        if(len != chartSerValue.size())
        {
            if(logEnabled)
            {
                JRLog.error(logLevel,2402320,"(" + chartSerValue.size() + ")*(" + len + ")");
                JRLog.error(logLevel,2402335, describeChartSeries(chartSerValue));
                JRLog.error(logLevel,2402336, describeSeriesFields(y1, y2));
            }
                
            info.setChartData(null);
                
            return info;
        }
        
        List chartCat = chartData.getCategory();
        
        if(chartCat.size() != cat.size())
        {
            if(logEnabled)
            {
                JRLog.error(logLevel,2402321,"(" + chartCat.size() + ")*(" + cat.size() + ")");
                JRLog.error(logLevel,2402337, describeCategories(chartCat));
                JRLog.error(logLevel,2402338, describeFields(cat));
            }
            
            info.setChartData(null);
            
            return info;
        }
        
        // Category values are converted with the category encoding before comparison. Fields
        // without a data field keep their existing value.
        int catSize = chartCat.size();
        for(int i = 0; i < catSize; i++)
        {
            FieldInfo fld = (FieldInfo)cat.get(i);
            if(fld.field!=null)
                fld.setValue(getChartValue(fld.field.getValue(), catEncode));
        }
        
        // catIndex[i] is the position in cat of the field matching chart category i. used stops
        // one field from serving two categories, so duplicate names pair up in order. Example:
        // chart categories A, B, A and fields A, A, B give catIndex 0, 2, 1.
        int[] catIndex = new int[catSize];
        boolean[] used = new boolean[catSize];
        
        for(int i = 0; i < catSize; i++)
        {
            Object first = chartCat.get(i);
            
            int k;
            for(k = 0; k < catSize; k++)
            {
                FieldInfo fld = (FieldInfo)cat.get(k);
                
                if(valuesEqual(first, fld.getValue()) && !used[k])
                {
                    catIndex[i] = k;
                    used[k] = true;
                    break;
                }
            }
            
            //Chart category data and field's category data is not the same
            if(k == catSize)
            {
                // No unused field carries this chart category, so the binding ends and both sides
                // are logged.
                info.setChartData(null);
                
                if(logEnabled)
                    JRLog.error(logLevel,2402322, new Object[]{describeCategories(chartCat), describeFields(cat)}, null);
                
                return info;
            }
        }
        
        int i;
        // category is cat rearranged into chart order.
        FieldInfo[] category = new FieldInfo[catSize];
        
        for(i = 0; i < catSize; i++)
        {
            int index = catIndex[i];
            FieldInfo fld = (FieldInfo)cat.get(index);
            
            category[i] = fld;
        }
        cat = null;
        chartCat = null;

        // One slot per chart series: y1 lists fill the front and y2 lists follow.
        Object[] series = new Object[chartSerValue.size()];
        
        // i is reset so that y2 lists start at slot 0 when y1 is null.
        i = 0;
        
        if(y1 != null)
        {
            for(i = 0; i < y1.length; i++)
            {
                List list = (List)y1[i];
                
                int size = list.size();
                FieldInfo[] temp = new FieldInfo[size];
                
                for(int k = 0; k < size; k++)
                {
                    // Series fields are assumed aligned with cat, so chart slot k takes the field
                    // of its category. Each list must have at most catSize entries.
                    int index = k;
                    FieldInfo fld = (FieldInfo)list.get(catIndex[k]);
                    
                    if(fld.field != null)
                        fld.setValue(getChartValue(fld.field.getValue(), serVaEncode));
                    
                    temp[index] = fld;
                }
                series[i] = temp;
            }
        }
        
        if(y2 != null)
        {
            // i equals y1.length at this point (or 0 when y1 was null), which is the offset where
            // y2 series begin.
            int tempIndex = i;
            
            for(i = 0; i < y2.length; i++)
            {
                List list = (List)y2[i];
                int size = list.size();
                FieldInfo[] temp = new FieldInfo[size];
                for(int k = 0; k < size; k++)
                {
                    int index = k;
                    
                    // Same category reordering and value conversion as for y1, using the series
                    // value encoding.
                    FieldInfo fld = (FieldInfo)list.get(catIndex[k]);
                    
                    if(fld.field != null)
                        fld.setValue(getChartValue(fld.field.getValue(), serVaEncode));
                    
                    temp[index] = fld;
                }
                
                series[tempIndex + i] = temp;
            }
        }
        
        // With a single series there is nothing to match against the chart's series order.
        if(series.length != 1)
        {
            //Adjust the order of series.
            
            int serSize = series.length;
            int[] serisIndex = new int[serSize];
            used = new boolean[serSize];
            
            for(int k = 0; k < serSize; k++)
            {
                // Compares against the first value list of chart series k. A field series matches
                // when its first ser.size() values equal those values.
                List ser = (List)((List)chartSerValue.get(k)).get(0);
                
                for(i = 0; i < serSize; i++)
                {
                    if(used[i])
                        continue;
                    
                    FieldInfo[] flds = (FieldInfo[])series[i];
                    
                    int kk;
                    for(kk = 0; kk < ser.size(); kk++)
                    {
                        Object first = ser.get(kk);
                        Object second = flds[kk].getValue();
                        
                        boolean equal = valuesEqual(first, second);
                        
                        if(!equal)
                            break;
                    }
                    
                    // On a match, field series i is marked used and recorded as the source for
                    // chart slot k.
                    if(kk == ser.size())
                    {
                        used[i] = true;
                        serisIndex[k] = i;
                    }
                }
            }
            
            // Every field series must have been matched; the first unused one stops the loop
            // before serSize.
            for(i = 0; i < serSize; i++)
            {
                if(!used[i])
                    break;
            }
            
            //chart series data and series in field is not the same
            if(i != serSize)
            {
                // Not every field series matched a chart series, so the order cannot be set and
                // binding ends.
                info.setChartData(null);
                
                if(logEnabled)
                    JRLog.error(logLevel,2402323);
                
                return info;
            }
            
            // Builds the series in chart order through serisIndex, then copies them back into the
            // same array.
            Object[] tempSer = new Object[serSize];
            for(i = 0; i < serSize; i++)
            {
                int index = serisIndex[i];
                
                tempSer[i] = series[index];
            }
            
            System.arraycopy(tempSer, 0, series, 0, serSize);
        }
        
        catIndex = null;
        used = null;
        chartSerValue = null;
        chartData = null;
        
        return applyToChart(category, series, info);
    }
    
    /**
     * Log text listing each field as (field) or, when there is no data field, as (value).
     */
    private String describeFields(List cat)
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < cat.size(); i++)
        {
            FieldInfo fld = (FieldInfo)cat.get(i);
            
            buf.append("(");
            if(fld.field != null)
                buf.append(fld.field.toString());
            else
                buf.append(fld.getValue());
            buf.append(")");
        }
        
        return buf.toString();
    }
    
    /**
     * Log text listing each chart category in parentheses.
     */
    private String describeCategories(List chartCat)
    {
        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < chartCat.size(); i++)
        {
            Object first = chartCat.get(i);
            
            buf.append("(").append(first.toString()).append(")");
        }
        
        return buf.toString();
    }
    
    /**
     * Uses the same format as describeFields for every series list, one line per list separated by
     * CRLF, with y1 lines before y2 lines.
     */
    private String describeSeriesFields(Object[] y1, Object[] y2)
    {
        StringBuffer fldSer = new StringBuffer();
        if(y1 != null)
        {
            for(int i = 0; i < y1.length; i++)
            {
                List list = (List)y1[i];
                if(i != 0)
                    fldSer.append("\r\n");
                for(int k = 0; k < list.size(); k++)
                {
                    FieldInfo fld = (FieldInfo)list.get(k);
                    
                    if(fld.field != null)
                        fldSer.append("(").append(fld.field.toString()).append(")");
                    else
                        fldSer.append("(").append(fld.getValue()).append(")");
                }
            }
        }
        if(y2 != null)
        {
            if(y1 != null)
                fldSer.append("\r\n");
            
            for(int i = 0; i < y2.length; i++)
            {
                List list = (List)y2[i];
                if(i != 0)
                    fldSer.append("\r\n");
                for(int k = 0; k < list.size(); k++)
                {
                    FieldInfo fld = (FieldInfo)list.get(k);
                    
                    if(fld.field != null)
                        fldSer.append("(").append(fld.field.toString()).append(")");
                    else
                        fldSer.append("(").append(fld.getValue()).append(")");
                }
            }
        }
        
        return fldSer.toString();
    }
    
    /**
     * Log text with one line per chart series, built from its first value list.
     */
    private String describeChartSeries(List chartSerValue)
    {
        StringBuffer serStr = new StringBuffer();
        for(int i = 0; i < chartSerValue.size(); i++)
        {
            List ser = (List)((List)chartSerValue.get(i)).get(0);
            
            if(i != 0)
                serStr.append("\r\n");
            
            for(int kk = 0; kk < ser.size(); kk++)
            {
                Object first = ser.get(kk);
                
                serStr.append("(").append(first.toString()).append(")");
            }
        }
        
        return serStr.toString();
    }
    
    /**
     * Takes the sheet name of the first non-null field and requires every later non-null field to
     * share it, ignoring case. An array that holds only nulls counts as single-sheet.
     */
    private boolean isSingleSheet(FieldInfo[] infos)
    {
        String sheetName = null;
        int i;
        
        // Stops right after the first non-null field with a sheet name. i then points past it, so
        // the second loop checks only the remaining fields.
        for(i = 0;
            sheetName == null && i < infos.length;
            i++)
        {
            if(infos[i] != null)
                sheetName = infos[i].sheetName;
        }
        
        for(; i < infos.length; i++)
        {
            if(infos[i] != null &&
               !sheetName.equalsIgnoreCase(infos[i].sheetName))
                return false;
        }
        
        return true;
    }
    
    /**
     * Applies isSingleSheet to each series array and stops at the first one that spans several
     * sheets.
     */
    private boolean areSeriesSingleSheet(Object[] series)
    {
        for(int i = 0; i < series.length; i++)
        {
            FieldInfo[] info = (FieldInfo[])series[i];
            
            if(!isSingleSheet(info))
                return false;
        }
        
        return true;
    }
    
    /**
     * Writes category and series references into the chart's types according to chart family.
     * One-value charts need exactly one field series per chart series and get the category
     * reference plus one value reference each. Two-value charts use the category reference as
     * first values and one field series as second values. Three-value charts take two field series
     * per chart series. Failures here log and return info without clearing its chart data.
     */
    private ExcelChartInfo applyToChart(FieldInfo[] category, Object[] series, BindChartInfo info)
    {
        ChartInfo chartInfo = info.getChartInfo();
        
        TypeInfo[] types = chartInfo.getTypeList();
        
        String cat;
        
        if(isSingleSheet(category))
        {
            cat = getCategoryRef(category);
            // null means the category cells split into 20 or more ranges.
            if(cat == null)
            {
                if(logEnabled)
                    JRLog.error(logLevel,2402343);
            
                return info;
            }
            
            if(!areSeriesSingleSheet(series))
            {
                if(logEnabled)
                    JRLog.error(logLevel,2402352);
            
                return info;
            }
            
            // Total series slots over all chart types. For one-value charts it must equal the
            // number of field series.
            int seriesNum = 0;
            for(int k = 0; k < types.length; k++)
            {
                seriesNum += types[k].getSeriesNum();
            }
            if(types[0].is1VSeriesChartType() && seriesNum == series.length)
            {
                int idx = 0;
                for(int k = 0; k < types.length; k++)
                {
                    TypeInfo type = types[k];
                    
                    Series1VType chartType = (Series1VType)types[k];
                    
                    int sn = type.getSeriesNum();
                    
                    for(int kk = 0; kk < sn; kk++)
                    {
                        // series is consumed in order across types, so idx runs over the flattened
                        // list of chart series.
                        String ref = getCategoryRef((FieldInfo[])series[idx]);
                        
                        idx++;
                        
                        if(ref == null)
                        {
                            if(logEnabled)
                                JRLog.error(logLevel,2402342);
                
                            return info;
                        }
                        else
                        {
                            Series1VInfo ser = chartType.getSeries(kk);
                            if(cat != null)
                            {
                                // The category count is read from whichever category array the
                                // series holds, with strings checked first; it stays 0 when
                                // neither is set.
                                int catLength = 0;
                                if(ser.getStringCategories() != null)
                                    catLength = ser.getStringCategories().length;
                                else if(ser.getNumberCategories() != null)
                                    catLength = ser.getNumberCategories().length;
                                
                                ser.setCategoriesRef(cat, catLength);
                            }
                            ser.setValue(ref, ser.getValue().length);
                        }
                    }
                }
            }
            else if(types[0].is3VSeriesChartType())
            {
                // Each three-value series consumes two consecutive field series: the first gives
                // the second values and the next gives the third values. The category reference
                // supplies the first values.
                int idx = 0;
                for(int k = 0; k < types.length; k++)
                {
                    TypeInfo type = types[k];
                    
                    Series3VType chartType = (Series3VType)types[k];
                    
                    int sn = type.getSeriesNum();
                    
                    for(int kk = 0; kk < sn; kk++)
                    {
                        String v1 = getCategoryRef((FieldInfo[])series[idx]);
                        
                        idx++;
                        
                        if(v1 == null)
                        {
                            if(logEnabled)
                                JRLog.error(logLevel,2402342);
                
                            return info;
                        }
                        
                        String v2 = getCategoryRef((FieldInfo[])series[idx]);
                        
                        idx++;
                        
                        if(v2 == null)
                        {
                            if(logEnabled)
                                JRLog.error(logLevel,2402342);
                
                            return info;
                        }
                        else
                        {
                            Series3VInfo ser = chartType.getSeries(kk);
                            ser.setValue(cat, ser.getValue().length);
                            ser.set2VValue(v1, ser.get2DValue().length);
                            ser.set3VValue(v2, ser.get3VValue().length);
                        }
                    }
                }
            }
            else if(types[0].is2VSeriesChartType())
            {
                // Each two-value series consumes one field series for its second values, while the
                // category reference fills the first values.
                int idx = 0;
                for(int k = 0; k < types.length; k++)
                {
                    TypeInfo type = types[k];
                    
                    Series2VType chartType = (Series2VType)types[k];
                    
                    int sn = type.getSeriesNum();
                    
                    for(int kk = 0; kk < sn; kk++)
                    {
                        String v1 = getCategoryRef((FieldInfo[])series[idx]);
                        
                        idx++;
                        
                        if(v1 == null)
                        {
                            if(logEnabled)
                                JRLog.error(logLevel,2402342);
                
                            return info;
                        }
                        else
                        {
                            Series2VInfo ser = chartType.getSeries(kk);
                            ser.setValue(cat, ser.getValue().length);
                            ser.set2VValue(v1, ser.get2DValue().length);
                        }
                    }
                }
            }
            else
            {
                // Reached for one-value charts whose slot count differs from the number of field
                // series, and for any other chart family.
                if(logEnabled)
                    JRLog.error(logLevel,2402324);
            }
            
            return info;
        }
        else
        {
            // Categories spread over several sheets are not bound; only an error is logged.
            cat = null;
            
            if(logEnabled)
                JRLog.error(logLevel,2402351);
            
            return info;
        }
    }
    
    /**
     * Passes null as the text for empty slots, so category references carry no missing-data marker
     * of their own.
     */
    private String getCategoryRef(FieldInfo[] category)
    {
        return buildRefString(category, null);
    }
    
    /**
     * Builds an absolute A1 reference: the sheet name, then $column$row, with rows shifted from
     * zero-based to one-based. Example: sheet Sheet1, column 2, row 4 gives Sheet1!$C$5. A range
     * with different ends adds :$end-column$end-row.
     */
    private String toRangeRef(RowColRange rowCol)
    {
        if(rowCol.beginC() == rowCol.endC() &&
           rowCol.beginR() == rowCol.endR())
        {
            StringBuffer buf = new StringBuffer();
            
            buf.append(rowCol.getSheetName()).append("!$");
            buf.append(columnName(rowCol.beginC())).append("$");
            buf.append(rowCol.beginR() + 1);
            
            return buf.toString();
        }
        else
        {
            StringBuffer buf = new StringBuffer();
            
            buf.append(rowCol.getSheetName()).append("!$");
            buf.append(columnName(rowCol.beginC())).append("$");
            buf.append(rowCol.beginR() + 1);
            
            buf.append(":$");
            
            buf.append(columnName(rowCol.endC())).append("$");
            buf.append(rowCol.endR() + 1);
            
            return buf.toString();
        }
    }   
    
    /**
     * Shared marker for missing fields in buildRefString, built with a null sheet and a row and
     * column of -1.
     */
    private static RowColRange EMPTY_RANGE = new RowColRange(null, -1, -1);
    
    /**
     * Converts a zero-based column index to one or two letters. Example: 0 gives A, 25 gives Z, 26
     * gives AA (f 0, s 0), and 27 gives AB. Only columns up to 701 (ZZ) fit; a larger column makes
     * f reach 26 and index past COLUMN_LETTERS.
     */
    private String columnName(int col)
    {
        int f = col/26 - 1;
        int s = col%26;
        
        String ret = "";
        
        if(f >= 0)
        {
            ret += COLUMN_LETTERS[f];
        }
            
        ret += COLUMN_LETTERS[s];
        
        return ret;
    }
    
    /**
     * The 26 letters in order, indexed by zero-based letter position.
     */
    private static char[] COLUMN_LETTERS= new char[]{
        'A',
        'B',
        'C',
        'D',
        'E',
        'F',
        'G',
        'H',
        'I',
        'J',
        'K',
        'L',
        'M',
        'N',
        'O',
        'P',
        'Q',
        'R',
        'S',
        'T',
        'U',
        'V',
        'W',
        'X',
        'Y',
        'Z',
    };
}
