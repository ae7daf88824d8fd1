/*
 * Stores a value-to-shape map in a mapping table whose entries hold lists. Each shape is wrapped
 * in a one-element list on write, and the first element is read back on read.
 */
package jet.report.geomap;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.report.byobject.JetRptShapeByObject;

/**
 * The shapes of geographic map markers by field values: the shape of each value.
 */
public class JetRptGeoMarkerShapeBy extends JetRptShapeByObject {
    public JetMappingTable memberMapping = new JetMappingTable(this, "MemberMapping");

    public void setMemberMapping(Map<String, String> tbl) {
        // Old entries are always dropped first, so a null map just leaves the table empty.
        memberMapping.clearMapping();
        if (tbl != null) {
            for (Map.Entry<String, String> e : tbl.entrySet()) {
                List<String> v = new Vector<String>(1);
                v.add(e.getValue());
                memberMapping.addMapping(e.getKey(), v);
            }
        }
    }

    public Map<String, String> getMemberMapping() {
        // A new map is built on each call, so changing the returned map leaves the stored mapping
        // as it is.
        Map<String, String> ret = new Hashtable<String, String>();
        for (Map.Entry<String, List<String>> e : memberMapping.getMappingHash().entrySet()) {
            // Keys whose list is empty are left out of the result.
            if (!e.getValue().isEmpty()) {
                ret.put(e.getKey(), e.getValue().get(0));
            }
        }
        return ret;
    }

    public String getInstancePrefix() {
        return "GeoMarkerShapeBy";
    }
}
