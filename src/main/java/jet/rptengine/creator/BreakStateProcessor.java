/*
 * Applies a creator's state code, after a doLayout call, to its enclosing layout manager and tells
 * the caller whether a page break is needed. Handlers add the produced result to the manager's
 * currentResult and pass it to rollback; finished creators are cleared and removed from the
 * manager's child creators, while broken ones are kept as children so layout can resume.
 * BREAKED_IN_WIDTH creators are laid out again in new width blocks until their state changes, then
 * dispatched like the others.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class BreakStateProcessor {
	/**
	 * With invisible set, a finished result is still added but not rolled back; other states are
	 * handled as in the overload below, and an unmatched state returns false.
	 */
	public static boolean dealWithStateCode(boolean invisible, JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager, boolean bPrep) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		boolean needBreak=false;
		if (creator.getStateCode() == AbstractCreator.FINISHED) {
			dealWithFinishedCode(invisible,temp, creator, layoutManager);
		} else if (creator.getStateCode() == AbstractCreator.BREAKED) {
			dealWithBreakedCode(temp, creator, layoutManager);
			needBreak = true;
		} else if (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED) {
			needBreak = dealWithBreakFinishedCode(temp, creator, layoutManager);
		} else if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH) {
			needBreak = dealWithBreakInWidthCode(temp, creator, layoutManager, bPrep);
		}
		return needBreak;
	}
	/**
	 * Same dispatch as above, except a finished result is always rolled back.
	 */
	public static boolean dealWithStateCode(JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager, boolean bPrep) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		boolean needBreak=false;
		if (creator.getStateCode() == AbstractCreator.FINISHED) {
			dealWithFinishedCode(temp, creator, layoutManager);
		} else if (creator.getStateCode() == AbstractCreator.BREAKED) {
			dealWithBreakedCode(temp, creator, layoutManager);
			needBreak = true;
		} else if (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED) {
			needBreak = dealWithBreakFinishedCode(temp, creator, layoutManager);
		} else if (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH) {
			needBreak = dealWithBreakInWidthCode(temp, creator, layoutManager, bPrep);
		}
		return needBreak;
	}
	
	/**
	 * Adds the creator as a child only if not already contained, so it is never registered twice,
	 * then records and rolls back any partial result; callers return true for a page break.
	 */
	public static void dealWithBreakedCode(JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager) throws UserException {
			if (!layoutManager.isCreatorHasBeenContained(creator)) {
				layoutManager.addChildLM(creator);
		}
		if (temp != null) {
			layoutManager.currentResult.add(temp);
		}
		layoutManager.rollback(temp);
	}
	
	/**
	 * The finished creator is cleared and dropped from the manager's children, having nothing left
	 * to lay out.
	 */
	public static void dealWithFinishedCode(boolean invisible, JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager) throws UserException {
		if (temp != null) {
			layoutManager.currentResult.add(temp);
		}
		if (!invisible)
			layoutManager.rollback(temp);
		creator.clear();
		if (layoutManager.isCreatorHasBeenContained(creator)) {
			layoutManager.removeChildCreator(creator);
		}
	}
	
	public static void dealWithFinishedCode(JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager) throws UserException {
		layoutManager.currentResult.add(temp);
		layoutManager.rollback(temp);
		creator.clear();
		if (layoutManager.isCreatorHasBeenContained(creator)) {
			layoutManager.removeChildCreator(creator);
		}
	}
	
	/**
	 * layoutManager must be a BasicFlowLayoutManager because of the cast below.
	 */
	public static boolean dealWithBreakInWidthCode(JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager, boolean bPrep) throws UserException,
			JRScheduleException, DSException, JRStopEngineException {
		boolean needBreak=false;
		int[] rect;
		JRVisiableResult dsObj = null;
		dsObj = temp;
		do {
			if (dsObj != null) {
				layoutManager.currentResult.add(dsObj);
			}
			// Only cross-tab results call rollback inside the loop, passing their block gap.
			if (dsObj instanceof DSCrossTab) {
				layoutManager.rollback(dsObj, ((DSCrossTab) dsObj).getBlockGap());
			}
			rect = ((BasicFlowLayoutManager)layoutManager).getContainerPosition(creator.getTemplate());
			// With no position left for the template, the next block must go on a new page; the
			// result already added stays, and the creator is neither added nor removed as a child.
			if (rect == null) {
				needBreak = true;
				return needBreak;
			}
			// The creator's own layout manager receives the new space before the next width block
			// is laid out.
			creator.layoutManager.setAvailableSpace(rect[0], rect[1],
					rect[2], rect[3]);
								
			dsObj = creator.doLayout(bPrep);
								
		} while (creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH);
							
		// Once width breaking stops, the last result goes to the matching handler; any other state
		// returns false without adding it.
		if (creator.getStateCode() == AbstractCreator.FINISHED) {
			dealWithFinishedCode(dsObj, creator, layoutManager);
		} else if (creator.getStateCode() == AbstractCreator.BREAKED) {
			dealWithBreakedCode(dsObj, creator, layoutManager);
			needBreak = true;
		} else if (creator.getStateCode() == AbstractCreator.FINISHED_BREAKED) {
			needBreak = dealWithBreakFinishedCode(dsObj, creator, layoutManager);
		}	
		return needBreak;
	}
	
	/**
	 * The creator is cleared and removed; a break is needed if other child creators remain or,
	 * when none remain and all space is rolled back, only if the page height auto-fits.
	 */
	public static boolean dealWithBreakFinishedCode(JRVisiableResult temp, AbstractCreator creator,
			LayoutManager layoutManager) throws UserException {
		boolean needBreak=false;
		if (temp != null) {
			layoutManager.currentResult.add(temp);
		}
		layoutManager.rollback(temp);
		creator.clear();
		layoutManager.removeChildCreator(creator);
		if (layoutManager.getChildCreatorCount() == 0) {
			layoutManager.rollbackAllSpace();
			if (creator.env.isCurrentPageHeightAutoFit())
					needBreak = true; //break page
		} else {
			// break page
			needBreak = true;
		}
		return needBreak;
	}
}
