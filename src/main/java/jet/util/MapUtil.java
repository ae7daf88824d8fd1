/*
 * Converts map area definitions between report area objects, AreaInfo records and an XML stream,
 * and builds label children for areas that have none. Saving turns JetRptArea objects into
 * AreaInfo through MapLogic and can drop default areas. When no map size is given, it takes the
 * largest right and bottom edge of the shapes, then stores a MapInfo with FormatInfoToXML. Loading
 * reads a MapInfo from a file, gives each empty area a name text and one data-column text per
 * column, and can put a default area first. Label placement parses the comma-separated
 * coordinates, takes the largest part of the shape and its centroid, and uses the nearest vertex
 * if the centroid falls outside.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.export.xml.FormatInfoToXML;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToFormatInfo;
import jet.icontrols.PropValueInfo;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.naming.EnumerationConstant;
import jet.naming.PropertyNames;
import jet.report.JetRptArea;
import jet.report.JetRptAreaDBText;
import jet.report.JetRptAreaText;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.AreaTextInfo;
import jet.reportLogic.objectInfo.GeometryObjInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.MapLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.SimpleComponentLogic;

/**
 * <p>用来对Map数据进行导入导出方面的操作.</p>
 */
public class MapUtil {

    public static final int AREA_IMPORT_LIST = 0;
    public static final int AREA_IMPORT_MAXWIDTH = 1;
    public static final int AREA_IMPORT_MAXHEIGHT = 2;

    private static final int ALIGN_LEFT_UNUSED = 0;
    private static final int ALIGN_TOP_UNUSED = 1;
    private static final int ALIGN_CENTER_UNUSED = 2;
    private static final int ALIGN_BOTTOM_UNUSED = 3;

    // the minimum length of a pair of point-coordinates.
    private static final int COORD_PAIR_SIZE = 2;

    private static final int COORD_DIM_UNUSED = 2;
    private static final int COORD_PART_UNUSED =3;

    public static List LoadAreaObjsFromSHP() throws IOException{
        throw new UnsupportedOperationException("Right now");
    }

    public static List LoadAreaInfosFromSHP() throws IOException{
        throw new UnsupportedOperationException("Right now");
    }

    /**
     * <p>把在 MapLayoutEditor 中定义的一堆的 Area 定义对象保存
     * @param areaObjs 待保存的 Area 对象.
     * @param skipDefArea 是否跳过保存 default 类型的 Area，该类型的
     * Area对象仅包含有关于全部Area的一些统一定义属性值.
     * @param outs 把List保存成XML数据流输出的 OutputStream.
     */
    public static void saveAreaObjsToXML(List<JetRptArea> areaObjs,
            boolean skipDefArea, OutputStream outs)
        throws WriteFailureException, LoadXSDException{
        List<AreaInfo> areaInfos = new Vector<AreaInfo>(areaObjs.size());
        MapLogic mLogic =
            ObjectLogicFactory.getMapLogic();
        // Each area is converted through MapLogic with a null first argument; the list keeps the
        // input order.
        for(int i=0; i<areaObjs.size(); i++){
            AreaInfo info = mLogic.getAreaInfo(null, areaObjs.get(i));
            // Default areas are filtered here when skipDefArea is set, so the delegate below gets
            // false and does not filter again.
            if(!skipDefArea || !info.isDefaultArea())
                areaInfos.add(info);
        }
        saveAreaInfosToXML(areaInfos, false, outs);
    }

    /**
     * <p>把在 MapLayoutEditor 中定义的一堆的 Area 定义信息(AreaInfo)保存
     * @param areaInfos 待保存的 Area 信息.
     * @param skipDefArea 是否跳过保存 default 类型的 Area，该类型的
     * Area对象仅包含有关于全部Area的一些统一定义属性值.
     * @param outs 把List保存成XML数据流输出的 OutputStream.
     */
    public static void saveAreaInfosToXML(List<AreaInfo> areaInfos,
            boolean skipDefArea, OutputStream outs)
        throws WriteFailureException, LoadXSDException{
        int sz = areaInfos.size();

        // Running maximum of the right and bottom edges; it stays {0,0} when every area is a
        // default or database area. For example, a rectangle at 100,50 sized 200x300 gives 300,350
        // and a circle centred at 500,500 with radius 100 gives 600,600, so the map size becomes
        // 600x600.
        int[] max = {0, 0};
        for(int i=0; i<sz; i++){
            AreaInfo areaInfo = areaInfos.get(i);
            if(skipDefArea && areaInfo.isDefaultArea())
                continue;
            // Default areas never add to the size, even when skipDefArea is false, because
            // getAreaExtent has no shape to measure for them.
            if (areaInfo.isDefaultArea() == false){
                int[] max2 = getAreaExtent(areaInfo);
                if(max2[0] > max[0]) max[0] = max2[0];
                if(max2[1] > max[1]) max[1] = max2[1];
            }
        }
        // The computed size is passed on; the same skip flag makes the delegate apply the same
        // filter to the saved list.
        saveAreaInfosToXML(areaInfos, skipDefArea, max[0], max[1], outs);
    }

