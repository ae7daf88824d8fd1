package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * A detail panel: its fields, whether it is parallel, tiled (and tiled horizontally), the gaps
 * between tiles and, in a table, the data level of the detail row.
 */
public class DetailInfo extends SectionPanelInfo {

	private boolean parallel;
	private boolean tileDetail;
	private boolean tileHorizontal;
	/**
	 * Left at 0 unless set.
	 */
	private int datalevel;
	private String objectInstName;

	/**
	 * The parallel and tile flags are fixed here. There are no setters for them.
	 */
	public DetailInfo(Vector displayInfos, boolean parallel, boolean tileDetail, boolean tileHorizontal) {
		super(displayInfos);
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
	}

	public DetailInfo(Vector displayInfos, int width, int height, boolean parallel, boolean tileDetail,
			boolean tileHorizontal) {
		super(displayInfos, width, height);
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
	}

	public boolean isParallel() {
		return parallel;
	}

	public boolean isTileDetail() {
		return tileDetail;
	}

	public boolean isTileHorizontal() {
		return tileHorizontal;
	}

	public int getHorizontalGap() {
		// Both gaps are read from properties, with 0 as the default passed when a gap is not set.
		return getIntProperty("HorizontalGap", 0);
	}

	public int getVerticalGap() {
		return getIntProperty("VerticalGap", 0);
	}

	public int getDatalevel() {
		return datalevel;
	}

	public void setDatalevel(int datalevel) {
		this.datalevel = datalevel;
	}

	/**
	 * The instance name of the detail panel the info was read from.
	 */
	public String getObjectInstName() {
		return objectInstName;
	}

	public void setObjectInstName(String objectInstName) {
		this.objectInstName = objectInstName;
	}
}
