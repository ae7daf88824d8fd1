package jet.report.geomap;

import java.util.List;

import jet.controls.JetQualifyReference;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplateContainer;
import jet.report.mode.common.RptEventToActionItem;

/**
 * A marker of a geographic map: a shape at each place, coloured, sized, shaped and labelled by
 * field values (setting-by children), with its behaviours.
 */
public class JetRptGeoMarker extends JetRptTemplateContainer {
    public JetRptGeoMarker() {
        setObjectType(DSTemplatible.GEO_MARKER);
    }

    /**
     * Exposes the inherited mode reference as the mode property.
     */
    public JetQualifyReference getModeProperty() {
        return refMode;
    }

    /**
     * A fresh list of the current event to action children on every call; editing it does not
     * change the marker.
     */
    public List<RptEventToActionItem> getEventToActionItemList() {
        return GeoTools.eventToActionItems(this);
    }

    public String getInstancePrefix() {
        return "GeoMarker";
    }
}
