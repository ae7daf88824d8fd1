package jet.export.excel.v7x;

import guitools.toolkit.Unit;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;

/**
 * What the .xls export of several results keeps: the version of
 * its result file, whose older font sizes are in pixels.
 */
public class DataFormatCache extends ExcelCache {
	private int pjfVersion;
	private int wordWrapType;

	public DataFormatCache(ExportAuxInfo exportAuxInfo, int commCount) {
		// The count of results is not passed on; the superclass always gets 0.
		super(exportAuxInfo, 0);
	}

	public void setWordWrap(int wordWrapType) {
		super.setWordWrap(wordWrapType);
		// Kept here as well because canCacheWordWrap reads it.
		this.wordWrapType = wordWrapType;
	}

	public void setPJFVersion(int version) {
		pjfVersion = version;
	}

	/** Starts the k-th of the results afresh: its containers get their keys anew. */
	public void reset(int k) {
		resetKey();
	}

	public FontInfo getFontInfo(JRVisiableResult object) {
		FontInfo fi = super.getFontInfo(object);
		// A version of 0 or of at least Unit.UNIT_VERSION leaves the font as the superclass gives
		// it. Older versions get their size upgraded, with the name and cacheability kept.
		if (pjfVersion == 0 || pjfVersion >= Unit.UNIT_VERSION)
			return fi;
		return new FontInfo(fi.getFontName(), Unit.upgrade(fi.getFontSize(), pjfVersion, false), fi.isCanBeCache());
	}

	/** true when the word wrap of the field's cell is the same for every field of its template */
	public boolean canCacheWordWrap(DSField field) {
		// A type other than 0 holds for every field alike; only type 0 depends on whether a
		// formula changes WordWrap.
		return wordWrapType != 0 || !CCUtil.isChangeByFormularProperty(field, "WordWrap");
	}
}
