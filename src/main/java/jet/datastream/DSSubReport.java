/*
 * Holds the laid-out result of one subreport or section object: its record range, page numbers,
 * header and footer level values, image info, block cell indices and engine keyword.
 * readProperties reads these fields after the DSContainer fields, checking the stream version for
 * each one, while writeProperties writes them all. propLength must count exactly the bytes
 * writeProperties adds. paint first moves sections flagged for adjustment, then lays out attached
 * shapes and draws the table, shape interiors, sections and shape outlines in that order. sort
 * gathers neighbouring detail sections of one branch and reorders their records by a column value,
 * and the communicator and data stream are resolved lazily and shared with copies made by dup.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.component.layoutEngine.result.ResultRowColInfo;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.ie.io.PJFDataOutput;
import jet.naming.PropertyNames;
import jet.util.JRInterruptedException;
import jet.util.QuickSorter;
import jet.util.VersionControlable;
import jet.util.nls.INLSMap;

/**
 * Serves both subreport results and section-object results; readProperties, writeProperties,
 * propLength and dup test getObjectType() against SUB_REPORT or SECTION_OBJECT to decide which
 * extra fields apply.
 */
public class DSSubReport extends DSContainer {
    /**
     * Both page numbers start at -1; checkTotalPageNum treats a negative totalPageNum as a key to
     * be resolved through the communicator.
     */
    int pageNum = -1;
    int totalPageNum = -1;
    /**
     * Cached; getCommunicator fills it lazily, and readProperties and sort set it directly from a
     * data stream.
     */
    Communicator communicator;
    DSDataStreamable datastream;
    /**
     * When the communicator returns -1 for this template, loadDataStream reuses the parent's data
     * stream instead of looking one up by index.
     */
    int subidx = -1;
    /**
     * whether an unsucceed page..
     * here it just onlye used for judging that whether accept a page instance..
     */
    boolean bError = false;

    private int begRecord = 0;
    /**
     * Only streams whose version is at least 131092 and below 262176 carry endRecord;
     * writeProperties never writes it, so after a round trip it comes from dup or the setter.
     */
    private int endRecord = 0;
    /**
     * Row and column indices into a ResultRowColInfo; getEmptyDSSubRpt and adjustWH use them to
     * size this object to its block cell, and they are streamed only for SECTION_OBJECT.
     */
    private int vBlockIdx;
    private int hBlockIdx;
    /**
     * For non-subreport objects, getSubIdxOfRpt uses this flag to resolve the index through the
     * data stream instead of through the parent.
     */
    private boolean webView = false;

    /**
     * mark if the current subrpt need to be exported as rst
     */
    private boolean exportRST = false;

    public boolean isExportRST() {
        return exportRST;
    }

    /**
     * For SUB_REPORT objects, writeProperties recomputes exportRST from the output on every write,
     * so a value set here does not survive a write.
     */
    public void setExportRST(boolean isExportRST) {
        this.exportRST = isExportRST;
    }

    public void setDataStream(DSDataStreamable dataStream) {
        this.datastream = dataStream;
    }

    public DSDataStreamable getDataStream() {
        return datastream;
    }

    /**
     * Resolves once and caches the result: the data stream's communicator is preferred, and the
     * container's own is used only when no data stream is set.
     */
    public Communicator getCommunicator() {
        if (null == communicator) {
            if (null == datastream) {
                communicator = super.getCommunicator();
            } else {
                communicator = datastream.getCommunicator();
            }
        }
        return communicator;
    }

    /**
     * Used only by SUB_REPORT objects; it is written unless exportRST is set, and on read an
     * exported subreport takes the main report's image info from the communicator.
     */
    private ImgInfo imgInfo = null;

    // contains DbValue objects
    public Hashtable pageHLevelValues;
    /**
     * Both maps are created on first use; the header map keeps the first value stored under a
     * name, while the footer map keeps the latest.
     */
    public Hashtable pageFLevelValues;
    private int totalBlockNum = -1;
    private String blockedInstName = null;

    // group root index
    private int gRootIdx = -1;

    /**
     * Starts as an empty string so writeProperties always has a non-null value for writeUTF;
     * setEngineKeyWord refuses null.
     */
    private String engineKeyWord = "";

    // start location
    private int startLocation = 0;

    // subreport parameter key
    private boolean hasParameterKey = false;
    /**
     * hasParameterKey mirrors parameterKey != -1 via setParameterKey, and the key is only written
     * and read when that flag is set.
     */
    private int parameterKey = -1;
    private boolean firstPart = false;
    private boolean lastPart = false;


    /**
     * @return Returns the lastPart.
     */
    public boolean isLastPart() {
        return lastPart;
    }

    /**
     * @param isLastPart The lastPart to set.
     */
    public void setLastPart(boolean isLastPart) {
        this.lastPart = isLastPart;
    }

    /**
     * @return Returns the firstPart.
     */
    public boolean isFirstPart() {
        return firstPart;
    }

    /**
     * @param isFirstPart The firstPart to set.
     */
    public void setFirstPart(boolean isFirstPart) {
        this.firstPart = isFirstPart;
    }

    public void setGRootIdx(int gIdx) {
        this.gRootIdx = gIdx;
    }

    public int getGRootIdx() {
        return gRootIdx;
    }

    /**
     * Streamed, and copied by dup, only for SECTION_OBJECT.
     */
    private int roundingMode = 0;

