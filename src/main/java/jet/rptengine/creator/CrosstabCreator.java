/*
 * Builds the runtime result of a crosstab report component, one block per doLayout call, and tells
 * the engine through stateCode whether more blocks follow. init must run first: it checks
 * no-record suppression and fetches the crosstab data result and layout info through the execute
 * environment. When no group is set, init also swaps in this crosstab's data-connection resource
 * info and constructs the JCrossTabCreater that doLayout hands to the CrosstabLayoutManager. In
 * web view a CrosstabBreakInfo tracks block numbers, and doLayout moves right (N) or down to a new
 * band (Z) using the engine's block indexes. After each block, buildLinkValues and its put helpers
 * gather a link record for each field in the result grid from parameters, component-level values
 * and the field's own values, and the environment is asked to trigger linked reports.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTHdrDef;
import jet.crosstab.CrosstabLayoutEngine;
import jet.crosstab.JCrossTabCreater;
import jet.crosstab.layout.CTSpaceManager;
import jet.crosstab.layout.CTSplitManager;
import jet.crosstab.layout.CrosstabVariables;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.crosstabdata.ParallelCrosstabDataResults;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderUtil;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.report.JRObjectTemplate;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptSubLink;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.reportset.JetRptDataSet;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.RecordWithoutBuffer;
import jet.rptengine.SynRecord;
import jet.rptengine.componentLayoutInfo.CrosstabLayoutInfo;
import jet.rptengine.fakeObj.FakeRecord;
import jet.rptengine.layoutManager.CrosstabLayoutManager;
import jet.rptengine.layoutManager.FlowPropertyProcessor;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.ContainerRuntimeNameMap;
import jet.rptengine.util.TargetDbValueComparer;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.DbValueComparer;
import jet.util.JRInterruptedException;

/**
 * JRCrosstab creator
 */
public class CrosstabCreator extends ContainerCreator {

    /**
     * Upper bound on doLayout passes in one run; once layoutCount reaches it doLayout throws a
     * UserException naming the crosstab instance.
     */
    public final int LIMITATION = Integer.MAX_VALUE;
    private JetRptCTCrossTab crossTab;
    private CrosstabLayoutManager crossTabLayoutManager;

    // real crosstab creater
    private JCrossTabCreater crossTabCreater;
    /**
     * Last result built by the layout manager; a forced web view end returns it again unchanged.
     */
    private DSCrossTab dsCrossTab;

    // Save to DSObject - group's value
    private ArrayList groupList;
    // block count variance
    private int blockCount;
    private int[] spaceInfo = new int[4];
    private int lastRowBlock = -1;
    /**
     * Passes since init: 0 on the first call, so PL formulas are calculated fresh, while later
     * passes recalculate them with calculatePLFormulaM.
     */
    private int layoutCount = 0;
    private Group group;

    private boolean dhtml;

    //html webview
    private int blockIndex = 0;
    private int lastColBlock = -1;
    private int retryCount = 0;
    /**
     * Read from the template's cache property in the constructor and passed to getDataResultInfo
     * in init.
     */
    private boolean useCache = false;
    private boolean emptyCrosstab;
    /**
     * Set by init when the crosstab is suppressed for having no records or an empty result;
     * doLayout then finishes at once and returns null.
     */
    private boolean layoutSuppressed;
    /**
     * True only on prepare passes outside logic page mode; it is passed to the layout manager as
     * its need-new-space flag.
     */
    private boolean needNewSpace;
    private Record crosstabRecord;
    private Record parentRecord;
    private boolean pendingBreak;
    boolean canReturn = true;
    /**
     * Vertical offset given to the layout manager for the next width-broken part; set to -1 when a
     * width break happens with no pending prepare pass.
     */
    private int addedY = 0;
    /**
     * Becomes true on a prepare pass that breaks in width and stays true until init, so later
     * non-prepare passes still compute addedY.
     */
    private boolean widthBreakPending = false;

    /**
     * Read from the template in init; when true, PL formulas are not evaluated here and collected
     * group values are stored on the result.
     */
    private boolean dataInherit = true;
    private boolean cubeDataEnabled = false;

    /**
     * Upper-cased names of values that drive properties of the crosstab or its direct children,
     * collected in init; doLayout copies their current values into the result's component-level
     * values.
     */
    private ArrayList changedPropNames = null;

    /**
     * Set in init from canGetQueryForSelf outside web view.
     */
    boolean bufferForSelf = false;

    /**
     * Cleared in doLayout when the crosstab's dataset reports a data resource type other than 0.
     */
    private boolean useDbData = true;
    private ParallelCrosstabDataResults crosstabDataResult = null;
    private SynRecord synRecord = null;
    /**
     * The environment's resource info from before init replaced it with this crosstab's; doLayout
     * puts it back once the state is FINISHED.
     */
    private IDCResourceInfo dcResourceInfo = null;
    /**
     * Maps design column names to runtime names for link columns; taken from the environment in
     * init outside web view, and may be null.
     */
    private ContainerRuntimeNameMap runtimeNameMap = null;
    /**
     * Cached by getResultBounds on its first call.
     */
    private long[] resultBounds = null;
    /**
     * Web view block numbers (from 1) of the last block laid out; a new request must be exactly
     * one more in one direction, which allows only the N (right) and Z (next band) orders.
     */
    private int expectedHBlock = 1;
    private int expectedVBlock = 1;

    /**
     * Constructor
     */
    public CrosstabCreator(JetRptCTCrossTab ct, ExecuteEnv env) {
        super(ct);
        // Init members.
        crossTab = ct;
        // The creator runs in its own ExecuteEnv built from the caller's env and the crosstab; the
        // engine and the DHTML flag are copied only when a caller env exists.
        this.env = new ExecuteEnv(env, ct);
        if (env != null) {
            this.env.setRptEngine(env.getEngine());
            dhtml = env.isDHTML();
        }
        crossTabLayoutManager = new CrosstabLayoutManager();
        // The crosstab manager is also the base class's generic layoutManager, so both fields
        // refer to one object and both see the same environment.
        layoutManager = crossTabLayoutManager;
        layoutManager.setEnv(this.env);
        useCache = ct.cache.get();
    }

