package jet.report.gmap;

import java.util.List;

import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JetRptGroupPanel;
import jet.report.geomap.GeoTools;
import jet.report.mode.common.RptEventToActionItem;

/**
 * A marker level of a web map: a group (the field whose values are placed), where each value is
 * located, the mode it shows in and its behaviours; the next level is a child marker.
 */
public class JetRptGMarker extends JetRptGroupPanel {
    public JetString location = new JetString(this, "Location", "");
    public JetQualifyReference refMode = new JetQualifyReference(this, "refMode");

    /**
     * Always returns G_MARKER, whatever type may have been set elsewhere.
     */
    public int getObjectType() {
        return DSTemplatible.G_MARKER;
    }

    public JetQualifyReference getModeProperty() {
        return refMode;
    }

    /**
     * A fresh list of the current event to action children on every call.
     */
    public List<RptEventToActionItem> getEventToActionItemList() {
        return GeoTools.eventToActionItems(this);
    }

    public String getInstancePrefix() {
        return "GMarker";
    }
}
