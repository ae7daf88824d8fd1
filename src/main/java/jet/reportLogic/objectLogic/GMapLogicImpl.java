/*
 * Converts report map components to and from editable info objects, for two kinds of map: one
 * holding a chain of nested markers, and a geo map holding a chain of nested groups that each
 * carry one marker and one area. The two getGMapInfo methods walk a component tree and build a
 * matching info tree, following only the first sub-group at each level. The createGMap and
 * formatGMap methods go the other way, building new components or reconciling existing ones so the
 * tree matches the info, adding, updating or removing children level by level. A
 * query-data-context flag is worked out once per map from the data set's resource type and passed
 * down every recursive group call. Behaviors on markers and areas are rewritten by clearing every
 * event-action in the renderer and re-adding each one from the info; the mode is first deep-copied
 * unless exactly one object references it.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.byobject.JetRptByFieldDesc;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptLabelByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptSizeByObject;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.geomap.JetRptGeoMarkerShapeBy;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.geomap.BoundFieldDescInfo;
import jet.reportLogic.objectInfo.geomap.GeoAreaInfo;
import jet.reportLogic.objectInfo.geomap.GeoColorByInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectInfo.geomap.GeoMarkerInfo;
import jet.reportLogic.objectInfo.geomap.GeoMarkerShapeBy;
import jet.reportLogic.objectInfo.geomap.GeoSettingByInfo;
import jet.reportset.DataSet;

/**
 * Filters, data sets, and the adding and removing of child components all go through
 * getIExpression, setIExpression, getUsedDataSet and basicComponentLogic.
 */
class GMapLogicImpl extends DataContainerLogicImpl implements GMapLogic {

    // Google Map Handler side.

