package jet.rptengine.layoutManager;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.rptengine.JDSSection;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The flow layout of a report body, which also puts the page headers of the current page panel
 * above the body and its page footers below it on each page.
 */
public class ReportBodyLayoutManager extends BasicFlowLayoutManager {
	protected AbstractCreator creator;
	protected Hashtable sectionQ;
	protected int pageHeaderWH, pageFooterWH;
	/** the space given to the body: x, y, width, height */
	protected int[] bodySpace = new int[4];
	/** while page header or footer sections are laid out: where the next one goes */
	protected int[] panelSpace;
	private DSPage footerPage;

	public ReportBodyLayoutManager(ExecuteEnv env) {
		// The group tree, record and space are set later through the setters.
		this.env = env;
	}

	public void setCreator(AbstractCreator creator) {
		this.creator = creator;
	}

	public void setSectionQ(Hashtable sectionQ) {
		this.sectionQ = sectionQ;
	}

	public void set_groupTree(Group group) {
		setGroupTree(group);
	}

	public int getPageHeaderWH() {
		return pageHeaderWH;
	}

	public int getPageFooterWH() {
		return pageFooterWH;
	}

	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		super.setAvailableSpace(x, y, width, height);
		// Kept whole, so the footers can be placed at its bottom after the body has used its
		// space.
		bodySpace = new int[] { x, y, width, height };
	}

	/** A page header or footer section goes where panelSpace says; other results flow. */
	@Override
	public int[] getContainerPosition(JRObjectResult child) throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		if (panelSpace != null && child instanceof JDSSection)
			return new int[] { panelSpace[0], panelSpace[1], panelSpace[2], Integer.MAX_VALUE };
		return super.getContainerPosition(child);
	}

	/**
	 * Makes the section of a page header or footer panel at (x, y) of the given width, its page
	 * level formulas calculated first; null when the panel is invisible or suppressed.
	 */
	protected JDSSection layoutPanel(JetRptSection panel, JRecord rec, DSContainable parent, JetRptDataContainer comp,
			int x, int y, int w) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Checked before the formulas, so they are not calculated for a panel that gives no
		// section.
		if (env.isInvisible(panel, rec) || env.isSuppressed(panel, rec))
			return null;
		Vector f = sectionQ == null ? null : (Vector) sectionQ.get(panel);
		if (f != null && creator != null)
			rec = env.calculatePLFormulaHF(comp, groupTree, rec, f, creator);
		panelSpace = new int[] { x, y, w };
		try {
			JDSSection s = (JDSSection) JRObjectResultCreater.createJRObjectResult(env, panel, rec, parent, this);
			if (s != null) {
				// Set again after creation, so the section sits at the given point wherever
				// creation placed it.
				s.setX(x);
				s.setY(y);
			}
			return s;
		} finally {
			// Cleared even when creation fails, so later results flow again.
			panelSpace = null;
		}
	}

	/**
	 * Puts the page headers on the page from (x, y) down; gives the space left for the body:
	 * x, y below the headers, width, height.
	 */
	public int[] layoutPageHeaders(JetRptReportBody body, Vector headers, int x, int y, int w, int h)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		pageHeaderWH = 0;
		DSPage page = env.getCurPage();
		for (int i = 0; headers != null && i < headers.size(); i++) {
			// Each header goes below the ones before it; suppressed headers take no space.
			JDSSection s = layoutPanel((JetRptSection) headers.elementAt(i), getCurrentRecord(), page, body, x,
					y + pageHeaderWH, w);
			if (s != null) {
				env.getCommunicator().append(s);
				pageHeaderWH += s.getHeight();
			}
		}
		// Example: y = 50, h = 700 and headers 20 and 30 high give y = 100 and height 650 for the
		// body.
		return new int[] { x, y + pageHeaderWH, w, h - pageHeaderWH };
	}

	/**
	 * Ends the page of the body: places the absolutely placed children, then puts the page footers
	 * below the body (once a page): at the bottom of the page, or after the content on a logic page.
	 */
	public void breaking(JetRptReportBody body, boolean bPrepare) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		// The body's own page is ended first, so its children are placed before the footers go
		// below it.
		breaking(bPrepare);
		DSPage page = env.getCurPage();
		// footerPage makes the footers go on a page once, however often breaking is called for it.
		if (currentPagePanel == null || page == null || page == footerPage)
			return;
		footerPage = page;
		pageFooterWH = 0;
		// Example: a body at y = 100, 600 high, has its footers start at 700 on a normal page; on
		// a logic page they follow the content.
		int y = bodySpace[1] + (env.isLogicPage() ? spaceManager.getMaxBox()[1] : bodySpace[3]);
		Vector footers = currentPagePanel.getFooters();
		for (int i = 0; i < footers.size(); i++) {
			JDSSection s = layoutPanel((JetRptSection) footers.elementAt(i), getCurrentRecord(), page, body,
					bodySpace[0], y + pageFooterWH, bodySpace[2]);
			if (s != null) {
				env.getCommunicator().append(s);
				pageFooterWH += s.getHeight();
			}
		}
	}
}
