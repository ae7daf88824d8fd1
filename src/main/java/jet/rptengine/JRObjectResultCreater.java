/*
 * Builds the runtime result objects of a report, the data stream objects in jet.datastream, from
 * report template objects, evaluated against one record. The central createJRObjectResult switches
 * on the template's object type, and the shorter overloads only fill in defaults. Before building,
 * it applies no-record suppression, static suppression and column-level security checks, any of
 * which can return null. After building, it attaches the parent, the template index and any TOC
 * node, then evaluates formula-driven suppression. Container kinds (tables, navigation controls,
 * parameter forms, multi-value boxes and user-defined containers) build their children by calling
 * createJRObjectResult again, and many results are taken from the environment's recycler rather
 * than constructed.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.groupengine.GroupEnd;
import jet.datastream.DSArea;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartPlatformChild;
import jet.datastream.DSColumn;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTOC;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptColumn;
import jet.report.JetRptControl;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFilterControl;
import jet.report.JetRptForm;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptObject;
import jet.report.JetRptParamForm;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptReportBody;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSystemField;
import jet.report.JetRptTOC;
import jet.report.JetRptTable;
import jet.report.JetRptTextField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.navigation.JetRptNavigation;
import jet.report.navigation.JetRptNavigationItem;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FormCreator;
import jet.rptengine.creator.JFieldCreator;
import jet.rptengine.creator.ParagraphCreator;
import jet.rptengine.creator.SimpleComponentCreator;
import jet.rptengine.creator.TOCNodeCreator;
import jet.rptengine.layoutManager.JSectionObjectFLM;
import jet.rptengine.layoutManager.JSectionObjectHorizonFLM;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptengine.util.RunTimeTools;
import jet.rptservice.api.IDCResourceInfo;
import jet.rptservice.api.IDataResultInfo;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.udo.ChartInterface;
import jet.udo.JRObjectRender;
import jet.udo.JRObjectResultCreator;
import jet.udo.JRObjectResultCreatorExt;
import jet.udo.UDODesc;
import jet.udo.UDOManager;
import jet.udos.JHyperLinkTmpl;
import jet.udos.JRotatorCreator;
import jet.udos.JRotatorResult;
import jet.universe.JetUDBTreeNode;
import jet.util.JRInterruptedException;
import jet.util.LabelTextProvider;
import jet.util.Propertiable;

/**
  Create JRObjectResult
*/
public class JRObjectResultCreater
{
    static final Object LOCK = new Object();

    /**
     * Convenience form with no layout manager, xPos Integer.MIN_VALUE, no column-security vector
     * and backDSToParentBreaker true. Branches that reach parentPageFLM.getEnv() dereference the
     * layout manager, so this form fits only templates whose branch does not touch it.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return createJRObjectResult(env, rpt, record, parent, null, Integer.MIN_VALUE, null, true);
    }
    /**
     * Same defaults as the form above, but with a layout manager, which the field, section, form
     * and chart branches need in order to reach the creator environment.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentFLM)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return createJRObjectResult(env, rpt, record, parent, parentFLM, Integer.MIN_VALUE, null, true);
    }

    /**
     * Lets the caller choose backDSToParentBreaker, which only the section-panel branch passes on
     * to SectionPanelCreator.init. The other defaults stay as in the simpler forms.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM, boolean backDSToParentBreaker)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return createJRObjectResult(env, rpt, record, parent, parentPageFLM, Integer.MIN_VALUE, null, backDSToParentBreaker);
    }

    /**
     * Passes an explicit horizontal position to the field creators, which receive xPos as given.
     * Integer.MIN_VALUE is the value the other overloads use when the caller gives no position.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM, int xPos)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return createJRObjectResult(env, rpt, record, parent, parentPageFLM, xPos, null, true);
    }

    /**
     * Adds clsInfo, which only the TABLE branch reads: its first element is the denied-field
     * Vector and its last element a Boolean saying whether to apply the check.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM, int xPos, Vector clsInfo)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        return createJRObjectResult(env, rpt, record, parent, parentPageFLM, xPos, clsInfo, true);
    }

    /**
     * Main builder; returns the result for rpt, or null when the type yields nothing or the object
     * is suppressed or denied by column-level security. Types other than FORM pass through a
     * common tail that sets the template index and parent, attaches any TOC node and evaluates
     * formula suppression.
     */
    public static final JRObjectResult createJRObjectResult(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM, int xPos, Vector clsInfo, boolean backDSToParentBreaker)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        // The parent's data container supplies the column-level security settings, so it is looked
        // up only for container parents that are neither a page nor a true sub-report.
        JetRptDataContainer parentTemplate = null;
        boolean isParentSubReport = false;
        if( parent instanceof DSSubReport) {
            if( ((DSSubReport)parent).getObjectType() == DSTemplatible.SUB_REPORT ) {
                isParentSubReport = true;
            }
        }
        // The cast to DSContainer assumes every other non-null parent is a container. Pages and
        // SUB_REPORT-typed sub-reports leave parentTemplate null, so their direct children skip
        // all security checks.
        if( null != parent && !(parent instanceof DSPage) && ! isParentSubReport ) {
            parentTemplate = (JetRptDataContainer)((DSContainer)parent).getSelfRptDC();
        }
        JRObjectResult dsObj = null;
        JFieldCreator fc = null;
        String strField = null;
        JetUDBTreeNode node = null;
        Object objs = null;
        boolean doCLS = false;

        // doCLS stays false without a parent data container. Every security check below that
        // consults parentTemplate is therefore gated by it, apart from the chart platform's
        // own-query check and the table's clsInfo path.
        if( null != parentTemplate ) {
            doCLS = env.getDoCLS2(parentTemplate);
        }

        TOCNode tocNode = null;
        String  mappingName = null;

        int type = rpt.getObjectType();

        // When the run has no records, templates flagged to hide in that case are dropped at once,
        // unless their type carries the 0x200 bit. Types with that bit fall through the empty
        // branch and are built normally.
        if (env.isNoRecord() && rpt.bNSuppressedIfNoRecords)
            if ((type & 0x200) == 0x200)
            {
            }
            else
                return null;

        // A template hidden by a static flag, with no suppression formula (bFSuppressed false),
        // can be rejected before any work. Formula-driven suppression needs the built object, so
        // it is evaluated in the common tail instead.
        if ((rpt.getObjectType() & 0x200) == 0 && !rpt.bFSuppressed && rpt.bNSuppressed)
            return null;

