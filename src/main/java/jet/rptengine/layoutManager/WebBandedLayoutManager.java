/*
 * Lays out the sections of a banded report for web output into the current DSSubReport, moving a
 * vertical cursor (curYPos) down toward a bottom limit (maxYPos). Each section goes through
 * addSectionToStreamOut, which builds a WebSectionPanelCreator and hands it to addTilingDetail for
 * tiling details or to addDSSectionToStream for all others. A creator that cannot be fully placed
 * is kept in unFinSecCreators together with the horizontal block indexes it still needs, and
 * resume() lays these creators out again after the caller has handled the break signalled by
 * layoutStatus. pageBreak and finishPageBreaking attach geometry shapes that span sections, and
 * calculate evaluates section formulas through sectionQ, calculatingRecord and javaFormula.
 * setCurJRObjectResult and setAvailableSpace must run before beforePageBreaking, which reads the
 * subreport width and the space manager.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.WebSectionPanelCreator;
import jet.rptengine.util.RunTimeTools;
import jet.rptengine.webbanded.WebJDSSection;
import jet.rptservice.api.exception.JRScheduleException;

public class WebBandedLayoutManager extends LayoutManager
{
    /**
     * Values of layoutStatus: HASSPACE while sections still fit, NOSPACE after pageBreak closes
     * the page, HASUPDATEAREA when pageBreak runs while existUpdateArea is set.
     */
    public static final short HASSPACE = 0;
    public static final short NOSPACE = 1;
    public static final short HASUPDATEAREA = 2;
    /**
     * Values of dataState; only HASBUFFER is tested here, and it enables formula recalculation of
     * added sections and the page number update.
     */
    public static final int NO_BUFFER_AND_FORMULA  = 0;
    public static final int FORMULA_WITHOUT_BUFFER = 1;
    public static final int HASBUFFER              = 2;
    /**
     * Report container taken from env.getDataContainer() in beforePageBreaking; it supplies page
     * headers, page footers and the geometry objects.
     */
    protected JetRptSectionObject rpt;
    protected Vector<JetRptHeaderPanel> pageHeaders;
    protected Vector<JetRptFooterPanel> pageFooters;
    protected int dataState = HASBUFFER;
    /**
     * Current data record, set by setRecord; suppression, visibility, group record indexes and
     * picture names are all evaluated against it.
     */
    protected JRecord record;
    /**
     * Separate record that calculate positions at a record index to evaluate formulas, including
     * the previous record for formulas that call NEXT.
     */
    protected JRecord calculatingRecord;
    protected JavaFormula javaFormula;
    /**
     * Maps a section template to a Vector of JetRptFormula to evaluate for it; while null, both
     * calculate methods do nothing.
     */
    protected Hashtable<?, ?> sectionQ;
    /**
     * Sections whose formulas are evaluated before the section is laid out, so the laid-out
     * section is marked as already calculated.
     */
    protected ArrayList<JetRptSection> controlByPage;
    /**
     * Page count written to the PAGENUMBER system value; beforePageBreaking sets it to 1,
     * afterPageBreak and the first report header of a run add one.
     */
    protected int realPageNum;
    protected short layoutStatus = HASSPACE;
    /**
     * True until something is placed on the current page; a tiling detail that still cannot fit
     * while it is true raises UserException 300027.
     */
    protected boolean bBlankPage;
    /**
     * Creators whose section is not yet fully placed; updateCreatorState removes a creator once it
     * reports finished.
     */
    protected ArrayList<WebSectionPanelCreator> unFinSecCreators = new ArrayList<WebSectionPanelCreator>();
    protected DSSubReport curJRObjectResult;
    protected boolean existUpdateArea = false;
    /**
     * Vertical layout cursor; maxXPos is the container width and maxYPos the bottom limit of the
     * current page.
     */
    protected int curYPos;
    protected int maxXPos;
    protected int maxYPos;
    /**
     * Bottom limit restored into maxYPos by pageBreak.
     */
    protected int oriMaxYPos;
    protected int pageHeight;
    protected boolean bAddingReportHeader;
    protected boolean bFinishReportHeader = false;
    protected JetRptSection currentSec = null;
    protected DSSection lastSecInCurrentPage = null;
    protected int curXPos = 0;
    /**
     * Y where the current run of tiling details started; -1 means no run is open.
     */
    protected int startYPos;
    /**
     * maxWidth is the widest section of the current column in vertical tiling, maxHeight the
     * tallest section of the current row in horizontal tiling.
     */
    protected int maxWidth;
    protected int maxHeight;
    /**
     * Width of the subreport, used as the right limit when tiling details wrap.
     */
    protected int bandedWidth;
    protected int prevXPos = -1;
    protected int prevYPos = -1;
    protected int lastX    = -1;
    protected boolean isTilingHorizontal;
    protected DSSection breakSection;
    /**
     * Tiling detail sections laid out provisionally; finishTilingDetail gives them their final
     * positions and appends them.
     */
    protected ArrayList<WebJDSSection> tilingSections;
    /**
     * Creators of underlay sections whose extent has not yet been closed by a later section.
     */
    protected ArrayList<WebSectionPanelCreator> underlaySectionCreators;
    /**
     * End Y of each underlay placed completely on the current page; dealWithUnderlay moves the
     * cursor down to it when the underlay closes.
     */
    protected HashMap<WebSectionPanelCreator, Integer> curPageUnderlaySectionsEndY;
    /**
     * geoObjsNoUse holds geometry objects not spanning the current page break, geoObjsInUse those
     * whose top attach was placed but whose bottom attach is still pending.
     */
    protected ArrayList<JetRptGeometryObject> geoObjsNoUse     = null;
    protected ArrayList<JetRptGeometryObject> geoObjsInUse     = null;
    private boolean horizontal;
    protected boolean noMoreData;
    protected boolean isVerticalBreak;
    protected boolean isHorizontalBreak;

    protected int vBlockIdx;
    /**
     * Current horizontal block index; creatorToHBlockIdxes records, per unfinished creator, the
     * horizontal block indexes in which it must still be laid out.
     */
    protected int hBlockIdx;
    protected HashMap<AbstractCreator, HashSet<Integer>> creatorToHBlockIdxes = new HashMap<AbstractCreator, HashSet<Integer>>();

    public WebBandedLayoutManager()
    {
        this.spaceManager = new SpaceManager();
    }


    @Override
    public void finish() throws JRStopEngineException
    {
    }


    @Override
    public void rollback(JRVisiableResult dsobj)
    {
    }


    @Override
    public void rollback(int width, int height)
    {
    }


    @Override
    public void setAvailableSpace(int x, int y, int width, int height)
    {
        // The start point and the space manager are both set from the same rectangle, so the
        // cursor origin and the container area agree.
        setStartPoint(x, y);
        this.spaceManager.init(x, y, width, height);
    }


    @Override
    public int[] getContainerPosition(JRObjectTemplate child) throws UserException, DSException
    {
        // Returns x, y, width, height for a child container: width is the child's own width for a
        // tiling detail so several fit side by side, else the full maxXPos; height is the space
        // left, clamped to 0, e.g. maxYPos 1000 and curYPos 600 give 400, while curYPos 1040 gives
        // 0.
        int[] rect = new int[4];
        rect[0] = curXPos;
        rect[1] = curYPos;
        if (((BandedExecuteEnv) env).isTilingDetail((JetRptSection) child))
            rect[2] = env.getWidth_Value(child, null);
        else
            rect[2] = maxXPos;
        rect[3] = (maxYPos < curYPos) ? 0 : maxYPos - curYPos;
        return rect;
    }


    @Override
    public void breaking(boolean bPrepare) throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
    }


    @Override
    public boolean isUpdateable(JRObjectTemplate rpt)
    {
        return false;
    }


    /**
     * Appends a group start marker (flag -1) to the subreport carrying the record index, an anchor
     * built from the group name and the group-by name; a subreport index of -1 selects data stream
     * 0.
     */
    public void addGroup(JetRptGroupPanel gpanel, Group group, JRecord record) throws JRStopEngineException
    {
        DSGroup dsGrp = new DSGroup();

        dsGrp.setTemplate(gpanel);
        dsGrp.setTemplateIndex((short) gpanel.getTemplateIndex());
        dsGrp.setParent(curJRObjectResult);
        dsGrp.setDataStream(env.getDataStream(curJRObjectResult.getSubIdx() == -1 ? 0 : curJRObjectResult.getSubIdx()));

        dsGrp.setRecordIndex(record.getRecordIndex());
        String name = group.getGroupName().toString();
        name = RunTimeTools.cover(name);
        String gn = group.getGroupByName();

        dsGrp.setFlag(-1);
        dsGrp.setAnchor(name);
        dsGrp.setName(gn);

        // Only the start marker carries the group's special function name; addGroupEnd does not
        // set it.
        dsGrp.setBeginSpecialFInfo(group.getGroupModel().specFuncName);

        curJRObjectResult.add(dsGrp);

    }


    /**
     * Appends the matching group end marker (flag 1); it reads the record index from the record
     * field, so setRecord must have been called first.
     */
    public void addGroupEnd(JetRptGroupPanel gpanel, Group group) throws JRStopEngineException
    {
        DSGroup dsGrp = new DSGroup();

        dsGrp.setTemplate(gpanel);
        dsGrp.setTemplateIndex((short) gpanel.getTemplateIndex());
        dsGrp.setParent(curJRObjectResult);
        dsGrp.setDataStream(env.getDataStream(curJRObjectResult.getSubIdx() == -1 ? 0 : curJRObjectResult.getSubIdx()));

        dsGrp.setRecordIndex(record.getRecordIndex());
        String name = group.getGroupName().toString();
        name = RunTimeTools.cover(name);
        String gn = group.getGroupByName();

        dsGrp.setFlag(1);
        dsGrp.setAnchor(name);
        dsGrp.setName(gn);

        curJRObjectResult.add(dsGrp);
    }


    public void setExistUpdateArea(boolean bPrep)
    {
        existUpdateArea = bPrep;
    }


    public int getLayoutStatus()
    {
        return layoutStatus;
    }


    public void setCurJRObjectResult(DSSubReport curJRObjectResult)
    {
        this.curJRObjectResult = curJRObjectResult;
    }


    /**
     * Attaches the geometry shapes of the last page and then asks the environment to clear its
     * removed children.
     */
    public void finishPageBreaking() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        addGeoObjects();
        env.clearSecRemoveChiders();
    }


    /**
     * Both this class's record and the inherited currentRecord point to the same record.
     */
    public void setRecord(JRecord record)
    {
        this.record = record;
        this.currentRecord = record;
    }



    /**
     * Entry point for each section: it may precalculate formulas, checks suppression, builds the
     * section through a creator and routes it to tiling or normal placement.
     */
    public void addSectionToStreamOut(JetRptSection section) throws JRStopEngineException, UserException, DSException,
            JRScheduleException
    {
        // Leaving a run of tiling details flushes it first, so the tiled sections get positions
        // and the cursor is below them before this section is placed.
        if (tilingSections.size() > 0 && !((BandedExecuteEnv) env).isTilingDetail(section))
            finishTilingDetail();

        currentSec = section;

        // For a section listed in controlByPage, formulas are computed now and the record is
        // refreshed so it is read again after calculatingRecord was updated.
        boolean preCal = preCalSectionControlByPage(section, record);
        if (preCal)
        {
            record.refresh();
        }

        // A section is laid out only when not suppressed and, if there are no records, not
        // suppressed for that case as well.
        if (!env.isSuppressed(section, record)
                && (!env.isNoRecord() || !env.isSuppressIfNoRecord(section, record)))
        {

            WebSectionPanelCreator creator = createWebDSSection(section);
            WebJDSSection dsSection = (WebJDSSection) creator.layoutManager.currentResult;

            if (preCal)
                dsSection.setCalculated(true);

            if (((BandedExecuteEnv) env).isTilingDetail(section))
            {
                addTilingDetail(creator);
            }
            else
            {
                addDSSectionToStream(creator);
            }
        }
        else
            if (!preCal)
                calculate(section, record);
    }


    /**
     * Places one non-tiling section: a suppressed blank section without children is dropped,
     * otherwise the cursor advances by the section height and the section is appended, or the
     * creator is queued when a page break intervenes.
     */
    protected void addDSSectionToStream(WebSectionPanelCreator creator) throws UserException, DSException,
            JRStopEngineException, JRScheduleException
    {
        JetRptSection section = (JetRptSection) creator.getTemplate();
        if (env.isSuppressBlankSection(section, record) && !creator.hasChild())
            return;

        boolean invisible = env.isInvisible(section, record);
        if (!invisible)
        {
            // Closing pending underlays can itself call pageBreak; if it did, the creator is
            // queued for the current horizontal block and nothing else is placed.
            dealWithUnderlay(section);
            if (layoutStatus == NOSPACE)
            {
                unFinSecCreators.add(creator);
                // This path returns before updateCreatorState, so the horizontal block entry is
                // created here to keep needDolayoutInCurrentBlock from finding no set.
                if (!creatorToHBlockIdxes.containsKey(creator))
                    creatorToHBlockIdxes.put(creator, new HashSet<Integer>());
                creatorToHBlockIdxes.get(creator).add(hBlockIdx);
                return;
            }
        }

        // A creator moved to the next block forces a break before anything is placed, and the
        // creator waits in unFinSecCreators for resume.
        if (!invisible && needVBreakBeforeAddIn(creator))
        {
            pageBreak();
            isVerticalBreak = true;
            unFinSecCreators.add(creator);
        }
        else
        {
            WebJDSSection dsSection = (WebJDSSection) creator.layoutManager.currentResult;
            if (!invisible)
            {
                int secHeight = dsSection.getHeight();
                // An underlay does not move the cursor, so the following sections are drawn over
                // it; other visible sections push curYPos down by their height.
                if (env.isUnderlay(section, record))
                    addUnderlay(creator, secHeight);
                else
                {
                    bBlankPage = false;
                    curYPos += secHeight;
                }
            }

            // Invisible sections are still appended to the data stream, but they neither move the
            // cursor nor clear bBlankPage.
            addSectionToDataStream(dsSection);

            // Sections not precalculated get their formulas evaluated after placement, but only
            // when data is buffered.
            if (!dsSection.isCalculated() && dataState == HASBUFFER)
            {
                calculate(dsSection, null);
            }

            // A creator that broke horizontally or vertically stays queued; the contains check
            // keeps it from being listed twice.
            if (creator.isHorizontalBreak())
            {
                isHorizontalBreak = true;
                if (!unFinSecCreators.contains(creator))
                    unFinSecCreators.add(creator);
            }

            if (creator.isVerticalBreak())
            {
                pageBreak();
                isVerticalBreak = true;
                if (!unFinSecCreators.contains(creator))
                    unFinSecCreators.add(creator);
            }
        }
        // Runs on every path that places or defers the section, so finished creators are released
        // and unfinished ones get their block indexes.
        updateCreatorState(creator);
    }


    /**
     * Closes every pending underlay that the incoming section ends: if its end Y on this page is
     * known the cursor moves down to at least that Y, e.g. curYPos 300 and end 450 give 450;
     * otherwise a page break is forced.
     */
    protected void dealWithUnderlay(JetRptSection section) throws UserException, DSException,
            JRStopEngineException, JRScheduleException
    {
        if (!underlaySectionCreators.isEmpty())
        {
            ArrayList<WebSectionPanelCreator> finished = new ArrayList<WebSectionPanelCreator>();
            for (int i = 0; i < underlaySectionCreators.size(); i++)
            {
                WebSectionPanelCreator underlaySectionCreator = underlaySectionCreators.get(i);
                if (isUnderlayEnd((JetRptSection) underlaySectionCreator.getTemplate(), section))
                {
                    if (curPageUnderlaySectionsEndY.containsKey(underlaySectionCreator))
                    {
                        curYPos = Math.max(curYPos, curPageUnderlaySectionsEndY.get(underlaySectionCreator));
                        curPageUnderlaySectionsEndY.remove(underlaySectionCreator);
                        finished.add(underlaySectionCreators.get(i));
                        bBlankPage = false;
                    }
                    else
                    {
                        pageBreak();
                        isVerticalBreak = true;
                    }
                }
            }

            // Finished creators are removed after the loop so the list is not changed while it is
            // indexed.
            underlaySectionCreators.removeAll(finished);
        }
    }


    /**
     * The underlay's end Y is recorded only when its section did not break vertically, that is
     * when it ends on this page.
     */
    protected void addUnderlay(WebSectionPanelCreator creator, int secHeight)
    {
        underlaySectionCreators.add(creator);
        if (!creator.isVerticalBreak())
            curPageUnderlaySectionsEndY.put(creator, curYPos + secHeight);
    }


    /**
     * Decides whether curSec ends the scope of underlaySec: the same section, or a sibling of
     * another type unless curSec is a detail and the underlay is not; failing that, curSec's
     * parent must be an ancestor above the underlay's parent.
     */
    protected boolean isUnderlayEnd(JetRptSection underlaySec, JetRptSection curSec)
    {
        boolean ret = false;
        if (curSec == underlaySec)
            ret = true;
        else if (curSec.getParent() == underlaySec.getParent()
                && curSec.getObjectType() != underlaySec.getObjectType())
        {
            if (curSec.getObjectType() == DSTemplatible.DETAIL_PANEL || underlaySec.getObjectType() == DSTemplatible.DETAIL_PANEL)
                if (underlaySec.getObjectType() == DSTemplatible.DETAIL_PANEL)
                    ret = true;
                else
                    ret = false;
            else
                ret = true;
        }

        if (ret)
            return ret;

        JetObject underlayAncestor = (JetObject) underlaySec.getParent();
        JetObject curParent = (JetObject) curSec.getParent();
        // The walk starts from the underlay's grandparent: an underlay in group G whose parent is
        // R ends at any section whose parent is R.
        while (underlayAncestor.getParent() != null)
        {
            underlayAncestor = (JetObject) underlayAncestor.getParent();
            ret = curParent == underlayAncestor;
            if (ret)
                break;
        }
        return ret;
    }


    /**
     * Places one tiling detail provisionally, tracking a row or column cursor; final coordinates
     * are assigned later by finishTilingDetail.
     */
    protected void addTilingDetail(WebSectionPanelCreator creator) throws UserException, DSException,
            JRStopEngineException, JRScheduleException
    {
        JetRptSection section = (JetRptSection) creator.getTemplate();
        // The first tiling detail of a run records where the run starts and whether it tiles
        // horizontally or vertically.
        if (startYPos == -1)
        {
            maxWidth = 0;
            maxHeight = 0;
            startYPos = curYPos;
            isTilingHorizontal = ((BandedExecuteEnv) env).isTilingHorizontal(section);
        }
        WebJDSSection dsSection = (WebJDSSection) creator.layoutManager.currentResult;

        boolean isInvisible = false;

        isInvisible = env.isInvisible(section, record);

        int availabeHeight = maxYPos - curYPos;
        // A break is needed when the creator moved to the next block, or when it is finished but
        // taller than the space left below the cursor.
        if (!isInvisible
                && (needVBreakBeforeAddIn(creator) || (creator.isFinished() && dsSection.getHeight() > availabeHeight)))
        {
            if (isTilingHorizontal)
            {
                finishTilingDetail();
                pageBreak();
                unFinSecCreators.add(creator);
                updateCreatorState(creator);
                return;
            }
            else
            {
                // At the top of a column there is nowhere else to go: on a blank page this is an
                // error, otherwise the run is flushed and the page broken.
                if (curYPos == startYPos)
                {
                    if (bBlankPage)
                    {
                        throw new UserException(300027);
                    }
                    finishTilingDetail();
                    pageBreak();
                    unFinSecCreators.add(creator);
                    updateCreatorState(creator);
                    return;
                }
                else
                {
                    // Lower in the column, a new column starts at startYPos, shifted right by the
                    // column width plus both side margins.
                    curYPos = startYPos;
                    curXPos += maxWidth + section.rightMargin.getUnit() + section.leftMargin.getUnit();
                    maxWidth = 0;
                    if (!creator.isFinished())
                    {
                        int[] rect = getContainerPosition(creator.getTemplate());
                        // An unfinished creator is laid out again in the new column; if it still
                        // does not finish, the page is broken.
                        creator.resumeDoLayout(rect, true, bBlankPage);
                        if (!creator.isFinished())
                        {
                            if (bBlankPage)
                            {
                                throw new UserException(300027);
                            }
                            finishTilingDetail();
                            pageBreak();
                            unFinSecCreators.add(creator);
                            updateCreatorState(creator);
                            return;
                        }
                    }
                    // The recursive call checks the section again against the new column, where
                    // curYPos equals startYPos.
                    addTilingDetail(creator);
                    return;
                }
            }
        }

        if (!isInvisible)
            if (isTilingHorizontal)
            {
                // Wraps to a new row when the section would pass bandedWidth and the row is not
                // empty, e.g. bandedWidth 600, curXPos 400 and width 250; the curXPos check keeps
                // a section wider than the band from recursing forever.
                if (curXPos != 0 && curXPos + dsSection.getWidth() > bandedWidth)
                {
                    curXPos = 0;
                    curYPos += maxHeight + section.topMargin.getUnit() + section.bottomMargin.getUnit();
                    maxHeight = 0;
                    addTilingDetail(creator);
                    return;
                }
                curXPos += dsSection.getWidth() + section.leftMargin.getUnit() + section.rightMargin.getUnit();
                maxHeight = Math.max(dsSection.getHeight(), maxHeight);
            }
            else
            {
                // In vertical tiling a column that would pass bandedWidth means the page is full
                // across, so the run is flushed and the page broken.
                if (curXPos != 0 && curXPos + dsSection.getWidth() > bandedWidth)
                {
                    finishTilingDetail();
                    pageBreak();
                    unFinSecCreators.add(creator);
                    updateCreatorState(creator);
                    return;
                }
                curYPos += dsSection.getHeight() + section.topMargin.getUnit() + section.bottomMargin.getUnit();
                maxWidth = Math.max(dsSection.getWidth(), maxWidth);
            }

        tilingSections.add(dsSection);
    }


    /**
     * Assigns final positions to the queued tiling sections starting from startYPos, appends each
     * one, leaves the cursor below the run and closes the run.
     */
    protected void finishTilingDetail()
    {
        curXPos = 0;
        curYPos = startYPos;
        if (isTilingHorizontal)
        {
            maxHeight = 0;
            for (int i = 0; i < tilingSections.size(); i++)
            {
                WebJDSSection dsSection = tilingSections.get(i);
                JetRptSection sec = (JetRptSection) dsSection.getTemplate();
                if (!env.isInvisible(sec, dsSection.getRunTimeRecord()))
                {
                    // Horizontal wrap, e.g. bandedWidth 500, widths 200 and zero margins: x 0,
                    // then 200, then 400 + 200 > 500 moves to x 0 on the next row.
                    if (curXPos + dsSection.getWidth() > bandedWidth)
                    {
                        curXPos = 0;
                        curYPos += maxHeight + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
                        maxHeight = 0;
                    }
                    dsSection.setX(curXPos);
                    dsSection.setY(curYPos);
                    curXPos += dsSection.getWidth() + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
                    maxHeight = Math.max(dsSection.getHeight(), maxHeight);
                }
                // Invisible sections are appended without being given a position.
                addSectionToDataStream(dsSection);
            }
            // After the rows, the cursor sits below the last row, whose height is maxHeight.
            curYPos += maxHeight;
        }
        else
        {
            int largeYPos = 0;
            maxWidth = 0;
            for (int i = 0; i < tilingSections.size(); i++)
            {
                WebJDSSection dsSection = tilingSections.get(i);
                JetRptSection sec = (JetRptSection) dsSection.getTemplate();
                if (!env.isInvisible(sec, dsSection.getRunTimeRecord()))
                {
                    // Vertical tiling starts a new column when the section would pass maxYPos.
                    if (curYPos + dsSection.getHeight() > maxYPos)
                    {
                        curXPos += maxWidth + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
                        curYPos = startYPos;
                        maxWidth = 0;
                    }

                    dsSection.setX(curXPos);
                    dsSection.setY(curYPos);
                    curYPos += dsSection.getHeight() + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
                    maxWidth = Math.max(dsSection.getWidth(), maxWidth);
                    largeYPos = Math.max(largeYPos, curYPos);
                }
                addSectionToDataStream(dsSection);
            }
            // largeYPos tracks the lowest point reached across all columns, so the cursor ends
            // below the longest column.
            curYPos = largeYPos;
        }
        bBlankPage = false;
        curXPos = 0;
        startYPos = -1;
        tilingSections.clear();
    }


    /**
     * A break before placement depends only on the creator having been moved to the next block.
     */
    protected boolean needVBreakBeforeAddIn(WebSectionPanelCreator creator)
    {
        return creator.isMovedToNextBlock();
    }


    protected boolean needVBreakAfterAddIn(WebSectionPanelCreator creator)
    {
        return creator.isVerticalBreak();
    }


    /**
     * Appends a finished section and remembers it as the last section of the page; visibility is
     * evaluated against the record field.
     */
    protected void addSectionToDataStream(WebJDSSection dsSection)
    {
        lastSecInCurrentPage = dsSection;
        JetRptSection sec = (JetRptSection) dsSection.getTemplate();
        boolean isInvisible = env.isInvisible(sec, record);
        appendDSSection(lastSecInCurrentPage, pageHeight, isInvisible);
    }


    public DSSection getLastSecInCurrentPage()
    {
        return lastSecInCurrentPage;
    }


    /**
     * Builds the creator for a section through CreatorFactory, gives it this manager as parent,
     * the blank-page state, the subreport index and the current container rectangle, then runs its
     * layout at once; the result is found in creator.layoutManager.currentResult.
     */
    protected WebSectionPanelCreator createWebDSSection(JetRptSection section) throws UserException, DSException,
            JRStopEngineException, JRScheduleException
    {
        WebSectionPanelCreator creator = (WebSectionPanelCreator) CreatorFactory.getANewCreator(section,
                env, true);

        creator.init(this);
        creator.setParentSpaceInfo(bBlankPage);
        creator.setSubIdx(curJRObjectResult.getSubIdx());
        int[] rect = getContainerPosition(section);

        boolean isTilingDetail = ((BandedExecuteEnv) env).isTilingDetail(section);

        creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
        creator.doLayout(isTilingDetail);
        return creator;
    }


    /**
     * The subreport width grows to the widest section, and its height to the bottom of the lowest
     * visible section, e.g. y 700 and height 120 give at least 820.
     */
    protected void appendDSSection(DSSection dsSection, int pageHeight, boolean isInvisible)
    {
        curJRObjectResult.add(dsSection);
        curJRObjectResult.setWidth(Math.max(dsSection.getWidth(), curJRObjectResult.getWidth()));
        if (!isInvisible)
            curJRObjectResult.setHeight(Math.max(dsSection.getY() + dsSection.getHeight(), curJRObjectResult.getHeight()));
    }


    /**
     * With an update area only HASUPDATEAREA is set and the page is not closed; otherwise status
     * becomes NOSPACE, the bottom limit is restored and the page is closed.
     */
    protected void pageBreak() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        if (existUpdateArea)
        {
            layoutStatus = HASUPDATEAREA;
            return;
        }
        layoutStatus = NOSPACE;
        maxYPos = oriMaxYPos;
        beforePageBreak();
    }


    /**
     * Underlays that ended on this page are complete and leave the pending list; then the geometry
     * shapes of this page are attached.
     */
    protected void beforePageBreak() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        Iterator<WebSectionPanelCreator> e = curPageUnderlaySectionsEndY.keySet().iterator();
        while (e.hasNext())
        {
            underlaySectionCreators.remove(e.next());
        }
        curPageUnderlaySectionsEndY.clear();
        addGeoObjects();
    }


    /**
     * Starts the new page: the page count goes up and underlays still unfinished in the current
     * horizontal block continue at the top of the page.
     */
    protected void afterPageBreak() throws JRStopEngineException, UserException, DSException, JRScheduleException
    {
        realPageNum++;


        ArrayList<WebSectionPanelCreator> finished = new ArrayList<WebSectionPanelCreator>();
        ArrayList<WebSectionPanelCreator> unfinishedInCurBlock = getUnFinCreatorsInCurrentBlock();
        for(WebSectionPanelCreator underlayCreator : underlaySectionCreators)
        {
            if (unfinishedInCurBlock.contains(underlayCreator))
            {
                int[] rect = getContainerPosition(underlayCreator.getTemplate());
                underlayCreator.resumeDoLayout(rect, false, bBlankPage);
                addSectionToDataStream((WebJDSSection) underlayCreator.layoutManager.currentResult);

                if (underlayCreator.isFinished())
                    finished.add(underlayCreator);
                updateCreatorState(underlayCreator);
            }
        }
        underlaySectionCreators.removeAll(finished);
    }


    /**
     * Resets all layout state for a new run; it reads the subreport width and the space manager
     * position and size, so those must already be set.
     */
    public void beforePageBreaking(boolean bSortByServer, ExecuteEnv env)
            throws UserException, JRStopEngineException, JRScheduleException
    {
        this.env = env;
        this.rpt = (JetRptSectionObject) this.env.getDataContainer();
        this.realPageNum = 1;
        this.bBlankPage = true;
        bAddingReportHeader = false;
        bFinishReportHeader = false;
        record = null;

        JetRptPagePanel page = rpt.getPage();
        if (page != null)
        {
            this.pageHeaders = page.getHeaders();
            this.pageFooters = page.getFooters();
        }
        this.startYPos = -1;
        this.curXPos = 0;
        this.curYPos = 0;
        // Tiling wraps at the subreport width, not at the container width.
        this.bandedWidth = curJRObjectResult.getWidth();

        curJRObjectResult.setX(this.spaceManager.getX());
        curJRObjectResult.setY(this.spaceManager.getY());
        if (JRLog.isTrace(6))
            JRLog.trace(6, 5300052, new Object[] { spaceManager.getX(), spaceManager.getY() });

        pageHeight = this.spaceManager.getContainerHeight();
        maxXPos = this.spaceManager.getContainerWidth();
        maxYPos = pageHeight;

        if (JRLog.isTrace(6))
            JRLog.trace(6, 5300055, new Object[] { maxYPos, pageHeight });
        oriMaxYPos = maxYPos;
        underlaySectionCreators = new ArrayList<WebSectionPanelCreator>();
        curPageUnderlaySectionsEndY = new HashMap<WebSectionPanelCreator, Integer>();
        // Every geometry object starts as not in use, in a new list so the report's own list is
        // not changed.
        geoObjsNoUse = new ArrayList<JetRptGeometryObject>(rpt.getGeometryObjects());
        geoObjsInUse = new ArrayList<JetRptGeometryObject>(geoObjsNoUse.size());
        breakSection = null;
        isTilingHorizontal = false;
        tilingSections = new ArrayList<WebJDSSection>();
    }


    public boolean isbBlankPage()
    {
        return bBlankPage;
    }


    /**
     * Continues layout after a break: with an update area the cursor and page state are kept and
     * only the limits are reread; otherwise the cursor returns to the top of a blank page and
     * afterPageBreak runs.
     */
    public void resume() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        boolean useUpdateArea = existUpdateArea;
        this.existUpdateArea = false;
        this.layoutStatus = HASSPACE;
        this.isHorizontalBreak = false;
        this.isVerticalBreak = false;
        this.pageHeight = this.spaceManager.getContainerHeight();
        this.maxXPos = this.spaceManager.getContainerWidth();
        this.maxYPos = pageHeight;
        if (!useUpdateArea)
        {
            this.oriMaxYPos = maxXPos;
            this.curXPos = 0;
            this.curYPos = 0;
            this.startYPos = -1;
            this.bBlankPage = true;
            afterPageBreak();
        }
        // The unfinished creators of the current block are taken as a snapshot, so creators queued
        // again during the loop are not revisited in this pass.
        ArrayList<WebSectionPanelCreator> unFinCreators = getUnFinCreatorsInCurrentBlock();
        int iunFinishSize = unFinCreators.size();

        for (int i = 0; i < iunFinishSize; i++)
        {
            WebSectionPanelCreator panelCreator = unFinCreators.get(i);
            if (!panelCreator.isFinished())
            {
                int[] rect = getContainerPosition(panelCreator.getTemplate());
                panelCreator.resumeDoLayout(rect, false, bBlankPage);
            }
            if (((BandedExecuteEnv) env).isTilingDetail((JetRptSection) panelCreator.getTemplate()))
            {
                addTilingDetail(panelCreator);
            }
            else
            {
                addDSSectionToStream(panelCreator);
            }

            // Stops replaying once a creator has broken the page again; the remaining creators
            // stay queued for the next resume.
            if (layoutStatus == NOSPACE)
                break;
        }


        // A break may still be due even when every queued creator fitted.
        checkBreakState(noMoreData);
    }


    /**
     * Decides whether the page must break after resuming: a horizontal break of any unfinished
     * creator breaks beyond the first horizontal block or when no data is left; in later blocks a
     * vertical break of any unfinished creator also breaks; nothing happens unless status is
     * HASSPACE.
     */
    public void checkBreakState(boolean noMoreData) throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        if (!isHorizontalBreak)
            for (WebSectionPanelCreator creator : unFinSecCreators)
            {
                if (creator.isHorizontalBreak())
                {
                    isHorizontalBreak = true;
                    break;
                }
            }

        if (layoutStatus == HASSPACE)
        {
            if (isHorizontalBreak)
            {
                // For example, hBlockIdx 1 with a horizontal break while data remains causes no
                // break here.
                if (hBlockIdx > 1 || noMoreData)
                    pageBreak();
            }
            else if (hBlockIdx > 1)
            {
                if (!isVerticalBreak)
                    for (WebSectionPanelCreator creator : unFinSecCreators)
                    {
                        if (creator.isVerticalBreak())
                        {
                            isVerticalBreak = true;
                            break;
                        }
                    }
                if (isVerticalBreak)
                    pageBreak();
            }
        }
    }


    /**
     * A finished creator leaves both structures, is cleared and registers picture names; an
     * unfinished one adds the next horizontal block after a horizontal break and keeps the current
     * block only after a vertical break.
     */
    protected void updateCreatorState(WebSectionPanelCreator panelCreator)
    {
        if (panelCreator.isFinished())
        {
            unFinSecCreators.remove(panelCreator);
            creatorToHBlockIdxes.remove(panelCreator);

            panelCreator.clear();
            env.addPicNames(record);
        }
        else
        {
            HashSet<Integer> hIdxes = creatorToHBlockIdxes.get(panelCreator);
            if (hIdxes == null)
            {
                hIdxes = new HashSet<Integer>();
                creatorToHBlockIdxes.put(panelCreator, hIdxes);
            }
            // For example, at hBlockIdx 2 with a horizontal break but no vertical break the set
            // becomes {3}, so the creator next runs in block 3.
            if (panelCreator.isHorizontalBreak())
                hIdxes.add(hBlockIdx + 1);
            if (panelCreator.isVerticalBreak())
                hIdxes.add(hBlockIdx);
            else
                hIdxes.remove(hBlockIdx);
        }
    }


    /**
     * Keeps the unfinished creators whose block set contains the current horizontal block, in
     * queue order.
     */
    protected ArrayList<WebSectionPanelCreator> getUnFinCreatorsInCurrentBlock()
    {
        ArrayList<WebSectionPanelCreator> result = new ArrayList<WebSectionPanelCreator>();
        for (WebSectionPanelCreator creator : unFinSecCreators)
        {
            if (needDolayoutInCurrentBlock(creator))
                result.add(creator);
        }

        return result;
    }


    /**
     * Expects every queued creator to have an entry in creatorToHBlockIdxes.
     */
    protected boolean needDolayoutInCurrentBlock(WebSectionPanelCreator creator)
    {
        HashSet<Integer> vIdxes = creatorToHBlockIdxes.get(creator);
        return vIdxes.contains(hBlockIdx);
    }


    private void placeholder()
    {
    }


    protected boolean beingLayoutHorizontalPart()
    {
        return isHorizontalBreak;
    }


    /**
     * Consecutive report headers add one page to the count only once; any other section type ends
     * the header run.
     */
    public void addReportHeader(JetRptSection section) throws JRStopEngineException, UserException, DSException,
            JRScheduleException
    {
        if (section.getObjectType() == DSTemplatible.SECTION_HEADER)
        {
            if (!bAddingReportHeader)
            {
                bAddingReportHeader = true;
                realPageNum++;
            }
        }
        else
            bAddingReportHeader = false;

        addSectionToStreamOut(section);
    }


    /**
     * Writes page number and global page number into the report's formula object, each value being
     * set and then passed back through its setter form, only when data is buffered.
     */
    protected void updatePageNumberToJavaFormula() throws JRStopEngineException
    {
        if (dataState == HASBUFFER)
        {
            env.getJavaFormula(rpt).__sys__PAGENUMBER().set(realPageNum);
            env.getJavaFormula(rpt).__sys__PAGENUMBER(env.getJavaFormula(rpt).__sys__PAGENUMBER());
            env.getJavaFormula(rpt).__sys__GLOBALPAGENUMBER().set(env.getCurPage().getPageNum());
            env.getJavaFormula(rpt).__sys__GLOBALPAGENUMBER(env.getJavaFormula(rpt).__sys__GLOBALPAGENUMBER());
        }
    }


    public void setControlByPage(ArrayList<JetRptSection> v)
    {
        this.controlByPage = v;
    }


    /**
     * True only when the section is in controlByPage and calculate found formulas for it.
     */
    public boolean preCalSectionControlByPage(JetRptSection section, JRecord r) throws JRStopEngineException
    {
        if (controlByPage != null && controlByPage.contains(section))
            return calculate(section, r);

        return false;
    }


    /**
     * Evaluates the section's formulas on calculatingRecord at curRecord's index; returns false
     * when there is no sectionQ or no formula list, true otherwise even if nothing was evaluated;
     * curRecord must not be null once a list is found.
     */
    protected boolean calculate(JetRptSection section, JRecord curRecord)
    {
        if (sectionQ == null)
            return false;

        Vector v = (Vector) sectionQ.get(section);
        if (v != null)
        {
            int size = v.size();
            int curRecIdx = curRecord.getRecordIndex();
            boolean needRecalNext = false;
            calculatingRecord.setRecordIndex(curRecIdx);
            calculatingRecord.refresh(false);
            JavaFormula jf = javaFormula;
            // The shared formula object is bound to calculatingRecord and the current group for
            // the whole evaluation.
            synchronized (jf)
            {
                jf.setRecord(calculatingRecord);
                jf.setAggObject(env.getCurrentGroup());
                {
                    jf.__sys__PAGENUMBER().set(realPageNum);
                    jf.__sys__PAGENUMBER(jf.__sys__PAGENUMBER());
                    jf.__sys__GLOBALPAGENUMBER().set(env.getCurPage().getPageNum());
                    jf.__sys__GLOBALPAGENUMBER(jf.__sys__GLOBALPAGENUMBER());
                    if (env.isNoRecord())
                    {
                        jf.__sys__RECORDNUMBER().set(0L);
                        jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
                    }
                    else
                    {
                        // RECORDNUMBER is relative to the subreport's first record, e.g. index 57
                        // with begin record 50 gives 7, and it is 0 when there are no records.
                        jf.__sys__RECORDNUMBER().set(curRecIdx - curJRObjectResult.getBegRecord());
                        jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
                    }
                    boolean bCalculated = false;
                    for (int i = 0; i < size; i++)
                    {
                        JetRptFormula formula = (JetRptFormula) v.elementAt(i);
                        // Formulas without NEXT always count as calculated; page header and page
                        // footer values are cloned into the subreport's header or footer level
                        // values.
                        if (!formula.isFunctionCalled("NEXT"))
                        {
                            bCalculated = true;
                            DbColDesc fdesc = formula.getColDesc();
                            formula.exec(jf);
                            if (section instanceof JetRptPageHeaderPanel)
                                curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                            else if (section instanceof JetRptPageFooterPanel)
                                curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                            if (JRLog.isTrace(6))
                                JRLog.trace(6, 6300156, new Object[] { fdesc.toString(), section.toString(), (String.valueOf(curRecIdx)) });
                        }
                        else
                        {
                            needRecalNext = true;
                            // Formulas that call NEXT are evaluated here only when not global and
                            // count as calculated only when the result is not null.
                            if (!formula.isGlobal())
                            {
                                DbColDesc fdesc = formula.getColDesc();
                                formula.exec(jf);
                                boolean nullValue = calculatingRecord.getCell(fdesc).isNull();
                                if (!nullValue)
                                {
                                    bCalculated = true;
                                }
                                if (!nullValue)
                                {
                                    if (section instanceof JetRptPageHeaderPanel)
                                        curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                                    else if (section instanceof JetRptPageFooterPanel)
                                        curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                                    if (JRLog.isTrace(6))
                                        JRLog.trace(6, 6300156, new Object[] { fdesc.toString(), section.toString(), (String.valueOf(curRecIdx)) });
                                }
                            }
                        }
                    }
                    // The record is written and reread only when at least one formula produced a
                    // value.
                    if (bCalculated)
                    {
                        calculatingRecord.update();
                        calculatingRecord.refresh(false);
                    }
                    if (needRecalNext)
                    {
                        // NEXT formulas are evaluated again on the previous record when one
                        // exists, e.g. index 1 skips this; RECORDNUMBER here is set to the
                        // absolute index minus one.
                        if (curRecIdx - 1 > 0)
                        {
                            calculatingRecord.setRecordIndex(curRecIdx - 1);
                            calculatingRecord.refresh(false);
                            jf.setRecord(calculatingRecord);
                            jf.__sys__RECORDNUMBER().set(curRecIdx - 1);
                            jf.__sys__RECORDNUMBER(jf.__sys__RECORDNUMBER());
                            JetRptFormula formula;
                            for (int i = 0; i < size; i++)
                            {
                                formula = (JetRptFormula) v.elementAt(i);
                                if (formula.isFunctionCalled("NEXT"))
                                {
                                    DbColDesc fdesc = formula.getColDesc();
                                    formula.exec(jf);
                                    if (section instanceof JetRptPageHeaderPanel)
                                        curJRObjectResult.addHLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                                    else if (section instanceof JetRptPageFooterPanel)
                                        curJRObjectResult.addFLevelValue(formula.name.get(), (DbValue) calculatingRecord.getCell(fdesc).clone());
                                    if (JRLog.isTrace(6))
                                        JRLog.trace(6, 6300156, new Object[] { fdesc.toString(), section.toString(), (String.valueOf(curRecIdx - 1)) });
                                }
                            }
                            calculatingRecord.update();
                        }
                    }

                }
            }
            return true;
        }
        else
            return false;
    }


    /**
     * Recalculates a placed section, using the section's own calculate record when no record is
     * given; on success the section is marked calculated and its objects get suppressObjs.
     */
    protected void calculate(WebJDSSection dss, JRecord curRecord) throws JRStopEngineException
    {
        if (sectionQ == null)
            return;
        JetRptSection section = (JetRptSection) dss.getTemplate();
        Vector v = (Vector) sectionQ.get(section);
        if (v == null)
            return;

        JRecord r = curRecord;
        if (r == null)
            r = dss.getCalculateRecord();
        // The environment's field output parameter is bound to the same record the formulas will
        // use.
        env.getDsFieldOutParam().setRecord(r);
        if (calculate(section, r))
        {
            dss.setCalculated(true);
            dss.suppressObjs();
        }
    }


    /**
     * Returns the live queue, so callers see and affect later changes.
     */
    public ArrayList<WebSectionPanelCreator> getUnFinishedSec()
    {
        return unFinSecCreators;
    }


    public boolean isHorizontal()
    {
        return horizontal;
    }


    public void setHorizontal(boolean isHorizontal)
    {
        this.horizontal = isHorizontal;
    }


    public boolean isHorizontalBreak()
    {
        return isHorizontalBreak;
    }


    public boolean isVerticalBreak()
    {
        return isVerticalBreak;
    }


    public int getvBlockIdx()
    {
        return vBlockIdx;
    }


    public void setvBlockIdx(int vBlockIdx)
    {
        this.vBlockIdx = vBlockIdx;
    }


    public int gethBlockIdx()
    {
        return hBlockIdx;
    }


    public void sethBlockIdx(int hBlockIdx)
    {
        this.hBlockIdx = hBlockIdx;
    }


    public void setNoMoreData(boolean noMoreData)
    {
        this.noMoreData = noMoreData;
    }


    /**
     * Attaches the page's geometry shapes, which run from a top attach section to a bottom attach
     * section: shapes continuing from earlier pages are created again and closed if their bottom
     * is here; shapes not in use are opened when their top is here.
     */
    protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException
    {
        DSSubReport curPage = curJRObjectResult;
        Vector v = null;
        if (curPage != null)
        {
            v = curPage.getChildren();
        }
        int childrenSize = v == null ? 0 : v.size();
        // Loops over a copy because geoObjsInUse is changed inside the loop.
        ArrayList<JetRptGeometryObject> geoObjs = new ArrayList<JetRptGeometryObject>(geoObjsInUse);
        ArrayList<DSShape> geoObjsInUseAddPage = new ArrayList<DSShape>();
        for (int i = 0; i < geoObjs.size(); i++)
        {
            JetRptGeometryObject geoObj = geoObjs.get(i);
            DSShape dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj, null, curJRObjectResult,
                    this);
            JetRptSection topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
            JetRptSection botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();

            boolean isReverseShape = false;
            // A shape running from the page footer to the report footer is handled upside down,
            // its attach sections and attach Y values swapped.
            if (topSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER
                    && botSec.getObjectType() == DSTemplatible.SECTION_FOOTER)
            {
                JetRptSection temp = topSec;
                topSec = botSec;
                botSec = temp;
                isReverseShape = true;
            }

            for (int j = 0; j < childrenSize; j++)
            {
                Object o = v.elementAt(j);
                if (o instanceof DSSection)
                {
                    DSSection dsSection = (DSSection) o;
                    if (dsSection.getTemplate() == botSec)
                    {
                        int endY = dsSection.getStartY() + dsSection.getHeight();
                        int bottomY = isReverseShape ? ((BandedExecuteEnv) env).getTopAttachY(geoObj)
                                : ((BandedExecuteEnv) env).getBottomAttachY(geoObj);
                        // The shape ends on this page when its bottom attach Y lies within the
                        // bottom section; it then goes back to the not-in-use list.
                        if (bottomY <= endY)
                        {
                            if (dsGeoObj != null)
                                dsGeoObj.setBottomAttachIndex(j);
                            geoObjsInUse.remove(geoObj);
                            geoObjsNoUse.add(geoObj);
                        }
                        break;
                    }
                }
            }
            if (dsGeoObj != null)
                geoObjsInUseAddPage.add(dsGeoObj);
        }

        // Copied after the first loop, so shapes just closed are scanned here too.
        geoObjs = new ArrayList<JetRptGeometryObject>(geoObjsNoUse);
        ArrayList<DSShape> geoObjsNoUseAddPage = new ArrayList<DSShape>();
        for (int i = 0; i < geoObjs.size(); i++)
        {
            JetRptGeometryObject geoObj = geoObjs.get(i);
            DSShape dsGeoObj = null;
            JetRptSection topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
            JetRptSection botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();

            boolean isReverseShape = false;
            if (topSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER
                    && botSec.getObjectType() == DSTemplatible.SECTION_FOOTER)
            {
                JetRptSection temp = topSec;
                topSec = botSec;
                botSec = temp;
                isReverseShape = true;
            }

            boolean isInUse = false;
            int topAttach = -1;
            int botAttach = -1;
            for (int j = 0; j < childrenSize; j++)
            {
                Object o = v.elementAt(j);
                if (o instanceof DSSection)
                {
                    DSSection dsSection = (DSSection) o;
                    JetRptSection sec = (JetRptSection) dsSection.getTemplate();
                    int startY = dsSection.getStartY();
                    int endY = startY + dsSection.getHeight();
                    if (!isInUse && sec == topSec)
                    {
                        int topY = isReverseShape ? ((BandedExecuteEnv) env).getBottomAttachY(geoObj)
                                : ((BandedExecuteEnv) env).getTopAttachY(geoObj);
                        // The top attach counts only when its Y lies inside the top section's
                        // span.
                        if (topY >= startY && topY <= endY)
                        {
                            isInUse = true;
                            topAttach = j;
                        }
                    }
                    if (isInUse && sec == botSec)
                    {
                        isInUse = false;
                        int bottomY = isReverseShape ? ((BandedExecuteEnv) env).getTopAttachY(geoObj)
                                : ((BandedExecuteEnv) env).getBottomAttachY(geoObj);
                        // Top and bottom both found on this page: the shape is created with both
                        // attach indexes.
                        if (bottomY <= endY)
                        {
                            dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj, record,
                                    curJRObjectResult, this);
                            if (dsGeoObj != null)
                            {
                                dsGeoObj.setTopAttachIndex(topAttach);
                                dsGeoObj.setBottomAttachIndex(j);
                            }
                        }
                        if (dsGeoObj != null)
                        {
                            geoObjsNoUseAddPage.add(dsGeoObj);
                        }
                    }
                }
            }
            // The top was found but no bottom followed, so the shape continues onto the next page
            // with only its top index and moves to the in-use list.
            if (isInUse)
            {
                dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj, record, curJRObjectResult,
                        this);
                geoObjsInUse.add(geoObj);
                geoObjsNoUse.remove(geoObj);
                if (dsGeoObj != null)
                {
                    dsGeoObj.setTopAttachIndex(topAttach);
                    geoObjsNoUseAddPage.add(dsGeoObj);
                }
            }
        }
        loadGeoObjsSequese(geoObjsInUseAddPage, geoObjsNoUseAddPage);
        geoObjsInUseAddPage = null;
        geoObjsNoUseAddPage = null;
    }


    /**
     * Merges the two shape lists by template index as in a merge sort, ties going to the second
     * list, e.g. [2, 5] and [3] give 2, 3, 5; the result is ascending if each list is.
     */
    protected void loadGeoObjsSequese(ArrayList geoObjsInUseList, ArrayList geoObjsNoUseList)
    {
        int i = 0;
        int j = 0;
        int m = geoObjsInUseList.size();
        int n = geoObjsNoUseList.size();
        JRObjectResult inusetemp = null;
        JRObjectResult nousetemp = null;
        while (i < m && j < n)
        {
            inusetemp = (JRObjectResult) geoObjsInUseList.get(i);
            nousetemp = (JRObjectResult) geoObjsNoUseList.get(j);
            if (inusetemp.getTemplateIndex() < nousetemp.getTemplateIndex())
            {
                curJRObjectResult.add(inusetemp);
                i++;
            }
            else
            {
                curJRObjectResult.add(nousetemp);
                j++;
            }
        }
        while (i < m)
        {
            inusetemp = (JRObjectResult) geoObjsInUseList.get(i);
            curJRObjectResult.add(inusetemp);
            i++;
        }
        while (j < n)
        {
            nousetemp = (JRObjectResult) geoObjsNoUseList.get(j);
            curJRObjectResult.add(nousetemp);
            j++;
        }

    }


    /**
     * Setting null turns off all formula recalculation in this manager.
     */
    public void setSectionQ(Hashtable<?, ?> sectionQ)
    {
        this.sectionQ = sectionQ;
    }


    /**
     * Record used only by calculate; it must be set before any section with formulas is
     * calculated.
     */
    public void setCalculatingRecord(JRecord calculatingRecord)
    {
        this.calculatingRecord = calculatingRecord;
    }


    public void setJavaFormula(JavaFormula javaFormula)
    {
        this.javaFormula = javaFormula;
    }


    public int getDataState()
    {
        return dataState;
    }


    /**
     * Only HASBUFFER enables recalculation of placed sections and the page number update.
     */
    public void setDataState(int dataState)
    {
        this.dataState = dataState;
    }
}
