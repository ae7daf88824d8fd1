/*
 * Lays out one embedded subreport as a series of subreport pages inside the parent report's flow.
 * init runs for the parent's current record: it syncs that record, looks up and starts the
 * subreport engine through SubRptEnv, and builds a SubReportBodyCreator for the subreport's first
 * report body. Each doLayout call then creates a new JDSSubReport, lays out page headers, lets the
 * body creator fill the space left, and stacks headers, body and footers vertically while
 * numbering pages. This class, the subreport layout manager and the body creator share the
 * page-start list, dsCounts and the current result, and stateCode turns FINISHED only once the
 * body creator finishes.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSubBody;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.ImgInfo;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.rptengine.JDSSubReport;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SubReportLayoutManager;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.exception.JRSubReportMissedException;
import jet.util.JRInterruptedException;

public class SubReportCreator extends ReportBodyCreator
{
    /**
     * Parent flow's layout manager, stored by init and used for the current record, the container
     * position and TOC nodes; cleared once the body creator finishes.
     */
    private LayoutManager parentLayoutManager;
    /**
     * Synced parent record captured in init; the suppress-empty and embedded decisions are
     * evaluated against it.
     */
    private JRecord lastRecord;
    /**
     * Set from env in init; when true it turns showHeaderFooter on even if the environment does
     * not ask for headers and footers.
     */
    private boolean embedded = false;
    private JetRptSubReport subReport;
    /**
     * Replaced in init by the panel SubRptEnv returns; a null panel there marks the subreport as
     * skipped.
     */
    private JetRptReportPanel subReportPanel = new JetRptReportPanel();
    private JDSSubReport subResult;
    /**
     * Index env assigns to the subreport's runtime instance name; copied to the sub environment,
     * the layout manager, the body creator and every page result.
     */
    private int subIndex;
    boolean hasSubLink = false;
    private JetRptReportBody reportBody = null;
    private SubReportLayoutManager subLayoutManager;
    private SubRptEnv subEnv;
    private boolean showHeaderFooter;

    /**
     * Passed to subLayoutManager.setSonsEmpty only when suppressEmpty holds; nothing here changes
     * it from true.
     */
    private boolean emptySonsAllowed = true;
    /**
     * Once true, init and doLayout return at once, so a missing or absent subreport produces no
     * output for the rest of this creator's life.
     */
    private boolean skipped = false;

    /**
     * Running sum of the heights of pages already laid out; each page's start location is the
     * value before its own height is added.
     */
    private int locationOffset = 0;
    /**
     * Pages produced since the last init; becomes the page number and, on the final page, the
     * total page number.
     */
    private int pageCount = 0;
    /**
     * The same Vector is handed to subLayoutManager in init, so indexes appended in
     * layoutSubResult are visible to it; init clears it instead of replacing it to keep that
     * sharing.
     */
    private Vector<Integer> dsCounts = new Vector<Integer>();

    /**
     * Created by runSubEngine and dropped after it reports FINISHED, which makes later doLayout
     * calls return null.
     */
    private SubReportBodyCreator bodyCreator = null;
    /**
     * Page-start objects found among the report body's direct children, in child order; only the
     * first one selects the page panel.
     */
    private Vector pageStarts = new Vector();
    /**
     * Section queue from the subreport's formula queue, passed to subLayoutManager; stays null
     * when the engine has no formula queue for the body.
     */
    private Hashtable sectionQueue2 = null;
    /**
     * Taken from the sub environment in runSubEngine and copied onto each page result created
     * afterwards.
     */
    private ImgInfo imgInfo = null;

    public ImgInfo getImgInfo()
    {
        return imgInfo;
    }

    public void setImgInfo(ImgInfo imgInfo)
    {
        this.imgInfo = imgInfo;
    }

    /**
     * Wraps the parent environment in a SubRptEnv bound to this template and makes a
     * SubReportLayoutManager, linked back to this creator, the inherited layoutManager; the
     * subreport engine is not touched until init.
     */
    public SubReportCreator(JetRptSubReport rpt, ExecuteEnv env)
    {
        subReport = rpt;
        this.env = new SubRptEnv(env, rpt);
        subLayoutManager = new SubReportLayoutManager();
        subLayoutManager.setCreator(this);
        layoutManager = subLayoutManager;
    }

    @Override
    public JRVisiableResult doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException
    {
        // A skipped subreport, or one with no body creator, reports stateCode 0, the value this
        // class also sets once the body creator has finished.
        if (skipped || bodyCreator == null)
        {
            stateCode = FINISHED;
            return null;
        }
        // Each call builds a new page result at the layout manager's current x and y; BREAKED
        // means more pages follow unless the body finishes below.
        subResult = createSubResult(bPrepare);
        layoutManager.currentResult = subResult;
        stateCode = BREAKED;

        setupPagePanel();

        // Without page header and footer layout the new result stays current but nothing is laid
        // out and no page is counted.
        if (!subLayoutManager.isLayoutPageHF())
        {
            return null;
        }

        // The body creator works from the body's position in this subreport's container, given the
        // container's full width and height.
        int[] rect = ((BasicFlowLayoutManager) layoutManager).getContainerPosition(reportBody);
        bodyCreator.layoutManager.setAvailableSpace(rect[0], rect[1],
                subLayoutManager.spaceManager.getContainerWidth(),
                subLayoutManager.spaceManager.getContainerHeight());

        bodyCreator.setIterateLastTime(isIterateLastTime());
        // The height of the result's first child, named here as the page header height, is
        // withheld from the body's budget; a limit of 600 with a 40-high first child leaves the
        // body 560.
        int subreportPageHeaderHeight = 0;
        if (layoutManager.currentResult.getChildren() != null && layoutManager.currentResult.getChildren().size() > 0)
        {
            subreportPageHeaderHeight = ((JRVisiableResult) layoutManager.currentResult.getChildren().get(0)).getHeight();
        }
        bodyCreator.setPossibleMaxHeight(this.getPossibleMaxHeight() - subreportPageHeaderHeight);
        bodyCreator.setPossibleMaxWidth(this.getPossibleMaxWidth());

        DSSubBody subBody =
                (DSSubBody) bodyCreator.doLayout(bPrepare);

        if (subBody != null)
        {
            layoutManager.currentResult.add(subBody);
            // Page footers are emitted only when headers and footers are shown and a page panel
            // came from the page starts; they use the body creator's current record.
            if (showHeaderFooter && layoutManager.currentPagePanel != null)
            {
                subLayoutManager.addPageFootersToStream(bodyCreator.record);
            }
            // Must run before the release at the end of this method, because it reads
            // bodyCreator.stateCode.
            layoutSubResult(subResult);
            subBody.setRoundingMode(env.getCurRoundingMode());
        }
        if (bodyCreator.stateCode == FINISHED)
        {
            subLayoutManager.setVDataContainer(bodyCreator.getVDataContainer());
            stateCode = FINISHED;
            layoutManager.finish();
            if (JRLog.isTrace(5))
            {
                JRLog.trace(5, 5300021,
                        subReport);
            }
        }

        // An empty body on the last call still leaves FINISHED set above, but nothing is returned
        // and no TOC node is attached.
        if (subBody == null)
        {
            return null;
        }
        // TOC properties and formula-driven TOC entries are evaluated against the parent's current
        // record, and the subreport's node is added under the parent's node when the parent has
        // one.
        if (layoutManager.currentNode != null && subResult != null)
        {
            TOCNodeCreator.setTOCNodeProperties(subResult, env, layoutManager.currentNode, parentLayoutManager.getCurrentRecord());
            env.dealWithFormulaCTOC(layoutManager.currentNode, subResult, parentLayoutManager.getCurrentRecord());
            if (parentLayoutManager.currentNode != null)
            {
                parentLayoutManager.currentNode.add(layoutManager.currentNode);
            }
        }

        // Releasing these references after the last page sends any further doLayout call into the
        // early FINISHED return.
        if(bodyCreator.stateCode == FINISHED){
            parentLayoutManager = null;
            bodyCreator.layoutManager.currentResult = null;
            bodyCreator = null;
        }
        return subResult;
    }


    /**
     * Resets per-record state and starts a new subreport run for the parent's current record, so
     * the parent layout manager must already point at that record.
     */
    @Override
    public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException
    {
        if (skipped)
        {
            return;
        }

        // Clearing rather than replacing keeps these Vectors shared with subLayoutManager and,
        // through setVPPS, with the next body creator.
        pageStarts.clear();
        dsCounts.clear();
        pageCount = 0;
        parentLayoutManager = layoutManager;

        locationOffset = 0;
        subLayoutManager.setVDsCount(dsCounts);

        if (JRLog.isTrace(5))
        {
            JRLog.trace(5, 5300022,
                    subReport);

        }
        // A null or FakeRecord current record is not synced, so record keeps whatever value it had
        // before.
        JRecord rec = parentLayoutManager.getCurrentRecord();
        if (((rec != null) && (!(rec instanceof FakeRecord)))) {
            record = env.getSynRecord(rec);
        }

        lastRecord = record;
        suppressEmpty = env.isSuppressEmpty(subReport, lastRecord);
        subLayoutManager.setSuppressEmpty(suppressEmpty);
        if (suppressEmpty)
        {
            subLayoutManager.setSonsEmpty(emptySonsAllowed);
        }
        subLayoutManager.setCurrentRecord(record);

        env.createTOCNode(parentLayoutManager, this.layoutManager, subReport);

        // A recycled result of the template's object type serves as the current result until
        // doLayout replaces it with a new JDSSubReport.
        subResult = (JDSSubReport) env.getRecycler().recycleADSObject(subReport.getObjectType());
        subResult.setTemplate(subReport);

        this.layoutManager.currentResult = subResult;

        embedded = env.isEmbedded(subReport, lastRecord);
        showHeaderFooter = env.isShowHeaderFooter();
        showHeaderFooter = showHeaderFooter || embedded;
        ((SubReportLayoutManager) this.layoutManager).setShowHeaderFooter(showHeaderFooter);

        try
        {
            // A null panel marks the subreport as skipped; otherwise the index is registered in
            // both environments and the layout manager, and the sub engine is started with the
            // synced record before runSubEngine builds the body creator.
            subReportPanel = ((SubRptEnv) env).getSubReportReportPanel(subReport);
            if (subReportPanel != null)
            {
                subIndex = env.subIndex(subReport.runTimeInstName.get());
                ((SubRptEnv) env).setSubIndex(subIndex);
                subLayoutManager.setSubIdx(subIndex);
                ((SubRptEnv) env).subengineRun(subReport, record);
                runSubEngine();
            }
            else{
                skipped = true;
            }
        }
        catch (JRSubReportMissedException e)
        {
            // Each missing report set is reported to the listener only once, keyed by its report
            // set name in the error list; the subreport is skipped either way.
            String reportSetName = subReport.reportSet.get().toString();
            if (!env.getErrSubReport().contains(reportSetName))
            {
                env.getErrSubReport().add(reportSetName);
                if (env.getRptListener() != null)
                {
                    env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                }
            }
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300001,
                        e);
            }
            skipped = true;
            return;
        }
        catch (JRInterruptedException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, e);
            }
            throw e;
        }
        catch (ReadFailureException e)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300001,
                        e);
            }
        }
    }

    /**
     * Uses the page panel of the first collected page start, or none, then reserves footer space
     * and lays out headers through initialSubPage.
     */
    private void setupPagePanel() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {

        if (pageStarts.size() > 0)
        {
            JetRptPagePanel page = ((JetRptPageStart) pageStarts.get(0)).getPagePanel();
            layoutManager.setCuurentPagePanel(page);
        }
        else
        {
            layoutManager.setCuurentPagePanel(null);
        }
        initialSubPage();
    }

    @Override
    public void initABSManager()
    {
    }

    /**
     * Scans only the direct children of the body, so page starts nested deeper are not collected.
     */
    private void collectPageStarts(JetRptReportBody jetRptReportBody)
    {
        for (int i = 0; i < jetRptReportBody.getChildren().size(); i++)
        {
            JetRptObject jetObj = (JetRptObject) jetRptReportBody.getChildren().get(i);
            if (jetObj instanceof JetRptPageStart)
            {
                pageStarts.add(jetObj);
            }
        }
    }

    /**
     * Breaks the current layout and leaves stateCode BREAKED in both branches; the flag is set
     * only when absManager reports it has not finished.
     */
    protected void endAPageContext(JetRptObject child, boolean bPrepare) throws UserException, DSException, JRStopEngineException, JRScheduleException
    {


        layoutManager.breaking(bPrepare);

        if (!layoutManager.absManager.isFinished())
        {
            _lastPageEndNotFinished = true;
            stateCode = BREAKED;
        }
        else
        {

            stateCode = BREAKED;
        }

    }

    @Override
    public JRObjectTemplate getTemplate()
    {
        return subReport;
    }

    /**
     * With a page panel and headers and footers shown, subtracts each footer that is neither
     * invisible nor suppressed for the body creator's record from the container height, rolls
     * space back to that size, lays headers out from the subreport's position in the parent, and
     * limits the space to the returned rectangle. Height 500 with footers of 30 and 20 leaves 450.
     * Needs bodyCreator non-null.
     */
    public void initialSubPage() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        if (layoutManager.currentPagePanel != null && showHeaderFooter)
        {
            Vector pageHeaders = layoutManager.currentPagePanel.getHeaders();
            Vector pageFooters = layoutManager.currentPagePanel.getFooters();
            int[] rect = parentLayoutManager.getContainerPosition(subReport);
            int maxXPos = layoutManager.spaceManager.getContainerWidth();
            int maxYPos = layoutManager.spaceManager.getContainerHeight();

            for (int i = 0; i < pageFooters.size(); i++)
            {
                JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
                boolean isInvisible = env.isInvisible(footer,
                        bodyCreator.record);
                boolean isSuppressed = env.isSuppressed(footer,
                        bodyCreator.record);
                if (!isInvisible && !isSuppressed)
                {
                    maxYPos -= env.getHeight_Value(footer, bodyCreator.record);
                }
            }

            layoutManager.spaceManager.rollbackSpace(maxXPos, maxYPos);

            rect = ((SubReportLayoutManager) layoutManager).layoutPageHeaders(pageHeaders,
                    rect[0], rect[1], maxXPos, maxYPos);
            ((BasicFlowLayoutManager) layoutManager).setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
        }
    }

    /**
     * Builds a new JDSSubReport on every call rather than reusing the field, so each page is a
     * separate result carrying the same template, index, image info and engine keyword.
     */
    private JDSSubReport createSubResult(boolean bPrepare)
    {

        subResult = new JDSSubReport();

        subResult.setX(layoutManager.spaceManager.getX());
        subResult.setY(layoutManager.spaceManager.getY());

        subResult.setEngineKeyWord(((SubRptEnv) env).getEngineKeyWord());
        subResult.setTemplate(subReport);
        subResult.setImgInfo(getImgInfo());

        layoutManager.currentResult = subResult;

        subResult.setSubIdx(subIndex);

        subResult.setTemplateIndex((short)getTemplate().getTemplateIndex());

        return subResult;
    }

    /**
     * Order matters here: the body creator is initialised before its group tree and record are
     * read, and the formula queue is loaded before its section queue is passed on. Only the first
     * JetRptReportBody child of the panel is used.
     */
    private void runSubEngine() throws JRStopEngineException, JRScheduleException
    {


        // A further SubRptEnv becomes the body's environment; initSubEnv gives it the subreport
        // engine, the listener and a cloned runtime info.
        subEnv = new SubRptEnv(env);
        ((SubRptEnv) env).initSubEnv(subEnv);
        subEnv.setRootCreator(this);
        subEnv.putNLSManagerInfo(subIndex);
        setImgInfo(subEnv.getImgInfo());
        for (int i = 0; i < subReportPanel.getChildren().size(); i++)
        {
            if (subReportPanel.getChildren().get(i) instanceof JetRptReportBody)
            {
                JetRptReportBody body = (JetRptReportBody) subReportPanel.getChildren().get(i);
                reportBody = body;
                break;
            }
        }

        collectPageStarts(reportBody);
        bodyCreator = new SubReportBodyCreator(reportBody, subEnv);
        bodyCreator.setSuppressEmpty(suppressEmpty);
        bodyCreator.setVPPS(pageStarts);
        bodyCreator.setSubIdx(subIndex);
        bodyCreator.init(subLayoutManager);
        subLayoutManager.setRptSubReport(subReport);
        subLayoutManager.setMainEnv(env);
        ((SubReportLayoutManager) layoutManager).init(reportBody, subEnv);
        subLayoutManager.setBodyGroup(bodyCreator.layoutManager.getGroupTree());
        subLayoutManager.setRecord(bodyCreator.record);
        loadFormulaQueue();
        subLayoutManager.setSectionQ(sectionQueue2);
        subLayoutManager.setRecord(bodyCreator.record);
        subLayoutManager.setJetRptReportBody(reportBody);
        bodyCreator.setEmbeded(showHeaderFooter);
    }

    private void loadFormulaQueue()
    {
        FormulaQueue formulaQ = ((SubRptEnv) env).getSubreportFormulaQueue(reportBody);

        if (formulaQ != null)
            sectionQueue2 = formulaQ.getSectionQueue();
    }


    @Override
    public void init()
    {
    }

    /**
     * Drops the current page result from this creator and its layout manager; removeSubReportChild
     * does the same.
     */
    @Override
    public void clear()
    {
        subResult = null;
        layoutManager.currentResult = null;
    }

    /**
     * Stamps start location and page number, stacks visible page headers from y 0, places other
     * children after the headers and visible footers after headers and body, then sets the total
     * height. Children and height are read through the subResult field, which doLayout passes in
     * as result. Header 20, body 100, footer 15 give y 0, 20 and 120, height 135, and
     * locationOffset grows by 135.
     */
    private void layoutSubResult(DSSubReport result)
    {


        if (result != null)
        {
            result.setStartLocation(locationOffset);


            pageCount++;
            result.setPageNumber(pageCount);

            if (bodyCreator.stateCode == FINISHED)
            {
                result.setTotalPageNumber(pageCount);
            }
            else
            {
                // Until the body finishes, the total page number is the negated registered index,
                // which is also kept in dsCounts; index 7 gives a total of -7.
                int dsCount = env.getEngine().getCommunicator().registIndex();
                result.setTotalPageNumber(-dsCount);
                dsCounts.addElement(dsCount);
            }
            ((SubReportLayoutManager) layoutManager).setTotalPageNum(pageCount);

              JRVisiableResult subSon = null;
            Vector childs = subResult.getChildren();
                int phH = 0, pfH = 0;
                int subBodyH = 0;
                if(childs != null && childs.size()>0)
                {
                    for (int i = 0; i < childs.size(); i++)
                    {
                        subSon = (JRVisiableResult) childs.get(i);
                        // 514: page header, 517: page footer
                        if (subSon.getObjectType() == DSTemplatible.PAGE_HEADER_PANEL)
                        {
                            // Invisible headers and footers keep their Y and add nothing to the
                            // height.
                            if (!env.isInvisible((JRObjectTemplate)subSon.getTemplate(), null))
                            {
                                subSon.setY(phH);

                                phH += subSon.getHeight();
                            }
                        }
                        else if (subSon.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL)
                        {
                            if (!env.isInvisible((JRObjectTemplate)subSon.getTemplate(), null))
                            {
                                // A footer's Y uses the body height summed so far, so only body
                                // children earlier in the list are counted above it.
                                subSon.setY(phH + subBodyH + pfH);

                                pfH += subSon.getHeight();
                            }
                        }
                        else
                        {
                            // Each child that is neither header nor footer starts at the header
                            // height reached so far, and its height adds to the body height.
                            subSon.setY(phH);
                            subBodyH += subSon.getHeight();
                        }
                        subSon.setX(0);
                    }
                }

                subResult.setHeight(phH + subBodyH + pfH);
                locationOffset = locationOffset + result.getHeight();
            }
    }

    /**
     * Null until runSubEngine has run.
     */
    public ExecuteEnv getSubEnv()
    {
        return subEnv;
    }

    public void removeSubReportChild()
    {
        subResult = null;
        layoutManager.currentResult = null;
    }
}
