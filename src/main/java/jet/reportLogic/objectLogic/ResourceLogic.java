/*
 * Declares an overloaded isDataMatch check for each kind of report element (report objects,
 * display fields, groups, sort info, map groups, GMarkerInfo, CTInfo, columns, geo groups and
 * charts). Each overload weighs its element against a DataSetInfo. Most overloads also take a
 * ResourceStore; the MapGroupInfo and GMarkerInfo overloads do not. The chart overload answers
 * with an IntKeyHashtable rather than a boolean.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;

import jet.report.JetRptObject;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.CTInfo;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.util.IntKeyHashtable;

public interface ResourceLogic {

    public boolean isDataMatch(JetRptObject jetObject, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(DisplayFieldInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(GroupInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(SortInfo sortInfo, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(MapGroupInfo displayInfo, DataSetInfo dataInfo);

    public boolean isDataMatch(GMarkerInfo displayInfo, DataSetInfo dataInfo);

    public boolean isDataMatch(CTInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(ColumnInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs);

    /**
     * Interface fields are implicitly public, static and final, so CHART_CATEGORY, CHART_SERIES
     * and CHART_SHOWVALUE are constants 0, 1 and 2 even without the final keyword.
     */
    public static int CHART_CATEGORY = 0;

    public static int CHART_SERIES = 1;

    public static int CHART_SHOWVALUE = 2;

    /**
     * This is the only overload with a non-boolean result. It also takes the ChartDefinition and
     * an isCurrentFormat flag.
     */
    public IntKeyHashtable isDataMatch(JetRptChartPlatform chartobject, ChartDefinition chartdef, boolean isCurrentFormat, DataSetInfo dataInfo, ResourceStore Rs);

    public boolean isDataMatch(GeoGroupInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs);

}
