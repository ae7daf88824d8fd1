/*
 * Lays out a report body, the top-level container of a report, by driving child creators and page
 * markers through its ReportBodyLayoutManager. init() fetches the group tree and first record, or
 * a fake record model when none is available, then evaluates formulas, collects the flow children
 * and builds the TOC root node. initialPageInfo() creates and sizes a DSBody result from the
 * current page panel's settings, margins, headers and footers. doLayout() is called repeatedly: it
 * first resumes a pending page end or page break, then takes children off unProcessedChildren one
 * at a time until one breaks or none remain. State kept between calls (the pending-page flags,
 * pendingPageBreaker and templatePos) lets initABSManager load absolute-positioned children one
 * page section at a time, and finish() sizes logical pages to their content.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSBody;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptReportBody;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectInfo.PageSetting;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportset.JetRptReport;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.rptengine.layoutManager.ABSCompManager;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.ReportBodyLayoutManager;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;

/**
 * Creator for ReportBody
 *
 */
public class ReportBodyCreator extends ContainerCreator {
    /**
     * template
     */
    protected JetRptReportBody template;
    /**
     * layout manager of the report body
     */
    private ReportBodyLayoutManager bodyLayoutManager = null;

    /**
     * templatePos
     */
    private int templatePos = 0;

    /**
     * record for this body
     */
    public JRecord record;

    /**
     * the last page end not processed
     */
    protected boolean _lastPageEndNotFinished = false;

    /**
     * one of the records is handled by some body creator,the field is used for storing the IDs of the records
     */
    protected String recordID = new String("");

    /**
     * Stores the current page count
     */
    protected int pageCount = 0;

    /**
     * the last page break not processed
     */
    protected boolean _lastPageBreakNotFinished = false;

    /**
     * sectionQueue for analyzing section
     */
    private Hashtable sectionQueue = null;

    /**
     * suppress empty
     */
    boolean suppressEmpty = false;
    /**
     * Set to true in init only when the engine type is 1 and the environment has link-report view
     * parameters; in that mode doLayout returns null when no child produced content.
     */
    private boolean linkViewMode = false;
    /**
     * Stays true until a child yields content in link view mode; section and table creators count
     * only when their environment has records, and the flag is reset to true when the body
     * finishes.
     */
    private boolean sonsEmpty = true; // note whether suppress creator for LinkView

    /**
     *  Tracks if the body has been prepared
     */
    private boolean bodyPrepared = false;

    /**
     * Constructor.
     */
    public ReportBodyCreator() {
        super();
    }

    /**
     * Constructor.
     *
     * @param template the report body template
     * @param env environment variable
     */
    public ReportBodyCreator(JetRptReportBody template, ExecuteEnv env) {
        super(template);
        this.template = template;
        this.env = env;
        // The body is registered as the environment's current data container before its layout
        // manager is built on the same environment.
        this.env.setCurrentDataContainer(template);
        bodyLayoutManager = new ReportBodyLayoutManager(env);
        bodyLayoutManager.setCreator(this);
        // The body layout manager is also stored as the inherited layoutManager, so base-class
        // code and this class work on one instance.
        this.layoutManager = bodyLayoutManager;

        // Needs env to be assigned first because it reads the formula queue of this template;
        // sectionQueue stays null when there is no formula queue, and that value is passed to the
        // layout manager.
        initSectionQueue();
        bodyLayoutManager.setSectionQ(sectionQueue);
        if(JRLog.isTrace(6))
            JRLog.trace(6, 6300015, new Object[]{this, layoutManager});
    }

    /**
     * Retrieve the report body layout manager
     *
     * @return a ReportBodyLayoutManager
     */
    public ReportBodyLayoutManager getBodyLayoutManager() {
        return bodyLayoutManager;
    }

    /**
     * pendingPageBreaker. Must set it to null at passing.
     */
    private JetRptPageBreaker pendingPageBreaker = null;

