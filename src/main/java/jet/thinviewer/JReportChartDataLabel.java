/*
 * Draws a chart data label. setProperty reads the label's border pen properties into style, width
 * and color arrays with one entry per side. paint fills the background, paints the child
 * components and then draws the border with the chart library's ChartBackground. Mouse motion sets
 * a hint flag and a point, which callers read through doHint and getRangeXY; the other mouse and
 * action handlers are empty. The data-stream label stored by setProperty is read again on every
 * paint, so setProperty must run first.
 */
package jet.thinviewer;

import chart.ChartLabelBase;
import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import jet.datastream.DSChartDataLabel;
import jet.export.util.BorderProperties;
import jet.util.PropertySetable;

public class JReportChartDataLabel extends JReportNewContainer implements
		JReportObjectRender, MouseListener, MouseMotionListener, ActionListener {

	boolean hasShadow = false;
	Color shadowColor = null;
	boolean isSuccess = true;
	int shadowWidth = 0;
	BorderProperties borderProp = null;
	DSChartDataLabel dataLabel = null;
	private Vector<Integer> rangeIndex = null;
	ChartLabelBase[] hint;
	private Point rangeXY;
	private boolean hintActive = false;

	public JReportChartDataLabel() {
		super();
	}

	@Override
	public void setProperty(PropertySetable propertySetable) {
		super.setProperty(propertySetable);
		dataLabel = (DSChartDataLabel) propertySetable;
		// All four sides get the same style, pixel width and color, because each side reads the
		// same properties.
		borderStyle = new int[4];
		borderWidth = new int[4];
		borderColor = new Color[4];

		getIntPropertyByName(dataLabel,
				"BorderPenTransparency");//边框透明度
		for (int i = 0; i < 4; i++) {
			borderStyle[i] = convertBorderStyle(getIntPropertyByName(dataLabel,
					"BorderPenStyle"));
			borderWidth[i] = Unit.convertUnitToPixel(getIntPropertyByName(
					dataLabel, "BorderPenThickness"), resolution);
			borderColor[i] = applyTransparency(getColorPropertyByName(dataLabel,
					"BorderPenColor"), 0);
		}
	}

	/**
	 * A null color stays null, and any transparency up to 5 returns the color unchanged. Every
	 * call in this file passes 0, so colors pass through as they are.
	 */
	private Color applyTransparency(Color color, int tranceparency) {
		if(color==null){
			return null;
		}
		if(tranceparency<=5){
			return color;
		}
		int R2=256;
		int G2=256;
		int B2=256;
		int R1=color.getAlpha();
		int G1=color.getBlue();
		int B1=color.getGreen();
		int R=(R1*(100-tranceparency)+R2*tranceparency)/100;
		int G=(G1*(100-tranceparency)+G2*tranceparency)/100;
		int B=(B1*(100-tranceparency)+B2*tranceparency)/100;
		return new Color(R,G,B);
	}

	// maps the chart pen style to a border line style
	private int convertBorderStyle(int i) {
		// For example, 1 and 6 map to 3, 2 and 3 map to 2, 9 maps to 0, and values not listed come
		// back unchanged.
		if (i == 0) {
			return 1;
		} else if (i == 1 || i == 6) {
			return 3;
		} else if (i == 2 || i == 3) {
			return 2;
		} else if (i == 4 || i == 5 || i == 7 || i == 8) {
			return 4;
		} else if (i == 9) {
			return 0;
		} else {
			return i;
		}
	}

	/**
	 * Paint the field according to the border and background.Paint if the data
	 * need to paint.
	 */

	@Override
	public void paint(Graphics g) {
		paintBackground(g);
		super.paint(g);
		paintBorder(g);
	}

	private void paintBackground(Graphics g) {

		Rectangle bounds = dataLabel.getBounds();
		int trans = getIntPropertyByName(dataLabel, "BackgroundTransparency");//背景透明度
		Color background = applyTransparency(getColorPropertyByName(dataLabel,
				"Background"), 0);
		ChartFillPattern fillP = new ChartColorPattern(background);
		// The alpha is the transparency percentage divided by 100, so 40 gives 0.4.
		fillP.setAlpha(trans * 1.0F / 100F);
		if (fillP != null) {
			int x = bounds.x;
			int y = bounds.y;
			int width = bounds.width;
			int height = bounds.height;
			if (hasShadow) {
				width -= shadowWidth;
				height -= shadowWidth;
			}
			// The fill covers the label's width and height from 0,0, which is this component's own
			// corner.
			Rectangle rect = new Rectangle(0, 0, bounds.width, bounds.height);
			fillP.fill((Graphics2D) g, rect);
		}

	}

	/**
	 * This empty override means mouse button events never reach MouseListeners registered on this
	 * component.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
	}

	/**
	 * Get the viewer.
	 */

	private JReportViewer getViewer() {
		Container prnt;
		for (prnt = getParent();; prnt = prnt.getParent()) {
			if (prnt instanceof JReportViewer)
				break;
		}
		return (JReportViewer) prnt;
	}

	private boolean isSubReport() {

		boolean subFlag = false;

		return subFlag;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	public DSChartDataLabel getDSObject() {
		return dataLabel;
	}

	private void paintBorder(Graphics g) {
		ChartBackground dataLabelBackground = new ChartBackground();
		// A label smaller than 2 pixels in either direction gets no border.
		if (getSize().width < 2 || getSize().height < 2) {
			return;
		}
		// The border rectangle is 2 pixels larger than the component in each direction. The clip
		// is narrowed to it and restored afterwards, so later drawing on g is not clipped.
		Rectangle bounds = new Rectangle(0, 0, getSize().width + 2, getSize().height + 2);
		
		int trans = getIntPropertyByName(dataLabel, "BackgroundTransparency");
		Color background = applyTransparency(getColorPropertyByName(dataLabel,
				"Background"), 0);
		ChartFillPattern fillP = new ChartColorPattern(background);
		fillP.setAlpha(trans * 1.0F / 100F);
		dataLabelBackground.setPattern(fillP);
		
		ChartPenStyle pen = new ChartPenStyle();
		// The border transparency becomes the pen's fraction out of 100, so 25 gives 0.25. The
		// dash pattern takes the raw pen style rather than the mapped one in borderStyle.
		int bTrans = getIntPropertyByName(dataLabel,
				"BorderPenTransparency");//边框透明度
		ChartFillPattern fillB = new ChartColorPattern(borderColor[0]);
		pen.setPenColor((ChartColorPattern) fillB);
		pen.setTransparency(bTrans*1.0F/100F);
		pen.setPenWidth(borderWidth[0]);
		pen.setDashPattern(((Number) (dataLabel.getPropertyByName("BorderPenStyle").getObject())).intValue());
		pen.setEndCaps(((Number) (dataLabel.getPropertyByName("BorderPenEndCaps").getObject())).intValue());
		pen.setLineJoints(((Number) (dataLabel.getPropertyByName("BorderPenLineJoint").getObject())).intValue());
		dataLabelBackground.setBorderStyle(4);
		dataLabelBackground.setPen(pen);
		
		Shape oldClip=g.getClip();
		g.setClip(bounds);
		dataLabelBackground.paintBorder((Graphics2D)g, bounds);
		g.setClip(oldClip);
	}

	public Vector<Integer> getRangeIndex() {
		return rangeIndex;
	}

	public void setRangeIndex(Vector<Integer> rangeIndex) {
		this.rangeIndex = rangeIndex;
	}

	/**
	 * The point is tested against getBounds, which is in the parent's coordinates.
	 */
	public boolean inDataLabel(int mouseX, int mouseY) {
		Rectangle bounds = this.getBounds();
		if (bounds.contains(mouseX, mouseY)) {
			return true;
		}
		return false;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseDragged(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		// Event coordinates are relative to this component, so the bounds origin is added to move
		// them into the parent's coordinates that inDataLabel expects. For example, x = 5 inside
		// bounds starting at 100 is tested as 105.
		int mouseX = e.getX() + bounds().x;
		int mouseY = e.getY() + bounds().y;
		if (inDataLabel(mouseX, mouseY)) {
			hintActive = true;
			rangeXY = new Point( e.getX()
					+ bounds().x,e.getY()
					+ bounds().y);
		} else {
			hintActive = false;
		}
		// The component is repainted on every move, whether or not the hint state changed.
		repaint();
	}

	public boolean doHint() {
		return hintActive;
	}

	public void setDoHint(boolean doh) {
		this.hintActive = doh;
	}

	public Point getRangeXY() {
		return rangeXY;
	}
	public Vector<String> getALLText( ){
		Vector<String> lines=new Vector<String>();
		lines=dataLabel.getALLText();
		return lines;	}
}
