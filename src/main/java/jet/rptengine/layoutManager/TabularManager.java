package jet.rptengine.layoutManager;

import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.util.IntKeyHashtable;

/**
 * The layout manager of a tabular: the cells are placed by the tabular creator on the grid of
 * its runtime tabular; this gives each cell its room and tells when the slice is full.
 */
public class TabularManager extends LayoutManager {
	private RuntimeTabular runtimeTabular;

	public TabularManager() {
		spaceManager = new SpaceManager();
	}

	public RuntimeTabular getRuntimeTabular() {
		return runtimeTabular;
	}

	public void setRuntimeTabular(RuntimeTabular runtimeTabular) {
		this.runtimeTabular = runtimeTabular;
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		// Resets the flow and the floats; the cell places come from the runtime tabular.
		spaceManager.init(x, y, width, height);
	}

	/**
	 * {width, height} a cell may use in the tabular slice: its own size within the slice, and
	 * on the growing axis of an auto-sized tabular the room left up to the space given.
	 */
	public int[] getMaxRuntimeCellSpace(int dsTabularIndex, int cellIndex, int maxWidth, int maxHeight) {
		RuntimeTabular rt = runtimeTabular;
		// cellIndex indexes jetCells, the cell templates of the tabular.
		DSTemplatible cell = (DSTemplatible) rt.jetCells.get(cellIndex);
		int w = rt.getCurDsCellWidth(dsTabularIndex, cell, maxWidth);
		int h = rt.getCurDsCellHeight(dsTabularIndex, cell, maxHeight);
		// A vertically growing auto-sized tabular lets a cell reach the bottom of the space, and a
		// horizontal one lets it reach the right edge. For example, maxHeight 300, cell y 120 and
		// its own height 50 give a height of 180.
		if (rt.vReport && rt.vAutoSize)
			h = Math.max(h, maxHeight - rt.getDsCellY(dsTabularIndex, cellIndex));
		if (!rt.vReport && rt.hAutoSize)
			w = Math.max(w, maxWidth - rt.getDsCellX(dsTabularIndex, cellIndex));
		return new int[] { w, h };
	}

	/** Whether the cells laid out fill the space of the tabular. */
	public boolean isFull(IntKeyHashtable cells) {
		// Measured against the space given in setAvailableSpace.
		return runtimeTabular.isFull(cells, spaceManager.getContainerWidth(), spaceManager.getContainerHeight());
	}

	/** The cells are placed by the tabular creator, so nothing is left to place here. */
	@Override
	public void breaking(boolean bPrepare) {
	}

	@Override
	public void finish() {
	}

	@Override
	public void rollback(JRVisiableResult dsobj) {
		// Only widens the used box; the flow position does not move.
		if (dsobj != null)
			spaceManager.setABSInfo(dsobj.getX() + dsobj.getWidth(), dsobj.getY() + dsobj.getHeight());
	}

	/** The place of a cell in the current slice of the tabular. */
	@Override
	public int[] getContainerPosition(JRObjectTemplate child) {
		RuntimeTabular rt = runtimeTabular;
		int idx = rt.getCellIndex((DSTemplatible) child);
		// The slice being laid out is the one after the last processed one.
		int ds = rt.getProcessedMaxTabularIndex() + 1;
		return new int[] { rt.getDsCellX(ds, idx), rt.getDsCellY(ds, idx), rt.getDsCellWidth(ds, idx),
				rt.getDsCellHeight(ds, idx) };
	}
}
