package jet.rptengine.layoutManager;

import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.creator.ExecuteEnv;

/**
 * The flow layout of a sub report's body: it remembers how far the flow got when a prepare pass
 * broke, so the real pass goes on from there, and the data containers that gave no result.
 */
public class SubReportBodyLayoutManager extends ReportBodyLayoutManager {
	private int oldY;
	private boolean embeded;
	private Vector vDataContainer = new Vector();

	public SubReportBodyLayoutManager(ExecuteEnv env) {
		super(env);
	}

	public int getOldY() {
		return oldY;
	}

	public void setOldY(int y) {
		oldY = y;
	}

	/** Moves the flow down to where the prepare pass left it. */
	public void applyOldSpace() {
		// The argument is a distance, so the current flow is subtracted. For example, flow 30 and
		// oldY 120 move the flow down by 90. A flow of -1 does not move.
		spaceManager.setFlowPosition(oldY - Math.max(spaceManager.getFlowPosition(), 0));
	}

	public void setEmbeded(boolean b) {
		embeded = b;
	}

	@Override
	public boolean isEmbeded() {
		return embeded;
	}

	public void setRecord(JRecord record) {
		setCurrentRecord(record);
	}

	public Vector getVDataContainer() {
		return vDataContainer;
	}

	public void setVDataContainer(Vector v) {
		// Keeps the caller's Vector itself, so later changes on either side show in both.
		vDataContainer = v;
	}
}
