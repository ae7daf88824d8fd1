package jet.rptengine.layoutManager;

import jet.crosstab.JCrossTabCreater;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTCrossTab;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.creator.ExecuteEnv;

/**
 * The layout state of a crosstab between its creator and the crosstab creater that builds its
 * blocks: what the next block is asked for (prepare, DHTML, new space, offset, logic split) and
 * how the last one ended (broken down or across, laid out to the end, to be called again).
 */
public class CrosstabLayoutManager extends LayoutManager {
	private LayoutManager parent;
	private CrosstabLayoutInfo layoutInfo;
	private boolean prepare, dhtml, needNewSpace, absolute, logicModeSplit;
	private boolean breaked, widthBreaked, endLayout, callAgain;
	private int addedY;
	private int lastPrepareUsedHeight;

	public CrosstabLayoutManager() {
		spaceManager = new SpaceManager();
	}

	/** Builds the next block of the crosstab in the space given; null when none fits. */
	public DSCrossTab createJRObjectResult(ExecuteEnv env, JetRptCTCrossTab crossTab, JCrossTabCreater creater) {
		// The outcome flags are cleared before each block, so what the creater reported for the
		// last block does not carry over.
		breaked = widthBreaked = endLayout = callAgain = false;
		DSCrossTab ret = creater.createJRObjectResult(env, crossTab, this);
		// Kept only for a block made while preparing; otherwise the height from the last prepare
		// stays.
		if (prepare && ret != null)
			lastPrepareUsedHeight = ret.getHeight();
		return ret;
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		// Stands for the whole space the crosstab gets; each block is placed from its origin.
		spaceManager.init(x, y, width, height);
	}

	/** The crosstab creater places the cells of a block itself. */
	@Override
	public void breaking(boolean bPrepare) {
	}

	@Override
	public void finish() {
		// Only breaked is set; the other outcome flags stay as the creater left them.
		breaked = true;
	}

	@Override
	public void rollback(JRVisiableResult dsobj) {
		// The space is marked used up to the dropped block's bottom right corner (x + width, y +
		// height); a null result changes nothing.
		if (dsobj != null)
			spaceManager.setABSInfo(dsobj.getX() + dsobj.getWidth(), dsobj.getY() + dsobj.getHeight());
	}

	/** The crosstab's parts take the whole space given to it. */
	@Override
	public int[] getContainerPosition(JRObjectTemplate child) {
		return new int[] { 0, 0, spaceManager.getContainerWidth(), spaceManager.getContainerHeight() };
	}

	public LayoutManager getParent() {
		return parent;
	}

	public void setParentManager(LayoutManager m) {
		parent = m;
	}

	public CrosstabLayoutInfo getLayoutInfo() {
		return layoutInfo;
	}

	public void setLayoutInfo(CrosstabLayoutInfo info) {
		layoutInfo = info;
	}

	public boolean isPrepare() {
		return prepare;
	}

	public void setPrepare(boolean b) {
		prepare = b;
	}

	public boolean isDhtml() {
		return dhtml;
	}

	public void setDhtml(boolean b) {
		dhtml = b;
	}

	public boolean isNeedNewSpace() {
		return needNewSpace;
	}

	public void setNeedNewSpace(boolean b) {
		needNewSpace = b;
	}

	public boolean isAbsolute() {
		return absolute;
	}

	public void setAbsolute(boolean b) {
		absolute = b;
	}

	public boolean isLogicModeSplit() {
		return logicModeSplit;
	}

	public void setLogicModeSplit(boolean b) {
		logicModeSplit = b;
	}

	/** How far below the last block the next one starts; -1 when it is called again. */
	public int getAddedY() {
		return addedY;
	}

	public void setAddedY(int y) {
		addedY = y;
	}

	public boolean isBreaked() {
		return breaked;
	}

	public void setBreaked(boolean b) {
		breaked = b;
	}

	public boolean isWidthBreaked() {
		return widthBreaked;
	}

	public void setWidthBreaked(boolean b) {
		widthBreaked = b;
	}

	public boolean isEndLayout() {
		return endLayout;
	}

	public void setEndLayout(boolean b) {
		endLayout = b;
	}

	public boolean isCallAgain() {
		return callAgain;
	}

	public void setCallAgain(boolean b) {
		callAgain = b;
	}

	public int getLastPrepareUsedHeight() {
		return lastPrepareUsedHeight;
	}
}