    public static void saveAreaObjsToXML(List<JetRptArea> areaObjs, boolean skipDefArea,
            int maxWidth, int maxHeight,
            OutputStream outs) throws WriteFailureException, LoadXSDException{
        // Same conversion and filtering as the other object overload, but the map size comes from
        // the caller instead of from the shapes.
        List<AreaInfo> areaInfos = new Vector<AreaInfo>(areaObjs.size());
        MapLogic mLogic =
            ObjectLogicFactory.getMapLogic();
        for(int i=0; i<areaObjs.size(); i++){
            AreaInfo info = mLogic.getAreaInfo(null, areaObjs.get(i));
            if(!skipDefArea || !info.isDefaultArea())
                areaInfos.add(info);
        }
        saveAreaInfosToXML(areaInfos, false, maxWidth, maxHeight, outs);
    }

    public static void saveAreaInfosToXML(List<AreaInfo> areaInfos, boolean skipDefArea,
            int maxWidth, int maxHeight,
            OutputStream outs) throws WriteFailureException, LoadXSDException{
        // The filtered areas go into a new list, so the caller's list is only read here.
        List<AreaInfo> saved = new Vector<AreaInfo>(areaInfos.size());
        if(skipDefArea){
            for(int i=0,sz = areaInfos.size(); i<sz; i++){
                AreaInfo areaInfo = areaInfos.get(i);
                if(!areaInfo.isDefaultArea())
                    saved.add(areaInfo);
            }
        }else{
            saved.addAll(areaInfos);
        }
        MapInfo mapInfo = new MapInfo();
        // The size is stored as given and is not checked against the area shapes.
        mapInfo.setActualSize(maxWidth, maxHeight);
        mapInfo.resetAreaInfos(saved);
        FormatInfoToXML toXML = new FormatInfoToXML();
        // Writes the whole MapInfo, size and areas, to the stream; write or schema failures reach
        // the caller as the declared exceptions.
        toXML.storeTo(mapInfo, outs);
    }

    /**
     * <p>从 XML 数据文件导入信息，其中 XML 中的 <MapInfo>
     * 元素下包含有 <AreaArray>~~</AreaArray> 和
     * <GoogleMapInfo>~~</GoogleMapInfo>,其中
     * <GoogleMapInfo> 并不在本 Util 的考虑范围内.
     * @param xmlFile 待导入的信息文件名,为XML文件的全路径名:
     * D:\test\map.xml.
     * @param createDefArea 是否需要在返回的 List 中创建一个
     * 类型为 <code>AreaInfo.AREATYPE_DEFAULT</code> 的 <code>AreaInfo</code>，
     * 如果创建，则该对象将会放在所创建 List 的第一个元素位置.
     * @param datacols 本 Map 引用的数据列,
     * @return 返回一个 Object[]，其中大小为3，第一个元素是
     * 以 <code>AreaInfo</code> 为元素的 List，后两个元素是实际宽和高.
     * @throws ReadFailureException
     * @throws LoadXSDException
     */
    public static Object[] loadAreaInfosFromXML(File xmlFile,
            boolean createDefArea, List datacols)
        throws ReadFailureException, LoadXSDException{
        XMLToFormatInfo toInfo = new XMLToFormatInfo();
        // The loaded root is cast to MapInfo, so a file with another root type fails with
        // ClassCastException.
        MapInfo mInfo = (MapInfo)toInfo.loadFrom(xmlFile.getAbsolutePath());
        List<AreaInfo> areas = mInfo.getAreaInfos();
        boolean hasDefArea = false;
        for(int i=0;  i<areas.size(); i++){
            AreaInfo aInfo = areas.get(i);
            // Every loaded area gets UseDefault set to false before its children are checked.
            aInfo.setPropertyValue("UseDefault", Boolean.valueOf(false), "false");
            // Areas that already have text children are left unchanged; only empty ones get a name
            // text and column texts laid out from their shape.
            correctEmptyAreaInfo(aInfo, datacols);
            hasDefArea = hasDefArea || aInfo.isDefaultArea();
        }
        // The default area is inserted at index 0 only when it was asked for and none was loaded,
        // so the result never holds two of them.
        if(createDefArea && !hasDefArea)
            areas.add(0, new AreaInfo(AreaInfo.AREATYPE_DEFAULT, null));
        int[] actWH = mInfo.getActualSize();
        // The width and height are autoboxed to Integer in slots 1 and 2.
        return new Object[]{areas, actWH[0], actWH[1]};
    }

