package jet.export.excel;

/**
 * What a formula made of a field written: a summary whose cell becomes a formula, or a detail
 * value that summaries take in; the places of the formulas concerned.
 */
public class AddResultInfo {
	private boolean summary, refDetail;
	/**
	 * For a summary, {collector index, function index}; for a detail value, the indexes of the
	 * collectors it enters.
	 */
	private Integer[] pos;

	AddResultInfo(boolean summary, boolean refDetail, Integer[] pos) {
		this.summary = summary;
		this.refDetail = refDetail;
		this.pos = pos;
	}

	public boolean isSummaryFild() {
		return summary;
	}

	public boolean isRefDetailField() {
		return refDetail;
	}

	public Integer[] getPos() {
		return pos;
	}
}
