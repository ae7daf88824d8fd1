/*
 * Converts report components (pictures, area texts, shapes, DB, parameter, system and text fields,
 * chart data markers) to and from info descriptors, and builds new components with default
 * formatting. Create methods pick a class from a numeric type code, mark it editable, and then
 * call applyDefaultFormat. That method checks the render type and sets alignment, size, padding,
 * link target, mode and export flags. Building from an info runs createRptFieldWithoutTitles, then
 * the type-specific create method, then formatRptFieldWithoutTitles; the reverse runs
 * createFieldInfoWithoutTitles and then fillFieldInfoWithoutTitles, so the codes written when
 * reading must match the codes switched on when creating. Universe queries resolve a DB field to a
 * resource entity through its bound data set, to tell summaries from formulas.
 */
package jet.reportLogic.objectLogic;

import chart.ChartShowValueInfo;
import chart.properties.ChartDataLabelMarkProperties;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRpt2DGeometryObject;
import jet.report.JetRptArcShape;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGTBox;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptLine;
import jet.report.JetRptMapAddTextField;
import jet.report.JetRptMapDBField;
import jet.report.JetRptMapTextField;
import jet.report.JetRptMultiValueContainer;
import jet.report.JetRptOvalShape;
import jet.report.JetRptParameterField;
import jet.report.JetRptPicture;
import jet.report.JetRptPolyLine;
import jet.report.JetRptRefParameterField;
import jet.report.JetRptRoundBoxShape;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.chart.JetRptChartDataMarker;
import jet.report.mode.JetRptMode;
import jet.report.onTheFlyFormula.DCScope;
import jet.reportLogic.objectInfo.AbstractObjectInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FieldInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.PictureInfo;
import jet.reportLogic.objectInfo.TextFieldInfo;
import jet.reportLogic.objectInfo.TextFieldInfoImpl;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.ValueToUnit;
import jet.util.image.ImageResource;

/**
 * 实现 object instnance 简单创建的 interface
 */