    /**
     * <p>从 XML 数据文件导入信息，其中 XML 中的 <MapInfo>
     * 元素下包含有 <AreaArray>~~</AreaArray> 和
     * <GoogleMapInfo>~~</GoogleMapInfo>,其中
     * <GoogleMapInfo> 并不在本 Util 的考虑范围内.
     * @param xmlFile 待导入的信息文件名,为XML文件的全路径名:
     * D:\test\map.xml.
     * @param createDefArea 是否需要在返回的 List 中创建一个
     * 类型为 <code>AreaInfo.AREATYPE_DEFAULT</code> 的 <code>AreaObject</code>，
     * 如果创建，则该对象将会放在所创建 List 的第一个元素位置.
     * @param datacols 本 Map 引用的数据列,
     * @return 返回一个 Object[]，其中大小为3，第一个元素是
     * 以 <code>JetRptArea</code> 对象为元素的 List，后两个元素是实际宽和高.
     * @throws ReadFailureException
     * @throws LoadXSDException
     */
    public static Object[] loadAreaObjsFromXML(File xmlFile,
            boolean createDefArea, List datacols)
        throws ReadFailureException, LoadXSDException{
        // Reuses the info loader, so UseDefault clearing, empty-area filling and the optional
        // default area all happen before conversion.
        Object[] infos = loadAreaInfosFromXML(xmlFile, createDefArea, datacols);
        List<AreaInfo> areas = (List<AreaInfo>)infos[0];
        List<JetRptArea> areaObjs = new Vector<JetRptArea>();
        MapLogic mLogic = ObjectLogicFactory.getMapLogic();
        // Each AreaInfo becomes a JetRptArea through MapLogic in the same order, so a created
        // default area is still first.
        for(int i=0;  i<areas.size(); i++){
            AreaInfo aInfo = areas.get(i);
            areaObjs.add(mLogic.createAreaObject(aInfo));
        }
        // Slot 0 of the same result array is replaced; the size slots are returned untouched.
        infos[0] = areaObjs;
        return infos;
    }

    /**
     * Returns the right and bottom edge of one shape as {x, y}, with {0,0} for default and
     * database areas, which have no coordinates to measure.
     */
    private static int[] getAreaExtent(AreaInfo aInfo){
        if(aInfo.isDefaultArea() || aInfo.isFromDataBase()) return new int[]{0,0};
        int[][] coords = parseAreaShapeCoordinate(aInfo.getAreaType(), 
                aInfo.getCoordinates(), aInfo.getCoordinateParts());
        switch(aInfo.getAreaType()){
            // Type 1 holds x, y, width, height in its first part, so the edge is x+width and
            // y+height.
            case 1:
                return new int[]{coords[0][0]+coords[0][2],coords[0][1]+coords[0][3]};
            // Type 2 holds centre x, centre y, radius, so the edge is centre plus radius on both
            // axes.
            case 2:
                return new int[]{coords[0][0]+coords[0][2],coords[0][1]+coords[0][2]};
            // Types 3 and 4 are vertex lists: the maximum x and y over all parts are taken. A
            // trailing odd value is ignored by the i+1 bound, and maxima start at 0, so negative
            // coordinates give 0.
            case 3:
            case 4:
                int maxX=0, maxY=0;
                for(int c=0 ; c<coords.length ; c++){
                    for(int i=0 ; i+1<coords[c].length ; i+=2){
                        if(maxX < coords[c][i]) maxX = coords[c][i];
                        if(maxY < coords[c][i+1]) maxY = coords[c][i+1];
                    }
                }
                return new int[]{maxX, maxY};
            default:
                // Any other area type makes saving fail with IllegalArgumentException.
                throw new IllegalArgumentException();
        }
    }