    /**
     * Do the layout process to the report body
     *
     * @param bPrepare true if only need to obtain the size of the result,
     *            false if the result object is required.
     * @return the layout result. null if there is nothing to output. The
     *         layout result is the same instance for different calls if it is
     *         in a break state, otherwise it is a different instance for
     *         different calls.
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    @Override
    public JRVisiableResult doLayout(boolean bPrepare) throws UserException,
            JRScheduleException, DSException, JRStopEngineException {
        // A body that is suppressed when empty ends at once when the environment has no record: it
        // is marked FINISHED and nothing is laid out.
        if (isSuppressEmpty() && env.isNoRecord()) {
            setStateCode(FINISHED);
            return null;
        }

        // Page markers are not handled in preview layout, so no page start ever builds the result
        // there; prepareBody does that once, sized to the body itself, and bodyPrepared keeps it
        // from running again.
        if(env.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT && !bodyPrepared)
        {
            if(JRLog.isTrace(4))
                JRLog.trace(4, 6300143);

            prepareBody();
        }

        AbstractCreator creator = null;
        FormCreator formCreator = env.getFormCreator();
        if (formCreator != null)
            formCreator.init();
        // find out if we need to continue page end or page break
        boolean NotReturnAfPE = false;
        // A page end or page break left pending by the previous call is finished before any new
        // child is taken. When the resume method returns true, the same current result is returned
        // with the TOC page node updated. A page end that returns false (its absolute components
        // are done and no children remain) sets NotReturnAfPE, so the final breaking call below is
        // skipped because resumeAfterPageEnd already made it.
        if (_lastPageEndNotFinished) {
            if (resumeAfterPageEnd()) {
                if(layoutManager.currentNode!=null)
                {
                    int page=env.getGolbalTotalPageNum();
                    layoutManager.currentNode.refreshCurrentPageNode(page);
                }
                return layoutManager.currentResult;
            }else //for finishing page start and page end.
                NotReturnAfPE = true;
        }
        else if (_lastPageBreakNotFinished) {
            // A false return here means the page break is complete and children remain, so layout
            // continues with the next child.
            if (resumeAfterPageBreak()) {
                if(layoutManager.currentNode!=null)
                {
                    int page=env.getGolbalTotalPageNum();
                    layoutManager.currentNode.refreshCurrentPageNode(page);
                }
                return layoutManager.currentResult;
            }
        }
        else if(null != pendingPageBreaker){
            // A page breaker that finished in an earlier call is recorded only now, at the start
            // of the next page, and then cleared so it is recorded only once; the current page
            // panel's page number is reset as well.
            env.recordPBInfo(pendingPageBreaker);
            pendingPageBreaker = null;
            env.resetPageNumOnCurrentPP();
        }

      // A true return means the layout manager dealt with a child creator still in progress; the
      // else branch below then marks the body BREAKED without taking new children.
      if (!((BasicFlowLayoutManager)layoutManager).processChildCreator()) {//deal with ChildCreator
        while (unProcessedChildren.size() > 0) {
          // A stop request is passed on to the children before each child is taken.
          if (isStopped())
            informeChildrenStop();

          // Children are consumed in order from the front and removed before they are handled, so
          // when the body breaks the remaining ones wait for the next call.
          JetRptObject child = (JetRptObject)unProcessedChildren.get(0);
          unProcessedChildren.remove(0);
          //handle the page start and page end
          if (child instanceof JetRptPageStart && env.getLayoutType()!=LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
            // Outside preview layout, a page start records the page panel, resets its page number
            // and opens a new page context. A UserException from that step is logged and reported
            // to the listener but not rethrown, and layout goes on with the next child.
            env.recordPPInfo((JetRptPageStart) child);
            //at the PageStart, reset the pageNum of the
            //curPP to 0
            env.resetPageNumOnCurrentPP();
            try {
              startANewPageContext(child);
            } catch (UserException e) {
              env.getRptListener().noteError(Thread.currentThread(), e,
                  0, e.getMessage());
              if (JRLog.isError(1)) {
                JRLog.error(1, e);
              }
            }
            continue;
          }
          //handle the page break
          else if (child instanceof JetRptPageBreaker && env.getLayoutType()!=LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
            // The breaker is kept in pendingPageBreaker so the next call can record it. Layout
            // goes on only on a logical page, or when absolute components are finished and no
            // children remain; otherwise the current result is returned so the page can be
            // emitted. For example, on a physical page with three children left, the method
            // returns here.
            pendingPageBreaker = (JetRptPageBreaker) child;
            endAPageBreak(child);
            if (env.isLogicPage() || !(layoutManager.absManager.isFinished() == false || unProcessedChildren.size() > 0)) {
              continue;
            }
            else {
              if(layoutManager.currentNode!=null)
              {
                  int page=env.getGolbalTotalPageNum();
                  layoutManager.currentNode.refreshCurrentPageNode(page);
              }
              return layoutManager.currentResult;
            }
          }
          else if (child instanceof JetRptPageEnd && env.getLayoutType()!=LayoutRunTimeInfo.LC_PREVIEW_LAYOUT) {
            // Same rule as the page break; continuing sets NotReturnAfPE because endAPageContext
            // has already called breaking.
            endAPageContext(child);
            if (env.isLogicPage() || !(layoutManager.absManager.isFinished() == false || unProcessedChildren.size() > 0)) {
              NotReturnAfPE = true;
              continue;
            }
            else {
              if(layoutManager.currentNode!=null)
              {
                  int page=env.getGolbalTotalPageNum();
                  layoutManager.currentNode.refreshCurrentPageNode(page);
              }
              return layoutManager.currentResult;
            }
          }
          // Anything that is not a template and was not handled as a page marker above produces no
          // output and is skipped.
          if (!(child instanceof JRObjectTemplate))
            continue;

          creator = CreatorFactory.getCreator( (
              JRObjectTemplate) child, env);

          // Three guards reject unsupported combinations with a UserException after logging an
          // error code: preview layout of a report for which isRptFromLc is false; a report
          // without pages for which isRptFromLc is false; and a report without pages in common
          // layout.
          if(!env.isRptFromLc() && env.getLayoutType() == LayoutRunTimeInfo.LC_PREVIEW_LAYOUT)
          {
              if(JRLog.isError(2))
                  JRLog.error(2, 2300110);

              throw new UserException();

          }

          if(!env.isWithPage() && !env.isRptFromLc()) //NOT with page report(not from LiveChart), we report an UserException
          {
              if(JRLog.isError(2))
                  JRLog.error(2, 2300111);

              throw new UserException();
          }

          if(!env.isWithPage() && env.getLayoutType() == LayoutRunTimeInfo.COMMON_LAYOUT)  //output with page, NOT with page report, we report an UserException
          {
              if(JRLog.isError(2))
                  JRLog.error(2, 2300112);

              throw new UserException();
          }

          // The child may use the body's maximum size minus the body borders. For example,
          // bodyMaxWidth 8000 with left 20 and right 30 gives the child a maximum width of 7950.
          int bodyBorderLeftWidth = ( (JetUnitNumber) template.
                                      getPropertyByName("border-left-width")).
              getUnit();
          int bodyBorderRightWidth = ( (JetUnitNumber) template.
                                       getPropertyByName("border-right-width")).
              getUnit();
          int bodyBorderTopWidth = ( (JetUnitNumber) template.
                                     getPropertyByName("border-top-width")).
              getUnit();
          int bodyBorderBottomWidth = ( (JetUnitNumber) template.
                                        getPropertyByName("border-bottom-width")).
              getUnit();
          // The child creator is attached to the body layout manager before its size limits are
          // set.
          creator.init(layoutManager);
          creator.setPossibleMaxWidth(bodyMaxWidth - bodyBorderRightWidth -
                                      bodyBorderLeftWidth);
          creator.setPossibleMaxHeight(bodyMaxHeight - bodyBorderBottomWidth -
                                       bodyBorderTopWidth);

          boolean invisible = false;
          // Visibility is judged against the current record; an invisible container gets an
          // unbounded rectangle from the origin, so it never runs out of space.
          invisible = env.isInvisible( (JRObjectTemplate) child,
                                      layoutManager.getCurrentRecord());

          if (creator instanceof ContainerCreator) { //for containers
            int rect[] = new int[4];
            if (invisible) {
              rect[0] = 0;
              rect[1] = 0;
              rect[2] = Integer.MAX_VALUE;
              rect[3] = Integer.MAX_VALUE;
            }
            else {

                // A null position means no room is left on this page: the sons-empty flag is
                // handed to the layout manager, the creator is recorded as broken and the loop
                // stops, so the body breaks as well.
                rect = ( (BasicFlowLayoutManager) layoutManager).
                    getContainerPosition( (JRObjectTemplate) child);
                if (rect == null) {
                    layoutManager.setSonsEmpty(sonsEmpty);
                    BreakStateProcessor.dealWithBreakedCode(null, creator, layoutManager);
                    break;
                }

              if (env.isLogicPage()) { // for the logic page
                //set available space for modification
                int totalHeightTillLast = bodyLayoutManager.absManager.
                    getTotalHeightTillLast();
                // On a logical page the child cannot start above the content already placed. For
                // example, with rect[1] 100 and a total height of 250, the child starts at 250.
                rect[1] = totalHeightTillLast > rect[1] ?
                    totalHeightTillLast : rect[1];
              }
            }
            // get the layout manager from the child creator
            LayoutManager lmanager = creator.layoutManager;
            // A container creator without a layout manager cannot be placed; it is logged,
            // cleared, removed from the body's child creators if it was added there, and skipped.
            if (null == lmanager) {
              if (JRLog.isError(2)) {
                JRLog.error(2, 2300113, new Object[] {creator});
              }
              creator.clear();
              if (layoutManager.isCreatorHasBeenContained(creator))
                layoutManager.removeChildCreator(creator);
              continue;
            }

            // The child is always laid out with bPrepare false, whatever value this call received.
            lmanager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
            JRVisiableResult temp = null;
            try {
                temp = creator.doLayout(false);
                // In link view mode, section and table creators count as content only when their
                // environment has records; any other container counts as soon as it is laid out.
                if (linkViewMode && sonsEmpty) // linkviewMode
                {
                    if (creator instanceof JDSSectionObjectCreator || ((Object) creator instanceof TableCreator))
                    {
                        if (!creator.env.isNoRecord())
                            sonsEmpty = false;
                    }
                    else
                    {
                        sonsEmpty = false;
                    }
                }

            }
            catch (UserException e) {
                // Errors from a data container are rethrown and stop the body; for other
                // containers the error is reported to the listener, the creator is cleared and
                // removed, and layout continues with the next child.
                if (child instanceof JetRptDataContainer) {
                    throw e;
                }
                env.getRptListener().noteError(Thread.currentThread(),
                                               e, 0,
                                               e.getMessage());
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                creator.clear();
                if (layoutManager.isCreatorHasBeenContained(creator))
                    layoutManager.removeChildCreator(creator);

                continue;
            }
            catch (JRScheduleException e1) {
                if (child instanceof JetRptDataContainer) {
                    throw e1;
                }
                env.getRptListener().noteError(Thread.currentThread(),
                                               e1, 0,
                                               e1.getMessage());
                if (JRLog.isError(2)) {
                    JRLog.error(2, e1);
                }
                creator.clear();
                if (layoutManager.isCreatorHasBeenContained(creator))
                    layoutManager.removeChildCreator(creator);

                continue;
            }

            // On a logical page a visible result moves the running total height down to its bottom
            // edge; on a common page any result is passed to updateSecurity.
            if (env.isLogicPage()) {
                if (temp != null && !invisible) {
                    bodyLayoutManager.absManager.setCurrentTotalHeight(temp.
                            getY() + temp.getHeight());
                }
            }
            else { //for common page
                if (null != temp) {
                  env.updateSecurity(creator);
                }
            }
            // A false return moves on to the next child; true means the child broke, so the body
            // breaks too.
            if (!BreakStateProcessor.dealWithStateCode(invisible, temp,
                                                        creator, layoutManager, bPrepare))
                {
                    continue;
                }
            // the child breaks, so the body breaks too
            break;
          }
          else { //for the simple object
            // Simple objects are laid out directly, outside the container rules above.
            JRVisiableResult temp = creator.doLayout(false);
            // In link view mode a chart counts as content whether or not it returns a result.
            if (linkViewMode && sonsEmpty && (creator instanceof ChartCreator))//linkviewMode
            {
                sonsEmpty = false;
            }
            if (temp == null)
              continue;

            // Invisible results and form results are appended straight to the current result
            // without calling layoutManager.add, so they take no flow space.
            if (invisible || temp.getTemplate().getObjectType()
                == DSTemplatible.FORM) {
              layoutManager.currentResult.add(temp);
              continue;

            }
            // A false return from add means the object does not fit and the body breaks. On a
            // logical page an accepted object is moved down below earlier content. For example,
            // with y 40 and a total height of 120, y becomes 120 and the total height becomes 120
            // plus the object's height.
            if(layoutManager.add(temp))
            {
                if(env.isLogicPage() && temp!=null){
                    int totalHeightTillLast=bodyLayoutManager.absManager.getTotalHeightTillLast();
                    if(temp.getY()<totalHeightTillLast)
                        temp.setY( totalHeightTillLast);
                    bodyLayoutManager.absManager.setCurrentTotalHeight(temp.getY()+temp.getHeight());
                }
            }
            else
                break;
      }
     }
     // A page end that was completed within this call has already run breaking, so it is not run
     // again here.
     if(!NotReturnAfPE)
         bodyLayoutManager.breaking(template, false);
     else
         NotReturnAfPE = false; //for finishing page start and page end.
        //the flow layout manager is finished
        if (!(unProcessedChildren.size() > 0 || layoutManager.absManager.isFinished() == false||layoutManager.getChildCreatorCount()>0)) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300016);
            }
            // Reached only when no children remain unprocessed, the absolute components are
            // finished and no child creator is left; in every other case the body is BREAKED and
            // the caller must call doLayout again.
            stateCode = FINISHED;
            finish();

        }
        else
            stateCode = BREAKED;
     }
     else {
         // A child creator handled by processChildCreator keeps the body open, so it breaks and
         // the page is closed off.
         stateCode = BREAKED;
         bodyLayoutManager.breaking(template, false);
     }
     // update the current page node
     if(layoutManager.currentNode!=null)
     {
         // On this path the current page node gets the global total page count plus one, whereas
         // the early returns above pass the count unchanged.
         int page=env.getGolbalTotalPageNum()+1;
         layoutManager.currentNode.refreshCurrentPageNode(page);
     }
     // In link view mode, a body in which neither this creator nor the layout manager saw content
     // returns no result at all.
     if(linkViewMode && sonsEmpty && layoutManager.isSonsEmpty()) return null;// void result
     // The flag is reset once the body finishes so that any later pass starts from empty again.
     if(stateCode==FINISHED) // reset sonsEmpty value
     {
         sonsEmpty = true;
         layoutManager.setSonsEmpty(sonsEmpty);
     }
    return layoutManager.currentResult;
  }

    /**
     * deal with the page end
     *
     * @param child  template object
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    protected void endAPageContext(JetRptObject child)
    throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // If absolute components remain after breaking, the page end is left pending for
        // resumeAfterPageEnd in the next call. Otherwise the page panel pushed by
        // startANewPageContext is popped; on a physical page the body breaks, while on a logical
        // page the state code is left unchanged.
        bodyLayoutManager.breaking(template, false);
        if(!layoutManager.absManager.isFinished())
        {
            _lastPageEndNotFinished = true;
            stateCode = BREAKED;
        }
        else{
            _lastPageEndNotFinished = false;
            env.popPagePanel(); // don't forget pop the pagepanel when the page end
            if(!env.isLogicPage())
                stateCode = BREAKED;
        }
    }

    /**
     * deal with the page break
     *
     * @param child  template object
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    protected void endAPageBreak(JetRptObject child) throws UserException,
            DSException, JRStopEngineException, JRScheduleException {
        // If absolute components remain, the break is left pending for resumeAfterPageBreak.
        // Otherwise initABSManager loads the absolute components of the next section, starting at
        // templatePos.
        bodyLayoutManager.breaking(template, false);
        if (layoutManager.absManager.isFinished() == false) {
            _lastPageBreakNotFinished = true;
            stateCode = BREAKED;
        }
        else {
            _lastPageBreakNotFinished = false;
            if(!env.isLogicPage())
                 stateCode = BREAKED;
            //for logic page,we should init the abs manager needing process
            initABSManager();

        }
    }

    /**
     * deal with the page start
     *
     * @param child  template object
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    protected void startANewPageContext(JetRptObject child) throws UserException,
             DSException, JRStopEngineException, JRScheduleException {
        // The child is cast to JetRptPageStart, so only page starts may be passed in. The pushed
        // panel is popped again by endAPageContext or resumeAfterPageEnd, and initABSManager loads
        // the absolute components up to the next page end or break.
        JetRptPagePanel page = ( (JetRptPageStart) child).getPagePanel();
        layoutManager.setCuurentPagePanel(page);
        env.pushPagePanel(page); // don't forget push a pagepanel when the page start
        env.startANewPageContext(); // refresh the pagenum of the CurrentPagePanel
        initABSManager();
    }


    private void prepareBody() throws JRStopEngineException, JRScheduleException, UserException
    {
        // The flag is set first, so a failure below does not lead doLayout to prepare the body a
        // second time.
        bodyPrepared = true;
        setupBodyResult();
        initABSManager();
    }

    private void setupBodyResult() throws JRStopEngineException, JRScheduleException, UserException
    {
        // Builds the body result for preview layout, sized to the body template itself rather than
        // to a page setting.
        layoutManager.currentResult = new DSBody();
        layoutManager.currentResult.setTemplate(template);
        layoutManager.currentResult.setTemplateIndex((short)template.getTemplateIndex());

        //initialization. this part must be before calculateFPLFormula,
        //so set here. we'll set empty value to it.
        env.calculatePLFormulaM(layoutManager, template, this);
        env.prepareFormulaValue(this,
                layoutManager.currentResult, layoutManager.getCurrentRecord());

        ((DSBody)layoutManager.currentResult).setRecID(recordID);

        DSPage parent = env.getCurPage();
        layoutManager.currentResult.setParent(parent);
        if (parent.getDataStream() != null)
            ((DSBody)layoutManager.currentResult).setDataStream( parent.getDataStream());
        // The body's own height and width become the fake page size and the available layout
        // space.
        int pageHeight = template.getHeight().getUnit();
        int maxXPos = template.getWidth().getUnit();
        // when layouttype is chart, the current page is fake page, set its size
        // and printble area to body's width and height, otherwise use body's size
        env.setFakePageSize(maxXPos, pageHeight);

        // A zero product means the width or the height is zero; this raises UserException 300026
        // before any space is set.
        if(pageHeight*maxXPos==0) throw new UserException(300026);// Available Width or Height <= 0
        ( (BasicFlowLayoutManager) layoutManager).setAvailableSpace(0, 0,
                        maxXPos, pageHeight);
        layoutManager.currentResult.setWidth(maxXPos);
        layoutManager.currentResult.setHeight(pageHeight);
        parent.setAvailableWidth(maxXPos);
        parent.setAvailableHeight(pageHeight);
        // These maxima bound the size of each child container in doLayout.
        bodyMaxWidth = maxXPos;
        bodyMaxHeight = pageHeight;
    }

    private void initSectionQueue() {
        // Leaves sectionQueue unchanged (null from its initializer) when the environment has no
        // formula queue for this template.
        FormulaQueue formulaQ = env.getFormulaQ(template);
        if (formulaQ != null) {
            sectionQueue = formulaQ.getSectionQueue();
        }
    }

    /**
     * Space available to children, set by setupBodyResult or initialPageInfo and reduced by the
     * body borders in doLayout.
     */
    private int bodyMaxWidth = 0, bodyMaxHeight = 0;

