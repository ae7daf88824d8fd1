package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The layout of one page of a sub report: its page headers, then its body, then its page
 * footers, inside the sub report's result. When the sub report ends, the pages laid out before
 * are told its total page number.
 */
public class SubReportLayoutManager extends BasicFlowLayoutManager {
	private AbstractCreator creator;
	private JetRptSubReport rptSubReport;
	private JetRptReportBody reportBody;
	private ExecuteEnv mainEnv;
	private Group bodyGroup;
	private Hashtable sectionQ;
	private boolean showHeaderFooter;
	private boolean layoutPageHF = true;
	private int subIdx = -1;
	private int totalPageNum;
	private Vector<Integer> vDsCount = new Vector<Integer>();
	private Vector vDataContainer = new Vector();
	private int headerH;
	private int[] panelSpace;

	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}

	public void setRptSubReport(JetRptSubReport rpt) {
		rptSubReport = rpt;
	}

	public void setJetRptReportBody(JetRptReportBody body) {
		reportBody = body;
	}

	public void setMainEnv(ExecuteEnv env) {
		mainEnv = env;
	}

	public void setBodyGroup(Group g) {
		bodyGroup = g;
	}

	public void setRecord(JRecord record) {
		setCurrentRecord(record);
	}

	public void setSectionQ(Hashtable q) {
		sectionQ = q;
	}

	public void setShowHeaderFooter(boolean b) {
		showHeaderFooter = b;
	}

	public void setSubIdx(int i) {
		subIdx = i;
	}

	public void setTotalPageNum(int n) {
		totalPageNum = n;
	}

	public void setVDsCount(Vector<Integer> v) {
		vDsCount = v;
	}

	public void setVDataContainer(Vector v) {
		vDataContainer = v;
	}

	/** False when the page headers do not leave room for the body on this page. */
	public boolean isLayoutPageHF() {
		return layoutPageHF;
	}

	/** The body flows below the page headers just laid out. */
	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		super.setAvailableSpace(x, y, width, height);
		// Applies only right after layoutPageHeaders; headerH is cleared so that a later call does
		// not push the flow down twice.
		if (headerH > 0)
			spaceManager.setFlowPosition(headerH);
		headerH = 0;
	}

	@Override
	public int[] getContainerPosition(JRObjectResult child) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		if (panelSpace != null && child instanceof JDSSection)
			return new int[] { panelSpace[0], panelSpace[1], panelSpace[2], Integer.MAX_VALUE };
		return super.getContainerPosition(child);
	}

	private JDSSection layoutPanel(JetRptSection panel, JRecord rec, int y, int w) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		// Invisible or suppressed panels add nothing and take no height.
		if (env.isInvisible(panel, rec) || env.isSuppressed(panel, rec))
			return null;
		Vector f = sectionQ == null ? null : (Vector) sectionQ.get(panel);
		// The panel's queued formulas are calculated first, and the record they give is the one
		// the panel shows.
		if (f != null && creator != null && reportBody != null)
			rec = env.calculatePLFormulaHF(reportBody, bodyGroup, rec, f, creator);
		// Holds x 0, the y given and the width given; getContainerPosition reads it during the
		// creation.
		panelSpace = new int[] { 0, y, w };
		try {
			JDSSection s = (JDSSection) JRObjectResultCreater.createJRObjectResult(env, panel, rec, currentResult, this);
			if (s != null) {
				s.setX(0);
				s.setY(y);
				currentResult.add(s);
			}
			return s;
		} finally {
			panelSpace = null;
		}
	}

	/**
	 * Puts the page headers at the top of the sub report's page; the body then flows below them.
	 * Gives the space for the page: x, y, width, height.
	 */
	public int[] layoutPageHeaders(Vector headers, int x, int y, int w, int h) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		int used = 0;
		for (int i = 0; headers != null && i < headers.size(); i++) {
			// Headers stack from 0 in the sub report's result, each directly below the previous
			// one that was shown.
			JDSSection s = layoutPanel((JetRptSection) headers.elementAt(i), getCurrentRecord(), used, w);
			if (s != null)
				used += s.getHeight();
		}
		// When the headers use the full height or more, no room is left for the body. For example,
		// headers of 30 and 20 in h 40 use 50, which gives false.
		layoutPageHF = used < h;
		// setAvailableSpace reads this once to start the body below the headers.
		headerH = used;
		// The space is handed back as it was passed in.
		return new int[] { x, y, w, h };
	}

	/** Puts the page footers below what the page holds so far. */
	public void addPageFootersToStream(JRecord record) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		// Nothing is added when headers and footers are off or when no page panel or result is
		// active.
		if (!showHeaderFooter || currentPagePanel == null || currentResult == null)
			return;
		int y = 0;
		Vector children = currentResult.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRVisiableResult r = (JRVisiableResult) children.elementAt(i);
			// Footers start below the lowest child placed so far, not at the bottom of the page.
			y = Math.max(y, r.getY() + r.getHeight());
		}
		Vector footers = currentPagePanel.getFooters();
		for (int i = 0; i < footers.size(); i++) {
			// Footers use the full container width and stack downward.
			JDSSection s = layoutPanel((JetRptSection) footers.elementAt(i), record, y, spaceManager.getContainerWidth());
			if (s != null)
				y += s.getHeight();
		}
	}

	/** The sub report ended: the pages laid out before get its total page number. */
	@Override
	public void finish() throws JRStopEngineException {
		super.finish();
		// Page numbers go to the main run's env when one is set, so the main report's pages see
		// the sub report's total.
		ExecuteEnv e = mainEnv != null ? mainEnv : env;
		for (int i = 0; vDsCount != null && i < vDsCount.size(); i++)
			e.putTPageNumber(totalPageNum, vDsCount.elementAt(i).intValue());
		if (vDsCount != null)
			vDsCount.removeAllElements();
	}
}