    /**
     * Return CrosstabCreator result
     */
    @Override
	public JRVisiableResult doLayout(boolean prepare) throws UserException, JRStopEngineException, JRScheduleException {
        // Each call lays out one block and leaves stateCode as BREAKED (continue below),
        // BREAKED_IN_WIDTH (continue to the side) or FINISHED; a null return means nothing to
        // place.
        JRLog.indent("Crosstab Creator");
        boolean isNeedNextHorizontalBlock = false;
        int containerWidth = 0;
        int containerHeight = 0;
        // Container size comes from the manager's space manager; when there is none yet, both stay
        // 0.
        if (crossTabLayoutManager != null && crossTabLayoutManager.spaceManager != null) {
            containerWidth = crossTabLayoutManager.spaceManager.getContainerWidth();
            containerHeight = crossTabLayoutManager.spaceManager.getContainerHeight();
        }
        if (env.isWebView()) {
        	// First web view request: start at block (1,1) with no breaks and unknown totals (-1),
        	// so the layout runs from the start.
        	if (this.getBreakIfo() == null) {
                CrosstabBreakInfo breakInfo = new CrosstabBreakInfo();
                breakInfo.setCurrentHBlockNo(1);
                breakInfo.setCurrentVBlockNo(1);
                breakInfo.setHorizontalBreak(false);
                breakInfo.setVerticalBreak(false);
                breakInfo.setTotalHBlockNo(-1);
                breakInfo.setTotalVBlockNo(-1);
                this.setBreakInfo(breakInfo);
            } else {
            	// Later web view requests: the schedule says whether the caller wants the next
            	// block to the right or the next band down; the engine is switched to logic mode
            	// for the index-driven split.
            	isNeedNextHorizontalBlock = this.getLayoutScheduleInfo().isNeedNextHorizontalBlock();
                CrosstabBreakInfo breakInfo = (CrosstabBreakInfo) this.getBreakIfo();
                CrosstabVariables ctps = crossTabCreater.getCtEngine().getCtps();
                CTSpaceManager space = crossTabCreater.getCtEngine().getSpace();
                crossTabCreater.getCtEngine().setLogicMode(true);
                int hBlockNum = breakInfo.getCurrentHBlockNo();
                int vBlockNum = breakInfo.getCurrentVBlockNo();
                
                // Moving right: only on the first move from block 1 does the column index jump to
                // just past the last column the first pass ended on; later moves use the index
                // already advanced at the end of the previous pass.
                if (isNeedNextHorizontalBlock) {
                	if (hBlockNum == 1) {
                		ctps.setCurrentColumnBlockIndex(crossTabCreater.getCtEngine().getBlockManager().getEndCol() + 1);
                	} 
                	hBlockNum = hBlockNum + 1;
                    breakInfo.setCurrentHBlockNo(hBlockNum);
                } else {
                	if (vBlockNum == 1 && hBlockNum == 1) {
                		ctps.setCurrentRowBlockIndex(crossTabCreater.getCtEngine().getBlockManager().getStartRow());
                	} 
                	vBlockNum = vBlockNum + 1;
                    breakInfo.setCurrentVBlockNo(vBlockNum);
                    hBlockNum = 1;
                    expectedHBlock = 1;
                    breakInfo.setCurrentHBlockNo(hBlockNum);
                }
                
                // An index of -1 is treated as 0 so the block size calculations below start at the
                // first row or column.
                if (ctps.getCurrentRowBlockIndex() == -1) {
                	ctps.setCurrentRowBlockIndex(0);
                }
                if (ctps.getCurrentColumnBlockIndex() == -1) {
                	ctps.setCurrentColumnBlockIndex(0);
                }
                // If the row headers plus the first body column, or the column headers plus the
                // first body row, don't fit the container, no block can make progress, so layout
                // ends and the previous result is returned again. Example: 700 of row headers plus
                // a 150 first column exceeds an 800 container.
                int calculateRowWidth = space.getCalculateRowWidth();
                int calculateColHeight = space.getCalculateColHeight();
                if ((calculateRowWidth + space.getBodyColWidthByIndex(0)) > containerWidth
                		|| (calculateColHeight + space.getBodyRowHeightByIndex(0)) > containerHeight) {
                	JRLog.error(2, "Crosstab layout force end. containerWidth or containerHeight is too small.");
                	finish();
                	return dsCrossTab;
                }
                
                // only the next horizontal block or the next vertical block can be laid out
                if (hBlockNum != expectedHBlock + 1 && vBlockNum != expectedVBlock + 1) {
                	// not support this layout, force end
                	JRLog.error(2, "Crosstab layout not support this yet, only Z or N split is supported.");
                	finish();
                	return dsCrossTab;
                }
                
                // An N step keeps the column index as it stands; a Z step that returns to block 1
                // rewinds the column index to 0 for the new band.
                if (hBlockNum == expectedHBlock + 1 && vBlockNum == expectedVBlock) {
                	// horizontal only continue N
                	
                } else if (vBlockNum == expectedVBlock + 1 && (hBlockNum == expectedHBlock || hBlockNum ==1)) {
                	// new vertical block as Z
                	if (hBlockNum == 1){
                		ctps.setCurrentColumnBlockIndex(0);
                	}
                }
                
                // Columns and rows per block are sized to the space left after the headers,
                // counted from the current indexes. Example: an 800-wide container with 200 of row
                // headers leaves 600 for body columns.
                ctps.setColPerBlock(space.getColBlockByStartAndWidth(ctps.getCurrentColumnBlockIndex(),
                		(containerWidth - calculateRowWidth)));
                ctps.setRowPerBlock(space.getRowBlockByStartAndHeight(ctps.getCurrentRowBlockIndex(),
                		(containerHeight - calculateColHeight)));
            }
        }
        // Outside web view, PL formulas are evaluated here unless data is inherited; the catch
        // blocks pass both exception types straight through.
        if (!env.isWebView()) {

            // Check if it is a re-layouted crosstab.
            if (layoutCount == 0) {
                // Is not re-layout, so make preparation for layout.
                if (!dataInherit) {
                    try {
                        env.calculatePLFormula(crossTabLayoutManager, crossTab, this);
                    } catch (JRStopEngineException e) {
                        throw e;
                    } catch (JRScheduleException e) {
                        throw e;
                    }
                }
            } else {
                // In re-layout. Need to re-calculate all PL formula.
                if (!dataInherit) {
                    try {
                        env.calculatePLFormulaM(crossTabLayoutManager, crossTab, this);
                    } catch (JRStopEngineException e) {
                        throw e;
                    } catch (JRScheduleException e) {
                        throw e;
                    }
                }
            }
        }
        // Save prepared flag
        crossTabLayoutManager.setPrepare(prepare);
        // In logic page mode the manager splits logically and new space is never requested;
        // otherwise new space is requested only on prepare passes.
        if (env.isLogicPage()) {
        	crossTabLayoutManager.setLogicModeSplit(true);
        	needNewSpace = false;
        } else {
        	needNewSpace = prepare;
        }
        if (layoutSuppressed) {
            finish();
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "Crosstab doLayout get suppressed, return null. Container width:" + containerWidth + " Container height:" + containerHeight);
            return null;
        }

        // Layout the crosstab.
        layoutCount++;
        // Guard against an endless layout loop.
        if (layoutCount >= LIMITATION) {
            if (JRLog.isError(3))
                JRLog.error(3, 3300004);
            throw new UserException(300002,
                    new Object[]{template.getInstName()}, null);
        }

