/*
 * Represents one field placed in a crosstab grid cell. The field keeps its grid coordinates, the
 * grid cell that holds it and a label flag, and it serialises them after the superclass
 * properties. add() walks the parent DSCrossTab's grid rows and column-header rows to find the
 * header fields that enclose this cell. It records their values as DbValueComparer entries in
 * valueList and as GroupInfo entries in groupInfos; getAvailableValues and getGroupInfoChain both
 * run it. Property lookups without a record resolve formula-driven template properties against a
 * merged table of the crosstab's and this field's componentLevelValues, where the field's own
 * entries win on shared keys.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.rptservice.api.ActionWithValueInfo;
import jet.util.DbValueComparer;
import jet.util.ImagePropertiable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.image.ImageResource;

public class DSCTField extends DSOtherField implements ActionWithValueInfo
{
    /**
     * Grid coordinates of the cell. add() compares xCoord with header fields' xCoord to decide
     * which headers span this cell. For a column-header cell, yCoord is the number of
     * column-header rows above it to scan.
     */
    public int xCoord;
    public int yCoord;
    /**
     * Grid cell that holds this field. Its type (1 column header, 2 row header) or isAggCell()
     * chooses the branch that add() takes.
     */
    private CTGridInfo parentGridInfo;
    private boolean labelField = false;

    /**
     * DbValueComparer entries built by add(). dup() gives the copy this same list object.
     */
    public ArrayList valueList;
    /**
     * Stays null until addGroupInfo or getGroupInfoChain creates it. add() never clears it, so
     * only getGroupInfoChain starts a fresh chain.
     */
    private ArrayList groupInfos = null;

    @Override
    public void setValue(DbValue dbvalue)
    {
        // The first non-null value is kept by reference. Later non-null values are copied into
        // that same object through set(), so the instance is reused; a null argument drops the
        // value.
        if (value == null)
        {
            if (dbvalue != null)
                value = dbvalue;
        }
        else
        {
            if (dbvalue != null)
                value.set(dbvalue);
            else
                value = null;
        }
    }

    public DSCTField duplicate()
    {
        // Builds the copy through copyObject, which runs dup on a new DSCTField.
        return (DSCTField) copyObject();
    }

    public boolean isDBField()
    {
        // A field with no "Text" property counts as data-bound. The header searches in add() only
        // take values from such fields.
        return (getPropertyByName("Text") == null);
    }

    public boolean isHdDbField()
    {
        return (getPropertyByName("Orderby") != null);
    }

    @Override
    public String getText(JRecord r)
    {
        // A cached sValue short-circuits all property resolution.
        if (sValue != null)
            return sValue;
        String text = null;

        // The record is attached to outParam before the "Text" lookup and before the superclass
        // fallback runs.
        outParam.setRecord(r);
        Propertiable textP = getPropertyByName("Text",r);
        if (textP != null)
        {
            text = (String) textP.getObject();

            // Static text goes through NLS mapping first and encoding conversion second.
            text = doNLSMapping(text);
            text = doEncodingConvert(text);
        }
        else
        {
            text = super.getText(r);
        }
        return text;
    }

    @Override
    public String getText()
    {
        // Same resolution as the record variant, but no record is attached and the property is
        // looked up without one.
        if (sValue != null)
            return sValue;
        String text = null;

        Propertiable textP = getPropertyByName("Text");

        if (textP != null)
        {
            text = (String) textP.getObject();
            text = doNLSMapping(text);
            text = doEncodingConvert(text);
        }
        else
        {
            text = super.getText();
        }
        return text;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
    {
        super.readProperties(in, ds);
        // Fields are read only if the stream version that wrote them knew them. Version 0 reads
        // every current field, like the newest versions.
        int ver = ((VersionControlable) in).getVersion();
        if (ver >= 262704 || ver == 0)
        {
            labelField = in.readBoolean();
        }

        if (ver >= 9 || ver == 0)
        {
            xCoord = in.readInt();
            yCoord = in.readInt();
        }
        // In effect this holds for 262145 <= ver < 262176. For example, ver 262150 skips
        // labelField, reads both coordinates, then reads the optional value block.
        if (ver < 262176 && ver != 0 && (ver >= 262145 || ver == 0))
        {
            if (in.readBoolean())
            {
                value = readDbValue(in);
            }
        }
    }

    protected void writeProperties(DataOutput out) throws IOException
    {
        // Always writes the newest layout: the label boolean, then the two coordinate ints, with
        // no value block. This matches what readProperties expects for version 0 or 262704 and
        // later.
        super.writeProperties(out);
        out.writeBoolean(labelField);
        out.writeInt(xCoord);
        out.writeInt(yCoord);
    }

    protected int propLength()
    {
        int length = super.propLength();
        // The 9 extra bytes must stay in step with writeProperties: one boolean plus two 4-byte
        // ints.
        length += 1;// labelField
        length += 8;// xCoord,yCoord;
        return length;
    }

    public Object copyObject()
    {
        return dup(new DSCTField());
    }

    public DSCTField dup(DSCTField obj)
    {
        super.dup(obj);
        obj.xCoord = xCoord;
        obj.yCoord = yCoord;
        // valueList and parentGridInfo are shared by reference, not copied.
        obj.valueList = valueList;
        obj.setTemplateIndex(getTemplateIndex());
        obj.setFormIndex(getFormIndex());
        obj.parentGridInfo = parentGridInfo;
        obj.labelField = labelField;

        // Line-break positions are copied into a new int[n][2], taking only the first two entries
        // of each row. The copy's visible range then covers every line, for example 3 breaks give
        // start 0 and end 2.
        int[][] breaks = getLineBreakPos();
        if(breaks != null)
        {
            int[][] newBreaks = new int[breaks.length][2];
            for(int i = 0; i < breaks.length; ++i)
            {
                newBreaks[i][0] = breaks[i][0];
                newBreaks[i][1] = breaks[i][1];
            }
            obj.setLineBreakPos(newBreaks);
            obj.setStartLine(0);
            obj.setEndLine(breaks.length - 1);
        }
        return obj;
    }

    public CTGridInfo getParentGridInfo()
    {
        return parentGridInfo;
    }

    public void setParentGridInfo(CTGridInfo parentGridInfo)
    {
        this.parentGridInfo = parentGridInfo;
    }

    public String getObjectName()
    {
        return this.getJetObjInstName();
    }

    public void add()
    {
        // A new list replaces valueList on every call, so comparers from earlier calls are
        // dropped. groupInfos keeps growing.
        valueList = new ArrayList();
        DSCrossTab crosstab;
        DbValueComparer valueComparer = new DbValueComparer();
        crosstab = (DSCrossTab) getParent();
        Vector gridVector = crosstab.getGridInfos();

        CTGridInfo info = null;
        Vector colHdVector = crosstab.getColHeaderVector();
        int rowDepth = crosstab.getRowDepth();
        DSCTField tempField = null;

        // The number of column-header rows, or 0 when the crosstab has no column-header vector.
        int colDepth = 0;
        if (colHdVector != null)
        {
            colDepth = colHdVector.size();
        }
        int size = gridVector.size();
        Vector lineV = null;
        int lSize = 0;

        int startYGCoodinate = 0;
        boolean hasPartColHeader = false;
        int addNumber = 0;

        // This pre-scan finds where data rows begin. addNumber becomes the offset from a grid
        // cell's yCoord to its gridVector row index, and startYGCoodinate becomes the yCoord that
        // counts as the first data row, or 0.
        for (int i = 0; i < size; i++)
        {
            lineV = (Vector) gridVector.get(i);

            //1st line includes PartColHeader
            if (i == 0)
            {
                lSize = lineV.size();
                for (int j = 0; j < lSize; j++)
                {
                    info = (CTGridInfo) lineV.get(j);
                    // column header
                    if (info.getType() == 1)
                    {
                        hasPartColHeader = true;
                        break;
                    }
                }
            }

            // When such a header exists, the first colDepth rows are the column headers and are
            // passed over.
            if (hasPartColHeader && i < colDepth)
            {
                continue;
            }

            // A row no longer than rowDepth holds no data cells past the row headers. The yCoord
            // of its first cell marks the start.
            if (lineV.size() <= rowDepth)
            {
                info = (CTGridInfo) lineV.get(0);
                startYGCoodinate = info.yCoord;

                break;
            }
            else
            {
                CTGridInfo info1 = (CTGridInfo) lineV.get(0);
                info = (CTGridInfo) lineV.get(rowDepth);
                // addNumber is raised at most once: for the first visited row whose first cell is
                // not a DB header.
                if (!info1.isDbHeader() && addNumber == 0)
                {
                    addNumber++;
                }
                // PartColHeader
                if (info1.isDbHeader() && !info.isDbHeader())
                {
                    startYGCoodinate = info.yCoord;
                    break;
                }
            }
        }

        if (hasPartColHeader)
        {
            // Example: colDepth 2, with a type-1 cell in row 0 and row 2 beginning with a
            // non-DB-header cell, gives 1 + 2 = 3.
            addNumber = addNumber + colDepth;
        }
        DSCTField mapField = null;

        // column header cell
        if (parentGridInfo.getType() == 1)
        {
            for (int i = 0; i < yCoord; i++)
            {
                Vector tempVector = (Vector) colHdVector.get(i);

                int tempSize = tempVector.size();
                CTGridInfo tempGrid = null;
                for (int j = 0; j < tempSize; j++)
                {
                    tempGrid = (CTGridInfo) tempVector.get(j);
                    if (tempGrid.getChildren().size() != 0)
                    {
                        tempField = (DSCTField) tempGrid.getChildren().get(0);
                        if (tempField.xCoord == xCoord && tempField.isDBField())
                        {
                            valueComparer = new DbValueComparer();
                            // Each value is appended to valueList, top row first. addGroupInfo
                            // with position 0 prepends, so groupInfos holds the same headers in
                            // reverse order.
                            addValueComparer(valueComparer, tempField.value, -1);
                            addGroupInfo(tempField, 0);
                            break;
                        }
                        else if (tempField.xCoord < xCoord)                        
                        {
                            mapField = (DSCTField) tempGrid.getChildren().get(0);
                            if (j == tempSize - 1 && tempField.isDBField())
                            {
                                valueComparer = new DbValueComparer();
                                addValueComparer(valueComparer, mapField.value, -1);
                                addGroupInfo(mapField, 0);
                                break;
                            }
                        }
                        else if (mapField != null && mapField.isDBField())
                        {
                            valueComparer = new DbValueComparer();
                            addValueComparer(valueComparer, mapField.value, -1);
                            addGroupInfo(mapField, 0);
                            break;
                        }
                    }

                }
            }

            // The cell's own value comes last in valueList and first in groupInfos.
            if (this.isDBField())
            {
                valueComparer = new DbValueComparer();
                addValueComparer(valueComparer, value, -1);
                addGroupInfo(this, 0);
            }
        }
        // row header cell
        else if (parentGridInfo.getType() == 2)
        {
            CTGridInfo tempGrid = null;
            int tempInt = 0;
            CTGridInfo pGrid = parentGridInfo;
            int pGridYCoord = pGrid.yCoord;
            int startP = 0;
            Vector currentVector = null;
            // Row index = parent yCoord - startYGCoodinate + addNumber. For example, yCoord 5,
            // start 4 and addNumber 3 give row 4; with start 0 the row is 8.
            if (startYGCoodinate == 0)
            {
                currentVector = (Vector) gridVector.get(pGridYCoord + addNumber);
                startP = pGridYCoord + addNumber;
            }
            else
            {
                currentVector = (Vector) gridVector.get(pGridYCoord - startYGCoodinate + addNumber);
                startP = pGridYCoord - startYGCoodinate + addNumber;
            }

            int tempSize = currentVector.size();
            // Scans right to left, so headers nearer the cell are appended to valueList first.
            // tempInt records the xCoord of the field in column 0 when that field is a data-bound
            // row header.
            for (int i = tempSize - 1; i >= 0; i--)
            {
                tempGrid = (CTGridInfo) currentVector.get(i);
                if (tempGrid.getChildren().isEmpty())
                    continue;
                tempField = (DSCTField) tempGrid.getChildren().get(0);

                if (tempField.isDBField() && tempGrid.getType() == 2)
                {
                    if (tempField.xCoord < xCoord)
                    {
                        valueComparer = new DbValueComparer();
                        addValueComparer(valueComparer, tempField.value, -1);
                        addGroupInfo(tempField, 0);
                    }

                    if (i == 0)
                    {
                        tempInt = tempField.xCoord;
                    }
                }
            }

            if (tempSize != 0)
            {
                tempGrid = (CTGridInfo) currentVector.get(0);
                tempField = (DSCTField) tempGrid.getChildren().get(0);
                // If the row's first header is not at xCoord 0, outer levels sit on earlier rows.
                // The search walks upward from column tempInt leftward and prepends each match so
                // outer levels end up first.
                if (tempField.xCoord != 0 && startP > 0)
                {
                    rowSearch:
                    for (int i = startP - 1; i >= 0; i--)
                    {
                        Vector tempVector = (Vector) gridVector.get(i);
                        for (int j = tempInt; j >= 0; j--)
                        {
                            tempGrid = (CTGridInfo) tempVector.get(j);

                            if (tempGrid.getChildren().size() > 0)
                            {
                                tempField = (DSCTField) tempGrid.getChildren().get(0);
                            }

                            // A row header at xCoord 0 is the outermost level and ends the whole
                            // search.
                            if (tempField.xCoord == 0 && tempGrid.getType() == 2)
                            {
                                valueComparer = new DbValueComparer();
                                addValueComparer(valueComparer, tempField.value, 0);
                                addGroupInfo(tempField, 0);
                                break rowSearch;
                            }
                            // avoid adding values one by one when outer level groups are missing
                            else if (tempField.xCoord == (tempInt - 1) && tempGrid.getType() == 2)
                            {
                                valueComparer = new DbValueComparer();
                                addValueComparer(valueComparer, tempField.value, 0);
                                addGroupInfo(tempField, 0);
                                tempInt--;
                            }
                        }
                    }
                }
            }

            if (this.isDBField())
            {
                valueComparer = new DbValueComparer();
                addValueComparer(valueComparer, value, -1);
                addGroupInfo(this, 0);
            }

        }
        else if (parentGridInfo.isAggCell())
        {
            for (int i = 0; i < colDepth; i++)
            {
                Vector tempVector = (Vector) colHdVector.get(i);
                int tempSize = tempVector.size();
                CTGridInfo tempGrid = null;
                for (int j = 0; j < tempSize; j++)
                {
                    tempGrid = (CTGridInfo) tempVector.get(j);
                    CTGridInfo tempGrid2 = null;
                    DSCTField tempField2 = null;
                    if (j + 1 < tempSize)
                    {
                        tempGrid2 = (CTGridInfo) tempVector.get(j + 1);
                        tempField2 = (DSCTField) tempGrid2.getChildren().elementAt(0);
                    }
                    tempGrid.getColSpan();
                    if (tempGrid.getChildren().size() != 0)
                    {
                        tempField = (DSCTField) tempGrid.getChildren().get(0);
                        // A header covers this cell when its xCoord <= xCoord < the next header's
                        // xCoord, or when it is the last in the row. For example, headers at 2 and
                        // 5 cover cell 4 with the one at 2.
                        boolean isIn = (tempField.isDBField() && (xCoord >= tempField.xCoord))
                            && (tempField2 == null || (xCoord <= tempField2.xCoord - 1));
                        if (isIn && tempField.isDBField())
                        {
                            valueComparer = new DbValueComparer();
                            addValueComparer(valueComparer, tempField.value, -1);
                            addGroupInfo(tempField, -1);
                            break;
                        }
                        else if (tempField.xCoord < xCoord)
                        {
                            mapField = (DSCTField) tempGrid.getChildren().get(0);
                        }
                        else if (mapField != null && mapField.isDBField())
                        {
                            valueComparer = new DbValueComparer();
                            addValueComparer(valueComparer, mapField.value, -1);
                            addGroupInfo(mapField, -1);
                            break;
                        }
                    }
                }
            }

            CTGridInfo tempGrid = null;
            int tempInt = 0;
            CTGridInfo pGrid = parentGridInfo;
            int pGridYCoord = pGrid.yCoord;
            Vector currentVector = null;
            int startP = 0;
            // The computed row may be out of range. It may also start below the parent grid cell,
            // as the check below finds. Either case falls back to findParentRowIndex.
            if (pGridYCoord + addNumber < gridVector.size())
            {
                if (startYGCoodinate == 0)
                {
                    currentVector = (Vector) gridVector.get(pGridYCoord + addNumber);
                    startP = pGridYCoord + addNumber;
                }
                else
                {
                    currentVector = (Vector) gridVector.get(pGridYCoord - startYGCoodinate + addNumber);
                    startP = pGridYCoord - startYGCoodinate + addNumber;
                }
            }

            if (currentVector == null)
            {
                startP = findParentRowIndex(gridVector);
                currentVector = (Vector) gridVector.get(startP);
            }
            else
            {
                tempGrid = (CTGridInfo) currentVector.get(0);
                if (tempGrid.yCoord > getParentGridInfo().yCoord)
                {
                    startP = findParentRowIndex(gridVector);
                    currentVector = (Vector) gridVector.get(startP);
                }
            }

            int tempSize = currentVector.size();
            Vector fieldV = null;
            // Takes non-aggregate DB-header cells from column rowDepth-1 down to 0 and appends
            // them. tempInt gets the xCoord of the column-0 field.
            for (int i = rowDepth - 1; i >= 0; i--)
            {
                if (currentVector.size() - 1 >= i)
                {
                    tempGrid = (CTGridInfo) currentVector.get(i);

                    if (tempGrid.getChildren().size() > 0)
                    {
                        tempField = (DSCTField) tempGrid.getChildren().get(0);

                        if (tempField == null || ( !tempGrid.isAggCell() && tempGrid.isDbHeader()))
                        {
                            valueComparer = new DbValueComparer();
                            addValueComparer(valueComparer, tempField.value, -1);
                            addGroupInfo(tempField, -1);
                            if (i == 0)
                            {
                                tempInt = tempField.xCoord;
                            }
                        }
                    }
                }

            }

            // When column 0 gave no usable xCoord, the upward search starts from the last
            // row-header column.
            if (tempInt == 0)
                tempInt = rowDepth - 1;

            if (tempSize != 0)
            {
                tempGrid = (CTGridInfo) currentVector.get(0);
                fieldV = tempGrid.getChildren();
                if (fieldV.size() <= 0)
                    return;

                tempField = (DSCTField) tempGrid.getChildren().get(0);

                // Same upward climb as the row-header branch, but any DB header with xCoord below
                // tempInt is accepted, not just tempInt - 1. Rows shorter than the column index
                // are skipped.
                if (tempField.xCoord != 0 && startP > 0)
                {
                    rowSearch:
                    for (int i = startP - 1; i >= 0; i--)
                    {
                        Vector tempVector = (Vector) gridVector.get(i);
                        for (int j = tempInt; j >= 0; j--)
                        {
                            if (tempVector.size() - 1 >= j)
                            {
                                tempGrid = (CTGridInfo) tempVector.get(j);
                                if (tempGrid.isDbHeader() && tempGrid.getChildren().size() > 0)
                                {
                                    tempField = (DSCTField) (tempGrid.getChildren().get(0));

                                    if (tempField.xCoord == 0)
                                    {
                                        valueComparer = new DbValueComparer();
                                        addValueComparer(valueComparer, tempField.value, 0);
                                        addGroupInfo(tempField, 0);
                                        break rowSearch;
                                    }
                                    else if (tempField.xCoord < tempInt)
                                    {
                                        valueComparer = new DbValueComparer();
                                        addValueComparer(valueComparer, tempField.value, 0);
                                        addGroupInfo(tempField, 0);
                                        tempInt--;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        Hashtable tempValues;
        // Each component-level value is prepended to valueList, with no GroupInfo added. Their
        // relative order follows Hashtable iteration and is not defined.
        if (componentLevelValues != null && componentLevelValues.size() > 0)
        {
            tempValues = componentLevelValues;
            Iterator iterator = tempValues.values().iterator();
            DbValue tempValue;
            while (iterator.hasNext())
            {
                tempValue = (DbValue) iterator.next();
                valueComparer = new DbValueComparer();
                addValueComparer(valueComparer, tempValue, 0);

            }
        }
    }

    /**
     * Scans from the last row upward and returns the index of the first row found whose first
     * cell's yCoord is at or above the parent cell's yCoord. Returns -1 when no non-empty row
     * qualifies.
     */
    private int findParentRowIndex(Vector gridVector)
    {
        int size = gridVector.size();
        CTGridInfo tempGrid;
        int p = -1;
        Vector currentVector;
        for (int i = size - 1; i >= 0; i--)
        {
            currentVector = (Vector) gridVector.get(i);

            if (currentVector != null && currentVector.size() > 0)
            {
                tempGrid = (CTGridInfo) currentVector.get(0);
                if (tempGrid.yCoord <= getParentGridInfo().yCoord)
                {
                    p = i;
                    break;
                }
            }

        }
        return p;
    }

    private void addValueComparer(DbValueComparer comparer, DbValue value, int position1)
    {
        // The comparer holds the DbValue by reference and takes its column name from the value's
        // descriptor, so the value must be non-null. Position 0 prepends; any other number
        // appends.
        comparer.operator = 0;
        comparer.value = value;
        comparer.columnName = value.getColDesc().getColName();
        if (position1 == 0)
        {
            valueList.add(0, comparer);
        }
        else
        {
            valueList.add(comparer);
        }
    }

    private void emptyHookOne()
    {

    }

    private void emptyHookTwo()
    {

    }

    public List getAvailableValues()
    {
        // add() also grows groupInfos as a side effect.
        add();
        DSCrossTab parent = (DSCrossTab) getParent();
        ArrayList groupList = parent.getGroupList();
        DbValueComparer valueComparer = null;
        if (groupList != null)
        {
            int size = groupList.size();
            // The crosstab's group values are prepended from last to first, so they keep their
            // original order at the front. For example, [a, b, c] becomes a, b, c followed by the
            // cell's own entries.
            for (int i = size - 1; i >= 0; i--)
            {
                valueComparer = new DbValueComparer();
                addValueComparer(valueComparer, (DbValue) groupList.get(i), 0);
            }
        }

        return valueList;
    }

    public Propertiable getPropertyByName(String propertyName,Record record)
    {
        Propertiable result = null;
        Hashtable formulas = null;
        boolean parentControl = false;
        DSCrossTab parent = (DSCrossTab) this.getParent();
        // With a record, resolution is left to the superclass and the component-level tables are
        // ignored.
        if (record != null)
        {
            return super.getPropertyByName(propertyName,record);
        }
        if (parent != null)
        {
            formulas = parent.componentLevelValues;
        }
        if ((formulas != null) && (formulas.size() > 0))
        {
            parentControl = true;
        }

        if (((componentLevelValues != null) && (componentLevelValues.size() > 0)) || parentControl)
        {
            result = template.getPropertyByName(propertyName);
            // The crosstab's values are put in first and this field's second, so the field's own
            // value wins for a shared name.
            Hashtable allFormulas = new Hashtable();
            if (formulas != null && !formulas.isEmpty())
                allFormulas.putAll(formulas);
            if (componentLevelValues != null)
                allFormulas.putAll(componentLevelValues);

            if (result != null)
            {
                // Formula-driven property: its formula name is the upper-cased unified object.
                // Only this field's own componentLevelValues are checked for that name here.
                if (result.isChagneByFmtt())
                {
                    Object changeBy = result.getUnifiedObject();
                    String fName = changeBy.toString().toUpperCase();
                    try
                    {
                        if ((componentLevelValues != null) && componentLevelValues.containsKey(fName))
                        {
                            DbValue value = (DbValue)getCompLevelValue(fName);

                            // A null-valued formula result may be swapped for a mapped value,
                            // through the crosstab's ctf name table.
                            value = resolveCtfValue(result, parent, value);

                            result = initialProperty(propertyName, fName, result, value);
                            // FontSize is then set from the value's text, on whichever of the two
                            // property kinds the result is.
                            if (propertyName.equalsIgnoreCase("FontSize") && !value.isNull())
                            {
                                if (result instanceof PropertyValue)
                                    result.set(value.toString());
                                else
                                    ((JetUnitNumber) result).setUnitValue(value.toString());
                            }
                        }
                        else if (result.isChangeByOther())
                        {
                            //need to resolve dbvalue object here
                            result = resolveChangedProperty(propertyName, allFormulas, result);
                        }
                    }
                    catch (JRInterruptedException e)
                    {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300027, e);

                        // Interruption is logged and rethrown. Any other failure is only logged,
                        // and the result resolved so far is returned.
                        throw e;
                    }
                    catch (Exception e)
                    {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300035, new Object[] { propertyName, fName }, e);
                    }
                }
                else if (result.isChangeByOther())
                {
                    // Type 0 marks a runtime change-by and type 1 a business-logic change-by. Both
                    // look up the runtime change-by name in the merged table.
                    result = resolveFormulaProperty(propertyName, result, allFormulas, 0);
                }
                else if (result.isChangeByBL())
                {
                    result = resolveFormulaProperty(propertyName, result, allFormulas, 1);
                }
            }

        }
        else
        {
            // With no component-level values anywhere, a runtime change-by property is resolved
            // against a null value.
            result = template.getPropertyByName(propertyName);
            if (result != null)
            {
                if (result.isChangeByOther())
                {
                    result = resolveRuntimeProperty(propertyName, result, 0);
                }
            }
        }

        return result;
    }

    private DbValue resolveCtfValue(Propertiable result, DSCrossTab parent, DbValue value)
    {
        // Only acts when the found value is null and the property is also change-by-other. The
        // property's object name, upper-cased, is mapped through the crosstab's ctf names. The
        // mapped name, upper-cased, is then looked up in this field's componentLevelValues; if any
        // step finds nothing, the original value is returned.
        if (value != null && value.isNull() && result.isChangeByOther())
        {
            Object o = result.getObject();
            String ctfName = o.toString().toUpperCase();
            String ctfMappingName = null;
            if (parent != null)
            {
                Hashtable names = parent.getCtfNames();
                if (names != null)
                {
                    ctfMappingName = (String)names.get(ctfName);
                }
            }
            if (ctfMappingName != null)
            {
                ctfMappingName = ctfMappingName.toUpperCase();

                DbValue tempV = (DbValue)componentLevelValues.get(ctfMappingName);
                if (tempV != null)
                {
                    value = tempV;
                }
            }
        }
        return value;
    }

    public ImageResource getImgResourceByPropertyName(String propertyName,Record record)
    {
        ImageResource imgResource = ImageResource.BLANK_IMAGERES;
        // The record argument is not used; the property is resolved as if no record were given.
        // BLANK_IMAGERES is returned unless the field has a value and the property exists.
        Propertiable property = this.getPropertyByName(propertyName,null);

        if (value != null && property != null)
        {
            imgResource = getImgResource((ImagePropertiable) property);
        }

        return imgResource;
    }

    private Propertiable resolveRuntimeProperty(String propertyName, Propertiable result, int changeByType)
    {
        Object changeBy = null;
        changeBy = result.getRuntimeChangeBy();

        String fName = changeBy.toString().toUpperCase();
        try
        {
            // A CHAR column of length 32, named after the change-by name, is given a null value.
            // That value is what initialProperty receives.
            DbColDesc desc = new DbColDesc(fName.toUpperCase(), Types.CHAR, 32, 0, 0, false);
            DbValue value = DbValue.makeDbValue(desc);
            value.setNull();
            result = initialProperty(propertyName, fName, result, value);
            // Position and size properties hold inch values. Their text is parsed as a double and
            // stored as a pixel count from Unit.convertInchToPixel.
            if (propertyName.equals("X") || propertyName.equals("Y") || propertyName.equals("Width") || propertyName.equals("Height"))
            {
                result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
            }
        }
        catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);

            throw e;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300035, new Object[] { propertyName, fName }, e);
        }
        return result;
    }

    private Propertiable resolveFormulaProperty(String propertyName, Propertiable result, Hashtable formulas, int changeByType)
    {
        Object changeBy = null;
        changeBy = result.getRuntimeChangeBy();

        String fName = changeBy.toString().toUpperCase();
        try
        {
            // The change-by name is upper-cased to match the keys of the merged tables. A name
            // missing from the table falls back to resolution against a null value.
            if (formulas.containsKey(fName))
            {
                DbValue value = (DbValue) formulas.get(fName);
                if (value == null)
                {
                    return result;
                }
                result = initialProperty(propertyName, fName, result, value);
                if (propertyName.equals("X") || propertyName.equals("Y") || propertyName.equals("Width") || propertyName.equals("Height"))
                {
                    result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
                }
            }
            else
            {
                result = resolveRuntimeProperty(propertyName, result, changeByType);
            }
        }
        catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);

            throw e;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300035, new Object[] { propertyName, fName }, e);
        }

        return result;
    }

    private Propertiable resolveChangedProperty(String propertyName, Hashtable formulas, Propertiable result)
    {
        Object changeBy = null;
        // Unlike resolveFormulaProperty, the formula name comes from getObject() rather than from
        // the runtime change-by.
        changeBy = result.getObject();

        String fName = changeBy.toString().toUpperCase();
        try
        {
            if (formulas.containsKey(fName))
            {
                DbValue value = (DbValue) formulas.get(fName);
                if (value == null)
                {
                    return result;
                }
                result = initialProperty(propertyName, fName, result, value);
                if (propertyName.equals("X") || propertyName.equals("Y") || propertyName.equals("Width") || propertyName.equals("Height"))
                {
                    result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
                }
            }
            else
            {
                //none dbvalue need to resolve here
                result = resolveRuntimeProperty(propertyName, result, 0);
            }
        }
        catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);

            throw e;
        }
        catch (Exception e)
        {
            if (JRLog.isError(2))
                JRLog.error(2, 2300035, new Object[] { propertyName, fName }, e);
        }

        return result;
    }

    public DbValue getDbValue(String name,Record record)
    {
        DbValue value = null;
        Hashtable tempTable = new Hashtable();
        String tempName = null;

        // A null name returns null without touching any table.
        if (name == null)
        {
            return value;
        }
        if (tempTable != null)
        {
            if (this.getParent() != null)
            {
                if (((DSCrossTab) this.getParent()).componentLevelValues != null)
                {
                    tempTable.putAll(((DSCrossTab) this.getParent()).componentLevelValues);
                }
            }
            if (componentLevelValues != null)
            {
                tempTable.putAll(componentLevelValues);
            }
        }

        // The merged table only decides whether the upper-cased name is known. The value itself is
        // read through getCompLevelValue. The record argument is not used, and a non-interrupt
        // failure leaves the result null.
        if (tempTable != null && tempTable.size() > 0)
        {
            try
            {
                tempName = name.toUpperCase();
                if (tempTable.containsKey(tempName))
                {
                    value = (DbValue) getCompLevelValue(tempName);
                }
            }
            catch (JRInterruptedException e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300027, e);

                throw e;
            }
            catch (Exception e)
            {
                if (JRLog.isError(2))
                    JRLog.error(2, 2300037, new Object[] { name }, e);
            }
        }
        return value;
    }

    protected String get(DbChar value)
    {
        return value.toString();
    }

    public GroupInfo[] getGroupInfoChain()
    {
        // Both lists are reset so the chain reflects only this add() run. The returned array keeps
        // groupInfos order, with prepended outer levels first.
        valueList = null;
        groupInfos = new ArrayList();
        add();
        GroupInfo[] infoList = null;
        if (groupInfos != null)
        {
            int size = groupInfos.size();
            infoList = new GroupInfo[size];
            for (int i = 0; i < size; i++)
            {
                infoList[i] = (GroupInfo) groupInfos.get(i);
            }
        }

        return infoList;
    }

    private void addGroupInfo(DSCTField field, int position)
    {
        if (groupInfos == null)
        {
            groupInfos = new ArrayList();
        }

        GroupInfo info = new GroupInfo();
        // Group value and mapping name come from the field's DbValue and its column name, so the
        // field must have a value. The qualified name is set only when a "BLColumnName" property
        // exists.
        info.setGroupValue(field.value);
        info.setMappingName(field.value.getColDesc().getColName());

        Propertiable p = field.getPropertyByName("BLColumnName");
        if (p != null)
        {
            info.setQualifiedName((String) p.getObject());
        }

        if (position == 0)
        {
            groupInfos.add(0, info);
        }
        else
        {
            groupInfos.add(info);
        }
    }

    public boolean isLabelField()
    {
        return labelField;
    }

    public void setLabelField(boolean isLabelField)
    {
        this.labelField = isLabelField;
    }

    public boolean isSplittedHeaderField()
    {
        boolean result = false;
        CTGridInfo info = getParentGridInfo();
        // Without a parent grid cell the field is never reported as a split header.
        if (info != null)
            result = info.isSplittedHeaderGrid();

        return result;
    }

    public boolean isRowHeaderField()
    {
        boolean result = false;
        CTGridInfo info = getParentGridInfo();
        // Type 2 is the grid type that add() treats as a row header.
        if (info != null && info.getType() == 2)
            result = true;
        return result;
    }

    public boolean isColumnHeaderField()
    {
        boolean result = false;
        CTGridInfo info = getParentGridInfo();
        // Type 1 is the grid type that add() treats as a column header.
        if (info != null && info.getType() == 1)
            result = true;

        return result;
    }
    
    /**
     * Return the binding data field 
     */
    public String getDataEntity()
    {
        String result = null;
        // Only JETRPTCTFIELD objects get a result; every other type returns null. A runtime
        // change-by on the template's Text property gives the business-logic name when that kind
        // of change is set, and the runtime name otherwise. Without one, the superclass decides.
        int type = this.getObjectType();
        if( type == DSTemplatible.JETRPTCTFIELD )
        {
            Propertiable p = template.getPropertyByName("Text");
            if( p != null && p.isSetRuntimeChgBy() )
            {
                if( p.isChangeByBL() )
                {
                    result = p.getChangeByBL().toString();
                }
                else
                {
                    result = p.getRuntimeChangeBy().toString();
                }
            }
            else
                result = super.getDataEntity();
        }
        return result;
    }
}
