package jet.export.util;

/**
 * What the viewer shows of a result: every object that is not invisible.
 */
public class ViewerExportingInfo extends ExportCache {
	/**
	 * Carries no state of its own; all behaviour comes from ExportCache.
	 */
	public ViewerExportingInfo() {
		super(null, "Viewer");
	}
}