    /**
     * Initialize the page infomation
     *
     * @exception JRStopEngineException Exception when stop rptEngine.
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     */
    public void initialPageInfo() throws
            UserException, DSException, JRStopEngineException, JRScheduleException {
        // On a logical page one DSBody is created on the first call and reused afterwards, and no
        // resizing happens on later calls; on physical pages every call builds and sizes a fresh
        // result.
        if( (env.isLogicPage()&&layoutManager.currentResult==null)||(!env.isLogicPage())){
            layoutManager.currentResult = new DSBody();
            layoutManager.currentResult.setTemplate(template);
            layoutManager.currentResult.setTemplateIndex((short)template.getTemplateIndex());
            //initialization. this part must be before calculateFPLFormula,
            //so set here. we'll set empty value to it.
            env.calculatePLFormulaM(layoutManager, template, this);
            env.prepareFormulaValue(this,
                    layoutManager.currentResult, layoutManager.getCurrentRecord());
            ((DSBody)layoutManager.currentResult).setRecID(recordID);
            DSPage parent = env.getCurPage();
            layoutManager.currentResult.setParent(parent);
            if (parent.getDataStream() != null)
                ((DSBody)layoutManager.currentResult).setDataStream(
                        parent.getDataStream());
            int pageType = env.getLayoutRunTimeInfo().getPageSettingType();
        // A page panel set by startANewPageContext provides the headers and footers; without one,
        // the else branch uses the environment's top page panel and lays out no headers or
        // footers.
        if (layoutManager.currentPagePanel != null) {
            env.setCurrentPagePanel(layoutManager.currentPagePanel);
            Vector pageHeaders = layoutManager.currentPagePanel.getHeaders(); // headers of current page
            Vector pageFooters = layoutManager.currentPagePanel.getFooters(); // footers of current page

           int curXPos = 0;
           int curYpos = 0;
           int pageHeight,maxXPos ;
           // A logical page has no fixed size, so no margins are applied and no page or printable
           // area is set.
           if(env.isLogicPage())
           {
              pageHeight = Integer.MAX_VALUE;
              maxXPos = Integer.MAX_VALUE;
           }else{
               // Get page settings from currPagePanel
               PageSetting  pageSet=layoutManager.currentPagePanel.getPageSetting(pageType, true);
               boolean isPageWidthAutoFit = pageSet.isWidthAutoFit();
               boolean isPageHeightAutoFit = pageSet.isHeightAutoFit();
               env.setCurrentPageAutofit(isPageWidthAutoFit, isPageHeightAutoFit);
               if (isPageHeightAutoFit)
                   pageHeight=Integer.MAX_VALUE;
               else
                   pageHeight=pageSet.getHeightInUnit();

               if (isPageWidthAutoFit)
                   maxXPos=Integer.MAX_VALUE;
               else
                   maxXPos=pageSet.getWidthInUnit();
               // The page area covers the full sheet, before any margins are taken off.
               setPageArea2(0,0,maxXPos,pageHeight);
               // adjust size by margins. this value is the available page space.
               int margin[] = pageSet.getMargins();
               int printAreaX=0,printAreaY=0;
               if(null != margin){
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, pageHeight is:"+pageHeight+", margin.getTop() is:"+margin[0]+", margin.getBottom() is:"+margin[2]);
               }
                pageHeight = pageHeight - margin[0] -
                        margin[2];
                   printAreaY = margin[0];
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, pageWidth is:"+maxXPos+", margin.getLeft():"+margin[3]+", margin.getRight() is:"+margin[1]);
               }
                maxXPos = maxXPos - margin[3] - margin[1];
                   printAreaX = margin[3];
               }
               else{
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, get margin with pagePanel and exportType, the margin is null!");
               }
               }
               setPrintableArea2(printAreaX,printAreaY,maxXPos,pageHeight);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, page available layout height is:"+pageHeight+", page available layout width is:"+maxXPos);
               }