    /**
     * <p>当一个 AreaObject 刚刚被创建，它通常是一个非常空的白板，
     * 此时根据它所拥有的图形外边界来初始化在其 SelfArea 中所包含子对象的信息：
     * 应该包含的子对象就是一个 名称 和 折线信息 ＋ 
     * 多个（根据该 Area 引用的数据列）JetRptAreaDBText.
     * </p>
     * @param area AreaObject
     * @param colNames 本 Map 引用的数据列.
     * @return 如果是 default 类型的 Area 则返回0；如果该JetRptArea是非Empty对象，
     * 则返回-1；否则返回所添加的子对象的个数.
     */
    public static final int correctEmptyAreaObj(JetRptArea area, List<String> colNames){
        // Returns 0 for default areas and -1 when any DB text or area text already exists, so
        // filled areas are never given duplicate children.
        if(area.isDefaultTypeArea()) return 0;
        Object[] dbs = area.getAllAreaDBTexts();
        Object text = area.getAreaText();
        if(dbs.length > 0 || text != null)
            return -1;
        BasicComponentLogic bcLogic =
            ObjectLogicFactory.getBasicComponentLogic();
        SimpleComponentLogic scLogic =
            ObjectLogicFactory.getSimpleComponentLogic();
        // When the coordinates are bound to another source there is no geometry to lay out. The
        // name text (6000 wide) and column texts (3000 wide) are placed at 0,0 with -1 line
        // points, and the name keeps its change-by flag.
        if(area.coords.isChangeByOther()){
            AreaTextInfo t = createAreaTextInfo(320,
                area.name.get(), area.name.isChangeByOther(), 0, 0, 6000, 1037, 
                false, -1, -1, -1, -1);
            bcLogic.add(area, scLogic.createAreaText(t));
            if (colNames != null) {
                for (int i = 0; i < colNames.size(); i++) {
                    t = createAreaTextInfo(321,
                        colNames.get(i), false, 0, 0, 3000, 1037, 
                        false, -1, -1, -1, -1);
                    bcLogic.add(area, scLogic.createAreaDBText(t));
                }
                return 1 + colNames.size();
            }else
                return 1;
        }
        int areaType = area.type.intValue();
        // Only the largest part of a multi-part shape is used to place the labels.
        double[][] result = getLargestShapeResult(areaType, area.coords.get(),
            area.coordParts.get());
        
        double[] gCenter = getGeomertyCenterWithoutEmpty(areaType, result[0][0], result[1]);
        // A flag of 0 means the polygon centroid lies outside the shape, for example in a concave
        // or ring-like outline; the nearest vertex is used instead. The replacement array has only
        // x and y, which is all that is read below.
        if(gCenter[2] <= 0)
            gCenter = getNearestPointToGCenter(result[1], gCenter);
        // The leader line starts at the placement point, truncated to int.
        int lnsX = (int)gCenter[0], lnsY = (int)gCenter[1];
        area.forbidenEditOnProps();
        int w = -1;
        if(area.name.isChangeByOther()){
            // A bound name is measured by its bound string, otherwise by its own text, so the
            // width matches what the label will show.
            w = getTextWidth((String)area.name.getChangeByObject());
        } else {
            w = getTextWidth(area.name.get());
        }
        // The name is centred horizontally on the point and shifted up by 518; both values are
        // clamped at 0. For a point 5000,4000 and width 2000, the name goes at 4000,3482.
        int x = (int)(gCenter[0] - w/2);
        if(x < 0) x = 0;
        int y = (int)(gCenter[1] - 518.0);
        if(y < 0) y = 0;
        // The label is hidden when its box area (width times 1037) exceeds the shape's area, which
        // keeps small shapes from being covered by text.
        boolean invisible = ((w * 1037) > result[0][0]);
		int retCnt = 0;
		AreaTextInfo t = null;
		if (area.name.isChangeByOther()){
			t = createAreaTextInfo(320,
                (String)area.name.getChangeByObject(), true, x, y, w, 1037, invisible, lnsX, lnsY, x+w/2, y);
        } else {
			t = createAreaTextInfo(320,
                area.name.get(), false, x, y, w, 1037, invisible, lnsX, lnsY, x+w/2, y);
		}
		JetRptAreaText aText = scLogic.createAreaText(t);
		aText.forbidenEditFlagOnProps();
        bcLogic.add(area, aText);
		retCnt++;
        // Column texts are 3000 wide and centred on the point; in the example above they start at
        // x 3500.
        x = (int)(gCenter[0] - 1500);
        if(x < 0) x = 0;
        if (colNames != null) {
            for (int i = 0; i < colNames.size(); i++) {
				// Each column text sits 1037 below the previous one, starting under the name: the
				// first is at y 4519 in the example.
				y += 1037;
                t = createAreaTextInfo(321,
                    colNames.get(i), false, x, y, 3000, 1037, invisible, lnsX, lnsY, x+1500, y);
                JetRptAreaDBText dbText = scLogic.createAreaDBText(t);
                dbText.forbidenEditOnProps();
                bcLogic.add(area, dbText);
				retCnt++;
            }
        }
        // Counts the name text plus one per column, so it equals 1 + colNames.size(), or 1 when
        // colNames is null.
        return retCnt;
    }