        switch (type)
        {
            // Shapes, lines, boxes and navigate buttons carry no per-record data: a recycled
            // instance of the type with the template and index set is enough.
            case DSTemplatible.SHAPE:
            case DSTemplatible.ARCSHAPE:
            case DSTemplatible.OVALSHAPE:
            case DSTemplatible.ROUNDBOXSHAPE:
            case DSTemplatible.LINE:
            case DSTemplatible.BOX:
            case DSTemplatible.NAVIGATE_BUTTON:
            {
                dsObj = env.getRecycler().recycleADSObject(type);
                setTemplateAndIndex(dsObj, rpt);
                break;
            }
            // Sub-reports and crosstabs produce no result in this method; the null reaches the
            // final else branch and is returned to the caller unchanged.
            case DSTemplatible.SUB_REPORT:
                dsObj = null;
                break;

            case DSTemplatible.CROSS_TAB:
                dsObj = null;
                break;

            // Chart sub-elements are recycled like shapes. In pipe mode they are marked dirty and
            // the current group's group-by name is recorded as dirty information, so
            // env.getCurrentGroup() must be non-null in that mode.
            case DSTemplatible.CHARTLABEL:
            case DSTemplatible.CHARTLEGEND:
            case DSTemplatible.CHARTCOORDINATEPAPER:
            case DSTemplatible.CHART2DCOORDINATEPAPER:
            case DSTemplatible.CHART3DCOORDINATEPAPER:
                dsObj = env.getRecycler().recycleADSObject(type);
                //simple attributes
                setTemplateAndIndex(dsObj, rpt);
                if (env.isPipe())
                {
                    dsObj.setDirty(true);
                    env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
                }
                break;

            case DSTemplatible.CHARTPLATFORM:
                JetRptChartPlatform chartPlat = (JetRptChartPlatform)rpt;

                // Security for the chart as placed in its parent: deny-all drops it, and so does
                // any mapping name whose upper-cased form is in the parent's denied list. For
                // example, a mapping "sales" is tested as SALES, and one match is enough.
                if(doCLS)
                {
                    if(env.getIsDenyAll(parentTemplate))
                        return null;
                    String[] flds = chartPlat.getMappingNames();
                    for(int i = 0; i < flds.length; i++)
                    {
                        mappingName = flds[i].toUpperCase();
                        if( env.getDeniedFlds(parentTemplate).contains(mappingName) )
                            return null;
                    }
                }
                // The platform is recycled, and the display names of categories and series are
                // resolved in the chart's own scope. Categories and series are checked against the
                // run parameters, and the qualify value names against the chart definition.
                DSChartPlatform platform = (DSChartPlatform)env.getRecycler().recycleADSObject(type);
                setTemplateAndIndex(platform, rpt);
				platform.setCategoryAndSeriesDisplayName(chartPlat.getCategoryAndSeriesDisplayName(env.getScope(chartPlat)));
                Vector children = chartPlat.getChildren();
                int iSize = children.size();
                RunTimeTools.checkCategoryAndSeries(env.getParameters(),platform);
                RunTimeTools.CheckQualifyValueNames(((JetRptChartPlatform) platform.getTemplate()).getChartDefinition(), platform, env);

                // bounddataForSelf means the chart runs its own query instead of using the current
                // group's data. bParallel records whether the current group's parallel buffer uses
                // a parallel record model, which rules out the on-demand branch below.
                boolean bounddataForSelf = env.canGetQueryForSelf(chartPlat);
                JRecord curRecord = null;
                ArrayList formulaNames = null;

                Group curGroup = env.getCurrentGroup();
                JParallelDbBuffer parallelBuffer = null;
                if (curGroup != null)
                    parallelBuffer = curGroup.getParaDbBuffer();

                boolean bParallel = false;
                if (parallelBuffer != null)
                {
                    bParallel = parallelBuffer.getRecordModel().isParallel();
                }

                if (bounddataForSelf)
                {
                    // Check CLS
                    if (env.getDoCLS(chartPlat))
                    {
                        Vector deniedFlds = env.getDeniedFlds(chartPlat);
                        String[] maps = chartPlat.getMappingNames();
                        for (int i = 0; i < maps.length; i++)
                        {
                            if (deniedFlds.contains(maps[i].toUpperCase()))
                                return null;
                        }
                    }

                    JSubLinkContainer subLinkContainer = null;

                    // Only the first JetRptSubLink child is used: it is bound to the current
                    // record to build the link container, and the loop then stops.
                    for (int i = 0 ; i < iSize ; i++)
                    {
                        Object child = children.get(i);
                        if (child instanceof JetRptSubLink)
                        {
                            JetRptSubLink jetRptSubLink = (JetRptSubLink)child;
                            subLinkContainer = new JSubLinkContainer(chartPlat);
                            env.initialSubLinks(subLinkContainer,jetRptSubLink,record);
                            break;
                        }
                    }

                    // The last fetch argument is true exactly when no sub-link container was
                    // built. A null group tree is logged at trace level and drops the chart.
                    Group root = env.fetch(chartPlat, false,subLinkContainer,false,subLinkContainer == null).getGroupTree();

                    if (root == null) {
                        if(JRLog.isTrace(5))
                            JRLog.trace(5, 5300062, new Object[]{chartPlat});
                        return null;
                    }
                    platform.getDataLoader().init();
                    RunTimeTools.makechartdata(root, platform);

                    // initialize record
                    curRecord = root.getDbBuffer().createRecord();
                    root.peekFirstAvailRecord(curRecord);
                    curRecord.refresh(false);
                    curRecord = RunTimeTools.initFormulas(root, curRecord, env, chartPlat);
                    formulaNames = RunTimeTools.parseComponentProperty(chartPlat, parentPageFLM.getEnv());

                    for (int i = 0; i < formulaNames.size(); i++)
                    {
                        String formulaName = (String)formulaNames.get(i);
                        if (!RunTimeTools.checkParameterName(env, formulaName))
                        {
                            platform.addCompLevelValue(formulaName,
                                                       curRecord.getCell(formulaName));//Add the component level formulas to the platform
                        }
                    }
                }
                else if (env.isDhtmlOnDemand() && !bParallel)
                {
                    Group root = env.getCurrentGroup();
                    platform.setOnDemandAndInherit(true);
                    platform.getDataLoader().init();
                    RunTimeTools.makechartdata(root, platform);

                    JDbBufferCursor buff = root.getDbBuffer();
                    if (buff == null)
                    {
                        JParallelDbBuffer buff1 = root.getParaDbBuffer();
                        try
                        {
                            // A DSException while reading the parallel buffers is only logged, and
                            // execution goes on with whatever buff holds.
                            buff = buff1.getBuffers()[0];
                        }
                        catch (DSException e)
                        {
                            if (JRLog.isError(2))
                                JRLog.error(2, e);
                        }
                    }

                    // initialize record
                    curRecord = buff.createRecord();
                    root.peekFirstAvailRecord(curRecord);
                    curRecord.refresh(false);
                    curRecord = RunTimeTools.initFormulas(root, curRecord, env, chartPlat);
                    formulaNames = RunTimeTools.parseComponentProperty(chartPlat, parentPageFLM.getEnv());

                    for (int i = 0; i < formulaNames.size(); i++)
                    {
                        String formulaName = (String)formulaNames.get(i);
                        if (!RunTimeTools.checkParameterName(env, formulaName))
                        {
                            platform.addCompLevelValue(formulaName, curRecord.getCell(formulaName));//Add the component level formulas to the platform
                        }
                    }
                }

                JRLog.indent("new DSChartPlatform");
                JRLog.deIndent("return DSChartPlatform");
                // Each template child becomes a DSChartPlatformChild with its own template and
                // index. With its own query, each child's component formulas are also read from
                // the same first record, here without the parameter-name filter used for the
                // platform.
                for (int i = 0 ; i < iSize ; i++)
                {
                    Object child = children.elementAt(i);
                    if (child instanceof JRObjectTemplate)
                    {
                        DSChartPlatformChild dsChartChild = new DSChartPlatformChild();
                        JRObjectTemplate jetSon = (JRObjectTemplate)child;
                        setTemplateAndIndex(dsChartChild, jetSon);

                        if(bounddataForSelf)
                        {
                            formulaNames = RunTimeTools.parseComponentProperty(jetSon, parentPageFLM.getEnv());
                            for (int j = 0; j < formulaNames.size(); j++)
                            {
                                String formulaName = (String)formulaNames.get(j);
                                platform.addCompLevelValue(formulaName,
                                                           curRecord.getCell(formulaName));//Add the component level formulas to the platform
                            }
                        }
                        if( env.isPipe() )
                            dsChartChild.setDirty(true);
                        platform.add(dsChartChild);
                    }
                }
                dsObj = platform;
                // The chart as a whole is marked dirty in pipe mode, and the current group is
                // recorded, as for the chart sub-elements.
                if (env.isPipe())
                {
                    dsObj.setDirty(true);
                    env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
                }

                //TOC
                 //Get the value of TOCAnchor property.
                if(rpt.getPropertyByName("TOCAnchor").isChangeByOther()){
                // TOCAnchor is bound to a formula here, so the anchor is evaluated against the
                // record, and a node exists only when it yields true. Its display value is filled
                // in only if AnchorDispValue is also formula-bound.
                boolean tocAnchor = false;
                tocAnchor = ((JetBoolean)(dsObj.getPropertyByName("TOCAnchor", record))).get();
                if(tocAnchor)
                {
                    tocNode = new TOCNode();
                    tocNode.setTocAnchor(tocAnchor);
                    String displayValue = "";
                    if (rpt.getPropertyByName("AnchorDispValue").isChangeByOther()) {
                        displayValue = (((JetString)(dsObj.
                                getPropertyByName("AnchorDispValue", record))).get());
                        tocNode.setNodeDisplayValue(displayValue);
                    }
                }
            }else{
                // With a static TOCAnchor, TOCNodeCreator decides from the template alone whether
                // a node exists; a formula-bound AnchorDispValue still overrides the display text
                // per record.
                String displayValue = "";
                tocNode = TOCNodeCreator.
                          creatorTocNode(rpt);
                if (rpt.getPropertyByName("AnchorDispValue").isChangeByOther() &&
                    tocNode != null) {
                    displayValue = (((JetString)(dsObj.
                                                 getPropertyByName(
                            "AnchorDispValue", record))).get());
                    tocNode.setNodeDisplayValue(displayValue);
                }
            }
                break;

            case DSTemplatible.PICTURE:
                dsObj = env.getRecycler().recycleADSObject(type);
                setTemplateAndIndex(dsObj, rpt);
                if (rpt.getPropertyByName("PictureName").isChangeByOther()){
                    // When the picture name comes from a formula, the upper-cased formula name is
                    // used. Object types matching one of the listed bit masks register the formula
                    // name itself; all others register the picture name already computed in the
                    // record's cell.
                    String formulaName = rpt.getPropertyByName("PictureName").getObject().toString().toUpperCase();
                    int objType = dsObj.getTemplate().getObjectType();

                    if((objType & 519) == 519 ||
                        (objType & 515) == 515 ||
                        (objType & 518) == 518 ||
                        (objType & 2561) == 2561 ||
                        (objType & 2562) == 2562 ||
                        (objType & 2564) == 2564)
                        parentPageFLM.getEnv().addFormulaName(formulaName);
                    else
                        parentPageFLM.getEnv().addPicName(record.getCell(formulaName).toString());
                }

                 //Get the value of TOCAnchor property.
                if(rpt.getPropertyByName("TOCAnchor").isChangeByOther()){
                boolean tocAnchor = false;
                tocAnchor = ((JetBoolean)(dsObj.getPropertyByName("TOCAnchor", record))).get();
                if(tocAnchor)
                {
                    tocNode = new TOCNode();
                    tocNode.setTocAnchor(tocAnchor);
                    String displayValue = "";
                    if (rpt.getPropertyByName("AnchorDispValue").isChangeByOther()) {
                        displayValue = (((JetString)(dsObj.
                                getPropertyByName("AnchorDispValue", record))).get());
                        tocNode.setNodeDisplayValue(displayValue);
                    }
                }
            }else{
                String displayValue = "";
                tocNode = TOCNodeCreator.
                          creatorTocNode(rpt);
                if (rpt.getPropertyByName("AnchorDispValue").isChangeByOther() &&
                    tocNode != null) {
                    displayValue = (((JetString)(dsObj.
                                                 getPropertyByName(
                            "AnchorDispValue", record))).get());
                    tocNode.setNodeDisplayValue(displayValue);
                }
            }
            // Each geometry value bound to a formula (bFX, bFY, bFWidth, bFHeight) is recomputed
            // from the record. Unbound values keep the template's numbers.
            if (rpt.bFX)
            {
                ((DSPicture) dsObj).setX(rpt.getX(dsObj, record));
            }
            if (rpt.bFY)
            {
                ((DSPicture) dsObj).setY(rpt.getY(dsObj, record));
            }
            if (rpt.bFWidth)
            {
                ((DSPicture) dsObj).setWidth(rpt.getWidth(dsObj, record));
            }
            if (rpt.bFHeight)
            {
                ((DSPicture) dsObj).setHeight(rpt.getHeight(dsObj, record));
            }
                // The picture may carry a link to another report; the link is triggered with the
                // finished, positioned result.
                env.triggerLinkReport((JRVisiableResult)dsObj, record, null);

                break;

            case DSTemplatible.TEXTFIELD:
            case DSTemplatible.PARAMETERFIELD:
            case DSTemplatible.MAPLABEL:
            case DSTemplatible.MAP_TEXTFIELD:
                //if the parameter field binds a data item which is denied by CLS, the parameter field should be suppressed.
                if(doCLS)
                {
                    if( rpt instanceof JetRptParameterField )
                    {
                        if(env.getIsDenyAll(parentTemplate))
                            return null;
                        JetRptParameterField paramfld = (JetRptParameterField)rpt;
                        mappingName = paramfld.sNParameter;
                        if( mappingName != null && env.getDeniedFlds().contains(mappingName) )
                            return null;
                    }
                    else if( rpt instanceof JetRptRefParameterField )
                    {
                        if( env.getIsDenyAll(parentTemplate) )
                            return null;
                        JetRptRefParameterField paramfld = (JetRptRefParameterField)rpt;
                        mappingName = paramfld.param.get();
                        if( mappingName != null &&
                           env.getDeniedFlds().contains( mappingName ) )
                            return null;
                    }
                    else if( rpt instanceof JetRptTextField )
                    {
                        JetRptTextField txtfld = (JetRptTextField)rpt;
                        boolean bChanged = false;
                        bChanged = txtfld.bFText;
                        if( bChanged )
                        {
                            if( env.getIsDenyAll(parentTemplate) )
                                return null;
                            mappingName = txtfld.cFText;
                            if( mappingName != null &&
                               env.getDeniedFlds(parentTemplate).contains(mappingName) )
                                return null;
                        }
                    }
                }

                // When the parent layout manager is a JSectionObjectFLM whose getBEmpty() returns
                // 1, the creator works without a buffer. Formula value storage must then be set up
                // before creation, and values are prepared after the result exists, in that order.
                fc = (JFieldCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                if( (parentPageFLM instanceof JSectionObjectFLM) && ((JSectionObjectFLM)parentPageFLM).getBEmpty() == 1 )
                {
                    fc.setNoBuffer(true);
                    fc.env.initialFormulaValueStorage(fc, parentPageFLM);
                }
                dsObj = fc.createJRObjectResult(record, xPos);
                if( dsObj != null )
                {
                    if( fc.getNoBuffer() )
                    {
                        fc.env.prepareFormulaValue(fc, (JRVisiableResult)dsObj, record);
                    }
                    // Creator initialisation and the TOC node lookup happen only when a result was
                    // produced; a null result skips the TOC step in the tail.
                    fc.init(parentPageFLM);
                    tocNode = fc.getTOCNode(); //getting tocNode object from JFieldCreater
                }

                break;

            case DSTemplatible.DBFIELD:
            case DSTemplatible.BARCODEFIELD:
            case DSTemplatible.MAPDBFIELD:
                // A DB field is denied when its runtime column name is in the parent's denied list
                // or when the parent denies all columns.
                if(doCLS)
                {
                    if( env.getIsDenyAll(parentTemplate) )
                        return null;

                    JetRptDBField dbfld = (JetRptDBField)rpt;
                    mappingName = dbfld.runtimeColumnName.get();
                    if( env.getDeniedFlds(parentTemplate).contains(mappingName) )
                        return null;
                }
                fc = (JFieldCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                if( (parentPageFLM instanceof JSectionObjectFLM) && ((JSectionObjectFLM)parentPageFLM).getBEmpty() == 1 )
                {
                    fc.setNoBuffer(true);
                    fc.env.initialFormulaValueStorage(fc, parentPageFLM);
                }
                // Unlike the text-field branch, init, TOC lookup and formula preparation here run
                // whether or not the creator returned a result.
                dsObj = fc.createJRObjectResult(record, xPos);

                if(fc.getNoBuffer())
                {
                    fc.env.prepareFormulaValue(fc, (JRVisiableResult)dsObj, record);
                }
                fc.init(parentPageFLM);
                tocNode = fc.getTOCNode(); //getting tocNode object from JFieldCreater

                // In pipe mode a DB field's formula decides whether the current group is dirty.
                // Sum formulas mark it when the field sits in a detail panel, or when a non-global
                // sum sits in a group header, group footer or report header. A group-by formula
                // marks it wherever it sits.
                if(rpt instanceof JetRptDBField)
                {
                    if(env.isPipe())
                    {
                        JetRptFormula formula = env.getRptFormula((JetRptDBField) rpt);
                        if (null != formula)
                        {
                            if (formula.isSumFormula())
                            {
                                Object obj = rpt.getParent();
                                if (obj instanceof JetRptDetailPanel)
                                {
                                    env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
                                }
                                else if (!formula.isGlobal() && (obj instanceof JetRptGroupHeaderPanel || obj instanceof JetRptGroupFooterPanel || obj instanceof JetRptReportHeaderPanel))
                                {
                                    env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
                                }
                            }
                            else if (formula.formulainfo.isGroupby)
                            {
                                env.addDirtyInfo(env.getCurrentGroup().getGroupByName());
                            }
                        }
                    }
                }
                break;

            case DSTemplatible.SYSTEMFIELD:
                // Security applies only to system fields whose field type is 9; these are checked
                // by the current group's group-by name instead of a column name.
                if(doCLS)
                {
                    JetRptSystemField sfld = (JetRptSystemField)rpt;
                    if( sfld.getFieldType() == 9 )
                    {
                        if(env.getIsDenyAll(parentTemplate))
                            return null;
                        if( env.getDeniedFlds(parentTemplate).contains(env.getCurrentGroup().getGroupByName() ) )
                            return null;
                    }
                }

                fc = (JFieldCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                if( (parentPageFLM instanceof JSectionObjectFLM) && ((JSectionObjectFLM)parentPageFLM).getBEmpty() == 1 )
                {
                    fc.setNoBuffer(true);
                    fc.env.initialFormulaValueStorage(fc, parentPageFLM);
                }
                dsObj = fc.createJRObjectResult(record, xPos);

                if(fc.getNoBuffer())
                {
                    fc.env.prepareFormulaValue(fc, (JRVisiableResult)dsObj, record);
                }
                // The presentation name decides pipe-mode dirtiness: total group number, total
                // page number and page N of M values are only known later, so their results are
                // marked dirty. An unsupported type is logged and gives an empty name, which
                // matches none of the three.
                String fieldtype = null;
                try
                {
                    JetRptSystemField field = ((JetRptSystemField)rpt);
                    fieldtype = JetRptSystemField.getPresentationName(((JetRptSystemField)rpt).iNFieldType);
                }
                catch (JRUnSupportedSpecialTypeException e)
                {
                    fieldtype = "";
                    if( JRLog.isError(2) )
                        JRLog.error(2, e);
                }
                if(env.isPipe() && (fieldtype.equals("TotalGroupNumber")  || fieldtype.equals("TotalPageNumber") || fieldtype.equals("PageNofM")) )
                    dsObj.setDirty(true);
                fc.init(parentPageFLM);
                tocNode = fc.getTOCNode(); //getting tocNode object from JFieldCreater
                break;

            case DSTemplatible.REPORT_HEADER_PANEL:
            case DSTemplatible.PAGE_HEADER_PANEL:
            case DSTemplatible.GROUP_HEADER_PANEL:
            case DSTemplatible.REPORT_FOOTER_PANEL:
            case DSTemplatible.PAGE_FOOTER_PANEL:
            case DSTemplatible.GROUP_FOOTER_PANEL:
            case DSTemplatible.DETAIL_PANEL:
            case DSTemplatible.SECTION_HEADER:
            case DSTemplatible.SECTION_FOOTER:
            case DSTemplatible.SECTION_PAGEHADER:
            case DSTemplatible.SECTION_PAGEFOOTER:
            {
                SectionPanelCreator creator = null;

                // SectionPanelCreator builds the section from the record, parent and layout
                // manager; backDSToParentBreaker is passed through to it.
                creator = (SectionPanelCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                creator.init(record, parent, parentPageFLM, type, backDSToParentBreaker);
                DSSection sec = creator.getResult();

                // Group value and group level of the section
                if ((parentPageFLM instanceof JSectionObjectFLM || parentPageFLM instanceof JSectionObjectHorizonFLM) &&
                     env.getCurrentGroup() != null)
                {
                    Group group = env.getCurrentGroup();
                    sec.groupValue = group.getGroupName();
                    // A DbChar group name is cloned, so later changes to fullGroupValue leave the
                    // group's own name untouched. Other names start from an empty DbChar, which
                    // takes a fresh column descriptor with the source encoding when one is known.
                    DbValue fullGroupValue;
                    if(group.getGroupName() != null && group.getGroupName() instanceof DbChar) {
                        fullGroupValue = (DbValue)group.getGroupName().clone();
                    }
                    else {
                        fullGroupValue = new DbChar("");
                        if(group.getGroupName() != null && group.getGroupName().getColDesc() != null && group.getGroupName().getColDesc().getEncodingName() != null) {
                            DbColDesc DbColDesc1 = new DbColDesc(null, 12, 0, 0, 2);
                            DbColDesc1.setEncodingName(group.getGroupName().getColDesc().getEncodingName());
                            fullGroupValue.setColDesc(DbColDesc1);
                        }
                    }
                    // groupLevel counts the ancestors of the current group. For group headers,
                    // temp also collects the ancestor names joined by underscores, with a null
                    // name written as NULL.
                    int groupLevel = 0;
                    Group pGroup = group.getParent();

                    String temp = group.getGroupName() != null ? group.getGroupName().toString() : "NULL";
                    while(pGroup != null) {
                        groupLevel++;
                        if(type == DSTemplatible.GROUP_HEADER_PANEL)
                            temp = (pGroup.getGroupName() == null ? "NULL" : pGroup.getGroupName().toString()) + "_" + temp;
                        pGroup = pGroup.getParent();
                    }

                    // Example: a root with a null name, then East, then Boston gives temp
                    // NULL_East_Boston for Boston's header and level 2. substring(5) drops the
                    // first five characters, giving East_Boston.
                    if(type == DSTemplatible.GROUP_HEADER_PANEL) {
                        fullGroupValue.setValue(temp.substring(5));
                        sec.fullGroupValue = fullGroupValue;
                    }
                    // Detail panels sit one level below their innermost group, so they add one to
                    // the ancestor count; with the groups above, a detail gets level 3.
                    sec.groupLevel = groupLevel + (rpt.getObjectType() == DSTemplatible.DETAIL_PANEL ? 1 : 0);
                }
                dsObj = sec;
                break;
            }
            case DSTemplatible.TABLE:
            {
                // A table always gets a fresh DSTable, not a recycled one. Only children that are
                // JetRptColumn become columns, in template order.
                DSTable dsTable = new DSTable();
                setTemplateAndIndex(dsTable, rpt);
                Vector columns = ((JetContainable)rpt).getChildren();
                for (int i = 0; i < columns.size(); i++)
                {
                    Object child = columns.elementAt(i);
                    if (child instanceof JetRptColumn)
                    {
                        JetRptColumn jchild = (JetRptColumn) child;
                        boolean deny = false;
                        // An explicit clsInfo overrides the parent's settings: its first element
                        // is the denied list and its last a Boolean switch. Without it, the
                        // parent's denied list and doCLS are used.
                        Vector denyFlds = clsInfo != null ? (Vector)clsInfo.firstElement() : env.getDeniedFlds(parentTemplate);
                        boolean process = clsInfo != null ? ((Boolean)clsInfo.lastElement()).booleanValue() : doCLS;
                        if( process )
                        {
                            // A column is denied if any DB field it refers to has its runtime
                            // column in the denied list, or if the parent denies everything. Only
                            // JetRptDBField references are tested.
                            JetObject[] clds = jchild.refers.get();
                            for( int j = 0; j < clds.length; j++ )
                            {
                                JetObject cld = clds[j];
                                if( cld instanceof JetRptDBField )
                                {
                                    JetRptDBField fld = (JetRptDBField)cld;
                                    mappingName = fld.runtimeColumnName.get();
                                    if( denyFlds.contains(mappingName) )
                                    {
                                        deny = true;
                                        break;
                                    }
                                }
                            }
                            deny = deny || env.getIsDenyAll(parentTemplate);
                        }
                        // Formula suppression reads a DbBit from the record cell named by the
                        // upper-cased formula; otherwise the static flag applies. A column
                        // survives only when not suppressed and not denied.
                        if( (jchild.bFSuppressed ? !((DbBit)record.getCell(jchild.cFSuppressed.toUpperCase())).get() : !jchild.bNSuppressed) && !deny )
                        {
                            // This path casts env to BandedExecuteEnv. With a field-to-X map, a
                            // column is skipped when every referred field maps to -1. Example:
                            // references A and B both mapped to -1 skip it, while A mapped to 3
                            // ends the loop with needContinue false and keeps it.
                            if( ((BandedExecuteEnv)env).getFldToX() != null )
                            {
                                boolean needContinue = false;
                                Hashtable referFields = ((BandedExecuteEnv)env).getFldToX();
                                Object[] referFs = jchild.refers.get();
                                if( referFs != null )
                                {
                                    int tempL = referFs.length;

                                    for(int count = 0; count < tempL; count++)
                                    {
                                        if( !referFields.get(referFs[count]).equals(new Integer(-1)) )
                                        {
                                            needContinue = false;
                                            break;
                                        }

                                        needContinue = true;
                                    }
                                }
                                if(needContinue)
                                    continue;
                            }
                            // The column is built by recursion, which lands in the COLUMN branch.
                            // Column results are exempt from the tail's suppression check, since
                            // suppression was already applied above.
                            DSColumn dsComp = (DSColumn) createJRObjectResult(env, jchild, record, (DSTable)dsObj, parentPageFLM);
                            dsTable.add(dsComp);
                        }
                    }
                }
                dsObj = dsTable;
                break;
            }
            case DSTemplatible.COLUMN:
            {
                dsObj = new DSColumn();
                setTemplateAndIndex(dsObj, rpt);

                int width = -1;
                // The parent of a column template is assumed to be a JetRptTable. The environment
                // keys the shown column widths by the table's hashCode.
                JetRptTable rptTbl = (JetRptTable)rpt.getParent();

                // showColWds[0] holds column names and showColWds[1] the widths at the same
                // positions. Example: names [ID, NAME] and widths [50, 120] give a column
                // referring to NAME the width 120. When several DB fields match, the last one
                // wins.
                Vector[] showColWds = (Vector[])env.getColsInRptTable().get(rptTbl.hashCode());
                if(showColWds != null && showColWds[0].size() > 0)
                {
                    JetObject[] clds = ((JetRptColumn)rpt).refers.get();
                    for( int j = 0; j < clds.length; j++ )
                    {
                        JetObject cld = clds[j];
                        if( cld instanceof JetRptDBField )
                        {
                            JetRptDBField fld = (JetRptDBField)cld;
                            mappingName = fld.runtimeColumnName.get();
                            width = ((Integer)showColWds[1].elementAt(showColWds[0].indexOf(mappingName))).intValue();
                        }
                    }
                }
                // -1 means no width was found, and the template's width is then left as it is.
                if(width!=-1)
                ((DSColumn)dsObj).setWidth(width);
                break;
            }
            case DSTemplatible.INPUT:
            case DSTemplatible.SELECT:
            case DSTemplatible.GROUPCONTROLIMG:
                // Inputs, selects and group control images need only formula-driven geometry,
                // which createControlResult applies.
                dsObj = createControlResult(env, (JetRptControl)rpt, record, parent, parentPageFLM);
                break;

            case DSTemplatible.FILTER_CONTROL:
            {
                JetRptFilterControl control = (JetRptFilterControl)rpt;
                // Other display types become a DSFilterControl.
                if( control.getDisplayType() == 16 ||  control.getDisplayType() == 17 ){
                   // range display types are shown as a slider
                   dsObj = createSlider(env, rpt, record, parent, parentPageFLM);
                }else{
                   dsObj = createFilterControl(env, (JetRptFilterControl)rpt, record, parent, parentPageFLM);
                }
                break;
            }
            case DSTemplatible.SLIDER:
                dsObj = createSlider(env,rpt,record,parent,parentPageFLM);

                break;
            case DSTemplatible.MULTI_VALUE_BOX:
                // After the multi-value box is filled, bindFormIndex links it to the form that
                // contains its template, if there is one.
                dsObj = createMultiValueContainer(env, (JetRptMultiValueContainer)rpt, record, parent, parentPageFLM);
                JRVisiableResult dsObj1 = bindFormIndex((JRVisiableResult)dsObj, rpt, parentPageFLM.getEnv());
                dsObj = dsObj1;

                break;
            case DSTemplatible.PARAMETER_FORM:
                dsObj = createParameterForm(env, (JetRptParamForm)rpt, record, parent, parentPageFLM);
                break;
            case DSTemplatible.NAVIGATE_CONTROL:
                dsObj = createNavigationControl(env, (JetRptNavigation) rpt, record, parent, parentPageFLM);
                break;
            case DSTemplatible.AREA_LABEL:
                //if the parameter field binds a data item which is denied by CLS, the parameter field should be suppressed.
                if(doCLS)
                {
                    if( rpt instanceof JetRptParameterField )
                    {
                        if( env.getIsDenyAll(parentTemplate) )
                            return null;
                        JetRptParameterField paramfld = (JetRptParameterField)rpt;
                        mappingName = paramfld.sNParameter;
                        if( mappingName != null && env.getDeniedFlds().contains(mappingName) )
                            return null;
                    }
                    else if( rpt instanceof JetRptTextField )
                    {
                        JetRptTextField txtfld = (JetRptTextField)rpt;
                        boolean bChanged = false;
                        bChanged = txtfld.bFText;
                        if( bChanged )
                        {
                            if( env.getIsDenyAll(parentTemplate) )
                                return null;
                            mappingName = txtfld.cFText;
                            if( mappingName != null &&
                                env.getDeniedFlds().contains(mappingName) )
                                return null;
                        }
                    }
                }

                fc = (JFieldCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                if( (parentPageFLM instanceof JSectionObjectFLM) && ((JSectionObjectFLM)parentPageFLM).getBEmpty() == 1 )
                {
                    fc.setNoBuffer(true);
                    fc.env.initialFormulaValueStorage(fc, parentPageFLM);
                }
                // The parent must be a DSArea here: its width and name are passed to the creator
                // so the label is laid out within the area.
                dsObj = fc.createMapAreaLabel(record, xPos, ((DSArea)parent).getWidth(), ((DSArea)parent).getName());
                if( fc.getNoBuffer() )
                {
                    fc.env.prepareFormulaValue(fc, (JRVisiableResult)dsObj, record);
                }
                fc.init(parentPageFLM);
                tocNode = fc.getTOCNode(); //getting tocNode object from JFieldCreater
                break;

            case DSTemplatible.AREA_DBFIELD:
            {
                // Same column check as for DB fields, and the area's width is then passed to the
                // creator for layout.
                if(doCLS)
                {
                    if( env.getIsDenyAll(parentTemplate) )
                        return null;
                    JetRptDBField dbfld = (JetRptDBField)rpt;
                    mappingName = dbfld.runtimeColumnName.get();
                    if( env.getDeniedFlds(parentTemplate).contains(mappingName) )
                        return null;
                }
                fc = (JFieldCreator)CreatorFactory.getCreator(rpt, parentPageFLM.getEnv());
                if( (parentPageFLM instanceof JSectionObjectFLM) && ((JSectionObjectFLM)parentPageFLM).getBEmpty() == 1 )
                {
                    fc.setNoBuffer(true);
                    fc.env.initialFormulaValueStorage(fc, parentPageFLM);
                }
                dsObj = fc.createJRObjectResult(record, xPos, ((DSArea)parent).getWidth());
                if( fc.getNoBuffer() )
                {
                    fc.env.prepareFormulaValue(fc, (JRVisiableResult)dsObj, record);
                }
                fc.init(parentPageFLM);
                tocNode = fc.getTOCNode(); //getting tocNode object from JFieldCreater
                break;
            }

            case DSTemplatible.FORM:
            {
                // Forms come from the environment's form creator and return at once, so they skip
                // the template-index, TOC and suppression steps of the common tail.
                FormCreator formCreator = CreatorFactory.getFormCreator(parentPageFLM.getEnv());
                dsObj = formCreator.getNewDSForm((JetRptForm)rpt);
                setTemplateAndIndex(dsObj, (JetRptForm)rpt);
                if (parent != null)
                {
                    dsObj.setParent(parent);
                }
                return dsObj;
            }
            case DSTemplatible.OLE:
            {
                // OLE objects, like shapes, need only a recycled instance with template and index.
                dsObj = env.getRecycler().recycleADSObject(type);
                setTemplateAndIndex(dsObj, rpt);
                break;
            }
            // user defined objects
            default:
            {
                try
                {
                    // User-defined objects are recognised by the 0x1000 type bit; any other
                    // unmatched type leaves dsObj null, and the method returns null.
                    if( (type & 0x1000) != 0 )
                    {
                        String display;
                        // A hyperlink whose display value is bound to an object name is denied
                        // when that trimmed, upper-cased name is in the parent's denied list, or
                        // when everything is denied. An empty name skips the check.
                        if( doCLS && (Object)rpt instanceof JHyperLinkTmpl)
                        {
                            JHyperLinkTmpl hlt = (JHyperLinkTmpl)(Object)rpt;
                            if( hlt.displayValue.isChangeByOther() )
                            {
                                display = hlt.displayValue.getChangeByObjectName().toUpperCase().trim();
                                if (display.length() > 0 ) {
                                    if(env.getIsDenyAll(parentTemplate) )
                                        return null;

                                    if(env.getDeniedFlds(parentTemplate).contains(display))
                                        return null;
                                }
                            }
                        }

                        UDODesc udesc = null;
                        JRObjectResultCreator udoc = null;
                        // The object's description is looked up by name, and its creator class is
                        // loaded and instantiated through DynamicClassManager. The result and
                        // render class names are written into the template before creation.
                        udesc = UDOManager.getUDO(rpt.getUDOName());

                        // The UDODesc and the JRObjectResultCreator instance are taken from UDOManager at runtime.
                        udoc = (JRObjectResultCreator)DynamicClassManager.getInstance().getClass(udesc.getJRObjectResultCreator()).
                                newInstance();

                        //obtain the actual Result and Render class names from UDODesc
                        rpt.nameToProperty("UDOResultName").set(udesc.getResultObject());
                        rpt.nameToProperty("UDORenderName").set(udesc.getRenderObject());

                        // Rotator creators also get the environment and, once given a parent,
                        // replace their texts with localised ones. Extended creators get the
                        // environment, and plain creators only the template and record.
                        if( udoc instanceof JRotatorCreator )
                        {
                            dsObj = ((JRotatorCreator)udoc).createJRObjectResult(rpt, record, env);
                            if( dsObj != null && parent != null )
                            {
                                dsObj.setParent(parent);
                                ((JRotatorResult)(Object)dsObj).replaceNLSText();
                            }
                        }
                        else if( udoc instanceof JRObjectResultCreatorExt )
                        {
                            dsObj = ((JRObjectResultCreatorExt)udoc).createJRObjectResult(rpt, record, env);
                        }
                        else
                        {
                            dsObj = udoc.createJRObjectResult(rpt, record);
                        }
                        setTemplateAndIndex(dsObj, rpt);

                        if( dsObj != null && parent != null )
                        {
                            dsObj.setParent(parent);
                        }

                        // Chart-like results receive their data through UDOChartTransfer, and
                        // container results get their template children built and added through
                        // addChildResults.
                        if( dsObj instanceof ChartInterface )
                        {
                            new UDOChartTransfer().transportData(env, (ChartInterface)dsObj);
                        }

                        if(dsObj instanceof DSContainer)
                            addChildResults(env,(JetContainable)rpt, record,(DSContainer)dsObj,parentPageFLM);
                        // When the template asks for it, a fresh render instance is given the
                        // result's bounds and laid out, and its preferred size can only enlarge
                        // the result. Example: a template 100 pixels wide with a preferred width
                        // of 140 is widened to 140 pixels converted back to units.
                        if(rpt.isGetPreferredSizeFromRender() && dsObj instanceof JRVisiableResult ){
                            udesc = UDOManager.getUDO(rpt.getUDOName());

                            // The UDODesc and the JRObjectRender instance are taken from UDOManager at runtime.
                            JRObjectRender render = (JRObjectRender)DynamicClassManager.getInstance().getClass(udesc.getRenderObject()).
                                    newInstance();

                            rpt.nameToProperty("UDORenderName").set(udesc.getRenderObject());
                            ((Component) render).setBounds(( (JRVisiableResult)dsObj).getBounds());
                            try {
                                if( render instanceof Container)
                                    ((Container)render).doLayout();
                            } catch (JRInterruptedException iex) {
                                if( JRLog.isError(2) )
                                    JRLog.error(2, iex);
                                // An interrupt during render layout is logged and rethrown; any
                                // other layout failure is logged, and the preferred size is still
                                // read.
                                throw iex;
                            } catch (Exception ex){
                                if( JRLog.isError(2) )
                                    JRLog.error(2, ex);
                            }
                            Dimension dim = render.getPreferredSize();

                            if( dim.width > Unit.convertUnitToPixel(rpt.iNWidth) )
                                ((JRVisiableResult)dsObj).setWidth(Unit.convertPixelToUnit(dim.width));
                            if( dim.height> Unit.convertUnitToPixel(rpt.iNHeight) )
                                ((JRVisiableResult)dsObj).setHeight(Unit.convertPixelToUnit(dim.height));
                        }
                    }
                    break;
                }
                catch(JRStopEngineException stopE)
                {
                    throw stopE;
                }
                catch(JRInterruptedException iex)
                {
                    if( JRLog.isError(2) )
                        JRLog.error(2, iex);
                    throw iex;
                }
                catch(Exception e)
                {
                    if( JRLog.isError(2) )
                        JRLog.error(2, e);
                    if( parentPageFLM.getEnv().getRptListener() != null && (e instanceof JRScheduleException || e instanceof UserException || e instanceof DSException) )
                        parentPageFLM.getEnv().getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
                    break;
                }
            }
        }



        if (dsObj != null)
        {
            // Every result reaching here gets the template index and, when given, the parent,
            // whatever branch built it.
            dsObj.setTemplateIndex((short) rpt.getTemplateIndex());
            if (parent != null)
            {
                dsObj.setParent(parent);
            }
            if( tocNode != null )
            {
                // Before the TOC node is filled in, a field result records which sub-report index
                // it belongs to. The node is then hung under the layout manager's current node, if
                // there is one.
                if( dsObj instanceof DSField )
                {
                    int subIdx = env.getSubIdxOfRpt();
                    ((DSField)dsObj).setSubIdxOfRpt(subIdx);
                }

                TOCNodeCreator.setTOCNodeProperties(dsObj,env,tocNode,record);
                if( parentPageFLM.currentNode != null )
                    parentPageFLM.currentNode.add(tocNode);
            }
            // Types with the 0x200 bit and columns are returned without the final check. Others
            // are dropped when their suppression formula is true, or when there are no records and
            // their no-record suppression yields true.
            if( (rpt.getObjectType() & 0x200) != 0 || rpt.getObjectType() == DSTemplatible.COLUMN)
                return dsObj;
            else
                if( rpt.getSuppressed(dsObj,record) || (env.isNoRecord() && rpt.getSuppressedIfNoRecords(dsObj, record)) )
                    return null;
                else
                    return dsObj;
        }
        else
        {
            return dsObj;
        }
    }


    /**
     * Looks up the index of the form that owns rpt. If the form creator does not know the template
     * yet, the owning form is found through the form logic and registered first. Without an owning
     * form the index stays -1, and the container is left unchanged.
     */
    private static JRVisiableResult bindFormIndex(JRVisiableResult dsObj, JRObjectTemplate rpt, ExecuteEnv env){
        int dsFormIndex = -1;
        FormCreator formCreator = CreatorFactory.getFormCreator(env);

        if(formCreator.isContainRpt(rpt)){
            dsFormIndex = formCreator.getDSFormIndex(rpt);
        }else{
            JetRptForm jrForm = ObjectLogicFactory.getFormLogic().getObjectBelongFrom(rpt);
            if(jrForm != null) {
                formCreator.addRpt(rpt, jrForm);
                dsFormIndex = formCreator.getDSFormIndex(jrForm);
            }
        }

        if(dsFormIndex != -1)
            ((DSMultiValueContainer)dsObj).setFormIndex(dsFormIndex);

        return dsObj;
    }
    /**
     * Fills a multi-value container with values and display texts from its child fields. DB fields
     * contribute one entry per distinct column value in the container's data, while parameter and
     * text fields contribute their own values. An All entry is moved to the front, and duplicates
     * are dropped by string value.
     */
    private static DSMultiValueContainer createMultiValueContainer(ExecuteEnv env, JetRptMultiValueContainer multiValueContainer, JRecord record,
            DSContainable parent, LayoutManager parentPageFLM)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        DSMultiValueContainer dsMultiValueContainer = (DSMultiValueContainer)env.getRecycler().recycleADSObject(multiValueContainer.getObjectType());
        setTemplateAndIndex(dsMultiValueContainer, multiValueContainer);

        Vector children = multiValueContainer.getChildren();
        String hasAll = null;
        String hasAllValue = null;

        // Geometry bound to a formula is evaluated against the record and must yield an Integer.
        // Unbound values keep the recycled object's template geometry.
        Propertiable prop = multiValueContainer.getPropertyByName("X");
        if (prop.isChangeByOther()) {
            dsMultiValueContainer.setX(((Integer)(dsMultiValueContainer.getPropertyByName("X", record)).getObject()).intValue());
        }
        prop = multiValueContainer.getPropertyByName("Y");
        if (prop.isChangeByOther()) {
            dsMultiValueContainer.setY(((Integer)(dsMultiValueContainer.getPropertyByName("Y", record)).getObject()).intValue());
        }
        prop = multiValueContainer.getPropertyByName("Width");
        if (prop.isChangeByOther()) {
            dsMultiValueContainer.setWidth(((Integer)(dsMultiValueContainer.getPropertyByName("Width", record)).getObject()).intValue());
        }
        prop = multiValueContainer.getPropertyByName("Height");
        if (prop.isChangeByOther()) {
            dsMultiValueContainer.setHeight(((Integer)(dsMultiValueContainer.getPropertyByName("Height", record)).getObject()).intValue());
        }

        // dataInherit decides between walking the inherited group tree (section chain) and
        // iterating the container's own buffer. It also decides whether per-record PL formulas and
        // SelectedValue are evaluated.
        boolean inheritDateItSelf = multiValueContainer.dataInherit.get();
        Group group = null;

        JSubLinkContainer subLinkContainer = null;
        int tempSize = children.size();
        for(int i = 0 ; i < tempSize ; i++)
        {
            if(children.get(i) instanceof JetRptSubLink)
            {
                JetRptSubLink linkObj = (JetRptSubLink)children.get(i);
                // The first sub-link child is bound to the layout manager's current record, not to
                // the record argument; later sub-links are ignored.
                subLinkContainer = new JSubLinkContainer(multiValueContainer);
                env.initialSubLinks(subLinkContainer, linkObj,parentPageFLM.getCurrentRecord());
                break;
            }
        }

        try
        {
            // The container's data comes from the layout manager's environment and falls back to
            // the current group. On a schedule failure the error is logged and reported, group
            // stays null, and DB field children then contribute nothing.
            IDataResultInfo dataResultInfo =
                    parentPageFLM.getEnv().getDataResultInfo(multiValueContainer, false, subLinkContainer, parentPageFLM);
            group = dataResultInfo.getGroupTree();
            if(group == null && env != null){
                group = env.getCurrentGroup();
            }
            captureDCResourceInfo(env, dataResultInfo);
        }
        catch(JRScheduleException e)
        {
            if( JRLog.isError(2) )
                JRLog.error(2, e);
            if( parentPageFLM.getEnv().getRptListener() != null )
                parentPageFLM.getEnv().getRptListener().noteError(Thread.currentThread(), (Throwable)e, 0, e.getMessage());
        }


        // originalValues is shared by all children, so a value already added by one child is not
        // added again by another. specialTexts collects the texts of entries whose value is All.
        HashSet originalValues = new HashSet();
        DbValue dbvalue = null;
        String value = "";
        String text = "";
        JRecord tempRecord = null;
        tempRecord = record;
        Vector<String> specialTexts = new Vector<String>();

        if(children.size() != 0){
            for (int i = 0; i < children.size(); i++)
            {
                if(children.get(i) instanceof JetRptSubLink)
                {
                }
                else
                {
                    DSField dsField;
                    JetRptField rptField = (JetRptField) children.get(i);
                    if (rptField instanceof JetRptDBField)
                    {

                        if (group != null) {
                            try {
                                // Inherited data in a section chain is gathered by walking the
                                // group tree recursively. The record's position is saved first and
                                // restored afterwards, because the walk can move it.
                                if (inheritDateItSelf && isInSectionChain(multiValueContainer)) {
                                    int recordPosition = record.getPosition();
                                    String s = collectGroupSelections(group, env, rptField, record, dsMultiValueContainer, parentPageFLM);
                                    if(s != null) {
                                        hasAll = "All";
                                        hasAllValue = s;
                                    }

                                    record.setPosition(recordPosition);
                                    record.refresh();
                                }
                                else {
                                    // Otherwise the group's buffer is scanned from its start with
                                    // a new record. record is reassigned, so later children and
                                    // the SelectedValue step see this scan's last record.
                                    JDbBufferCursor dbBuffer = group.getDbBuffer();
                                    dbBuffer.beforeFirst();
                                    record = dbBuffer.createRecord();
                                    boolean formulaControlReady = false;

                                    while (dbBuffer.next()) {
                                        record.setPosition(dbBuffer.getPosition());
                                        record.refresh();

                                        // formula bound properties of the multivalue control, taken from the first record
                                        if (!formulaControlReady) {
                                            Propertiable result = multiValueContainer.getPropertyByName("SelectedValues");
                                            if(result != null && result.isSetRuntimeChgBy()) {
                                                Object changeBy = result.getRuntimeChangeBy();
                                                String fName = changeBy.toString().toUpperCase();
                                                dsMultiValueContainer.addCompLevelValue(fName, (DbValue) record.getCell(fName).clone());
                                            }
                                            result = multiValueContainer.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.rTitle));
                                            if(result != null && result.isSetRuntimeChgBy()) {
                                                Object changeBy = result.getRuntimeChangeBy();
                                                String fName = changeBy.toString().toUpperCase();
                                                dsMultiValueContainer.addCompLevelValue(fName, (DbValue) record.getCell(fName).clone());
                                            }
                                            result = multiValueContainer.getPropertyByName( PropertyNames.getDefinitionName(PropertyNames.Name));
                                            if(result != null && result.isSetRuntimeChgBy()) {
                                                Object changeBy = result.getRuntimeChangeBy();
                                                String fName = changeBy.toString().toUpperCase();
                                                dsMultiValueContainer.addCompLevelValue(fName, (DbValue) record.getCell(fName).clone());
                                            }

                                            formulaControlReady = true;
                                        }

                                        // Without inheritance, the container's own PL formulas are
                                        // recomputed for each record before the column is read.
                                        if (!inheritDateItSelf) {
                                            SimpleComponentCreator simpleCreator = (SimpleComponentCreator) CreatorFactory.getCreator(multiValueContainer, parentPageFLM.getEnv());
                                            record = ExecuteEnv.calculatePLFormula(env, record, multiValueContainer, simpleCreator);
                                            record.columnCount();
                                        }

                                        // Example: rows with column values A, B, A produce fields
                                        // for A and B only; the second A is skipped before any
                                        // field is built.
                                        String temp = record.getCell(((JetRptDBField) rptField).runtimeColumnName.get()).toString();
                                        if (originalValues.contains(temp))
                                        {

                                        }
                                        else
                                        {
                                            originalValues.add(temp);
                                            dsField = (DSField) createJRObjectResult(env, rptField, record, dsMultiValueContainer, parentPageFLM, 0);
                                            // A null field skips the row only without inheritance;
                                            // with inheritance it falls through, and addFieldValue
                                            // ignores it.
                                            if (dsField == null && !inheritDateItSelf) {
                                                continue;
                                            }

                                            String s = addFieldValue(dsMultiValueContainer, dsField, env, record);
                                            if(s != null) {
                                                hasAll = "All";
                                                hasAllValue = s;
                                            }
                                        }
                                    }
                                }
                            }
                            catch (DSException e)
                            {
                                if (JRLog.isError(2))
                                    JRLog.error(2, e);
                            }
                        }
                    }
                    else if(rptField instanceof JetRptParameterField || rptField instanceof JetRptRefParameterField)
                    {
                        DSParameterField dsfield = (DSParameterField)createJRObjectResult(env,rptField,record,dsMultiValueContainer,parentPageFLM,0);
                        if(dsfield != null){
                            // Multi-valued parameter fields contribute each non-empty text; these
                            // are checked against originalValues but not added to it. An entry
                            // equal to All becomes the special leading entry instead of a normal
                            // one.
                            Vector v = dsfield.getMutiTexts();
                            if(v != null){
                                int size = v.size();
                                for(int count = 0; count < size;  count++){
                                    String singleV = (String)v.get(count);
                                    if (originalValues.contains(singleV))
                                    {

                                    }
                                    else
                                    {
                                        if(singleV.length() > 0){
                                            if(singleV.equals("All")) {
                                                hasAll = "All";
                                                hasAllValue = singleV;
                                            }
                                            else
                                                dsMultiValueContainer.add(singleV);
                                        }
                                    }
                                }
                            }else{
                                // Single-valued parameters use the first selected value; if there
                                // is none, value keeps its previous content, which starts as an
                                // empty string and is then skipped.
                                Vector values = dsfield.getSelectedValues();
                                if(values != null && values.size()>0)
                                    value = (String)values.get(0);
                                if (originalValues.contains(value))
                                {

                                }
                                else
                                {
                                    originalValues.add(value);
                                    if (value.length() > 0) {
                                        if(value.equals("All")) {
                                            hasAll = "All";
                                            hasAllValue = value;
                                        }
                                        else
                                            dsMultiValueContainer.add(value);
                                    }
                                }
                            }
                        }
                    }
                    else if (rptField instanceof JetRptTextField)
                    {
                        dsField = (DSField) createJRObjectResult(env, rptField, record, dsMultiValueContainer, parentPageFLM, 0);

                        if(dsField != null)
                        {
                            // A non-empty DispTextInfo supplies the display text; otherwise the
                            // template text serves both as text and value. Deduplication is by
                            // text, and a pair is added when either part is non-empty.
                            Propertiable displayTextP = dsField.getPropertyByName("DispTextInfo");
                            if(displayTextP != null && !displayTextP.getObject().equals("")) {
                                text = (String)displayTextP.getObject();
                            }
                            else
                                text = dsField.getTemplate().getText(dsField, record);
                            value = dsField.getTemplate().getText(
                                                    dsField, record);

                            if (originalValues.contains(text))
                            {

                            }
                            else
                            {
                                originalValues.add(text);

                                // ignore empty strings
                                if (value.length() > 0 || text.length() > 0) {
                                    // A value of All marks its text for the nothing-index list
                                    // below. A text of All becomes the leading special entry and
                                    // is not added as a normal pair.
                                    if(value != null && value.equals("All"))
                                        specialTexts.add(text);
                                    if(text.equals("All")) {
                                        hasAll = text;
                                        hasAllValue = value;
                                    }
                                    else {
                                        dsMultiValueContainer.addValue(value);
                                        dsMultiValueContainer.addText(text);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Without inheritance, a formula-bound SelectedValue is evaluated and its cell is stored
        // as a component-level value, using whatever record the scan above left in record.
        if(!inheritDateItSelf) {
            prop = multiValueContainer.getPropertyByName("SelectedValue");
            if(prop != null && prop.isChangeByOther()){

                if(record != null){
                    value = ((JetString)(dsMultiValueContainer.getPropertyByName("SelectedValue", record))).get();

                    String fName = prop.getObject().toString().toUpperCase();
                    dsMultiValueContainer.addCompLevelValue(fName, record.getCell(fName));
                }
            }
        }
        // The All entry is inserted at index 0 of both the value and text lists, so it always
        // leads them. Example: values [X, Y] become [All value, X, Y].
        if(hasAll != null) {
            dsMultiValueContainer.getValues().insertElementAt(hasAllValue, 0);
            dsMultiValueContainer.getTexts().insertElementAt(hasAll, 0);
        }
        Vector tempTexts = dsMultiValueContainer.getTexts();
        int size = specialTexts.size();
        int index = 0;
        String tempS = null;
        // Each special text found among the final texts has its position marked as a nothing
        // index. Since the search happens after the All insertion, positions are counted including
        // the leading entry.
        for(int i = 0; i< size; i++){
            tempS = specialTexts.elementAt(i);
            index =tempTexts.indexOf(tempS);
            if(index >=0){
                dsMultiValueContainer.addNothingIndex(index);
            }
        }
        return dsMultiValueContainer;
    }

    /**
     * Captures the data engine resource information for the current execution environment.
     * @param env
     * @param dataResultInfo
     */
    private static void captureDCResourceInfo(ExecuteEnv env, IDataResultInfo dataResultInfo) {
        // Only the first resource info seen in a run is kept; later calls leave an already set
        // value in place.
        IDCResourceInfo dcResourceInfo = dataResultInfo.getDCResourceInfo();
        // current capture mechanism is to capture the first available resource info
        if (dcResourceInfo != null) {
            if(env != null && null == env.getCurDCResourceInfo()){
                env.setCurDCResourceInfo(dcResourceInfo);
            }
        }
    }

    /**
     * Sorts two same-length parallel lists by the real values, keeping each display text paired
     * with its value. Duplicate real values collapse to one pair, with the last display text
     * winning. Example: disps [b, a] and real [2, 1] become disps [a, b] and real [1, 2].
     */
    private static void sortParallelLists(List<String> disps, List<String> real) {
        HashMap<String, String> mp = new HashMap<String, String>();
        int size = disps.size();
        for (int i = 0; i < size; i++) {
            mp.put(real.get(i), disps.get(i));
        }

        List<String> sortKey = new ArrayList<String>();
        for (String k : mp.keySet()) {
            sortKey.add(k);
        }

        Collections.sort(sortKey);

        disps.clear();
        real.clear();

        for (String k : sortKey) {
            real.add(k);
            disps.add(mp.get(k));
        }
    }

    /**
     * A static suppression flag applies unless a formula is bound, in which case the formula is
     * evaluated against the result and record. The no-record rule is consulted only when noRec is
     * true and the object is not already suppressed, again preferring a bound formula.
     */
    public static final boolean isSuppressed(JRObjectTemplate rpt, JRVisiableResult dsComp, JRecord record, boolean noRec) {
        boolean bSupp=false;
        if (!rpt.bFSuppressed)
          bSupp = rpt.bNSuppressed;
        else
          bSupp = rpt.getSuppressed(dsComp, record);
        if (!bSupp && noRec) {
          if (!rpt.bFSuppressedIfNoRecords)
            bSupp = rpt.bNSuppressedIfNoRecords;
          else
            bSupp = rpt.getSuppressedIfNoRecords(dsComp, record);
        }

        return bSupp;
    }

    /**
     * Builds each template child against the same record and parent and adds only non-null
     * results; non-template children are skipped.
     */
    private static void addChildResults(ExecuteEnv env, JetContainable rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM)
            throws UserException, DSException, JRStopEngineException, JRScheduleException {
        Vector children = rpt.getChildren();
        for (int i = 0; i < children.size(); i++)
        {
            Object child = children.elementAt(i);
            if (child instanceof JRObjectTemplate)
            {
                JRVisiableResult dsComp = (JRVisiableResult) createJRObjectResult(env, (JRObjectTemplate) child, record, parent, parentPageFLM);
                if (dsComp != null)
                {
                    parent.add(dsComp);
                }
            }
        }
    }

    /**
     * A TOC result needs only its template and index; its entries are not built here.
     */
    public static DSTOC createDSTOC(JetRptTOC toc)
            throws UserException {
        DSTOC dsTOC = new DSTOC();
        setTemplateAndIndex(dsTOC, toc);
        return dsTOC;
    }

    /**
     * Group panel results are plain DSGroup objects; a null template leaves the index unset, but
     * the template reference is still stored.
     */
    public static DSGroup createJRObjectResult(JetRptGroupPanel rpt, DSContainable parent)
            throws UserException {
        DSGroup dsObj = new DSGroup();
        dsObj.setTemplate(rpt);
        if( rpt != null )
            dsObj.setTemplateIndex((short) rpt.getTemplateIndex());
        if (dsObj != null && parent != null)
        {
            dsObj.setParent(parent);
        }
        return dsObj;
    }

    /**
     * Query floats are represented by the same DSGroup result as group panels, with identical
     * handling.
     */
    public static DSGroup createJRObjectResult(JetRptQueryFloat rpt, DSContainable parent)
            throws UserException {
        DSGroup dsObj = new DSGroup();
        dsObj.setTemplate(rpt);
        if( rpt != null )
            dsObj.setTemplateIndex((short) rpt.getTemplateIndex());
        if (dsObj != null && parent != null)
        {
            dsObj.setParent(parent);
        }
        return dsObj;
    }

    /**
     * Only the template is set here; the template index is filled in later by the common tail of
     * createJRObjectResult.
     */
    private static JRVisiableResult createControlResult(ExecuteEnv env, JetRptControl control, JRecord record, DSContainable parent, Object parentPageFLM) throws UserException {
        JRVisiableResult dsControls = (JRVisiableResult)env.getRecycler().recycleADSObject(control.getObjectType());
        dsControls.setTemplate(control);
        // apply formula bound position and size
        if (control.bFX)
        {
            dsControls.setX(control.getX(dsControls, record));
        }
        if (control.bFY)
        {
            dsControls.setY(control.getY(dsControls, record));
        }
        if (control.bFWidth)
        {
            dsControls.setWidth(control.getWidth(dsControls, record));
        }
        if (control.bFHeight)
        {
            dsControls.setHeight(control.getHeight(dsControls, record));
        }

        return dsControls;
    }

    /**
     * Walks a group's output in order: each record becomes a field added to the container, each
     * available subgroup is walked recursively, and the first GroupEnd ends the walk. The loop
     * relies on the sequence eventually yielding a GroupEnd.
     */
    private static String collectGroupSelections(Group g, ExecuteEnv env, JRObjectTemplate rptField, JRecord record, DSContainable dsMultiValueContainer, LayoutManager parentPageFLM) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        Object o = null;
        int index = 0;
        String s = null;
        while(true) {
            o = g.peekOut(index++);
            if(o instanceof JRecord) {
                DSField dsField = null;
                try {
                    // If building from the peeked record fails for a reason other than an
                    // interrupt, the field is rebuilt from the outer record instead.
                    dsField = (DSField)createJRObjectResult(env, rptField, (JRecord)o, dsMultiValueContainer, parentPageFLM, 0);
                } catch(JRInterruptedException je) {
                    if( JRLog.isError(2) )
                        JRLog.error(2, je);
                    throw je;
                } catch(Exception e) {
                    dsField = (DSField)createJRObjectResult(env, rptField, record, dsMultiValueContainer, parentPageFLM, 0);
                }

                // The outer record, not the peeked one, is passed for text evaluation; the
                // returned All value from the latest match is kept.
                String tempS = addFieldValue((DSMultiValueContainer)dsMultiValueContainer, dsField, env, record);
                if(tempS != null)
                    s = tempS;
            }
            else if(o instanceof GroupEnd) {
                return s;
            }
            else if(o instanceof Group) {
                if(!((Group)o).isAvail()) {
                }
                else {
                    String tempS = collectGroupSelections((Group)o, env, rptField, record, dsMultiValueContainer, parentPageFLM);
                    if(tempS != null)
                        s = tempS;
                }
            }
        }
    }

    /**
     * Adds a field's text and value as a pair; the field must be a DSDBField. A text of All is not
     * added, and its value is returned for use as the leading entry. A pair with both parts empty
     * is skipped, and null arguments add nothing and return null.
     */
    private static String addFieldValue(DSMultiValueContainer dsMultiValueContainer, DSField dsField, ExecuteEnv env, JRecord record) {
        String text;
        String value;
        if(dsMultiValueContainer != null && dsField != null) {
            text = dsField.getText(record);
            DbValue dbvalue = ((DSDBField)dsField).getValue();
            value = dbvalue.toString();
            if (text.equals("All")) {
                return value;

            }
            else {
                if (value.length() > 0 || text.length() > 0) {
                    dsMultiValueContainer.addValue(value);
                    dsMultiValueContainer.addText(text);
                }
            }
        }

        return null;
    }

    private static boolean isInSectionChain(JetRptDataContainer multiValueContainer) {
        boolean b = false;
        // The parent is cast to JetRptDataContainer. The method returns true only when that direct
        // parent is a JetRptSection.
        JetRptDataContainer tempParent = (JetRptDataContainer)multiValueContainer.getParent();
        if(tempParent instanceof JetRptSection) {
            b = true;
            return true;
        }
        else {
            if(b)
                return true;
            else {
                if(tempParent != null && !(tempParent instanceof JetRptReportBody)){
                    isInSectionChain(tempParent);
                    return false;
                }
            }

        }

        return false;
    }

    private static JRObjectResult createNavigationControl(ExecuteEnv env, JetRptNavigation navigation, JRecord record, DSContainable parent, LayoutManager parentPageFLM) throws UserException, DSException, JRStopEngineException, JRScheduleException {
        DSNavigateControl dsNavigateControl = (DSNavigateControl)env.getRecycler().recycleADSObject(navigation.getObjectType());
        setTemplateAndIndex(dsNavigateControl, navigation);
        Vector rptChildren = navigation.getChildren();
        int size = rptChildren.size();
        JetRptNavigationItem rptButton = null;
        DSNavigateButton dsNavigateButton = null;
        // Every child must be a JetRptNavigationItem; each is built by recursion with the control
        // as parent, and its template and index are set again before it is added.
        for(int i = 0; i < size; i++) {
            rptButton = (JetRptNavigationItem)rptChildren.get(i);
            dsNavigateButton = (DSNavigateButton)createJRObjectResult(env, rptButton, record, dsNavigateControl, parentPageFLM);
            setTemplateAndIndex(dsNavigateButton, rptButton);
            dsNavigateControl.add(dsNavigateButton);
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300086, new Object[]{dsNavigateControl});
        }

        return dsNavigateControl;
    }
    private static JRObjectResult createFilterControl(ExecuteEnv env,JetRptFilterControl control,JRecord record,DSContainable parent,LayoutManager parentPageFLM) throws JRScheduleException, JRStopEngineException {
    	DSFilterControl dsFilterControl = (DSFilterControl)env.getFitDSRecycler().recycleADSObject(control.getObjectType());
        setTemplateAndIndex(dsFilterControl, control);
        JDbBufferData bufferData = null;
        boolean isTitleMapName = false;
        String title = null;

        // With TitleMapName set, the title starts as the environment's display name. It is
        // replaced by the business view label when the first field of the first filter entry maps
        // to a non-empty display text. Otherwise the static TitleText property supplies the title.
        isTitleMapName = ((JetBoolean)control.getPropertyByName("TitleMapName")).booleanValue();
        title = null;
        if(isTitleMapName) {
            // Binded business view title from control properties.
            title = env.getFilterControlDisplayName(control);

            String dataSourceName = null;
            String bvName = null;
            String filterName = null;

            List<OnScreenFilter.OSFEntry> entries = control.getFilterEntries();
            if (entries.size() > 0) {
                OnScreenFilter.OSFEntry entry = entries.get(0);
                OSFField osfld = entry.getFieldAt(0);
                if (osfld != null) {
                    QueryInfo queryInfo = osfld.getQueryInfo();
                    filterName = osfld.getFieldName();
                    dataSourceName = queryInfo.getDatasourceName();
                    bvName = queryInfo.getBLName();
                }
            }

            Map<String, String> displayNameMap = null;
            // MAP from model item name to model item display name
            displayNameMap = env.getDynamicDisplayMap();

            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "Layout filter control try use bv title. displayMap: "+displayNameMap+", data source name:"+dataSourceName + ", bv name:"+bvName);
            }

            if (displayNameMap != null && bvName != null && bvName.length() > 0) {
                String mapTitle = LabelTextProvider.getDisplayText(displayNameMap, dataSourceName, bvName, filterName);
                if (mapTitle != null && mapTitle.length() > 0) {
                    if(JRLog.isTrace(6)) {
                        JRLog.trace(6, "Layout filter control use bv title success. Original title: " + filterName + ", bv define title:" + mapTitle);
                    }
                    title = mapTitle;
                }
            }
        }
        else {
            title = ((JetString)control.getPropertyByName("TitleText")).get();
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300087, new Object[]{dsFilterControl});
        }
        dsFilterControl.setShowTitle(((JetBoolean)control.getPropertyByName(
                "IsShowTitle")).booleanValue());
        dsFilterControl.setTitleText(title);

        // Cache the NLS prefix list of the filter instance
        if (env.getCatalogNlsPrefixList(control.getInstName()) == null) {
            List<OnScreenFilter.OSFEntry> list = control.getFilterEntries();

            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    OnScreenFilter.OSFEntry entry = list.get(i);
                    List<String> catPrefix = env.getCatalogNlsPrefix(entry);
                    boolean hasNLS = false;

                    if (catPrefix != null) {
                        for (int j = 0; j < catPrefix.size(); j++) {
                            String s = catPrefix.get(j);

                            if (s != null && !s.equals("")) {
                                hasNLS = true;
                                break;
                            }
                        }
                    }

                    if (hasNLS) {
                        env.addCatalogNlsPrefixItem(control.getInstName(), entry);
                    }
                }
            }
        }

        return dsFilterControl;
    }


    // Sets the template and its index on a non-null result.
    private static void setTemplateAndIndex(JRObjectResult obj, JRObjectTemplate rpt)
    {
        // The index is narrowed to short, as in every other setTemplateIndex call in this class.
        if( obj != null )
        {
            obj.setTemplate(rpt);
            obj.setTemplateIndex((short) rpt.getTemplateIndex());
        }
    }

    private static JRObjectResult createParameterForm(ExecuteEnv env, JetRptParamForm form, JRecord record, DSContainable parent, LayoutManager parentPageFLM) throws UserException, JRScheduleException, DSException, JRStopEngineException {
        DSParameterForm dsParameterForm = (DSParameterForm)env.getRecycler().recycleADSObject(form.getObjectType());
        Vector rptChildren = form.getChildren();
        int size= rptChildren.size();

        setTemplateAndIndex(dsParameterForm, form);

        Hashtable<String, ParamDesc> pdMap = null;
        int addedH = 0;
        // Parameter descriptions come from the form's interactive-mode environment. When the title
        // is shown, its height is added to every child's y and to the form's height. Example:
        // title height 20 moves a child at y 10 to y 30.
        ParameterInteractiveModeEnv pEnv = env.getParameterFormEnv(form.getInstName());
        pdMap = pEnv.getAllParameters(false);

        boolean showTitle = ((JetBoolean)form.getPropertyByName("IsShowTitle")).get();
        if(showTitle)
            addedH = dsParameterForm.getTitleHeight();

        for( int i = 0; i < size; i++ ) {
            JRObjectTemplate template = (JRObjectTemplate)rptChildren.get(i);
            ParagraphCreator pCreator;
            JRVisiableResult dsChild =  null;
            // Paragraph children are laid out by their creator. Fields inside their replace
            // elements are added to the form directly: parameter fields are filled from the
            // description map, and other fields are built by recursion.
            if(template.getObjectType() == DSTemplatible.PARAGRAPH) {
                pCreator = (ParagraphCreator)CreatorFactory.getCreator(template, parentPageFLM.getEnv());
                pCreator.init(parentPageFLM);
                dsChild = pCreator.doLayout(false);

                Vector rpElementChildren = template.getChildren();
                int size1 = rpElementChildren.size();
                for(int count = 0; count < size1; count ++) {
                    JetRptObject jetObj = (JetRptObject)rpElementChildren.get(count);
                    if(jetObj instanceof JetRptParaReplaceElement) {
                        Vector fieldChildren = jetObj.getChildren();
                        int size2 = fieldChildren.size();
                        for(int j =0; j < size2; j++) {
                            JetRptField rptField = (JetRptField)fieldChildren.get(j);
                            DSField dsField = null;
                            int type = rptField.getObjectType();
                            if(type == DSTemplatible.PARAMETERFIELD){
                                dsField = (DSField) env.getRecycler().recycleADSObject(type);
                                dsField.setOutParam(env.getDsFieldOutParam());
                                setTemplateAndIndex(dsField, rptField);
                                JFieldCreater.createParameterField(env, rptField, record, dsField, pdMap);
                            }
                            else{
                                dsField = (DSField)createJRObjectResult(env,rptField,record,dsParameterForm, parentPageFLM);
                            }

                            if(dsField != null) {
                                dsField.setY(dsField.getY() + addedH);
                                dsParameterForm.add(dsField);
                            }
                        }
                    }
                }
            }
            if(dsChild != null){
                dsChild.setY(dsChild.getY() + addedH);
                dsParameterForm.add(dsChild);
            }
        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6300088, new Object[]{dsParameterForm});
        }

        dsParameterForm.setHeight(dsParameterForm.getHeight() + addedH);
        return dsParameterForm;
    }

    private static JRObjectResult createSlider(ExecuteEnv env, JRObjectTemplate rpt, JRecord record, DSContainable parent, LayoutManager parentPageFLM) {
    	int specfunIntervalUnit;  // carries the date interval unit down to the slider
    	// The slider is recycled from the fit recycler. A special function, when present, is cast
    	// to DateTimeIntervalGrpBy, and its interval unit is copied onto the slider.
    	DSSlider dsSlider = (DSSlider)env.getFitDSRecycler().recycleADSObject(DSTemplatible.SLIDER);
        setTemplateAndIndex(dsSlider, rpt);

        Object specfun = ((JetRptFilterControl)rpt).getSpecialFunction();
        if (specfun != null) {
        	specfunIntervalUnit = ((DateTimeIntervalGrpBy)specfun).getIntervalUnit();
        	dsSlider.setSpecfunIntervalUnit(specfunIntervalUnit);
        }

        return dsSlider;
    }
    
}
