package jet.report.geomap;

import jet.report.JetRptGroupPanel;

/**
 * The group of a geographic map: the field whose values are the places shown.
 */
public class JetRptGeoGroup extends JetRptGroupPanel {
    /**
     * Only the instance prefix differs from a plain group panel.
     */
    public String getInstancePrefix() {
        return "GeoGroup";
    }
}
