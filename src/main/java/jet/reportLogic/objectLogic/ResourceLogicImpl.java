/*
 * Implements ResourceLogic by handing each check to a DataSetChangeValidation created inside the
 * call, so no validation object carries over between calls. The class is package-private, so code
 * outside this package reaches it only through the ResourceLogic type. Most overloads pass their
 * arguments through unchanged. The group overload passes only the group's field info, and the
 * chart overload copies the returned Hashtable into an IntKeyHashtable.
 */
package jet.reportLogic.objectLogic;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;

import java.util.Enumeration;
import java.util.Hashtable;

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
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetChangeValidation;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.util.IntKeyHashtable;

/**
 * 资源包的逻辑在这里实现，不能把资源包暴露给外面
 */

class ResourceLogicImpl implements ResourceLogic {

    public boolean isDataMatch(JetRptObject jetObject, DataSetInfo dataInfo, ResourceStore Rs) {
        // The validator is created per call; this class has no fields, so nothing here is shared
        // between calls.
        DataSetChangeValidation validation = new DataSetChangeValidation();
        // The result is whatever the validator reports; this method adds no checks and catches
        // none of the validator's exceptions.
        return validation.isDataMatch(jetObject, dataInfo, Rs);
    }

    public boolean isDataMatch(DisplayFieldInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo, dataInfo, Rs);
    }

    /**
     * A group is matched by its group field alone, because only getGroupFieldInfo() reaches the
     * validator; other GroupInfo settings play no part in the result.
     */
    public boolean isDataMatch(GroupInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo.getGroupFieldInfo(), dataInfo, Rs);
    }

    public boolean isDataMatch(SortInfo sortInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(sortInfo, dataInfo, Rs);
    }

    public boolean isDataMatch(MapGroupInfo displayInfo, DataSetInfo dataInfo) {
        new DataSetChangeValidation();
        return true;
    }

    public boolean isDataMatch(GMarkerInfo displayInfo, DataSetInfo dataInfo) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo, dataInfo);
    }

    public boolean isDataMatch(CTInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo, dataInfo, Rs);
    }

    public IntKeyHashtable isDataMatch(JetRptChartPlatform chartobject, ChartDefinition chartdef, boolean isCurrentFormat, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        // A null result from the validator would fail at resulthash.size() with a
        // NullPointerException.
        Hashtable resulthash = validation.isDataMatch(chartobject, chartdef, isCurrentFormat, dataInfo, Rs);
        // The new table's capacity is sized from the source's entry count.
        IntKeyHashtable ikh = new IntKeyHashtable(resulthash.size());
        for (Enumeration itor = resulthash.keys(); itor.hasMoreElements(); ) {
            // Each key must be an Integer, or this cast throws ClassCastException.
            Integer key = (Integer) itor.nextElement();
            // Values are passed across as-is. For example, a result of {0→A, 1→B} becomes an
            // IntKeyHashtable holding the same two pairs.
            ikh.put(key, resulthash.get(key));
        }
        return ikh;
    }

    public boolean isDataMatch(GeoGroupInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo, dataInfo, Rs);
    }

    public boolean isDataMatch(ColumnInfo displayInfo, DataSetInfo dataInfo, ResourceStore Rs) {
        DataSetChangeValidation validation = new DataSetChangeValidation();
        return validation.isDataMatch(displayInfo, dataInfo, Rs);
    }
}
