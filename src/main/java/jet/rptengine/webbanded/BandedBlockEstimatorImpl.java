package jet.rptengine.webbanded;

import jet.rptengine.creator.WebBandedCreator;

/**
 * Estimates how many blocks a web banded object takes from how far its records got in the blocks
 * laid out so far: the records left are assumed to fill blocks at the same rate. Across, the
 * blocks seen so far are taken.
 */
public class BandedBlockEstimatorImpl {
	private WebBandedCreator creator;
	private int maxHBlock = 1;

	public BandedBlockEstimatorImpl(WebBandedCreator creator) {
		this.creator = creator;
	}

	public BandedEstimatedInfo estimate(EstimateParam p) {
		maxHBlock = Math.max(maxHBlock, creator.getHorizonBlockIdx());
		int blocks = Math.max(1, p.currentBlockNumber);
		int total = p.rootGroup == null ? 0 : p.rootGroup.sizeOfRecords();
		int done = p.currentRecordIdx;
		int v = blocks + 1;
		if (total > 0 && done > 0 && done < total)
			v = (int) Math.ceil((double) total * blocks / done);
		else if (p.currentTemplateState == 1 && p.currentTemplateType == 1 && p.currentGroupLevel <= 0)
			v = blocks;
		return new BandedEstimatedInfo(maxHBlock, Math.max(v, blocks));
	}
}
