/*
 * Writes report pages as delimited text rows, one row per grid row, with the delimiter, quoting,
 * repeat and compress options inherited from SDFTextBase. exportToFile and exportToStream call
 * publish, which takes one of two paths. If the first communicator is in fast pass mode, this
 * object runs as a thread that writes every fast pass page. Otherwise super.publish runs first,
 * then each communicator's pages are enumerated and passed to writePage, which leads to writeBody
 * and writeSection. Those build a grid of report objects from their RowIndex and ColumnIndex
 * properties, replace nested containers with their own grids, and pass the grid to writeValues and
 * writeLines. The cache, the writer, the per-template index caches and the timing counters are
 * shared by all these steps for the life of one export.
 */
package jet.export.text;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExportColumnedTool;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

/**
 * Implements Runnable so that fast pass export can run on its own thread while publish waits for
 * it with join. Writer, cache, delimiter and quoting fields are used here without being declared,
 * so they come from SDFTextBase.
 */
public class SimpleSDFText extends SDFTextBase implements Runnable {

    /**
     * Keeps the whole communicator array, but only the first entry decides the encoding and
     * whether fast pass mode is used. getParameters applies the text options before any export
     * method runs.
     */
    public SimpleSDFText(Communicator commu[], TextParameter textParameter) {
        JRLog.trace(4, "Exporting to Columned CSV......");
        this._commuList = commu;
        getParameters(textParameter);
    }

