package jet.rptengine.webbanded;

/**
 * The estimated number of blocks of a web banded object, across and down.
 */
public class BandedEstimatedInfo {
	private int hTotal = 1;
	private int vTotal = 1;

	public BandedEstimatedInfo(int hTotal, int vTotal) {
		this.hTotal = Math.max(1, hTotal);
		this.vTotal = Math.max(1, vTotal);
	}

	public int getHTotalBlockNumber() {
		return hTotal;
	}

	public int getVTotalBlockNumber() {
		return vTotal;
	}

	public void setVTotalBlockNumber(int n) {
		vTotal = n;
	}
}