        // DHTML is only switched on here, never off, so the flag from the constructor persists.
        if (dhtml) {
            crossTabLayoutManager.setDhtml(true);
        }
        if(needNewSpace) {
            crossTabLayoutManager.setNeedNewSpace(true);
        } else {
            crossTabLayoutManager.setNeedNewSpace(false);
        }
        long bt = System.currentTimeMillis();
        try {
            if (layoutCount == 1) {
            }
            crossTabCreater.setLayoutInfo(null);
            // The manager builds the visible result for this block using the real creater; a null
            // result with no end signal means the block did not fit.
            dsCrossTab = crossTabLayoutManager.createJRObjectResult(env, crossTab, crossTabCreater);
        } catch (JRInterruptedException e) {
            // Interruptions propagate so the engine can stop; any other exception is reported to
            // the listener, and the crosstab is finished with no result.
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);
            throw e;
        }
        // Finishing here avoids an infinite layout loop.
        catch (Exception e) {
            env.getRptListener().noteError(Thread.currentThread(), e, 0,
                    e.getMessage());
            if (JRLog.isError(2))
                JRLog.error(2, 2300004, e);
            finish();
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "Crosstab doLayout getException, return null. Container width:" + containerWidth + " Container height:" + containerHeight);
            return null;
        }
        long et = System.currentTimeMillis();
        if (JRLog.isTrace(6))
            JRLog.trace(6, 6300001, new Object[]{crossTab, new Long(et - bt)});

        // The manager can declare the layout over; the crosstab then finishes with no result.
        if (crossTabLayoutManager.isEndLayout()) {
            finish();
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "Crosstab doLayout get exception , force layout end, return null. Container width:" + containerWidth + " Container height:" + containerHeight);
            return null;
        }
        // Check layout result.
        if (dsCrossTab == null) {
            // Nothing fitted here, so the caller is told to break and call again.
            stateCode = BREAKED;
           	if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "Crosstab doLayout b prep true and break page and return dsCrosstab null. Container width:" + containerWidth + " Container height:" + containerHeight);
            return null;
        }
        // A width break continues the crosstab below the current part: addedY is the bottom of
        // this part plus the block gap. Example: y 10, height 300 and gap 20 give 330.
        if (crossTabLayoutManager.isWidthBreaked()) {
            if (prepare)
                widthBreakPending = true;
            if (widthBreakPending) {
                addedY = dsCrossTab.getHeight() + dsCrossTab.getBlockGap() + dsCrossTab.getY();
                crossTabLayoutManager.setAddedY(addedY);
            } else
                addedY = -1;
            stateCode = BREAKED_IN_WIDTH;
        } else if (crossTabLayoutManager.isBreaked()) {
            stateCode = BREAKED;
        } else {
            // Make sure clear it.
            finish();
        }
        // The table-of-contents entry is tied to this block and the current record.
        env.setTOCNodeInfo(layoutManager, dsCrossTab, (JRecord) currentRecord);
        // Save group values of the current block.
        if (dataInherit && groupList.size() != 0) {
            // Group values go onto the result only with inherited data and when any were
            // collected.
            dsCrossTab.setGroupList(groupList);
        }
        JRLog.deIndent("Crosstab Creator");
        if (!env.isWebView()) {
            if (dsCrossTab != null) {
                // Formula values are prepared against the parent's current record, then each
                // component-level value is replaced by a clone in a new table.
                env.prepareFormulaValue(this, dsCrossTab,
                        crossTabLayoutManager.getParent().getCurrentRecord());
                Hashtable compLevel = dsCrossTab.getAllCompLevelValues();
                if (compLevel != null) {
                    Hashtable newCompLevel = new Hashtable();
                    Enumeration keys = compLevel.keys();
                    while (keys.hasMoreElements()) {
                        String key = (String) keys.nextElement();
                        DbValue ch = (DbValue) ((DbValue) compLevel.get(key)).clone();
                        newCompLevel.put(key, ch.clone());
                    }
                    dsCrossTab.setAllCompLevelValues(newCompLevel);
                }
            }
        }
        if (canReturn && !crossTabLayoutManager.isCallAgain() && layoutCount > 1 && dsCrossTab == null) {
            if (JRLog.isError(3))
                JRLog.error(3, 3300037);
            if (!canReturn) {
                finish();
            }
            canReturn = false;
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Crosstab doLayout return:" + dsCrossTab +
						" Container width:" + containerWidth + " Container height:" + containerHeight);
				if (dsCrossTab != null) {
					JRLog.trace(6, "crosstab width:" + dsCrossTab.getWidth());
					JRLog.trace(6, "crosstab height:" + dsCrossTab.getHeight());
				}
			}

            env.setWithDSObject(dsCrossTab, (JRecord) parentRecord);

            return dsCrossTab;
        }
        if (crossTabLayoutManager.isCallAgain()) {
            // When the manager will call again, its added offset is reset to -1.
            crossTabLayoutManager.setAddedY(-1);
        }

        // Find all links and trigger them to generate a report.
        try {
            // Each field in each cell of each grid line gets a link record and may trigger a
            // linked report; failures other than interruptions are only logged, so layout
            // continues.
            if (dsCrossTab != null) {
                Vector gridInfos = dsCrossTab.getGridInfos();
                JetRptDataSet dataset = (JetRptDataSet) crossTab.dataSet.getObject();
                if (dataset != null) {
                    int type = dataset.getDataResourceType();
                    if (type != 0) {
                        useDbData = false;
                    }
                }
                for (int i = 0, sized = gridInfos.size(); i < sized; i++) {
                    Vector lineInfo = (Vector) gridInfos.get(i);
                    for (int j = 0, sizej = lineInfo.size(); j < sizej; j++) {
                        CTGridInfo info = (CTGridInfo) lineInfo.get(j);
                        Vector fields = info.getChildren();
                        for (int k = 0, sizek = fields.size(); k < sizek; k++) {
                            DSCTField dsCtField = (DSCTField) fields.get(k);
                            JRecord record = buildLinkRecord(dsCtField, env);
                            env.triggerLinkReport(dsCtField, record, null);
                        }
                    }
                }
            }
        }
        catch (JRInterruptedException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2300027, e);
            throw e;
        }
        catch (Exception e) {
            JRLog.error(2, 300029, e);
        }
        // Handle PLSuppressed.
        boolean suppressed = false;
        // Formula-driven suppression reads a bit cell named by the upper-cased formula name from
        // the current record; otherwise the static flag decides.
        if (crossTab.bFSuppressed) {
            DbValue suppressedValue = crossTabLayoutManager.getCurrentRecord().getCell(
                    crossTab.cFSuppressed.toUpperCase());
            suppressed = ((DbBit) suppressedValue).get();
        } else {
            suppressed = crossTab.bNSuppressed;
        }
        if (suppressed) {
            finish();
            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        "Crosstab doLayout get suppressed, return null. Container width:" + containerWidth + " Container height:" + containerHeight);
            return null;
        }
        // Each property-driving name not already among the result's component-level values is
        // looked up in the crosstab's current record, then in the parent record; a found value is
        // stored as a clone. Lookup errors are only traced.
        if (changedPropNames != null) {
            int listSize = changedPropNames.size();
            for (int i = 0; i < listSize; i++) {
                String name = (String) changedPropNames.get(i);
                DbValue value = null;
                if (dsCrossTab == null
                        || dsCrossTab.getAllCompLevelValues() == null
                        || !dsCrossTab.getAllCompLevelValues().containsKey(name)) {
                    // Target property.
                    try {
                        value = crossTabLayoutManager.getCurrentRecord().getCell(name);
                    } catch (JRInterruptedException e) {
                        if (JRLog.isError(2))
                            JRLog.error(2, 2300027, e);
                        throw e;
                    } catch (Exception e) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, 6300094, new Object[]{name});
                            JRLog.trace(6, e);
                        }
                    }
                    if (name != null && value == null) {
                        try {
                            value = parentRecord.getCell(name);
                        } catch (JRInterruptedException e) {
                            if (JRLog.isError(2))
                                JRLog.error(2, 2300027, e);
                            throw e;
                        } catch (Exception e) {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6, 6300094, new Object[]{name});
                                JRLog.trace(6, e);
                            }
                        }
                    }
                    if (value != null) {
                        dsCrossTab.addCompLevelValue(name, (DbValue) value.clone());
                    }
                    if (JRLog.isTrace(6))
                        JRLog.trace(6, 6300095, new Object[]{name, value});
                    if (value == null) {
                        if (JRLog.isTrace(6))
                            JRLog.trace(6, 6300095, new Object[]{name, null});
                    }
                }
            }
        }
        if (dsCrossTab != null) {
            // The environment's current rounding mode is stamped on the result for rendering.
            dsCrossTab.setRoundingMode(env.getCurRoundingMode());
        }
        // restore the dc resource info that was current before this crosstab
        if ((stateCode == FINISHED) && (dsCrossTab != null)) {
            // Only done once the crosstab has finished, so continuing blocks keep this crosstab's
            // resource info current.
            env.setCurDCResourceInfo(dcResourceInfo);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 5300066,
						new Object[]{dsCrossTab.getTemplate().getInstName()});
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Crosstab doLayout return:" + dsCrossTab +
					" Container width:" + containerWidth + " Container height:" + containerHeight);
			if (dsCrossTab != null) {
				JRLog.trace(6, "crosstab width:" + dsCrossTab.getWidth());
				JRLog.trace(6, "crosstab height:" + dsCrossTab.getHeight());
			}
		}
        // With break info present (web view), the split manager and the block indexes override the
        // state set from the manager's break flags.
        if (this.getBreakIfo() != null) {
        	CrosstabBreakInfo info = (CrosstabBreakInfo) this.getBreakIfo();
        	CrosstabLayoutEngine layoutEngine = crossTabCreater.getCtEngine();
        	CTSplitManager splitM = layoutEngine.getSplitManager();
        	// First block: a vertical break while row blocks remain, a horizontal break while
        	// column blocks remain; when both apply, the state ends as BREAKED_IN_WIDTH because it
        	// is set last.
        	if (info.getCurrentHBlockNo() == 1 && info.getCurrentVBlockNo() == 1) {
	        	if (splitM.isBlockEnd()) {
	        		info.setVerticalBreak(false);
	        	} else {
	        		info.setVerticalBreak(true);
	        		stateCode = BREAKED;
	        	}
	        	if (splitM.isColBlockEnd()) {
	        		info.setHorizontalBreak(false);
	        	} else {
	        		info.setHorizontalBreak(true);
	        		stateCode = BREAKED_IN_WIDTH;
	        	}
	        }
        	int hBlockNum = info.getCurrentHBlockNo(); // start 1;
            int vBlockNum = info.getCurrentVBlockNo();
            CrosstabVariables ctps = crossTabCreater.getCtEngine().getCtps();
            if (hBlockNum == 1 && vBlockNum == 1) {
            	// do nothing first block
            } else {
				if (hBlockNum != expectedHBlock + 1 && vBlockNum != expectedVBlock + 1) {
					// not support this layout, force end
					JRLog.error(2, "Crosstab layout not support this yet, only Z or N split is supported.");
					finish();
					return dsCrossTab;
				}
	            // N step: the column index advances by one block; at or past the last expected
	            // column the band is done, so the horizontal break clears and the row index moves
	            // down a block. Example: index 4, 4 per block and 9 expected columns give 8, which
	            // reaches 8.
	            if (hBlockNum == expectedHBlock + 1 && vBlockNum == expectedVBlock) {
	            	// cal for current is horizontal breaked
	            	// continue N
	            	ctps.setCurrentColumnBlockIndex(ctps.getCurrentColumnBlockIndex() + ctps.getColPerBlock());
	            	if (ctps.getCurrentColumnBlockIndex() >= (layoutEngine.getBlockManager().getExpCol() - 1)) {
	            		info.setHorizontalBreak(false);
	            		ctps.setCurrentRowBlockIndex(ctps.getCurrentRowBlockIndex() + ctps.getRowPerBlock());
	            	} else {
	            		stateCode = BREAKED_IN_WIDTH;
	            	}
	            	if (ctps.getCurrentRowBlockIndex() >= (layoutEngine.getBlockManager().getExpRow() - 1)) {
	            		info.setVerticalBreak(false);
	            	}
	            	
	            } else if (vBlockNum == expectedVBlock + 1 && (hBlockNum == expectedHBlock || hBlockNum == 1)) {
	            	// cal for new vertical block, continue z
	            	// if vertical breaked, end 
	            	if (ctps.getCurrentRowBlockIndex()>= (layoutEngine.getBlockManager().getExpRow() - 1)) {
	            		// Z step: the band is the last one when the row index has reached the last
	            		// expected row.
	            		info.setVerticalBreak(false);
	            	} else {
	            		stateCode = BREAKED;
	            	}
	            	// cal horizontal breaked or not
	            	if ((ctps.getCurrentColumnBlockIndex() + ctps.getColPerBlock()) >= (layoutEngine.getBlockManager().getExpCol() - 1)) {
	            		// If the band's next column block would reach the last expected column,
	            		// the band needs no more width and the row index moves down; otherwise the
	            		// column index advances and a width break follows.
	            		info.setHorizontalBreak(false);
	            		ctps.setCurrentRowBlockIndex(ctps.getCurrentRowBlockIndex() + ctps.getRowPerBlock());
	            	} else {
	            		info.setHorizontalBreak(true);
	            		ctps.setCurrentColumnBlockIndex(ctps.getCurrentColumnBlockIndex() + ctps.getColPerBlock());
	            		stateCode = BREAKED_IN_WIDTH;
	            	}
	            }
	            // Final state for later blocks: any horizontal break gives BREAKED_IN_WIDTH, a
	            // vertical break alone gives BREAKED, and none gives FINISHED.
	            if (info.isHorizontalBreak() || info.isVerticalBreak()) {
	            	if (info.isHorizontalBreak()) {
	            		stateCode = BREAKED_IN_WIDTH;
	            	} else {
	            		stateCode = BREAKED;
	            	}
	            } else {
	            	stateCode = FINISHED;
	            }
            }
            
            if (isNeedNextHorizontalBlock) {
            	// The block just laid out becomes the base the next request is checked against, in
            	// the direction that was taken.
            	expectedHBlock = info.getCurrentHBlockNo(); // start 1;
            } else {
                expectedVBlock = info.getCurrentVBlockNo();
            }
            
        }
        // The result is registered with the parent record before it is returned.
        env.setWithDSObject(dsCrossTab, (JRecord) parentRecord);
        return dsCrossTab;
    }

    /**
     * Finish the creator.
     */
    @Override
	public void finish() {
        // Marks the creator finished and sets the layout manager's break flag; doLayout calls this
        // on the paths that end the crosstab early.
        stateCode = FINISHED;
        crossTabLayoutManager.setBreaked(true);
    }


    /**
     * Pulls each database field back by its border width, tripled when the line style is 5; a
     * style of 0 leaves that side alone. X-axis headers move only left, other headers only up, and
     * body fields both. Example: BorderWidth 2 with TopLine 5 moves a body field up 6.
     */
    private void adjustBorderOffsets(Vector children) {
        if (children != null) {
            int size = children.size();
            for (int i = 0; i < size; i++) {
                DSCTField field = (DSCTField) children.get(i);
                boolean isDbField = field.isDBField();
                if (isDbField) {
                    boolean isHeader = false;
                    boolean isXHeader = false;
                    isHeader = field.isHdDbField();
                    if (isHeader) {
                        if (field.getTemplate() instanceof JetRptCTHdDBField) {
                            // A header whose inWhichHdr is false is handled as the X-axis header.
                            isXHeader = !((JetRptCTHdDBField) field.getTemplate()).inWhichHdr();
                        }
                    }
                    int leftStyle = RenderUtil.getIntPropertyByName(field, "LeftLine");
                    int topStyle = RenderUtil.getIntPropertyByName(field, "TopLine");
                    int borderWidth = RenderUtil.getIntPropertyByName(field, "BorderWidth");
                    int lGap = (leftStyle == 5 ? 3 : 1) * borderWidth;
                    int tGap = (topStyle == 5 ? 3 : 1) * borderWidth;
                    if (isHeader) {
                        if (isXHeader) {
                            if (leftStyle != 0) {
                                field.setX(field.getX() - lGap);
                            }
                        } else {
                            if (topStyle != 0) {
                                field.setY(field.getY() - tGap);
                            }
                        }
                    } else {
                        if (leftStyle != 0) {
                            field.setX(field.getX() - lGap);
                        }
                        if (topStyle != 0) {
                            field.setY(field.getY() - tGap);
                        }
                    }
                }
            }
        }
    }

    /**
     * Initializes the creator for a new layout.
     *
     * @param manager layout manager.
     */
    @Override
	public void init(LayoutManager manager) throws JRScheduleException, JRStopEngineException {
        // Prepares a new run; when no group is set it also fetches the data and builds the
        // JCrossTabCreater that doLayout uses, so it must run before doLayout.
        groupList = new ArrayList();
        boolean useCubeData = false;
        if (!env.isWebView()) {
            // Initialize TOC Tree
            env.createTOCNode(manager, layoutManager, crossTab);

			if (JRLog.isTrace(6))
				JRLog.trace(6, 5300067, new Object[]{crossTab.getInstName()});
            // Check No-Record.
            boolean isNoRecord = false;
            // A parent with no records plus the suppress-if-no-records flag marks the crosstab
            // suppressed and ends init early.
            try {
                if (env != null)
                    isNoRecord = env.isNoRecord(
                            (JetRptDataContainer) crossTab.getParent());
            } catch (JRStopEngineException e) {
                throw e;
            }
            if (isNoRecord && crossTab.bNSuppressedIfNoRecords) {
                layoutSuppressed = true;
                return;
            }
            // Initialize members.
            runtimeNameMap = env.getCurrentRuntimeColMap(crossTab);
            // The parent's current record also becomes the crosstab manager's record, which
            // doLayout uses for suppression, formula and changed-property lookups.
            parentRecord = manager.getCurrentRecord();
            crossTabLayoutManager.setCurrentRecord((JRecord) parentRecord);
            if (!useCubeData) {
                bufferForSelf = env.canGetQueryForSelf(crossTab);
            }
        }
		if (FlowPropertyProcessor.isAbsolute(crossTab)) {
			crossTabLayoutManager.setAbsolute(true);
		} else {
			crossTabLayoutManager.setAbsolute(false);
		}
		// Per-run state is reset so a reused creator starts with a fresh layout count and no
		// pending width break or added offset.
		canReturn = true;
        addedY = 0;
        widthBreakPending = false;
        pendingBreak = false;
        layoutCount = 0;
        emptyCrosstab = false;
        crossTabLayoutManager.setParentManager(manager);
        dataInherit = crossTab.dataInherit.get();
        // Data is fetched only when no group is set; a sublink container built from the parent
        // record, or null, is passed along with the cache flag.
        if (group == null) {
			// no group
            JRecord record = null;
            if (manager != null) {
                record = manager.getCurrentRecord();
            }
            JSubLinkContainer jSubLinkContainer = null;

            // Check if the SQL contains sublink
            jSubLinkContainer = createSubLinkContainer(record, manager);

            IDataResultInfo dataResultInfo = null;
            try {
                dataResultInfo = env.getDataResultInfo(
                        crossTab,
                        useCache,
                        jSubLinkContainer,
                        layoutManager
                );
            }
            catch (JRScheduleException e) {
                throw e;
            }
            catch (JRStopEngineException e) {
                throw e;
            }

            if (JRLog.isTrace(6))
                JRLog.trace(6,
                        5300068,
                        new Object[]{crossTab.getInstName()});
            CrosstabLayoutInfo dashBoardInfo = (CrosstabLayoutInfo) dataResultInfo.getLayoutInfo();
            crossTabLayoutManager.setLayoutInfo(dashBoardInfo);
            crosstabDataResult = dataResultInfo.getCrosstabDataResult();
            //get the dc resource info and set it to env
            dcResourceInfo = env.getCurDCResourceInfo();
            env.setCurDCResourceInfo(dataResultInfo.getDCResourceInfo());
            // Construct the real crosstab creater.
            crossTabCreater = new JCrossTabCreater(crossTab, crosstabDataResult);
            if (!emptyCrosstab) {
                crossTabCreater.setEmptyCrosstab(false);
            }
            // If the result set is empty, suppress it.
            if (crossTab.suppressEmpty.get() &&
                    crosstabDataResult != null &&
                    crosstabDataResult.isAllNoRecord()) {
                layoutSuppressed = true;
                return;
            }
        }

        // Names are gathered only when the manager has a current record; otherwise
        // changedPropNames stays null and doLayout skips that step.
        if (crossTabLayoutManager.getCurrentRecord() != null) {
            changedPropNames = collectChangedProps(crossTab);
        }
        this.setIterateLastTime(this.isIterateLastTime());
    }

    @Override
    public void setGroup(Group group) {
        this.group = group;
    }

    @Override
    public Group getGroup() {
        return this.group;
    }

    /**
     * Uses only the first JetRptSubLink child and returns null when there is none. A real parent
     * record (not null and not a FakeRecord) is wrapped in synRecord, created once and refreshed
     * on later calls.
     */
    private JSubLinkContainer createSubLinkContainer(JRecord record, LayoutManager manager) throws JRScheduleException, JRStopEngineException {
        Vector children = crossTab.getChildren();
        int iSize = children.size();
        JSubLinkContainer jSubLinkContainer = null;
        for (int i = 0; i < iSize; i++) {
            Object child = children.get(i);
            if (child instanceof JetRptSubLink) {

                // SubLink Record: find parent JRecord
                if (record != null && !(record instanceof FakeRecord)) {
                    if (synRecord == null)
                        synRecord = new SynRecord(env, record);
                    else
                        synRecord.updateSynRecord(env, record);
                }
                JetRptSubLink jetRptSubLink = (JetRptSubLink) child;
                jSubLinkContainer = new JSubLinkContainer(crossTab);
                // Once synRecord exists it is used even when this call's record was null or a
                // FakeRecord.
                if (synRecord == null) {
                    env.initialSubLinks(jSubLinkContainer, jetRptSubLink, record);
                } else {
                    env.initialSubLinks(jSubLinkContainer, jetRptSubLink, synRecord);
                }
                break;
            }
        }
        return jSubLinkContainer;
    }

    /**
     * Returns crosstab creator.
     *
     * @return Crosstab engine.
     */
    public JCrossTabCreater getJCrosstabCreater() {
        return crossTabCreater;
    }

    public int[] getSpaceInfo() {
        return spaceInfo;
    }

    private String headerLabel(CTHdrDef headerDef) {
        String label = null;

        return label;
    }

    private String aggregateLabel(CTAggDef aggDef) {
        String label = null;

        return label;
    }

    /**
     * Collect group's groupValues to save groupValues in DSObject.
     */
    private void collectGroupValues(Group group) {
        // Walks from the group up through its parents, appending each group value, so the list
        // runs innermost first; it stops at the first group without a value and does nothing
        // outside DHTML.
        if (dhtml && group != null) {
            DbValue groupValue = group.getGroupValue();
            if (groupValue != null) {

                Group parentGroup = group.getParent();
                groupList.add(groupValue);
                collectGroupValues(parentGroup);
            }
        }
    }

    @Override
    public JRObjectTemplate getTemplate() {
        return crossTab;
    }

    @Override
    public Record getCurrentRecord() {
        return crosstabRecord;
    }

    private DbValue findValueByColumn(String name, DSCTField dsObj) {
        // The field's value list is built on demand before searching.
        if (dsObj.valueList == null)
            dsObj.add();
        // only the part after the last '.' is compared
        String usedColumnName = name;
        // Only the part after the last dot is compared, case-insensitively, and the first match
        // wins. Example: "Orders.Amount" matches a comparer whose column is "AMOUNT".
        int lastIndex = name.lastIndexOf('.');
        if (lastIndex != -1)
            usedColumnName = name.substring(lastIndex + 1);
        ArrayList vList = dsObj.valueList;
        int size = vList.size();
        for (int i = 0; i < size; i++) {
            DbValueComparer valueComparer = (DbValueComparer) vList.get(i);
            if (usedColumnName.equalsIgnoreCase(valueComparer.columnName))
                return valueComparer.value;
        }
        return null;
    }

    // splits "[a][b][c]" into its three parts
    private String[] splitQualifiedName(String qualifiedName) {
        // Example: for "[T][C][F]" the separators are found at 2 and 5, giving "T" (1 to 2), "C"
        // (4 to 5) and "F" (7 up to the closing bracket at 8). The first character is assumed to
        // be the opening bracket.
        int[] dIndex = new int[3];
        String[] parts = new String[3];
        dIndex[0] = 0;
        dIndex[1] = qualifiedName.indexOf("][", dIndex[0] + 1);
        dIndex[2] = qualifiedName.indexOf("][", dIndex[1] + 1);
        // When either separator is missing, indexOf gives -1 or a lower index, and all three parts
        // stay null.
        if (!(dIndex[1] <= dIndex[0] || dIndex[2] <= dIndex[1])) {
            parts[0] = qualifiedName.substring(dIndex[0] + 1, dIndex[1]).trim();
            parts[1] = qualifiedName.substring(dIndex[1] + 2, dIndex[2]).trim();
            parts[2] = qualifiedName 
                    .substring(dIndex[2] + 2, qualifiedName.length() - 1).trim();
        }
        return parts;
    }

    private TargetDbValueComparer[] getTargetValues(JetLink linkProp) {
        return null;
    }

    /**
     * Gathers, without duplicates, the upper-cased names of the objects that drive properties of
     * the template and of its direct children.
     */
    private ArrayList collectChangedProps(JRObjectTemplate jrObj) {
        ArrayList list = new ArrayList();

        java.util.Hashtable props = jrObj.getProperties();
        java.util.Enumeration keyEnum = props.keys();
        while (keyEnum.hasMoreElements()) {
            JetProperty prop = (JetProperty) props.get(keyEnum.nextElement());

            if (prop.isChangeByOther()) {
                String name = ((String) prop.getChangeByObject()).toUpperCase();
                if (!list.contains(name))
                    list.add(name);
            }
        }

        collectChildChangedProps(jrObj, list);

        return list;
    }

    /**
     * Only one level of children is searched; non-template children are skipped.
     */
    private void collectChildChangedProps(JRObjectTemplate jrObj, ArrayList list) {
        java.util.Vector v = jrObj.getChildren();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            if (v.get(i) instanceof JRObjectTemplate) {
                JRObjectTemplate child = (JRObjectTemplate) v.get(i);

                java.util.Hashtable props = child.getProperties();
                java.util.Enumeration keyEnum = props.keys();
                while (keyEnum.hasMoreElements()) {
                    JetProperty prop = (JetProperty) props.get(keyEnum.nextElement());

                    if (prop.isChangeByOther()) {
                        String name = ((String) prop.getChangeByObject()).toUpperCase();
                        if (!list.contains(name))
                            list.add(name);
                    }
                }
            }
        }
    }

    /**
     * Wraps the gathered link values in a bufferless record, or returns null when there are none,
     * so triggerLinkReport gets no record then.
     */
    private JRecord buildLinkRecord(DSCTField dsObj, ExecuteEnv env) throws DSException {
        JRecord record = null;
        // create record for linkback report.
        Hashtable values = buildLinkValues(dsObj, env);
        if (values == null || values.size() == 0) {
            return record;
        }
        record = new RecordWithoutBuffer(values);
        return record;
    }

    /**
     * Get a hashtable of link values.
     *
     * @param dsObj DSCTField object contains real value.
     * @param env   execute environment.
     * @return A hashtable contains values.
     */
    private Hashtable buildLinkValues(DSCTField dsObj, ExecuteEnv env) throws DSException {
        // A null field yields an empty table; otherwise the field's template decides between
        // simple and conditional link handling.
        Hashtable opt = new Hashtable();
        if (dsObj == null)
            return opt;
        JRObjectTemplate template2 = (JRObjectTemplate) dsObj.getTemplate();
        boolean isSimpleLink = !((JetRptField) template2).isEnableConditionalLink();

        // this field is linked by simple link
        if (isSimpleLink) {
            SimpleLinkValue simpleLinkValue = ((JetRptField) template2).getSimpleLinkValue();
            if (simpleLinkValue != null) {
                int type = simpleLinkValue.getNormalLinkType();
                // Type 0 links to a report: field conditions are collected from every target
                // condition that lists the default target instance, and an empty collection
                // becomes null.
                if (type == 0) {
                    List vSublinks = null;
                    ToReportValue toReportValue = simpleLinkValue.getLinkToRptValue();
                    List<JetRptSubLink> defaultSubLink = null;
                    String linkTargetInstName = toReportValue.getDefaultTargetCompInstName();
                    if (!linkTargetInstName.equals("")) {
                        List<JetRptSubLink> subLinks = new Vector<JetRptSubLink>();
                        List vSubLinkContainer = toReportValue.getTargetConditions();
                        if (vSubLinkContainer != null) {
                            for (int j = 0; j < vSubLinkContainer.size(); j++) {
                                ToReportValue.TargetCondition subLinkContainer = (ToReportValue.TargetCondition) vSubLinkContainer.get(j);
                                if (subLinkContainer.getTargetComponentInsts().contains(linkTargetInstName)) {
                                    vSublinks = subLinkContainer.getFieldConditions();
                                    if (vSublinks != null && vSublinks.size() > 0) {
                                        subLinks.addAll(vSublinks);
                                    }
                                }
                            }
                        }
                        if (subLinks.size() == 0)
                            subLinks = null;
                        defaultSubLink = subLinks;
                    }

                    List vParameterLinks = toReportValue.getParameterLinks();
                    putSubLinkValues(opt, defaultSubLink, vParameterLinks, dsObj);
                } else if (type == 1 ||
                        type == 3) {
                    // Types 1 and 3 link to a URL: each pattern of type 2 names a column, taken
                    // from its pattern value or else from the upper-cased BL value mapped to its
                    // runtime name.
                    String mainCol = null;
                    ToURLValue urlValue = simpleLinkValue.getLinkToURLValue();
                    List vSublinks = urlValue.getURLPatterns();
                    if (vSublinks != null) {
                        for (Iterator itr = vSublinks.iterator(); itr.hasNext(); ) {
                            URLPattern p = (URLPattern) itr.next();
                            if (p.getPatternType() == 2) {
                                mainCol = p.getPatternValue();
                                if (mainCol == null || mainCol.length() == 0) {
                                    mainCol = p.getBLPatternValue().toUpperCase();
                                    if (runtimeNameMap != null) {
                                        mainCol = runtimeNameMap.getRuntimeColumnName((JetObject) dsObj.getTemplate(), mainCol);
                                    }
                                }
                                putLinkValue(opt, mainCol, dsObj);
                            }
                        }
                    }
                }
            }
        }
        // this field is linked by conditional link
        else {
			if (dsObj.getParent() != null) {

				// Conditional links start from all of the crosstab's component-level values, so
				// every item can use them.
				DSCrossTab crosstab = (DSCrossTab) dsObj.getParent();
				if (crosstab.getAllCompLevelValues() != null
						&& !crosstab.getAllCompLevelValues().isEmpty())
					opt.putAll(crosstab.getAllCompLevelValues());
			}
            //for conditional link
            JetRptConditionalLinkList jetconditionList = (JetRptConditionalLinkList) ((JetRptField) template2).getConditionalLinkValue();
            if (jetconditionList != null) {
                Vector jetconditionitemVec = jetconditionList.getChildren();
                JetRptConditionalLinkItem jetconditem = null;

                for (int i = 0; i < jetconditionitemVec.size(); i++) {
                    String mainCol = null;
                    jetconditem = (JetRptConditionalLinkItem) jetconditionitemVec.get(i);
                    if (jetconditem != null) {

						// ensure link back report dataset has column used in filter
						IExpression filterExp =jetconditem.getConditionExpression();
						// Every column the item's condition refers to is copied into the table, so
						// the linked report has the values the filter reads.
						boolean otherLink=false;
						if(filterExp==null){
						    otherLink= true;
						}
						if(!otherLink){
						    Vector vVariableExpression= ExpressionToolKit.getALLRefForChildren(filterExp);
						    if(vVariableExpression!=null){
						        for(int k=0;k<vVariableExpression.size();k++){
						            try {
										mainCol=  ((IVariableExpression)vVariableExpression.get(k)).getName();
									} catch (ConditionException e) {
									    if (JRLog.isError(2))
											JRLog.error(2, 2300052, e);

									}
									putLinkValueCopy(opt, mainCol, dsObj);

						        }
						    }
						}


                        SimpleLinkValue linkValue = jetconditem.getLinkValue();
                        if (linkValue == null) {
                            if (JRLog.isError(3))
                                JRLog.error(3, 3300038);
                        } else {
                            NormalLinkValue value = linkValue.getNormalLinkValue();
                            if (value == null) {
                                if (JRLog.isError(2))
                                    JRLog.error(2, 2300053);
                            } else {
                                int type = value.getNormalLinkType();
                                // The item's link target is handled as for simple links: type 0
                                // through sublinks and parameter links, types 1 and 3 through URL
                                // patterns.
                                if (type == 0) {
                                    List vSublinks = null;
                                    ToReportValue toReportValue = (ToReportValue) value;
									List<JetRptSubLink> defaultSubLink = null;
                                    String linkTargetInstName = toReportValue.getDefaultTargetCompInstName();
                                    if (!linkTargetInstName.equals("")) {
                                        List<JetRptSubLink> subLinks = new Vector<JetRptSubLink>();
                                        List vSubLinkContainer = toReportValue.getTargetConditions();
                                        if (vSubLinkContainer != null) {
                                            for (int j = 0; j < vSubLinkContainer.size(); j++) {
                                                ToReportValue.TargetCondition linkReportContainer = (ToReportValue.TargetCondition) vSubLinkContainer.get(j);
                                                if (linkReportContainer.getTargetComponentInsts().contains(linkTargetInstName)) {
                                                    vSublinks = linkReportContainer.getFieldConditions();
                                                    if (vSublinks != null && vSublinks.size() > 0) {
                                                        subLinks.addAll(vSublinks);
                                                    }
                                                }
                                            }
                                        }
                                        if (subLinks.size() == 0)
                                            subLinks = null;
                                        defaultSubLink = subLinks;
                                    }

                                    List vParameterLinks = toReportValue.getParameterLinks();
                                    putSubLinkValues(opt, defaultSubLink, vParameterLinks, dsObj);
                                } else if (type == 1
										   || type == 3) {
									String tempColumn = null;
									ToURLValue urlValue = (ToURLValue) value;
									List vSublinks = urlValue.getURLPatterns();
									if (vSublinks != null) {
										for (Iterator itr = vSublinks.iterator(); itr.hasNext();) {
											URLPattern p = (URLPattern) itr.next();
											if (p.getPatternType() == 2) {
												tempColumn = p.getPatternValue();
												if (tempColumn == null
														|| tempColumn.length() == 0) {
													tempColumn = p.getBLPatternValue()
															.toUpperCase();
													if (runtimeNameMap != null)
														tempColumn = runtimeNameMap
																.getRuntimeColumnName(
																		(JetObject) dsObj
																				.getTemplate(),
																		tempColumn);
												}
												putLinkValue(opt, tempColumn, dsObj);
											}
										}
									}
									// mainCol is the last column named by this item's condition,
									// or null when the item has no condition.
									putLinkValue(opt, mainCol, dsObj);
								}

                            }
                        }
                    }
                }
            }
        }
        return opt;
    }

    private void putLinkValue(Hashtable opt, String mainColumn, DSCTField dsObj) {
        DbValue dv = null;
        // A report parameter with the column's name contributes its value first.
        ParamDesc param = env.getEngine().getParameter(mainColumn);
        if (param != null) {
            dv = param.getValue();
            if (dv != null) {
                opt.put(mainColumn, dv);
            }
        }
        if (mainColumn != null) {
            // A plain name is looked up in the crosstab's component-level values merged with the
            // field's, the field's winning on equal keys.
            if (mainColumn.indexOf("][") == -1) {
				Hashtable tempValues = new Hashtable();

				if (((DSCrossTab) dsObj.getParent()).getAllCompLevelValues() != null)
					tempValues.putAll(((DSCrossTab) dsObj.getParent())
									  .getAllCompLevelValues());
				if (dsObj.getAllCompLevelValues() != null)
					tempValues.putAll(dsObj.getAllCompLevelValues());

				dv = (DbValue) tempValues.get(mainColumn);
            } else {
                // For a bracketed name, parts 0 and 1 are searched in the field's values, and a
                // non-empty part 2 replaces the result with the field's own value, or a null value
                // of SQL type code 8.
                String[] columnS = splitQualifiedName(mainColumn);
                for (int j = 0; j < 3; j++) {
                    if (columnS[j] != null && columnS[j].length() > 0) {
                        if (j == 2) {
                            dv = dsObj.getValue();
                            if (dv != null) {
                                // The field's own value has its column descriptor renamed in place
                                // to the full bracketed name.
                                dv.getColDesc().setColName(mainColumn);
                            }
                            else {
                                DbColDesc desc = new DbColDesc();
                                desc.setSqlType(8);
                                desc.setColName(mainColumn);
                                dv = DbValue.makeDbValue(desc);
								dv.setNull();
                            }
                        }
                        else {
                            DbValue value = findValueByColumn(columnS[j], dsObj);
                            if (value != null)
                                dv = value;
                        }
                    }
                }
            }
            // An existing key is kept; the value is added again under its own upper-cased column
            // name only when that name differs.
            if (dv != null) {
				if (!opt.containsKey(mainColumn))
                    opt.put(mainColumn, dv);
                else {
                    if (dv.getColDesc() != null && dv.getColDesc().getColName() != null) {
                        String name = dv.getColDesc().getColName().toUpperCase();
                        if (!name.equalsIgnoreCase(mainColumn))
                            opt.put(name, dv);
                    }
                }
            }
        }
    }

	// like putLinkValue, but stores copies of the values
	private void putLinkValueCopy(Hashtable opt, String mainColumn, DSCTField dsObj) {
        // Unlike putLinkValue, the value and its column descriptor are cloned before renaming,
        // plain names are not looked up in component-level values, and an existing key is
        // overwritten.
        if (mainColumn == null)
            return;
        DbValue dv = null;
        ParamDesc param = env.getEngine().getParameter(mainColumn);
        if (param != null) {
            dv = param.getValue();
            if (dv != null) {
                opt.put(mainColumn, dv);
            }
        }
        String[] columnS = splitQualifiedName(mainColumn);
        for (int j = 0; j < 3; j++) {
            if (columnS[j] != null && columnS[j].length() > 0) {
                if (j == 2) {
                    dv = dsObj.getValue();
                    if (dv != null) {
                        dv = (DbValue)dv.clone();
                        dv.setColDesc((DbColDesc)dv.getColDesc().clone());
                        dv.getColDesc().setColName(mainColumn);
                    }
                    else {
                        DbColDesc desc = new DbColDesc();
                        desc.setSqlType(8);
                        desc.setColName(mainColumn);
                        dv = DbValue.makeDbValue(desc);
						dv.setNull();
                    }
                }
                else {
                    DbValue value = findValueByColumn(columnS[j], dsObj);
                    if (value != null){
						dv = (DbValue)value.clone();
						dv.setColDesc((DbColDesc)dv.getColDesc().clone());
						dv.getColDesc().setColName(mainColumn);
                    }
                }
            }
        }
        if (dv != null)
		     opt.put(mainColumn, dv);
	}

	/**
	 * Adds values for report sublinks and then parameter links; a sublink or parameter value that
	 * can't be resolved ends the method, skipping the remaining links.
	 */
	private void putSubLinkValues(Hashtable opt, List<JetRptSubLink> defaultSubLinks, List<JetRptSubLink> vParameterLinks, DSCTField dsObj) {

		String mainColumn = null;
		DbValue dv = null;
		//for linkto report
		if (defaultSubLinks != null){
			for (int i = 0; i < defaultSubLinks.size(); i++) {
				JetRptSubLink subLink = defaultSubLinks.get(i);
				mainColumn = null;
				dv = null;
				mainColumn = subLink.sNMainColumn;
				// A report parameter of the same name wins; a parameter without a value stops
				// here.
				ParamDesc param = env.getEngine().getParameter(mainColumn);
				if (param != null) {
					dv = param.getValue();
					if (dv == null)
						return;
					opt.put(mainColumn, dv);
				} else {
					if (mainColumn != null) {
						String[] columnS = null;
						boolean useOutCTResource = false;
						// A name without brackets is mapped to its runtime name and used as parts
						// 0 and 1 with an empty part 2, so the field's own value is never taken
						// for it.
						if (mainColumn.indexOf("][") == -1) {
							// for backward compatibility
							String tempColumn=null;
							if (runtimeNameMap != null) {
								tempColumn = runtimeNameMap.getRuntimeColumnName(
										(JetObject) dsObj.getTemplate(), mainColumn);
							}
							if (tempColumn != null) {
								columnS = new String[]{tempColumn, tempColumn, ""};
							} else {
								columnS = new String[]{mainColumn, mainColumn, ""};
							}
							useOutCTResource = true;
						} else {
							columnS = splitQualifiedName(mainColumn);
						}
						for (int j = 0; j < 3; j++) {
							if (columnS[j] != null && columnS[j].length() > 0) {
								if (j == 2) {
									dv = dsObj.getValue();
									if (dv != null) {
										dv.getColDesc().setColName(columnS[j]);
									}
								} else {
									DbValue value = findValueByColumn(columnS[j],
											dsObj);
									if (value != null)
										dv = value;
								}
							}
						}
						// fall back to the component level values
						if (dv == null && useOutCTResource) {
							// Only for unbracketed names, component-level values are the fallback,
							// with the field's overriding the crosstab's.
							Hashtable tempValues = new Hashtable();
							if (((DSCrossTab) dsObj.getParent())
									.getAllCompLevelValues() != null)
								tempValues
										.putAll(((DSCrossTab) dsObj.getParent())
												.getAllCompLevelValues());
							if (dsObj.getAllCompLevelValues() != null)
								tempValues.putAll(dsObj.getAllCompLevelValues());
							dv = (DbValue) tempValues.get(columnS[0]);
						}
					}
					if (dv == null)
						return;
					// As in putLinkValue, an existing key is kept and the value is re-added under
					// a different upper-cased column name.
					if (!opt.containsKey(mainColumn)) {
						opt.put(mainColumn, dv);
					} else {
						if (dv.getColDesc() != null
								&& dv.getColDesc().getColName() != null) {
							String name = dv.getColDesc().getColName()
									.toUpperCase();
							if (!name.equalsIgnoreCase(mainColumn))
								opt.put(name, dv);
						}
					}
				}
			}
		}
		if (vParameterLinks != null){
			//for parameter link
			for (int i = 0; i < vParameterLinks.size(); i++) {
				// Parameter links resolve like sublinks but without the runtime-name mapping or
				// component-level fallback, and they only add keys not already present.
				JetRptSubLink subLink = vParameterLinks.get(i);
				dv = null;
				mainColumn = null;
				mainColumn = subLink.sNMainColumn;
				ParamDesc param = env.getEngine().getParameter(mainColumn);
				if (param != null) {
					dv = param.getValue();
					if (dv == null)
						return;
					opt.put(mainColumn, dv);
				} else {
					boolean allNull = true;
					if (mainColumn != null) {
						String[] columnS = splitQualifiedName(mainColumn);
						for (int j = 0; j < 3; j++) {
							if (columnS[j] != null && columnS[j].length() > 0) {
								allNull = false;
								if (j == 2) {
									dv = dsObj.getValue();
									if (dv != null) {
										dv.getColDesc().setColName(columnS[j]);
									} else {
										DbColDesc desc = new DbColDesc();
										desc.setSqlType(8);
										desc.setColName(columnS[j]);
										dv = DbValue.makeDbValue(desc);
										dv.setNull();
									}
								} else {
									DbValue value = findValueByColumn(columnS[j],
											dsObj);
									if (value != null)
										dv = value;
								}
							}
						}
						// An unbracketed name leaves every part null, so the whole name is
						// searched in the field's values.
						if (allNull && dv == null) {
							dv = findValueByColumn(mainColumn, dsObj);
						}
					}
					if (dv == null)
						return;
					if (!opt.containsKey(mainColumn)){
						opt.put(mainColumn, dv);
					}
				}
			}
		}
	}
    /**
     * Returns 0 when there is no crosstab manager.
     */
    public int getLastPrepareUsedHeight(){
    	if (crossTabLayoutManager != null)
    		return crossTabLayoutManager.getLastPrepareUsedHeight();
    	else
    		return 0;
    }

	@Override
	public long[] getResultBounds() {
		// The bounds come from the engine's space manager on first use and are reused afterwards,
		// so this needs the creater built in init.
		if (resultBounds == null) {
			CTSpaceManager space = crossTabCreater.getCtEngine().getSpace();
			resultBounds = space.getResultBounds();
		}
		return resultBounds;
	}
}