    /**
     * Must be called before publish, because publish passes exportAuxInfo into the new CSVCache.
     */
    @Override
    public void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo) {
        this.exportAuxInfo = exportAuxInfo;
    }

    /**
     * <p>
     * Writes the pages of all communicators in fast pass mode.
     * </p>
     */
    @Override
    public void run() {

        // check NDC
        String NDCKey = JRLoggingUtil.getNDC();
        if (NDCKey != null && !NDCKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(NDCKey);
        }

        // The first communicator's encoding is used for the whole output. A null encoding falls
        // back to UTF-8, and so does an encoding the platform does not support.
        _commu = this._commuList[0];
        String encoding = _commu.getEncoding();
        if (encoding == null) {
            encoding = "UTF-8";
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402006);
            }
        }
        try {
            // outputStream is the buffered stream that publish stored before starting this thread.
            // A PrintWriter does not throw IOException, so write failures only show through
            // checkError.
            textwriter = new PrintWriter(new OutputStreamWriter(outputStream, encoding));
        } catch (UnsupportedEncodingException e1) {
            encoding = "UTF-8";
            // UTF-8 is a charset every Java platform must support, so this second attempt gives a
            // usable writer.
            try {
                textwriter = new PrintWriter(new OutputStreamWriter(outputStream, encoding));
            } catch (UnsupportedEncodingException e) {
            }
        }

        // All communicators write in turn into the same writer, so their pages follow one another
        // in a single text output.
        for (int k = 0; k < this._commuList.length; k++) {
            Communicator commu = this._commuList[k];
            writeCommunicatorPages(commu);
        }
    }

    /**
     * Page numbers start at 1 and go up until getFastPassPage returns null. A stop request is
     * checked before each page is written. On a stop, the text written so far is flushed and the
     * method returns. run cannot throw checked exceptions, so any failure is logged and passed to
     * every registered listener instead.
     */
    private void writeCommunicatorPages(Communicator commu) {
        try {
            int pgNum = 1;
            DSPage page;
            while ((page = commu.getFastPassPage(pgNum++)) != null) {
                if (commu.isBeStopping()) {
                    textwriter.flush();
                    onStop();
                    return;
                }
                writePage(page, false);
            }
            textwriter.flush();

        } catch (Exception e) {
            // checkError also flushes the writer, so text written before the failure still reaches
            // the stream.
            if (textwriter != null) {
                textwriter.checkError();
            }
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].noteError(Thread.currentThread(), e, 1, "");
                }
            }
        }
    }

    /**
     * Called after a stop request, once the pages written so far have been flushed; it does
     * nothing at present.
     */
    private void onStop() {
    }

    @Override
    protected void publish(BufferedOutputStream out) throws IOException, JRStopEngineException, ExpException,
            OutOfSpaceException {
        // A new cache is built on every publish. The grid building code and writeValues ask it
        // which paragraphs hold containers and what each field's text is.
        cache = new CSVCache(exportAuxInfo, hasHeadFoot, true);
        // Only the first communicator's mode is checked, and it decides the path for all of them.
        if (this._commuList[0].isFastPass()) {
            this.outputStream = out;
            // The writer runs on a separate thread, but join makes publish return only after run
            // has finished. An interrupt while waiting is logged and reported to the listeners,
            // not rethrown.
            Thread thisThread = new Thread(this);
            thisThread.start();
            try {
                thisThread.join();
            } catch (InterruptedException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), e, 1, "");
                    }
                }
            }
        } else {
            long E1 = System.currentTimeMillis();
            boolean isTraceOutLine = JRLog.isTrace(4);
            if (isTraceOutLine) {
                JRLog.indent("Export to Columned sdf text");
                JRLog.trace(4, 4402101, new Timestamp(E1));
            }
            // super.publish runs before any page is enumerated. The loop below then writes through
            // textwriter, which this path does not create itself.
            super.publish(out);

            // A null entry in the communicator array is logged and skipped, so the other
            // communicators are still exported.
            for (int k = 0; k < this._commuList.length; k++) {
                Communicator commu = this._commuList[k];
                if (commu == null) {
                    logCommunicatorNullInfo(k);
                    continue;
                }
                writeCommunicatorEnum(commu);
            }
            if (isTraceOutLine) {
                long end = System.currentTimeMillis();
                JRLog.trace(4, 4402102, new Timestamp(end));
                // The time reported excludes the time spent waiting for pages, which
                // writeCommunicatorEnum adds up in pageFetchTime.
                JRLog.trace(4, 4402103, new Long(end - E1 - pageFetchTime));
                JRLog.trace(4, "Relayout times(" + relayoutTime + ")isTable(" + isTable + ")");
                JRLog.trace(4, "To String times(" + toStringTime + ")");
                JRLog.trace(4, "Get layout result times(" + layoutResultTime + ")copy time(" + copyTime + ")");
                JRLog.trace(4, "Write objects times(" + writeObjectsTime + ")");

                JRLog.deIndent("Export to Columned sdf text");
            }
            if (JRLog.isAd()) {
                JRLog.print("Successed produce the Columned sdf text");
            }

        }

    }

    /**
     * Milliseconds spent inside CommEnumeration.nextElement, summed over every communicator; used
     * only for the trace output.
     */
    private long pageFetchTime = 0;

    /**
     * Sets _commu first so that inherited methods see the communicator being written, and waits on
     * it before enumerating. checkStop runs before each page and can throw JRStopEngineException,
     * which ends publish.
     */
    private void writeCommunicatorEnum(Communicator commu) throws JRStopEngineException, ExpException, IOException {
        this._commu = commu;
        this.waitCommunicator();
        CommEnumeration ce = new CommEnumeration(commu);
        while (ce.hasMoreElements()) {
            ExportUtil.checkStop(commu);
            long L1 = System.currentTimeMillis();
            DSPage dspage = (DSPage) ce.nextElement();
            long L2 = System.currentTimeMillis();
            pageFetchTime += (L2 - L1);
            writePage(dspage, false);
        }
        textwriter.flush();
    }

    /**
     * Time spent building grids in writeBody, kept for the trace output.
     */
    private long layoutResultTime = 0;
    /**
     * Time spent turning grids into text lines in writeBody.
     */
    private long writeObjectsTime = 0;

    /**
     * starty and forPositionTable do not change the output. The body becomes one grid, which is
     * written at once. A body with nothing to export gives a null grid, and writeValues skips it.
     */
    @Override
    protected void writeBody(DSBody body, int starty, boolean forPositionTable) throws ExpException {
        long bb = System.currentTimeMillis();

        Object temp[][] = buildGrid(body);

        long ee = System.currentTimeMillis();
        layoutResultTime += (ee - bb);

        writeValues(temp);

        bb = System.currentTimeMillis();
        writeObjectsTime += (bb - ee);
    }

    /**
     * Set once any table object has been laid out; it is only reported in the trace.
     */
    private boolean isTable = false;

    /**
     * Builds the grid in three passes. First, each exportable child is given a zero-based row and
     * column, and container children are queued in row-then-column order. Second, every accepted
     * child goes into its cell; cells holding several children are laid out by position and
     * widened in place. Third, each queued container is replaced by its own grid, spliced in at
     * its cell, and the rows below and the cells to its right are moved. Rows of the result can
     * have different lengths. The result is null when no child had a usable index.
     */
    private Object[][] buildGrid(DSContainer body) throws ExpException {
        int maxRow = -1;
        int maxCol = -1;
        int r = 0, c = 0;

        Vector children = body.getChildren();

        Vector flds = new Vector();
        Vector containers = new Vector(5);
        Hashtable containCors = new Hashtable(5);
        for (int i = 0; i < children.size(); i++) {
            // Each child is passed through getFactOject first, and the type of the returned object
            // decides how it is handled, here and when containers are expanded.
            JRObjectResult object = getFactOject((JRObjectResult) children.elementAt(i));
            int type = object.getObjectType();

            boolean notError = true;
            // Children rejected by canExportToCSV are dropped before they can affect the grid
            // size.
            if (!canExportToCSV(object)) {
                continue;
            }
            // Types with the 0x0020 bit are handled by the switch below. Each kind it lists is
            // placed at its own cell and also queued for expansion. If addContainerSorted rejects
            // a negative index, notError keeps the object out of the grid.
            if ((type & 0x0020) == 0x0020) {
                switch (type) {
                case DSTemplatible.SUB_REPORT:
                case DSTemplatible.CROSS_TAB:
                case DSTemplatible.COMPFLOAT:
                case DSTemplatible.SECTION_OBJECT:
                case DSTemplatible.TABULAR:
                case DSTemplatible.NEW_TABLE:
                case DSTemplatible.TEXT_BOX:
                case DSTemplatible.PARAMETER_FORM:
                case DSTemplatible.NAVIGATE_CONTROL:
                    r = rowIndexOf(object);
                    c = columnIndexOf(object);
                    if (addContainerSorted(containers, r, c, type, object)) {
                        notError = false;
                        break;
                    }
                    containCors.put(object, new int[] { r, c });
                    break;
                // A text object takes a single cell and is not expanded.
                case DSTemplatible.TEXTOBJECT:
                    r = rowIndexOf(object);
                    c = columnIndexOf(object);
                    break;
                // A paragraph is queued for expansion only when the cache reports that it holds a
                // container. Otherwise it stays one cell, and writeValues gets its text from
                // getParagraphValue.
                case DSTemplatible.PARAGRAPH:
                    r = rowIndexOf(object);
                    c = columnIndexOf(object);
                    if (this.cache.hasContainer((DSParagraph) object)) {
                        if (addContainerSorted(containers, r, c, type, object)) {
                            notError = false;
                            break;
                        }
                        containCors.put(object, new int[] { r, c });
                    }
                    break;
                // Other types with the 0x0020 bit are logged only when the ad flag is on, and are
                // skipped without a cell.
                default:
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat the object: " + object);
                    }
                    continue;
                }
            } else if ((type & 0x0100) == 0x0100) {
                DSField fld = (DSField) object;
                if (fld.getHTMLParsedObject() != null) {
                    r = rowIndexOf(fld);
                    c = columnIndexOf(fld);
                    if (addContainerSorted(containers, r, c, type, object)) {
                        notError = false;
                    } else {
                        containCors.put(fld, new int[] { r, c });
                    }
                } else {
                    r = rowIndexOf(object);
                    c = columnIndexOf(object);
                }

            } else if (type == DSTemplatible.UDO) {
                r = rowIndexOf(object);
                c = columnIndexOf(object);
            } else {
                // Any other kind of object is placed only if it has a RowIndex property. Without
                // one, notError keeps it out.
                if (object.getPropertyByName("RowIndex") != null) {
                    r = rowIndexOf(object);
                    c = columnIndexOf(object);
                } else {
                    notError = false;
                }
            }
            // maxRow and maxCol follow the largest zero-based index among accepted objects.
            // Negative indexes never raise them.
            if (notError) {
                if (r > maxRow) {
                    maxRow = r;
                }
                if (c > maxCol) {
                    maxCol = c;
                }
                flds.addElement(object);
            }

        }

        // nothing to export
        if (maxRow < 0 || maxCol < 0) {
            // No accepted object, so both maxima are still -1. subReportValues and writeValues
            // both treat a null grid as nothing to show.
            return null;
        }
        // Turns the largest index into a size; for example, row indexes 0 to 2 give 3 rows.
        maxRow++;
        maxCol++;

        Object fields[][] = new Object[maxRow][maxCol];
        boolean hasVector = false;
        List vectorP = null;
        int beginR = Integer.MAX_VALUE;
        int beginC = Integer.MAX_VALUE;
        for (int i = 0; i < flds.size(); i++) {
            JRObjectResult object = (JRObjectResult) flds.elementAt(i);
            r = rowIndexOf(object);
            c = columnIndexOf(object);
            // A negative index is logged with its one-based value and the object gets no cell.
            // This applies to kinds that are not checked when they are queued, such as text
            // objects and plain fields.
            if (r < 0 || c < 0) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402107, " " + object.getObjectType());
                    JRLog.error(2, 2402108, r + 1 + " * " + (c + 1));
                }
                continue;
            }
            // The first object in a cell is stored as it is. A second object turns the cell into a
            // Vector holding both, and any further object is added to that Vector. vectorP records
            // each such cell once, when its Vector is created.
            if (fields[r][c] == null) {
                fields[r][c] = object;
            } else {
                if (fields[r][c] instanceof Vector) {
                    Vector v = ((Vector) fields[r][c]);
                    v.addElement(object);
                    fields[r][c] = v;
                } else {
                    hasVector = true;
                    if (beginR > r) {
                        beginR = r;
                    }
                    if (beginC > c) {
                        beginC = c;
                    }

                    if (vectorP == null) {
                        vectorP = new ArrayList(2);
                    }
                    vectorP.add(new int[] { r, c });

                    Vector v = new Vector();
                    v.addElement(fields[r][c]);
                    v.addElement(object);
                    fields[r][c] = v;
                }
            }
        }

        // Each shared cell is laid out by x and y into a small sub-grid with eR extra rows and eC
        // extra columns, and the grid grows to fit it. For example, with a 3x3 grid and a 2x2
        // sub-grid at (1,1), the new grid is 4x4. The old (1,2) moves to (1,3), sub-grid row 1
        // fills (2,1) and (2,2), and old row 2 becomes row 3.
        if (hasVector) {
            for (int i = 0; i < vectorP.size(); i++) {
                int rc[] = (int[]) vectorP.get(i);
                Vector temp = (Vector) fields[rc[0]][rc[1]];
                Object tempO[][] = this.layoutVisibleObjects(temp);
                if (tempO != null) {
                    int eR = tempO.length - 1;
                    int eC = tempO[0].length - 1;
                    Object tempExp[][] = new Object[fields.length + eR][fields[0].length + eC];
                    for (int j = 0; j < rc[0]; j++) {
                        System.arraycopy(fields[j], 0, tempExp[j], 0, fields[j].length);
                    }
                    System.arraycopy(fields[rc[0]], 0, tempExp[rc[0]], 0, rc[1]);

                    for (int j = 0; j < tempO[0].length; j++) {
                        tempExp[rc[0]][rc[1] + j] = tempO[0][j];
                        // Every container that moves gets its new coordinates in containCors, so
                        // that the third pass finds it where it now is.
                        if (isContainerObject(tempO[0][j])) {
                            containCors.put(tempO[0][j], new int[] { rc[0], rc[1] + j });
                        }
                    }

                    // Shared cells not yet laid out are moved in step. Those later in the same row
                    // move right by eC, and those in lower rows move down by eR. Cells above, or
                    // to the left on the same row, are not affected.
                    for (int k = i + 1; k < vectorP.size(); k++) {
                        int rc1[] = (int[]) vectorP.get(k);
                        if (rc1[0] == rc[0]) {
                            if (rc1[1] > rc[1]) {
                                vectorP.set(k, new int[] { rc1[0], rc1[1] + eC });
                            }
                        } else if (rc1[0] > rc[0]) {
                            vectorP.set(k, new int[] { rc1[0] + eR, rc1[1] });
                        }
                    }

                    for (int j = rc[1] + 1; j < fields[rc[0]].length; j++) {
                        tempExp[rc[0]][j + eC] = fields[rc[0]][j];
                        if (isContainerObject(fields[rc[0]][j])) {
                            containCors.put(fields[rc[0]][j], new int[] { rc[0], j + eC });
                        }
                    }

                    for (int j = 1; j < tempO.length; j++) {
                        for (int k = 0; k < tempO[j].length; k++) {
                            tempExp[rc[0] + j][rc[1] + k] = tempO[j][k];
                            if (isContainerObject(tempO[j][k])) {
                                containCors.put(tempO[j][k], new int[] { rc[0] + j, rc[1] + k });
                            }
                        }
                    }

                    for (int j = rc[0] + 1; j < fields.length; j++) {
                        for (int k = 0; k < fields[j].length; k++) {
                            tempExp[j + eR][k] = fields[j][k];
                            if (isContainerObject(fields[j][k])) {
                                containCors.put(fields[j][k], new int[] { j + eR, k });
                            }
                        }
                    }
                    fields = tempExp;
                }
            }
        }

        // put the containers' cells into the out array, be aware of nested cases
        int size = containers.size();
        // From here maxRow holds the current number of rows and grows each time a container adds
        // rows.
        maxRow = fields.length;

        // bR is the row of the last container that was expanded into several rows. bAddRows is how
        // many rows have already been added below it, so containers on the same row share those
        // rows. Example: on row 2, a 4-row container adds 3 rows; a later 3-row container on row 2
        // adds none; a 6-row one then adds 2 more.
        int bR = -1;
        int bAddRows = 0;
        if (size != 0) {
            Object temp[][] = null;
            // containers is sorted by row then column, so containers on the same row are expanded
            // left to right. Their coordinates come from containCors, which earlier expansions
            // keep up to date.
            for (int i = 0; i < size; i++) {
                JRObjectResult object = (JRObjectResult) containers.elementAt(i);
                int cors[] = (int[]) containCors.get(object);
                r = cors[0];
                c = cors[1];
                object = getFactOject(object);
                int type = object.getObjectType();
                temp = null;
                if ((type & 0x0020) == 0x0020) {
                    switch (type) {
                    case DSTemplatible.SUB_REPORT:
                        // The columned tool is loaded on first use and is told about each
                        // subreport before that subreport's grid is built. When loading fails it
                        // stays null, and the subreport is still exported.
                        loadColumnedTool();
                        if (this.columnedTool != null) {
                            columnedTool.setSubCor((DSSubReport) object);
                        }
                        temp = subReportValues((DSSubReport) object, r, c);
                        break;

                    case DSTemplatible.CROSS_TAB:
                        temp = crossTabValues((DSCrossTab) object);
                        break;

                    case DSTemplatible.TABULAR:
                        temp = tabularValues((DSTabular) object);
                        break;

                    case DSTemplatible.NEW_TABLE:
                        // Table layout time is added to relayoutTime, and isTable is set for the
                        // trace.
                        long b = System.currentTimeMillis();
                        temp = tableObjectValues((DSTableObject) object, r, c);
                        long e = System.currentTimeMillis();
                        relayoutTime += (e - b);
                        isTable = true;
                        break;

                    case DSTemplatible.PARAGRAPH:
                        temp = paragraphValues((DSParagraph) object);
                        break;

                    case DSTemplatible.COMPFLOAT:
                    case DSTemplatible.SECTION_OBJECT:
                        // These kinds are cast to DSSubReport. A true Horizontal property puts
                        // their parts side by side; otherwise the parts are stacked.
                        boolean isHorizontal = false;
                        Propertiable prop = object.getPropertyByName("Horizontal");
                        if (prop != null) {
                            isHorizontal = ((Boolean) prop.getObject()).booleanValue();
                        }
                        if (isHorizontal) {
                            temp = horizontalSubReportValues((DSSubReport) object, r, c);
                        } else {
                            temp = subReportValues((DSSubReport) object, r, c);
                        }
                        break;
                    default:
                        // The remaining kinds in the first pass's list (text boxes, parameter
                        // forms and navigate controls) are laid out by recursion, with their
                        // children as the grid content.
                        temp = buildGrid((DSContainer) object);
                        break;
                    }
                } else if (object instanceof DSField) {
                    // A queued field is one that had an HTML parsed object in the first pass.
                    temp = htmlFieldValues((DSField) object);
                }

                if (temp != null) {
                    long bbb = System.currentTimeMillis();
                    // A 1x1 result simply replaces the container in its cell, and the grid keeps
                    // its shape.
                    if (temp.length == 1 && temp[0].length == 1) {
                        fields[r][c] = temp[0][0];
                    } else {
                        // rows is the number of extra rows the sub-grid needs beyond the
                        // container's own row.
                        int rows = temp.length - 1;

                        int addRows;
                        // A container on the same row as the previous expanded one adds only the
                        // rows that are not already there. A container on a new row starts
                        // counting from zero.
                        if (bR == r) {
                            if (bAddRows < rows) {
                                addRows = rows - bAddRows;
                            } else {
                                addRows = 0;
                            }
                        } else {
                            bAddRows = 0;
                            addRows = rows;
                        }
                        bR = r;
                        maxRow += addRows;

                        // The new grid's rows are created one by one below, with lengths that can
                        // differ.
                        Object temps[][] = new Object[maxRow][];
                        if (addRows > 0) {
                            // Rows below those already added for this row move down by addRows.
                            // Containers in them have their containCors row raised in place,
                            // because the stored int[] is the same object.
                            for (int k = r + 1 + bAddRows; k < fields.length; k++) {
                                temps[k + addRows] = new Object[fields[k].length];
                                System.arraycopy(fields[k], 0, temps[k + addRows], 0, fields[k].length);
                                for (int j = 0; j < fields[k].length; j++) {
                                    if (fields[k][j] == null) {
                                        continue;
                                    }
                                    if (containCors.containsKey(fields[k][j])) {
                                        int[] tempCors = (int[]) containCors.get(fields[k][j]);
                                        tempCors[0] += addRows;
                                        containCors.put(fields[k][j], tempCors);
                                    }
                                }
                            }
                        } else {
                            // No rows are added, so the rows after r are copied to the same
                            // indexes. Rows that the sub-grid covers are rebuilt by the loop
                            // below.
                            for (int k = r + 1; k < fields.length; k++) {
                                temps[k + addRows] = new Object[fields[k].length];
                                System.arraycopy(fields[k], 0, temps[k + addRows], 0, fields[k].length);
                            }
                        }

                        // Rows above the container are copied unchanged.
                        for (int k = 0; k < r; k++) {
                            temps[k] = new Object[fields[k].length];
                            System.arraycopy(fields[k], 0, temps[k], 0, fields[k].length);
                        }

                        // Each sub-grid row is placed starting at the container's column. Row 0
                        // widens the container's own row. Rows already added for earlier
                        // containers on this row keep their content. New rows hold only the
                        // sub-grid, with empty cells before column c.
                        for (int k = 0; k < temp.length; k++) {

                            // The container's own row grows by the sub-grid width minus one. Cells
                            // left of c stay where they are, and cells right of c move right by
                            // that amount. Containers among them have their containCors column
                            // moved too.
                            if (k == 0) {
                                temps[k + r] = new Object[fields[k + r].length + temp[k].length - 1];
                                if (c != 0) {
                                    System.arraycopy(fields[r], 0, temps[r], 0, c);
                                }
                                int len1 = fields[r + k].length - c - 1;
                                if (len1 > 0) {
                                    System.arraycopy(fields[r], c + 1, temps[r], temp[0].length + c, len1);
                                }
                                for (int j = c + 1; j < fields[r].length; j++) {
                                    if (fields[r][j] == null) {
                                        continue;
                                    }
                                    if (containCors.containsKey(fields[r][j])) {
                                        int[] tempCors = (int[]) containCors.get(fields[r][j]);
                                        tempCors[1] += (temp[0].length - 1);
                                        containCors.put(fields[r][j], tempCors);
                                    }
                                }
                            } else if (k <= bAddRows) {
                                // This row was added by an earlier container on the same row. It
                                // is made long enough to reach column c, and its existing cells
                                // are copied before the sub-grid is written over them.
                                int len = fields[k + r].length;
                                if (len < c + 1) {
                                    len = c + 1;
                                }
                                temps[k + r] = new Object[len + temp[k].length - 1];
                                if (c != 0) {
                                    System.arraycopy(fields[k + r], 0, temps[k + r], 0, fields[k + r].length);
                                }
                            } else {
                                // A brand new row: everything before column c stays empty.
                                temps[k + r] = new Object[temp[k].length + c];
                            }
                            // The sub-grid row is copied last, so it overwrites the container
                            // object and any copied cells from column c on.
                            System.arraycopy(temp[k], 0, temps[k + r], c, temp[k].length);
                        }
                        fields = temps;
                        // The running count of added rows lets the next container on this row
                        // reuse them.
                        bAddRows += addRows;
                    }
                    long eee = System.currentTimeMillis();
                    this.copyTime += (eee - bbb);
                }
            }
        }
        return fields;
    }

    /**
     * An HTML parsed object that is a container is laid out by position into TextValue cells. Any
     * other parsed object becomes a 1x1 grid and is written by writeValues.
     */
    private Object[][] htmlFieldValues(DSField fld) {

        JRObjectResult obj = fld.getHTMLParsedObject();
        if (obj instanceof DSContainer) {
            return containerValues((DSContainer) obj);
        } else {
            Object tempArray[][] = new Object[1][1];
            tempArray[0][0] = obj;
            return tempArray;
        }
    }

    /**
     * Returns null for a paragraph with no children, or with no exportable children. Otherwise
     * each child's grid is placed to the right of the previous ones, in x order. For example, a
     * 2x1 grid followed by a 1x3 grid gives a 2x4 grid, whose second row has columns 1 to 3 empty.
     */
    private Object[][] paragraphValues(DSParagraph paragraph) {
        List children = paragraph.getChildren();
        if (children.size() == 0) {
            return null;
        }
        Vector temp = new Vector();
        // sort the children according to their position
        for (int k = 0; k < children.size(); k++) {
            JRObjectResult obj = (JRObjectResult) children.get(k);
            if (this.canExportToCSV(obj)) {
                JRVisiableResult newVob = (JRVisiableResult) obj;
                int i;
                for (i = 0; i < temp.size(); i++) {
                    JRVisiableResult vo1 = (JRVisiableResult) temp.get(i);
                    // Insertion sort: a child goes before the first one that starts further right,
                    // or at the same x but wider. Children with equal x and width keep their
                    // original order.
                    if (newVob.getX() < vo1.getX() || newVob.getX() == vo1.getX() && newVob.getWidth() < vo1.getWidth()) {
                        break;
                    }
                }
                temp.insertElementAt(newVob, i);
            }
        }
        children = null;
        // build the grid for the paragraph
        Object ret[][] = null;

        // Container children are laid out by position into TextValue grids. Other children become
        // single cells, and writeValues turns them into text.
        for (int k = 0; k < temp.size(); k++) {
            JRVisiableResult vobj = (JRVisiableResult) temp.get(k);

            Object tempArray[][];

            if (vobj instanceof DSContainer) {
                tempArray = containerValues((DSContainer) vobj);
            } else {
                tempArray = new Object[1][1];
                tempArray[0][0] = vobj;
            }
            if (k == 0) {
                ret = tempArray;
            } else {
                {
                    // The joined grid is as tall as its taller part. New columns start after the
                    // width of ret's first row, because every grid built here is rectangular.
                    int r = ret.length > tempArray.length ? ret.length : tempArray.length;
                    int begC = ret[0].length;
                    int c = begC + tempArray[0].length;
                    Object rettemp[][] = new Object[r][c];
                    for (int i = 0; i < ret.length; i++) {
                        for (int j = 0; j < begC; j++) {
                            rettemp[i][j] = ret[i][j];
                        }
                    }

                    for (int i = 0; i < tempArray.length; i++) {
                        for (int j = 0; j < tempArray[0].length; j++) {
                            rettemp[i][j + begC] = tempArray[i][j];
                        }
                    }
                    ret = rettemp;

                }
            }
        }
        return ret;
    }

    /**
     * Keeps containers ordered by row, then by column. The object is inserted before the first
     * entry with a larger row, or the same row and a larger column. An equal position goes after
     * the entries already there. Returns false on success; returns true, with a log entry, when
     * either index is negative, and the object is not added.
     */
    private boolean addContainerSorted(Vector containers, int r, int c, int type, JRObjectResult object) {
        if (r >= 0 && c >= 0) {
            int j = 0;
            for (j = 0; j < containers.size(); j++) {
                JRObjectResult obj = (JRObjectResult) containers.get(j);
                int r1 = this.rowIndexOf(obj);
                int c1 = this.columnIndexOf(obj);
                // Existing entries are read again through rowIndexOf and columnIndexOf, which
                // answer from the per-template caches.
                if (r < r1) {
                    containers.insertElementAt(object, j);
                    break;
                } else if (r1 == r && c < c1) {
                    containers.insertElementAt(object, j);
                    break;
                }
            }
            if (j == containers.size()) {
                containers.addElement(object);
            }
            return false;
        }
        if (JRLog.isError(2)) {
            JRLog.error(2, 2402107, " " + type);
            JRLog.error(2, 2402108, r + 1 + " * " + (c + 1));

        }
        return true;
    }

    /**
     * Applies the same test as the first pass of buildGrid: a container kind, a paragraph the
     * cache says holds a container, or a field with an HTML parsed object. The grid builders use
     * it to find which moved cells need their containCors entry updated.
     */
    private boolean isContainerObject(Object object) {

        if (object instanceof DSContainer) {
            JRVisiableResult result = (JRVisiableResult) object;
            int type = result.getObjectType();
            switch (type) {
            case DSTemplatible.SUB_REPORT:
            case DSTemplatible.CROSS_TAB:
            case DSTemplatible.COMPFLOAT:
            case DSTemplatible.SECTION_OBJECT:
            case DSTemplatible.TABULAR:
            case DSTemplatible.NEW_TABLE:
            case DSTemplatible.TEXT_BOX:
            case DSTemplatible.PARAMETER_FORM:
            case DSTemplatible.NAVIGATE_CONTROL:
                return true;

            case DSTemplatible.PARAGRAPH:
                if (this.cache.hasContainer((DSParagraph) object)) {
                    return true;
                }
                break;
            default:

            }
        } else if (object instanceof DSField) {
            DSField fld = (DSField) object;
            if (fld.getHTMLParsedObject() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a grid for objects that share one cell. Each distinct (y, height) pair and each
     * distinct (x, width) pair becomes a key. countDistinctPositions turns each map into key to
     * Integer index, and each object is then put at its row and column index. Returns null only
     * for null input.
     */
    private Object[][] layoutVisibleObjects(Vector temp) {

        Object ret[][] = null;
        if (temp == null) {
            return null;
        }

        // The maps first hold PDI values. countDistinctPositions replaces them with Integer
        // indexes, which the casts below depend on.
        Hashtable rowTpls = new Hashtable(3);
        Hashtable colTpls = new Hashtable(3);
        for (int i = 0; i < temp.size(); i++) {
            JRVisiableResult result = (JRVisiableResult) temp.get(i);
            int x = result.getX();
            int y = result.getY();
            int w = result.getWidth();
            int h = result.getHeight();
            String yh = y + "*" + h;
            String xw = x + "*" + w;
            if (rowTpls.get(yh) == null) {
                rowTpls.put(yh, new PDI(y, h));
            }
            if (colTpls.get(xw) == null) {
                colTpls.put(xw, new PDI(x, w));
            }
        }

        int rowNum = countDistinctPositions(rowTpls);
        int colNum = countDistinctPositions(colTpls);
        ret = new Object[rowNum][colNum];

        for (int i = 0; i < temp.size(); i++) {
            JRVisiableResult result = (JRVisiableResult) temp.get(i);
            int x = result.getX();
            int y = result.getY();
            int w = result.getWidth();
            int h = result.getHeight();
            String yh = y + "*" + h;
            String xw = x + "*" + w;
            // These keys are built the same way as in the first loop, so every lookup finds the
            // index assigned to it.
            int r = ((Integer) rowTpls.get(yh)).intValue();
            int c = ((Integer) colTpls.get(xw)).intValue();
            ret[r][c] = result;
        }

        rowTpls.clear();
        rowTpls = null;
        colTpls.clear();
        colTpls = null;

        return ret;
    }
    
    /**
     * 获取横向子报表所占列的数据
     * @param subrpt
     * @param r 子报表放置的行
     * @param c 子报表放置的列
     * @return
     * @throws ExpException
     */
    private Object[][] horizontalSubReportValues(DSSubReport subrpt, int r, int c) throws ExpException {
        // Each exportable child's grid is appended to the right of the result with appendColumns,
        // so the parts sit side by side. A child that adds nothing leaves the result unchanged,
        // and the result is null if no child adds anything.
        Object[][] result = null;
        
        Vector children = subrpt.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult o = getFactOject((JRObjectResult) children.elementAt(i));
            int type = o.getObjectType();
            if (!canExportToCSV(o))
                continue;

            // Types with the 0x0200 bit are laid out as sections, and the report body is laid out
            // the same way.
            if ((type & 0x0200) == 0x0200)
                result = appendColumns(result, buildGrid((DSSection) o));
            else if (type == DSTemplatible.REPORT_BODY)
                result = appendColumns(result, buildGrid((DSBody) o));
            else if (o instanceof DSSubReport){
                // This DSSubReport check comes before the general 0x0020 test, so nested
                // subreports are stacked through subReportValues rather than laid out as plain
                // containers.
                result = appendColumns(result, subReportValues((DSSubReport) o, r, c));
            }else if ((type & 0x0020) == 0x0020)
                result = appendColumns(result, buildGrid((DSContainer) o));

        }
        return result;
    }

    /**
     * Places each exportable tabular cell at its row and column, ordered by row. Each cell's
     * content grid is then spliced in at its position, as in the third pass of buildGrid. Cells on
     * the same row share the rows that earlier cells added. Because maxRow and maxCol start at 0,
     * the grid is at least 1x1 even when no cell is exported.
     */
    private Object[][] tabularValues(DSTabular tabular) throws ExpException {

        List children = tabular.getChildren();
        int size = children.size();
        int maxRow = 0;
        int maxCol = 0;
        Vector flds = new Vector();
        Hashtable containCors = new Hashtable();
        for (int i = 0; i < size; i++) {
            DSTabularCell tabularCell = (DSTabularCell) children.get(i);
            if (!this.canExportToCSV(tabularCell)) {
                continue;
            }
            int r = rowIndexOf(tabularCell);
            int c = columnIndexOf(tabularCell);
            if (r < 0 || c < 0) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402109, r + " * " + c);
                }
                continue;
            }

            if (r > maxRow) {
                maxRow = r;
            }
            if (c > maxCol) {
                maxCol = c;
            }

            // keep the cells sorted by row
            int k;
            // Insertion keeps flds ordered by row: a cell goes before the first cell with a larger
            // row, so cells on the same row keep their child order.
            int tempSize = flds.size();
            for (k = 0; k < tempSize; k++) {

                Object tempO = flds.get(k);
                // containCors holds each cell's row and column. It is the sort key here and is
                // updated as cells move while the grid grows.
                if (r < ((int[]) containCors.get(tempO))[0]) {
                    flds.add(k, tabularCell);
                    break;
                }

            }
            if (k == tempSize) {
                flds.add(tabularCell);
            }

            containCors.put(tabularCell, new int[] { r, c });

        }

        maxRow++;
        maxCol++;
        Object fields[][] = new Object[maxRow][maxCol];
        size = flds.size();
        // From here the cells are reached only through flds, because the tabular's own child list
        // is cleared.
        children.clear();
        for (int i = 0; i < size; i++) {
            DSTabularCell tabularCell = (DSTabularCell) flds.get(i);
            int[] temp = (int[]) containCors.get(tabularCell);
            int row = temp[0];
            int col = temp[1];
            if (fields[row][col] == null) {
                fields[row][col] = flds.get(i);
            } else {
                if (fields[row][col] instanceof Vector) {
                    Vector tempV = ((Vector) fields[row][col]);
                    tempV.add(flds.get(i));
                } else {
                    Vector tempV = new Vector(2);
                    tempV.add(fields[row][col]);
                    tempV.add(flds.get(i));
                }
            }
        }
        Object temp[][] = null;
        DSTabularCell object = null;
        // bAddRows is -1 until a cell on the current row has been expanded. It then holds the most
        // extra rows any cell on that row has needed so far.
        int bAddRows = -1;
        int bRow = -1;
        for (int i = 0; i < size; i++) {
            object = (DSTabularCell) flds.get(i);
            // Removing the processed cell's coordinates means later moves update only cells that
            // have not been processed yet.
            int[] cors = (int[]) containCors.remove(object);
            int r = cors[0];
            int c = cors[1];
            // A cell on a new row starts without any shared extra rows.
            if (bRow != r) {
                bAddRows = -1;
            }
            temp = tabularCellValues(object);
            // A null or empty content grid leaves the cell object in its slot and does not change
            // the row bookkeeping.
            if (temp != null && temp.length != 0) {
                bRow = r;

                int rows = temp.length - 1;

                int addRows = 0;
                Object temps[][] = null;
                // The content fits in rows already added for this row, so the grid height does not
                // change. Only row r widens; the covered rows below keep their prefix up to column
                // c and get the content from c on. The first cell on a row never takes this path,
                // because its bAddRows is -1.
                if (rows <= bAddRows) {
                    maxRow = fields.length;
                    temps = new Object[maxRow][];
                    for (int k = 0; k < r; k++) {
                        temps[k] = new Object[fields[k].length];
                        System.arraycopy(fields[k], 0, temps[k], 0, fields[k].length);
                    }

                    for (int k = 0; k <= rows; k++) {

                        int tempsIndex = r + k;
                        if (k == 0) {
                            temps[tempsIndex] = new Object[fields[r].length + temp[k].length - 1];
                            System.arraycopy(fields[tempsIndex], 0, temps[tempsIndex], 0, c);
                            System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                            for (int ii = c + 1; ii < fields[tempsIndex].length; ii++) {
                                Object objectTemp = fields[tempsIndex][ii];
                                if (objectTemp == null) {
                                    continue;
                                }
                                if (containCors.containsKey(objectTemp)) {
                                    cors = (int[]) containCors.get(objectTemp);
                                    cors[1] += (temp[0].length - 1);
                                }
                                temps[tempsIndex][ii + temp[k].length - 1] = objectTemp;
                            }
                        } else {
                            temps[r + k] = new Object[c + temp[k].length];
                            System.arraycopy(fields[tempsIndex], 0, temps[tempsIndex], 0, c);
                            System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                        }
                    }
                    // Rows below the content are shared with the old grid, not copied.
                    for (int k = r + rows + 1; k < fields.length; k++) {
                        temps[k] = fields[k];
                    }

                } else {
                    // addRows is how many rows are needed beyond those already added for this row.
                    // For the first cell on a row, that is all of its extra rows.
                    if (bAddRows > 0) {
                        addRows = rows - bAddRows;
                    } else {
                        addRows = rows;
                    }
                    maxRow = fields.length + addRows;
                    temps = new Object[maxRow][];
                    for (int k = 0; k < r; k++) {
                        temps[k] = new Object[fields[k].length];
                        System.arraycopy(fields[k], 0, temps[k], 0, fields[k].length);
                    }

                    // No rows have been added for this row yet. Row r widens, the new rows hold
                    // only the content, and every later row and the containCors row of the cells
                    // in it move down by rows.
                    if (bAddRows <= 0) {
                        for (int k = 0; k <= addRows; k++) {

                            int tempsIndex = k + r;
                            if (k == 0) {
                                temps[tempsIndex] = new Object[fields[tempsIndex].length + temp[k].length - 1];
                                System.arraycopy(fields[tempsIndex], 0, temps[tempsIndex], 0, c);
                                System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                                for (int ii = c + 1; ii < fields[tempsIndex].length; ii++) {
                                    Object objectTemp = fields[tempsIndex][ii];
                                    if (objectTemp == null) {
                                        continue;
                                    }
                                    if (containCors.containsKey(objectTemp)) {
                                        cors = (int[]) containCors.get(objectTemp);
                                        cors[1] += (temp[0].length - 1);
                                    }
                                    temps[tempsIndex][ii + temp[k].length - 1] = objectTemp;
                                }
                            } else {
                                temps[r + k] = new Object[c + temp[k].length];
                                System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                            }

                        }

                        // Example: content with 3 rows at r=1 gives rows=2, so old row 2 becomes
                        // row 4.
                        for (int k = r + 1; k < fields.length; k++) {
                            int len1 = fields[k].length;
                            temps[k + rows] = new Object[fields[k].length];
                            System.arraycopy(fields[k], 0, temps[k + rows], 0, fields[k].length);
                            for (int j = 0; j < len1; j++) {

                                if (fields[k][j] == null) {
                                    continue;
                                }
                                if (containCors.containsKey(fields[k][j])) {
                                    cors = (int[]) containCors.get(fields[k][j]);
                                    cors[0] += rows;
                                }
                            }

                        }

                    } else {
                        // Some rows were already added. The covered rows keep their prefix and get
                        // the content. The extra rows beyond bAddRows are new, with nothing before
                        // column c. Rows after r+bAddRows move down by rows-bAddRows.
                        for (int k = 0; k <= bAddRows; k++) {

                            int tempsIndex = k + r;
                            if (k == 0) {
                                temps[tempsIndex] = new Object[fields[tempsIndex].length + temp[k].length - 1];
                                System.arraycopy(fields[tempsIndex], 0, temps[tempsIndex], 0, c);
                                System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                                for (int ii = c + 1; ii < fields[tempsIndex].length; ii++) {
                                    Object objectTemp = fields[tempsIndex][ii];
                                    if (objectTemp == null) {
                                        continue;
                                    }
                                    if (containCors.containsKey(objectTemp)) {
                                        cors = (int[]) containCors.get(objectTemp);
                                        cors[1] += (temp[0].length - 1);
                                    }
                                    temps[tempsIndex][ii + temp[k].length - 1] = objectTemp;
                                }
                            } else {

                                temps[r + k] = new Object[c + temp[k].length];
                                System.arraycopy(fields[tempsIndex], 0, temps[tempsIndex], 0, c);
                                System.arraycopy(temp[k], 0, temps[tempsIndex], c, temp[k].length);
                            }
                        }

                        for (int k = bAddRows + 1; k <= rows; k++) {
                            temps[r + k] = new Object[c + temp[k].length];
                            System.arraycopy(temp[k], 0, temps[r + k], c, temp[k].length);
                        }

                        for (int k = r + bAddRows + 1; k < fields.length; k++) {
                            int len1 = fields[k].length;
                            int index = k + rows - bAddRows;
                            temps[index] = new Object[fields[k].length];
                            System.arraycopy(fields[k], 0, temps[index], 0, fields[k].length);
                            for (int j = 0; j < len1; j++) {
                                if (fields[k][j] == null) {
                                    continue;
                                }
                                if (containCors.containsKey(fields[k][j])) {
                                    cors = (int[]) containCors.get(fields[k][j]);
                                    cors[0] += rows - bAddRows;
                                }
                            }
                        }

                    }
                }
                // The rebuilt grid replaces fields, and later cells read their updated coordinates
                // against it.
                fields = temps;
                if (bAddRows < rows) {
                    bAddRows = rows;
                }
                // Keeps the largest height seen on this row, as kept by the line before.
                bAddRows = Math.max(bAddRows, rows);
            }
        }
        // Drops the local working references once the grid is complete.
        children = null;
        flds.clear();
        flds = null;
        temp = null;
        object = null;
        containCors = null;
        return fields;
    }

    /**
     * A tabular cell is laid out as a container, so its children follow the same rules as a body
     * or section.
     */
    private Object[][] tabularCellValues(DSTabularCell tabularCell) throws ExpException {
        return buildGrid(tabularCell);
    }

    /**
     * Time spent laying out table objects, shown in the trace.
     */
    private long relayoutTime = 0;

    private Object[][] tableObjectValues(DSTableObject table, int r, int c) throws ExpException {
        boolean isVGH = table.hasInlinePanel();
        isVGH = false;
        // A single CsvTable layout is created from the cache the first time a table is met and is
        // reused for every later table in this export.
        if (this.tableLayout == null) {
            tableLayout = ExportLayoutFactory.getInstance(this.cache);
        }
        // Each table is registered with the layout before its grid is requested from it.
        this.tableLayout.register(table);
        return this.tableLayout.getTableObject(table);
    }

    /**
     * Released and set to null by free.
     */
    private CsvTable tableLayout;

    /**
     * Records where the exportable children of a table cell sit, as PDI entries, in a column
     * CRInfor and a row CRInfor. resumeBegin runs first, so this cell's positions do not go into a
     * base list started by an earlier cell. Returns false when nothing was recorded, for example
     * with no children or a single child that cannot be exported.
     */
    private boolean computeCellSpans(DSTableCell tableCell, CRInfor cIn, CRInfor rIn) {
        List children = tableCell.getChildren();
        cIn.resumeBegin();
        rIn.resumeBegin();
        if (children == null) {
            return false;
        }
        int size = children.size();
        if (size == 0) {
            return false;
        }
        // A single exportable child gives one position per axis, with a count of 1.
        if (size == 1) {
            if (canExportToCSV((JRObjectResult) children.get(0))) {
                JRVisiableResult result = (JRVisiableResult) children.get(0);
                int x = result.getX();
                int y = result.getY();
                int w = result.getWidth();
                int h = result.getHeight();
                cIn.firstPDI(new PDI(x, w), 1);
                rIn.firstPDI(new PDI(y, h), 1);
                return true;
            } else {
                return false;
            }
        }

        //begin get the rows,columns....
        Vector children1 = new Vector(size);
        // Only the number of distinct rows and columns is needed from these maps. They are cleared
        // right after counting.
        Hashtable rowTpls = new Hashtable(size);
        Hashtable colTpls = new Hashtable(size);
        for (int i = 0; i < size; i++) {
            JRObjectResult o = (JRObjectResult) children.get(i);
            if (canExportToCSV(o)) {
                JRVisiableResult result = (JRVisiableResult) o;
                int x = result.getX();
                int y = result.getY();
                int w = result.getWidth();
                int h = result.getHeight();
                String yh = y + "*" + h;
                String xw = x + "*" + w;
                children1.add(result);
                if (rowTpls.get(yh) == null) {
                    rowTpls.put(yh, new PDI(y, h));
                }
                if (colTpls.get(xw) == null) {
                    colTpls.put(xw, new PDI(x, w));
                }
            }
        }
        int rowNum = countDistinctPositions(rowTpls);
        int colNum = countDistinctPositions(colTpls);
        rowTpls.clear();
        rowTpls = null;
        colTpls.clear();
        colTpls = null;
        //end get the rows,columns....
        for (int i = 0; i < children1.size(); i++) {
            JRVisiableResult result = (JRVisiableResult) children1.get(i);
            int x = result.getX();
            int y = result.getY();
            int w = result.getWidth();
            int h = result.getHeight();
            // The first child opens a list with the cell's row and column counts. The rest are
            // added with nextPDI, but only on an axis with more than one distinct position.
            if (i == 0) {
                cIn.firstPDI(new PDI(x, w), colNum);
                rIn.firstPDI(new PDI(y, h), rowNum);
            } else {
                if (rowNum > 1) {
                    rIn.nextPDI(new PDI(y, h));
                }
                if (colNum > 1) {
                    cIn.nextPDI(new PDI(x, w));
                }
            }
        }
        return true;
    }

    /**
     * Puts temp to the right of rs. A null or empty temp returns rs unchanged. The appended block
     * is as wide as temp's widest row, so later blocks stay aligned. Example: rs is 2x3 and temp
     * has 3 rows of widths 1, 2 and 2; the result is 3x5, with temp in columns 3 and 4 and columns
     * 0 to 2 empty in row 2.
     */
    private Object[][] appendColumns(Object rs[][], Object temp[][]) {
        if (temp == null || temp.length == 0) {
            return rs;
        }
        int maxCol = -1;
        int row = temp.length;
        for (int k = 0; k < row; k++) {
            if (maxCol < temp[k].length) {
                maxCol = temp[k].length;
            }
        }
        // When rs is null, the result is temp padded to a rectangle, so every rs passed back in
        // has rows of equal length.
        if (rs == null) {
            rs = new Object[row][maxCol];
            for (int i = 0; i < row; i++) {
                System.arraycopy(temp[i], 0, rs[i], 0, temp[i].length);
            }
        } else {
            Object old[][] = rs;
            // rs always comes from this method and is rectangular, so its first row's length is
            // its width.
            int oldCol = old[0].length;
            int newRow = old.length;

            if (temp.length > newRow) {
                newRow = temp.length;
            }

            rs = new Object[newRow][oldCol + maxCol];
            for (int i = 0; i < old.length; i++) {
                System.arraycopy(old[i], 0, rs[i], 0, old[i].length);
            }

            for (int i = 0; i < temp.length; i++) {
                System.arraycopy(temp[i], 0, rs[i], oldCol, temp[i].length);
            }
        }
        return rs;
    }

    /**
      * Sorts the positions from low to high, maps each position key to its index
      * (positions starting before the middle of the previous index share it)
      * and returns the number of indexes.
      */
    private int countDistinctPositions(Hashtable rowTpls) {
        // An empty map gives zero indexes and stays empty.
        if (rowTpls.size() == 0) {
            return 0;
        }
        // Insertion sort by position. At equal positions the larger dimension goes first, so the
        // wider span sets the midpoint.
        PDI pos[] = new PDI[rowTpls.size()];
        int len = 0;
        Enumeration e = rowTpls.elements();
        while (e.hasMoreElements()) {
            PDI c = (PDI) e.nextElement();
            int i;
            for (i = 0; i < len; i++) {
                if (c.position < pos[i].position || c.position == pos[i].position && c.dimension > pos[i].dimension) {
                    break;
                }
            }
            System.arraycopy(pos, i, pos, i + 1, len - i);
            pos[i] = c;
            len++;
        }
        // The first index reaches up to the midpoint of its first member. A position before that
        // midpoint joins the same index.
        int y = pos[0].position + pos[0].dimension / 2;
        rowTpls.clear();
        int pp = 0;
        // The map's PDI values are replaced by Integer indexes under the same position*dimension
        // keys, which is what the callers look up and cast.
        rowTpls.put(positionKey(pos[0]), pp);
        for (int j = 0; j < len; j++) {
            // Example: (0,20), (5,10) and (30,20) give a midpoint of 10. Position 5 is below 10,
            // so it shares index 0. Position 30 starts index 1 with a new midpoint of 40. Two
            // indexes are returned.
            if (pos[j].position < y) {
                rowTpls.put(positionKey(pos[j]), pp);
            } else {
                String s = positionKey(pos[j]);
                pp++;
                rowTpls.put(s, pp);
                y = pos[j].position + pos[j].dimension / 2;
            }
        }
        // pp is the last index used, so the count is one more.
        return pp + 1;
    }

    /**
     * 位置尺寸关键字
     * 
     */

    private String positionKey(PDI pdi) {
        // Uses the same position*dimension format as the keys built in layoutVisibleObjects and
        // computeCellSpans, so the indexes written here are found by those lookups.
        return pdi.position + "*" + pdi.dimension;
    }

    /**
     * Returns the field's toStringPipe text for types with the 0x0100 bit, and null for any other
     * type.
     */
    private TextValue textValueOf(JRVisiableResult object) {
        TextValue ret = null;
        int type = object.getObjectType();

        if ((type & 0x0100) == 0x0100) {
            ret = new TextValue(((DSField) object).toStringPipe());
        }

        return ret;
    }

    /**
     * Holds text that is already final. writeValues writes its value as it is, without asking the
     * cache or trimming lines.
     */
    private class TextValue {
        String value;

        TextValue(String value) {
            this.value = value;
        }
    }

    /**
     * Time spent getting field text from the cache, shown in the trace.
     */
    private long toStringTime = 0;

    /**
     * Turns the object grid into a string table and marks the rows that got any text. The table
     * has extra rows for Vector cells, whose elements are written one per row going down from the
     * cell's row. writeLines uses the marks to drop empty rows when output is compressed.
     */
    private void writeValues(Object objects[][]) {
        if (objects == null || objects.length == 0) {
            return;
        }
        int rows = objects.length;
        int maxCols = 0;
        int tempRowAdd = 0;
        // Each row can need as many extra rows as its largest Vector has elements. The table width
        // is the longest row.
        for (int i = 0; i < rows; i++) {
            int max = 0;
            int cols = objects[i].length;
            if (maxCols < cols) {
                maxCols = cols;
            }
            for (int j = 0; j < cols; j++) {
                if (objects[i][j] instanceof Vector) {
                    Vector v = (Vector) objects[i][j];
                    if (v.size() > max) {
                        max = v.size();
                    }
                }
            }
            tempRowAdd += max;
        }
        String values[][] = new String[rows + tempRowAdd][maxCols];
        boolean rowFlag[] = new boolean[rows + tempRowAdd];
        tempRowAdd = 0;
        // In this pass rowIndex moves a row down by the largest Vector size seen so far, so
        // content placed after a Vector goes below its spread-out rows.
        for (int i = 0; i < rows; i++) {
            int rowIndex = i + tempRowAdd;
            int cols = objects[i].length;
            for (int j = 0; j < cols; j++) {
                if (objects[i][j] == null) {
                    continue;
                }

                if (objects[i][j] instanceof TextValue) {
                    values[rowIndex][j] = ((TextValue) objects[i][j]).value;
                    rowFlag[rowIndex] = true;
                } else if (objects[i][j] instanceof DSField) {
                    // Field text comes from the cache. When the field has line breaks, the text is
                    // adjusted with Painter.adjustString and cut to the field's own lines. Each
                    // break entry is used as a start offset and a length.
                    DSField field = (DSField) objects[i][j];
                    long b = System.currentTimeMillis();
                    String text = this.cache.getFieldValue(field);
                    long e = System.currentTimeMillis();
                    toStringTime += (e - b);
                    int breaks[][] = field.getLineBreakPos();
                    if (breaks != null) {
                        text = Painter.adjustString(text);
                        // only keep the lines of the text that this field shows
                        int type = field.getObjectType();
                        // A text field whose start line lies outside the break table writes
                        // nothing and clears the row's mark. A negative end line keeps the rest of
                        // the text.
                        if (type == DSTemplatible.TEXTFIELD) {
                            int start = field.getStartLine();
                            if (start < 0 || start >= breaks.length) {
                                rowFlag[rowIndex] = false;
                                continue;
                            }
                            int end = field.getEndLine();
                            if (end >= 0) {
                                // The end line is limited to the last break. Example: with 5
                                // breaks, start 1 and end 9, end becomes 4, and the text runs from
                                // breaks[1][0] to breaks[4][0] + breaks[4][1].
                                end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
                                text = text.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);
                            }

                        } else {
                            // Other field types cut text longer than 50 characters to their lines.
                            // A negative end line is logged and the cell is skipped.
                            if (text.length() > 50) {
                                int start = field.getStartLine();
                                int end = field.getEndLine();
                                if (end < 0) {
                                    JRLog.error(2, 2405109, new Object[] { new Integer(text.length()), new Integer(end) });
                                    rowFlag[rowIndex] = false;
                                    continue;
                                }

                                end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);

                                text = text.substring(breaks[start][0], breaks[end][0] + breaks[end][1]);

                            } else {
                                // Short text is written only by the field whose start line is 0 or
                                // below. Fields with a later start line leave the cell empty.
                                if (field.getStartLine() > 0) {
                                    rowFlag[rowIndex] = false;
                                    continue;
                                }
                            }
                        }

                    }
                    values[rowIndex][j] = text;
                    rowFlag[rowIndex] = true;
                } else if (objects[i][j] instanceof Vector) {
                    // Elements go in the same column on consecutive rows. TextValue and
                    // DSParagraph elements are written; anything else is only logged.
                    Vector tempObjects = (Vector) objects[i][j];
                    int tempSize = tempObjects.size();
                    if (tempSize > tempRowAdd) {
                        tempRowAdd = tempSize;
                    }
                    for (int k = 0; k < tempSize; k++) {
                        if (tempObjects.get(k) instanceof TextValue) {
                            values[rowIndex + k][j] = ((TextValue) tempObjects.get(k)).value;
                            rowFlag[rowIndex + k] = true;
                        } else if (tempObjects.get(k) instanceof DSParagraph) {
                            values[rowIndex + k][j] = getParagraphValue((DSParagraph) tempObjects.get(k));
                            rowFlag[rowIndex + k] = true;
                        } else {
                            JRLog.print("********************** this : " + values[rowIndex + k][j]);
                        }
                    }
                } else if (objects[i][j] instanceof DSParagraph) {
                    // A paragraph that stayed a single cell, rather than being expanded, gets its
                    // text from getParagraphValue.
                    values[rowIndex][j] = getParagraphValue((DSParagraph) objects[i][j]);
                    rowFlag[rowIndex] = true;
                } else {
                    // Any other object gives text only if it is TextGeneratable or a hyperlink
                    // result. Anything else is logged and its cell stays empty.
                    String text = null;
                    Object object = objects[i][j];
                    if (object instanceof TextGeneratable) {
                        text = ((TextGeneratable) object).toText();
                    } else if (object instanceof JHyperLinkRslt) {
                        text = ((JHyperLinkRslt) object).getDisplayValue();
                    } else {
                        JRLog.print("********************** this : " + object);
                    }

                    if (text != null) {
                        values[rowIndex][j] = text;
                        rowFlag[rowIndex] = true;
                    }
                }
            }
        }
        // The whole table is written in one call, so a section or body is printed as one block.
        writeLines(values, rowFlag);
    }

    /**
     * Lays out a section the same way as a body, without the timing counters.
     */
    @Override
    protected void writeSection(DSSection section, int starty, boolean forPositionTable) throws ExpException {
        Object temp[][] = buildGrid(section);
        writeValues(temp);
    }

    /**
     * Caches the zero based row index by template.
     */
    private Map rowIndexCache = new HashMap();

    /**
     * RowIndex is one-based and becomes zero-based here. A paragraph at 0 or below is put in row
     * 0, while other objects keep a negative index, which callers treat as an error. The result is
     * cached by template, so every result from one template gets the index found for the first
     * one.
     */
    private int rowIndexOf(JRObjectResult object) {
        Integer rowIndex = (Integer) this.rowIndexCache.get(object.getTemplate());
        int ret;
        if (rowIndex != null) { // cache optimization
            ret = rowIndex.intValue();
        } else {
            ret = ((Integer) (object.getPropertyByName("RowIndex")).getObject()).intValue();
            ret--;
            if (ret < 0 && object instanceof DSParagraph) {
                ret = 0;
            }
            rowIndex = new Integer(ret);
            this.rowIndexCache.put(object.getTemplate(), rowIndex);
        }
        return ret;
    }

    /**
     * Caches the zero-based column index by template, the same way rowIndexCache does for rows.
     */
    private Map colIndexCache = new HashMap();

    /**
     * Same as rowIndexOf, using the ColumnIndex property.
     */
    private int columnIndexOf(JRObjectResult object) {
        Integer colIndex = (Integer) this.colIndexCache.get(object.getTemplate());
        int ret;
        if (colIndex != null) {
            ret = colIndex.intValue();
        } else {
            ret = ((Integer) (object.getPropertyByName("ColumnIndex").getObject())).intValue();
            ret--;
            if (ret < 0 && object instanceof DSParagraph) {
                ret = 0;
            }
            colIndex = new Integer(ret);
            this.colIndexCache.put(object.getTemplate(), colIndex);
        }
        return ret;

    }

    /**
     * Builds every row in one buffer and prints it once at the end. Columns after the first are
     * preceded by the delimiter, but the last column's delimiter is written only when that column
     * has a value. Example with ',' and no quotes: a, null, c gives "a,,c", and a, null, null
     * gives "a,".
     */
    private void writeLines(String values[][], boolean notEmpty[]) {

        int maxRow = values.length;
        int maxCol = 0;
        StringBuffer buffer = new StringBuffer(512);
        for (int i = 0; i < maxRow; i++) {
            String tempStr = null;
            maxCol = values[i].length;

            int maxCol1 = maxCol - 1; //last column
            // With compress on, rows that received no text produce no line at all.
            if (this.isCompress && !notEmpty[i]) {
                continue;
            }
            for (int j = 0; j < maxCol; j++) {
                tempStr = values[i][j];
                if (j != 0 && j != maxCol1 && useDelimiter) {
                    buffer.append(delimiter);
                }

                // The last column is handled apart, so that an empty last cell adds neither
                // delimiter nor quote marks.
                checkRepeat: if ((j == maxCol1)) { //last value   
                    // With repeat on and compress off, an empty cell takes the value above it in
                    // the same column. This happens only for row indexes above 1, and the copied
                    // value comes from the raw table.
                    if (tempStr == null && this.isRepeat && !this.isCompress) {
                        if (i > 1)
                            tempStr = values[i - 1][j];
                        if (tempStr == null) {
                            break checkRepeat;
                        }
                    } else if (tempStr == null) {
                        break checkRepeat;
                    }

                    if (useDelimiter) {
                        buffer.append(delimiter);
                    }
                    if (useQuoteMark) {
                        buffer.append(quoteMark);
                    }
                    if (useQuoteMark || this.isCSV) {
                        tempStr = prepareText(tempStr);
                    }
                    buffer.append(tempStr);
                    if (useQuoteMark) {
                        buffer.append(quoteMark);
                    }

                } else {
                    // Non-last columns are always wrapped in quote marks when quoting is on, so an
                    // empty middle cell appears as an empty quoted value.
                    if (useQuoteMark) {
                        buffer.append(quoteMark);
                    }
                    checkRepeat1: if (tempStr != null) {
                        if (useQuoteMark || this.isCSV) {
                            tempStr = prepareText(tempStr);
                        }
                        buffer.append(tempStr);
                        break checkRepeat1;
                    } else {
                        if (this.isRepeat && !isCompress) {
                            if (i > 1)
                                tempStr = values[i - 1][j];
                            if (tempStr != null) {
                                if (useQuoteMark || this.isCSV) {
                                    tempStr = prepareText(tempStr);
                                }
                                buffer.append(tempStr);
                            }
                        }
                    }

                    if (useQuoteMark) {
                        buffer.append(quoteMark);
                    }

                }
            }
            // Each row ends with the separator added by addLineSeparator, including rows whose
            // cells are all empty.
            this.addLineSeparator(buffer);
        }
        textwriter.print(buffer.toString());

    }

    /**
     * Stacks the subreport's parts vertically in child order. Sections (types with the 0x0200
     * bit), the report body, and nested subreport-like children (through recursion) are handled.
     * Parts that give a null grid are skipped, and the result is null when no part adds anything.
     * row and col are only passed on to the recursion.
     */
    private Object[][] subReportValues(DSSubReport subrpt, int row, int col) throws ExpException {
        Object[][] result = null;
        int len1 = 0; // variables for record the length of original arrays
        Vector children = subrpt.getChildren();
        for (int i = 0; i < children.size(); i++) {
            JRObjectResult o = getFactOject((JRObjectResult) children.elementAt(i));
            int type = o.getObjectType();

            if (!this.canExportToCSV(o)) {
                continue;
            }
            // The first section's grid becomes the result directly. If that grid is null, the next
            // section is treated as the first one again.
            if ((type & 0x0200) == 0x0200) {
                if (result == null) {
                    result = buildGrid((DSSection) o);
                    len1 = 0;
                } else {
                    Object[][] temp = buildGrid((DSSection) o);
                    // temp is null when there is nothing to show
                    if (temp != null) {
                        long bbb = System.currentTimeMillis();
                        Object[][] temp1 = result;
                        len1 = temp1.length;
                        int len = temp.length;
                        // Rows are copied into new arrays at their own lengths, so stacked parts
                        // keep their different widths.
                        result = new Object[len + len1][];
                        for (int j = 0; j < len1; j++) {
                            result[j] = new Object[temp1[j].length]; // create space first...
                            System.arraycopy(temp1[j], 0, // than fill the content of the original array
                                    result[j], 0, temp1[j].length);
                        }
                        for (int j = 0; j < len; j++) {
                            result[len1 + j] = new Object[temp[j].length];
                            System.arraycopy(temp[j], 0, result[len1 + j], 0, temp[j].length);
                        }
                        long eee = System.currentTimeMillis();
                        this.copyTime += (eee - bbb);
                    }
                }
            } else if (type == DSTemplatible.REPORT_BODY) {
                // A body's rows go below whatever has been collected so far, or become the whole
                // result if nothing has been collected yet.
                Object[][] temp = buildGrid((DSBody) o);
                // temp is null when there is nothing to show
                if (temp != null) {
                    long bbb = System.currentTimeMillis();
                    if (result != null) {
                        Object[][] temp1 = result;
                        len1 = temp1.length;
                        int len = temp.length;
                        result = new Object[len + len1][];
                        for (int j = 0; j < len1; j++) {
                            result[j] = new Object[temp1[j].length];
                            System.arraycopy(temp1[j], 0, result[j], 0, temp1[j].length);
                        }
                        for (int j = 0; j < len; j++) {
                            result[len1 + j] = new Object[temp[j].length];
                            System.arraycopy(temp[j], 0, result[len1 + j], 0, temp[j].length);
                        }
                    } else {
                        result = temp;
                    }
                    long eee = System.currentTimeMillis();
                    this.copyTime += (eee - bbb);
                }
            } else if ((type == DSTemplatible.SUB_REPORT) || (type == DSTemplatible.COMPFLOAT) || (type == DSTemplatible.SECTION_OBJECT)) {
                // Nested subreports, COMPFLOAT objects and section objects are expanded by
                // recursion and stacked the same way.
                Object[][] temp = subReportValues((DSSubReport) o, row, col);
                // temp is null when there is nothing to show
                if (temp != null) {
                    long bbb = System.currentTimeMillis();
                    if (result != null) {
                        Object[][] temp1 = result;
                        len1 = temp1.length;
                        int len = temp.length;
                        result = new Object[len + len1][];
                        for (int j = 0; j < len1; j++) {
                            result[j] = new Object[temp1[j].length];
                            System.arraycopy(temp1[j], 0, result[j], 0, temp1[j].length);
                        }
                        for (int j = 0; j < len; j++) {
                            result[len1 + j] = new Object[temp[j].length];
                            System.arraycopy(temp[j], 0, result[len1 + j], 0, temp[j].length);
                        }
                    } else {
                        result = temp;
                    }
                    long eee = System.currentTimeMillis();
                    this.copyTime += (eee - bbb);
                }
            }

        }
        return result;
    }

    /**
     * Turns the children into Cell entries with absolute x and y, adding the offsets of each
     * enclosing object. Every cell goes into both the row list and the column list. Children that
     * are not fields, paragraphs or containers are ignored.
     */
    private void collectCells(List children, CellRow row, CellCol col, int offx, int offy) {
        if (children == null || children.size() == 0) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {

            JRObjectResult o = (JRObjectResult) children.get(i);
            if (o instanceof DSField) {
                DSField field = (DSField) o;
                int x = offx + field.getX();
                int y = offy + field.getY();

                // An HTML field is replaced by its parsed object, which is walked with the field's
                // position as its offset.
                if (field.getHTMLParsedObject() != null) {
                    List ch = new java.util.ArrayList();
                    ch.add(field.getHTMLParsedObject());
                    collectCells(ch, row, col, x, y);
                } else {
                    // Field cells use the field's width and the fixed height 13653. The
                    // six-argument constructor leaves oWidth and oHeight at 0, so cells with equal
                    // x and y are not merged but placed one after another.
                    Cell cell = new Cell(Cell.CELL, x, y, field.getWidth(), 13653, field);
                    row.insert(cell);
                    col.insert(cell);
                }
            } else if (o instanceof DSParagraph) {
                DSParagraph par = (DSParagraph) o;
                int x = par.getX() + offx;
                int y = par.getY() + offy;
                // A paragraph that the cache says holds a container is walked as a container, so
                // its own children become the cells.
                if (this.cache.hasContainer(par)) {
                    collectCells(par.getChildren(), row, col, x, y);
                } else {
                    // A plain paragraph cell uses its x and y with the offsets, like fields and
                    // nested containers.
                    Cell cell = new Cell(Cell.CELL, x, y, par.getWidth(), 13653, par);
                    row.insert(cell);
                    col.insert(cell);
                }

            } else if (o instanceof DSContainer) {
                // Other containers add no cell of their own; only their descendants appear.
                DSContainer cont = (DSContainer) o;
                int x = cont.getX() + offx;
                int y = cont.getY() + offy;

                collectCells(cont.getChildren(), row, col, x, y);
            }

        }
    }

    /**
     * Working lists used by containerValues. collectRow and collectColumn remove cells from them
     * as they are grouped, and free releases them.
     */
    private CellRow rowCells;
    private CellCol colCells;

    /**
     * Marker meaning no column matched the current cell. Matches are compared against it by
     * identity.
     */
    private Cell nullCell = new Cell();

    /**
     * Time spent splicing sub-grids into grids, shown in the trace.
     */
    private long copyTime = 0;

    /**
     * Lays out the cells of the container in rows and columns and returns their texts.
     */
    private Object[][] containerValues(DSContainer container) {

        // Both lists start with room for 1024 cells and double when full.
        rowCells = new CellRow(1 << 10);
        colCells = new CellCol(1 << 10);

        Vector children = container.getChildren();
        collectCells(children, rowCells, colCells, 0, 0);

        int maxcol = 0;
        TableRow rowtab = new TableRow(1024);
        TableCol coltab = new TableCol(16);

        // The rows are grouped by taking the first remaining cell in y order as a seed. collectRow
        // then pulls in every cell close enough below it, until no cell is left.
        while (rowCells.length > 0) {
            Cell cell = rowCells.row[0];
            rowCells.delete(0);
            rowtab.add(collectRow(cell));

        }
        // The columns are grouped the same way from the column list, which is ordered by x.
        while (colCells.length > 0) {
            Cell cell = colCells.col[0];
            colCells.delete(0);
            coltab.add(collectColumn(cell));
        }

        // The grid starts with one column per column group. A row's array doubles when a cell has
        // to go past its end.
        JRObjectResult[][] result = new JRObjectResult[rowtab.length][coltab.length];
        for (int i = 0; i < rowtab.length; i++) {
            CellRow tempCellrow = rowtab.row[i];
            int offset = 0;
            // Each cell is looked up in the columns from the left. Cell does not override equals,
            // so a match means the same Cell object. If its column k is at or before the next free
            // slot, the cell goes in that slot. Otherwise it goes in column k and the free slot
            // jumps to k+1. Example: A in column 0 and B in column 2 land at 0 and 2; with B also
            // in column 0, B lands at 1.
            for (int j = 0; j < tempCellrow.length; j++) {

                Cell cr = tempCellrow.row[j];
                Cell temp = this.nullCell;
                for (int k = 0; k < coltab.length; k++) {
                    CellCol tempCellcol = coltab.cellcols[k];
                    temp = this.nullCell;
                    int l = 0;

                    out: while (l < tempCellcol.length) {
                        Cell cc = tempCellcol.col[l];
                        if (!cr.equals(cc)) {
                            l++;
                            continue out;
                        }
                        if (k <= offset) {
                            if (offset == result[i].length) {
                                JRObjectResult tempResult[] = new JRObjectResult[result[i].length + result[i].length];
                                System.arraycopy(result[i], 0, tempResult, 0, result[i].length);
                                result[i] = tempResult;
                            }
                            result[i][offset++] = (JRVisiableResult) cc.obj;
                        } else {
                            result[i][k] = (JRVisiableResult) cc.obj;
                            offset = k;
                            offset++;
                        }

                        temp = cc;
                        // The matched cell is removed from its column group, so it cannot match
                        // again.
                        coltab.cellcols[k].delete(l);
                        break out;
                    }

                    // A match ends the search over columns for this cell. A cell found in no
                    // column is not placed.
                    if (temp != this.nullCell) {
                        break;
                    }
                }
            }

            // The output width is the furthest slot used in any row.
            maxcol = maxcol > offset ? maxcol : offset;

        }
        int rows = result.length;
        // Each placed object becomes a TextValue holding objectText, so writeValues writes it as
        // it is. Empty slots stay null.
        TextValue[][] ret = new TextValue[rows][maxcol];
        for (int i = 0; i < rows; i++) {
            JRObjectResult tempResult[] = result[i];
            int cols = tempResult.length;
            for (int j = 0; j < cols; j++) {
                JRObjectResult tempObj = result[i][j];

                if (tempObj != null) {
                    ret[i][j] = new TextValue(this.objectText(tempObj));
                }
            }
        }

        rowCells = null;
        colCells = null;

        return ret;
    }

    /**
     * Fields give toStringPipe. Paragraphs give the text of their field and paragraph-text
     * children, joined in order. Anything else gives an empty string.
     */
    private String objectText(JRObjectResult object) {

        if (object instanceof DSField) {
            return (((DSField) object).toStringPipe());
        } else if (object instanceof DSParagraph) {
            DSParagraph par = (DSParagraph) object;
            List children = par.getChildren();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < children.size(); i++) {
                JRObjectResult temp = (JRObjectResult) children.get(i);
                if (temp instanceof DSField) {
                    buf.append(((DSField) temp).toStringPipe());
                } else if (temp instanceof DSParagraphText) {
                    DSParagraphText text = (DSParagraphText) temp;
                    buf.append(text.getText());
                }
            }
            return buf.toString();
        }

        return "";
    }

    /**
     * A crosstab is laid out by position, like any other container.
     */
    private Object[][] crossTabValues(DSCrossTab crosstab) {
        return containerValues((DSContainer) crosstab);
    }

    /**
     * Groups with the seed every remaining cell whose y lies between seed.y and seed.y + 576
     * inclusive; for example, seed y 100 takes y 100 to 676. The scan runs from the end of the
     * list, so deleting a cell does not move cells still to be checked. Each cell is inserted
     * after the last grouped cell with a smaller x, keeping the group ordered by x.
     */
    private CellRow collectRow(Cell seed) {
        int halfh = seed.y + 576;
        CellRow record = new CellRow(16);
        record.add(seed);
        int i = rowCells.length;
        while (--i >= 0) {
            Cell cell = rowCells.row[i];
            if (cell.y >= seed.y && cell.y <= halfh) {
                rowCells.delete(i);
                int j = record.length;
                while (--j >= 0) {
                    Cell temp = record.row[j];
                    // If no grouped cell has a smaller x, j ends at -1 and the cell goes first,
                    // before the seed.
                    if (temp != null && temp.x < cell.x) {
                        break;
                    }
                }
                j++;
                record.insert(cell, j);
                record.updateHeight(cell.height);
            }
        }
        return record;
    }

    /**
     * Groups with the seed every remaining cell whose x lies from seed.x to half the seed's width
     * beyond it; for example, seed x 200 and width 100 take x 200 to 250. The group is kept
     * ordered by y, and a cell with equal y goes after the cells already there.
     */
    private CellCol collectColumn(Cell seed) {
        int seedwidth = seed.width;
        int halfw = seed.x + seedwidth / 2;
        CellCol column = new CellCol(1024);
        column.add(seed);
        for (int i = 0; i < colCells.length; i++) {
            Cell cell = colCells.col[i];
            if (cell.x >= seed.x && cell.x <= halfw) {
                // Deleting moves later cells left, so i is decreased to check the cell that moved
                // into this slot.
                colCells.delete(i--);
                int j;
                for (j = 0; j < column.length && column.col[j].y <= cell.y; j++) {
                }
                column.insert(cell, j);
                column.updateWidth(cell.width);
            }
        }
        return column;
    }

    /**
     * A position and size in report units, plus the report object. obj becomes a Vector, and type
     * becomes VECTOR, when CellRow or CellCol merges cells at the same x and y whose oWidth or
     * oHeight is not zero. The no-argument constructor is used only for the nullCell marker.
     */
    class Cell {
        final static int CELL = 0; //| one cell a time
        final static int VECTOR = 3;

        int x;
        int y;
        int width;
        int height;
        int oWidth;
        int oHeight;
        Object obj;
        int type; //| is CELL OR VECTOR

        Cell() {
        }

        Cell(int type, int x, int y, int width, int height, Object obj) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.obj = obj;
        }

        Cell(int type, int x, int y, int width, int height, int oWidth, int oHeight, Object obj) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.oWidth = oWidth;
            this.oHeight = oHeight;
            this.obj = obj;
        }
    }

    /**
     * A growable array of cells ordered by y, then x. length is the number of live entries.
     * minHeight holds the largest height passed to updateHeight.
     */
    class CellRow {
        int length;
        Cell[] row;
        int minHeight;

        CellRow(int capacity) {
            row = new Cell[capacity];
        }

        /**
         * Doubles the capacity when full, then inserts at the index search returns. -1 means the
         * cell was merged into an existing one and is not stored.
         */
        void insert(Cell cell) {
            //| check
            if (length == row.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(row, 0, temp, 0, length);
                row = temp;
            }
            //| insert
            int index = search(cell);
            if (index == 0) {
                System.arraycopy(row, 0, row, 1, length);
                row[0] = cell;
                length++;
            } else if (index == length) {
                row[length++] = cell;
            } else if (index != -1) {
                System.arraycopy(row, index, row, index + 1, length - index);
                row[index] = cell;
                length++;
            }

        }

        void insert(Cell cell, int index) {
            //| check
            if (length == row.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(row, 0, temp, 0, length);
                row = temp;
            }
            if (index == length) {
                row[length++] = cell;
            } else if (index == 0) {
                System.arraycopy(row, 0, row, 1, length);
                row[0] = cell;
                length++;
            } else {
                System.arraycopy(row, index, row, index + 1, length - index);
                row[index] = cell;
                length++;
            }

        }

        /**
         * Scans from the end for the insertion point: after the last cell with a smaller y, or
         * after the last cell on the same y whose x is not larger. Example: with (10,5), (10,20)
         * and (30,0) as (y,x), inserting (10,8) returns 1. Equal x and y merge only when oWidth or
         * oHeight is not zero.
         */
        int search(Cell cell) {
            int i = length;
            while (--i >= 0)
            {
                if (cell.y == row[i].y) {
                    if (cell.x < row[i].x) {
                        int j = i;
                        while ((--j >= 0) && (cell.y == row[j].y) && (cell.x < row[j].x))
                            ;
                        i = j;
                    } else if (cell.x == row[i].x) {
                        row[i].oWidth = cell.oWidth > row[i].oWidth ? cell.oWidth : row[i].oWidth;
                        row[i].oHeight = cell.oHeight > row[i].oHeight ? cell.oHeight : row[i].oHeight;

                        if ((row[i].oWidth != 0) || (row[i].oHeight != 0)) {
                            if (row[i].obj instanceof Vector) {
                                Vector v = (Vector) row[i].obj;
                                v.addElement(cell.obj);
                                row[i].obj = v;
                            } else {
                                Vector v = new Vector();
                                v.addElement(row[i].obj);
                                v.addElement(cell.obj);
                                row[i].obj = v;
                                row[i].type = Cell.VECTOR;
                            }
                            return -1;
                        }
                    }
                    break;
                } else if (row[i].y < cell.y) {
                    break;
                }
            }

            return i + 1;
        }

        /**
         * Appends without sorting; used when the caller already knows the order, such as the seed
         * of a new group.
         */
        void add(Cell cell) {
            if (length == row.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(row, 0, temp, 0, length);
                row = temp;
            }
            row[length++] = cell;
        }

        /**
         * Moves the later cells left and clears the freed slot. An index at or past length is
         * ignored.
         */
        void delete(int index) {
            if (length > index) {
                System.arraycopy(row, index + 1, row, index, (length - index) - 1);
                row[length - 1] = null;
                length--;
            }
        }

        /**
         * Clears every used slot so that the cells can be garbage collected.
         */
        void removeAll() {
            if (length > 0) {
                while (length > 0) {
                    row[--length] = null;
                }
            }
        }

        void updateHeight(int height) {
            if (minHeight < height) {
                minHeight = height;
            }
        }
    }

    /**
     * The same structure as CellRow, ordered by x and then y, with minWidth holding the largest
     * width passed to updateWidth.
     */
    class CellCol {
        int length;
        Cell[] col;
        int minWidth;

        CellCol(int capacity) {
            col = new Cell[capacity];
        }

        /**
         * Doubles when full and inserts at the index search gives, skipping the cell when search
         * merged it and returned -1.
         */
        void insert(Cell cell) {
            if (length == col.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(col, 0, temp, 0, length);
                col = temp;
            }
            int index = search(cell);
            if (index == 0) {
                System.arraycopy(col, 0, col, 1, length);
                col[0] = cell;
                length++;
            } else if (index == length) {
                col[length++] = cell;
            } else if (index != -1) {
                System.arraycopy(col, index, col, index + 1, length - index);
                col[index] = cell;
                length++;
            }
        }

        void insert(Cell cell, int index) {
            //| check
            if (length == col.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(col, 0, temp, 0, length);
                col = temp;
            }

            if (index == length) {
                col[length++] = cell;
            } else if (index == 0) {
                System.arraycopy(col, 0, col, 1, length);
                col[0] = cell;
                length++;
            } else {
                System.arraycopy(col, index, col, index + 1, length - index);
                col[index] = cell;
                length++;
            }

        }

        /**
         * Mirror of CellRow.search with the axes swapped. It returns the slot after the last cell
         * with a smaller x, or after the last cell on the same x whose y is not larger.
         */
        int search(Cell cell) {
            int i = length;
            while (--i >= 0)
            {
                if (cell.x == col[i].x) {
                    if (cell.y < col[i].y) {
                        int j = i;
                        while ((--j >= 0) && (cell.x == col[j].x) && (cell.y < col[j].y))
                            ;
                        i = j;
                    } else if (cell.y == col[i].y) {
                        col[i].oWidth = cell.oWidth > col[i].oWidth ? cell.oWidth : col[i].oWidth;
                        col[i].oHeight = cell.oHeight > col[i].oHeight ? cell.oHeight : col[i].oHeight;
                        if ((col[i].oWidth != 0) || (col[i].oHeight != 0)) {
                            if (col[i].obj instanceof Vector) {
                                Vector v = (Vector) col[i].obj;
                                v.addElement(cell.obj);
                                col[i].obj = v;
                            } else {
                                Vector v = new Vector();
                                v.addElement(col[i].obj);
                                v.addElement(cell.obj);
                                col[i].obj = v;
                                col[i].type = Cell.VECTOR;
                            }
                            return -1;
                        }
                    }
                    break;
                } else if (col[i].x < cell.x) {
                    break;
                }
            }
            return i + 1;
        }

        void add(Cell cell) {
            if (length == col.length) {
                Cell[] temp = new Cell[length + length];
                System.arraycopy(col, 0, temp, 0, length);
                col = temp;
            }
            col[length++] = cell;
        }

        void delete(int index) {
            if (length > index) {
                System.arraycopy(col, index + 1, col, index, (length - index) - 1);
                col[length - 1] = null;
                length--;
            }
        }

        void removeAll() {
            if (length > 0) {
                while (length > 0) {
                    col[--length] = null;
                }
            }
        }

        void updateWidth(int width) {
            if (minWidth < width) {
                minWidth = width;
            }
        }
    }

    /**
     * The list of row groups built by containerValues, doubling when full.
     */
    class TableRow {
        int length;
        CellRow[] row;

        TableRow(int capacity) {
            row = new CellRow[capacity];
        }

        void add(CellRow rows) {
            if (length == row.length) {
                CellRow[] temp = new CellRow[length + length];
                System.arraycopy(row, 0, temp, 0, length);
                row = temp;
            }
            row[length++] = rows;
        }
    }

    /**
     * The list of column groups built by containerValues. Matched cells are deleted from these
     * groups as rows are filled.
     */
    private class TableCol {
        int length;
        CellCol[] cellcols;

        TableCol(int capacity) {
            cellcols = new CellCol[capacity];
        }

        void add(CellCol cols) {
            if (length == cellcols.length) {
                CellCol[] temp = new CellCol[length + length];
                System.arraycopy(cellcols, 0, temp, 0, length);
                cellcols = temp;
            }
            cellcols[length++] = cols;
        }
    }

    /**
     * The column tool is loaded at most once. needsToolLoad stays false after a failed attempt, so
     * the tool remains null and loading is not retried.
     */
    private ExportColumnedTool columnedTool = null;
    private boolean needsToolLoad = true;

    private void loadColumnedTool() {
        if (needsToolLoad) {
            // Uses a new ClassLoader subclass built with the default parent, so loadClass
            // delegates to the system class loader. newInstance needs a public no-argument
            // constructor. Any failure is logged and null is returned.
            this.columnedTool = (ExportColumnedTool) new ClassLoad().load();
            needsToolLoad = false;
        }
    }

    private class ClassLoad extends ClassLoader {

        Object load() {
            Object object = null;
            try {
                object = loadClass("jet.export.excel.ColumnedRptTool").newInstance();
            } catch (Exception e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402110);
                }
            }
            return object;
        }
    }

    /**
     * Adds the CSV or EXP extension, chosen by isCSV, unless the name already ends with it.
     * Returns a one-element list holding the path actually written. IOExceptions go to
     * treatIOException with that path.
     */
    public List exportToFile(String filename) throws ExpException {
        checkFilePathExist(filename);
        String path = filename.endsWith(isCSV ? CSV : EXP) ? filename : filename + (isCSV ? CSV : EXP);
        OutputStream out = null;
        try {
            out = new java.io.FileOutputStream(path);
            exportToStream(out);
            out.close();
        } catch (IOException e) {
            treatIOException(e, path, true);
        }
        List ret = new ArrayList(1);
        ret.add(path);
        return ret;
    }

    /**
     * publish writes into a BufferedOutputStream that is flushed afterwards, so all text reaches
     * out before this method returns. Stop and out-of-space conditions are wrapped in
     * ExpException.
     */
    public void exportToStream(OutputStream out) throws ExpException {
        checkOutputStream(out);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(out);
            publish(bos);
            bos.flush();
        } catch (IOException e) {
            treatIOException(e, null, false);
        } catch (JRStopEngineException | OutOfSpaceException e) {
            throw new ExpException(e);
        }
    }

    /**
     * Set by publish only in fast pass mode. run builds its writer on this stream.
     */
    private BufferedOutputStream outputStream;
    
    /**
     * Runs the superclass cleanup, then releases the working cell lists, the column tool and the
     * table layout. The table layout gets its own free call first.
     */
    @Override
    protected void free(){
        super.free();
        if( this.rowCells != null ){
            this.rowCells.removeAll();
            this.rowCells = null;
        }
        if( this.colCells != null ){
            this.colCells.removeAll();
            this.colCells = null;
        }
        this.nullCell = null;
        this.columnedTool = null;
        if(this.tableLayout != null){
            this.tableLayout.free();
            this.tableLayout = null;
        }           
    }
    /**
     * Gathers PDI positions for one axis from several table cells. base keeps the positions of the
     * cell with the most distinct positions (len), and infoTable groups positions by the count
     * given to firstPDI. adjust turns them into indexes. After adjust, getIndex maps a position to
     * its index.
     */
    private class CRInfor {
        int len = 0;

        ArrayList base;

        Hashtable infoTable = new Hashtable();

        boolean isBase = false;

        ArrayList current;

        ArrayList temp = new ArrayList();

        Hashtable pdiTable;

        /**
         * A count larger than any seen before starts a new base list and switches base collection
         * on, so the following nextPDI calls also go into the base. current becomes the list for
         * this count, and duplicate positions are not added twice.
         */
        void firstPDI(PDI pdi, int num) {
            if (num > len) {
                len = num;
                base = new ArrayList();
                base.add(pdi);
                isBase = true;
            }
            Integer key = new Integer(num);
            current = (ArrayList) infoTable.get(key);
            if (current == null) {
                current = new ArrayList(4);
                infoTable.put(key, current);
            }
            if (!current.contains(pdi))
                current.add(pdi);
        }

        /**
         * Adds to the base only while the cell that started it is being read. The position is
         * always added to current once.
         */
        void nextPDI(PDI pdi) {
            if (isBase) {
                base.add(pdi);
            }
            if (!current.contains(pdi))
                current.add(pdi);
        }

        /**
         * Stops base collection, so that a new cell's positions do not go into the base list
         * started by an earlier cell.
         */
        void resumeBegin() {
            isBase = false;
        }

        /**
         * When len is 1 every position maps to index 0 and no table is built. infoTable is dropped
         * at the end, so firstPDI and nextPDI cannot be used after adjust.
         */
        void adjust() {
            if (this.len == 1) {

            } else {

                // The base positions are merged into temp in position order, and each gets its
                // list index as a key. Example: base (0,50) and (50,50) give indexes 0 and 1.
                for (int i = 0; i < base.size(); i++) {
                    PDI pdi = (PDI) base.get(i);
                    int index = 0;
                    for (int k = 0; k < temp.size(); k++) {
                        PDI tempPDI = (PDI) temp.get(k);
                        if (tempPDI.position <= pdi.position) {
                            index++;
                        } else {
                            break;
                        }
                    }
                    temp.add(index, pdi);
                }
                pdiTable = new Hashtable();
                for (int i = 0; i < temp.size(); i++) {
                    PDI tempPDI = (PDI) temp.get(i);
                    Integer value = new Integer(i);
                    pdiTable.put(tempPDI.position + "*" + tempPDI.dimension, value);
                }
                // A position not in the base takes the first base index with the same start, or
                // whose first half contains its start. Example: (60,30) falls in the first half of
                // (50,50), from 50 to 75, so it gets index 1.
                for (int i = 1; i <= len; i++) {
                    Integer key = new Integer(i);
                    ArrayList list = (ArrayList) infoTable.get(key);
                    if (list == null)
                        continue;
                    for (int k = 0; k < list.size(); k++) {
                        PDI pdi = (PDI) list.get(k);
                        String keyStr = pdi.position + "*" + pdi.dimension;
                        if (!pdiTable.containsKey(keyStr)) {
                            int kk;
                            for (kk = 0; kk < temp.size(); kk++) {
                                PDI tempPDI = (PDI) temp.get(kk);
                                if (pdi.position == tempPDI.position) {
                                    Integer value = new Integer(kk);
                                    pdiTable.put(keyStr, value);
                                    break;
                                } else if (pdi.position > tempPDI.position
                                        && pdi.position < (tempPDI.position + tempPDI.dimension / 2)) {
                                    Integer value = new Integer(kk);
                                    pdiTable.put(keyStr, value);
                                    break;
                                }
                            }
                            if (kk == temp.size()) {
                                // take the nearest position
                                int[] min = new int[kk];
                                // Failing that, each base entry is scored by the smallest distance
                                // between their start and end edges. The lowest score wins, and on
                                // a tie the earliest entry.
                                for (int kkk = 0; kkk < kk; kkk++) {
                                    PDI tempPDI = (PDI) temp.get(kkk);
                                    int value = Math.abs(pdi.position - tempPDI.position);
                                    min[kkk] = value;
                                    value = Math.abs(pdi.position + pdi.dimension - tempPDI.position);
                                    if (min[kkk] > value) {
                                        min[kkk] = value;
                                    }
                                    value = Math.abs(pdi.position - tempPDI.position - tempPDI.dimension);
                                    if (min[kkk] > value) {
                                        min[kkk] = value;
                                    }
                                    value = Math.abs(pdi.position + pdi.dimension - tempPDI.position - tempPDI.dimension);
                                    if (min[kkk] > value) {
                                        min[kkk] = value;
                                    }
                                }
                                int index = 0;
                                int va = Integer.MAX_VALUE;
                                for (int kkk = 0; kkk < kk; kkk++) {
                                    if (min[kkk] < va) {
                                        index = kkk;
                                        va = min[kkk];
                                    }
                                }
                                Integer value = new Integer(index);
                                pdiTable.put(keyStr, value);
                            }
                        }
                    }
                }
            }
            infoTable.clear();
            infoTable = null;
        }

        /**
         * Returns 0 when len is 1. Otherwise it reads the table built by adjust, which must have
         * run and must contain the position.
         */
        int getIndex(PDI pdi) {
            if (len == 1)
                return 0;
            else
                return ((Integer) pdiTable.get(pdi.position + "*" + pdi.dimension)).intValue();
        }
    }

    /**
     * A position and its size along one axis. equals compares both values, which lets
     * ArrayList.contains and Hashtable lookups treat equal spans as one.
     */
    private class PDI {
        int position;

        int dimension;

        PDI(int position, int dimension) {
            this.position = position;
            this.dimension = dimension;
        }

        @Override
        public boolean equals(Object object) {
            if (object instanceof PDI) {
                PDI pdi = (PDI) object;
                if (pdi.position == this.position && pdi.dimension == this.dimension) {
                    return true;
                } else {
                    return false;
                }

            } else {
                return false;
            }
        }

        /**
         * Returning the same value for every PDI keeps hashCode consistent with equals.
         */
        @Override
        public int hashCode() {
            return 0;
        }

    }

}