/*package*/class SimpleComponentLogicImpl implements SimpleComponentLogic {


    /**
     * Delegates to the multi-value container logic obtained from ObjectLogicFactory and sets
     * nothing itself.
     */
    @Override
    public JetRptMultiValueContainer createMultiValueContainer(int defaultRenderType) {
        return ObjectLogicFactory.getMultiValueContainerLogic().
                createMultiValueContainer(defaultRenderType);
    }

    /**
     * Builds a picture that refers to imgPath at the given size in units. CSV export is cleared
     * both through the property, when the picture has one, and through the raw bNExportToCSV flag.
     */
    @Override
    public JetRptPicture createSimplePicture(String imgPath, int initWidth, int initHeight) {
        JetRptPicture pict = new JetRptPicture();
        pict.setEditable();
        if (pict.exportToCSV != null){
			pict.exportToCSV.set(false);
		}
        pict.bNExportToCSV = false;
        pict.pictureName.set(imgPath);
        pict.width.setUnitValue(initWidth);
        pict.height.setUnitValue(initHeight);
        return pict;
    }

    /**
     * Reads an area text into an info with type code 320, the only code
     * createAreaText(AreaTextInfo) accepts, so the info can rebuild the object. Properties are
     * copied first. The based map text field, if present, becomes a display-field info with no
     * universe data. Each 2D geometry child becomes a geometry info in child order, and other
     * children are skipped.
     */
    @Override
    public AreaTextInfo createAreaTextInfo(JetRptAreaText obj) {
        AreaTextInfo retInfo = new AreaTextInfo(320, null);
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, obj.getProperties());
        JetRptMapTextField tf = (JetRptMapTextField) obj.getBasedMapTextField();
        if (tf != null) {
            retInfo.setBasedDislayFieldInfo(createFieldInfoWithoutTitles(tf,null));
        }
        retInfo.setInstName(obj.getInstNameDirectly());
        List<?> children = obj.getChildren();
        List<GeometryObjInfo> geoList = new Vector<GeometryObjInfo>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JetRpt2DGeometryObject) {
                geoList.add(
                        createGeometryInfo((JetRpt2DGeometryObject) children.get(i)));
            }
        }
        retInfo.setGeometryInfos(geoList);
        return retInfo;
    }

    /**
     * Same steps as the plain area text overload, but with type code 321 and the based DB column.
     * The based map DB field is read with the given universe, so its summary, formula and SQL type
     * details can be filled.
     */
    @Override
    public AreaTextInfo createAreaTextInfo(JetRptAreaDBText obj, JetUUniverse unv) {
        AreaTextInfo retInfo = new AreaTextInfo(321, obj.getBasedDBColumn());
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, obj.getProperties());
        JetRptMapDBField tf = (JetRptMapDBField) obj.getBasedMapDBField();
        if (tf != null) {
            retInfo.setBasedDislayFieldInfo((DisplayFieldInfo)createFieldInfoWithoutTitles(tf,unv));
        }
        retInfo.setInstName(obj.getInstNameDirectly());
        List<?> children = obj.getChildren();
        List<GeometryObjInfo> geoList = new Vector<GeometryObjInfo>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof JetRpt2DGeometryObject) {
                geoList.add(
                        createGeometryInfo((JetRpt2DGeometryObject) children.get(i)));
            }
        }
        retInfo.setGeometryInfos(geoList);
        return retInfo;
    }

    /**
     * Maps a shape to the geometry code that newGeometryObject switches on, so a shape read by
     * createGeometryInfo is rebuilt as the same class. Arc, oval and round box are tested inside
     * the JetRptGTBox branch, so a plain box gets 4 only when none of them match. Unrecognised
     * objects get -1.
     */
    protected int getGeometryObjType(JetRpt2DGeometryObject object) {
        if (object instanceof JetRptLine) {
            return 5;
        } else if (object instanceof JetRptGTBox) {
            if (object instanceof JetRptArcShape) {
                return 3;
            } else if (object instanceof JetRptOvalShape) {
                return 6;
            } else if (object instanceof JetRptRoundBoxShape) {
                return 7;
            } else {
                return 4;
            }
        } else if (object instanceof JetRptPolyLine) {
            return 322;
        } else {
            return -1;
        }
    }

    @Override
    public GeometryObjInfo createGeometryInfo(JetRpt2DGeometryObject obj) {
        int geoType = getGeometryObjType(obj);
        GeometryObjInfo retInfo = new GeometryObjInfo(geoType);
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, obj.getProperties());
        retInfo.setInstName(obj.getInstNameDirectly());
        // Non-polyline shapes record two points: the top attachment first and the bottom one
        // second, the order resetPropertiesToGeometryObj reads back at indexes 0 and 1. Each point
        // carries the attached object and its offsets.
        if (geoType != 322) {
            Object topObj = ((JetRptGeometryObject) obj).topAttach.getObject();
            int topX = ((JetRptGeometryObject) obj).iNTopAttachPosX;
            int topY = ((JetRptGeometryObject) obj).iNTopAttachPosY;
            retInfo.appendAttachPos(topObj, topX, topY);
            Object btnObj = ((JetRptGeometryObject) obj).bottomAttach.getObject();
            int btnX = ((JetRptGeometryObject) obj).iNBottomAttachPosX;
            int btnY = ((JetRptGeometryObject) obj).iNBottomAttachPosY;
            retInfo.appendAttachPos(btnObj, btnX, btnY);
        } else {
            // Polyline coordinates come as a flat array of alternating x and y, and i advances
            // twice per call, so each pair becomes one point with no attached object. For example,
            // {0,0,100,200} gives points (0,0) and (100,200); Java evaluates arguments left to
            // right, so x is read before y.
            int[] poses = ((JetRptPolyLine) obj).parsePointsInUnit();
            for (int i = 0; i < poses.length;) {
                retInfo.appendAttachPos(null, poses[i++], poses[i++]);
            }
        }
        return retInfo;
    }

    /**
     * Rebuilds a shape from its info: instantiate by type code, then copy properties and points.
     * An unknown code yields null, which resetPropertiesToGeometryObj ignores and this method
     * returns as is.
     */
    @Override
    public JetRpt2DGeometryObject createGeometryObject(GeometryObjInfo geomertyInfo) {
        int geoType = geomertyInfo.getGeometryType();
        JetRpt2DGeometryObject retObj = newGeometryObject(geoType);
        resetPropertiesToGeometryObj(retObj,geomertyInfo);
        return retObj;
    }

    /**
     * Inverse of getGeometryObjType. Codes other than the six listed match no case and leave the
     * result null.
     */
    private JetRpt2DGeometryObject newGeometryObject(int geoType){
        JetRpt2DGeometryObject retObj = null;
        switch (geoType) {
            case 322:
                retObj = new JetRptPolyLine();
                retObj.setEditable();
                break;
            case 5:
                retObj = new JetRptLine();
                retObj.setEditable();
                break;
            case 4:
                retObj = new JetRptGTBox();
                retObj.setEditable();
                break;
            case 3: {
                retObj = new JetRptArcShape();
                retObj.setEditable();

                break;
            }
            case 6: {
                retObj = new JetRptOvalShape();
                retObj.setEditable();

                break;
            }
            case 7: {
                retObj = new JetRptRoundBoxShape();
                retObj.setEditable();

                break;
            }
        }
        return retObj;
    }

    /**
     * Properties are copied before the points, so the attachment and coordinate values written
     * afterwards replace any values for the same properties set by the general copy.
     */
    @Override
    public void resetPropertiesToGeometryObj(JetRpt2DGeometryObject geoObj, GeometryObjInfo geomertyInfo){
        if(geoObj == null ){
            return;
        }
        AbstractObjectLogicImpl.fillPropertiesToObject(geomertyInfo,geoObj);
        int geoType = geomertyInfo.getGeometryType();
        if (geoType != 322) {
            // Non-polyline types read points 0 and 1, matching the two points createGeometryInfo
            // records. Coordinates are written in units through setUnitValue.
            GeometryObjInfo.GPointInfo topPt = geomertyInfo.getGPointInfoAt(0);
            int[] point = topPt.getCoordinate();
            ((JetRptGeometryObject) geoObj).topAttach.setObject(topPt.getAttachedObj());
            ((JetRptGeometryObject) geoObj).topAttachPosX.setUnitValue(point[0]);
            ((JetRptGeometryObject) geoObj).topAttachPosY.setUnitValue(point[1]);
            GeometryObjInfo.GPointInfo btnPt = geomertyInfo.getGPointInfoAt(1);
            point = btnPt.getCoordinate();
            ((JetRptGeometryObject) geoObj).bottomAttach.setObject(btnPt.getAttachedObj());
            ((JetRptGeometryObject) geoObj).bottomAttachPosX.setUnitValue(point[0]);
            ((JetRptGeometryObject) geoObj).bottomAttachPosY.setUnitValue(point[1]);
        } else {
            // Rebuilds the comma-separated coordinate string of a polyline: points (0,0) and
            // (100,200) give "0,0,100,200", the flat x,y order createGeometryInfo reads from
            // parsePointsInUnit. With no points the string is empty.
            int sz = geomertyInfo.getGPointInfoCount();
            StringBuffer coords = new StringBuffer();
            for (int i = 0; i < sz; i++) {
                GeometryObjInfo.GPointInfo pt = geomertyInfo.getGPointInfoAt(i);
                int[] point = pt.getCoordinate();
                if (i > 0) {
                    coords.append(",");
                }
                coords.append(point[0]).append(",");
                coords.append(point[1]);
            }
            geoObj.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.Coordinates)).set(coords.toString());
        }
    }

    /**
     * Plain area text with the given text. applyDefaultFormat runs with render type 0, and the
     * alignment it sets is then replaced with 2.
     */
    @Override
    public JetRptAreaText createAreaText(String areaText) {
        JetRptAreaText retText = new JetRptAreaText();
        retText.setEditable();
        retText.text.set(areaText);
        applyDefaultFormat(retText, 0);
        retText.HAlignment.set(new Integer(2));
        return retText;
    }

    /**
     * Only infos with type code 320, as produced by createAreaTextInfo(JetRptAreaText), are
     * accepted; others raise IllegalArgumentException. Defaults are applied before the info
     * properties so the info values win. Each geometry info is then rebuilt and added as a child
     * through the basic component logic.
     */
    @Override
    public JetRptAreaText createAreaText(AreaTextInfo textInfo) {
        if (textInfo.getTextInfoType() != 320) {
            throw new IllegalArgumentException();
        }
        JetRptAreaText retText = new JetRptAreaText();
        retText.setEditable();
        applyDefaultFormat(retText, 0);
        retText.HAlignment.set(new Integer(2));
        AbstractObjectLogicImpl.fillPropertiesToObject(textInfo, retText);
        List<GeometryObjInfo> geoList = textInfo.getGeometryInfos();
        for (int i=0;i<geoList.size();i++){
            ObjectLogicFactory.getBasicComponentLogic().
                    add(retText,createGeometryObject(geoList.get(i)));
        }
        return retText;
    }
    /**
     * Width 3000 is set after applyDefaultFormat, so it replaces the default width that method
     * assigns.
     */
    @Override
    public JetRptAreaDBText createAreaDBText(String dbColName, String blColName) {
        JetRptAreaDBText retText = new JetRptAreaDBText();
        retText.setEditable();
        retText.columnName.set(dbColName);
        retText.blColumnName.set(blColName);
        applyDefaultFormat(retText, 0);
        retText.width.setUnitValue(3000);
        retText.HAlignment.set(new Integer(2));
        return retText;
    }

    /**
     * Accepts only type code 321. The object is first built by the string overload from the info's
     * DB column text with no business-layer name. The info properties then overwrite those
     * defaults, and the geometry children are added in list order.
     */
    @Override
    public JetRptAreaDBText createAreaDBText(AreaTextInfo textInfo) {
        if (textInfo.getTextInfoType() != 321) {
            throw new IllegalArgumentException();
        }
        JetRptAreaDBText retText = createAreaDBText(textInfo.getDbColumnText(), null);
        AbstractObjectLogicImpl.fillPropertiesToObject(textInfo, retText);
        List<GeometryObjInfo> geoList = textInfo.getGeometryInfos();
        for (int i=0;i<geoList.size();i++){
            ObjectLogicFactory.getBasicComponentLogic().
                    add(retText,createGeometryObject(geoList.get(i)));
        }
        return retText;
    }

    /**
     * Resolves the universe resource behind a DB field. It finds the data container the field is
     * bound to and the data set that container uses, then looks up the mapping name under that
     * data set's source and query. Returns null when there is no universe or no data set.
     */
    private JetUResourceEntity findResourceEntity(JetRptDBField dbField,JetUUniverse unv){
        if(unv == null ){ return null;}
        IDataContainer dt = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dbField);
        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dt);
        if(ds == null){ return null;}
        String strName = "";
        boolean isQualifyName = false;
        // For data resource types other than 0 and 3, the business-layer column name is used as a
        // qualified name; for 0 or 3, the plain column name is used unqualified.
        // createFieldInfoWithoutTitles makes the same choice.
        if(ds.getDataResourceType() != 0 &&
                ds.getDataResourceType() != 3){
            strName = dbField.blColumnName.get();
            isQualifyName = true;
        } else{
            strName = dbField.getColumnName();
            isQualifyName = false;
        }
        String mappingName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(unv,null,ds,strName,isQualifyName);
        return unv.getResourceByName(ds.getDataSourceName(),ds.getQueryName(),mappingName);
    }

    /**
     * Returns the aggregate function of the field's summary entity. Returns null when the field
     * resolves to no entity or to a non-summary one. getSumFldName and getGroupByFld follow the
     * same pattern for the summarised field and the group-by field.
     */
    @Override
    public String getFunction(JetRptDBField dbField, JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        if(entity != null && entity instanceof JetUSummary ){
            return ((JetUSummary)entity).function.get();
        }
        return null;
    }
    public String getSumFldName(JetRptDBField dbField, JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        if(entity != null && entity instanceof JetUSummary ){
            return ((JetUSummary)entity).fldName.get();
        }
        return null;
    }
    @Override
    public String getGroupByFld(JetRptDBField dbField, JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        if(entity != null && entity instanceof JetUSummary ){
            return ((JetUSummary)entity).groupbyFld.get();
        }
        return null;
    }


    /**
     * True only when the field resolves to a formula entity; beSummary below does the same for
     * summary entities. Both are false when no universe or data set is available.
     */
    @Override
    public boolean beFormula(JetRptDBField dbField, JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        return entity != null && entity instanceof JetUFormula;
    }
    public boolean beSummary(JetRptDBField dbField, JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        return entity != null && entity instanceof JetUSummary;
    }
    /**
     * A field can be summarised when it resolves to an entity that is not itself a summary and, if
     * it is a formula, whose canSummary reports true. Entities of other kinds count as
     * summarisable, and an unresolved field gives false.
     */
    @Override
    public boolean canSummary(JetRptDBField dbField,JetUUniverse unv) {
        JetUResourceEntity entity = findResourceEntity(dbField,unv);
        if(entity != null){
            if(entity instanceof JetUSummary){return false;}
            else if(entity instanceof JetUFormula){
                if(((JetUFormula)entity).canSummary() == false){
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Unlike findResourceEntity, this uses the business-layer name whenever it is non-blank,
     * whatever the data resource type. A data element of element type 5 returns true at once, with
     * no universe resource lookup. Otherwise the element's mapping name is looked up.
     */
    @Override
    public boolean checkIsSummary(JetRptDBField dbField, JetUUniverse unv) {
        IDataContainer dt = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dbField);
        DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dt);
        if(ds != null && unv != null  ){
            String blName = dbField.blColumnName.get();
            String mappingName = null;
            if(blName != null && blName.trim().length() != 0  ){
                BLNode blNode = ObjectLogicFactory.getDataSetLogic().
                        getRefDataElement(unv,null,ds,blName);
                if(blNode == null){ return false;}
                if(blNode instanceof DataElementInfo ){
                    if(((DataElementInfo) blNode).getElementType() == 5){
                        return true;
                    }
                    mappingName = ((DataElementInfo) blNode).getRefMappingName();
                }
            } else{
                // With a blank business-layer name, the raw column name is used directly as the
                // mapping name.
                mappingName = dbField.columnName.get();
            }
            JetUResourceEntity entity = unv.getResourceByName(ds.getDataSourceName(),ds.getQueryName(),mappingName);
            // instanceof is false for null, so a missing resource gives false.
            return entity instanceof JetUSummary;
        }
        return false;
    }

    /**
     * Same CSV export defaults as the path-based overload; formatSimplePicture then applies the
     * info.
     */
    @Override
    public JetRptPicture createSimplePicture(PictureInfo imageInfo) {
        JetRptPicture pict = new JetRptPicture();
        pict.setEditable();
        if (pict.exportToCSV != null){
			pict.exportToCSV.set(false);
		}
        pict.bNExportToCSV = false;
        formatSimplePicture(pict, imageInfo);
        return pict;
    }

    /**
     * The embedded image resource is copied only for embedded pictures; for others it is set to
     * null explicitly.
     */
    @Override
    public PictureInfo createPictureInfo(JetRptPicture pict) {
        PictureInfo retInfo = new PictureInfo();
        AbstractObjectLogicImpl.fillPropertiesToInfo(retInfo, pict.getProperties());
        if (pict.isEmbed()) {
            retInfo.setEmbedImageResource(pict.pictureName.getEmbedImageResource());
        } else {
            retInfo.setEmbedImageResource(null);
        }
        return retInfo;
    }

    /**
     * Properties from the info are applied first. Then the embedded image is either set from the
     * info's resource (image data and type) or cleared, so a non-embedded info removes any image
     * already embedded in pict.
     */
    @Override
    public void formatSimplePicture(JetRptPicture pict, PictureInfo imageInfo) {
        AbstractObjectLogicImpl.fillPropertiesToObject(imageInfo, pict);
        if (imageInfo.isImageEmbed()) {
            ImageResource ir = imageInfo.getEmbedImageResource();
            pict.setEmbedImage(ir.getImage(), ir.getImageType());
        } else {
            pict.clearEmbedImage();
        }
    }

    /**
     * Instantiates the DB field class for type code 10, 20, 130, 22 or 60; any other code is
     * traced and returns null before any title is created. The mapping name goes into the column
     * name, and the business-layer name is set only when non-null. Defaults for renderType follow,
     * then one title text field per TextFieldInfo.
     */
    @Override
    public JetRptDBField createDBField(int dbFieldType, String mappingName, String blName, int renderType,
                                       TextFieldInfo... titleInfos) {
        JetRptDBField retField = null;
        switch (dbFieldType) {
            case 10:
                retField = new JetRptDBField();
                break;
            case 20:
                retField = new JetRptCTAggField();
                break;
            case 130:
                retField = new JetRptCTAggSpecialField();
                break;
            case 22:
                retField = new JetRptCTHdDBField();
                break;
            case 60:
                retField = new JetRptMapDBField();
                break;
            default: {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5210500, new String[]{"" + dbFieldType, "DB_Field"});
                }
                return null;
            }
        }
        retField.setEditable();
        retField.columnName.set(mappingName);
        if(blName != null ){
            retField.blColumnName.set(blName);
        }
        applyDefaultFormat(retField, renderType);
        addTitleFields(retField, titleInfos);
        return retField;
    }

    /**
     * The parameter field class is fixed, so no type code is involved; defaults and any title
     * fields are applied as for DB fields.
     */
    @Override
    public JetRptParameterField createParameterField(String paramName, int renderType,
                                                     TextFieldInfo... titleInfos) {
        JetRptParameterField retField = new JetRptParameterField();
        retField.setEditable();
        retField.param.set(paramName);
        applyDefaultFormat(retField, renderType);
        addTitleFields(retField, titleInfos);
        return retField;

    }
    
    /**
     * Uses render type 15 when none is given. applyDefaultFormat falls back to the first supported
     * type if 15 is not supported.
     */
    @Override
    public JetRptRefParameterField createRefParamField(String dsName, String paramName){
    	return createRefParamField(dsName, paramName, 15);
    }
    
    /**
     * The data source name and parameter are set before formatting. No title fields are created
     * for this kind.
     */
    @Override
    public JetRptRefParameterField createRefParamField(String dsName, String paramName, int renderType){
    	JetRptRefParameterField retField = new JetRptRefParameterField();
    	retField.setEditable();
    	retField.setDataSourceName(dsName);
    	retField.param.set(paramName);
        applyDefaultFormat(retField, renderType);
    	return retField;
    }

    /**
     * Defaults to render type 0.
     */
    @Override
    public JetRptSystemField createSystemField(int sysFieldType, TextFieldInfo... titleInfos) {
        return createSystemField(sysFieldType, 0, titleInfos);
    }

    /**
     * The presentation name lookup also acts as validation. An unsupported system field type
     * throws JRUnSupportedSpecialTypeException, which is traced and turned into a null result
     * before any object is created.
     */
    @Override
    public JetRptSystemField createSystemField(int sysFieldType,int renderType, TextFieldInfo... titleInfos) {
        String fieldTypeStr = null;
        try {
            fieldTypeStr = JetRptSystemField.getPresentationName(sysFieldType);
        } catch (JRUnSupportedSpecialTypeException e) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5210500, new String[]{"" + sysFieldType, "System_Field"});
            }
            return null;
        }
        JetRptSystemField retField = new JetRptSystemField();
        retField.setEditable();
        retField.fieldType.set(fieldTypeStr);
        applyDefaultFormat(retField, renderType);
        addTitleFields(retField, titleInfos);
        return retField;
    }

    /**
     * The marker is initialised from the mark type and value info before the default format with
     * render type 0 is applied.
     */
    @Override
    public JetRptChartDataMarker creatChartDataMarker(int markType, ChartShowValueInfo showValInfo) {
        JetRptChartDataMarker retField = new JetRptChartDataMarker();
        retField.setEditable();
        retField.reInit(markType,showValInfo);
        applyDefaultFormat(retField, 0);
        return retField;
    }

    /**
     * Chooses the text field class from the type code; unknown codes are traced and give null. A
     * null text leaves the text property untouched; createRptFieldWithoutTitles passes null here
     * and fills the properties afterwards.
     */
    @Override
    public JetRptTextField createTextField(int txtFieldType, String text, int renderType) {
        JetRptTextField retField = null;
        switch (txtFieldType) {
            case 9:
                retField = new JetRptTextField();
                break;
            case 43:
                retField = new JetRptCTHdTextField();
                break;
            case 131:
                retField = new JetRptCTHdDBTitleField();
                break;
            case 129:
                retField = new JetRptCTHdLabelField();
                break;
            case 59:
                retField = new JetRptMapTextField();
                break;
            case 323:
                retField = new JetRptMapAddTextField();
                break;
            case 343:
                retField = new JetRptTitleTextField();
                break;
            default: {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5210500, new String[]{"" + txtFieldType, "Text_Field"});
                }
                return null;
            }
        }
        retField.setEditable();
        if (text != null) {
            retField.text.set(text);
        }
        applyDefaultFormat(retField, renderType);
        return retField;
    }

    /**
     * Delegates to the info-driven path. The cast assumes the info describes a text field type.
     */
    @Override
    public JetRptTextField createTextField(TextFieldInfo tInfo) {
        JetRptTextField retInst = (JetRptTextField) createRptFieldWithoutTitles(tInfo);
        return retInst;
    }

    /**
     * Each title info becomes a separate text field attached to field through setBelongedTo. A
     * null or empty array adds nothing.
     */
    private void addTitleFields(JetRptField field,
                                TextFieldInfo[] titleInfos) {
        if (titleInfos != null &&
                titleInfos.length > 0) {
            for (TextFieldInfo tInfo : titleInfos) {
                JetRptTextField titleLbl = createTextField(tInfo);
                titleLbl.setBelongedTo(field);
            }
        }
    }

    /**
     * Applies the defaults shared by every create method and returns the same object. The render
     * type is checked first because the mode and the export flags set below depend on it.
     */
    private <T extends JetRptField> T applyDefaultFormat(
            T fieldRet, int renderType) {
        int[] avaliableTypes = fieldRet.getCanUsedRenderTypes();
        boolean isOK = false;
        // If renderType is not among the types this field supports, the first supported one is
        // used. For example, supported {0,3} with requested 7 gives 0.
        for(int i=0;i<avaliableTypes.length;i++){
            if(avaliableTypes[i] == renderType){
                isOK = true; break;
            }
        }
        if(!isOK){
            renderType = avaliableTypes[0];
        }
        // Map fields get alignment 2 and no detail link. Other fields get alignment 0, and their
        // gotoDetail is cleared, except on system fields of field type 9, which keep their
        // existing value.
        if (fieldRet instanceof JetRptMapDBField ||
            	fieldRet instanceof JetRptMapTextField) {
            fieldRet.HAlignment.set(new Integer(2));
            fieldRet.gotoDetail.set(false);
        } else {
            fieldRet.HAlignment.set(new Integer(0));
            if(!(fieldRet instanceof JetRptSystemField) || ((JetRptSystemField)fieldRet).getFieldType() != 9)
				fieldRet.gotoDetail.set(false);
        }
        // Title text fields keep their position property; all other fields get position 0.
        if (!(fieldRet instanceof JetRptTitleTextField)) {
            fieldRet.position.set(new Integer(0));
        }
        // Every field starts at the same size in units. Create methods may overwrite it later, as
        // createAreaDBText does for width.
        fieldRet.width.setUnitValue(6000);
        fieldRet.height.setUnitValue(1037);

		JetEnumeration linkURLTargetFrame = (JetEnumeration)fieldRet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkURLTargetFrame));
		linkURLTargetFrame.set(new Integer(4));
		// Reference parameter fields get zero padding and PDF export switched on. All other fields
		// get small inch-based padding converted to units, wider on the left and right than on the
		// top and bottom.
		if(fieldRet instanceof JetRptRefParameterField){
            fieldRet.topPadding.setUnitValue(0);
            fieldRet.bottomPadding.setUnitValue(0);
            fieldRet.leftPadding.setUnitValue(0);
            fieldRet.rightPadding.setUnitValue(0);
            fieldRet.exportToPDF.set(true);
		}else{
            fieldRet.topPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
            fieldRet.bottomPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
            fieldRet.leftPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
            fieldRet.rightPadding.setUnitValue(ValueToUnit.convertInchToUnit(0.03));
		}
		// A mode object for the chosen render type is created and referenced by the field.
		JetRptMode mode = (JetRptMode)ObjectLogicFactory.getModeRendererLogic().createMode(renderType);
		fieldRet.refMode.setObject(mode);
		// Render type 0 keeps all export flags. Types 1, 3 and 10 switch off CSV (property and raw
		// flag), text and XML export, and 10 also switches off PDF. Types 4 to 9 and 11 to 13
		// switch off only PDF, and other types leave the flags unchanged.
		if (renderType != 0) {
			if (renderType == 3 || renderType == 1
					|| renderType == 10)	{
				if (fieldRet.exportToCSV != null){
					fieldRet.exportToCSV.set(false);
				}
				fieldRet.bNExportToCSV = false;
				fieldRet.exportToText.set(false);
				fieldRet.exportToXML.set(false);
				if (renderType == 10) {
					fieldRet.exportToPDF.set(false);
				}
			} else if (renderType == 4 || renderType == 5
					|| renderType == 6 || renderType == 7
					|| renderType == 11
					|| renderType == 12
					|| renderType == 13
					|| renderType == 8
					|| renderType == 9) {
				fieldRet.exportToPDF.set(false);
			}
		}
        return fieldRet;
    }

    /**
     * Builds a field from its info without title fields. Text infos go to createTextField with
     * null text, and display infos dispatch on their field type code to the matching create
     * method. Unknown codes, including the -1 that createFieldInfoWithoutTitles gives unclassified
     * cross-table DB fields, are traced and give null.
     */
    protected JetRptField createRptFieldWithoutTitles(FieldInfo fieldInfo) {
        JetRptField retField;
        if (fieldInfo instanceof TextFieldInfo) {
            retField = createTextField(fieldInfo.getFieldType(), null, fieldInfo.getRenderType());
        } else{
        	DisplayFieldInfo dFieldInfo = (DisplayFieldInfo) fieldInfo;
        	int fieldType = dFieldInfo.getFieldType();
        	if (fieldType == 10 ||
                    fieldType == 60 ||
                    fieldType == 20 ||
                    fieldType == 130 ||
                    fieldType == 22) {
                retField = createDBField(fieldType, dFieldInfo.getFieldName(),dFieldInfo.getBLName(),dFieldInfo.getRenderType());
            } else if (fieldType == 45 ){
                retField = createParameterField(dFieldInfo.getFieldName(), dFieldInfo.getRenderType());
            } else if (fieldType == 344 ){
            	retField = createRefParamField(dFieldInfo.getDataSourceName(), dFieldInfo.getFieldName(), dFieldInfo.getRenderType());
			} else if (fieldType == 37) {
                retField = createSystemField(dFieldInfo.getSystemFieldType(), dFieldInfo.getRenderType());
            } else if (fieldType == 501) {
                // Only infos of type 501 are cast to ChartDataLabelMarkProperties, the class
                // createFieldInfoWithoutTitles produces for chart data markers.
                int mType = ((ChartDataLabelMarkProperties)dFieldInfo).getMarkType();
                ChartShowValueInfo valInfo = ((ChartDataLabelMarkProperties)dFieldInfo).getShowValueInfo();
                retField = creatChartDataMarker(mType,valInfo);
            } else {
                if (JRLog.isTrace(5)) {
                    JRLog.trace(5, 5210500, new String[]{"" + fieldType, "BD_Field"});
                }
                retField = null;
            }
        }
        //不需要设置文本内容，直接设置属性即可。
        if (retField != null) {
            formatRptFieldWithoutTitles(retField, fieldInfo);
        }
        return retField;
    }

    /**
     * Copies all info properties onto the field, then re-applies the identity values from display
     * infos so the names stored in the info replace what the general copy set. Null names are
     * stored as empty strings.
     */
    protected void formatRptFieldWithoutTitles(JetRptField rptField, FieldInfo fieldInfo) {
        AbstractObjectLogicImpl.fillPropertiesToObject((AbstractObjectInfo) fieldInfo, rptField);
        if (fieldInfo instanceof DisplayFieldInfo) {
            DisplayFieldInfo dfInfo = (DisplayFieldInfo) fieldInfo;
            if (rptField instanceof JetRptDBField) {
                String blName = dfInfo.getBLName();
                String colName = dfInfo.getFieldName();
                if (blName == null) {blName = "";}
                ((JetRptDBField)rptField).blColumnName.set(blName);
                if (colName == null) {    colName = ""; }
				// When the property object is absent, the plain field sNColumnName is written
				// instead. The system field type and parameter name below use the same fallback.
				if (((JetRptDBField) rptField).columnName != null) {
					((JetRptDBField) rptField).columnName.set(colName);
				} else {
					((JetRptDBField) rptField).sNColumnName = colName;
				}
			} else if (rptField instanceof JetRptSystemField) {
				if (((JetRptSystemField) rptField).fieldType != null) {
	                ((JetRptSystemField) rptField).fieldType.set(Integer.valueOf(dfInfo.getSystemFieldType()));
				} else {
					((JetRptSystemField) rptField).iNFieldType = dfInfo.getSystemFieldType();	
				}
            } else if (rptField instanceof JetRptParameterField) {
                String paramName = dfInfo.getFieldName();
                if (paramName == null) {paramName = "";}
				if (((JetRptParameterField) rptField).param != null) {
					((JetRptParameterField) rptField).param.set(paramName);
				} else {
					((JetRptParameterField) rptField).sNParameter = paramName;
				}
			} else if (rptField instanceof JetRptRefParameterField) {
				String paramName = dfInfo.getFieldName();
				if (paramName == null) {paramName = "";}
				((JetRptRefParameterField) rptField).param.set(paramName);
                // A null data source name leaves the one set at creation unchanged, unlike the
                // null-to-empty handling of the parameter name.
                paramName = dfInfo.getDataSourceName();
				if (paramName != null) {
					((JetRptRefParameterField) rptField).setDataSourceName(paramName);
				}
            } else if (rptField instanceof JetRptChartDataMarker
                    && dfInfo instanceof ChartDataLabelMarkProperties) {
                int mType = ((ChartDataLabelMarkProperties) fieldInfo).getMarkType();
                ChartShowValueInfo valInfo = ((ChartDataLabelMarkProperties) fieldInfo).getShowValueInfo();
                ((JetRptChartDataMarker)rptField).reInit(mType,valInfo);
            } else if (rptField instanceof JetRptTitleTextField) {
                // Title text fields built from an info have their TextMapName flag switched off.
                JetBoolean b = (JetBoolean)((JetRptTitleTextField)rptField).nameToProperty("TextMapName");
                b.set(false);
            }
            //summary 字段且有 break 字段时，gotoDetail 置为 true
            if(dfInfo.isSummary() && dfInfo.getBreakFieldName() != null && dfInfo.getBreakFieldName().trim().length() > 0){
                // This runs after applyDefaultFormat cleared gotoDetail during creation, so it is
                // what turns the flag back on for these fields.
                rptField.gotoDetail.set(true);
            }
        }
    }

    /**
     * Reverse of createRptFieldWithoutTitles: picks a type code from the concrete class, builds
     * the matching info, then lets fillFieldInfoWithoutTitles add the instance name, render type,
     * properties and geometry. In each nested branch, subclasses are tested before their parents
     * so the most specific code wins. Unsupported classes return null without filling.
     */
    protected FieldInfo createFieldInfoWithoutTitles(JetRptField field,JetUUniverse unv) {
        FieldInfo result;
        if (field instanceof JetRptTextField) {
            TextFieldInfoImpl infoImpl;
            // Within cross-table header text fields, the DB title and label subclasses are checked
            // first; only other header text fields get 43.
            if (field instanceof JetRptCTHdTextField) {
                if (field instanceof JetRptCTHdDBTitleField) {
                    infoImpl = new TextFieldInfoImpl(131);
                } else if (field instanceof JetRptCTHdLabelField) {
                    infoImpl = new TextFieldInfoImpl(129);
                } else {
                    infoImpl = new TextFieldInfoImpl(43);
                }
            } else if (field instanceof JetRptMapTextField) {
                infoImpl = new TextFieldInfoImpl(59);
            } else if (field instanceof JetRptAreaText) {
                throw new UnsupportedOperationException("THIS API doesn't support " +
                        "JetRptAreaText instance, please use #createAreaTextInfo(JetRptAreaText)");
            } else if(field instanceof JetRptMapAddTextField){
                infoImpl = new TextFieldInfoImpl(323);
            } else if(field instanceof JetRptTitleTextField){
            	infoImpl = new TextFieldInfoImpl(343);
            }else {
                infoImpl = new TextFieldInfoImpl(9);
            }
            result = infoImpl;
        } else if (field instanceof JetRptDBField) {
            JetRptDBField dbField = (JetRptDBField) field;
            // The info starts from the business-layer column name and the display column name; the
            // type code then follows the class.
            DisplayFieldInfo infoImpl = new DisplayFieldInfo(dbField.blColumnName.get(),dbField.sDisColumnName);
            if (dbField instanceof JetRptCTDBField) {
                if (dbField instanceof JetRptCTAggField) {
                    if (dbField instanceof JetRptCTAggSpecialField) {
                        infoImpl.setFieldType(130);
                    } else {
                        infoImpl.setFieldType(20);
                    }
                } else if (dbField instanceof JetRptCTHdDBField) {
                    infoImpl.setFieldType(22);
                } else {
                    infoImpl.setFieldType(-1);//别使用这个类型 后面创建的时候不能进行区别
                }
            } else if (dbField instanceof JetRptMapDBField) {
                infoImpl.setFieldType(60);
            } else if (dbField instanceof JetRptAreaDBText) {
                throw new UnsupportedOperationException("THIS API doesn't support " +
                        "JetRptAreaDBText instance, please use #createAreaTextInfo(JetRptAreaDbText)");
            } else{
            	infoImpl.setFieldType(10);
            }
            //set additional information for this property
            if(unv !=null){
              IDataContainer idc = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(dbField);
              DataSet ds=ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(idc);
              if(ds != null){
                IReport ireport = dbField.getReport();
                DCScope s = new DCScope(unv,ireport,idc);
                String strName = "";
                boolean isQualifyName = false;
                if(ds.getDataResourceType() != 0 &&
                        ds.getDataResourceType() != 3){
                    strName = dbField.blColumnName.get();
                    isQualifyName = true;
                } else{
                    strName = dbField.getColumnName();
                    isQualifyName = false;
                }
                JetUResourceEntity entity=s.getResourceEntity(strName,isQualifyName);
                int sqlType=ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
                if(entity instanceof JetUSummary){
                  JetUSummary sum=(JetUSummary)entity;
                  infoImpl.setSummaryInfo(true,sum.getFunction(),sum.getGroupByFld());
                  infoImpl.setSumOnFieldName(sum.getFieldName());
                  sqlType=ObjectLogicFactory.getDataSetLogic().getFuncSqlType(sum.getFunction(),sqlType);
                } else if (entity instanceof JetUFormula){
                  infoImpl.setFormula(true);
                }
                infoImpl.setSqlType(sqlType);
              }
            }
            result = infoImpl;
        } else if (field instanceof JetRptParameterField) {
            JetRptParameterField rptField = (JetRptParameterField) field;
            DisplayFieldInfo infoImpl = new DisplayFieldInfo(null, rptField.param.getDispName());
            infoImpl.setFieldType(45);
            result = infoImpl;
        } else if (field instanceof JetRptSystemField) {
            JetRptSystemField rptField = (JetRptSystemField) field;
            int sysType = rptField.getFieldType();
            // The display name is the SYSTEM_FIELD_TYPE entry indexed by the system field type.
            DisplayFieldInfo infoImpl = new DisplayFieldInfo(null, EnumerationConstant.SYSTEM_FIELD_TYPE[sysType]);
            infoImpl.setFieldType(37);
            infoImpl.setSystemFieldType(sysType);
            result = infoImpl;
        } else if (field instanceof JetRptRefParameterField) {
            JetRptRefParameterField rptField = (JetRptRefParameterField) field;
            DisplayFieldInfo infoImpl = new DisplayFieldInfo(null, rptField.param.getDispName());
            infoImpl.setFieldType(344);
            infoImpl.setDataSourceName(rptField.getDataSourceName());
            result = infoImpl;
        } else if (field instanceof JetRptChartDataMarker) {
            ChartShowValueInfo showValInfo = ((JetRptChartDataMarker) field).getChartShowValue();
            int markType = ((JetRptChartDataMarker) field).getMarkerType();
            // Chart markers get their info from mark type, show-value info and display name;
            // setFieldType is not called for them here.
            result = new ChartDataLabelMarkProperties(markType,showValInfo,field.getDisplayName());
        } else {
            return null;
        }
        fillFieldInfoWithoutTitles(result, field);
        return result;
    }

    /**
     * Position and size are read in units, matching the setUnitValue calls used on creation. The
     * render type is taken from the renderer the field currently uses.
     */
    protected void fillFieldInfoWithoutTitles(FieldInfo fieldInfo, JetRptField field) {
        fieldInfo.setInstName(field.getInstNameDirectly());
        int renderType = field.getCurrentUsedRenderer().getRenderType();
        fieldInfo.setRenderType(renderType);
        AbstractObjectLogicImpl.fillPropertiesToInfo((AbstractObjectInfo) fieldInfo,field.getProperties());
        fieldInfo.setX(field.x.getUnit());
        fieldInfo.setY(field.y.getUnit());
        fieldInfo.setWidth(field.width.getUnit());
        fieldInfo.setHeight(field.height.getUnit());

    }

    /**
     * Builds a title only from infos with type code 343; any other type gives null.
     */
    @Override
    public JetRptTitleTextField createComponentTitle(TextFieldInfo tInfo) {
        if (tInfo.getFieldType() == 343) {
            return (JetRptTitleTextField) createRptFieldWithoutTitles(tInfo);
        }
        return null;
    }

    /**
     * Reads the title without universe data. The cast holds because createFieldInfoWithoutTitles
     * gives title text fields a TextFieldInfoImpl with code 343.
     */
    @Override
    public TextFieldInfo createComponentTitleInfo(JetRptTitleTextField textField) {
        return (TextFieldInfo) createFieldInfoWithoutTitles(textField,null);
    }
}
