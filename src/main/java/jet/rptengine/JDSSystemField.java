/*
 * Holds a system field that can be split across pages by handing the slicing to a
 * `JDSFieldSplitter`. The splitter comes from `setSplitter` or is fetched on the first `split`
 * call from the record and environment. `firstPageNum`, `lastPageEndY` and `pageFields` track the
 * slices, and a `bPrep` call stores a slice without advancing the end position. The four-argument
 * `split` passes a null record.
 */
package jet.rptengine;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
	JDSFieldSplitter splitter;

	JDSSystemField() {
		super();
	}

	JDSSystemField(DbValue dbValue) {
		super(dbValue);
	}

	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	/** {@inheritDoc} */
	public int getEndYOfLastPage() {
		return lastPageEndY;
	}

	/** {@inheritDoc} */
	public JRVisiableResult getSplittedComponentInPage(int pageNum) {
		// Falls back to the whole field when nothing has been split or when the page lies beyond
		// the cached slices.
		if (firstPageNum == -1 || pageNum - firstPageNum >= pageFields.size()) {
			return this;
		} else {
			return (JRVisiableResult) pageFields.elementAt(pageNum - firstPageNum);
		}
	}

	/** {@inheritDoc} */
	public int split(int pageNum, int maxHeight, boolean bPrep, JRecord curRecord, ExecuteEnv env)
			throws UserException {
		if (splitter == null) {
			// The splitter is fetched once and reused on later pages; `dup` shares it with copies.
			splitter = JDSFieldSplitter.getSplitter(this, curRecord, env);
		}

		int curEndY = lastPageEndY;
		DSField field;
		// -1 means this is the first slice, so the list and the start offset are set up before
		// splitting.
		if (curEndY == -1) {
			// Split first page
			firstPageNum = pageNum;
			curEndY = 0;
			pageFields = new Vector();

			field = splitter.split(curEndY, maxHeight, bPrep);
		} else {
			field = splitter.split(curEndY, maxHeight, bPrep);
		}

		// Update next field start position
		curEndY += field.getHeight();
		// Update position if not preprocess
		if (!bPrep) {
			lastPageEndY = curEndY;
		}
		// Cache splitted field on page
		if (pageFields.size() == pageNum - firstPageNum + 1) {
			pageFields.setElementAt(field, pageNum - firstPageNum);
		} else {
			pageFields.addElement(field);
		}

		return curEndY;
	}

	/** {@inheritDoc} */
	public Object clone() {
		return dup(new JDSSystemField());
	}

	/** Copies the split state of this field into the given object. */
	public JDSSystemField dup(JDSSystemField obj) {
		super.dup(obj);
		obj.splitter 		= this.splitter;
		obj.firstPageNum 	= this.firstPageNum;
		obj.lastPageEndY 	= this.lastPageEndY;
		obj.pageFields 		= this.pageFields == null ? null : (Vector) this.pageFields.clone(); 
		
		return obj;
	}

	private int firstPageNum = -1;

	private int lastPageEndY = -1;

	private Vector pageFields = null;
	
	/** {@inheritDoc} */
	public int split(int pageNum, int maxWidthHeight, boolean bPrep, ExecuteEnv env)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Splits without a current record, so a splitter created here gets null for it.
		return split(pageNum, maxWidthHeight, bPrep, null, env);
	}
}
