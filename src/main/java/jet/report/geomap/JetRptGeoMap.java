package jet.report.geomap;

import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.report.JetRptDataContainer;
import jet.report.vct.VCTTools;

/**
 * A geographic map: the file of geographic data it draws, its group (the places) and as
 * children its areas and markers.
 */
public class JetRptGeoMap extends JetRptDataContainer {
    /**
     * Defaults to an empty string rather than null.
     */
    public JetString geographicData = new JetString(this, "GeographicData", "");

    public JetRptGeoMap() {
        setObjectType(DSTemplatible.GEO_MAP);
    }

    public String getGeographicdata() {
        return geographicData.get();
    }

    /**
     * Looked up among the children by class on every call; the result is not cached.
     */
    public JetRptGeoGroup getGeoGroup() {
        return VCTTools.child(this, JetRptGeoGroup.class);
    }

    public String getInstancePrefix() {
        return "GeoMap";
    }
}
