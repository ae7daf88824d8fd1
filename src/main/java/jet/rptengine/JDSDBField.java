/*
 * Lets a database field be cut across pages. split asks a JDSFieldSplitter for the next piece,
 * starting where the previous piece ended, and stores one piece per page counted from the page
 * where splitting began. getSplittedComponentInPage returns that page's piece, or the field itself
 * when no piece applies. endY records the progress and also marks whether a split run is in
 * progress (-1 means none).
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

class JDSDBField extends DSDBField implements SplittableDSField {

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
            // An offset outside the stored pages, or a null pages vector, falls back to the whole
            // field; an interruption is logged and rethrown so that it still stops the run.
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

        // Example: starting on page 3, a 40-high piece is stored at index 0 and endY becomes 40
        // unless preparing, so the page 4 call continues from 40. In prep mode endY is left
        // unchanged, so the same page can be split again from the same start.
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

        // Replaces the piece when this page already has one, otherwise appends a new one.
        if (pages.size() == pageNum - startPage + 1)
            pages.setElementAt(field, pageNum - startPage);
        else {
            pages.addElement(field);
        }

        // A zero total means nothing was produced, so the field returns to the unsplit state.
        if (curEndY == 0) { // clean field memory
            startPage = -1;
            pages = null;
            endY = -1;
        }

        return curEndY;

    }

    public Object clone() {
        return dup(new JDSDBField());
    }

    public JDSDBField dup(JDSDBField obj) {
        super.dup(obj);
        obj.splitter = this.splitter; // may be null
        obj.startPage = this.startPage;
        obj.endY = this.endY;
        // The copy gets its own vector holding the same piece objects, and it shares the splitter.
        obj.pages = (this.pages == null) ? null : (Vector) this.pages.clone();
        return obj;
    }

    @Override
    public int split(int pageNum, int maxHeight, boolean prep, ExecuteEnv env) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {
        return split(pageNum, maxHeight, prep, null, env);
    }
}
