package jet.rptengine;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.datastream.RecordLocation;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptObject;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnScreenFilterLogic;
import jet.reportset.JetRptReport;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.impl.ReportEngineEnvImpl;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

public class JEngineInitializer implements EngineInitializer, RecordLocation {
    protected JetRptReport rptReport;
    protected ReportViewCenter rptViewCenter;

    protected ReportEngineEnvImpl rptEngineEnv = null;

    /**
     * Resolves the formulas behind conditional formatting for each named object. Each value says
     * whether that object sits under a detail panel whose suppression is true, and it is passed on
     * to every SourceDesc built for that object.
     */
    private void applyConditionalFormatSuppression(Hashtable<String, Boolean> cfObjectToSupresss) throws JRScheduleException {
        Enumeration e = cfObjectToSupresss.keys();
        while (e.hasMoreElements()) {
            String objectName = (String) e.nextElement();
            boolean bDetailPanel_SuppressedTrue = cfObjectToSupresss.get(objectName);
            // get Jet object.
            ConditionalFormatable object = (ConditionalFormatable) rptReport.nameToObject((String) objectName);
            // get data container.
            IDataContainer container = null;
            if (object instanceof IDataContainer) {
                container = (IDataContainer) object;
            } else {
                container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) object, true);
            }
            if (container != null) {
                // Objects with no fit data container are skipped silently. Nothing is resolved for
                // them and no error is raised.
                IDataContainer fitContainer = getfitDataContainerNode(container, false);
                if (fitContainer != null) {
                    String dcInstName = fitContainer.getInstName();
                    ContainerInfo containerInfo = getReportViewCenter().getContainerInfo(dcInstName);
                    MappingNamesourceDesc sourceDesc = null;
                    HashMap nameIdx = object.getIndecialMapForCF();
                    Iterator iterator = nameIdx.entrySet().iterator();
                    while (iterator.hasNext()) {
                        try {
                            Map.Entry entry = (Map.Entry) iterator.next();
                            String propertyName = (String) entry.getKey();
                            JetProperty prop = object.getPropertyByCFControlName((String) propertyName);
                            // data starts as the object's own container info. It only changes for
                            // type 0 controls on a data container, and it is used only for the
                            // ctFldToFml bookkeeping below. resolveMappingFld still receives
                            // containerInfo.
                            ContainerInfo data = containerInfo;
                            if (object instanceof IDataContainer) {
                                int type = ReportTools.getDataContainerLogic((IDataContainer) object).getDataControlType((JetRptObject) object, (String) propertyName);
                                // Type 0 controls of a data container are recorded against the fit
                                // container of its enclosing parent, not against the container
                                // itself.
                                if (type == 0) {
                                    IDataContainer parent = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) object, true);
                                    IDataContainer fitParentDC = getfitDataContainerNode(parent, false);
                                    if (fitParentDC != null)
                                        data = getReportViewCenter().getContainerInfo(fitParentDC.getInstName());
                                }
                            }
                            String formulaName = null;
                            if (prop.isChagneByFmtt()) {
                                formulaName = (String) prop.getChangeByFmtt();
                                SourceDesc sd = new SourceDesc(true, bDetailPanel_SuppressedTrue);
                                String runtimeColName = resolveMappingFld((JetObject) object, formulaName, containerInfo, containerInfo.getDataResourceType() == 2, prop.getName(), sd, containerInfo.getParseMappingFlds());
                                // A null runtime name leaves the property's runtime column name
                                // unchanged.
                                if (runtimeColName != null) {
                                    setRuntimeColumnName(prop, runtimeColName);
                                }
                                // Crosstab aggregate and header fields record every formula that
                                // drives them, keyed by instance name. The vector is created on
                                // first use and holds each formula once.
                                if (object instanceof JetRptCTAggField || object instanceof JetRptCTHdDBField) {
                                    Vector fmls = data.ctFldToFml.get(((JetObject) object).getInstName());
                                    if (fmls == null) {
                                        fmls = new Vector();
                                        data.ctFldToFml.put(((JetObject) object).getInstName(), fmls);
                                    }
                                    if (!fmls.contains((String) prop.getChangeByFmtt())) fmls.add((String) prop.getChangeByFmtt());
                                }
                            }
                        } catch (UserException ue) {
                            throw new JRScheduleException(225006, new String[]{" DataContainer [" + container.getInstName() + "]"}, ue);
                        }
                    }
                }
            }
        }
    }

    public List<IDataContainer> getOnScreenFilterAppliedTo(OnScreenFilter osf) {
        OnScreenFilterLogic osfLogic = ObjectLogicFactory.getOnScreenFilterLogic();
        List<IDataContainer> dcs = osfLogic.getOnScreenFilterAppliedTo(rptEngineEnv.getUniverse(), osf, rptReport, true);
        return dcs;
    }

    private IDataContainer findFitDataContainer(JetObject object) {
        IDataContainer container = null;
        if (object instanceof IDataContainer) {
            container = (IDataContainer) object;
        } else {
            container = ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetObject) object, true);
        }
        return getfitDataContainerNode(container, false);
    }

    protected ContainerInfo findFitContainerInfo(JetObject object) {
        ContainerInfo ret = null;
        IDataContainer fitContainer = findFitDataContainer(object);
        if (fitContainer != null) {
            ret = rptViewCenter.getContainerInfo(fitContainer.getInstName());
        }
        return ret;
    }

    /**
     * Resolves the runtime column of every sort in the container and records sorts on parameters
     * in containerInfo.groupParams.
     */
    protected void dealWithSortContainer(ContainerInfo containerInfo, JetRptSortContainer sortContainer) throws JRScheduleException {
        // Deal with mappingNames for sortContainer itself.
        IDataContainer container = containerInfo.getContainer();
        // The trace guard keeps the message string from being built unless trace level 5 is
        // enabled.
        if (JRLog.isTrace(5)) {
            String rptname = name();
            JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): deal with mappingNames for sortContainer begin. container = " + EngineTools.printContainerInfor(container) + " sorttype is: " + sortContainer.getSortType() + ", sortContainer: " + sortContainer);
        }
        Vector rptSorts = sortContainer.getChildren();
        JetRptSort rSort = null;
        String name = null;
        int rSize = rptSorts.size();
        JetUResourceEntity urs = null;
        String runtimeColName = null;
        JetObject gp = null;
        boolean bDetailPanel_SuppressedTrue = containerInfo.isUnderDetailPanelSupressedTrue();

        try {
            for (int i = 0; i < rSize; i++) {
                rSort = (JetRptSort) rptSorts.elementAt(i);
                // A sort tied to a group is resolved in the context of that group object.
                // Otherwise gp is null.
                gp = (rSort.getGroupInstName() == null) ? null : rptReport.nameToObject(rSort.getGroupInstName());
                name = rSort.getColumn();
                // Business-layer names are resolved in one of two ways. With a group, the name
                // itself is resolved with the business-layer flag set. Without a group, the node
                // is looked up by its qualified display name, and the mapping name it refers to is
                // resolved instead.
                if (rSort.isBLColumnName()) {
                    if (gp != null) {
                        runtimeColName = resolveMappingFld(gp, name, containerInfo, true, null,
                                new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                    } else {
                        BLNode blNode = getScope(rptReport, rptEngineEnv.getUniverse(), containerInfo).getBLNodeByQualifiedDisplayName(name);
                        runtimeColName = resolveMappingFld(null, ((DataElementInfo) blNode).getRefMappingName(), containerInfo, false, null,
                                new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                    }
                } else {
                    runtimeColName = resolveMappingFld(gp, name, containerInfo, false, null,
                            new SourceDesc(true, bDetailPanel_SuppressedTrue), containerInfo.getParseMappingFlds());
                }
                // Set the runtime column name for sorts in upper case.
                rSort.setRuntimeColumnName(runtimeColName == null ? null : runtimeColName.toUpperCase());
                Object entity = getResourceEntity(containerInfo, null, name, false);
                // Reset on every pass, so that an entity from the previous sort cannot be counted
                // again.
                urs = null;
                if (entity instanceof JetUResourceEntity) {
                    urs = (JetUResourceEntity) entity;
                }
                // One entry is added per parameter sort, so a parameter that is sorted twice
                // appears twice.
                if (urs != null && urs instanceof JetUParameter) {
                    containerInfo.groupParams.addElement(name);
                }

                if (JRLog.isTrace(5)) {
                    String rptname = name();
                    JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): i = " + i + ", runtime column for Sorts: " + runtimeColName);
                }
            }
        } catch (UserException e) {
            throw new JRScheduleException(225022, new String[]{container.getInstName()}, e);
        }

        if (JRLog.isTrace(5)) {
            String rptname = name();
            JRLog.trace(5, rptname + " JEngineInitializer.dealWithSortContainer(...): deal with mappingNames for sortContainer end. container = " + EngineTools.printContainerInfor(container) + " sorttype is: " + sortContainer.getSortType() + ", sortContainer: " + sortContainer);
        }
    }

}