    /**
     * Returns {{area}, coords}: the area of the largest part and a double copy of that part's raw
     * values. For circles and rectangles only part 0 is used.
     */
    public static final double[][] getLargestShapeResult(int type, String coordinates, String parts){
        int[][] coords = parseAreaShapeCoordinate(type, coordinates, parts);
        double maxarea = 0;
        int maxCdIdx = 0;
        if(type == 2){
            // Circle area is pi times radius squared, from the third value of part 0.
            maxarea = Math.PI * coords[0][2]*coords[0][2];
            maxCdIdx = 0;
        }else if(type == 1){
            maxarea = coords[0][2] * coords[0][3];
            maxCdIdx = 0;
        }else{
            // Polygon parts are compared by shoelace area. The index stays 0 when every part has
            // zero area, and the first part wins a tie because the comparison is strict.
            for(int i=0 ; i<coords.length ; i++){
                double[][] coords1 = toPointPairsInt(coords[i]);
                double area = getPolygonArea(coords1);
                if(maxarea < area){
                    maxarea = area;
                    maxCdIdx = i;
                }
            }
        }
        int len = coords[maxCdIdx].length;
        double[][] result = new double[2][];
        result[0] = new double[1];
        result[0][0] = maxarea;
        result[1] = new double[len];
        for(int i=0 ; i<len ; i++)
            result[1][i] = coords[maxCdIdx][i];
        return result;
    }

    /**
     * Shoelace formula: sums the cross products of consecutive vertices, including the closing
     * edge from the last vertex back to the first, and takes half the absolute value, so winding
     * order does not matter. A 10x10 square gives 100.
     */
    private static final double getPolygonArea(double[][] xyCoords){
        int pMax = xyCoords.length - 1;
        double area = 0;
        for(int i=0; i<pMax; i++){
            area += (xyCoords[i][0] * xyCoords[i+1][1]) - 
                (xyCoords[i+1][0] * xyCoords[i][1]);
        }
        area += (xyCoords[pMax][0] * xyCoords[0][1]) - 
            (xyCoords[0][0] * xyCoords[pMax][1]);
        return Math.abs(area/2.0);
    }
    
    private static final double[][] toPointPairs(double[] coords){
        // Integer division drops a trailing unpaired value; five values give two points.
        int rMax = coords.length/2;
        double[][] xyCoords = new double[rMax][2];
        for(int r=0; r<rMax; r++){
            xyCoords[r][0] = coords[2*r];
            xyCoords[r][1] = coords[2*r + 1];
        }
        return xyCoords;
    }

    private static final double[][] toPointPairsInt(int[] coords){
        // Same pairing as toPointPairs, for int input.
        int rMax = coords.length/2;
        double[][] xyCoords = new double[rMax][2];
        for(int r=0; r<rMax; r++){
            xyCoords[r][0] = coords[2*r];
            xyCoords[r][1] = coords[2*r + 1];
        }
        return xyCoords;
    }

    /**
     * <p>算出本AreaObject上的图形坐标中心点，
     * 当为圆形、矩形时直接由圆心或边框得出，
     * 而其他则要经计算才能得出.</p>
     * @param type 该图形的类型
     * @param area 最大边框的面积值
     * @param coords 图形最大边框的坐标值数组.
     * @return 返回一个数组double[3]，其中[0]和[1]表示其相应x和y坐标值，
     * 而[2]则表示该点是否在Polygon的边框内.
     */
    public static double[] getGeomertyCenterWithoutEmpty(int type, double area, double[] coords){
        
        // Circles and rectangles are always reported as inside (flag 1): the circle centre, or the
        // rectangle's x+w/2, y+h/2.
        if(type == 2)
            return new double[]{coords[0],coords[1],1};
        else if(type == 1)
            return new double[]{coords[0]+coords[2]/2,coords[1]+coords[3]/2, 1};
        double[][] xyCoords = toPointPairs(coords);
        int pMax = xyCoords.length - 1;
        double sumx = 0, sumy = 0, temp = 0;
        // Polygon centroid: each edge adds its cross product times the sum of its endpoint
        // coordinates, and the total is divided by six times the area. For the square 0,0 10,0
        // 10,10 0,10 sumx is 3000, and 3000/(6*100) gives x 5.
        for(int i=0; i<pMax; i++){
            temp = xyCoords[i][0]*xyCoords[i+1][1] - 
                xyCoords[i+1][0]*xyCoords[i][1];
            sumx += (xyCoords[i][0] + xyCoords[i+1][0]) * temp;
            sumy += (xyCoords[i][1] + xyCoords[i+1][1]) * temp;
        }
        temp = xyCoords[pMax][0]*xyCoords[0][1] - 
            xyCoords[0][0]*xyCoords[pMax][1];
        sumx += (xyCoords[pMax][0]+xyCoords[0][0])*temp;
        sumy += (xyCoords[pMax][1]+xyCoords[0][1])*temp;

        // The absolute value is taken because the sums carry the sign of the winding while the
        // passed area is always positive; a zero area gives a non-finite result.
        double[] gCenter = new double[]{Math.abs(sumx/(6*area)), Math.abs(sumy/(6*area))};
        return new double[]{gCenter[0], gCenter[1],
            isPointInPolygon(xyCoords, gCenter) ? 1 : 0};
    }

