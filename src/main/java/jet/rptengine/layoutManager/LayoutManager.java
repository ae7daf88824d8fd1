package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptPagePanel;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * Places the results of a container's children: the space left (spaceManager), absolutely placed
 * children (absManager), the result being filled, its record and group, the creators of children
 * still to lay out, and the table-of-contents node of the container.
 */
public abstract class LayoutManager {
	public SpaceManager spaceManager;
	public ABSCompManager absManager;
	public DSContainer currentResult;
	public JRVisiableResult currentComp;
	public TOCNode currentNode;
	public JetRptPagePanel currentPagePanel;
	protected ExecuteEnv env;
	protected JRecord currentRecord;
	protected Group groupTree;
	/**
	 * A Vector, so the add, remove and contains calls are synchronized on it.
	 */
	protected Vector<AbstractCreator> childCreators = new Vector<AbstractCreator>();
	private boolean singleRecord;
	private boolean sonsEmpty = true;
	private boolean suppressEmpty;
	/** the widths of the left, right, top and bottom borders of the container. */
	protected int[] borderInfo = new int[4];
	private int startX, startY;

	/** Gives the space (report units) to lay the children out in. */
	public abstract void setAvailableSpace(int x, int y, int width, int height);

	/** Ends the current page (or block) of the container. */
	public abstract void breaking(boolean bPrepare) throws UserException, DSException, JRStopEngineException,
			JRScheduleException;

	public abstract void finish() throws JRStopEngineException;

	/** Takes back the space of a result that was placed and then dropped. */
	public abstract void rollback(JRVisiableResult dsobj);

	/** Where the child template goes: x, y, width and available height. */
	public abstract int[] getContainerPosition(JRObjectTemplate child) throws UserException, DSException,
			JRStopEngineException, JRScheduleException;

	/** Where a child result goes, by its template. */
	public int[] getContainerPosition(JRObjectResult child) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		return getContainerPosition((JRObjectTemplate) child.getTemplate());
	}

	/** Adds a child result to the result being filled. */
	public boolean add(JRObjectResult child) {
		// False, with nothing added, when no result is being filled or the child is null.
		if (currentResult == null || child == null) {
			return false;
		}
		currentResult.add(child);
		return true;
	}

	/**
	 * With no space manager, nothing is taken back.
	 */
	public void rollback(int width, int height) {
		if (spaceManager != null) {
			spaceManager.rollback(width, height);
		}
	}

	public void rollback(JRVisiableResult dsobj, int gap) {
		rollback(dsobj);
	}

	/**
	 * With no space manager, nothing is taken back.
	 */
	public void rollbackAllSpace() {
		if (spaceManager != null) {
			spaceManager.rollbackAll();
		}
	}

	/**
	 * By default a container is never finished early; subclasses say otherwise.
	 */
	public boolean isFinished() {
		return false;
	}

	/** Whether a result of the template can be changed after it was placed. */
	public boolean isUpdateable(JRObjectTemplate rpt) {
		// Results are final once placed unless a subclass allows it.
		return false;
	}

	public boolean isEmbeded() {
		return false;
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public void setEnv(ExecuteEnv env) {
		this.env = env;
	}

	public JReportEngine getEngine() {
		// Null until an env is set.
		return env == null ? null : env.getEngine();
	}

	public JRecord getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(JRecord record) {
		currentRecord = record;
	}

	public Group getGroupTree() {
		return groupTree;
	}

	public void setGroupTree(Group g) {
		groupTree = g;
	}

	/** The table-of-contents node that results of the template go under. */
	public TOCNode getCurrentNode(JRObjectTemplate parent) {
		// By default every template gets the container's node.
		return currentNode;
	}

	public void setCuurentPagePanel(JetRptPagePanel panel) {
		currentPagePanel = panel;
	}

	public void setBorderInfo(int left, int right, int top, int bottom) {
		// The array is replaced, not changed in place, and the space manager, if set, gets the
		// same widths.
		borderInfo = new int[] { left, right, top, bottom };
		if (spaceManager != null)
			spaceManager.setBorderInfo(left, right, top, bottom);
	}

	public void addChildLM(AbstractCreator creator) {
		// A creator is kept only once, however often it is added.
		if (!childCreators.contains(creator)) {
			childCreators.addElement(creator);
		}
	}

	public void removeChildCreator(AbstractCreator creator) {
		childCreators.removeElement(creator);
	}

	public boolean isCreatorHasBeenContained(AbstractCreator creator) {
		return childCreators.contains(creator);
	}

	public int getChildCreatorCount() {
		return childCreators.size();
	}

	/** Whether the child creators kept from earlier passes have all ended. */
	public boolean breakChildCreatorEnd() {
		// True once every kept creator has been removed.
		return childCreators.isEmpty();
	}

	/** Where the container starts in its parent. */
	public void setStartPoint(int x, int y) {
		startX = x;
		startY = y;
	}

	/** Whether the container shows one record only. */
	public boolean isSingleRecored() {
		return singleRecord;
	}

	public void setSingleRecord(boolean b) {
		singleRecord = b;
	}

	/** Whether no child of the container gave a result. */
	public boolean isSonsEmpty() {
		return sonsEmpty;
	}

	public void setSonsEmpty(boolean b) {
		sonsEmpty = b;
	}

	/** Whether the container is dropped when no child gives a result. */
	public boolean isSuppressEmpty() {
		return suppressEmpty;
	}

	public void setSuppressEmpty(boolean b) {
		suppressEmpty = b;
	}
}
