/*
 * Lets a plain field be cut across pages. Each split call takes the next piece from a
 * JDSFieldSplitter, starting at the stored endY, and records it per page from the first split page
 * onward. getSplittedComponentInPage then returns the stored piece for a page, or the field
 * itself. endY of -1 means no split run is in progress.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public class JDSField extends DSField implements SplittableDSField {

    JDSFieldSplitter splitter;

    @Override
    public void setSplitter(JDSFieldSplitter splitter) {
        this.splitter = splitter;
    }

    private int startPage = -1;

    private int endY = -1;

    private Vector pages = null;

    @Override
    public int getEndYOfLastPage() {
        return endY;

    }

    @Override
    public JRVisiableResult getSplittedComponentInPage(int pageNum) {
        try {
            // A missing or out-of-range page falls back to the whole field; an interruption is
            // logged and rethrown rather than swallowed.
            return startPage == -1 ? this : (JRVisiableResult) pages.elementAt(pageNum - startPage);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);
            throw e;
        } catch (Exception e) {
            return this;
        }
    }

    public int split(int pageNum, int maxHeight, boolean bPrep, JRecord record, ExecuteEnv env)
            throws UserException {

        if (splitter == null)
            splitter = JDSFieldSplitter.getSplitter(this, record, env);

        // Example: a split begun on page 5 stores a 30-high piece at index 0 and, outside prep,
        // sets endY to 30 for the page 6 call. A prep call leaves endY alone, so the page can be
        // split again from the same point.
        int curEndY = endY;
        DSField field;
        if (curEndY == -1) {
            // no results for previous pages
            startPage = pageNum;
            curEndY = 0;
            pages = new Vector();
            field = splitter.split(curEndY, maxHeight, bPrep);
            // position for the first part not the next part
            // base on the field's y position
            field.setY(this.getY());

        } else {
            field = splitter.split(curEndY, maxHeight, bPrep);
        }

        curEndY += field.getHeight();

        if (!bPrep)
            endY = curEndY;

        // A repeated call for a page that already has a piece overwrites it; otherwise the piece
        // is appended.
        if (pages.size() == pageNum - startPage + 1)
            pages.setElementAt(field, pageNum - startPage);
        else {
            pages.addElement(field);
        }

        // A zero total means nothing was produced, so the field is reset to the unsplit state.
        if (curEndY == 0) { // clean field memory
            startPage = -1;
            pages = null;
            endY = -1;
        }

        return curEndY;

    }

    public Object clone() {
        return dup(new JDSField());
    }

    public JDSField dup(JDSField obj) {
        super.dup(obj);
        obj.splitter = this.splitter; // may be null
        obj.startPage = this.startPage;
        obj.endY = this.endY;
        // The copy gets its own vector of the same pieces and shares the splitter.
        obj.pages = (this.pages == null) ? null : (Vector) this.pages.clone();
        return obj;
    }

    @Override
    public int split(int pageNum, int maxHeight, boolean prep, ExecuteEnv env) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {

        return split(pageNum, maxHeight, prep, null, env);
    }
}
