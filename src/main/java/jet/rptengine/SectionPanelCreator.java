/*
 * Builds the runtime result of one report section from its template for the current record. Each
 * run picks or recycles a JDSSection, places directly positioned children at once, and hands
 * flow-laid children (tables, charts, subreports, text boxes and similar) to a
 * BasicFlowLayoutManager paired with a SectionABSCompManager. init(JRecord, ...) prepares the
 * section, sorts the children once, picks the data stream, measures the section and then calls
 * doLayout, which can run again on later passes when the section is split. Simple and flow results
 * are kept apart and merged into the section in template order by loadSequese.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptObject;
import jet.report.JetRptRectangle;
import jet.report.JetRptSection;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FlowContainerCreator;
import jet.rptengine.layoutManager.BasicFlowLayoutManager;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.layoutManager.SectionABSCompManager;
import jet.rptservice.api.exception.JRScheduleException;

public class SectionPanelCreator extends FlowContainerCreator {
    private JetRptSection sectionTemplate = null;
    private JDSSection dsSection = null;
    private DSContainable parentContainer = null;
    private LayoutManager parentLayoutManager = null;
    private JSectionObjectFLM sectionObjectFLM = null;
    private BasicFlowLayoutManager flowLayoutManager;
    /**
     * Holds one of the three constants below; it starts as UNKNOWN and is only read and written
     * through isControlByPage and setControlByPage.
     */
    private short controlByPage = -1;

    public static final short UNKNOWN = -1;
    public static final short NOT_CONTROLBYPAGE = 0;
    public static final short CONTROLBYPAGE = 1;

    public SectionPanelCreator() {
        super();
    }

    public SectionPanelCreator(JRObjectTemplate _template, ExecuteEnv env) {
        this.env = env;
        // The template must be a JetRptSection, because it is cast both to JetRptRectangle and to
        // JetRptSection.
        this.template = (JetRptRectangle) _template;
        sectionTemplate = (JetRptSection) this.template;

    }

    public SectionPanelCreator(JRObjectTemplate _template) {
        super();
        this.template = (JetRptRectangle) _template;
        sectionTemplate = (JetRptSection) this.template;
    }

    public void setEnv(ExecuteEnv env) {
        this.env = env;
    }

    public BasicFlowLayoutManager getCurFLM() {
        return flowLayoutManager;
    }

    /**
     * Removes from the given copy each child that is suppressed by formula and whose condition
     * holds for the current record. flowObjs itself is not touched, so the next record evaluates
     * the conditions again.
     */
    public void removeSuppressedFObj(ArrayList tempAbs) {
        for (int i = 0; i < suppressedObjs.size(); i++) {
            JRObjectTemplate jrObj = (JRObjectTemplate) suppressedObjs.get(i);
            if (env.isSuppressed(jrObj, (JRecord) currentRecord)) {
                tempAbs.remove(jrObj);
            }
        }
    }

    /**
     * These three lists are filled once by init(LayoutManager) and reused while bInit is true.
     * bSupp records whether the whole section was suppressed on the last init.
     */
    private ArrayList simpleObjs = new ArrayList();
    private ArrayList flowObjs = new ArrayList();
    private ArrayList suppressedObjs = new ArrayList();
    boolean bInit = false;
    boolean bSupp = false;

    public boolean sectionIsSuppressed() {
        boolean curFlag = false;
        // The section counts as suppressed when its own condition holds, or, when the environment
        // has no record, when its suppress-if-no-record condition holds.
        curFlag = env.isSuppressed(template, (JRecord) currentRecord);
        if (!curFlag && env.isNoRecord())
            curFlag = env.isSuppressIfNoRecord(template, (JRecord) currentRecord);

        return curFlag;
    }

    @Override
    public void init(LayoutManager parentFLM) {
        bSupp = sectionIsSuppressed();
	
        // A suppressed section empties the cached lists and resets bInit. The children are then
        // sorted again on the next unsuppressed init, where the per-object no-record checks may
        // give a different result.
        if (bSupp) {
            simpleObjs = new ArrayList();
            flowObjs = new ArrayList();
            suppressedObjs = new ArrayList();
            bInit = false;
            return;
        }

        // Sorting runs once per cache. Objects suppressed when there is no record, and objects a
        // subclass suppresses for the export type, are left out of both lists.
        if (!bInit) {
            int iSize = template.getChildren().size();
            for (int i = 0; i < iSize; i++) {
                JetRptObject jetObj = (JetRptObject) template.getChildren().get(i);

                if (jetObj instanceof JRObjectTemplate) {

                    JRObjectTemplate jrObj = (JRObjectTemplate) jetObj;

		    int objType = jrObj.getObjectType();
			if (env.isNoRecord() && env.isSuppressIfNoRecord(jrObj, (JRecord) currentRecord))
			    continue;
			if (isSuppressedForExportType(jrObj))
				continue;
		    // objects laid out by the flow manager; everything else is placed directly
		    if (isHtmlFieldDoLayout(jrObj)
			 		|| objType == DSTemplatible.G_MAP || objType == DSTemplatible.CHARTPLATFORM || objType == DSTemplatible.MAP ||
                        objType == DSTemplatible.TABULAR || objType == DSTemplatible.NEW_TABLE || objType == DSTemplatible.SECTION_OBJECT ||
                        objType == DSTemplatible.SUB_REPORT || objType == DSTemplatible.CROSS_TAB || objType == DSTemplatible.TEXT_BOX)
			{
                    // Objects with bFSuppressed go into suppressedObjs and flowObjs, so they can
                    // be removed per record. Objects with only bNSuppressed set are dropped
                    // entirely.
                    if (!jrObj.bFSuppressed)
                    {
                        if (!jrObj.bNSuppressed)
                            flowObjs.add(jrObj);
                    } else
                    {
                        suppressedObjs.add(jrObj);
                        flowObjs.add(jrObj);
                    }
                } else
                    simpleObjs.add(jrObj);
            }
		}
            bInit = true;
        }

        if (flowObjs.size() > 0) {
            // Works on a clone so that removing suppressed objects for this record does not shrink
            // the cached flowObjs.
            ArrayList tempAbs = (ArrayList) flowObjs.clone();
             // The first call creates the flow manager, its result container from the recycler,
             // and the abs manager. Later calls reuse all of these and only refresh the record,
             // the node and the list of unprocessed children.
             if (flowLayoutManager == null) {
                flowLayoutManager = new BasicFlowLayoutManager();
                flowLayoutManager.setEnv(env);
                flowLayoutManager.setCurrentRecord((JRecord) currentRecord);
                flowLayoutManager.currentNode = parentFLM.getCurrentNode(template);
                flowLayoutManager.init(sectionTemplate, env);

                flowLayoutManager.currentResult = (DSContainer) env.getRecycler().recycleADSObject(sectionTemplate.getObjectType());
                flowLayoutManager.currentResult.setTemplate(sectionTemplate);

                this.layoutManager = this.flowLayoutManager;
                layoutManager.absManager = new SectionABSCompManager();
                layoutManager.absManager.setLayoutManager(flowLayoutManager);
                // Removal must come before setUnprocessedChildren, otherwise suppressed flow
                // children would still be laid out.
                removeSuppressedFObj(tempAbs);
                layoutManager.absManager.init();
                layoutManager.absManager.setUnprocessedChildren(tempAbs);
            } else {
                flowLayoutManager.setCurrentRecord((JRecord) currentRecord);
                flowLayoutManager.currentNode = parentFLM.getCurrentNode(template);
                flowLayoutManager.init(sectionTemplate, env);
                removeSuppressedFObj(tempAbs);
                layoutManager.absManager.init();
                layoutManager.absManager.setUnprocessedChildren(tempAbs);
            }
            // Under a section-object parent, the abs manager receives the iterate-last-time flag
            // and the size limits that init(JRecord, ...) copied from that parent.
            if (parentFLM instanceof JSectionObjectFLM) {
                layoutManager.absManager.setIterateLastTime(((JSectionObjectFLM) parentFLM).isCurSecIterateLastTime());
                layoutManager.absManager.setPossibleMaxHeight(this.getPossibleMaxHeight());
                layoutManager.absManager.setPossibleMaxWidth(this.getPossibleMaxWidth()); 
            }
        }
    }

    /**
     * Only text fields and DB fields can qualify. The answer comes from the creator that
     * CreatorFactory returns; if building the creator throws, the error is logged and false is
     * returned.
     */
    private boolean isHtmlFieldDoLayout(JRObjectTemplate rpt) {
        int objType = rpt.getObjectType();
       	if (objType != DSTemplatible.TEXTFIELD && objType != DSTemplatible.DBFIELD) {
       		return false;
       	} else {
       		AbstractCreator creator = null;
       		try{
       		creator = CreatorFactory.getCreator(rpt, env);
       		}catch(UserException e)
       		{
       			if(JRLog.isError(2))
    	       			JRLog.error(2, e); 
       		}
       		
       		return (creator == null) ? false : creator.isHTMLFieldDoLayout();
       	}
    }
    
    /**
     * Starts a new run of the section for one record. Later passes of the same run go through
     * doLayout.
     */
    public void init(JRecord record, DSContainable parent, LayoutManager parentFLM,
                     int type, boolean backDSToParentBreaker
    ) throws UserException, DSException, JRStopEngineException, JRScheduleException {

        // bFirst is set back to true so that the next doLayout call is treated as the first layout
        // of this run.
        existUpdateArea = false;
        bFirst = true;
        this.parentLayoutManager = parentFLM;
        currentRecord = record;
        parentContainer = parent;
        boolean horizontal = false;
        // sectionObjectFLM is only replaced here and reset in clear(), so a value from an earlier
        // run remains when parentFLM is another kind of manager.
        if (parentFLM instanceof JSectionObjectFLM) {
            sectionObjectFLM = (JSectionObjectFLM) parentFLM;
            sectionObjectFLM.setSecInvisible(false);
            setPossibleMaxHeight(sectionObjectFLM.getPossibleMaxHeight());
            setPossibleMaxWidth(sectionObjectFLM.getPossibleMaxWidth());
        }

        if (sectionObjectFLM != null)
            horizontal = sectionObjectFLM.isHorizontal();

        boolean recycled = false;
        // Cached detail panels (bNCache) in vertical flow reuse a section from the recycler. The
        // recycler's rec flag tells whether reuse happened and is reset here. A recycled section
        // skips child sorting and simple-object placement.
        if (type == DSTemplatible.DETAIL_PANEL && sectionTemplate instanceof JetRptDetailPanel) {
            boolean cache = false;
            JetRptDetailPanel temp = (JetRptDetailPanel) sectionTemplate;
            cache = temp.bNCache;
            if (cache && !horizontal) {
                dsSection = env.getRecycler().recycleSection(temp);
                if (env.getRecycler().rec) {
                    recycled = true;
                    env.getRecycler().rec = false;
                }
            } else
                dsSection = new JDSSection();
        } else {
            // The recycler must return a JDSSection for this type, or the cast fails.
            dsSection = (JDSSection) env.getRecycler().recycleADSObject(type);
        }



        // A recycled section still carries state from its last use, so its record index, parent,
        // calculated flag and may-suppressed list are reset.
        dsSection.setRecordIndex(record.getPosition());
        dsSection.setParent(parent);
        dsSection.setCalculated(false);
        dsSection.clearMaySuppressedObjs();


        dsSection.setTemplate(sectionTemplate);
        dsSection.setCreator(this);
        // Fresh lists are created on every run; loadSequese merges them into the section.
        simpleResults = new ArrayList();
        absResults = new ArrayList();

        if (recycled == false)
            init(parentFLM);

        boolean bNoBuffer = false;

        // A getBEmpty value of 0 only marks the section as having no DB buffer. A value of 1 also
        // evaluates page-level formulas now, takes the record from the layout manager and sets
        // bNoBuffer, so formula values are prepared after sizing.
        if (parentFLM instanceof JSectionObjectFLM) {
            if (((JSectionObjectFLM) parentFLM).getBEmpty() == 0)
                dsSection.setNoDBBuffer(true);
            else if (((JSectionObjectFLM) parentFLM).getBEmpty() == 1) {
                // Falls back to the parent manager when no flow children caused a layout manager
                // to be created.
                if (layoutManager == null)
                    layoutManager = this.parentLayoutManager;

                env.calculatePLFormula(layoutManager, sectionTemplate, this);
                record = layoutManager.getCurrentRecord();
                env.initialFormulaValueStorage(this, this.parentLayoutManager);
                bNoBuffer = true;
                dsSection.setNoDBBuffer(true);
                if (record instanceof RecordWithoutBuffer)
                    ((BandedExecuteEnv) env).setCurrentRecord(record);
            }
        }

        // Picks the data stream. A page supplies its own stream; a subreport uses its sub index,
        // or stream 0 when the index is -1. For a section-object subreport, the parent's curSubDS
        // wins when it is set.
        if (parent instanceof DSPage) {
            dsSection.setDataStream(((DSPage) parent).getDataStream());
	    } 
        else if (parent instanceof DSSubReport) {
            if (((DSSubReport) parent).getObjectType() == DSTemplatible.SECTION_OBJECT) {
                if ( sectionObjectFLM.curSubDS == null) {
                    int subidx = ((DSSubReport) parent).getSubIdx();
					if (subidx != -1) {
						dsSection.setDataStream(env.getDataStream(subidx));
					}
					else {
						dsSection.setDataStream(env.getDataStream(0));
					}
                } else {
                    dsSection.setDataStream(sectionObjectFLM.curSubDS);
                }

            } else {
                int subidx = ((DSSubReport) parent).getSubIdx();
				if (subidx != -1) {
					dsSection.setDataStream(env.getDataStream(subidx));
				}
				else {
					dsSection.setDataStream(env.getDataStream(0));
				}
            }
        }

        // Only when backDSToParentBreaker is set does the parent learn about this section and
        // whether the section is invisible for the record.
        if ((sectionObjectFLM != null) && (backDSToParentBreaker)) {
            sectionObjectFLM.setCurrentDSSection(dsSection);
            if (env.isInvisible(sectionTemplate, record))
                sectionObjectFLM.setSecInvisible(true);
            else
                sectionObjectFLM.setSecInvisible(false);
        }

        if (!bSupp) {
            // wh is the extent along the flow axis (height when vertical, width when horizontal)
            // and hw is the extent across it. An inner size of -1 falls back to the template. For
            // example, vertical, inner height -1 and template height 40 give wh 40; a child at y
            // 30 with height 20 then raises wh to 50.
            int wh = horizontal ? dsSection.getInnerWidth() : dsSection.getInnerHeight();
            int hw = horizontal ? dsSection.getInnerHeight() : dsSection.getInnerWidth();
            wh = wh != -1 ? wh : (horizontal ? sectionTemplate.iNWidth : sectionTemplate.iNHeight);
            hw = hw != -1 ? hw : (horizontal ? sectionTemplate.iNHeight : sectionTemplate.iNWidth);

            if (recycled == false) {
                for (int i = 0; i < simpleObjs.size(); i++) {


                    Object child = simpleObjs.get(i);
                    if (child instanceof JRObjectTemplate) {
                        JRObjectTemplate jchild = (JRObjectTemplate) child;

                        // Integer.MIN_VALUE means there is no map entry. An entry of -1 skips
                        // creating the object.
                        int xPos = Integer.MIN_VALUE;
                        if ((env instanceof BandedExecuteEnv) && ((BandedExecuteEnv) env).getFldToX() != null) {
                            Integer integer = ((BandedExecuteEnv) env).getFldToX().get(jchild);
                            if (integer != null)
                                xPos = (int) integer;
                        }

                        JRVisiableResult dsComp = null;
                        if (xPos != -1)
                            dsComp = (JRVisiableResult) JRObjectResultCreater.createJRObjectResult(env, jchild, record, dsSection, parentFLM, xPos);


                        if (dsComp != null) {
                            // The width override table is keyed by the child template's hashCode.
                            Object obj = env.getWidthFldInTable().get(Integer.valueOf(jchild.hashCode()));
                            if (obj != null) {
                                int wd = ((Integer) obj).intValue();
                                dsComp.setWidth(wd);
                            }

                            // Formula-suppressed results are registered as may-suppressed and
                            // still added. Results with bNSuppressed set are skipped before they
                            // are added.
                            if (jchild.bFSuppressed || isSuppressedByFormulaForExportType(jchild)) {

                                dsSection.addMaySuppressedObj(dsComp);

                            } else {
                                if (jchild.bNSuppressed || isSuppressedForExportType(jchild))
                                    continue;
                            }

                            simpleResults.add(dsComp);
                            // Invisible children stay in the results but do not stretch the
                            // section.
                            if (env.isInvisible(jchild, record)) continue;
                            Rectangle ir = dsComp.getInnerBounds();
                            // Any -1 in the inner bounds is replaced by the matching template
                            // coordinate.
                            Rectangle r = new Rectangle(ir.x == -1 ? jchild.iNX : ir.x, ir.y == -1 ? jchild.iNY : ir.y,
                                    ir.width == -1 ? jchild.iNWidth : ir.width, ir.height == -1 ? jchild.iNHeight : ir.height);
                            wh = Math.max(wh, horizontal ? r.x + r.width : r.y + r.height);
                            hw = Math.max(hw, horizontal ? r.y + r.height : r.x + r.width);
                        }
                    }
                }
            }

            if (horizontal)
                dsSection.setWidth(wh);
            else
                dsSection.setHeight(wh);

            // A subreport's new page size, when it is not -1, overrides the size across the flow
            // axis.
            if (parentContainer instanceof JDSSubReport) {
                JDSSubReport parentSubReport = ((JDSSubReport) parentContainer);
                if (parentSubReport.getNewPageSize() != -1) {
                    if (horizontal)
                        dsSection.setHeight(parentSubReport.getNewPageSize());
                    else
                        dsSection.setWidth(parentSubReport.getNewPageSize());
                }
            }

            // The size across the flow axis is taken from the children only on logic pages.
            if (env.isLogicPage()) {
                if (!horizontal)
                    dsSection.setWidth(hw);
                else
                    dsSection.setHeight(hw);
            }
        }

        if (bNoBuffer == true) {
            // Formula values are prepared only in the no-buffer case chosen above, and only after
            // the section has been sized.
            env.prepareFormulaValue(this, dsSection, record);
        }

        // Flow layout runs only when flow children created a manager and the section is not
        // suppressed.
        if (flowLayoutManager != null && !bSupp) {
            if (sectionObjectFLM != null) {
                doLayout(sectionObjectFLM.isExistUpdateArea());
			}
            else
                doLayout(false);
        }

        // Results are merged now when the flow has finished or there is no update area; otherwise
        // a later doLayout call merges them.
        if (isFlowFinished() || existUpdateArea == false) {

            loadSequese();
            simpleResults.clear();
            absResults.clear();

        }
    }

    public JReportEngine getEngine() {
        return env.getEngine();
    }

    @Override
    public Record getCurrentRecord() {
        return currentRecord;
    }

    public void absManagerInit() {
        if (flowLayoutManager != null) {
            layoutManager.absManager.init();
        }
    }

    boolean bFirst = true;
    boolean existUpdateArea = false;

    public boolean isExistUpdateArea() {
        return existUpdateArea;
    }

    /**
     * Lays out the flow children inside the space the parent grants, then measures the section
     * again. The first call and later calls (bFirst false) differ in border handling, in which
     * results are collected and in when they are merged.
     */
    @Override
    public JRVisiableResult doLayout(boolean bPrep
                                    ) throws UserException, DSException, JRStopEngineException, JRScheduleException {

        // buseUpdateArea keeps the previous call's flag. existUpdateArea takes bPrep, and on the
        // first call it may instead come from the parent's isUpdateable.
        boolean buseUpdateArea = existUpdateArea;
        existUpdateArea = bPrep;

        if (bFirst && existUpdateArea == false && sectionObjectFLM != null)
            existUpdateArea = sectionObjectFLM.isUpdateable(sectionTemplate);

        if (flowLayoutManager != null) {
            if (flowLayoutManager.currentResult != null)
                flowLayoutManager.currentResult.getChildren().clear();

            // rect holds x, y, width and height in that order, as passed to setAvailableSpace.
            // Borders shrink the width or the height before the space is set.
            int[] rect = this.parentLayoutManager.getContainerPosition(dsSection);

            if(getBorderWidth() > 0) {
                rect = adjustRectForBorders(buseUpdateArea, rect);
            }

            flowLayoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
                    if (flowLayoutManager.currentNode != null)
                        flowLayoutManager.currentNode.setTempXY(rect[0], rect[1]);
            flowLayoutManager.absManager.setMoveDownWholly(buseUpdateArea);

        }

        DSContainer flowAndAbs = null;
        
        try {
            // super.doLayout gets true only on the first call when an update area exists. A
            // JRScheduleException is rethrown as UserException 300015 with the original as its
            // cause.
            flowAndAbs = (DSContainer) super.doLayout(bFirst && existUpdateArea);
        } catch (JRScheduleException e) {
            UserException userE = new UserException(300015);
            userE.initCause(e);
            throw userE;
        }

        boolean horizontal = false;
        if (sectionObjectFLM != null)
            horizontal = sectionObjectFLM.isHorizontal();


        int wh = horizontal ? dsSection.getInnerWidth() : dsSection.getInnerHeight();
        int hw = horizontal ? dsSection.getInnerHeight() : dsSection.getInnerWidth();
        wh = wh != -1 ? wh : (horizontal ? sectionTemplate.iNWidth : sectionTemplate.iNHeight);
        hw = hw != -1 ? hw : (horizontal ? sectionTemplate.iNHeight : sectionTemplate.iNWidth);

        // Without a record, the section's runtime record is used; otherwise the existing record is
        // refreshed.
        if (currentRecord == null)
            currentRecord = dsSection.getRunTimeRecord();
        else
            currentRecord.refresh(false);

        if (flowAndAbs != null) {
            Vector children = flowAndAbs.getChildren();
            int iSize = children == null ? 0 : children.size();

            // For a split section, child end positions are offset by where the section ended on
            // the previous page.
            int endyoflastpage = dsSection.getEndYOfLastPage();
            for (int i = 0; i < iSize; i++) {
                JRVisiableResult child = (JRVisiableResult) children.elementAt(i);
                if (child == null) continue;
                JRObjectTemplate jchild = (JRObjectTemplate) child.getTemplate();
                Object obj = env.getWidthFldInTable().get(Integer.valueOf(jchild.hashCode()));
                if (obj != null) {
                    int wd = ((Integer) obj).intValue();
                    child.setWidth(wd);
                }

                // Results are collected only on the first pass, when the previous pass used an
                // update area, or when the section is not split. Later passes of a split section
                // only measure.
                if (bFirst || buseUpdateArea || !dsSection.isbSplit()) {
                    if (jchild.bFSuppressed || isSuppressedByFormulaForExportType(jchild)) {
                        dsSection.addMaySuppressedObj(child);
                    } else {
                        if (jchild.bNSuppressed || isSuppressedForExportType(jchild))
                            continue;
                    }
                    absResults.add(child);
                }

                if (env.isInvisible(jchild,(JRecord) currentRecord)) continue;

                Rectangle ir = child.getInnerBounds();
                Rectangle r = new Rectangle(ir.x == -1 ? jchild.iNX : ir.x, ir.y == -1 ? jchild.iNY : ir.y,
                        ir.width == -1 ? jchild.iNWidth : ir.width, ir.height == -1 ? jchild.iNHeight : ir.height);

                if (horizontal) {
                    wh = Math.max(wh, r.x + r.width);
                    hw = Math.max(hw, r.y + r.height);
                } else {
                    int childFinishYPos = r.y + r.height;
                    // With endyoflastpage 200 and a child ending at 30, the end is 230, and wh
                    // becomes max(wh, 230) when wh is positive. A non-positive end replaces a
                    // positive wh. When wh is not positive, only negative ends are taken. When
                    // endyoflastpage is 0 or less, the plain maximum is used.
                    if (dsSection.isbSplit()) {
                        childFinishYPos = endyoflastpage + childFinishYPos;

                        if (endyoflastpage > 0) {
                            if (wh > 0) {
                                if (childFinishYPos > 0)
                                    wh = Math.max(wh, childFinishYPos);
                                else
                                    wh = childFinishYPos;
                            } else {
                                if (childFinishYPos < 0)
                                    wh = Math.max(wh, childFinishYPos);
                            }
                        } else {
                            wh = Math.max(wh, childFinishYPos);
                        }
                    } else
                        wh = Math.max(wh, childFinishYPos);

                    hw = Math.max(hw, r.x + r.width);
                }
                
            	// Children of a split section are pushed past the top border, or the left border
            	// when horizontal.
            	if(getBorderWidth() > 0 && dsSection.isbSplit()) {
					shiftChildByBorder(child);
				}
            }
        }

        // The border is added to the extent after the first pass, or on the first pass only when
        // children exceed the template size. The size across the axis gets its border only on
        // logic pages.
        if(getBorderWidth() > 0) {
            if(!bFirst || exceedsTemplateSize(wh, horizontal)) {
                wh = addBorderToHeight(wh);
            }
            if (env.isLogicPage()) {
                hw = addBorderToWidth(hw);
                }
        }
        if (horizontal)
            dsSection.setWidth(wh);
        else
            dsSection.setHeight(wh);
        if (env.isLogicPage()) {
            if (!horizontal)
                dsSection.setWidth(hw);
            else
                dsSection.setHeight(hw);
        }


        // Merges here when the previous pass used an update area, or on a later pass of an unsplit
        // section.
        if (buseUpdateArea || (!bFirst && !dsSection.isbSplit())) {
            loadSequese();
            simpleResults.clear();
            absResults.clear();
        }

        if (sectionObjectFLM != null)
            curLayoutPage = sectionObjectFLM.getCurrentPageNumber();

        // From now on, calls are continuation passes, which changes border handling and result
        // collection.
        bFirst = false;
        return dsSection;
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return sectionTemplate;
    }

    public JDSSection getResult() {
        return dsSection;
    }

    private boolean isFlowFinished() {
        // The flow counts as finished when there is no flow manager or the state code is 0.
        if (flowLayoutManager != null && getStateCode() != 0)
            return false;
        return true;
    }

    @Override
    public void finish() {
        stateCode = 0;
    }

    @Override
    public void clear() {
        // Drops only the references to the run; the cached child lists and bInit are kept.
        dsSection = null;
        parentLayoutManager = null;
        parentContainer = null;
        sectionObjectFLM = null;
        flowLayoutManager = null;
        layoutManager = null;
    }


    private List simpleResults = null;
    private List absResults = null;


    /**
     * Performs a two-way merge of the simple and abs results by template index; on a tie the abs
     * result comes first. For example, simple indices 1 and 4 with abs indices 2 and 3 are added
     * as 1, 2, 3, 4. hasChild is set when anything was added.
     */
    public void loadSequese() {
        int i = 0, j = 0;
        int m = simpleResults.size(), n = absResults.size();
        JRVisiableResult simpletemp = null, abstemp = null;
        while ((i < m) && (j < n)) {
            simpletemp = (JRVisiableResult) simpleResults.get(i);
            abstemp = (JRVisiableResult) absResults.get(j);
            if (simpletemp.getTemplateIndex() < abstemp.getTemplateIndex()) {
                dsSection.add(simpletemp);
                i++;
            } else {
                dsSection.add(abstemp);
                j++;
            }
        }
        for (; i < m; i++)
            dsSection.add((JRVisiableResult) simpleResults.get(i));
        for (; j < n; j++)
            dsSection.add((JRVisiableResult) absResults.get(j));

        if (m > 0 || n > 0)
            dsSection.setHasChild(true);
    }

    /**
     * Hooks that subclasses can override; here no object is suppressed for an export type.
     */
    protected boolean isSuppressedForExportType(JRObjectTemplate template){
         return false;
    }
    
    protected boolean isSuppressedByFormulaForExportType(JRObjectTemplate template){
        return false;
   }

    public short isControlByPage() {
        return controlByPage;
    }

    public void setControlByPage(short bControlByPage) {
        controlByPage = bControlByPage;
    }
    
    /**
     * Changes the given array in place. Horizontal: the width loses the right border, and the left
     * border too after the first pass. Vertical: the height loses the bottom border, and the top
     * border on continuation passes without an update area. Without a section-object parent, only
     * the bottom border is removed.
     */
    private int[] adjustRectForBorders(boolean buseUpdateArea, int[] rect) {
        int[] result = rect;

        if (sectionObjectFLM != null) {
            if (sectionObjectFLM.isHorizontal()) {
                if(!bFirst) {
                    result[2] -= getLeftBorder();
                }
                result[2] -= getRightBorder();
            } else {
                if(!bFirst && !buseUpdateArea) {
                    result[3] -= getTopBorder();
                }
                result[3] -= getBottomBorder();
            }
        } else {
            result[3] -= getBottomBorder();
        }

        return result;
    }
    
    /**
     * The right border is added, or the bottom border when the parent flows horizontally.
     */
    private int addBorderToWidth(int hw) {
        int ret = hw;
        if (sectionObjectFLM != null) {
            if (sectionObjectFLM.isHorizontal()) {
                ret = hw + getBottomBorder();
            } else {
                ret = hw + getRightBorder();
            }
        } else {
            ret = hw + getRightBorder();
        }
        return ret;
    }

    /**
     * Vertical example, not the first pass, border width 2, top type 1 and bottom type 5: wh 100
     * becomes 102, then 108. When horizontal, only the right border is added, and only on the
     * first pass.
     */
    private int addBorderToHeight(int wh) {
        int ret = wh;
        if (sectionObjectFLM != null) {
            if (sectionObjectFLM.isHorizontal()) {
                if(bFirst) {
                    ret = wh + getRightBorder();
                }
            } else {
                if(!bFirst) {
                    ret = wh + getTopBorder();
                }
                ret = ret + getBottomBorder();
            }
        } else {
            ret = wh + getBottomBorder();
        }
        return ret;
    }

    /**
     * Only a size strictly above the template's size along the axis counts.
     */
    private boolean exceedsTemplateSize(int height, boolean horizontal) {
        int templateH = horizontal ? sectionTemplate.iNWidth : sectionTemplate.iNHeight;
        if(height > templateH) {
            return true;
        }
        return false;
    }

    private void shiftChildByBorder(JRVisiableResult child) {
        if (sectionObjectFLM != null) {
            if (sectionObjectFLM.isHorizontal()) {
                child.setX(child.getX() + getLeftBorder());
            } else {
                child.setY(child.getY() + getTopBorder());
            }
        }
    }

    /**
     * Page number read from the section-object parent after the last doLayout call; it stays 0
     * without such a parent.
     */
    private int curLayoutPage = 0;
    public int getCurLayoutPage() {
        return curLayoutPage;
    }

    private int getBorderWidth() {
        // The template stores the border width as a boxed Integer.
        return (int) ((Integer) template.borderWidth.getObject());
    }

    // a double line border (type 5) takes three times the border width
    private int getBorderSize(int type) {
        int ret = getBorderWidth();
        return (type==5?3*ret:ret);
    }

    private int getTopBorder() {
        // A type of 0 means that side has no border and adds nothing. The same rule holds for the
        // other three sides.
        int type = (int)(Integer)template.top.getObject();
        if(type != 0) {
            return getBorderSize(type);
		}
		return 0;
	}

    private int getLeftBorder() {
        int type = (int)(Integer)template.left.getObject();
        if(type != 0) {
            return getBorderSize(type);
		}
        return 0;
	}

    private int getRightBorder() {
        int type = (int)(Integer)template.right.getObject();
        if(type != 0) {
            return getBorderSize(type);
        }
        return 0;
	}

    private int getBottomBorder() {
        int type = (int)(Integer)template.bottom.getObject();
        if(type != 0) {
            return getBorderSize(type);
        }
        return 0;
	}


}
