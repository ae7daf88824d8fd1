package jet.report.geomap;

import java.util.List;

import jet.controls.JetQualifyReference;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplateContainer;
import jet.report.mode.common.RptEventToActionItem;

/**
 * An area of a geographic map: each region coloured and labelled by field values (setting-by
 * children), with its behaviours.
 */
public class JetRptGeoArea extends JetRptTemplateContainer {
    public JetRptGeoArea() {
        setObjectType(DSTemplatible.GEO_AREA);
    }

    /**
     * Exposes the inherited mode reference as the mode property.
     */
    public JetQualifyReference getModeProperty() {
        return refMode;
    }

    /**
     * Built afresh on every call, so editing the returned list does not change the area's
     * children.
     */
    public List<RptEventToActionItem> getEventToActionItemList() {
        return GeoTools.eventToActionItems(this);
    }

    public String getInstancePrefix() {
        return "GeoArea";
    }
}
