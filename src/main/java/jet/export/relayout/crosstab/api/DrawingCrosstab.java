/*
 * Gathers the parts of one crosstab that is spread over pages and hands them out in order.
 * getInstance starts with the given part and, unless that part is already the last one or has no
 * communicator, walks the pages in order, descending into containers; once it meets the first part
 * it adds each crosstab with the same template until the newest one added is a last part. The
 * parts are then read once through hasMorePart and nextPart.
 */
package jet.export.relayout.crosstab.api;

import guitools.toolkit.Offset;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSPage;
import jet.export.util.ExportingInfo;

/**
 * The parts of a crosstab that is split over pages, found from its first part, read once in
 * page order.
 */
public class DrawingCrosstab {
    private List<DSCrossTab> parts = new ArrayList<DSCrossTab>();
    private int next = 0;

    private DrawingCrosstab() {
    }

    public static DrawingCrosstab getInstance(DSCrossTab firstPart, ExportingInfo exportingInfo, byte type,
            Offset offset) throws JRStopEngineException {
        DrawingCrosstab ret = new DrawingCrosstab();
        ret.parts.add(firstPart);
        Communicator comm = firstPart.getCommunicator();
        if (comm == null || firstPart.isLastPart())
            return ret;
        boolean found = false;
        // found carries over from page to page, so parts on later pages are taken only after the
        // first part has been seen; the walk ends when the pages run out or the last part is in.
        for (int i = 0; i < comm.getPageNum() && !ret.isComplete(); i++) {
            DSPage page = comm.getPage(i);
            if (page != null)
                found = ret.collect(page.getChildren(), firstPart, found);
        }
        return ret;
    }

    /**
     * The list is never empty, since getInstance adds the first part before any check.
     */
    private boolean isComplete() {
        return parts.get(parts.size() - 1).isLastPart();
    }

    /** Adds the parts of first's crosstab met after first itself; returns whether first was met. */
    private boolean collect(Vector children, DSCrossTab first, boolean found) {
        for (int i = 0; children != null && i < children.size() && !isComplete(); i++) {
            Object o = children.get(i);
            if (o == first) {
                found = true;
            } else if (o instanceof DSCrossTab) {
                DSCrossTab ct = (DSCrossTab) o;
                if (found && ct.getTemplate() == first.getTemplate())
                    parts.add(ct);
            } else if (o instanceof DSContainer) {
                found = collect(((DSContainer) o).getChildren(), first, found);
            }
        }
        return found;
    }

    public boolean hasMorePart() {
        return next < parts.size();
    }

    /**
     * Throws once all parts have been read, so check hasMorePart first.
     */
    public DSCrossTab nextPart() {
        return parts.get(next++);
    }

    /** the first aggregate field of the first part, or null */
    public DSCTField getFirstBodyField() {
        Vector fields = parts.get(0).getChildren();
        for (int i = 0; i < fields.size(); i++) {
            DSCTField f = (DSCTField) fields.get(i);
            if (f.isDBField() && !f.isRowHeaderField() && !f.isColumnHeaderField() && !f.isLabelField())
                return f;
        }
        return null;
    }
}
