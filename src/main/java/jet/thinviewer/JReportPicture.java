/*
 * Shows a report picture and acts as a link. setProperty stores the DSPicture and passes its
 * resolution to the ImageEngine, and paint hands drawing to that engine. Mouse handling finds the
 * enclosing JReportViewer to jump to the picture's link target. The constructor enables mouse
 * events so processMouseEvent receives them without listeners.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.export.util.ImageEngine;
import jet.util.PropertySetable;

public class JReportPicture extends TComponent implements
		JReportObjectRender, ActionListener {

	DSPicture dsPicture;

	int resolution;

	ImageEngine imageEngine;

	private ExportingInfo exportInfo;

	public JReportPicture() {
		imageEngine = new ImageEngine();

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setProperty(PropertySetable dsPropSet) {
		dsPicture = (DSPicture) dsPropSet;
		resolution = dsPicture.getResolution();
		imageEngine.setResolusion(resolution);
	}

	public void getAuxinfo() {

	}

	public void setauxinfo(ExportAuxInfo auxinfo) {

	}

	public void setLcView(boolean lcview) {
	}

	public void setExportInfo(ExportingInfo info) {
		exportInfo = info;
	}

	public void setProperty(PropertySetable dsPropSet, Record rec) {
	}

	public void paint(Graphics g) {
		imageEngine.drawImage(g, this, dsPicture);
	}

	public void actionPerformed(ActionEvent e) {

	}

	protected void processMouseEvent(MouseEvent e) {
		// 500 is MouseEvent.MOUSE_CLICKED: a single click follows the link unless the viewer is a
		// drill-down viewer, and engine-stop errors are reported rather than thrown.
		if (e.getID() == 500) {
			if (e.getClickCount() == 1) {
				JReportViewer viewer = findViewer();

				if ((viewer.hasLink(dsPicture))
						&& (!(viewer instanceof JReportDrillDownViewer))) {
					try {
						viewer.gotoPage(dsPicture);
					} catch (JRStopEngineException jex) {
						ViewerTools.writeErrorMessage(131600, jex);
					}
				}
			}
		} else if (e.getID() == 504) {
			JReportViewer viewer = findViewer();
			if ((viewer.hasLink(dsPicture))
					&& (!(viewer instanceof JReportDrillDownViewer)))
				setCursor(Cursor.getPredefinedCursor(12));
		}
	}

	/**
	 * Walks up the parents until it finds a JReportViewer, so the picture must sit inside one or
	 * getParent eventually returns null.
	 */
	private JReportViewer findViewer() {
		Container prnt = getParent();
		while (!(prnt instanceof JReportViewer)) {
			prnt = prnt.getParent();
		}
		return (JReportViewer) prnt;
	}
}
