/*
 * Builds and paints the viewer components for a report container from the data stream.
 * createChildren must run before paint: it empties this component, turns each data child into a
 * view object by its object type, recurses into nested containers and tables, and records a
 * table's width in botLineWidth. paint draws in layers, each covering the one before: background,
 * plain children, the table, interiors of erasing shapes and of sections, shape outlines, the
 * table interior, then the border.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.BorderProperties;
import jet.export.util.DrawBorderAdapter;
import jet.export.util.ExportUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.udo.JRObjectRender;

public class JReportSubReport
    extends JReportNewContainer{

  /**
   * Table width set by createChildren, taken from the last table its reverse walk reaches; -1
   * means no table, and paint passes the width to sections only when it is not -1.
   */
  int botLineWidth=-1;
  public void createChildren(DSContainer dsContainer){
    resolution = dsContainer.getResolution();
    removeAll();
    info.handleContainerBegin(dsContainer);
    List children = ExportUtil.getContainerChildren(dsContainer);
    int size = children.size();
    // Children are walked from last to first and added in that order, while paint walks
    // getComponent from the highest index down. So for data children A, B, C this adds C, B, A,
    // and paint visits A, B, C again.
    for(int i= size - 1; i >= 0; i --) {
	JRObjectRender viewObj=null;
	JRObjectResult dsChild = (JRObjectResult)children.get(i);
	int iType = dsChild.getObjectType();
	if(iType == DSTemplatible.SUBREPORT_BODY) {
	    viewObj = (JReportBody)createComponent(dsChild);
	} else if ((iType & 0x200) == 512) {
	    // Children whose type has the 0x200 bit set are built only when the export info accepts
	    // them.
	    if(info.isExport(dsChild)){
	      viewObj = createComponent(dsChild);
	    }
	} else if (iType == DSTemplatible.ARCSHAPE || iType == DSTemplatible.BOX ||
                           iType == DSTemplatible.LINE || iType == DSTemplatible.OVALSHAPE ||
                           iType == DSTemplatible.ROUNDBOXSHAPE) {
           // geometric shapes
           DSShape dsGeoObj = (DSShape) dsChild;
	   viewObj = ViewerTools.getShapeViewObject(dsGeoObj, resolution);
	}else if (iType == DSTemplatible.SUB_REPORT || iType == DSTemplatible.COMPFLOAT || iType == DSTemplatible.SECTION_OBJECT) {
	    // nested sub-report containers
	    viewObj = (JReportSubReport) JReportViewer.createViewObject(dsChild);
	    // The recursion builds the whole nested subtree; the cast needs the viewer to map all
	    // three types to a JReportSubReport.
	    if (viewObj != null) {
		viewObj.setProperty(dsChild);
		Rectangle bounds = ((DSContainer)dsChild).getBounds();
		((JReportSubReport)viewObj).setBounds(bounds);
		((JReportSubReport)viewObj).createChildren((DSContainer) dsChild);
            }
	}else if (iType == DSTemplatible.TABLE) {
           DSTable dsTable = (DSTable) dsChild;
           viewObj = JReportViewer.createViewObject(dsChild);
           if (viewObj != null) {
              viewObj.setProperty(dsTable);
              Rectangle r = dsTable.getBounds();
              ((JReportTable)viewObj).setBounds(r);
              botLineWidth = r.width;
                ((JReportTable)viewObj).createChildren(dsTable);
           }
       }else{
	    viewObj = createComponent(dsChild);
	}
	if(viewObj!= null)	this.add((Component)viewObj);
   }

   info.handleContainerEnd(dsContainer);
}