    /**
     * <p>计算一个多边形中从所有各个点到目标点的各自长度，
     * 然后取其中最接近的那一个.
     * </p>
     * @param coords 该待检测的多边形点数的坐标值
     * @param target 目标点坐标值
     * @return 返回该多边形内最接近目标点的点坐标.
     */
    public static double[] getNearestPointToGCenter(double[] coords, double[] target){
        // Scans every vertex and keeps the first one with the smallest distance to the target; the
        // result is a new array, not the polygon's own pair.
        double[][] xyCoords = toPointPairs(coords);
        double minLen = Double.MAX_VALUE;
        double[] nearPoint = new double[2];
        for(int i=0; i<xyCoords.length; i++){
            double curLen = getPointDistance(xyCoords[i], target);
            if(curLen < minLen){
                nearPoint = xyCoords[i];
                minLen = curLen;
            }
        }
        return new double[]{nearPoint[0], nearPoint[1]};
    }

    /**
     * <p>当一个 AreaInfo 刚刚被创建，它通常是一个非常空的白板，
     * 此时根据它所拥有的图形外边界来初始化在其 SelfArea 中所包含子对象的信息：
     * 应该包含的子对象就是一个 名称 和 折线信息 ＋ 
     * 多个（根据该 Area 引用的数据列）JetRptAreaDBText.
     * </p>
     * @param areaInfo AreaInfo
     * @param colNames 本 Map 引用的数据列.
     * @return 该AreaInfo中所包含 AreaTextInfo 和 AreaDBTextInfo
     * 的总个数；如果是 default 类型则返回0，如果已包含子信息则返回-1.
     */
    protected static final int correctEmptyAreaInfo(AreaInfo areaInfo, List<String> colNames){
        // Returns 0 for defaults and -1 when the list already has entries, so a loaded area that
        // already has texts is not filled twice.
        if(areaInfo.isDefaultArea()) return 0;
        List<AreaTextInfo> subInfos = areaInfo.getAreaTextInfos();
        if (subInfos.size() > 0)
            return -1;
        // Database areas have no coordinates, so texts are placed at 0,0 with -1 line points, the
        // same sizes as for bound coordinates on objects.
        if(areaInfo.isFromDataBase()){
            PropValueInfo nameInfo = areaInfo.getPropertyValue("Name");
            // A value type of -1 means the name is used as plain text; otherwise the value object
            // is taken as the bound string and flagged as changed by another source.
            if(nameInfo.getValueType() == -1)
                subInfos.add(createAreaTextInfo(320
                    , nameInfo.toUnitString(), false, 0, 0, 6000, 1037,
                    false, -1, -1, -1, -1));
            else
                subInfos.add(createAreaTextInfo(320
                    , (String)nameInfo.getValueObj(), true, 0, 0, 6000, 1037,
                    false, -1, -1, -1, -1));
            if (colNames != null) {
                for (int i = 0; i < colNames.size(); i++)
                    subInfos.add(createAreaTextInfo(321,
                        colNames.get(i), false, 0, 0, 3000, 1037,
                        false, -1, -1, -1, -1));
            }
        }else{
            // Same placement as correctEmptyAreaObj: largest part, centroid or nearest vertex,
            // name centred above, columns stacked below every 1037.
            int areaType = areaInfo.getAreaType();
            double[][] result = getLargestShapeResult(areaType, areaInfo.getCoordinates(),
                areaInfo.getCoordinateParts());
            double[] gCenter = getGeomertyCenterWithoutEmpty(areaType, result[0][0], result[1]);
            if(gCenter[2] <= 0)
                gCenter = getNearestPointToGCenter(result[1], gCenter);
            int lnsX = (int)gCenter[0], lnsY = (int)gCenter[1];
            PropValueInfo nameInfo = areaInfo.getPropertyValue("Name");
            // The width is measured on the name's unit string, while the text itself takes its
            // change-by flag from isPropertyChangeBy.
            int w = getTextWidth(nameInfo.toUnitString());
            int x = (int)(gCenter[0] - w/2);
            if(x < 0) x = 0;
            int y = (int)(gCenter[1] - 518.0);
            if(y < 0) y = 0;
            boolean invisible = ((w * 1037) > result[0][0]);
            subInfos.add(createAreaTextInfo(320
                , areaInfo.getPropertyValue("Name").toUnitString(),
                areaInfo.isPropertyChangeBy("Name"), x, y, w, 1037,
                invisible, lnsX, lnsY, x+w/2, y));
            x = (int)(gCenter[0] - 1500);
            if(x < 0) x = 0;
            if (colNames != null) {
                for (int i = 0; i < colNames.size(); i++) {
                    y+=1037;
                    subInfos.add(createAreaTextInfo(321,
                        colNames.get(i), false, x, y, 3000, 1037,
                        invisible, lnsX, lnsY, x+1500, y));
                }
            }
        }
        // The size of the text list after the additions: 1 plus the column count for a filled
        // area.
        return subInfos.size();
    }