    public void setPageNumber(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    /**
     * A negative value is allowed as a placeholder that checkTotalPageNum later resolves.
     */
    public void setTotalPageNumber(int pageNum) {
        totalPageNum = pageNum;

    }

    public int getTotalPageNum() {
        // Reads the cached communicator field rather than calling getCommunicator, so while it is
        // still null a negative placeholder is returned unchanged.
        return checkTotalPageNum(communicator);
    }

    /**
     * A negative total page number is resolved through the communicator,
     * using its negated value as the key.
     * 
     * @param com
     * @return the total page number
     */
    public int checkTotalPageNum(Communicator com) {
        // For example, totalPageNum -3 becomes com.getTotalPageNumber(3), and the result is
        // cached; a result that is still negative triggers the lookup again on the next call.
        if (totalPageNum < 0 && com != null) {
            totalPageNum = com.getTotalPageNumber(-totalPageNum);
        }
        return totalPageNum;
    }

    public void setSubIdx(int subidx) {
        this.subidx = subidx;
    }

    public int getSubIdx() {
        return subidx;
    }

    /**
     * The communicator field must already be set, which readProperties does just before calling
     * this.
     */
    private void loadDataStream(DSDataStreamable parentDS)
            throws JRStopEngineException {
        subidx = communicator.getSubIdx(template);
        if (subidx == -1) {
            datastream = parentDS;
        } else {
            datastream = communicator.getDataStream(subidx);
        }
    }

    /**
     * whether an unsucceed page..
     */
    public boolean isError() {
        return bError;
    }

    /**
     * whether an unsucceed page..
     */
    public void setError(boolean bError) {
        this.bError = bError;
    }

    public int getBegRecord() {
        return begRecord;
    }

    public void setBegRecord(int idx) {
        begRecord = idx;
    }

    public int getEndRecord() {
        return endRecord;
    }

    public void setEndRecord(int idx) {
        endRecord = idx;
    }

    /**
     * The first value stored under a name wins: adding "x" as v1 and then as v2 keeps v1.
     * Hashtable rejects null names and values with a NullPointerException.
     */
    public void addHLevelValue(String name, DbValue value) {
        if (pageHLevelValues == null)
            pageHLevelValues = new java.util.Hashtable();
        // only keep the first value
        if (pageHLevelValues.get(name) == null)
            pageHLevelValues.put(name, value);
    }

    /**
     * Unlike the header map, a later value replaces an earlier one under the same name.
     */
    public void addFLevelValue(String name, DbValue value) {
        if (pageFLevelValues == null)
            pageFLevelValues = new java.util.Hashtable();
        pageFLevelValues.put(name, value);
    }

    /**
     * get value under specified sub report
     */
    public Object getHLevelValue(String name) {
        if (pageHLevelValues == null)
            return null;
        else
            return pageHLevelValues.get(name);
    }

    public Object getFLevelValue(String name) {
        if (pageFLevelValues == null)
            return null;
        else
            return pageFLevelValues.get(name);
    }

    /**
     * The fields must be read in the order writeProperties writes them. Version 0 is treated like
     * the newest format, so every field guarded by "|| ver == 0" is read.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException {

        if (in instanceof VersionControlable) {
            int ver = ((VersionControlable) in).getVersion();

            // Only streams below version 262176 begin with an error flag; when it is true nothing
            // else is read for this object.
            if (ver < 262176 && ver != 0) {
                bError = in.readBoolean();
            }
        }
        //if it is a treatered object,just return;
        if (bError) {
            return;
        }

        // The communicator is set before loadDataStream because that method asks it for the
        // subreport index, and the chosen data stream is then handed to the container's reader.
        communicator = ds.getCommunicator();

        loadDataStream(ds);
        super.readProperties(in, datastream);

        if (in instanceof VersionControlable) {
            int ver = ((VersionControlable) in).getVersion();
            if (ver >= 131075 || ver == 0)
                begRecord = in.readInt();
            if (ver >= 131080 || ver == 0) {
                pageNum = in.readInt();
                totalPageNum = in.readInt();
                checkTotalPageNum(communicator);

                // Older streams carry two extra ints here that are read and discarded to keep the
                // stream aligned.
                if (ver < 262176 && ver != 0) {
                    in.readInt(); // pageCount
                    in.readInt(); // maxPageNumber
                }
            }
            if (ver >= 131082 || ver == 0) {
                // The entry count is stored as a short; a count of 0 leaves the map null, as
                // writeProperties writes 0 for a null map.
                int phSize = in.readShort();
                if (phSize > 0) {
                    if (pageHLevelValues == null) {
                        pageHLevelValues = new java.util.Hashtable();
                    }
                    for (int i = 0; i < phSize; i++) {
                        String name = in.readUTF();
                        DbValue value = DSOtherField.readDbValue(in);
                        pageHLevelValues.put(name, value);
                    }
                }

                int pfSize = in.readShort();
                if (pfSize > 0) {
                    if (pageFLevelValues == null) {
                        pageFLevelValues = new java.util.Hashtable();
                    }
                    for (int i = 0; i < pfSize; i++) {
                        String name = in.readUTF();
                        DbValue value = DSOtherField.readDbValue(in);
                        pageFLevelValues.put(name, value);
                    }
                }
            }
            // Equivalent to 131092 <= ver < 262176, because the "ver == 0" branch is cancelled by
            // "ver != 0".
            if ((ver >= 131092 || ver == 0)
                    && ver < 262176 && ver != 0) {
                endRecord = in.readInt();
            }

            if (ver >= 262145 || ver == 0) {
                gRootIdx = in.readInt();

                // engine keyword
                engineKeyWord = in.readUTF();
            }
            // Streams older than 262160 do not store startLocation, so it is taken from the
            // current start Y position instead.
            if (ver < 262160 && ver !=0){
                startLocation = getStartYPos();
            }else{
                startLocation = in.readInt();
            }
            if (ver >= 262176 || ver == 0) {
                hasParameterKey = in.readBoolean();
                if (hasParameterKey) {
                    parameterKey = in.readInt();
                }
            }
            if (ver >= 262656 || ver == 0) {
                firstPart = in.readBoolean();
            }

            if (ver >= 262704 || ver == 0) {
                lastPart = in.readBoolean();
            }
            // add img
            if (getObjectType() == DSTemplatible.SUB_REPORT) {
                if (ver < 262704 && ver != 0) {
                    exportRST = true;
                } else {
                    exportRST = in.readBoolean();
                }

                if (!exportRST) {
                    readImgInfo(in);
                } else {
                    setImgInfo(communicator.getImgInfoInMainRpt());
                }
            }

            // The two SECTION_OBJECT blocks use different version thresholds because roundingMode
            // and the block fields were added separately, while the writer always writes all four
            // together.
            if (getObjectType() == DSTemplatible.SECTION_OBJECT) {
                if (ver >= 263168 || ver == 0) {
                    roundingMode = in.readInt();
                }
            }
            
            if (getObjectType() == DSTemplatible.SECTION_OBJECT) {
                if (ver >= 265728 || ver == 0) {
                    vBlockIdx = in.readInt();
                    hBlockIdx = in.readInt();
                    webView = in.readBoolean();
                }
            }
        }
    }

    /**
     * An object marked as error writes nothing at all, not even a flag; only pre-262176 readers
     * expect a leading error flag.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        if (bError) {
            return;
        }
        super.writeProperties(out);
        out.writeInt(begRecord);
        out.writeInt(pageNum);
        // Uses getCommunicator so the communicator is resolved lazily; the total is resolved only
        // once the communicator reports finished, otherwise a negative placeholder is written and
        // resolved again on read.
        Communicator com = getCommunicator();
        //here just check for false total page..
        if (com != null && com.isFinish()) {
            checkTotalPageNum(com);
        }
        out.writeInt(totalPageNum);
        // add two hashtables
        out.writeShort((pageHLevelValues == null) ? 0 : pageHLevelValues.size());
        if (pageHLevelValues != null) {
            for (Enumeration e = pageHLevelValues.keys(); e
                    .hasMoreElements();) {
                String key = (String) e.nextElement();
                DbValue value = (DbValue) pageHLevelValues.get(key);
                out.writeUTF(key);
                DSOtherField.writeDbValue(out, value);
            }
        }
        out.writeShort((pageFLevelValues == null) ? 0 : pageFLevelValues
                .size());
        if (pageFLevelValues != null) {
            for (Enumeration e = pageFLevelValues.keys(); e
                    .hasMoreElements();) {
                String key = (String) e.nextElement();
                DbValue value = (DbValue) pageFLevelValues.get(key);
                out.writeUTF(key);
                DSOtherField.writeDbValue(out, value);
            }
        }
        out.writeInt(gRootIdx);
        // add engine keyword
        out.writeUTF(engineKeyWord);

        out.writeInt(startLocation);
        out.writeBoolean(hasParameterKey);
        if (hasParameterKey) {
            out.writeInt(parameterKey);
        }

        out.writeBoolean(firstPart);
        out.writeBoolean(lastPart);

        // add Img info
        if (getObjectType() == DSTemplatible.SUB_REPORT) {

            // exportRST becomes true for any PJFDataOutput whose status is not LAYOUTSWAP and
            // false for every other output; image info is written only when it is false.
            exportRST = false;
            
            if ((out instanceof PJFDataOutput)
                    && ((PJFDataOutput) out).getOutStatus() != PJFDataOutput.LAYOUTSWAP) {
                exportRST = true;
            }
            out.writeBoolean(exportRST);
            if (!exportRST) {
                writeImgInfo(out);
            }
            
        }
        //add rounding mode info
        if (getObjectType() == DSTemplatible.SECTION_OBJECT) {
            out.writeInt(roundingMode);
            out.writeInt(vBlockIdx);
            out.writeInt(hBlockIdx);
            out.writeBoolean(webView);
        }
    }

    /**
     * Must equal the bytes writeProperties writes after the container's own fields, or readers
     * relying on this length will misalign.
     */
    protected int propLength() {
        int length = 0;

        // Twenty bytes for five ints (begRecord, pageNum, totalPageNum, gRootIdx, startLocation),
        // the container's length, and two bytes each for the two map counts.
        length = 4 + 4 + 4 + 4 + 4 + //begRecord,pageNum,totalPageNum,gRootIdx,startLocation
            /* super(DSContainer).propLength */super.propLength() + 2 + // (pageHLevelValues
                    // size)
                    2; // (pageFLevelValues size)

        if (pageHLevelValues != null) {
            for (Enumeration e = pageHLevelValues.keys(); e
                    .hasMoreElements();) {
                String key = (String) e.nextElement();
                DbValue value = (DbValue) pageHLevelValues.get(key);
                // Each entry adds 2 + UTFLength(key) for its name plus the value's own streamed
                // length.
                length += (2 + UTFLength(key) + DSOtherField.valueLength(value));
            }
        }
        if (pageFLevelValues != null) {
            for (Enumeration e = pageFLevelValues.keys(); e
                    .hasMoreElements();) {
                String key = (String) e.nextElement();
                DbValue value = (DbValue) pageFLevelValues.get(key);
                length += (2 + UTFLength(key) + DSOtherField.valueLength(value));
            }
        }
        // engine keyword
        length = length + 2 + UTFLength(engineKeyWord);

        // One byte for hasParameterKey and, only when it is set, four more for the key.
        length += 1;
        if (hasParameterKey) {
            length += 4;
        }
        // first part and last part..
        length += 1 + 1;

        // here we write an boolean flag
        if (getObjectType() == DSTemplatible.SUB_REPORT) {
            // One byte for the exportRST flag. This uses the flag currently held, while
            // writeProperties recomputes it from the output, so the count matches only when the
            // flag already fits the target output.
            length += 1;
            if (!exportRST) {
                // One byte for the withPath flag plus the UTF length of either the path or the
                // scope id, mirroring writeImgInfo.
                length += 1;
                if (getImgInfo().isWithPath()) {
                    length += 2 + UTFLength(getImgInfo().getImgPath());
                } else {
                    length += 2 + UTFLength(getImgInfo().getImgScopeId());
                }
            }

        }
        //rounding mode
        if (getObjectType() == DSTemplatible.SECTION_OBJECT) {
            // Three ints (roundingMode, vBlockIdx, hBlockIdx) and the webView boolean: 12 + 1 = 13
            // bytes.
            length += 4 * 3;
            length += 1;
        }
        return length;
    }

    public Object copyObject() {
        return dup(new DSSubReport());
    }

    /**
     * The communicator, data stream and both level-value maps are shared by reference, so values
     * added through a copy are seen by the original. The block indices, webView, engineKeyWord,
     * totalBlockNum and blockedInstName keep their defaults in the copy.
     */
    public DSSubReport dup(DSSubReport obj) {
        super.dup(obj);
        obj.communicator = communicator;
        obj.datastream = datastream;
        obj.subidx = subidx;
        obj.bError = bError;
        obj.begRecord = begRecord;
        obj.endRecord = endRecord;
        obj.pageNum = pageNum;
        obj.totalPageNum = totalPageNum;
        obj.gRootIdx = gRootIdx;
        obj.startLocation = startLocation;
        obj.hasParameterKey = hasParameterKey;
        obj.parameterKey = parameterKey;
        obj.pageHLevelValues = pageHLevelValues;
        obj.pageFLevelValues = pageFLevelValues;

        // copy the flags..
        obj.firstPart = firstPart;
        obj.lastPart = lastPart;

        //set exportRST value as it is.
        obj.exportRST = exportRST;

        // Only a non-exported subreport gets a fresh ImgInfo; if building it fails, the error is
        // logged and the copy holds null image info.
        if (getObjectType() == DSTemplatible.SUB_REPORT && !exportRST) {
            ImgInfo imgInfo = null;
            try {
                imgInfo = new ImgInfo(getImgInfo().isWithPath(), getImgInfo()
                        .getImgPath(), getImgInfo().getImgScopeId());
            } catch (IllegalImgInfoException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }

            obj.setImgInfo(imgInfo);
        }
        
        //rounding mode
        if (getObjectType() == DSTemplatible.SECTION_OBJECT) {
            obj.roundingMode = roundingMode;
        }
        return obj;
    }

    /**
     * <p>get the top attached sections and bottom attached sections, then layout layer
     * attached shapes and the common group reference sections and then paint child components.</p>
     */
    public void paint(Graphics g) {
        // Children are scanned from last to first; each section flagged by isNeedAd is moved and
        // resized once and its flag cleared, so later paints leave it alone.
        Vector children = getChildren();
        int i = children.size();
        while (--i >= 0) {
            JRObjectResult obj = (JRObjectResult) children.elementAt(i);
            if (obj instanceof DSSection) {
                // With this fixed at -1, totalH below equals the embedded-parent repeat height
                // whenever that is positive.
                int parentPageHeaderHeightExceptMainRpt = -1;
                int ht, totalH;
                totalH = ht = 0;
                boolean mustShrink = true;
                JRVisiableResult dsChild = (JRVisiableResult) obj;
                int yy = dsChild.getY();
		if (dsChild.isNeedAd()) {

                    // not top band
                    if (dsChild.getStartYPos() != 0) {
                        /**If printStartY of the sub-report is not 0, then the band is placed at 0
                         * or below the repeated height of an embedded parent sub-report. Otherwise,
                         * the y is deducted by the starty of the sub-report.*/
                        yy = 0;
                        JRObjectResult temp = (JRObjectResult) ((DSSection) dsChild).getParent();

                        int repeatHeight = 0;
                        if (temp.getObjectType() == DSTemplatible.SUB_REPORT && ((DSSubReport) temp).getTemplate().getEmbedded(temp)) {
                            // For example, an embedded parent starting at y 50 with the section at
                            // y 80 gives a repeatHeight of 30, so the band is placed at 30 and its
                            // height capped at the smaller of this object's and the band's
                            // heights.
                            repeatHeight = Math.max(0, ((DSSection) dsChild).getY() - ((DSSubReport) temp).getStartYPos());
                        }
                        totalH = Math.max(parentPageHeaderHeightExceptMainRpt, repeatHeight);
                        if (totalH > 0) {
                            yy = totalH;
                        } else {
                            yy = 0;
                        }
                    } else {
                        // Top band: for example, y 120 with a start Y of 100 gives 20, and the
                        // height becomes min(getHeight() - 20, band height) so the band stays
                        // inside this object.
                        yy -= getStartYPos();
                    }

                    if (mustShrink && totalH > 0) {
                        ht = Math.min(getHeight(), dsChild.getHeight());
                    } else if (mustShrink) {
                        ht = Math.min(getHeight() - yy, dsChild.getHeight());
                    }

                    dsChild.setY(yy);
                    dsChild.setHeight(ht);
                    dsChild.setAd(false);
                }
            }
        }
        
        // Set to the table's width when a table is met; sections met later in the backward scan,
        // which are earlier children, get that line width.
        int botLineWidth = -1;
        Color backColor = getTemplate().getBackground(this);
        // Only children intersecting the clip are collected; with a null clip, no section or table
        // is painted, though shapes still are.
        Rectangle clip = g.getClipBounds();

        Rectangle rect = getBounds();

        if (backColor != null) {
            g.setColor(backColor);
            g.fillRect(0, 0, rect.width - 1, rect.height - 1);
        }

        int childCount = children.size();
        Vector geoObjs = new Vector(); // grouped geometric objects : SShape
        Vector sections = new Vector(); // grouped sections

        DSTable table = null;

        // Shape bounds must be computed before the shapes are painted below.
        layoutAttachedShapes();
        for (int n = childCount; --n >= 0;) {

            JRObjectResult obj = (JRObjectResult) children.elementAt(n);

            if (obj instanceof JRVisiableResult) {

                JRVisiableResult comp = (JRVisiableResult) obj;
                Rectangle bound = comp.getBounds();
                boolean b = comp.getTemplate().getInvisible(comp);

                // Because the table variable is overwritten, when several tables intersect the
                // clip only the one with the lowest child index is painted.
                if (!b && clip != null && clip.intersects(bound)) {
                    Object o = comp.getTemplate().getBackground(comp);

                    Rectangle validArea = clip.intersection(bound);

                    if (comp instanceof DSSection) {
                        sections.addElement(comp);
                        if (o != null) {
                            g.setColor((Color) o);
                            g.fillRect(validArea.x, validArea.y, validArea.width, validArea.height);
                        }
                        if (botLineWidth != -1) {
                            ((DSSection) comp).setLineWidth(botLineWidth);
                        }
                    }
                    else if (comp instanceof DSTable) {
                        table = (DSTable) comp;
                        botLineWidth = bound.width;
                        if (o != null) {
                            g.setColor((Color) o);
                            g.fillRect(validArea.x, validArea.y, validArea.width, validArea.height);
                        }
                    }
                }
            }
	    else if (obj instanceof DSShape)
	    {
	        geoObjs.addElement(obj);
	    }
	}

        // The table is painted first so sections and shapes draw over it; each child gets a
        // translated Graphics, which is disposed in finally even if painting throws.
        if (table != null) {
            Rectangle bound = table.getBounds();
            Graphics cg = g.create(bound.x, bound.y, bound.width, bound.height);
            try {
                table.paint(cg);
            } finally {
                cg.dispose();
            }
        }

        // paint the background first
        DSShape shape = null;
        int geoSize = geoObjs.size();
        int secSize = sections.size();
        // Interiors of shapes that have a background go under the sections, while the outlines are
        // drawn after the sections so they stay on top.
        for (int j = 0; j < geoSize; j++) {
            shape = (DSShape) geoObjs.elementAt(j);
            Object o = shape.getTemplate().getBackground(shape);
            if (o != null) {// if a background is set...
                Rectangle bound = shape.getBounds();
                Graphics cg = g.create(bound.x, bound.y, bound.width, bound.height);
                try {
                    shape.paintInterior(cg);
                } finally {
                    cg.dispose();
                }
            }
        }

        // Sections are painted in reverse child order because they were collected by the backward
        // scan.
        for (int j = 0; j < secSize; j++) {
            JRVisiableResult comp = (JRVisiableResult) sections.elementAt(j);
            comp.getTemplate().getBackground(comp);

            comp = (DSSection) sections.elementAt(j);
            Rectangle bound = comp.getBounds();
            Graphics cg = g.create(bound.x, bound.y, bound.width, bound.height);
            try {
                comp.paint(cg);
            } finally {
                cg.dispose();
            }
        }

        // paint shapes
        for (int j = 0; j < geoSize; j++) {
            shape = (DSShape) geoObjs.elementAt(j);
            Rectangle bound = shape.getBounds();
            Graphics cg = g
                    .create(bound.x, bound.y, bound.width, bound.height);
            try {
                shape.paintShape(cg);
            } finally {
                cg.dispose();
            }
        }

    }

    /**
     * Lays out the shapes attached to the visible sections.
     */
    private void layoutAttachedShapes() {
        // The sections vector grows while children are scanned forward, so an attach index refers
        // to the visible sections that come before the shape in child order.
        Vector children = getChildren();

        Vector sections = new Vector();

        int res = getResolution();

        int size = children.size();

        // Declared outside the loop, so a shape without a top or bottom attachment reuses the Y
        // left by the previous shape, or these defaults for the first one.
        int topY = 0;
        int bottomY = getBounds().height - 1;

        DSSection guiSection = null;

        for (int i = 0; i < size; i++) {

            JRObjectResult dsChild = (JRObjectResult) children.elementAt(i);
            int iType = dsChild.getObjectType();

            // Any child type with bit 0x200 set is handled as a section; only visible sections
            // count for attach indices.
            if ((iType & 0x200) == 512) { // a section
                boolean invisible = dsChild.getTemplate().getInvisible(dsChild);

                if (!invisible) {
                    sections.addElement(dsChild);
                }
            } else if (iType == DSTemplatible.ARCSHAPE ||
                    iType == DSTemplatible.BOX ||
                    iType == DSTemplatible.LINE ||
                    iType == DSTemplatible.OVALSHAPE ||
                    iType == DSTemplatible.ROUNDBOXSHAPE) {
                DSShape dsGeoObj = (DSShape) dsChild;
                DSTemplatible geoObj = dsGeoObj.getTemplate();

                // Invisible shapes are skipped. Other failures of the visibility check are logged
                // and the shape is still laid out, but an interruption is always rethrown.
                try {
                    if (dsChild.getTemplate().getInvisible(dsChild))
                        continue;
                } catch (JRInterruptedException e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }

                    throw e;

                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                }

                int offTopX = 0;
                int offBottomX = 0;

                int topAttach = dsGeoObj.getTopAttachIndex();
                int bottomAttach = dsGeoObj.getBottomAttachIndex();

                // bError is shared by both ends, so the bottom fallback loop also runs when only
                // the top lookup failed, and the shape is repositioned only if bError ends false.
                boolean bError = false;

                // A failed lookup for the top section falls back to the following visible
                // sections. An index past the end cannot be rescued that way, since the search
                // starts even further past it.
                if (topAttach != -1) {
                    try {
                        guiSection = (DSSection) sections.elementAt(topAttach);
                    } catch (JRInterruptedException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                        throw e;
                    } catch (Exception e) {
                        bError = true;
                    }

                    for (int topC = topAttach + 1; bError
                            && topC < sections.size(); topC++) {
                        try {
                            guiSection = (DSSection) sections.elementAt(topC);
                            bError = false;
                        } catch (JRInterruptedException e) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, e);
                            }
                            throw e;
                        } catch (Exception e) {
                            bError = true;
                        }
                    }

                    if (!bError) {
                        Rectangle r = guiSection.getBounds();

                        offTopX = r.x;

                        // The attach position is converted from units to pixels at the page
                        // resolution and made relative to the section. For example, 10 px with the
                        // section at y 40 and a start Y of 0 gives topY 50.
                        topY = Unit.convertUnitToPixel(
                                geoObj.getTopAttachPosY(dsGeoObj), res) + r.y
                                - guiSection.getStartYPos();
                    }

                }