               // This branch reports UserException 300025 for non-positive space; the branch
               // without a page panel uses 300026.
               if( pageHeight <= 0 || maxXPos <= 0)
                throw new UserException(300025);		// Available Width or Height <=0
           }
               // cut out pageFooter height to find available height
               int maxYPos = pageHeight;
               for (int i = 0; i < pageFooters.size(); i++) {
                   JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters
                           .elementAt(i);
                   boolean InvisibleOrSuppress = env.isInvisible(footer,
                           layoutManager.getCurrentRecord())
                   || env
                           .isSuppressed(footer,
                                   layoutManager.getCurrentRecord());
                   if (!InvisibleOrSuppress)
                       maxYPos -= footer.iNHeight;
               }

               layoutManager.setAvailableSpace(curXPos, curYpos, maxXPos, maxYPos);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"Before layout pageHeader,In setAvailableSpace, curXPos is:"+curXPos+", curYpos is:"+curYpos+", maxXPos is:"+maxXPos+", maxYPos is:"+maxYPos);
               }

               // update x, y according to header height, and return the rect
               int[] rect = ((ReportBodyLayoutManager) layoutManager)
               .layoutPageHeaders(template, pageHeaders, curXPos,
                       curYpos, maxXPos, maxYPos);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"After layout pageHeader,In setAvailableSpace, x is:"+rect[0]+", y is:"+rect[1]+", current available width is:"+rect[2]+", current available height is:"+rect[3]);
               }

               ( (BasicFlowLayoutManager) layoutManager).setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);

               layoutManager.currentResult.setY(rect[1]);
               layoutManager.currentResult.setWidth(rect[2]);
               layoutManager.currentResult.setHeight(rect[3]);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"this.layoutManager.currentResult is:"+layoutManager.currentResult+", it's x is:"+layoutManager.currentResult.getX()+", it's y is:"+layoutManager.currentResult.getY()+", it's width is:"+layoutManager.currentResult.getWidth()+", it's height is:"+layoutManager.currentResult.getHeight());
               }
               // The page's available size and the body maxima are kept in step with the space
               // left after headers and footers.
               parent.setAvailableWidth(rect[2]);
               parent.setAvailableHeight(rect[3]);
               bodyMaxWidth = rect[2];
               bodyMaxHeight = rect[3];
           }else {
               // Without a page panel from a page start, the top page panel from the environment
               // gives the page settings and the body gets the whole printable area from the
               // origin.
               JetRptPagePanel pagePanel = env.getTopPagePanel();
               env.setCurrentPagePanel(pagePanel);

               PageSetting  pageSet=pagePanel.getPageSetting(pageType, true);
               boolean isPageWidthAutoFit = pageSet.isWidthAutoFit();
               boolean isPageHeightAutoFit = pageSet.isHeightAutoFit();
               env.setCurrentPageAutofit(isPageWidthAutoFit, isPageHeightAutoFit);//if existing autofit layout file, the default page size is Integer.MAX_VALUE
               int pageHeight = 0,maxXPos = 0;
               if (isPageHeightAutoFit)
                   pageHeight=Integer.MAX_VALUE;
               else
                   pageHeight=pageSet.getHeightInUnit();

               if (isPageWidthAutoFit)
                   maxXPos=Integer.MAX_VALUE;
               else
                   maxXPos=pageSet.getWidthInUnit();
               setPageArea2(0,0,maxXPos,pageHeight);
               // adjust size by margins. this value is the available page space.
               int margin[] = pageSet.getMargins();
               int printAreaX = 0,printAreaY = 0;
               if(null != margin){
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, pageHeight is:"+pageHeight+", margin.getTop() is:"+margin[0]+", margin.getBottom() is:"+margin[2]);
               }
                pageHeight = pageHeight - margin[0] -
                        margin[2];
                   printAreaY = margin[0];
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, pageWidth is:"+maxXPos+", margin.getLeft():"+margin[3]+", margin.getRight() is:"+margin[1]);
               }
                maxXPos = maxXPos - margin[3] - margin[1];
                   printAreaX = margin[3];
               }
               else{
                   if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, get margin with pagePanel and exportType, the margin is null!");
               }
               }
               setPrintableArea2(printAreaX,printAreaY,maxXPos,pageHeight);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"In current page, page available layout height is:"+pageHeight+", page available layout width is:"+maxXPos);
               }
               if( pageHeight <= 0 || maxXPos <= 0)    throw new UserException(300026);// Available Width or Height <= 0

               ( (BasicFlowLayoutManager) layoutManager).setAvailableSpace(0, 0,
                        maxXPos, pageHeight);

              layoutManager.currentResult.setWidth(maxXPos);
              layoutManager.currentResult.setHeight(pageHeight);
               if(JRLog.isTrace(6)){
                   JRLog.trace(6,"this.layoutManager.currentResult is:"+layoutManager.currentResult+", it's x is:"+layoutManager.currentResult.getX()+", it's y is:"+layoutManager.currentResult.getY()+", it's width is:"+layoutManager.currentResult.getWidth()+", it's height is:"+layoutManager.currentResult.getHeight());
               }
               parent.setAvailableWidth(maxXPos);
               parent.setAvailableHeight(pageHeight);
               bodyMaxWidth = maxXPos;
               bodyMaxHeight = pageHeight;
           }
            // Runs only when a new result was built above, handing the body border widths to the
            // layout manager.
            applyBorderInfo();
        }

    }
    /**
     * set printable area of the current page
     */
    private void setPrintableArea2(int printAreaX,int printAreaY,int w,int h) {
        // Stores the area left after margins on the current page.
        env.getCurPage().setPrintableArea(new Rectangle(printAreaX, printAreaY, w, h));
    }

    /**
     * set page's area size
     */
    private void setPageArea2(int x, int y,int wid , int height) {
        // Stores the full page area, before margins, on the current page.
        env.getCurPage().setPageArea(new Rectangle(x, y, wid, height));
    }

    /**
     * Each border property is cast to JetUnitNumber, and the widths are passed in the order left,
     * right, top, bottom.
     */
    private void applyBorderInfo() {
        int bodyBorderLeftWidth = ( (JetUnitNumber) template.
                                    getPropertyByName("border-left-width")).
            getUnit();
        int bodyBorderRightWidth = ( (JetUnitNumber) template.
                                     getPropertyByName("border-right-width")).
            getUnit();
        int bodyBorderTopWidth = ( (JetUnitNumber) template.
                                   getPropertyByName("border-top-width")).
            getUnit();
        int bodyBorderBottomWidth = ( (JetUnitNumber) template.
                                      getPropertyByName("border-bottom-width")).
            getUnit();
        layoutManager.setBorderInfo(bodyBorderLeftWidth, bodyBorderRightWidth,
                                    bodyBorderTopWidth, bodyBorderBottomWidth);
    }

    /**
     * the initialization operation is performed
     *
     * @exception JRStopEngineException Exception when stop rptEngine.
     * @exception JRScheduleException Exception throws from query scheduler.
     */
    @Override
    public void init() throws JRStopEngineException, JRScheduleException {
        // Starts as true so that a missing group tree counts as having no records.
        boolean isNoRecord = true;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300017, env.getEngine());
        }
        Group groupTree = null;
        try {
            // initialize groups
            boolean bCache = template.cache.get();
            // The cache flag comes from the template. A schedule failure is logged and reported,
            // and groupTree stays null, so the fake-record branch below is used.
            IDataResultInfo dataResultInfo = env.getDataResultInfo(template,
                bCache, null, null);
            groupTree = dataResultInfo.getGroupTree();

            // Falls back to the template as the resource info when the data result provides none.
            if (null != dataResultInfo.getDCResourceInfo()) {
                env.setCurDCResourceInfo(dataResultInfo.getDCResourceInfo());
            }
            else
                env.setCurDCResourceInfo(template);
        }
        catch (JRScheduleException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e1);
            }
            if (env.getRptListener() != null) {
                env.getRptListener().noteError(Thread.currentThread(), e1,
                                               0, e1.getMessage());
            }
        }
        if (groupTree != null) {
            // The group tree is waited on only when group level values exist.
            if (groupTree.getGroupModel().getGroupLevelValues() != null) {
                groupTree.waitWholeReady();
            }
            isNoRecord = groupTree.isNoRecord();
            try {

                env.setCurrentGroup(groupTree);
                // A record is created from the group's buffer cursor, placed on the first
                // available record, fetched and then refreshed from the cache.
                JDbBufferCursor db = groupTree.getDbBuffer();
                record = db.createRecord();
                groupTree.peekFirstAvailRecord(record); //peek out the first available record
                groupTree.fetchRecord();
                record.refresh(false);                 // get the data from cache
                if (env.isDHTML()) {
                    try {
                        // In DHTML output the record ID is the group query ID, an underscore and
                        // the record position; for example, ID "Q" at position 5 gives "Q_5". It
                        // is added to the record map and stamped on each DSBody this creator
                        // builds.
                        recordID = env.getGroupQueryId(template) + "_" +
                                record.getPosition();
                        env.addRecordItemInRecMap(recordID, record);
                    }
                    catch (JRScheduleException e1) {
                        if (JRLog.isError(2)) {
                            JRLog.error(2, e1);
                        }
                    }
                }
                boolean bSortByServer = groupTree.getGroupModel().
                        isAllSortByServer();
                env.setDbBuffer(groupTree.getDbBuffer(), bSortByServer);

                // The group tree is registered as the sub-root at index 0; a DSException anywhere
                // in this block is logged and initialization continues.
                env.addSubRoot(0, groupTree);
            }
            catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        else {

            // Without a group tree, a fake record model and cursor stand in so that formulas and
            // the data stream still have a record to work with.
            FakeRecordModel recordModel = new FakeRecordModel();
            FakeDbBufferCursor dumyDbBuffer = new FakeDbBufferCursor(recordModel);
            try {
                record = dumyDbBuffer.createRecord(); // try to initial record
            } catch (DSException e) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
            env.initDataStream(recordModel,dumyDbBuffer);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300018, record);
            }
        }
        env.putNLSManagerInfo(0);
        // The record, the no-record flag and the page-level formulas are set before
        // collectUnprocessedChildren, which depends on the record and on isNoRecord.
        bodyLayoutManager.set_groupTree(groupTree);
        layoutManager.setCurrentRecord(this.record);
        env.setNoRecord(isNoRecord);
        env.calculatePLFormula(layoutManager, template, this);

        env.initialFormulaValueStorage(this, null);
        // The suppress-empty setting is evaluated against the first record and checked at the
        // start of each doLayout.
        suppressEmpty = env.isSuppressEmpty(template, record);
        // Each init builds a new manager for absolute-positioned components; it is filled later by
        // initABSManager.
        layoutManager.absManager = new ABSCompManager( (BasicFlowLayoutManager)
                layoutManager);
        // Link view mode makes the layout manager suppress empty output and start with its
        // sons-empty flag set to true.
        if (env.getEngineType() == 1 && env.hasParamsForLinkRptView()) {
            linkViewMode = true;
            layoutManager.setSuppressEmpty(true);
            layoutManager.setSonsEmpty(true);
        }
        // Children are collected before the layout manager is initialized, and the TOC node is
        // built last.
        collectUnprocessedChildren();

        ( (BasicFlowLayoutManager) layoutManager).init(template, env);

        initTocNode();
    }

    /**
     * Collect the children to be processed in flow
     */
    private void collectUnprocessedChildren() {

        // A template is skipped when it is suppressed, when it is suppressed for no records while
        // there are none, or when it is denied by CLS; a skipped data container is still
        // registered through registerPosterityOverInfo. Absolute-positioned templates are left to
        // the absolute-component manager, and non-template objects such as page markers are kept,
        // except measure sets.
        Vector childs = template.getChildren();
        int s = childs.size();
        for (int i = 0; i < s; i++) {
            JetRptObject jetObj = (JetRptObject) childs.get(i);
            if (jetObj instanceof JRObjectTemplate) {
                JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;

                if (env.isSuppressed(jrObj, record)
                    || env.isSuppressIfNoRecord(jrObj, record) && env.isNoRecord()
                    || env.isDenyByCLS(template, jrObj)) {

                    if (jetObj instanceof JetRptDataContainer)
                        env.registerPosterityOverInfo( (JetRptDataContainer)
                                                      jetObj);

                    continue;
                }

                if (!FlowPropertyProcessor.isAbsolute(jrObj)) {
                    unProcessedChildren.add(jrObj);
                }
            }
            //Parameter Declaration is not a MeasureProvider
            else if (! ((Object) jetObj instanceof JetRptFlyFormulaMeasureSet))
            {
                unProcessedChildren.add(jetObj);
            }
        }

        // The CLS information for this template is removed once all children have been checked.
        env.removeCLSInfo(template);
    }
    /**
     * The report body keeps its own layout manager, so nothing is done here.
     *
     * @param layoutManager the layoutManager
     */
    @Override
    public void init(LayoutManager layoutManager) throws JRScheduleException, JRStopEngineException {
    }
    /**
     * initialize the abs manager
     */
    public void initABSManager()
    {
        // Resets the manager, then scans the children from templatePos using the same skip rules
        // as collectUnprocessedChildren.
        layoutManager.absManager.init();
        int i;
          for (i = templatePos; i < template.getChildren().size(); i++) {
              JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);
              if (jetObj instanceof JRObjectTemplate) {
                  JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;
                  //filter by CLS translated information
                  if(env.isSuppressed(jrObj, record)|| env.isSuppressIfNoRecord(jrObj, record) && env.isNoRecord())
                      continue;
                    if(env.isDenyByCLS(template,jrObj))
                      continue;

                  //include the absolute positioned descendants of a paragraph
                  if (jrObj.getObjectType() == DSTemplatible.PARAGRAPH) {
                      ArrayList absoluteSons = layoutManager.absManager.
                              getABSPosterity( (Paragraph) jrObj);
                      layoutManager.absManager.add(absoluteSons);
                  }
                  // The containment check stops an absolute template from being added twice.
                  if (FlowPropertyProcessor.isAbsolute(jrObj)&&!layoutManager.absManager.getUnProcessedABSComps().contains(jrObj)) {
                      layoutManager.absManager.add(jrObj);
                  }
              }
              // Outside preview layout the scan stops at the first page end or page breaker, so
              // only the components of the current section are loaded.
              if (env.getLayoutType() != LayoutRunTimeInfo.LC_PREVIEW_LAYOUT && (jetObj instanceof JetRptPageEnd || jetObj instanceof JetRptPageBreaker)) {
                  break;
              }
          }
        env.removeCLSInfo(template);
        // The next scan starts after the marker. For example, with children [A absolute, P,
        // breaker, B absolute] and templatePos 0, A is added and templatePos becomes 3; the next
        // call adds B and sets templatePos to 5.
        templatePos = i + 1;
    }

    /**
     * Retrieve the template.
     *
     * @return template
     */
    @Override
    public JRObjectTemplate getTemplate() {
        return template;
    }
    /**
     * clear the objects in the layout manager<br>
     * the objectRemoving operation is done here
     * @exception JRStopEngineException Exception when stop rptEngine.
     */
    @Override
    public void finish()throws JRStopEngineException{
        // The layout manager is detached from this creator and finished before any sizes are read.
        bodyLayoutManager.setCreator(null);
        layoutManager.finish();

        JRLog.deIndent("report body creator");
        if(env.isLogicPage()){
            // On a logical page the body takes the largest box used by the space manager.
            int [] wh=layoutManager.spaceManager.getMaxBox();
            layoutManager.currentResult.setWidth(wh[0]);
            layoutManager.currentResult.setHeight(wh[1]);
            Rectangle pageRect=env.getCurPage().getPrintableArea();
            int[] margin = null ;
            if (layoutManager.currentPagePanel != null) {
                int pageType = env.getLayoutRunTimeInfo().getPageSettingType();
                PageSetting pageSet=layoutManager.currentPagePanel.getPageSetting(pageType, true);
                margin = pageSet.getMargins();
            }
            // The printable height adds the page header and footer heights to the body height, and
            // the page area adds the margins. For example, a 5000 by 8000 box with a 600 header, a
            // 400 footer and margins of 500 top and bottom and 300 each side gives a printable
            // area of 5000 by 9000 and a page of 5600 by 10000.
            pageRect.width=wh[0];
            pageRect.height=wh[1]+bodyLayoutManager.getPageHeaderWH()+bodyLayoutManager.getPageFooterWH();
            Rectangle pageRect1=env.getCurPage().getPageArea();
            if(null != margin){
                pageRect1.width=pageRect.width+margin[3]+margin[1];
                pageRect1.height=pageRect.height+margin[0]+margin[2];
            }
            else{
               pageRect1.width = pageRect.width;
               pageRect1.height = pageRect.height;
            }
        }
    }

    /**
     * Deal with the unfinished page end
     *
     * @return true to break
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    private boolean resumeAfterPageEnd() throws UserException, DSException,JRStopEngineException,JRScheduleException {
        boolean finished = false;
        // Returns true, so the caller returns the current result, while absolute components remain
        // (the body stays BREAKED and the flag stays set) or when they are done but children
        // remain. It returns false only when both are done, after popping the page panel once.
        bodyLayoutManager.breaking(template, false);
        if (layoutManager.absManager.isFinished()) {
            _lastPageEndNotFinished = false;
            env.popPagePanel(); // don't forget pop a pagepanel when the page end
        if(unProcessedChildren.size()>0) finished = true;
        }
        else{
            stateCode = BREAKED;
            finished = true;
        }
        return finished;
    }

    /**
     * Deal with the unfinished page break
     *
     * @return true to break
     * @exception UserException throws user exception to prompt invalid user
     *                interface data
     * @exception JRScheduleException Exception throws from query scheduler.
     * @exception DSException Exception throws from dataStream.
     */
    private boolean resumeAfterPageBreak() throws UserException, DSException,JRStopEngineException,JRScheduleException {
        boolean finished = false;
        // Same rule as resumeAfterPageEnd, except that a completed break loads the next section's
        // absolute components instead of popping a page panel.
        bodyLayoutManager.breaking(template, false);
        if (layoutManager.absManager.isFinished()) {
            initABSManager();
            _lastPageBreakNotFinished = false;
            if(unProcessedChildren.size()>0) finished = true;
        }
        else{
            stateCode = BREAKED;
            finished = true;
        }
        return finished;
    }

    public boolean isSuppressEmpty() {
        // Set in init from the environment's suppress-empty test for this template and record.
        return suppressEmpty;
    }
    public void setSuppressEmpty(boolean suppressEmpty) {
        this.suppressEmpty = suppressEmpty;
    }

    /**
     * templatePos
     *
     * @return templatePos
     */
    public int getTemplatePos() {
        // Index in the template's children at which the next initABSManager scan starts.
        return templatePos;
    }

    /**
     * set templatePos
     *
     * @param templatePos
     */
    public void setTemplatePos(int templatePos) {
        this.templatePos = templatePos;
    }

    /**
     * initTocNode
     *
     */
    private void initTocNode()
    {
        // The TOC root is based on the TOC template of the parent report, so the body's parent
        // must be a JetRptReport.
        DSTOC tocRoot=new DSTOC();
        tocRoot.setTemplate((( JetRptReport )template.getParent()).getTOC());
        tocRoot.setTemplateIndex((short)((JRObjectTemplate)tocRoot.getTemplate()).getTemplateIndex());

        // The environment may return no node; the TOC root is then stored without one.
        layoutManager.currentNode=env.creatorNode(layoutManager,template);
        String displayValue=null;
        if(layoutManager.currentNode!=null)
        {
            String str1=(String)tocRoot.getPropertyByName("RootLabel").getObject();
            // The node shows the RootLabel unless it is empty or the text "NULL", in which case
            // the body's Name_ property is shown instead; the node starts on page 1.
            if(!str1.equals(""))
                displayValue=(String)tocRoot.getPropertyByName("RootLabel").getObject();

            if(displayValue==null||displayValue.equals("NULL"))
            {
              layoutManager.currentNode.setNodeDisplayValue((String)template.getPropertyByName("Name_").getObject());
            }
            else
                layoutManager.currentNode.setNodeDisplayValue( displayValue);
            layoutManager.currentNode.setPage(1);

            tocRoot.setTOCNode(layoutManager.currentNode);
        }

        env.setDSTOC(tocRoot);
    }
}
