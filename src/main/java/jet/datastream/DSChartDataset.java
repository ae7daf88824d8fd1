/*
 * Collects chart data for one report section or table row: the x categories, optional z series and
 * y values, all read from a record cursor by index. setDSSection binds the dataset to its parent
 * and creates a private record on the parent's depend cursor. Callers then register record
 * positions with addXRecord and addZRecord, and may add explicit values with addXValue and
 * addZValue. For 3D charts initZ must run before getZ or getValues, because it builds zValues and
 * the per-x vzmap that places each x's z values into shared slots. When report order is off, getX
 * and getZ swap roles.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.LeafGroupList;
import jet.report.ChartDefine;
import jet.udo.chart.SingleChartDataset;
import jet.util.CharBinaryFormat;
import jet.util.IntVector;
import jet.util.Propertiable;

public class DSChartDataset extends ChartDefine implements SingleChartDataset{

    /**
     * Position and group level copied from the parent in setDSSection; -1 until bound.
     */
    public int recordIndex = -1;
    public int groupLevel = -1;
    /**
     * Index into the leaf group list, read from the first cell of the parent's record. In DHtml
     * mode it selects the group whose buffer decides how x records are read.
     */
    public int leafIndex = -1;
    /**
     * Set only when the parent's template has a BranchIdx property; otherwise stays -1.
     */
    public int branchIndex = -1;

    /**
     * Record positions for x. With grouped x, element 0 is the first record and each later element
     * is a step added to it. With ungrouped x, element 0 is the first record and element 1 the
     * count. In DHtml mode the elements after element 0 may be absolute record indexes.
     */
    IntVector xRecords = new IntVector();
    /**
     * One IntVector per x record, created by addXRecord only for 3D charts and read with the same
     * layout rules as xRecords, applied to the z axis.
     */
    Vector zRecords = null;
    public Groupable groupList;
    /**
     * Private record on the parent's depend cursor. Every read repositions it, so its index
     * carries no meaning between calls.
     */
    JRecord record;

    boolean bFooter = false;
    boolean bReportOrder = true;

    /**
     * Per x position, an IntVector mapping each of that x's z values to its slot in zValues. For
     * example, map [2,0] sends the first value to slot 2 and the second to slot 0.
     */
    Vector vzmap;
    /**
     * Union of z values over all x positions, filled by initZ; getZ returns it in report order.
     */
    Object[] zValues;
    /**
     * Explicit z values from addZValue; when present, initZ uses them instead of reading records.
     */
    Vector vZValues;
    Vector vXValues;
    Vector vZGroupValues;
    Vector vXGroupValues;
    public int xGroupIndex = -1;
    public int zGroupIndex = -1;
    boolean samelevel = false;
    //dHTML Crosstab
    boolean bDHtml = false;
	/**
	 * Built and discarded inside each toDbChar call.
	 */
	CharBinaryFormat charFormat;
	/**
	 * Character set used by toDbChar. getX replaces it only with a non-null value different from
	 * this initial string, while getZ and initZ(String) always replace it.
	 */
	String encoding = "XXXXXXXXX...";

    public DSChartDataset() {}

    public DSChartDataset(String x, String y, String z,
                          boolean xGroup, boolean zGroup, boolean b3D, Object owner) {
        super(x, y, z, xGroup, zGroup, b3D, owner);
    }

    /**
     * Copies the definition's columns and flags without binding to a section, so setDSSection must
     * still run before any data is read.
     */
    public DSChartDataset(ChartDefine d) {
        super(d.x, d.y, d.z, d.xGroup, d.zGroup, d.b3D, d.owner);
    }

    public DSChartDataset(DSSection parent) {
        setDSSection(parent);
    }

    /**
     * Copies the section's record position and group level, takes the group list from the record
     * model, and takes the leaf index from the record's first cell, which must be a DbNumber. If
     * creating the private record throws DSException, the error is only logged and record keeps
     * its previous value. Group footer, report footer and section footer panels set bFooter.
     */
    public void setDSSection(DSSection parent) {
        recordIndex = parent.recordIndex;
        groupLevel = parent.groupLevel;


        JRecord r = parent.getRecord();
        groupList = r.getRecordModel().getGroupable();

        leafIndex = ((DbNumber) (Object) r.getCell(0)).intValue();

        try {
    		record = r.getDependCursor().createRecord();
    	} catch (DSException e) {
    		if (JRLog.isError(2))JRLog.error(2, e);
        }

        bFooter = parent.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL ||
                parent.getObjectType() == DSTemplatible.REPORT_FOOTER_PANEL ||
                parent.getObjectType() == DSTemplatible.SECTION_FOOTER;
        Propertiable p = parent.getTemplate().getPropertyByName("BranchIdx");
        if (p != null) branchIndex = ((Integer) p.getNormalObject()).intValue();
    }

    /**
     * Same binding for a table row; here only table footers and table group footers count as
     * footers.
     */
    public void setDSSection(DSTableRow parent) {
        recordIndex = parent.getRecordIndex();
        groupLevel = parent.getGroupLevel();


        JRecord r = parent.getRecord();
        groupList = r.getRecordModel().getGroupable();

        leafIndex = ((DbNumber) (Object) r.getCell(0)).intValue();

        try{
    		record = r.getDependCursor().createRecord();
        } catch (DSException e) {
    		if (JRLog.isError(2))JRLog.error(2, e);
        }

        bFooter = parent.getObjectType() == DSTemplatible.TABLE_FOOTER || parent.getObjectType() == DSTemplatible.TABLE_GROUP_FOOTER;
        Propertiable p = parent.getTemplate().getPropertyByName("BranchIdx");
        if (p != null) branchIndex = ((Integer) p.getNormalObject()).intValue();
    }

    public void setReportOrder(boolean b) {
        bReportOrder = b;
    }

    public boolean isFooter() {
        return bFooter;
    }

    public boolean is3D() {
        return b3D;
    }

    /**
     * Stores the encoding, then builds zValues for 3D charts. Without explicit z values it walks
     * each x position, reads its z column values and appends as a clone each value not already
     * present by equals, recording every value's slot in vzmap. For example, x0 giving [A,B] and
     * x1 giving [B,C] yields zValues [A,B,C] with maps [0,1] and [1,2]. It returns early when
     * there are no x values, and does nothing for 2D charts.
     */
    public void initZ(String encode) {
    	encoding = encode;
    	boolean isFormat = false;
        if (b3D) {
            Vector zvals = vZValues;
            if (vZValues == null) {
                zvals = new Vector();

                // In swapped order getZ supplies the x positions; only the array length is used.
                Object[] xValue = bReportOrder ? getX(encoding) : getZ(encoding);

                if(xValue == null) return ;             //when there is no result, getX returns null.

                int xSize = xValue.length;

                vzmap = new Vector(xSize);

                for (int i = 0; i < xSize; i++) {
                    Object[] zvi = getZColumnValues(i, z);
                    IntVector map = new IntVector();

                    for (int j = 0; j < zvi.length; j++) {
                        int idx = zvals.indexOf(zvi[j]);

                        if (idx == -1) {
                        	isFormat = true;
                            zvals.addElement(((DbValue)zvi[j]).clone());
                            idx = zvals.size() - 1;
                        }

                        map.addElement(idx);
                    }

                    vzmap.addElement(map);
                }
            }

            zValues = new Object[zvals.size()];
            for (int i = 0; i < zValues.length; i++){
            	zValues[i] = zvals.elementAt(i);
            	// DbChar values are re-encoded only when this call appended nothing, which is the
            	// case when the values come from addZValue. Values read here were already
            	// converted by getZColumnValues.
            	if(!isFormat && (zValues[i] instanceof DbChar)){
            		zValues[i] = toDbChar(zValues[i]);
            	}
            }
        }
    }

    /**
     * Same as initZ(String) but uses the stored encoding, and always re-encodes every DbChar in
     * zValues, including values already converted while reading.
     */
    public void initZ() {
    	if (b3D) {
            Vector zvals = vZValues;
            if (vZValues == null) {
                zvals = new Vector();

                Object[] xValue = bReportOrder ? getX(encoding) : getZ(encoding);

                if(xValue == null) return ;             //when there is no result, getX returns null.

                int xSize = xValue.length;

                vzmap = new Vector(xSize);

                for (int i = 0; i < xSize; i++) {
                    Object[] zvi = getZColumnValues(i, z);
                    IntVector map = new IntVector();

                    for (int j = 0; j < zvi.length; j++) {
                        int idx = zvals.indexOf(zvi[j]);

                        if (idx == -1) {
                            zvals.addElement(((DbValue)zvi[j]).clone());
                            idx = zvals.size() - 1;
                        }

                        map.addElement(idx);
                    }

                    vzmap.addElement(map);
                }
            }

            zValues = new Object[zvals.size()];
            for (int i = 0; i < zValues.length; i++)
            {
            	zValues[i] = zvals.elementAt(i);
            	if(zValues[i] instanceof DbChar)
            		zValues[i] = toDbChar(zValues[i]);
            }
        }
    }

    /**
     * Stores a clone. Once any value is added, getX serves this list instead of reading records.
     */
    public void addXValue(DbValue v) {
        if (vXValues == null)
            vXValues = new Vector();

        vXValues.addElement(v.clone());
    }

    /**
     * For 3D charts each x record gets an empty z list, so the zindex used by addZRecord and
     * addZValue is the position of the x record in call order.
     */
    public void addXRecord(int idx) {
        xRecords.addElement(idx);

        if (b3D) {
            if (zRecords == null)
                zRecords = new Vector();

            zRecords.addElement(new IntVector());
        }
    }

    /**
     * zRecords must already hold an entry at zindex, which requires addXRecord to have run on a 3D
     * chart.
     */
    public void addZRecord(int zindex, int idx) {
        IntVector v = (IntVector) zRecords.elementAt(zindex);

        v.addElement(idx);
    }


    /**
     * Records that z value v belongs to x position zindex, reusing an existing slot in vZValues
     * unless this x already uses it. vzmap grows by at most one entry per call, so zindex may be
     * at most one past its current size. A duplicate within one x takes the next unused equal slot
     * or a new one. With vZValues [A,B] and this x's map [0], adding A again finds no later A, so
     * it is appended as slot 2 and the map becomes [0,2].
     */
    public void addZValue(int zindex, DbValue v, DbValue groupValue) {
        if (vZValues == null) {
            vZValues = new Vector();
            vZGroupValues = new Vector();
        }

        if (vzmap == null)
            vzmap = new Vector();

        if (vzmap.size() <= zindex)
            vzmap.addElement(new IntVector());

        IntVector map = (IntVector) vzmap.elementAt(zindex);

        int idx = vZValues.indexOf(v);
        // When this x already has more z records than there are known values, the value is
        // appended without searching.
        int curPos = ((IntVector) zRecords.elementAt(zindex)).size();
        if (idx == -1 || curPos > vZValues.size()) {
            vZValues.addElement(v.clone());
            idx = vZValues.size() - 1;
            vZGroupValues.addElement(groupValue.clone());
        } else if (map.contains(idx)) {
            // Scans forward through equal values until it finds one this x does not use yet, or
            // indexOf returns -1.
            do {
                idx = vZValues.indexOf(v, idx + 1);
            } while (map.contains(idx));

            if (idx == -1) {
                vZValues.addElement(v.clone());
                idx = vZValues.size() - 1;
                vZGroupValues.addElement(groupValue.clone());
            }
        }

        map.addElement(idx);
    }

    /**
     * In swapped 3D order the x categories are the z union. Otherwise values added with addXValue
     * are returned with DbChar entries re-encoded. If none were added, values are read from
     * records for column x, which also caches them when x is grouped.
     */
    public Object[] getX(String encode) {
    	JRLog.indent("getX");
    	// A null encoding or the initial encoding string leaves the stored encoding unchanged.
    	if(encode != null && !encode.equals("XXXXXXXXX..."))
    		encoding = encode;
    	if(!bReportOrder && b3D)
    	{
    		JRLog.deIndent("getX");
    		return zValues;
    	}
        if (vXValues != null) {
            Object[] xValues = new DbValue[vXValues.size()];

            for (int i = 0; i < xValues.length; i++) {
                xValues[i] = vXValues.elementAt(i);
                if(((DbValue)xValues[i]) instanceof DbChar)
                	xValues[i] = toDbChar(xValues[i]);
            }
            JRLog.deIndent("getX");
            return xValues;
        }
        else
        {
        	JRLog.deIndent("getX");
        	return loadXValuesAndCache(x);
        }
    }

    /**
     * Mirror of getX. In swapped 3D order it returns the x values, explicit or read from records
     * without caching. Otherwise it returns the z union, which is null until initZ has run. The
     * encoding is replaced unconditionally, even by null.
     */
    public Object[] getZ(String encode) {
    	JRLog.indent("getZ");
    	encoding = encode;
        if (!bReportOrder && b3D)
        {
        	if(vXValues != null)
        	{
        		Object[] xValues = new DbValue[vXValues.size()];

                for (int i = 0; i < xValues.length; i++)
                {
                    xValues[i] = vXValues.elementAt(i);
                    if(((DbValue)xValues[i]) instanceof DbChar)
                    	xValues[i] = toDbChar(xValues[i]);
                }
                JRLog.deIndent("getZ");
                return xValues;
        	}
        	else
        	{
        		JRLog.deIndent("getZ");
        		return getXColumnValues(x);
        	}
        }
        else
            return zValues;
    }

    /**
     * Reads the upper-cased y column for one z index; the indent calls only bracket a log trace.
     */
    public Object[] getY(int zindex) {
    	JRLog.indent("getY");
    	JRLog.deIndent("getY");
        return getValues(zindex, y.toUpperCase());
    }

    /**
     * In report order, returns colName's values for x position zindex. For 3D charts these are
     * placed into an array the size of zValues through that x's vzmap, so slots this x lacks stay
     * null: zValues [A,B,C], map [2,0] and values [10,20] give [20,null,10]. Otherwise the axes
     * swap: each x record's values are placed the same way and slot zindex is taken, giving one
     * value per x record.
     */
    public Object[] getValues(int zindex, String colName) {
        if (bReportOrder) {
            Object[] ret = getZColumnValues(zindex, colName);

            if (b3D) {
                IntVector v = (IntVector) vzmap.elementAt(zindex);
                Object[] vals = new Object[zValues.length];

                for (int i = 0; i < ret.length; i++)
                {
                		vals[v.elementAt(i)] = ret[i];
                }

                ret = vals;
            }

            return ret;
        } else {
            int xSize = xRecords.size();

            Object[] ret = new Object[xSize];

            for (int i = 0; i < xSize; i++) {
                Object[] zvi = getZColumnValues(i, colName);

                if (b3D) {
                    IntVector v = (IntVector) vzmap.elementAt(i);

                    Object[] vals = new Object[zValues.length];

                    for (int j = 0; j < zvi.length; j++)
                        vals[v.elementAt(j)] = zvi[j];

                    zvi = vals;
                }

                ret[i] = zvi[zindex];
            }

            return ret;
        }
    }

    /**
     * Values of colName over the x records, independent of any z index.
     */
    public Object[] getValues(String colName) {
    	return getXColumnValues(colName);
    }

    /**
     * Reads colName for every z record of x position zindex, or over the x records for 2D charts.
     * Grouped z starts one past element 0 and adds each later element as a step, so [5,3,2] reads
     * records 6, 9 and 11. Ungrouped z reads element 1 consecutive records starting at element 0,
     * so [12,4] reads records 12 to 15. DHtml mode treats every element as a record index.
     */
    private Object[] getZColumnValues(int zindex, String colName) {
        Object[] ret = null;

        if (!b3D)
            ret = getXColumnValues(colName);
        else {
            IntVector zRecs = (IntVector) zRecords.elementAt(zindex);

            if (zGroup) {
                int size = zRecs.size();
                int first = size == 0 ? 0 : zRecs.firstElement();

                ret = new DbValue[size];

                int curRec = 0;

                for (int i = 0; i < size; i++) {
                    if (i == 0)
                        curRec = first + 1;
                    else
                        curRec += zRecs.elementAt(i);

                    record.setRecordIndex(curRec);
                    record.refresh(false);

                    ret[i] = (DbValue) record.getCell(colName).clone();
                    if(((DbValue)ret[i]) instanceof DbChar)
                    	ret[i] = toDbChar(ret[i]);
                }
            } else {
                int size = zRecs.size();
                int first = size == 0 ? 0 : zRecs.firstElement();

                if (!bDHtml && size > 1)
                    size = zRecs.elementAt(1);

                ret = new DbValue[size];
                if (!bDHtml) {
                    for (int i = 0; i < size; i++) {
                        record.setRecordIndex(i + first);
                        record.refresh(false);
                        ret[i] = (DbValue) record.getCell(colName).clone();
                        if(((DbValue)ret[i]) instanceof DbChar)
                        	ret[i] = toDbChar(ret[i]);
                    }
                } else {
                    for (int i = 0; i < size; i++) {
                        record.setRecordIndex(zRecs.elementAt(i));
                        record.refresh(false);

                        ret[i] = (DbValue) record.getCell(colName).clone();
                        if(((DbValue)ret[i]) instanceof DbChar)
                        	ret[i] = toDbChar(ret[i]);
                    }
                }
            }
        }

        return ret;
    }
    // dhtml define
    public void setDhtml(boolean isDh) {
        bDHtml = isDh;
    }

    /**
     * Returns null when no x record is registered. Without a column name it returns labels instead
     * of data: grouped x fills only slot 0 with a "Report" label and leaves the rest null, while
     * ungrouped x gets "0", "1" and so on. Grouped x reads element 0, then adds each later element
     * as a step, so [5,3,2] reads records 5, 8 and 10.
     */
    private Object[] getXColumnValues(String colName) {
        int size = xRecords.size();
        if (size == 0) return null;
        // For ungrouped x, element 1 is the count of consecutive records; with a single element,
        // one record is read.
        if (!bDHtml && !xGroup && size > 1)
            size = xRecords.elementAt(1);
        //dHTML Crosstab
        if (bDHtml && !xGroup)
            size--;

        int first = size == 0 ? 0 : xRecords.firstElement();

        Object[] ret = new DbValue[size];

        if (colName == null || colName.length() < 1) {
            if (xGroup) {
                ret[0] = new DbChar("Report");
                ((DbChar)ret[0]).setColDesc(new DbColDesc(((DbChar)ret[0]).get(), 1, 0, 0, 2));
            }

            else {
                for (int i = 0; i < size; i++){
                    ret[i] = new DbChar("" + i);
                    ((DbChar)ret[i]).setColDesc(new DbColDesc(((DbChar)ret[i]).get(), 1, 0, 0, 2));
                }
        	}
        } else {
            if (xGroup) {
                int curRec = 0;

                for (int i = 0; i < size; i++) {
                	if (i == 0)
                        curRec = first;
                    else
                        curRec += xRecords.elementAt(i);

                    record.setRecordIndex(curRec);
                    record.refresh(false);

                    ret[i] = (DbValue) record.getCell(colName).clone();
                    if(((DbValue)ret[i]) instanceof DbChar)
                    	ret[i] = toDbChar(ret[i]);
                }
            } else {
                if (!bDHtml) {
                    for (int i = 0; i < size; i++) {
                        record.setRecordIndex(i + first);
                        record.refresh(false);

                        ret[i] = (DbValue) record.getCell(colName).clone();
                        if(((DbValue)ret[i]) instanceof DbChar)
                        	ret[i] = toDbChar(ret[i]);
                    }
                } else {
                    // The leaf group at leafIndex decides the layout. If the private record runs
                    // on that group's buffer, elements 1 to size are absolute record indexes;
                    // otherwise size consecutive records are read starting at element 0.
                    Group curg = (Group) ((LeafGroupList) groupList).getLeafGroups().elementAt(leafIndex);

                    if (record.getDependCursor() == curg.getDbBuffer()) {
                        for (int i = 1; i < size + 1; i++) {
                            record.setRecordIndex(xRecords.elementAt(i));
                            record.refresh(false);

                            ret[i - 1] = (DbValue) record.getCell(colName).clone();
                            if(((DbValue)ret[i - 1]) instanceof DbChar)
                            	ret[i - 1] = toDbChar(ret[i - 1]);
                        }
                    } else {
                        int firstRecIdx = xRecords.elementAt(0);
                        int currentRecIdx = -1;

                        for (int i = 0; i < size; i++) {
                            currentRecIdx = (0 == i) ? firstRecIdx : (++currentRecIdx);
                            record.setRecordIndex(currentRecIdx);
                            record.refresh(false);

                            ret[i] = (DbValue) record.getCell(colName).clone();
                            if(((DbValue)ret[i]) instanceof DbChar)
                            	ret[i] = toDbChar(ret[i]);
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Uses the same reading rules as getXColumnValues. For grouped x with a column name and
     * nothing cached yet, it also stores each value before re-encoding in both vXValues and
     * vXGroupValues. Later getX calls then serve that list and re-encode it there.
     */
    private Object[] loadXValuesAndCache(String colName) {
        int size = xRecords.size();
        if (size == 0) return null;
        if (!bDHtml && !xGroup && size > 1)
            size = xRecords.elementAt(1);
        //dHTML Crosstab
        if (bDHtml && !xGroup)
            size--;

        int first = size == 0 ? 0 : xRecords.firstElement();

        Object[] ret = new DbValue[size];

        if (colName == null || colName.length() < 1) {
            if (xGroup) {
                ret[0] = new DbChar("Report");
                ((DbChar)ret[0]).setColDesc(new DbColDesc(((DbChar)ret[0]).get(), 1, 0, 0, 2));
            }

            else {
                for (int i = 0; i < size; i++){
                    ret[i] = new DbChar("" + i);
                    ((DbChar)ret[i]).setColDesc(new DbColDesc(((DbChar)ret[i]).get(), 1, 0, 0, 2));
                }
        	}
        } else {
            if (xGroup) {
                int curRec = 0;
                boolean addXValues = false;
                if(vXValues == null)
                {
                	vXValues = new Vector();
                	vXGroupValues = new Vector();
                	addXValues = true;
                }
                for (int i = 0; i < size; i++) {
                	if (i == 0)
                        curRec = first;
                    else
                        curRec += xRecords.elementAt(i);

                    record.setRecordIndex(curRec);
                    record.refresh(false);

                    ret[i] = (DbValue) record.getCell(colName).clone();
                    if(addXValues)
                    {
                    	vXValues.add(ret[i]);
                    	vXGroupValues.add(ret[i]);
                    }
                    if(((DbValue)ret[i]) instanceof DbChar)
                    	ret[i] = toDbChar(ret[i]);
                }
            } else {
                if (!bDHtml) {
                    for (int i = 0; i < size; i++) {
                        record.setRecordIndex(i + first);
                        record.refresh(false);

                        ret[i] = (DbValue) record.getCell(colName).clone();
                        if(((DbValue)ret[i]) instanceof DbChar)
                        	ret[i] = toDbChar(ret[i]);
                    }
                } else {
                    Group curg = (Group) ((LeafGroupList) groupList).getLeafGroups().elementAt(leafIndex);

                    if (record.getDependCursor() == curg.getDbBuffer()) {
                        for (int i = 1; i < size + 1; i++) {
                            record.setRecordIndex(xRecords.elementAt(i));
                            record.refresh(false);

                            ret[i - 1] = (DbValue) record.getCell(colName).clone();
                            if(((DbValue)ret[i - 1]) instanceof DbChar)
                            	ret[i - 1] = toDbChar(ret[i - 1]);
                        }
                    } else {
                        int firstRecIdx = xRecords.elementAt(0);
                        int currentRecIdx = -1;

                        for (int i = 0; i < size; i++) {
                            currentRecIdx = (0 == i) ? firstRecIdx : (++currentRecIdx);
                            record.setRecordIndex(currentRecIdx);
                            record.refresh(false);

                            ret[i] = (DbValue) record.getCell(colName).clone();
                            if(((DbValue)ret[i]) instanceof DbChar)
                            	ret[i] = toDbChar(ret[i]);
                        }
                    }
                }
            }
        }
        return ret;
    }


    /**
     * Stores a clone; apart from this method, vXGroupValues is filled only by loadXValuesAndCache.
     */
    public void addXGroupValue(DbValue v)
    {
    	if(vXGroupValues == null)
            vXGroupValues = new Vector();
    	vXGroupValues.addElement(v.clone());
    }
    public void setSLevel(boolean lev){
    	this.samelevel = lev;
    }
    public boolean getSLevel(){
    	return this.samelevel;
    }
    /**
     * Formats the value's string form with a CharBinaryFormat for the current encoding and wraps
     * the result in a new DbChar. When the input is a DbValue, its column descriptor is carried
     * over. A fresh formatter is made on each call.
     */
    private DbValue toDbChar(Object chartData)
    {
    	charFormat = new CharBinaryFormat(encoding);
    	DbChar c = new DbChar(charFormat.format(chartData.toString()));
    	if(chartData instanceof DbValue){
    		c.setColDesc(((DbValue)chartData).getColDesc());
    	}
    	chartData = null;
    	chartData = c;
    	charFormat = null;
    	return (DbValue)chartData;
    }
	/**
	 * The no-argument forms always return null; data comes from getX(String) and getZ(String).
	 */
	public Object[] getX() {
		return null;
	}
	public Object[] getZ() {
		return null;
	}

}
