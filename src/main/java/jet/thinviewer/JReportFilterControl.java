package jet.thinviewer;

import java.awt.Graphics;

import jet.datastream.DSFilterControl;
import jet.util.PropertySetable;

/**
 * Displays a filter control: its box, then the title and values painted by the control's render.
 */
public class JReportFilterControl extends JReportBox
{
	private DSFilterControl filterControl = null;

	/**
	 * dsPropSet must be a DSFilterControl, or the cast throws after the box is already set up.
	 */
	public void setProperty(PropertySetable dsPropSet)
	{
		super.setProperty(dsPropSet);
		filterControl = (DSFilterControl) dsPropSet;
	}

	public void paint(Graphics g)
	{
		super.paint(g);
		// Null until setProperty has run; only the box is painted until then.
		if (filterControl != null)
			filterControl.paint(g);
	}
}
