/*
 * Base creator for rectangle containers. init sorts the template's children: absolutely positioned
 * templates go to a fresh ABSCompManager, and all other children queue in unProcessedChildren for
 * subclasses to flow. doLayout here yields null; FlowContainerCreator supplies the real layout.
 */
package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

public class ContainerCreator extends AbstractCreator {

	protected Record currentRecord;
	protected JetRptRectangle template;
	protected TOCNode conNode;

	public ContainerCreator() {

	}

	public ContainerCreator(JetRptRectangle template) {
		this.template = template;
	}

	/**
	 * Needs layoutManager to be set already and to be a BasicFlowLayoutManager, since the absolute
	 * manager is bound to it through a cast.
	 */
	public void init() throws JRScheduleException, JRStopEngineException {
		layoutManager.absManager = new ABSCompManager();
		layoutManager.absManager.setLayoutManager((BasicFlowLayoutManager) layoutManager);
		layoutManager.absManager.init();
		// The queue keeps the template's child order, which sets the order of flow layout.
		for (int i = 0; i < template.getChildren().size(); i++) {
			JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);
			if (jetObj instanceof JRObjectTemplate) {
				JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
				if (FlowPropertyProcessor.isAbsolute(jrObj)) {
					layoutManager.absManager.add(jrObj);
				} else {
					unProcessedChildren.add(jrObj);
				}
			} else {
				// Children that are not templates are queued as well; FlowContainerCreator skips
				// them when it reaches them.
				unProcessedChildren.add(jetObj);
			}
		}
	}

	@Override
	public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
		return null;
	}

	public void setGroup(Group g) {

	}

	public Group getGroup() {
		return null;
	}

	public Record getCurrentRecord() {
		return currentRecord;
	}

	@Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
		init();
	}

	@Override
	public JRObjectTemplate getTemplate() {
		return this.template;
	}

	public TOCNode getTOCNode() {
		return conNode;
	}
}
