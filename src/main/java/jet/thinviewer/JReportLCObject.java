package jet.thinviewer;

import java.awt.event.ActionListener;

import jet.datastream.render.Render;

/**
 * A Swing control of the LC view, filled from the render of its result object.
 */
public interface JReportLCObject extends JReportObjectRender, ActionListener {
	/**
	 * In the shown controls, setProperty calls this with the field's render.
	 */
	void treatRender(Render render);
}