    /**
     * <p>用来解析 Map 信息中图形的坐标值信息.</p>
     * @param areaType 图形的类型.
     * @param coordinates 以逗号分隔的坐标值.
     * @param coordParts 以逗号分隔的每一个多边形开始点的 index.
     * @return 返回图形信息，其中二维数组中的行表示多边形个数，
     * 列表示每一个多边形坐标值信息.
     */
    public static int[][] parseAreaShapeCoordinate(int areaType, String coordinates, String coordParts) {
        // Part values are point indices, so the size of each part is the gap between consecutive
        // start indices times two.
        int rate = COORD_PAIR_SIZE;
        StringTokenizer st = new StringTokenizer(coordParts, new String(","));
        int length = st.countTokens();
        int[] divide = new int[length];

        int k = 0;
		while(st.hasMoreTokens()){
            String s = st.nextToken();

            // A part index that is not an integer throws NumberFormatException to the caller
            // before any coordinates are read.
            divide[k] = Integer.valueOf(s.trim()).intValue();
            k++;
        }
        int[][] polygon = new int[length][];
        st = new StringTokenizer(coordinates, new String(","));
        int temp = 0;
        length = st.countTokens();
        try {
            int lIdx = 0;
            int got = 0;
            do {
                int curMaxLen = 0;
                // For the values "0,0,10,0,10,10,20,20,30,20,30,30" with parts "0,3", the first
                // part takes (3-0)*2=6 values and the last part takes the remaining 12-6=6.
                if (lIdx < divide.length -1)
                    curMaxLen = (divide[lIdx + 1] - divide[lIdx]) * rate;
                else
                    curMaxLen = length - got;
                polygon[lIdx] = new int[curMaxLen];
                int k1=0;
                while(k1 < curMaxLen){
                    try {
                        String s = st.nextToken();

                        temp++;
                        int value = Integer.valueOf(s.trim()).intValue();
                        polygon[lIdx][k1] = value;
                        k1++;
                        got++;
                    } catch (Throwable e) {
                        // Any failure reading or parsing a coordinate token is rethrown as a
                        // RuntimeException wrapping the cause.
                        throw new RuntimeException(e);
                    }
                }
                lIdx++;
            }while(got < length);
        }catch (NumberFormatException e) {		
			if(JRLog.isError(2))
				JRLog.error(2, e);
        }
        return polygon;
    }

    /**
     * <p>判断一个点是否在一个多边形内部.
     * </p>
     * @param coords Shape的多边形XY轴值
     * @param point 待查询点的XY坐标值
     * @return true表示 point 在多边形内部，否则为外部.
     */
    private static boolean isPointInPolygon(double[][] coords, 
            double[] point){
        // Counts crossings of a ray from the point toward +x, and an odd count means inside. The
        // loop starts with the closing edge from the last vertex to the first.
        int cross = 0;
        int npoints = coords.length;
        double[] p1, p2;
        p1 = coords[npoints - 1];
        for (int i = 0; i < npoints; i++) {
            p2 = coords[i];
            // skip horizontal line segments
            if (p2[1] == p1[1]) {
                p1 = p2;
                continue;
            }
            double leftx;
            if (p2[0] < p1[0]) {
                // Edges entirely at or left of the point's x cannot be crossed by a ray going
                // right.
                if (point[0] >= p1[0]) {
                    p1 = p2;
                    continue;
                }
                leftx = p2[0];
            }else {
                if (point[0] >= p2[0]) {
                    p1 = p2;
                    continue;
                }
                leftx = p1[0];
            }
            double test1, test2;
            if (p2[1] < p1[1]) {
                // The half-open y range counts a vertex shared by two edges once, not twice.
                if (point[1] < p2[1] || point[1] >= p1[1]) {
                    p1 = p2;
                    continue;
                }
                // When the point is left of both endpoints, the edge is crossed without further
                // tests.
                if (point[0] < leftx) {
                    cross++;
                    p1 = p2;
                    continue;
                }
                test1 = point[0] - p2[0];
                test2 = point[1] - p2[1];
            }else {
                if (point[1] < p1[1] || point[1] >= p2[1]) {
                    p1 = p2;
                    continue;
                }
                if (point[0] < leftx) {
                    cross++;
                    p1 = p2;
                    continue;
                }
                test1 = point[0] - p1[0];
                test2 = point[1] - p1[1];
            }
            // Compares the point's x offset from the lower endpoint with the edge's x offset at
            // the point's height; a smaller value means the edge passes to the right of the point.
            if (test1 < test2/(p1[1] - p2[1]) * (p1[0] - p2[0])) {
                cross++;
            }
            p1 = p2;
        }
        return ((cross & 0x1) != 0);
    }

