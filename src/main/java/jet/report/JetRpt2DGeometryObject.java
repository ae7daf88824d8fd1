package jet.report;

/**
 * Base of the objects drawn as two-dimensional geometry: lines, boxes, ovals, arcs and
 * polylines.
 */
public abstract class JetRpt2DGeometryObject extends JRObjectTemplate {
	public JetRpt2DGeometryObject() {
		super();
	}

	/**
	 * Every geometry object can be seen on the page.
	 */
	public boolean isViewableObject() {
		return true;
	}
}