public void paint(Graphics g){
  Rectangle clip=g.getClipBounds();
  Shape shape=null;
  Dimension d = getSize();

	//fill round rectangle not cover the border
	if (borderProp != null &&  borderProp.getBorderJoint()== BorderProperties.BORDERJOINT_ROUND)	{
		float radius = borderProp.getRoundJointRadius();
		shape = new RoundRectangle2D.Float(0, 0, d.width,d.height,radius,radius);
		if (g instanceof Graphics2D){
			((Graphics2D)g).clip(shape);
		}
	}
	if (shape == null)	{
		shape = new Rectangle(0, 0, d.width ,d.height);
	}


	// fill background
	fillBackground(g,shape);

	int childCount=getComponentCount();
	Vector geoObjs=new Vector();
	Vector sections=new Vector();
	JReportTable table = null;

	//populate each type of components
	for(int i = childCount-1; i >= 0; i--){

		Component comp=getComponent(i);
		Rectangle bound=comp.getBounds();

		// Invisible children and those outside the clip are skipped; a null clip skips every
		// child.
		if(!comp.isVisible() || clip == null|| !clip.intersects(bound)) continue;

		// Only one table is kept; with several, the one at the lowest index wins because it is
		// visited last. An erasing table gets its background filled only where it meets the clip.
		if (comp instanceof JReportTable){
			table=(JReportTable)comp;
			if (((TransparentPeer)comp).hasEraser()){
				Rectangle validArea = clip.intersection(bound);
				g.setColor(comp.getBackground());
				g.fillRect(validArea.x, validArea.y, validArea.width, validArea.height);
			}
		}
		else if (comp instanceof JReportContainer){
			if(comp instanceof JReportSection){
				FillPatternProperties fillProp = ((JReportSection)comp).getFillProp();
				if(fillProp!=null){
					FillPatternAdapter adapter = new FillPatternAdapter(fillProp);
					adapter.fillPattern(g, comp.getBounds()); 
				}
				if(botLineWidth!=-1) ((JReportSection)comp).setLineWidth(botLineWidth); 
			}
			sections.addElement(comp);
		}
		else if(comp instanceof JReportGTBox ||
			comp instanceof JReportLine){
			geoObjs.addElement(comp);
		}
		else {
			// Anything not grouped is painted at once, so tables, sections and shapes drawn later
			// lie on top of it.
			ViewerTools.paintComponent(comp,g);
		}
	}

	if(table!=null)	ViewerTools.paintComponent(table,g);

	int geoSize=geoObjs.size();
	int secSize=sections.size();

	//paint interior
	for(int i = 0; i < geoSize + secSize; i++){
		// One index covers shapes, then sections: with 2 shapes and 3 sections, i 0 and 1 pick
		// shapes and i 2 to 4 pick sections 0 to 2; shapes without an eraser are skipped.
		Component comp;
		if(i<geoSize){
			comp=(Component)geoObjs.elementAt(i);
			if(!((TComponent)comp).hasEraser()) continue;
		}
		else comp=(Component)sections.elementAt(i-geoSize);

		Rectangle bound=comp.getBounds();

		// Each child draws in a graphics translated to its own origin, disposed in finally even if
		// painting throws.
		Graphics cg = g.create(bound.x, bound.y, bound.width, bound.height);
		try {
			if(i<geoSize) ((FigurePeer)comp).paintInterior(cg);
			else comp.paint(cg);
		}finally {
			cg.dispose();
		}
	}

	//paint shape
	for(int i = 0; i < geoSize; i++){
		// Outlines come after every interior, so no interior or section covers a shape's edge.
		TComponent figure=(TComponent)geoObjs.elementAt(i);
		Rectangle bound=figure.getBounds();

		Graphics cg = g.create(bound.x, bound.y, bound.width, bound.height);
		try {
			((FigurePeer)figure).paintShape(cg);
		}finally {
			cg.dispose();
		}
	}

	// paint a table
	if (table!=null && table.isVisible()){

		Rectangle bounds = table.getBounds();
		Graphics g1 = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
		try	{
			table.paintInterior(g1);
		}
		finally	{
			g1.dispose(); 
		}
	}

	// paint borders
	if (isSuccess)	{
		if (borderProp != null)	{
			if (g instanceof Graphics2D)	{
				DrawBorderAdapter borderPainter = new DrawBorderAdapter(borderProp);
				borderPainter.drawBorder(g,shape);
			}
			else	{
				// Without Graphics2D the border properties are spread to all four sides, and the
				// shadow, when on, goes on every side with its default width converted to pixels.
				Color fillColor = hasEraser() ? getBackground():null;
				int shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,resolution);
				int bWidth[] = new int[] {borderProp.getBorderWidth(),borderProp.getBorderWidth(),
					borderProp.getBorderWidth(),borderProp.getBorderWidth()};
				Color bColor[] = new Color[] {borderProp.getBorderColor(),borderProp.getBorderColor(),
					borderProp.getBorderColor(),borderProp.getBorderColor()};
				ViewerTools.drawBorder(g,d,fillColor,borderProp.getBorderStyle(),bWidth,bColor, hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadowWidth);
			}
		}
		else	{
			Color fillColor = hasEraser() ? getBackground():null;
			int shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,resolution);
			ViewerTools.drawBorder(g,d,fillColor,
				borderStyle,borderWidth,borderColor,hasShadow,hasShadow,hasShadow,hasShadow, shadowColor, shadowWidth);
		}
	}  
}

/**
 * Fills only when a background color exists and the component erases; Graphics2D fills the given
 * shape, so a rounded shape gives rounded corners, while other graphics fill the whole rectangle.
 */
private void fillBackground(Graphics g,Shape shape){
	Dimension d = getSize();
	Color fillColor = getBackground();
	if(fillColor!=null && hasEraser()){
		g.setColor(fillColor);
		if(g instanceof Graphics2D){
			((Graphics2D)g).fill(shape);
		}
		else {
			g.fillRect(0,0,d.width,d.height);
		}
	}
}
}