    @Override
    public GMapInfo getGMapInfo(JetRptGMap gmap) {
        // The inherit flag and the declared data set are fixed in the constructor before anything
        // else is read, so the info always records the declared data set, even when the map
        // inherits data.
        boolean ih = gmap.dataInherit.booleanValue();
        DataSet ds = (DataSet) gmap.dataSet.getObject();
        GMapInfo retInfo = new GMapInfo(ih, ds);

        // If the filter cannot be turned into an expression, the ConditionException is logged and
        // setFilter is skipped. Properties and markers are still collected, so one bad filter does
        // not lose the rest of the info.
        try {
            retInfo.setFilter(getIExpression(gmap));
        } catch (ConditionException e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, e);
            }
        }

        // Copies the map's own property values into the info before the marker chain is added.
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo,
                gmap.getProperties());

        // Resource types 0 and 3 are query data contexts.
        boolean isNotQueryDataContext = true;
        // An inheriting map takes its data set from getUsedDataSet rather than from the declared
        // one. If neither source gives a data set, the flag stays true. For example, a resolved
        // data set with resource type 0 or 3 gives false, and type 2 gives true.
        if (ih) {
            ds = getUsedDataSet(gmap);
            if (ds != null) {
                isNotQueryDataContext = ds
                        .getDataResourceType() != 0
                        && ds
                                .getDataResourceType() != 3;
            }
        } else if (ds != null) {
            isNotQueryDataContext = ds.getDataResourceType() != 0
                    && ds.getDataResourceType() != 3;
        }

        // Only the first JetRptGMarker child is converted, and break stops the search there.
        // Deeper markers are reached through that marker's own sub-group chain, not through the
        // map's children.
        for (Iterator<?> it = gmap.getChildren().iterator(); it.hasNext();) {
            Object o = it.next();
            if (o instanceof JetRptGMarker) {
                retInfo.setGMarkerInfo(toGMarkerInfo((JetRptGMarker) o,
                        isNotQueryDataContext));
                break;
            }
        }

        return retInfo;
    }

    /**
     * Builds a linked GMarkerInfo chain from a marker and, recursively, from its first sub-group.
     * The groupBy value must be a JetColumnName for the cast to succeed.
     */
    private GMarkerInfo toGMarkerInfo(JetRptGMarker marker,
            boolean isNotQueryDataContext) {
        String sBLColumnName = marker.blColumnName.get();
        String sGroupBy = ((JetColumnName) marker.groupBy).getDispName();

        GMarkerInfo info = new GMarkerInfo(sBLColumnName, sGroupBy);

        // The returned list holds the marker's sub-groups. It is used below to reach the next
        // marker level after the group-level settings have been filled in.
        List<?> subGroupList = AbstractGroupLogicImpl.fillGroupToGroupInfo(
                marker, info, isNotQueryDataContext);

        // Marker specific properties copied in addition to the group properties.
        String[] copyNames = {
                PropertyNames.getDefinitionName(PropertyNames.Invisible),
                PropertyNames.getDefinitionName(PropertyNames.DefaultIcons),
                PropertyNames.getDefinitionName(PropertyNames.Location),
                PropertyNames.getDefinitionName(PropertyNames.MarkTip),
                PropertyNames.getDefinitionName(PropertyNames.Image),
                PropertyNames.getDefinitionName(PropertyNames.ImageHeight),
                PropertyNames.getDefinitionName(PropertyNames.ImageWidth),
                PropertyNames.getDefinitionName(PropertyNames.Shadow),
                PropertyNames.getDefinitionName(PropertyNames.ShadowHeight),
                PropertyNames.getDefinitionName(PropertyNames.ShadowWidth),
                PropertyNames.getDefinitionName(PropertyNames.ImageProportion) };
        // Each marker property is stored as its unit string under its definition name. formatGMap
        // writes these back through fillGroupInfoToGroup.
        for (String name : copyNames) {
            JetProperty prop = marker.nameToProperty(name);
            info.setNormalValue(name, prop.toUnitString());
        }

        // Behavior
        List<RptEventToActionItem> e2aItemList = marker
                .getEventToActionItemList();
        // Copies each event-to-action item in list order, keeping its event type, condition and
        // referenced action. The Vector is sized to the item count.
        List<EventToActionInfo> e2aInfoList = new Vector<EventToActionInfo>(
                e2aItemList.size());
        for (RptEventToActionItem e2aItem : e2aItemList) {
            e2aInfoList.add(new EventToActionInfo(e2aItem.getEventType(), e2aItem.getCondition(),
                    e2aItem.getRefAction()));
        }
        info.setBehaviorList(e2aInfoList);

        // No sub-groups means the chain ends here and the info has no sub-marker info.
        if (subGroupList.isEmpty()) {
            return info;
        }

        // Only the first sub-group is followed, and it is cast to JetRptGMarker. Any further
        // sub-groups at this level are not recorded in the info.
        marker = (JetRptGMarker) subGroupList.get(0);
        info.setSubGMarkerInfo(toGMarkerInfo(marker, isNotQueryDataContext));

        return info;
    }

    @Override
    public JetRptGMap createGMap(GMapInfo gInfo) {
        // The new map has no marker child yet. formatGMap therefore adds a marker only when the
        // info carries one that reports a data match.
        JetRptGMap gmap = new JetRptGMap();
        gmap.setEditable();

        formatGMap(gmap, gInfo);
        return gmap;
    }

    private JetRptGMarker createGMarker(GMarkerInfo info,
            boolean isNotQueryDataContext) {
        // If createGroup throws anything, the method falls back to an empty editable marker filled
        // from the same group info. The caller gets a marker either way.
        JetRptGMarker marker = null;
        try {
            marker = AbstractGroupLogicImpl.createGroup(info,
                    JetRptGMarker.class, isNotQueryDataContext);
        } catch (Exception e) {
            marker = new JetRptGMarker();
            marker.setEditable();
            AbstractGroupLogicImpl.fillGroupInfoToGroup(info, marker,
                    isNotQueryDataContext);
        }

        // A new mode is attached before the behaviors are added, because the renderer that
        // receives the event-actions comes from this mode.
        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
        RptMode mode = mrLogic.createMode(16);
        marker.getModeProperty().setObject(mode);

        RptRenderer render = mode.getCurrentRender();
        // Each behavior info becomes a new JetRptEventToActionItem, added to the current renderer
        // in list order.
        List<EventToActionInfo> eaInfoList = info.getBehaviorList();
        for (EventToActionInfo eaInfo : eaInfoList) {
            JetRptEventToActionItem item = new JetRptEventToActionItem(eaInfo.getEventType(), eaInfo
                    .getCondition(), eaInfo.getAction());
            mrLogic.addEventActionToRenderer(render, item);
        }

        // The sub-marker is built completely, including its own sub-chain, before it is added
        // under this marker. The nesting depth of the result therefore equals the length of the
        // info chain.
        GMarkerInfo subInfo = info.getSubGMarkerInfo();
        if (subInfo == null) {
            return marker;
        }

        basicComponentLogic.add(marker, createGMarker(subInfo,
                isNotQueryDataContext));
        return marker;
    }

    @Override
    public void formatGMap(JetRptGMap gmap, GMapInfo gInfo) {
        // Basic properties.
        AbstractObjectLogicImpl.fillPropertiesToObject(gInfo, gmap, false);
        // An inheriting map has its declared data set cleared to a null name, so no earlier
        // binding stays behind. A non-inheriting map stores the info's data set object.
        gmap.dataInherit.set(gInfo.isInheritDataSet());
        if (gInfo.isInheritDataSet()) {
            gmap.dataSet.set((String) null);
        } else {
            gmap.dataSet.setObject(gInfo.getDataSet());
        }
        setIExpression(gmap, gInfo.getFilter());

        // Here an inheriting map is always treated as outside a query context, because the
        // parent's data set is not looked up, unlike in getGMapInfo. A missing data set also gives
        // true. A declared data set with resource type 3 gives false.
        boolean isNotQueryDataContext = true;
        if (gInfo.isInheritDataSet() || gInfo.getDataSet() == null) {
            isNotQueryDataContext = true;
        } else {
            DataSet ds = gInfo.getDataSet();
            isNotQueryDataContext = ds.getDataResourceType() != 0
                    && ds.getDataResourceType() != 3;
        }

        // Finds the first existing marker child, the same one getGMapInfo reads.
        JetRptGMarker dMarker = null;
        Vector<?> children = gmap.getChildren();
        for (Object o : children) {
            if (o instanceof JetRptGMarker) {
                dMarker = (JetRptGMarker) o;
                break;
            }
        }

        // There are four cases. An existing marker whose info is missing or does not match is
        // removed. An existing marker with matching info is updated in place. With no marker,
        // matching info adds a new one. Otherwise nothing changes.
        GMarkerInfo iMarker = gInfo.getGMarkerInfo();
        if (dMarker != null) {
            if (iMarker == null || !iMarker.isDataMatch()) {
                basicComponentLogic.remove(dMarker);
                return;
            }

            updateGMarker(dMarker, iMarker, isNotQueryDataContext);
            return;
        }

        // dMarker == null
        if (iMarker != null && iMarker.isDataMatch()) {
            basicComponentLogic.add(gmap, createGMarker(iMarker,
                    isNotQueryDataContext));
        }
    }

    /**
     * Updates a marker in place. Its group info is cleared, which returns the sub-markers that
     * were under it, and then refilled. Its behaviors are replaced. Finally the sub-marker chain
     * is trimmed to at most one entry and reconciled recursively with the sub-info.
     */
    private void updateGMarker(JetRptGMarker marker, GMarkerInfo info,
            boolean isNotQueryDataContext) {
        List<?> subMarks = AbstractGroupLogicImpl.clearGroupInfoOnGroup(marker);
        AbstractGroupLogicImpl.fillGroupInfoToGroup(info, marker,
                isNotQueryDataContext);

        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();

        // The marker's mode must already be a JetRptMode. Markers built by createGMarker get one
        // from createMode.
        JetRptMode mode = (JetRptMode) marker.getModeProperty()
                .getObject();
        boolean isNewMode = false;

        RptRenderer render = null;
        // With exactly one reference, the renderer is edited directly. Otherwise a deep copy is
        // attached to this marker alone, so that changing its behaviors does not change other
        // objects that reference the same mode. isNewMode records that this copy still has to be
        // registered.
        if (mode.getRefObjects().size() == 1) {
            render = mode.getCurrentRender();
            isNewMode = false;
        } else {
            // mode is shared, so work on a copy
            JetRptMode modeX = (JetRptMode) mode.deepDup();
            marker.getModeProperty().setObject(modeX);
            render = modeX.getCurrentRender();
            isNewMode = true;
        }
        // Every existing event-action is removed before the re-adding starts. The renderer then
        // holds exactly the info's list, and repeated formatting does not pile up duplicates.
        mrLogic.removeAllEventActionInRenderer(render);

        List<EventToActionInfo> eaInfoList = info.getBehaviorList();
        for (EventToActionInfo eaInfo : eaInfoList) {
            JetRptEventToActionItem item = new JetRptEventToActionItem(eaInfo.getEventType(), eaInfo
                    .getCondition(), eaInfo.getAction());
            mrLogic.addEventActionToRenderer(render, item);
        }

        // The copied mode is registered only after its renderer has been filled.
        if (isNewMode) {
            mrLogic.addModeToContainer(marker);
        }

        GMarkerInfo iMarker = info.getSubGMarkerInfo();
        // With no existing sub-marker, one is created only if the info chain goes on.
        if (subMarks.size() == 0) {
            if (iMarker == null) {
                return;
            }

            basicComponentLogic.add(marker, createGMarker(iMarker,
                    isNotQueryDataContext));
            return;
        }

        // subMarks.size() > 0
        for (int i = subMarks.size() - 1; i >= 1; i--) {
            basicComponentLogic.remove((JetRptGMarker) subMarks.remove(i));
        }

        // The info chain ends here, so the one remaining sub-marker is removed too. Otherwise it
        // is updated recursively below.
        if (iMarker == null) {
            basicComponentLogic.remove((JetRptGMarker) subMarks.remove(0));
            return;
        }

        // iMarker != null
        updateGMarker((JetRptGMarker) subMarks.get(0), iMarker,
                isNotQueryDataContext);
    }

    // Geo Map Handler side.

    @Override
    public JetRptGeoMap createGMap(GeoMapInfo mapInfo) {
        // A new geo map is formatted with a null report. On a fresh map, editGroup is null, so a
        // group is added only when the info has a matching one.
        JetRptGeoMap map = new JetRptGeoMap();
        map.setEditable();

        formatGMap(null, map, mapInfo);
        return map;
    }

    /**
     * Builds a group with the same createGroup fallback as markers. It then always adds a marker
     * child and an area child, in that order, and after them the next group if the info chain
     * continues.
     */
    private JetRptGeoGroup createGeoGroup(IReport ireport, GeoGroupInfo info,
            int mapType, boolean isNotQueryDataContext) {
        JetRptGeoGroup group = null;
        try {
            group = AbstractGroupLogicImpl.createGroup(info,
                    JetRptGeoGroup.class, isNotQueryDataContext);
        } catch (Exception e) {
            group = new JetRptGeoGroup();
            group.setEditable();
            AbstractGroupLogicImpl.fillGroupInfoToGroup(info, group,
                    isNotQueryDataContext);
        }

        // A marker and an area are added even when their infos are null. In that case the update
        // helpers return early and the children keep the defaults set at creation.
        basicComponentLogic.add(group, createGeoMarker(ireport, info
                .getMarkerInfo(), mapType));
        basicComponentLogic.add(group, createGeoArea(ireport, info
                .getAreaInfo()));

        GeoGroupInfo subInfo = info.getNextGroupInfo();
        if (subInfo != null) {
            basicComponentLogic.add(group, createGeoGroup(ireport, subInfo,
                    mapType, isNotQueryDataContext));
        }

        return group;
    }

    private JetRptGeoMarker createGeoMarker(IReport ireport,
            GeoMarkerInfo markerInfo, int mapType) {
        // A new marker gets four setting-by children in this order: size, color, label and shape.
        // updateGeoMarker and toGeoMarkerInfo later find them by their type, not by their
        // position.
        JetRptGeoMarker marker = new JetRptGeoMarker();
        marker.setEditable();

        // Size By
        JetRptSettingByObject byObj = new JetRptSizeByObject();
        byObj.setEditable();
        basicComponentLogic.add(marker, byObj);

        // Color By
        byObj = new JetRptColorByObject();
        byObj.setEditable();
        basicComponentLogic.add(marker, byObj);

        // Label By
        byObj = new JetRptLabelByObject();
        byObj.setEditable();
        basicComponentLogic.add(marker, byObj);

        // Shape By
        byObj = new JetRptGeoMarkerShapeBy();
        byObj.setEditable();
        // The image and shadow properties of the shape-by child receive default values chosen by
        // mapType. Map types 3, 4 and 5 set only the image, and every other type sets both the
        // image and the shadow. For example, mapType 4 leaves the shadow unset, while mapType 1
        // sets both.
        JetImgProperty image = (JetImgProperty) byObj
                .nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.Image));
        JetImgProperty shadow = (JetImgProperty) byObj
                .nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.Shadow));
        switch (mapType) {
            case 3:
            case 4:
            case 5:
                image.set("http://www.openstreetmap.org/assets/marker-blue.png");
                break;
            default:
                image.set("http://labs.google.com/ridefinder/images/mm_20_blue.png");
                shadow
                        .set("http://labs.google.com/ridefinder/images/mm_20_shadow.png");
                break;
        }

        basicComponentLogic.add(marker, byObj);

        // The mode is attached before updateGeoMarker runs, because that method reads the mode and
        // calls getRefObjects on it.
        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
        RptMode mode = mrLogic.createMode(16);
        marker.getModeProperty().setObject(mode);

        updateGeoMarker(ireport, marker, markerInfo);
        return marker;
    }

    /**
     * A new area gets a color-by child and a label-by child, then a fresh mode, and is then
     * updated from the info. updateGeoArea leaves these defaults unchanged when areaInfo is null.
     */
    private JetRptGeoArea createGeoArea(IReport ireport, GeoAreaInfo areaInfo) {
        JetRptGeoArea areaInst = new JetRptGeoArea();
        areaInst.setEditable();

        // Color By
        JetRptSettingByObject byObj = new JetRptColorByObject();
        byObj.setEditable();
        basicComponentLogic.add(areaInst, byObj);

        // Label By
        byObj = new JetRptLabelByObject();
        byObj.setEditable();
        basicComponentLogic.add(areaInst, byObj);

        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();
        RptMode mode = mrLogic.createMode(16);
        areaInst.getModeProperty().setObject(mode);

        updateGeoArea(ireport, areaInst, areaInfo);

        return areaInst;
    }

    @Override
    public void formatGMap(IReport ireport, JetRptGeoMap map, GeoMapInfo mapInfo) {
        // Copies the info's properties onto the map before its data set, filter and group are
        // reconciled.
        AbstractObjectLogicImpl.fillPropertiesToObject(mapInfo, map, true);

        // The data set is the info's used data set. The same value also decides the query-context
        // flag below.
        DataSet ds = mapInfo.getUsedDataSet();
        map.setBindedDataSet(false, ds);
        setIExpression(map, mapInfo.getNormalFilter());

        // A null data set gives true. Resource type 0 or 3 gives false, and any other type gives
        // true.
        boolean isNotQueryDataContext = true;
        if (ds != null) {
            isNotQueryDataContext = ds.getDataResourceType() != 0
                    && ds.getDataResourceType() != 3;
        }

        JetRptGeoGroup editGroup = map.getGeoGroup();
        GeoGroupInfo groupInfo = mapInfo.getGroupInfo();

        // This reconciles the single top-level group the same way formatGMap reconciles a marker.
        // A missing or non-matching group info removes the existing group or adds nothing, and
        // matching info updates or creates one.
        if (editGroup == null) {
            if (groupInfo == null || (!groupInfo.isDataMatch())) {
                return;
            }

            // create geo group
            basicComponentLogic.add(map, createGeoGroup(ireport, groupInfo,
                    mapInfo.getMapType(), isNotQueryDataContext));
            return;
        }

        if (groupInfo == null || (!groupInfo.isDataMatch())) {
            basicComponentLogic.remove(editGroup);
            return;
        }

        updateGeoGroup(ireport, editGroup, groupInfo, mapInfo.getMapType(),
                isNotQueryDataContext);
    }

    /**
     * Clears and refills the group's settings, then updates its first marker child and first area
     * child from the info. After that it reconciles only the first sub-group against the next
     * group info, removing it, creating one, or recursing into it.
     */
    private void updateGeoGroup(IReport ireport, JetRptGeoGroup group,
            GeoGroupInfo info, int mapType, boolean isNotQueryDataContext) {
        List<?> subGroups = AbstractGroupLogicImpl.clearGroupInfoOnGroup(group);
        AbstractGroupLogicImpl.fillGroupInfoToGroup(info, group,
                isNotQueryDataContext);

        JetRptGeoMarker marker = null;
        JetRptGeoArea areaInst = null;
        JetRptGeoGroup subGroup = null;

        // The children are scanned after clearGroupInfoOnGroup has run. The first marker and the
        // first area are picked, and any later children of the same type are left untouched.
        List<?> children = group.getChildren();
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptGeoMarker) {
                if (marker == null) {
                    marker = (JetRptGeoMarker) obj;
                }
            } else if (obj instanceof JetRptGeoArea) {
                if (areaInst == null) {
                    areaInst = (JetRptGeoArea) obj;
                }
            }
        }
        updateGeoMarker(ireport, marker, info.getMarkerInfo());
        updateGeoArea(ireport, areaInst, info.getAreaInfo());

        // Only the first sub-group returned by the clear step is considered at this level.
        subGroup = subGroups.isEmpty() ? null : (JetRptGeoGroup) subGroups
                .get(0);
        GeoGroupInfo subGrpInfo = info.getNextGroupInfo();
        if (subGrpInfo == null) {
            if (subGroup != null) {
                basicComponentLogic.remove(subGroup);
            }
            return;
        }

        // subGroup may be equal null
        if (subGroup == null) {
            basicComponentLogic.add(group, createGeoGroup(ireport, subGrpInfo,
                    mapType, isNotQueryDataContext));
        } else {
            updateGeoGroup(ireport, subGroup, subGrpInfo, mapType,
                    isNotQueryDataContext);
        }
    }

    /**
     * Does nothing when the info is null. Otherwise it copies the marker properties and updates
     * each setting-by child from its matching info. updateSettingBy leaves a child unchanged when
     * its info is null.
     */
    private void updateGeoMarker(IReport ireport, JetRptGeoMarker markerInst,
            GeoMarkerInfo markerInfo) {
        if (markerInfo == null) {
            return;
        }
        AbstractObjectLogicImpl.fillPropertiesToObject(markerInfo, markerInst);

        JetRptSettingByObject sizeBy = null;
        JetRptSettingByObject colorBy = null;
        JetRptSettingByObject shapeBy = null;
        JetRptSettingByObject labelBy = null;

        List<?> children = markerInst.getChildren();
        int sz = children.size();
        // The instanceof checks run in the order color, size, shape, label, and the first match
        // wins. Each slot keeps the first child of its type.
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptColorByObject) {
                if (colorBy == null) {
                    colorBy = (JetRptColorByObject) obj;
                }
            } else if (obj instanceof JetRptSizeByObject) {
                if (sizeBy == null) {
                    sizeBy = (JetRptSizeByObject) obj;
                }
            } else if (obj instanceof JetRptGeoMarkerShapeBy) {
                if (shapeBy == null) {
                    shapeBy = (JetRptGeoMarkerShapeBy) obj;
                }
            } else if (obj instanceof JetRptLabelByObject) {
                if (labelBy == null) {
                    labelBy = (JetRptLabelByObject) obj;
                }
            }
        }

        // update the setting by object
        updateSettingBy(colorBy, markerInfo.getColorBy());
        updateSettingBy(shapeBy, markerInfo.getShapeBy());
        updateSettingBy(labelBy, markerInfo.getLabelBy());
        updateSettingBy(sizeBy, markerInfo.getSizeBy());

        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();

        JetRptMode mode = (JetRptMode) markerInst.getModeProperty()
                .getObject();
        boolean isNewMode = false;

        RptRenderer render = null;
        // Uses the same shared-mode handling as updateGMarker. The renderer is edited directly
        // when exactly one object references the mode, and otherwise a deep copy is attached to
        // this marker and registered after filling.
        if (mode.getRefObjects().size() == 1) {
            render = mode.getCurrentRender();
            isNewMode = false;
        } else {
            // mode is shared, so work on a copy
            JetRptMode modeX = (JetRptMode) mode.deepDup();
            markerInst.getModeProperty().setObject(modeX);
            render = modeX.getCurrentRender();
            isNewMode = true;
        }
        // The old event-actions are cleared so that the renderer holds only the info's behaviors,
        // in list order.
        mrLogic.removeAllEventActionInRenderer(render);

        List<EventToActionInfo> eaInfoList = markerInfo.getBehaviorList();
        for (EventToActionInfo eaInfo : eaInfoList) {
            JetRptEventToActionItem item = new JetRptEventToActionItem(eaInfo.getEventType(), eaInfo
                    .getCondition(), eaInfo.getAction());
            mrLogic.addEventActionToRenderer(render, item);
        }

        if (isNewMode) {
            mrLogic.addModeToContainer(markerInst);
        }
    }

    /**
     * Applies an area's properties, its color-by and label-by settings, and its behaviors,
     * following the same steps as updateGeoMarker. A null info leaves the area unchanged.
     */
    private void updateGeoArea(IReport ireport, JetRptGeoArea areaInst,
            GeoAreaInfo areaInfo) {
        if (areaInfo == null) {
            return;
        }
        AbstractObjectLogicImpl.fillPropertiesToObject(areaInfo, areaInst);

        JetRptSettingByObject colorBy = null;
        JetRptSettingByObject labelBy = null;

        List<?> children = areaInst.getChildren();
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptColorByObject) {
                if (colorBy == null) {
                    colorBy = (JetRptColorByObject) obj;
                }
            } else if (obj instanceof JetRptLabelByObject) {
                if (labelBy == null) {
                    labelBy = (JetRptLabelByObject) obj;
                }
            }
        }

        // update the setting by object
        updateSettingBy(colorBy, areaInfo.getColorBy());
        updateSettingBy(labelBy, areaInfo.getLabelBy());

        ModeRendererLogic mrLogic = ObjectLogicFactory.getModeRendererLogic();

        JetRptMode mode = (JetRptMode) areaInst.getModeProperty()
                .getObject();
        boolean isNewMode = false;

        RptRenderer render = null;
        // A shared mode is deep-copied before it is edited, so that other objects using it keep
        // their behaviors.
        if (mode.getRefObjects().size() == 1) {
            render = mode.getCurrentRender();
            isNewMode = false;
        } else {
            // mode is shared, so work on a copy
            JetRptMode modeX = (JetRptMode) mode.deepDup();
            areaInst.getModeProperty().setObject(modeX);
            render = modeX.getCurrentRender();
            isNewMode = true;
        }
        mrLogic.removeAllEventActionInRenderer(render);

        List<EventToActionInfo> eaInfoList = areaInfo.getBehaviorList();
        for (EventToActionInfo eaInfo : eaInfoList) {
            JetRptEventToActionItem item = new JetRptEventToActionItem(eaInfo.getEventType(), eaInfo
                    .getCondition(), eaInfo.getAction());
            mrLogic.addEventActionToRenderer(render, item);
        }

        if (isNewMode) {
            mrLogic.addModeToContainer(areaInst);
        }
    }

    /**
     * Does nothing when the info is null. Otherwise it copies properties, sets the member mapping
     * for color-by (type 3) and shape-by (type 4) infos, and then matches the field-description
     * children by position against the info list.
     */
    private void updateSettingBy(JetRptSettingByObject setByObj,
            GeoSettingByInfo setByInfo) {
        if (setByInfo == null) {
            return;
        }

        AbstractObjectLogicImpl.fillPropertiesToObject(setByInfo, setByObj);
        Map<String, String> tbl = setByInfo.getMemberMapping();

        // Set the member mapping; type 3 is color by, type 4 is shape by.
        if (setByInfo.getInfoType() == 3) {
            List<Color> colorList = ((GeoColorByInfo) setByInfo)
                    .getCustomizedGradientColorList();
            ((JetRptColorByObject) setByObj)
                    .setCustomizedGradientColorList(colorList);
            ((JetRptColorByObject) setByObj).setMemberMapping(tbl);
        } else if (setByInfo.getInfoType() == 4) {
            ((JetRptGeoMarkerShapeBy) setByObj).setMemberMapping(tbl);
        }

        List<BoundFieldDescInfo> descInfoList = setByInfo
                .getBoundFieldDescInfoList();

        // A null description list counts as size 0, so every existing JetRptByFieldDesc child is
        // removed.
        int newSize = (descInfoList == null) ? 0 : descInfoList.size();

        List<?> children = setByObj.getChildren();
        int oldSize = children.size();
        List<JetRptByFieldDesc> descObjList = new Vector<JetRptByFieldDesc>(
                oldSize);

        // Only JetRptByFieldDesc children are collected. oldSize is then reset to that count, so
        // other kinds of children are neither reused nor removed.
        for (int i = 0; i < oldSize; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptByFieldDesc) {
                descObjList.add((JetRptByFieldDesc) obj);
            }
        }

        oldSize = descObjList.size();
        // For example, with 2 existing and 3 new descriptions, min is 2: indexes 0 and 1 are
        // updated in place, nothing is removed, and one description is created for index 2. With 4
        // existing and 1 new, index 0 is updated and indexes 1 to 3 are removed.
        int min = Math.min(newSize, oldSize);

        for (int i = 0; i < min; i++) {
            JetRptByFieldDesc descObj = descObjList.get(i);
            BoundFieldDescInfo descInfo = descInfoList.get(i);
            AbstractObjectLogicImpl.fillPropertiesToObject(descInfo, descObj);
            descObj.setFieldName(descInfo.getBoundFieldName());
        }

        for (int i = min; i < oldSize; i++) {
            basicComponentLogic.remove(descObjList.get(i));
        }

        for (int i = min; i < newSize; i++) {
            JetRptByFieldDesc descObj = new JetRptByFieldDesc();
            descObj.setEditable();
            BoundFieldDescInfo descInfo = descInfoList.get(i);
            AbstractObjectLogicImpl.fillPropertiesToObject(descInfo, descObj);
            descObj.setFieldName(descInfo.getBoundFieldName());

            basicComponentLogic.add(setByObj, descObj);
        }
    }

    @Override
    public GeoMapInfo getGMapInfo(JetRptGeoMap map) {
        // Builds the geo map info in the same order as the first getGMapInfo: bound data set,
        // filter, properties, then the group chain. There is no inherit branch here.
        DataSet ds = map.getBindedDataSet();
        GeoMapInfo retInfo = new GeoMapInfo(ds);

        try {
            // A ConditionException is logged and the normal filter is left unset, while the rest
            // of the info is still built.
            retInfo.setNormalFilter(getIExpression(map));
        } catch (ConditionException e) {
            if (JRLog.isError(3)) {
                JRLog.error(3, e);
            }
        }

        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, map
                .getProperties());

        boolean isNotQueryDataContext = true;
        if (ds != null) {
            isNotQueryDataContext = ds.getDataResourceType() != 0
                    && ds.getDataResourceType() != 3;
        }

        // With no group, the info carries no group info. Passing that info back to formatGMap then
        // removes nothing and adds nothing.
        JetRptGeoGroup editGroup = map.getGeoGroup();

        if (editGroup != null) {
            retInfo.setGroupInfo(toGeoGroupInfo(editGroup,
                    isNotQueryDataContext));
        }

        return retInfo;
    }

    /**
     * Builds a linked GeoGroupInfo chain. Each level takes the first marker child and the first
     * area child, and then follows the first sub-group recursively.
     */
    private GeoGroupInfo toGeoGroupInfo(JetRptGeoGroup group,
            boolean isNotQueryDataContext) {
        String sBLColumnName = group.blColumnName.get();
        String sGroupBy = group.getGroupByName();
        GeoGroupInfo retInfo = new GeoGroupInfo(sBLColumnName, sGroupBy);

        List<?> subGroupList = AbstractGroupLogicImpl.fillGroupToGroupInfo(
                group, retInfo, isNotQueryDataContext);

        JetRptGeoMarker marker = null;
        JetRptGeoArea areaInst = null;

        List<?> children = group.getChildren();
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptGeoMarker) {
                if (marker == null) {
                    marker = (JetRptGeoMarker) obj;
                }
            } else if (obj instanceof JetRptGeoArea) {
                if (areaInst == null) {
                    areaInst = (JetRptGeoArea) obj;
                }
            }
        }

        // The area info is converted before the marker info. Both come from the first child of
        // each type found above.
        retInfo.setAreaInfo(toGeoAreaInfo(areaInst));
        retInfo.setMarkerInfo(toGeoMarkerInfo(marker));

        if (subGroupList.isEmpty()) {
            return retInfo; // no sub group
        }

        // Later sub-groups at this level are not recorded. This matches updateGeoGroup, which
        // reconciles only the first one.
        group = (JetRptGeoGroup) subGroupList.get(0);
        retInfo.setNextGroupInfo(toGeoGroupInfo(group, isNotQueryDataContext));

        return retInfo;
    }

    /**
     * Only the Invisible and MarkTip properties are read as current values. Beyond those, the info
     * is filled from the setting-by children and the behaviors.
     */
    private GeoMarkerInfo toGeoMarkerInfo(JetRptGeoMarker marker) {
        // no group logic, so we must write property here.
        GeoMarkerInfo retInfo = new GeoMarkerInfo();

        // Invisible
        String pName = PropertyNames
                .getDefinitionName(PropertyNames.Invisible);
        JetProperty prop = marker.nameToProperty(pName);
        retInfo.setPropertyValue(pName, prop.getCurrentValue());

        // Tooltip
        pName = PropertyNames.getDefinitionName(PropertyNames.MarkTip);
        prop = marker.nameToProperty(PropertyNames
                .getDefinitionName(PropertyNames.MarkTip));
        retInfo.setPropertyValue(pName, prop.getCurrentValue());

        JetRptSettingByObject sizeBy = null;
        JetRptSettingByObject colorBy = null;
        JetRptSettingByObject shapeBy = null;
        JetRptSettingByObject labelBy = null;

        List<?> children = marker.getChildren();
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptColorByObject) {
                if (colorBy == null) {
                    colorBy = (JetRptColorByObject) obj;
                }
            } else if (obj instanceof JetRptSizeByObject) {
                if (sizeBy == null) {
                    sizeBy = (JetRptSizeByObject) obj;
                }
            } else if (obj instanceof JetRptGeoMarkerShapeBy) {
                if (shapeBy == null) {
                    shapeBy = (JetRptGeoMarkerShapeBy) obj;
                }
            } else if (obj instanceof JetRptLabelByObject) {
                if (labelBy == null) {
                    labelBy = (JetRptLabelByObject) obj;
                }
            }
        }

        // Setting types: 1 label by, 2 size by, 3 color by, 4 shape by.
        retInfo.setColorBy((GeoColorByInfo) toSettingByInfo(
                3, colorBy));
        retInfo.setSizeBy(toSettingByInfo(2, sizeBy));
        // Type 4 always yields a GeoMarkerShapeBy, so this cast holds. The shape-by child must
        // exist for the property reads below.
        GeoMarkerShapeBy shapeByInfo = (GeoMarkerShapeBy) toSettingByInfo(
                4, shapeBy);

        // The seven image and shadow values are copied as unit strings, separately from the
        // generic property fill. This covers the image and shadow that createGeoMarker sets by
        // default.
        pName = PropertyNames.getDefinitionName(PropertyNames.Image);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.ImageHeight);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.ImageWidth);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.Shadow);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.ShadowHeight);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.ShadowWidth);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        pName = PropertyNames.getDefinitionName(PropertyNames.ImageProportion);
        shapeByInfo.setNormalValue(pName, shapeBy.nameToProperty(pName)
                .toUnitString());
        retInfo.setShapeBy(shapeByInfo);

        // The label-by info comes from type 1, which creates a plain GeoSettingByInfo.
        retInfo.setLableBy(toSettingByInfo(1,
                labelBy));

        // Behavior
        List<RptEventToActionItem> e2aItemList = marker
                .getEventToActionItemList();
        // Copies the marker's behaviors in order, the same way as toGMarkerInfo.
        List<EventToActionInfo> e2aInfoList = new Vector<EventToActionInfo>(e2aItemList.size());
        for (RptEventToActionItem e2aItem : e2aItemList) {
            e2aInfoList.add(new EventToActionInfo(e2aItem.getEventType(), e2aItem.getCondition(),
                    e2aItem.getRefAction()));
        }
        retInfo.setBehaviorList(e2aInfoList);

        return retInfo;
    }

    /**
     * Copies seven named area properties by their current values, then the color-by and label-by
     * settings, then the behaviors.
     */
    private GeoAreaInfo toGeoAreaInfo(JetRptGeoArea area) {
        // no group logic, so we must write property here.
        GeoAreaInfo retInfo = new GeoAreaInfo();

        JetProperty[] props = { area.nameToProperty(PropertyNames
                .getDefinitionName(PropertyNames.Invisible)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.Suppressed)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.SuppressedIfNoRecords)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.AreaTip)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.BoundaryColor)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.BoundaryStyle)),
                area.nameToProperty(PropertyNames
                        .getDefinitionName(PropertyNames.BoundaryWidth)) };

        // Each value is stored under the property's own name, as returned by getName.
        for (JetProperty prop : props) {
            retInfo.setPropertyValue(prop.getName(), prop.getCurrentValue());
        }

        JetRptSettingByObject colorBy = null;
        JetRptSettingByObject labelBy = null;

        List<?> children = area.getChildren();
        int sz = children.size();
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptColorByObject) {
                if (colorBy == null) {
                    colorBy = (JetRptColorByObject) obj;
                }
            } else if (obj instanceof JetRptLabelByObject) {
                if (labelBy == null) {
                    labelBy = (JetRptLabelByObject) obj;
                }
            }
        }

        // The cast holds because type 3 always creates a GeoColorByInfo.
        retInfo.setColorBy((GeoColorByInfo) toSettingByInfo(
                3, colorBy));
        retInfo.setLableBy(toSettingByInfo(1,
                labelBy));

        // Behavior
        List<RptEventToActionItem> e2aItemList = area
                .getEventToActionItemList();
        // Copies the area's behaviors in order, with event type, condition and referenced action.
        List<EventToActionInfo> e2aInfoList = new Vector<EventToActionInfo>(e2aItemList.size());
        for (RptEventToActionItem e2aItem : e2aItemList) {
            e2aInfoList.add(new EventToActionInfo(e2aItem.getEventType(), e2aItem.getCondition(),
                    e2aItem.getRefAction()));
        }
        retInfo.setBehaviorList(e2aInfoList);

        return retInfo;
    }

    /**
     * The info class is chosen from the type code: 4 gives shape-by, 3 gives color-by, and any
     * other code gives a plain info that keeps the code. The member mapping, however, depends on
     * the object's runtime class, not on the code.
     */
    private GeoSettingByInfo toSettingByInfo(int type,
            JetRptSettingByObject setbyObject) {
        GeoSettingByInfo retInfo = null;
        if (type == 4) {
            retInfo = new GeoMarkerShapeBy();
        } else if (type == 3) {
            retInfo = new GeoColorByInfo();
        } else {
            retInfo = new GeoSettingByInfo(type);
        }

        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, setbyObject
                .getProperties());

        // Get members mapping.
        if (setbyObject instanceof JetRptColorByObject) {
            // A color-by object supplies both its member mapping and its customized gradient
            // colors. updateSettingBy writes both back.
            retInfo.setMemberMapping(((JetRptColorByObject) setbyObject)
                    .getMemberMapping());
            ((GeoColorByInfo) retInfo)
                    .setCustomizedGradientColorList(((JetRptColorByObject) setbyObject)
                            .getCustomizedGradientColorList());
        } else if (setbyObject instanceof JetRptGeoMarkerShapeBy) {
            retInfo.setMemberMapping(((JetRptGeoMarkerShapeBy) setbyObject)
                    .getMemberMapping());
        }

        // Collect the bound field descriptions.
        List<?> children = setbyObject.getChildren();
        int sz = children.size();
        // Each JetRptByFieldDesc child becomes a BoundFieldDescInfo in child order, carrying its
        // field name and properties. updateSettingBy relies on this order when it pairs
        // descriptions by index.
        List<BoundFieldDescInfo> descInfoList = new Vector<BoundFieldDescInfo>(sz);
        for (int i = 0; i < sz; i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptByFieldDesc) {
                JetRptByFieldDesc desc = (JetRptByFieldDesc) obj;
                BoundFieldDescInfo descInfo = new BoundFieldDescInfo(desc
                        .getFieldName());
                AbstractObjectLogicImpl.fillPropertiesToInfo(descInfo, desc.getProperties());
                descInfoList.add(descInfo);
            }
        }

        // The list is set only when it has entries. updateSettingBy treats a null list as size 0.
        if (!descInfoList.isEmpty()) {
            retInfo.setBoundFieldDescInfoList(descInfoList);
        }

        return retInfo;
    }
}
