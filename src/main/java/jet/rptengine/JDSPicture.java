/*
 * Holds a picture result that can be cut across pages. `split` is called once per page, and each
 * call builds a new `JDSPicture` slice that starts where the last committed slice ended.
 * `firstPageNum`, `lastPageEndY` and `pageParts` hold this split state.
 * `getSplittedComponentInPage` hands back the cached slice for a page, and `dup` carries the state
 * into clones. A preprocess call (`bPrep`) caches a slice without advancing `lastPageEndY`, so a
 * later real call for the same page replaces it.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.creator.ExecuteEnv;

class JDSPicture extends DSPicture implements SplittableDSComponent {
	public void setTemplate(DSTemplatible object) { 
		super.setTemplate(object);
		// The stretch height starts out as the template's `iNHeight`.
		this.setStretchHeight(((JRObjectTemplate) object).iNHeight);
	}

	/** {@inheritDoc} */
	public int getEndYOfLastPage() {
		return lastPageEndY;
	}

	/** {@inheritDoc} */
	public JRVisiableResult getSplittedComponentInPage(int pageNum) {
		// `firstPageNum` stays -1 until the first `split`, so an unsplit picture serves every page
		// as itself.
		if (firstPageNum == -1) {
			return this;
		} else {
			// Slices are stored by offset from the first split page, so page `firstPageNum` maps
			// to index 0.
			return (JRVisiableResult) pageParts.elementAt(pageNum - firstPageNum);
		}
	}

	/** {@inheritDoc} */
	public int split(int pageNum, int maxHeight, boolean bPrep, ExecuteEnv env)
			throws UserException {
		DSPicture picture = new JDSPicture();
		picture.setTextObjParaFmtNO(getTextObjParaFmtNO());
		picture.setTemplate(getTemplate());
		picture.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());

		int curEndY = lastPageEndY;
		// -1 means no slice has been committed yet, so this call starts a fresh slice list at
		// offset 0.
		if (curEndY == -1) {
			// Split first part
			firstPageNum = pageNum;
			curEndY = 0;
			pageParts = new Vector();
		}

		picture.setStartYPos(curEndY);
		picture.setStretchHeight(this.getStretchHeight());
		// The slice takes what is left of the picture, capped at the page room. For example,
		// height 500, `curEndY` 300 and `maxHeight` 150 give a slice of 150 and a new end of 450.
		picture.setHeight(Math.min(this.getHeight() - curEndY, maxHeight));

		// Update end y of last page
		curEndY += picture.getHeight();

		// Update position if not preprocess
		if (!bPrep) {
			lastPageEndY = curEndY;
		}

		// Cache splitted component on page
		if (pageParts.size() == pageNum - firstPageNum + 1) {
			pageParts.setElementAt(picture, pageNum - firstPageNum);
		} else {
			pageParts.addElement(picture);
		}

		return curEndY;
	}

	/** {@inheritDoc} */
	public Object clone() {
		return dup(new JDSPicture());
	}

	/** Copies the split state of this picture into the given object. */
	public JDSPicture dup(JDSPicture obj) {
		super.dup(obj);
		obj.firstPageNum = this.firstPageNum;
		obj.lastPageEndY = this.lastPageEndY;
		// The list is cloned, so the copy can replace or add slices without touching this object's
		// list.
		obj.pageParts = this.pageParts == null ? null : (Vector) this.pageParts.clone();

		return obj;
	}

	private int firstPageNum = -1;

	private int lastPageEndY = -1;

	private Vector pageParts = null;
}