    /**
     * <p>计算 pointA点 到 点B 的距离.</p>
     * @param pointA 点A坐标值
     * @param pointB 点B坐标值
     */
    private static double getPointDistance(double[] pointA,
            double[] pointB){
        // Plain Euclidean distance on the first two values of each array.
        double xDelta = pointA[0] - pointB[0];
        double yDelta = pointA[1] - pointB[1];
        double len = xDelta*xDelta + yDelta*yDelta;
        return Math.sqrt(len);
    }

    /**
     * <p>创建一个 AreaTextInfo
     * 并附带有 Geometry 修饰属性。
     * @param type 320 表示名称文本，321 表示数据列文本.
     * @param text 为 searchStr 或 StringChangeByOther
     * @param textChg 为 true 表示是 StringChangeByOther.
     * @param x 对象左上角的x坐标值（unit）.
     * @param y 对象左上角的y坐标值（unit）.
     * @param w 对象宽.
     * @param h 对象高.
     * @param invisible 是否隐藏文本.
     * @param lnsX 折线的起始x坐标值（unit）.
     * @param lnsY 折线的起始y坐标值（unit）.
     * @param lneX 折线的终点x坐标值（unit）.
     * @param lneY 折线的终点y坐标值（unit）.
     * @return 返回一个 AreaTextInfo.
     */
    private static AreaTextInfo createAreaTextInfo(int type, String text, boolean textChg,
            int x, int y, int w, int h, boolean invisible, int lnsX, int lnsY, int lneX, int lneY){
        AreaTextInfo tInfo = null;
        // A name text (320) stores its string as a texture with the change-by flag; other types
        // pass the string to the constructor.
        if(type == 320){
            tInfo = new AreaTextInfo(type, null);
            tInfo.setTexture(text, textChg);
        } else {
            tInfo = new AreaTextInfo(type, text);
        }
        tInfo.setLocation(x, y);
        tInfo.setSize(w, h);
        tInfo.setPropertyValue("Invisible", Boolean.valueOf(invisible), String.valueOf(invisible));
        tInfo.setPropertyValue("UseDefault", Boolean.valueOf(false), "false");
        // Horizontal alignment uses index 2 and vertical index 0 of the alignment name tables; the
        // numeric value and its display string are kept in step.
        tInfo.setPropertyValue(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
            Integer.valueOf(2), EnumerationConstant.ALIGNMENT_HOR_STR_NAMES[2]);
        tInfo.setPropertyValue(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
            Integer.valueOf(0), EnumerationConstant.ALIGNMENT_VER_STR_NAMES[0]);
        // The geometry object holds the leader line as two attach points, start then end. In the
        // database and bound cases both are -1,-1.
        GeometryObjInfo gInfo = new GeometryObjInfo(322);
        gInfo.appendAttachPos(null, lnsX, lnsY);
        gInfo.appendAttachPos(null, lneX, lneY);
        List<GeometryObjInfo> gList = new Vector<GeometryObjInfo>();
        gList.add(gInfo);
        tInfo.setGeometryInfos(gList);
        return tInfo;
    }

    /**
     * Created on the first width measurement and reused for every later call.
     */
    private static Font measureFont = null;

    /**
     * 用 1/8 英寸大小的字体测量文本宽度，并转换为 unit.
     */
    private static int getTextWidth(String text){
        // The font size is 1/8 inch converted to pixels.
        if(measureFont == null) measureFont = new Font(null, Font.PLAIN, 
            ValueToUnit.convertInchToPixel(0.125));
        FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(measureFont);
        // Measures the string in pixels with the default toolkit's metrics, then converts the
        // pixel width to units, the coordinate space used for label placement.
        return ValueToUnit.convertPixelToUnit(fm.stringWidth(text));
    }
}
