/*
 * Flows a container's queued children into a BasicFlowLayoutManager and resumes across calls when
 * a page breaks. Each doLayout first restores any saved partial result. It then pulls children
 * from the queue: a nested container gets a space from the manager and is laid out recursively,
 * with its break state handed to BreakStateProcessor; other children are laid out and added
 * directly. The state ends as FINISHED once the queue, the absolute manager and the child creators
 * are all done, and as BREAKED otherwise.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.datastream.DSContainer;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class FlowContainerCreator extends ContainerCreator {
	public FlowContainerCreator() {
		super();
	}

	public FlowContainerCreator(JetRptRectangle template) {
		super(template);
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {

		// resume the current result
		if (layoutManager.currentComp != null) {
			// A result kept from an earlier prepare pass becomes current again, so layout goes on
			// into the same container.
			layoutManager.currentResult = (DSContainer) layoutManager.currentComp;
			layoutManager.currentComp = null;
		}

		// When processChildCreator returns true, no new children are taken; the state becomes
		// BREAKED and breaking runs in non-prepare mode.
		if (!((BasicFlowLayoutManager) layoutManager).processChildCreator()) {
			AbstractCreator creator = null;
			while (unProcessedChildren.size() > 0) {
				if(this.isStopped() == true) {
					informeChildrenStop();
				}
				JetRptObject child = (JetRptObject) unProcessedChildren.get(0);

				// The child leaves the queue before its layout, so a break does not make it come
				// back from the queue.
				unProcessedChildren.remove(0);
				if (child instanceof JRObjectTemplate) {

					creator = CreatorFactory.getCreator((JRObjectTemplate) child, env);
					creator.init(layoutManager);
					if (creator instanceof ContainerCreator) {
						// get the position of the child container
						int[] rect = ((BasicFlowLayoutManager) layoutManager).getContainerPosition((JRObjectTemplate) child);
						// With no position for the nested container, its creator goes straight to
						// break handling.
						if (rect == null) {
							BreakStateProcessor.dealWithBreakedCode(null, creator, layoutManager);

						} else {
							creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
							JRVisiableResult temp = creator.doLayout(bPrepare);
							if (!BreakStateProcessor.dealWithStateCode(temp, creator, layoutManager, bPrepare)) {
								// A false return from dealWithStateCode moves on to the next
								// child; a true return ends the loop.
								continue;
							}
						}
					} else {
						JRVisiableResult temp = creator.doLayout(false);
							// When add refuses the result, the loop stops, leaving the rest of the
							// queue for the next call.
							if(layoutManager.add(temp))
								continue;
					}
				} else {
					continue;
				}

				break;
			}

			if (unProcessedChildren.size() <= 0 && layoutManager.absManager.isFinished() && layoutManager.getChildCreatorCount() <= 0) {
				stateCode = FINISHED;
				finish();
			} else {
				// breaking may finish the remaining work, so the finish check is repeated after
				// it.
				layoutManager.breaking(bPrepare);
				if(((unProcessedChildren.size() <= 0 && layoutManager.absManager.isFinished() && layoutManager
						.getChildCreatorCount() <= 0))) {
						stateCode = FINISHED;
						finish();
				}else//one page finish
					stateCode = BREAKED;
			}
		}else{
			stateCode = BREAKED;
			layoutManager.breaking(false);
		}

		// In prepare mode a broken result is parked in currentComp and current is cleared, so this
		// call returns null and the next call picks up from it.
		if (bPrepare) {
			if (stateCode == BREAKED) {
				layoutManager.currentComp = layoutManager.currentResult;
				layoutManager.currentResult = null;
			}
		}

		return layoutManager.currentResult;
	}

	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {

		// An existing manager is kept, so the layout state lasts across repeated init calls.
		if (layoutManager == null) {
			layoutManager = new BasicFlowLayoutManager();
		}
		init();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return this.template;
	}
}
