/*
 * Models a report section bound to a data stream. It resolves its current record in three ways:
 * page header and footer panels defer to the container, a section without a database buffer wraps
 * its component-level values, and any other section reads the data stream at `recordIndex`. Its
 * binary layout is versioned: `readProperties` accepts older layouts, while `writeProperties` and
 * `propLength` describe only the current one and must stay in step. The group queries take the
 * group key from cell 0 of the current record and ask the record model's `Groupable` at
 * `groupLevel`; two of them cache their answer.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.JRStopEngineException;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.group.GroupInfo;
import jet.naming.PropertyNames;
import jet.rptengine.RecordWithoutBuffer;
import jet.util.DbValueComparer;
import jet.util.Propertiable;
import jet.util.VersionControlable;

public class DSSection extends DSContainer {
    /**
     * Starts out true; it is only stored and returned here.
     */
    private boolean splitFinished = true;

    public boolean getSplitFinishStatus() {
        return splitFinished;
    }

    public void setSplitFinishStatus(boolean isSplitFinished) {
        splitFinished = isSplitFinished;
    }
    private int startY = 0;
    /**
     * Position of this section's row in `dataStream`. The record getters use it, and so does
     * `equals`.
     */
    protected int recordIndex;
    protected DSDataStreamable dataStream;
    /**
     * A value of -1 means no group level is set. It is written as a short, so values must fit in
     * 16 bits.
     */
    public int groupLevel = -1;
    public DbValue groupValue;
    public DbValue fullGroupValue;
    /**
     * A value of -1 tells `paint` to use the section's own bounds width for the bottom line.
     */
    int botLineWidth = -1;
    /**
     * When true, records are built from `componentLevelValues` and not taken from the data stream.
     */
    private boolean noDBBuffer = false;
    /**
     * Built lazily by `getAvailableValues` and cached for the life of the object.
     */
    private ArrayList availableValues;

    public DSSection() {
    }

    public void setDataStream(DSDataStreamable dataStream) {
        this.dataStream = dataStream;
    }

    @Override
    public DSDataStreamable getDataStream() {
        return dataStream;
    }
    
    /**
     * Requires `dataStream` to be set first, through `setDataStream` or `readProperties`.
     */
    @Override
    public Communicator getCommunicator() {
    	return getDataStream().getCommunicator();
    }
    

    /**
     * When `noDBBuffer` is set but there are no component values, this still falls back to the
     * data stream. `getSynRecord` returns null in that case.
     */
    @Override
    public JRecord getRecord() {

        int objType = template.getObjectType();
        if (objType == DSTemplatible.PAGE_FOOTER_PANEL ||
                objType == DSTemplatible.PAGE_HEADER_PANEL) {
            return super.getRecord();
        } else {

            JRecord record = null;
            if (noDBBuffer && componentLevelValues != null && componentLevelValues.size() > 0) {

                record = new RecordWithoutBuffer(componentLevelValues);
            } else {

                record = dataStream.getRecord(recordIndex);
            }
            return record;
        }
    }

    /**
     * Always reads the data stream, whatever `noDBBuffer` says.
     */
    @Override
    public JRecord getCalculateRecord() {
        return dataStream.getCalculateRecord(recordIndex);
    }

    /**
     * 
     * Get DPI for current Data Stream
     */
    @Override
    public final int getResolution() {
        return dataStream.getCommunicator().getResolution();
    }

    @Override
    public Record getSynRecord() {

        int objType = template.getObjectType();
        if (objType == DSTemplatible.PAGE_FOOTER_PANEL ||
                objType == DSTemplatible.PAGE_HEADER_PANEL) {
            return super.getSynRecord();
        } else {
            JRecord record = null;
            // With no buffer and no component values, the result stays null. It does not fall back
            // to the stream.
            if (noDBBuffer) {
                if (componentLevelValues != null && componentLevelValues.size() > 0) {
                    record = new RecordWithoutBuffer(componentLevelValues);
                }
            } else {

                record = dataStream.getSynRecord(recordIndex);
            }
            return record;
        }
    }

    /**
     * Same resolution as `getSynRecord`, without the page header or footer check, so every panel
     * type takes this path.
     */
    public JRecord getRunTimeRecord() {
        JRecord record = null;
        if (noDBBuffer) {
            if (componentLevelValues != null && componentLevelValues.size() > 0) {
                record = new RecordWithoutBuffer(componentLevelValues);
            }
        } else {

            record = dataStream.getSynRecord(recordIndex);
        }
        return record;
    }

    @Override
    public Record getSynRecord2() {

        int objType = template.getObjectType();
        if (objType == DSTemplatible.PAGE_FOOTER_PANEL ||
                objType == DSTemplatible.PAGE_HEADER_PANEL) {
            return super.getSynRecord2();
        } else {
            return dataStream.getSynRecord2(recordIndex);
        }
    }

    public int getRecordIndex() {
        return recordIndex;
    }

    public void setRecordIndex(int index) {
        recordIndex = index;
    }

    /**
     * Reads in this order: the superclass properties, then `recordIndex`, then the group value for
     * group panels, then fields gated by version. A version of 0 is treated as the newest layout.
     */
    @Override
    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {
        dataStream = ds;
        int i = -1;
        Propertiable p = template.getPropertyByName("BranchIdx");
        if (p != null) {
            i = ((Integer) p.getNormalObject()).intValue();
        }
        // A `BranchIdx` of 0 or more switches to that branch's stream before the superclass reads.
        // The children are therefore read against the branch stream.
        if (i > -1) {
            dataStream = ds.getCommunicator().getDataStream(ds, i);
        }
        super.readProperties(in, dataStream);

        recordIndex = in.readInt();
        int type = getObjectType();
        if(type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL){

            groupValue = DSOtherField.readDbValue(in);
        }
        // Input that is not version-aware reads none of the fields below, so `groupLevel`,
        // `fullGroupValue` and `noDBBuffer` keep their current values.
        if (in instanceof VersionControlable) {
            int ver = ((VersionControlable) in).getVersion();
            if (ver >= 8 || ver == 0) {
                // Versions from 8 up to 0x4001F store the level as an int, and 0x40020 or newer
                // store it as a short. For example, 0x40010 reads four bytes and 0x40020 reads
                // two.
                if (ver < 0x40020 && ver != 0) { // version < 0x40020
                    groupLevel = in.readInt();
                } else {
                    groupLevel = in.readShort();
                }
            }
            if (ver == 0x20010) { // version == 0x20010
                in.readUTF();  //reserve, useless now
            }
            // For streams older than 0x2001E, the stored index is shifted up by one so it matches
            // current indexing.
            if(ver < 0x2001E && ver != 0)
        		recordIndex ++;
            
	        if(type == DSTemplatible.GROUP_HEADER_PANEL && (ver >= 0x2000E || ver == 0)){
	
	            fullGroupValue = DSOtherField.readDbValue(in);
	        }
	        // The buffer flag exists only from 0x40700 on, or at version 0.
	        if (ver >= 0x40700 || ver == 0) {
	            noDBBuffer = in.readBoolean();
	        }
        }
        
    }

    /**
     * Writes the current layout only. The field order must match what `readProperties` expects at
     * version 0, and the byte total must match `propLength`.
     */
    @Override
    protected void writeProperties(DataOutput out) throws IOException {

        super.writeProperties(out);

        out.writeInt(recordIndex);
        int type = getObjectType();
        if(type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL){

            DSOtherField.writeDbValue(out, groupValue);
        }
        out.writeShort(groupLevel);
        if(type == DSTemplatible.GROUP_HEADER_PANEL){

            DSOtherField.writeDbValue(out, fullGroupValue);
        }
        out.writeBoolean(noDBBuffer);
    }

    @Override
    protected int propLength() {

        // Counts 4 bytes for the int `recordIndex`, 2 for the short `groupLevel`, the group value
        // sizes by panel type, and 1 for the flag. A detail panel adds exactly 7 bytes to the
        // superclass length.
        int length = super.propLength();

        length += 4;
        length += 2;
        int type = getObjectType();
        if(type == DSTemplatible.GROUP_HEADER_PANEL || type == DSTemplatible.GROUP_FOOTER_PANEL){

            length += DSOtherField.valueLength(groupValue);
        }
        if(type == DSTemplatible.GROUP_HEADER_PANEL){

            length += DSOtherField.valueLength(fullGroupValue);
        }

        // noDBBuffer flag
        length += 1;

        return length;
    }

    /**
     * Two sections are equal when their record index matches and they share the same template
     * instance, compared by identity.
     */
    @Override
    public boolean equals(Object o) {
        boolean bRet = false;
        if (o instanceof DSSection) {
            DSSection sec = (DSSection) o;
            if (sec.getRecordIndex() == recordIndex
                    && sec.getTemplate() == getTemplate()) {
                bRet = true;
            }
        }
        return bRet;
    }

    @Override
    public Object copyObject() {
        return dup(new DSSection());
    }

    /**
     * References are shared, not copied. `startY`, `botLineWidth`, `splitFinished` and the two
     * group caches are not carried over, so the duplicate recomputes its caches.
     */
    public DSSection dup(DSSection obj) {
        super.dup(obj);
        obj.recordIndex = recordIndex;
        obj.dataStream = dataStream;
        obj.groupLevel = groupLevel;
        obj.groupValue = groupValue;
        obj.fullGroupValue = fullGroupValue;
        obj.noDBBuffer = noDBBuffer;

        return obj;
    }

    void setLineWidth(int botLineWidth) {
        this.botLineWidth = botLineWidth;
    }

    /**
     * The bottom line is drawn only when the `ShowBottomLine` property is true. It runs along the
     * last pixel row, from x 0 to width-1.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        boolean botLine = false;
        Propertiable p = getPropertyByName("ShowBottomLine");
        if (p != null) {
            botLine = ((Boolean) p.getObject()).booleanValue();
        }
        if (botLine) {
            int width = getBounds().width;
            if (botLineWidth != -1) {
                width = botLineWidth;
            }
            g.setColor(Color.black);
            g.drawLine(0, getBounds().height - 1, width - 1,
                    getBounds().height - 1);
        }
    }
    /**
     * Filled by the first successful `getGroupInfoChain` call.
     */
    private GroupInfo[] groupInfoChain = null;

    public GroupInfo[] getGroupInfoChain() {

        if (groupInfoChain == null) {
            JRecord curRec = getRecord();

            Groupable groupable = curRec.getRecordModel().getGroupable();

            try {

                // If this throws, the cache stays null, so the next call tries again.
                groupInfoChain = groupable.peekGroupInfo(((DbInteger)curRec.getCell(0)).value, groupLevel);
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        return groupInfoChain;
    }

    /**
     * Each group value becomes an equality comparer on its column. The list is assigned before the
     * lookup, so on `DSException` the list is cached empty and never retried.
     */
    public List getAvailableValues() {
        if (availableValues == null) {

            availableValues = new ArrayList();
            JRecord curRec = getRecord();
            Groupable groupable = curRec.getRecordModel().getGroupable();

            try {
    
                DbValue[] allValues = groupable.peekGroupValues(((DbInteger)curRec.getCell(0)).value, groupLevel);
                for(int i = 0; i < allValues.length; i++){
    
                    DbValueComparer opt = new DbValueComparer();
                    opt.columnName = allValues[i].getColDesc().getColName();
                    opt.value = allValues[i];
                    opt.operator = DbValueComparer.getOperatorForName("=");
                    availableValues.add(opt);
                }
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }

        return availableValues;
    }

    /**
     * Returns the group root index of a `DSSubReport` parent, or -1 for any other parent.
     */
    public int getGroupTreeIDX() {
        Object parent = getParent();
        if (parent instanceof DSSubReport) {
            return ((DSSubReport) parent).getGRootIdx();
        } else {
            return -1;
        }
    }

    public int[][] getGroupPath() {

        try {

            JRecord curRec = getRecord();
            // Returns null when the record has no model, and also when the lookup throws.
            if (curRec.getRecordModel() == null) {

                return null;
            }
            Groupable groupable = curRec.getRecordModel().getGroupable();
            int objType = getObjectType();
            int level = groupLevel;
            // Detail and parallel detail panels look one level up. For example, a `groupLevel` of
            // 2 queries level 1.
            if(objType == DSTemplatible.DETAIL_PANEL || objType == DSTemplatible.PARALLELDETAIL_PANEL){

                level--;
            }

            // Section headers and footers at level 0 or below skip the lookup and return a fixed
            // 2×1 path. For example, a `BranchIdx` of 3 yields {{3},{0}}.
            if((objType == DSTemplatible.SECTION_HEADER || objType == DSTemplatible.SECTION_FOOTER)
            		&& level <= 0){
            	
            	int[][] groupPath = new int[2][1];
            	groupPath[0][0] = ((Number)getTemplate().getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.BranchIdx)).getObject()).intValue();
            	groupPath[1][0] = 0;
            	return groupPath;
            }

            return groupable.peekGroupLocation(((DbInteger)curRec.getCell(0)).value, level);
        } catch (DSException e) {

            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            return null;
        }
    }

    public void setNoDBBuffer(boolean isNoDBBuffer) {
        this.noDBBuffer = isNoDBBuffer;
    }

    public boolean isNoDBBuffer() {
        return noDBBuffer;
    }

    public void setStartY(int y) {
        startY = y;
    }

    public int getStartY() {
        return startY;
    }

    public int getGroupLevel() {
        return groupLevel;
    }

    public void setGroupLevel(int gLevel) {
        this.groupLevel = gLevel;
    }
}
