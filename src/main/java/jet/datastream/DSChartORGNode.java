package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptengine.RecordWithoutBuffer;
import jet.thinviewer.JReportContainer;
import jet.thinviewer.ViewerTools;

/**
 * A node of an organization chart in a result: a text box placed on the chart's paper, with the
 * values of its group.
 */
public class DSChartORGNode extends DSTextBox {
	private Record synRecord;

	public Record getSynRecord() {
		if (synRecord == null && componentLevelValues != null && componentLevelValues.size() != 0) {
			synRecord = new RecordWithoutBuffer(componentLevelValues);
		}
		// Null when there are no component level values; there is no fallback record here.
		return synRecord;
	}

	public Record getSynRecord2() {
		return getSynRecord();
	}

	public JRecord getRecord() {
		return (JRecord) getSynRecord();
	}

	/** Paints the node into the image of the chart, placed on its paper. */
	public void paintForORGImage(Graphics2D g) {
		JReportContainer view = (JReportContainer) ViewerTools.createViewObject(this, false);
		view.setProperty(this);
		view.createChildren(this);
		Rectangle b = getBounds();
		// Node bounds are relative to the chart paper, so the paper's position is added to place
		// the node in the chart image.
		JRObjectResult paper = (JRObjectResult) getParent();
		// The paper's position is in report units and is turned into pixels at this node's
		// resolution. A parent that is not visible gives no offset.
		int px = paper instanceof JRVisiableResult ? Unit.convertUnitToPixel(((JRVisiableResult) paper).getX(), getResolution()) : 0;
		int py = paper instanceof JRVisiableResult ? Unit.convertUnitToPixel(((JRVisiableResult) paper).getY(), getResolution()) : 0;
		view.setBounds(b.x + px, b.y + py, b.width, b.height);
		// The child graphics is translated and clipped to the node, and is disposed of here
		// because it was created here.
		Graphics g1 = g.create(b.x + px, b.y + py, b.width, b.height);
		view.paint(g1);
		g1.dispose();
	}

	public Object copyObject() {
		return dup(new DSChartORGNode());
	}
}
