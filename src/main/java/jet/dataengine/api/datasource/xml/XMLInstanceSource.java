package jet.dataengine.api.datasource.xml;

/**
 * Where the instance documents of an XML source come from, and the time zone of their dates.
 */
public class XMLInstanceSource {
	private final InstanceSOAPInfo soapInfo;
	private final String timeZone;

	public XMLInstanceSource(InstanceSOAPInfo soapInfo, String timeZone) {
		this.soapInfo = soapInfo;
		// Kept as given; null is not replaced by a default zone.
		this.timeZone = timeZone;
	}

	public InstanceSOAPInfo getSOAPInfo() { return soapInfo; }
	public String getTimeZone() { return timeZone; }
}
