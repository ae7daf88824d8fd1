package jet.reportLogic.objectLogic;

import jet.ireport.IReport;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;

/**
 * Google map components.
 */
public interface GMapLogic extends DataContainerLogic {

	/**
	 * Extends DataContainerLogic for two map kinds. Create, format and info lookup are each
	 * overloaded: one form pairs JetRptGMap with GMapInfo, the other pairs JetRptGeoMap with
	 * GeoMapInfo. The geo format also takes the IReport.
	 */
	GMapInfo getGMapInfo(JetRptGMap gmap);

	JetRptGMap createGMap(GMapInfo gInfo);

	void formatGMap(JetRptGMap gmap, GMapInfo gInfo);

	JetRptGeoMap createGMap(GeoMapInfo mapInfo);

	void formatGMap(IReport ireport, JetRptGeoMap map, GeoMapInfo mapInfo);

	GeoMapInfo getGMapInfo(JetRptGeoMap map);
}
