package jet.report.gmap;

import java.util.Vector;

import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;

/**
 * A web map: the file of geographic data it places its markers with, and the markers (groups of
 * places, each level a child of the one above).
 */
public class JetRptGMap extends JetRptDataContainer {
    /**
     * Defaults to an empty string rather than null.
     */
    public JetString geographicData = new JetString(this, "GeographicData", "");

    public JetRptGMap() {
        setObjectType(DSTemplatible.G_MAP);
    }

    public String getGeographicdata() {
        return geographicData.get();
    }

    /** The markers from the outermost level down. */
    public Vector<JetRptGMarker> getGroupMarkers() {
        Vector<JetRptGMarker> v = new Vector<JetRptGMarker>();
        Object p = this;
        while (p != null) {
            Object next = null;
            for (Object o : ((jet.controls.JetContainable) p).getChildren()) {
                if (o instanceof JetRptGMarker) {
                    v.add((JetRptGMarker) o);
                    next = o;
                    // Only the first marker at each level joins the chain; later sibling markers
                    // are ignored.
                    break;
                }
            }
            p = next;
        }
        return v;
    }

    public String getInstancePrefix() {
        return "GMap";
    }
}