                if (bottomAttach != -1) {
                    try {
                        guiSection = (DSSection) sections
                                .elementAt(bottomAttach);
                    } catch (JRInterruptedException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                        throw e;
                    } catch (Exception e) {
                        bError = true;
                    }

                    // The bottom fallback searches toward earlier sections but stops while bottomC
                    // > 0, so index 0 is never tried.
                    for (int bottomC = bottomAttach - 1; bError && bottomC > 0; bottomC--) {
                        try {
                            guiSection = (DSSection) sections
                                    .elementAt(bottomC);
                            bError = false;
                        } catch (JRInterruptedException e) {
                            if (JRLog.isError(2)) {
                                JRLog.error(2, e);
                            }
                            throw e;
                        } catch (Exception e) {
                            bError = true;
                        }
                    }

                    if (!bError) {
                        Rectangle r = guiSection.getBounds();
                        offBottomX = r.x;
                        bottomY = Unit.convertUnitToPixel(geoObj
                                .getBottomAttachPosY(dsGeoObj), res)
                                + r.y - guiSection.getStartYPos();
                    }

                }
                if (!bError) {

                    int topX = Unit.convertUnitToPixel(geoObj
                            .getTopAttachPosX(dsGeoObj), res);
                    int bottomX = Unit.convertUnitToPixel(geoObj
                            .getBottomAttachPosX(dsGeoObj), res);

                    // A line gets its two end points directly; other shapes get inclusive bounds,
                    // so topX 10 and bottomX 60 with no offsets give a width of 51.
                    if (iType == DSTemplatible.LINE) { // line
                        dsGeoObj.setCoordinates(offTopX + topX, topY,
                                offBottomX + bottomX, bottomY);
                    } else {
                        dsGeoObj.setBounds(offTopX + topX, topY, offBottomX
                                + bottomX - offTopX - topX + 1, bottomY - topY + 1);
                    }
                }
            }
        }
    }

    public void setTotalBlockNum(int TBN) {
        totalBlockNum = TBN;
    }

    public int getTotalBlockNum() {
        return totalBlockNum;
    }

    public void setBlockedInstName(String insName) {
        blockedInstName = insName;
    }

    public String getBlockedInstName() {
        return blockedInstName;
    }

    /**
     * Climbs parents until a DSPage is found, so the subreport must sit somewhere under a page.
     */
    private DSPage findPage(DSSubReport subReport) {
        Object obj = subReport.getParent();
        while (!(obj instanceof DSPage)) {
			obj = ((JRObjectResult) obj).getParent();
		}
        DSPage page = null;
        page = (DSPage) obj;
        return page;
    }

    /**
     * Set by sort and read by collectSectionsUp and collectSectionsDown, which only match detail
     * sections whose BranchIdx equals it; sort must set it before collecting.
     */
    private int branchIdx = -1;

    /**
     * Sorts the detail sections of the same template as sec by the record values.
     * 
     * @param sec
     * @param subReport
     * @param value
     * @param bAsc
     */
    public void sort(DSSection sec, DSSubReport subReport, DbValue value,
            boolean bAsc) throws JRStopEngineException {
        // Collects the run of detail sections around sec that share its branch, sorts the matching
        // records by the given column, and then swaps record indices, sizes and DB fields between
        // the existing section slots while restacking their positions.
        Vector detailSecs = new Vector(20);
        int iSecPos = subReport.getChildren().indexOf(sec);
        short subRptTemplate = subReport.getTemplateIndex();
        branchIdx = ((Number) sec.getTemplate().getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.BranchIdx)).getObject()).intValue();

        DSPage curPage = null;
        if (curPage == null)
            curPage = findPage(subReport);
        DSDataStreamable mainDataStream = curPage.getDataStream();
        // Falls back to the section's data stream and its communicator when this object has none
        // yet.
        if (datastream == null) {
            datastream = sec.getDataStream();
        }

        if (communicator == null) {
            communicator = datastream.getCommunicator();
        }

        // The upward pass starts at sec's own position and so includes sec; the downward pass
        // starts one past it, so sec is never collected twice.
        boolean bUpSearchEnd = collectSectionsUp(iSecPos, subReport,
                detailSecs);
        // searching other pages is disabled
        bUpSearchEnd = true;
        if (!bUpSearchEnd && !(communicator instanceof PJFCommunicator)) {
            // search upper pages...
            int pageIdx = curPage.getPageNum();
            if (pageIdx != 1) {
                DSPage page = null;
                for (int i = pageIdx - 1; i > 0; i--) {
                    // get and check page
                    page = communicator.getPage(i);

                    DSSubReport subR = page.searchLastSubReport(subRptTemplate);
                    if (subR != null) {
                        if (collectSectionsUp(-1, subR, detailSecs))
                            break; // found the previous sub report in the
                        // previous page...
                    } else {
                        break;
                    }
                }
            }
        }
        boolean bDownSearchEnd = collectSectionsDown(iSecPos + 1, subReport,
                detailSecs);
        // searching other pages is disabled
        bDownSearchEnd = true;
        if (!bDownSearchEnd) {
            int pageNum = communicator.getPageNum();
            int pageIdx = curPage.getPageNum();
            if (pageIdx != pageNum && !(communicator instanceof PJFCommunicator))// search
            // downer
            // pages
            {
                DSPage page = null;
                for (int i = pageIdx + 1; i <= pageNum; i++) {
                    page = communicator.getPage(i);
                    DSSubReport subR = page.searchFirstSubReport(subRptTemplate);
                    if (subR != null) {
                        if (collectSectionsDown(0, subR, detailSecs))
                            break;
                    } else {
                        break;
                    }

                }
            }
        }

        DbColDesc colDesc = value.getColDesc();

        QuickSortIntVector quickSortVec = null;

        // Only sections with exactly sec's template are sorted. The sort vector is built on a
        // record from the first match's cursor; if creating that record fails, the error is logged
        // and null is passed on.
        for (int i = 0; i < detailSecs.size(); i++) {
            DSSection section = (DSSection) detailSecs.elementAt(i);
            if (sec.getTemplate() == section.getTemplate()) {

                if (quickSortVec == null) {
                    JDbBufferCursor cursor = section
                            .getRecord().getDependCursor();
                    JRecord record = null;
                    try {
                        record = cursor.createRecord();
                    } catch (DSException e) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e);
                        }
                    }
                    quickSortVec = new QuickSortIntVector(20, record, colDesc);
                }
                quickSortVec.addElement(section.getRecordIndex());
            }
        }

        int[] order = new int[1];
        order[0] = bAsc ? QuickSorter.ASCENDING : QuickSorter.DESCENDING;

        QuickSorter qs = new QuickSorter(quickSortVec, order);
        qs.sort();

        boolean isHorzontal = ((Boolean) subReport.getPropertyByName(
                "Horizontal").getObject()).booleanValue();

        // Sizes along the stacking axis and DB field children are captured per record index before
        // anything moves, so the reassignment below reads the original contents.
        Hashtable<Integer, Integer> detailSecWHs = new Hashtable<Integer, Integer>();
        int detailSecSize = detailSecs.size();

        Hashtable dbFields = new Hashtable(detailSecSize);

        int recordIdx;
        Vector v, childs;
        Object o;
        for (int i = 0; i < detailSecSize; i++) {
            DSSection section = (DSSection) detailSecs.elementAt(i);
            if (sec.getTemplate() == section.getTemplate()) {
                recordIdx = section.getRecordIndex();
                v = new Vector(5);
                childs = section.getChildren();
                for (int j = 0; j < childs.size(); j++) {
                    o = childs.elementAt(j);
                    if (o instanceof DSDBField) {
                        v.addElement(o);
                    }
                }
                dbFields.put(recordIdx, v);
                if (isHorzontal) {
                    detailSecWHs.put(recordIdx, section.getWidth());
                } else {
                    detailSecWHs.put(recordIdx, section.getHeight());
                }
            }
        }
        // record page cache flag..
        int pageidx = -1;
        DSPage prePage = null;
        DSPage curPg = null;

        int xy = 0;
        int k = 0;
        // Restacks every collected section from the first one's X or Y. An invisible section is
        // placed but adds no size, so the next section starts at the same spot.
        for (int i = 0; i < detailSecSize && k < quickSortVec.size(); i++) {
            DSSection section = (DSSection) detailSecs.elementAt(i);

            if (i == 0) {
                if (isHorzontal) {
                    xy = section.getX();
                } else {
                    xy = section.getY();
                }
            }

            // Collected sections of another template keep their order and are only shifted to the
            // running offset.
            if (sec.getTemplate() != section.getTemplate()) {
                if (isHorzontal) {
                    if (xy != section.getX()) {
                        section.setX(xy);
                    }
                    if (!((Boolean) section.getPropertyByName(
                            "Invisible").getObject())
                            .booleanValue()) {
                        xy = xy + section.getWidth();
                    }
                } else {
                    if (xy != section.getY()) {
                        section.setY(xy);
                    }
                    if (!((Boolean) section.getPropertyByName(
                            "Invisible").getObject())
                            .booleanValue()) {
                        xy = xy + section.getHeight();
                    }
                }
            } else {
                // The slot takes the next sorted record. For example, slots holding records 5
                // (height 30) and 2 (height 40), sorted ascending, become record 2 with height 40
                // then record 5 with height 30, and each carries its fields along.
                int idx = quickSortVec.elementAt(k++);
                int wh = ((Number) detailSecWHs.get(idx)).intValue();

                if (isHorzontal) {
                    section.setX(xy);
                    section.setWidth(wh);
                    if (!((Boolean) section.getPropertyByName(
                            "Invisible").getObject())
                            .booleanValue()) {
                        xy = xy + wh;
                    }
                } else {
                    section.setY(xy);
                    section.setHeight(wh);
                    if (!((Boolean) section.getPropertyByName(
                            "Invisible").getObject())
                            .booleanValue()) {
                        xy = xy + wh;
                    }
                }

                section.setRecordIndex(idx);

                Vector vFields = (Vector) dbFields.get(idx);
                JRVisiableResult obj = null;
                DSContainer prnt;
                for (int j = 0; j < vFields.size(); j++) {
                    obj = (JRVisiableResult) vFields.elementAt(j);
                    prnt = (DSContainer) obj.getParent();
                    // Each field is detached from its current parent before being added, so it is
                    // never a child of two sections.
                    if (prnt != null) {
                        prnt.remove(obj);
                    }
                    section.add(obj);
                }
                // refresh the page cache set, if the page number changes..
                DSSubReport sub = (DSSubReport) section.getParent();
                if (sub != null) {
                    if (curPg != findPage(sub)) {
                        prePage = curPg;
                        curPg = findPage(sub);
                    }
                }
                // record the page number of this section in..
                int pageNumberOfSecIn = curPg.getPageNum();
                if (sub != null && pageidx == -1) {
                    pageidx = pageNumberOfSecIn;
                }
                // check if the page idx is changed..
                if (sub != null && pageidx != pageNumberOfSecIn) {
                    ((DataStream) mainDataStream).savePageIfInDisk(pageidx,
                            prePage);
                    pageidx = pageNumberOfSecIn;
                }
            }
        }
        ((DataStream) mainDataStream).savePageIfInDisk(pageidx, curPg);

    }

    /**
     * Walks backward from iSecpos, inclusive, or from the last child when it is -1, and inserts
     * matches at the front so retVec stays in child order. It returns true as soon as a non-detail
     * section is met, and other branches are skipped without ending the search.
     */
    private boolean collectSectionsUp(int iSecpos, DSSubReport subReport,
            Vector retVec) {
        boolean bSearchEnd = false;
        int objType;
        Vector children = subReport.getChildren();
        JRObjectResult obj = null;
        if (iSecpos == -1) {
            iSecpos = children.size() - 1;
        }
        for (int i = iSecpos; i >= 0; i--) {
            obj = (JRObjectResult) children.elementAt(i);
            objType = obj.getObjectType();
            // sections other than types 514 and 517; everything else is ignored
            if ((objType & 0x200) == 512
                    && objType != DSTemplatible.PAGE_HEADER_PANEL && objType != DSTemplatible.PAGE_FOOTER_PANEL) {
                if (objType != DSTemplatible.DETAIL_PANEL) {
                    bSearchEnd = true;
                    break; // other type, search end.
                }

                // check grouping band index..
                if (((Number) obj.getTemplate().getPropertyByName(
                        PropertyNames.getDefinitionName(PropertyNames.BranchIdx))
                        .getObject()).intValue() == branchIdx) {
                    retVec.insertElementAt(obj, 0);
                }
            }
        }
        return bSearchEnd;
    }

    /**
     * Mirror of collectSectionsUp going forward and appending; passing -1 starts at the last
     * child, so only that child is examined.
     */
    private boolean collectSectionsDown(int iSecpos, DSSubReport subReport,
            Vector retVec) {
        boolean bSearchEnd = false;
        int objType;
        Vector children = subReport.getChildren();
        int size = children.size();
        JRObjectResult obj = null;
        if (iSecpos == -1) {
            iSecpos = children.size() - 1;
        }
        for (int i = iSecpos; i < size; i++) {
            obj = (JRObjectResult) children.elementAt(i);
            objType = obj.getObjectType();
            // sections other than types 514 and 517; everything else is ignored
            if ((objType & 0x200) == 512
                    && objType != DSTemplatible.PAGE_HEADER_PANEL && objType != DSTemplatible.PAGE_FOOTER_PANEL) {
                if (objType != DSTemplatible.DETAIL_PANEL) {
                    bSearchEnd = true;
                    break; // other type, search end.
                }

                if (branchIdx == ((Number) obj.getTemplate().getPropertyByName(
                        PropertyNames.getDefinitionName(PropertyNames.BranchIdx))
                        .getObject()).intValue()) {
                    retVec.addElement(obj);
                }
            }
        }
        return bSearchEnd;
    }

    public String getEngineKeyWord() {
        return engineKeyWord;
    }

    /**
     * A null key is ignored, keeping the previous keyword, and logged when error logging is
     * enabled.
     */
    public void setEngineKeyWord(String key) {
        if (key != null)
            engineKeyWord = key;
        else if (JRLog.isError(3))
            JRLog.error(3,
                    " who set a null engine key word !!");
    }

    public int getStartLocation() {
        return startLocation;
    }

    public void setStartLocation(int startLocation) {
        this.startLocation = startLocation;
    }

    public int getParameterKey() {
        return parameterKey;
    }

    /**
     * Passing -1 clears hasParameterKey, so no key is streamed.
     */
    public void setParameterKey(int paraKey) {
        hasParameterKey = (paraKey != -1);
        parameterKey = paraKey;
    }

    /**
     * imgInfo must be set; exactly one string follows the flag, the path or the scope id, matching
     * readImgInfo.
     */
    private void writeImgInfo(DataOutput out) throws IOException {
        boolean withPath = imgInfo.isWithPath();
        out.writeBoolean(withPath);
        if (withPath) {
            out.writeUTF(imgInfo.getImgPath());
        } else {
            out.writeUTF(imgInfo.getImgScopeId());
        }
    }

    /**
     * If ImgInfo rejects the values, the error is logged and null is stored, so a later
     * writeImgInfo or propLength on this object would have no image info to use.
     */
    private void readImgInfo(DataInput in) throws IOException {
        boolean isWithPath = in.readBoolean();
        String imgPath = null;
        String imgScopeId = null;
        if (isWithPath) {
            imgPath = in.readUTF();
        } else {
            imgScopeId = in.readUTF();
        }

        ImgInfo imgInfo = null;
        try {
            imgInfo = new ImgInfo(isWithPath, imgPath, imgScopeId);
        } catch (IllegalImgInfoException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        setImgInfo(imgInfo);
    }

    public ImgInfo getImgInfo() {
        return imgInfo;
    }

    public void setImgInfo(ImgInfo imgInfo) {
        this.imgInfo = imgInfo;
    }

    public int getRoundingMode() {
        return roundingMode;
    }

    public void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    public INLSMap getINLSMap() {
        return getCommunicator().getINLSMap(subidx);
    }

    public int getVBlockIdx() {
        return vBlockIdx;
    }

    public void setVBlockIdx(int blockIdx) {
        vBlockIdx = blockIdx;
    }

    public int getHBlockIdx() {
        return hBlockIdx;
    }

    public void setHBlockIdx(int blockIdx) {
        hBlockIdx = blockIdx;
    }

    /**
     * Creates a bare result sized to one block cell; no communicator or data stream is attached,
     * so getCommunicator falls back to the container's.
     */
    public static DSSubReport getEmptyDSSubRpt(DSTemplatible subRptTemplate, int vIdx, int hIdx, ResultRowColInfo rowColInfo) {
        DSSubReport dsSubRpt = new DSSubReport();
        dsSubRpt.template = subRptTemplate;
        dsSubRpt.setVBlockIdx(vIdx);
        dsSubRpt.setHBlockIdx(hIdx);
        dsSubRpt.setWidth(rowColInfo.getColWidth(hIdx));
        dsSubRpt.setHeight(rowColInfo.getRowHeight(vIdx));

        return dsSubRpt;
    }

    /**
     * Enlarges the width and height of this subrpt to at least the bounds
     * of its block cell.
     * 
     * @param rowColInfo2
     */
    public void adjustWH(ResultRowColInfo rowColInfo2) {
        // Only grows: a width of 80 against a column width of 100 becomes 100, while a width of
        // 120 stays 120.
        if (getWidth() < rowColInfo2.getColWidth(hBlockIdx)) {
            setWidth(rowColInfo2.getColWidth(hBlockIdx));
        }

        if (getHeight() < rowColInfo2.getRowHeight(vBlockIdx)) {
            setHeight(rowColInfo2.getRowHeight(vBlockIdx));
        }
    }

    /**
     * A subreport returns its own index. A web-view section maps its data stream's sub index
     * through the communicator and returns -1 when either value is -1; any other object asks its
     * parent, recursing up the tree.
     */
    public int getSubIdxOfRpt() {
        if (getObjectType() == DSTemplatible.SUB_REPORT) {
            return getSubIdx();
        } else {
            if (webView) {
                short subIdxT = (short) getDataStream().getSubIndex();
                if (-1 != subIdxT) {
                    subIdxT = getCommunicator().getSubIdxOfRpt(subIdxT);
                    if (-1 != subIdxT) {
                        return subIdxT;
                    }
                    return -1;
                } else {
                    return -1;
                }
            }
            return ((JRObjectResult) getParent()).getSubIdxOfRpt();
        }
    }

    public boolean isWebView() {
        return webView;
    }

    public void setWebView(boolean isWebView) {
        webView = isWebView;
    }
}
