/*
 * Viewer component that draws a chart built from a DSChartPlatform and turns mouse input into
 * chart interaction: hover hints and node highlights, rotation of pie and 3D charts, scrolling and
 * zoom-in of scrollable charts, page links, and drilldown on double click. setProperty must run
 * first; it builds the ChartPlatform and the coordinate paper that paint and every mouse handler
 * read, and those methods return early while the platform is null. createChildren then adds view
 * objects for ORG nodes, heat map cells and category range data labels, which paintChart draws
 * through super.paint. Mouse handlers share lastMousePoint, the zoom fields and the hint arrays,
 * then call repaint. Scroll positions are kept in the communicator's export time info under the
 * chart ID.
 */
package jet.thinviewer;

import chart.ChartCoordinatePaper;
import chart.ChartDefinition;
import chart.ChartEnv;
import chart.ChartLabelBase;
import chart.ChartLegend;
import chart.ChartObject;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.chart2d.Graph2DLine;
import chart.chart2d.Graph2DLineNode;
import chart.chart3d.ChartMatrix;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartNodeProperties;
import chart.util.ChartHtmlMapExport;
import chart.util.ChartRenderTools;

import com.mirevo.awt.ps.PSGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.datastream.DSChartConditional;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartDataLabel;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartORGNode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.exportInfo.ChartExportInfoImpl;
import jet.datastream.exportInfo.ChartExportTimeInfo;
import jet.datastream.exportInfo.ChartExportTimeInfoImpl;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.export.util.ViewerExportingInfo;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

/**
 * This class is a Viewer Object of jet chart.
 */
public class JReportChartPlatform extends TContainer implements JReportObjectRender, JReportContainerable, MouseListener, MouseMotionListener, ActionListener {
	/**
	 * Values for chartKind. setProperty picks one from the chart definition, and mouseDragged
	 * switches on it to choose pie rotation, 3D rotation, bench rotation or scrolling.
	 */
	public static final int CORDINATE_NORMAL = 0;
	public static final int CORDINATE_3D = 1;
	public static final int CORDINATE_3D_BENCH = 2;
	public static final int CORDINATE_PIE = 3;

	private ChartPlatform chartPlatform;
	private DSChartPlatform dsChartPlatform;
	private ChartCoordinatePaper chartCoordinatePaper;

	/**
	 * Origin for drag deltas. mousePressed sets it, and each handled drag step moves it to the
	 * current point, so each step applies only the movement since the previous event. autoscroll
	 * also shifts it.
	 */
	private Point lastMousePoint;
	/**
	 * Set by mouseDragged and cleared on every path through mouseReleased, so the release can tell
	 * a finished drag (zoom-in) from a plain click.
	 */
	boolean drags = false;
	private int chartKind;// :: 0 normal, 1 3D, 2 3D_bench, 3 pie

	/**
	 * Current pie angles. Index 0 is the horizontal angle, kept between 0 and 360; index 1 is the
	 * tilt, kept between 0 and 90. setProperty seeds both from the paper's graph properties.
	 */
	private float[] pieRotation = new float[3];

	private Point hintPoint;
	ChartLabelBase[] hint;
	/**
	 * Exporting info handed to every child view created in createChildren and createDataLabels;
	 * setExportInfo replaces it.
	 */
	protected ExportingInfo info = new ViewerExportingInfo();
	/**
	 * rotationMatrix accumulates every drag rotation of a 3D chart. tempRotationMatrix is reset to
	 * identity on each drag step and holds only that step's increment before it is multiplied in.
	 */
	private ChartMatrix rotationMatrix = new ChartMatrix();
	private ChartMatrix tempRotationMatrix = new ChartMatrix();

	/**
	 * Link templates read from the platform's HyperLink, XHyperLink and ZHyperLink properties in
	 * setProperty; the getXxxHyperLink methods fill placeholders in them on double click.
	 */
	String hyperlink;
	String xHyperlink;
	String zHyperlink;
	/**
	 * Copied from the coordinate paper's Interactive property. When false, every mouse handler
	 * returns at once.
	 */
	boolean interactive = true;
	ChartLegend legend;
	//:: 0 axisy; 1 axisx; 2 paper; -1 otherwise;
	int mousePosition = -1;

	//:: True:zoom-in drag flag,false:zoom-in drag finish;
	boolean zoomInDragFlag = false;
	/**
	 * Rectangle shown while dragging a zoom-in, built by zoomDrag. It spans the whole graph area
	 * across the axis that is not being zoomed.
	 */
	Rectangle zoomInSelectArea = null;
	//:: previous left click point when zoom-in drag;
	Point zoomInPrePoint;
	/**
	 * 25 by 25 zoom-out button at the top right of the graph area, positioned on every paint by
	 * drawZoomOutBut. Its size is set to zero while the full range is shown, so contains() never
	 * hits it.
	 */
	Rectangle zoomOutButArea = null;
	//:: f[0]:relative start point,f[1]:relative end point;
	float[] zoomInStatus = null;
	boolean mouseOnzoomOutButArea = false;
	boolean zoomOutButAreaPress = false;
	Line2D.Float zomLine = new Line2D.Float();
	/**
	 * Centre of the line node under the pointer, relative to the coordinate paper; an x of -1
	 * means no node. nodePatternId is that node's series index across all line graphs and selects
	 * its node style.
	 */
	Point highLightNode = null;
	int nodePatternId = -1;

	/**
	 * When false, the setCursor override drops every cursor change, including those made by
	 * mouseMoved.
	 */
	private boolean cursorEnabled = true;
	/**
	 * Link under the pointer, from the legend or the paper, recomputed on every mouse move. All
	 * three entries at -1 means no link; mouseClicked passes entries 0 and 2 to gotoPage.
	 */
	private int[] linkInfo = null;

	/**
	 * Text lines of the category range data label under the pointer; paintDataLabelHints draws
	 * them at hintPoint.
	 */
	ChartLabelBase[] dataLabelHint;
	/**
	 * to constructe this instance of JReportChartPlatform.
	 */
	public JReportChartPlatform() {
		// Registers the component as its own mouse and motion listener; chartKind stays normal
		// until setProperty decides otherwise.
		super();
		addMouseListener(this);
		addMouseMotionListener(this);
		this.chartKind = CORDINATE_NORMAL;
	}


	/**
	 * override method.
	 * @param g
	 */
	public void paint(Graphics g) {
		// Nothing can be drawn before setProperty has created the chart platform.
		if (chartPlatform == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6401501);
			}
			return;
		}
		BufferedImage buff = null;
		Graphics2D g2 = null;
		try {
			// Draws straight onto the target when it is a Graph2D other than PostScript graphics.
			// Otherwise the chart is rendered into an ARGB image the size of the platform bounds,
			// which is then copied to the origin of the real graphics.
			if (!(g instanceof PSGraphics) && g instanceof Graphics2D) {
				g2 = (Graphics2D) g;
			} else {
				Rectangle bounds = chartPlatform.getBounds();
				buff = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
				g2 = (Graphics2D) buff.getGraphics();
			}
		} catch (ClassCastException e) {
			Rectangle bounds = chartPlatform.getBounds();
			buff = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_4BYTE_ABGR);
			g2 = (Graphics2D) buff.getGraphics();
		}
		paintChart(g2);
		if (buff != null) {
			g.drawImage(buff, 0, 0, this);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 6401502);
		}
	}

	/**
	 * Drawing order matters. First the chart body, then the hover overlays, then the child views
	 * (clipped for some chart kinds), then the heat map legend, and last the zoom button,
	 * selection rectangle and data label hints, so each later layer lies on top of the earlier
	 * ones.
	 */
	private void paintChart(Graphics2D g2) {
		Object aliasingMode = null;
		// The previous antialiasing hint is saved and restored after the chart body, so the
		// caller's graphics keeps its setting.
		if (chartPlatform.getProperties().isAntiAliasing()) {
			aliasingMode = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// A heat map chart draws its body without legend and labels here. Those are painted after
		// the cell children, so the cells do not cover them.
		if (!chartPlatform.getChartDefinition().isHeatMapChart()) {
			chartPlatform.paint(g2);
		} else {
			chartPlatform.paintNoLegendAndLabel(g2);
		}
		if (chartCoordinatePaper.getProperties().isInteractive()) {
			paintHighLightNode(g2);
			paintHintLabels(g2);
		}
		if (aliasingMode != null) {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasingMode);
		}

		// For ORG, heat map and category range charts, the child views are clipped to the
		// coordinate paper, inset by its border thickness. For example, paper bounds 10,10,200,100
		// with a 2 pixel border give the clip 12,12,196,96.
		if (chartPlatform.getChartDefinition() != null && chartPlatform.getChartCoordinatePaper() != null
		    && (chartPlatform.getChartDefinition().isORGChart() || chartPlatform.getChartDefinition().isHeatMapChart()
		             || dsChartPlatform.isUseCategoryRange())) {
			Rectangle paperB = chartPlatform.getChartCoordinatePaper().getBounds();
			int x = paperB.x;
			int y = paperB.y;
			int w = paperB.width;
			int h = paperB.height;
			JRObjectResult obj = null;
			Vector children = dsChartPlatform.getChildren();
			for (int i = 0; i < children.size(); i++) {
				obj = (JRObjectResult) children.elementAt(i);
				// Only a coordinate paper child that has a border thickness property narrows the
				// clip.
				if (obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER
				        && obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness") != null) {
					int bord = ((Number) obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenThickness")
					                .getObject()).intValue();
					int borderType = ((Number) obj.getTemplate().getPropertyByName("PaperBackgroundBorderStyle")
					                .getObject()).intValue();
					int penType = ((Number) obj.getTemplate().getPropertyByName("PaperBackgroundBorderPenStyle")
					                .getObject()).intValue();
					// A border style of 0, or a pen style of 9, counts as no border, so the clip
					// is not inset.
					if (borderType == 0) {
						bord = 0;
					} else if (penType == 9) {
						bord = 0;
					}
					// The thickness is stored in report units and is converted to pixels at the
					// platform's resolution before it insets the clip.
					bord = Unit.convertUnitToPixel(bord, dsChartPlatform.getResolution());
					x += bord;
					y += bord;
					w -= (2 * bord);
					h -= (2 * bord);
				}
			}
			// Children paint on a copy of the graphics, so the clip does not reach the overlays
			// drawn afterwards on g2.
			Graphics2D g3 = (Graphics2D) g2.create();
			g3.clipRect(x, y, w, h);
			super.paint(g3);
		} else {
			super.paint(g2);
		}

		if (chartPlatform.getChartDefinition().isHeatMapChart()) {
			chartPlatform.paintLegendAndLabel(g2);
		}
		drawZoomOutBut(g2);
		drawSelectArea(g2);
		drawZomLine(g2);
		// Data label hints are drawn after the child views so that they appear above the label
		// boxes; antialiasing is switched on and restored again around them.
		if (chartCoordinatePaper.getProperties().isInteractive()) {
			if (chartPlatform.getProperties().isAntiAliasing()) {
				aliasingMode = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			paintDataLabelHints(g2);
			if (aliasingMode != null) {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aliasingMode);
			}
		}
	}

	/**
	 * Draws an enlarged marker over the hovered line node, using that series' node properties with
	 * the highlight colour.
	 */
	private void paintHighLightNode(Graphics2D g2) {
		if (chartCoordinatePaper == null)
			return;
		// Needs a hovered node (mouseMoved sets x to -1 when there is none) and a series index
		// found by the hit test.
		if (highLightNode != null && highLightNode.x > 0 && nodePatternId >= 0) {
			if (chartCoordinatePaper == null
			        || chartCoordinatePaper.getProperties().getGraphProperties().getLineNodeList() == null
			        || chartCoordinatePaper.getProperties().getGraphProperties().getLineNodeList().size() <= 0)
				return;
			int size = chartCoordinatePaper.getProperties().getGraphProperties().getLineNodeList().size();
			ChartNodeProperties prop = (ChartNodeProperties) chartCoordinatePaper.getProperties().getGraphProperties()
			                .getLineNodeList().get(nodePatternId % size);
			// No highlight is drawn if any show-value condition is applied to the normal graph, or
			// if the node style disables highlighting.
			boolean usedNodeCondition = false;
			DSChartConditional dsC = dsChartPlatform.getDSChartConditional();
			if (dsC != null) {
				int conditionSize = dsC.getShowValueInfos().size();
				List<DSChartShowValueInfo> showVS = dsC.getShowValueInfos();
				for (int i = 0; i < conditionSize; i++) {
					if (showVS.get(i).isNormalGraphUsedCondition()) {
						usedNodeCondition = true;
						break;
					}
				}
			}
			if (!prop.getShowHighLightNode() || usedNodeCondition)
				return;
			Graph2DLineNode n = new Graph2DLineNode();
			n.setProperties(prop);
			n.setFillPattern(new ChartColorPattern(prop.getHighLightNodeClr()));
			// highLightNode is relative to the paper, so the paper origin is added to get
			// component coordinates.
			n.setLoc(chartCoordinatePaper.getBounds().x + highLightNode.x, chartCoordinatePaper.getBounds().y
			                + highLightNode.y);
			n.drawNode(g2);
		}
	}

	/**
	 * Stacks the hint lines upward from hintPoint. The last array element is drawn closest to the
	 * pointer, and each earlier one sits a line height plus WORDWRAPPER_GAP higher.
	 */
	private void paintHintLabels(Graphics2D g2) {
		if (hint == null)
			return;
		float sumHeight = 0;
		boolean rightAlign = false;
		// First pass. If any line would reach past the right edge of the platform, the whole stack
		// is right aligned, so the lines stay in one column.
		for (int i = hint.length - 1; i >= 0; i--) {
			Rectangle2D bounds = hint[i].getChartTextStyle().getDimension(g2, hint[i].getLabelText());
			if (!(hintPoint.x + bounds.getWidth() < chartPlatform.getBounds().x + chartPlatform.getBounds().width)) {
				rightAlign = true;
				break;
			}
		}
		for (int i = hint.length - 1; i >= 0; i--) {
			if (hint[i] == null || hint[i].getLabelText() == null)
				continue;
			Rectangle2D bounds = hint[i].getChartTextStyle().getDimension(g2, hint[i].getLabelText());
			// Left aligned text starts just right of the pointer. Right aligned text ends at the
			// pointer plus the gap, which is the same horizontal offset used for the left aligned
			// case, minus the text width.
			if (!rightAlign)
				hint[i].paint(g2, hintPoint.x + ChartEnv.WORDWRAPPER_GAP, (float) (hintPoint.y - bounds.getHeight())
				                - sumHeight);
			else
				hint[i].paint(g2, (float) (hintPoint.x + ChartEnv.WORDWRAPPER_GAP - bounds.getWidth()),
				            (float) (hintPoint.y - bounds.getHeight()) - sumHeight);
			sumHeight += (bounds.getHeight() + ChartEnv.WORDWRAPPER_GAP);
		}
	}

	/**
	 * Same upward stacking as paintHintLabels, but the choice between left and right alignment is
	 * made separately for each line from its own width.
	 */
	private void paintDataLabelHints(Graphics2D g2) {
		if (dataLabelHint != null) {
			float sumHeight = 0;
			float allHeight = 0;
			for (int i = dataLabelHint.length - 1; i >= 0; i--) {
				if (dataLabelHint[i] == null || dataLabelHint[i].getLabelText() == null)
					continue;
				Rectangle2D bounds = dataLabelHint[i].getChartTextStyle().getDimension(g2,
				            dataLabelHint[i].getLabelText());
				allHeight += (bounds.getHeight() + ChartEnv.WORDWRAPPER_GAP);
			}
			for (int i = dataLabelHint.length - 1; i >= 0; i--) {
				if (dataLabelHint[i] == null || dataLabelHint[i].getLabelText() == null)
					continue;
				Rectangle2D bounds = dataLabelHint[i].getChartTextStyle().getDimension(g2,
				            dataLabelHint[i].getLabelText());
				if (hintPoint.x + bounds.getWidth() < chartPlatform.getBounds().x + chartPlatform.getBounds().width)
					dataLabelHint[i].paint(g2, hintPoint.x + ChartEnv.WORDWRAPPER_GAP,
					            (float) (hintPoint.y - bounds.getHeight()) - sumHeight);
				else
					dataLabelHint[i]
					            .paint(g2, (float) (hintPoint.x + ChartEnv.WORDWRAPPER_GAP - bounds.getWidth()),
					                        (float) (hintPoint.y - bounds.getHeight()) - sumHeight);
				sumHeight += (bounds.getHeight() + ChartEnv.WORDWRAPPER_GAP);
			}
		}
	}

	/**
	 * Builds a new ChartHtmlMapExport over the current platform, with link templates read from the
	 * data source at call time rather than from the cached fields, and returns its result map.
	 * Returns null before setProperty has created the platform.
	 */
	public List getHtmlDrilldownMap() {
	    
		if (chartPlatform == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6401501);
			}
			return null;
		}
		
		String hyperlink = (String) dsChartPlatform.getPropertyByName("HyperLink").getObject();
		String xHyperlink = (String) dsChartPlatform.getPropertyByName("XHyperLink").getObject();
		String zHyperlink = (String) dsChartPlatform.getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport toHtml = new ChartHtmlMapExport(chartPlatform);
		toHtml.exportHTML(hyperlink, xHyperlink, zHyperlink);
		return toHtml.getResultMap();
	}
	
	/**
	 * Same as getHtmlDrilldownMap, except that ORG and heat map charts give null.
	 */
	public List getDHtmlDrilldownMap() {
		
		if (chartPlatform == null) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, 6401501);
			}
			return null;
		}
		if(chartPlatform.getChartDefinition().isORGChart()) {
		    return null;
		}
		if(chartPlatform.getChartDefinition().isHeatMapChart()) {
		    return null;
		}
		
		String hyperlink = (String) dsChartPlatform.getPropertyByName("HyperLink").getObject();
		String xHyperlink = (String) dsChartPlatform.getPropertyByName("XHyperLink").getObject();
		String zHyperlink = (String) dsChartPlatform.getPropertyByName("ZHyperLink").getObject();
		ChartHtmlMapExport toDHtml = new ChartHtmlMapExport(chartPlatform);
		toDHtml.exportHTML(hyperlink, xHyperlink, zHyperlink);
		return toDHtml.getResultMap();
	}

	public void setStatus(int status) {

	}

	/**
	 * override method.
	 * @param dsobject the DS object.
	 */
	public void setProperty(PropertySetable dsobject) {
		// Order: the data source is initialised and its bounds reset before the platform is
		// created from it. The platform is created only once, and later calls reuse it.
		dsChartPlatform = (DSChartPlatform) dsobject;
		dsChartPlatform.init();
		dsChartPlatform.resetBounds();
		if (chartPlatform == null)
			chartPlatform = dsChartPlatform.createChartPlatform();
		// If no platform could be created, every other field stays unset, and paint and the mouse
		// handlers keep returning early.
		if (chartPlatform == null)
			return;
		chartCoordinatePaper = chartPlatform.getChartCoordinatePaper();
		ChartDefinition def = chartPlatform.getChartDefinition();
		ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
		// The chart kind is derived from the first dataset. A 3D chart whose primary type is 1
		// becomes a 3D bench; any other 3D chart becomes 3D; a flat chart of primary type 4
		// becomes a pie. In every other case the kind is left unchanged.
		int primType = ChartTypeInfo.getPrimType(datasetInfos[0].getChartType());
		if (def.is3DEffect()) {
			if (primType == 1) {
				chartKind = CORDINATE_3D_BENCH;
			} else {
				chartKind = CORDINATE_3D;
			}
		} else if (primType == 4) {
			chartKind = CORDINATE_PIE;
		}
		hyperlink = (String) dsChartPlatform.getPropertyByName("HyperLink").getObject();
		xHyperlink = (String) dsChartPlatform.getPropertyByName("XHyperLink").getObject();
		zHyperlink = (String) dsChartPlatform.getPropertyByName("ZHyperLink").getObject();
		// Only the first coordinate paper child is read. It supplies the interactive flag, the
		// starting 3D angles that are applied to the rotation matrix, and the pie angles.
		Vector children = dsChartPlatform.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult obj = ((JRObjectResult) children.get(i));
			if (obj.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
				interactive = ((Boolean) obj.getPropertyByName("Interactive").getObject()).booleanValue();
				rotationMatrix._xrot(((Number) obj.getPropertyByName("AngleX").getObject()).intValue());
				rotationMatrix.yrot(((Number) obj.getPropertyByName("AngleY").getObject()).intValue());
				chartCoordinatePaper.properties.getGraphProperties().setPieXRotation(
				            ((Number) obj.getPropertyByName("PieAngleX").getObject()).floatValue());
				chartCoordinatePaper.properties.getGraphProperties().setPieYRotation(
				            ((Number) obj.getPropertyByName("PieAngleY").getObject()).floatValue());
				// If the AngleZ property is missing, the lookup throws a NullPointerException; it
				// is caught and a zero z rotation is used instead.
				try {
					rotationMatrix.zrot(((Number) obj.getPropertyByName("AngleZ").getObject()).intValue());
				} catch (NullPointerException e) {
					rotationMatrix.zrot(0);
				}
				break;
			}
		}
		// The pie drag state starts from the configured angles, so the first drag continues from
		// where the chart is drawn.
		pieRotation[0] = chartCoordinatePaper.properties.getGraphProperties().getPieXRotation();
		pieRotation[1] = chartCoordinatePaper.properties.getGraphProperties().getPieYRotation();

		// The legend is cached for hit testing in mouseMoved and mouseClicked.
		legend = chartPlatform.getChartLegend();

		ChartExportTimeInfo exportInfo = null;

		if (exportInfo != null && exportInfo.getScrollBarInfo() != null) {
			float[] scrollInfo = exportInfo.getScrollBarInfo();
			if (scrollInfo != null && scrollInfo[0] >= 0 && scrollInfo[1] >= 0) {
				chartPlatform.setScrollbarInfo(scrollInfo);
				if (chartPlatform.getSimplePaper() != null) {
					chartPlatform.getSimplePaper().getScrollbar().setLocate(false);
					chartPlatform.getSimplePaper().locate();
				}
				chartPlatform.getChartCoordinatePaper().init();
				chartPlatform.getChartCoordinatePaper().locate();
			}
		}
	}

	/**
	 * override method.
	 * @param dsContainer DSContainer data source container
	 */
	public void createChildren(DSContainer dsContainer) {

		// Walks the data source children from last to first. For each coordinate paper, it turns
		// that paper's ORG nodes (only in an ORG chart), heat map group cells and data labels into
		// child views. Each view gets its properties, bounds and export info before its own
		// children are created.
		int size = dsContainer.getChildren().size();
		for (int i = size - 1; i >= 0; i--) {
			JRObjectResult object = (JRObjectResult) dsContainer.getChildren().get(i);
			if (object.getObjectType() == DSTemplatible.CHARTCOORDINATEPAPER) {
				DSChartCoordinatepaper paper = (DSChartCoordinatepaper) object;
				// ORG node bounds are relative to the paper, so the paper position, converted to
				// pixels, is added to them.
				int startX = Unit.convertUnitToPixel(paper.getX(), dsContainer.getResolution());
				int startY = Unit.convertUnitToPixel(paper.getY(), dsContainer.getResolution());

				int sizeC = ((DSContainer) object).getChildren().size();
				for (int j = sizeC - 1; j >= 0; j--) {
					JRObjectResult object1 = (JRObjectResult) ((DSContainer) object).getChildren().get(j);

					if (dsChartPlatform.isORGChart() && object1.getObjectType() == DSTemplatible.CHARTORGNODE) {
						JReportContainer obj = (JReportContainer) ViewerTools.createViewObject(object1, false);
						obj.setProperty(object1);
						Rectangle bounds = ((DSChartORGNode) object1).getBounds();
						obj.setExportInfo(info);
						obj.setBounds(bounds.x + startX, bounds.y + startY, bounds.width, bounds.height);
						obj.createChildren((DSContainer) object1);
						if (obj != null)
							add(obj);
					} else if (object1 instanceof DSChartHeatMapGroupRect) {
						JReportContainer obj = (JReportContainer) ViewerTools.createViewObject(object1, false);
						obj.setProperty(object1);
						Rectangle bounds = ((DSChartHeatMapGroupRect) object1).getBounds();
						// Heat map cells are offset by the laid-out coordinate paper bounds
						// instead. They are made one pixel wider and taller, so neighbouring cells
						// whose bounds abut overlap by one pixel.
						startX = chartPlatform.getChartCoordinatePaper().getBounds().x;
						startY = chartPlatform.getChartCoordinatePaper().getBounds().y;
						obj.setBounds(bounds.x + startX, bounds.y + startY, bounds.width + 1, bounds.height + 1);
						obj.setExportInfo(info);
						obj.createChildren((DSContainer) object1);
						if (obj != null)
							add(obj);
					} else if (object1 instanceof DSChartDataLabel)
						createDataLabels((DSChartDataLabel) object1);

				}
			}
		}
	}

	/**
	 * override method.
	 */
	public void relocate() {

	}

	/**
	 * override method.
	 */
	public void boundsChanged() {

	}

	/**
	 * override method.
	 * @param b boolean
	 */
	public void setSelected(boolean b) {

	}

	/**
	 * override method.
	 */
	public void deselectAll() {

	}

	/**
	 * override method.
	 * @param type int
	 * @param wrapper Component
	 */
	public void updateProperties(int type, Component wrapper) {

	}

	/**
	 * override method.
	 * @param result
	 * @param record
	 */
	public void setProperty(PropertySetable result, Record record) {

	}

	/**
	 * Returns the getResult array of a new ChartHtmlMapExport built on the current chart platform.
	 */
	public String[] toHtml(String prefix) {
		ChartHtmlMapExport toHtml = new ChartHtmlMapExport(chartPlatform);
		return toHtml.getResult();
	}

	public String[] toDHtml(String prefix) {
		prefix = chartPlatform.getChartDefinition().getCategory();
		if (prefix == null) {
			prefix = "";
		}
		ChartHtmlMapExport toHtml = new ChartHtmlMapExport(chartPlatform);
		return toHtml.getResult();
	}

	public String[] toDHtml() {
		String prefix = chartPlatform.getChartDefinition().getCategory();
		if (prefix == null) {
			prefix = "";
		}
		ChartHtmlMapExport toHtml = new ChartHtmlMapExport(chartPlatform);
		return toHtml.getResult();
	}

	public void changeType(int i1, int i2, int typeIdx) {

	}

	public void refreshDSChart() {

	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseMoved(MouseEvent e) {
		// Each move recomputes the cursor, the link, the hover hints, the highlighted node and the
		// scrollbar hover state from scratch, then repaints.
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;

		isMouseOnzoomOutButton(e);

		// A crosshair marks a point over an x or z dimension whose link template is not blank.
		// Later steps may still switch to a hand or resize cursor.
		if ((chartCoordinatePaper.getZDim() != null && zHyperlink != null && !zHyperlink.trim()
		        .equalsIgnoreCase(""))
		        || (chartCoordinatePaper.getXDim() != null && xHyperlink != null && !xHyperlink.trim()
		                    .equalsIgnoreCase("")))
			setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		else
			setCursor(Cursor.getDefaultCursor());

		// Data label hints are cleared on every move, so only the label under the current point
		// can show one.
		if (dsChartPlatform.isUseCategoryRange()) {
			clearDataLabelHints();
			dataLabelHint = null;
		}

		// The link is reset on every move, so a click follows only the link under the last pointer
		// position.
		linkInfo = null;
		if (this.legend != null) {
			// The legend is checked first, with the pointer converted to coordinates relative to
			// the legend.
			if (legend.getBounds().contains(e.getX(), e.getY())) {
				int mouseX = e.getX() - legend.getBounds().x;
				int mouseY = e.getY() - legend.getBounds().y;
				legend.hintText = legend.getHintValue(mouseX, mouseY);
				linkInfo = legend.getLinkInfo(mouseX, mouseY);
				// Any entry other than -1 marks a real link and shows a hand cursor.
				if (linkInfo != null && !(linkInfo[0] == -1 && linkInfo[1] == -1 && linkInfo[2] == -1)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				if (legend.hintText != null) {
					e.getPoint();
					hintPoint = e.getPoint();
					String[] text = legend.hintText;
					hint = new ChartLabelBase[text.length];
					for (int i = 0; i < text.length; i++) {
						hint[i] = new ChartLabelBase(text[i]);
						hint[i].setChartTextStyle(chartCoordinatePaper.getProperties().getHintTextStyle());
					}
				} else
					hint = null;
			} else
				hint = null;
		} else
			hint = null;

		// The coordinate paper is consulted only when the legend produced no hint.
		if (hint == null && chartCoordinatePaper != null) {
			if (chartCoordinatePaper.getBounds().contains(e.getX(), e.getY())) {
				int mouseX = e.getX() - chartCoordinatePaper.getBounds().x;
				int mouseY = e.getY() - chartCoordinatePaper.getBounds().y;
				chartCoordinatePaper.hintText = chartCoordinatePaper.getHintValue(mouseX, mouseY);
				linkInfo = chartCoordinatePaper.getLinkInfo(mouseX, mouseY);
				if (linkInfo != null && !(linkInfo[0] == -1 && linkInfo[1] == -1 && linkInfo[2] == -1)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				if (chartCoordinatePaper.hintText != null) {
					e.getPoint();
					hintPoint = e.getPoint();
					String[] text = chartCoordinatePaper.hintText;
					hint = new ChartLabelBase[text.length];
					for (int i = 0; i < text.length; i++) {
						hint[i] = new ChartLabelBase(text[i]);
						hint[i].setChartTextStyle(chartCoordinatePaper.getProperties().getHintTextStyle());
					}
				} else
					hint = null;
				// Hit tests the item shapes of every 2D line graph. n counts the series of the
				// graphs already scanned, so nodePatternId is a series index across all of them.
				// If the first line graph has 3 series and the hit is series 1 of the second, the
				// id is 4.
				boolean setNodeLoc = false;
				nodePatternId = -1;
				if (chartCoordinatePaper instanceof Chart2DPaper) {
					Vector v = ((Chart2DPaper) chartCoordinatePaper).getCharts();
					int serCount = 0;
					for (int k = 0, n = 0, c = 0; k < v.size(); k++) {
						if (v.get(k) instanceof Graph2DLine) {
							ChartObject cobj = (ChartObject) v.get(k);
							if (cobj != null && cobj instanceof Graph2DLine) {
								if (highLightNode == null)
									highLightNode = new Point(-1, -1);
								Shape[][] hintShapes = ((Graph2DLine) cobj).getItemShapes();
								if (hintShapes == null)
									continue;
								// The series loop stops after the first series with a hit. Inside
								// that series every shape is still tested, so the last matching
								// shape sets the node centre.
								for (int i = 0; i < hintShapes.length && !setNodeLoc; i++) {
									Shape[] shapes = hintShapes[i];
									for (int j = 0; j < shapes.length; j++) {
										if (shapes[j] != null && shapes[j].contains(mouseX, mouseY)) {
											Rectangle hbounds = shapes[j].getBounds();
											// The node centre is the middle of the shape bounds,
											// in paper coordinates like mouseX and mouseY.
											highLightNode.x = hbounds.x + hbounds.width / 2;
											highLightNode.y = hbounds.y + hbounds.height / 2;
											setNodeLoc = true;
											nodePatternId = n + i;
										}
									}
								}
								n += hintShapes.length;
							}
						}
					}
					// For category range charts, the label under the pointer is found with
					// component coordinates, because data label children are laid out in component
					// space.
					if (dsChartPlatform.isUseCategoryRange()) {
						Vector<String> name = getRangeBoxText(e.getPoint().x, e.getPoint().y);
						if (name != null) {
							dataLabelHint = new ChartLabelBase[name.size()];
							for (int i = 0; i < name.size(); i++) {
								dataLabelHint[i] = new ChartLabelBase(name.get(i));
								dataLabelHint[i].setChartTextStyle(chartCoordinatePaper.getProperties()
								            .getHintTextStyle());
							}
							hintPoint = e.getPoint();
						} else
							dataLabelHint = null;
					}
				}
				// With no node under the pointer, the node is reset to -1 so that
				// paintHighLightNode draws nothing.
				if (!setNodeLoc) {
					if (highLightNode == null)
						highLightNode = new Point(-1, -1);
					else {
						highLightNode.x = -1;
						highLightNode.y = -1;
					}
				}
			}
			// Scroll paper hover. The pointer is converted to scroll paper coordinates. The arrow
			// buttons show a resize cursor (vertical for a bench chart), the scrollbar itself a
			// hand, and anything else the default cursor.
			if (chartPlatform.getSimplePaper() != null) {
				chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(e.getX(), e.getY());
				Rectangle2D r2d = chartPlatform.getSimplePaper().getScrollbar().getBounds();
				int ex = e.getX() - chartPlatform.getSimplePaper().getBounds().x;
				int ey = e.getY() - chartPlatform.getSimplePaper().getBounds().y;
				boolean b = (chartPlatform.getSimplePaper().getScrollbar().getLeftButtonBounds() != null && chartPlatform.getSimplePaper()
				            .getScrollbar().getLeftButtonBounds().contains(ex, ey))
				            || (chartPlatform.getSimplePaper().getScrollbar().getRightButtonBounds() != null && chartPlatform.getSimplePaper()
				                        .getScrollbar().getRightButtonBounds().contains(ex, ey));
				if (b) {
					if (chartPlatform.getSimplePaper().isBench())
						setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
					else
						setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				} else if (r2d.contains(ex, ey))
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				updateDataLabelBounds();
			}
		}
		repaint();
	}

	/**
	 * override method.
	 * @param e
	 */
	public void mousePressed(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;

		// The press point is the origin of the first drag delta, and mousePosition tells
		// scrollByDrag which end of the visible range to move.
		lastMousePoint = e.getPoint();

		mousePosition = chartPlatform.getMousePosition(e.getX(), e.getY());
		zoomInPress(e);
	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseReleased(MouseEvent e) {
		// drags is cleared on every exit, so the next click is not mistaken for the end of a drag.
		if (chartPlatform == null) {
			drags = false;
			return;
		}
		if (!interactive) {
			drags = false;
			return;
		} else {
			// A release after dragging completes a zoom-in. A plain release only clears the
			// pressed look of the zoom button and cancels any pending zoom drag.
			if (drags)
				zoomInRelease(e);
			else {
				if (zoomOutButArea != null && zoomOutButArea.contains(e.getPoint())) {
					zoomOutButAreaPress = false;
				}
				zoomInDragFlag = false;
			}
		}

		// Stores the scroll paper's start and end fractions under the chart ID in the
		// communicator's export time info, creating the entry the first time. When an entry
		// already exists and the release lies inside the scroll paper, the stored value is left as
		// scrollByDrag wrote it during the drag.
		if (chartPlatform.getSimplePaper() != null) {
			String key = dsChartPlatform.getChartID();
			float[] scrollInfo = chartPlatform.getSimplePaper().getStartAndEndP();
		    ChartExportTimeInfo exportInfo = 
                ((ChartExportInfoImpl)dsChartPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(key);
			if (exportInfo == null) {
				exportInfo = new ChartExportTimeInfoImpl();
				exportInfo.setScrollBarInfo(scrollInfo);
				((ChartExportInfoImpl)dsChartPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo().put(key, exportInfo);

			} else {
				boolean inScrollPanel = false;
				if (chartPlatform.getSimplePaper() != null) {
					if (chartPlatform.getSimplePaper().getBounds().contains(e.getPoint()))
						inScrollPanel = true;
				}
				if (!inScrollPanel)
					exportInfo.setScrollBarInfo(scrollInfo);
			}
		}
		drags = false;
	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseDragged(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		// Pie, 3D and bench charts rotate. Any other chart first tries to scroll, and falls back
		// to a zoom-in selection when a zoom drag was started in mousePressed.
		drags = true;
		boolean rotate = false;

		boolean scrollFlag = false;
		switch (chartKind) {
		case CORDINATE_PIE:
			rotatePieByDrag(e);
			rotate = true;
			break;

		case CORDINATE_3D:
			rotateChartByDrag(e);
			rotate = true;
			break;
		case CORDINATE_3D_BENCH:
			rotateChartByDragReverse(e);
			rotate = true;
			break;
		default:
			scrollFlag = scrollByDrag(e);
			break;
		}
		// Scrolling changes the visible range, so the paper needs init before locate. Rotation
		// only needs a new layout. The zoom path keeps lastMousePoint, because zoomDrag measures
		// from zoomInPrePoint.
		if (scrollFlag) {
			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();
			lastMousePoint = e.getPoint();
			repaint();
		} else if (rotate) {
			chartCoordinatePaper.locate();
			lastMousePoint = e.getPoint();
			repaint();
		} else if (zoomInDragFlag) {
			zoomDrag(e);
			repaint();
		} else {
			lastMousePoint = e.getPoint();
		}

	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseClicked(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		// zoomOut runs first, so a click on the zoom-out button restores the full range before any
		// link or drilldown handling.
		zoomOut(e);
		// Drill down on mouse click;
		boolean isChartLink = true;
		// A single click on a link opens page linkInfo[0], linkInfo[2] in the enclosing viewer.
		// The jump is skipped when the viewer is in LC view and linkInfo[0] is not -1.
		if (linkInfo != null && !(linkInfo[0] == -1 && linkInfo[1] == -1 && linkInfo[2] == -1)) {
			if (e.getClickCount() == 1) {
				JReportViewer viewer = getViewer();
				boolean isLinkToReport = true;
				int iComm=linkInfo[0];
				if(iComm != -1 && viewer.isLCView())
					isLinkToReport = false;
				
				if (isLinkToReport) {
					try {
						viewer.gotoPage(linkInfo[0], linkInfo[2]);
	                    
		                } catch (JRStopEngineException e1) {
		                  ViewerTools.writeErrorMessage(131600,e1);
		                }
					
				}
				
			}
		} else {
			
			// Without a link, a double click drills down. The value under the pointer uses the
			// cell link, with the row and column from the drilldown group filled in. The x and z
			// dimensions under the pointer use their own link templates.
			if (e.getClickCount() == 2) {// :: double click for drill down;
				int[] drill = chartCoordinatePaper.getDrilldown();
				String xDim = chartCoordinatePaper.getXDim();
				String zDim = chartCoordinatePaper.getZDim();
				// Double clicks inside the legend do not drill into a value.
				if (legend != null && legend.getBounds().contains(e.getX(), e.getY()))
					drill = null;
				if (drill != null) {
					String[] drillgrp = chartCoordinatePaper.getDrilldownGroup();
					Object o = getParent();
					// Walks up the component tree until it reaches a ChartDrillDownImplementor,
					// which performs the drilldown.
					while (!(o instanceof ChartDrillDownImplementor)) {
						o = ((Component) o).getParent();
					}
					if (o != null) {
						String hyperlink = getHyperLink(drillgrp[0], drillgrp[1]);
						if (hyperlink != null && !hyperlink.equals("")) {
							((ChartDrillDownImplementor) o).drilldownInChart(hyperlink, dsChartPlatform.getSection());
						} else {
							DSSection dsSection = dsChartPlatform.getSection();
							if (dsSection != null
							        && ((Boolean) dsChartPlatform.getPropertyByName("GotoDetail").getObject())
							                    .booleanValue()) {
							    
							    try
                                {
                                    ((ChartDrillDownImplementor) o).drilldownInChart(drillgrp[0], drillgrp[1], dsSection);
                                }
                                catch (JRStopEngineException e1)
                                {
                                    JRLog.error(
                                            131600, e1);
                                }
								
							}
						}
					}
				}
				if (xDim != null) {
					Object o = getParent();
					while (!(o instanceof ChartDrillDownImplementor)) {
						o = ((Component) o).getParent();
					}
					if (o != null) {
						String xHyperLink = getXHyperLink(xDim);
						if (xHyperLink != null && !xHyperLink.equals("")) {
							((ChartDrillDownImplementor) o).drilldownInChart(xHyperLink, dsChartPlatform.getSection());
						}
					}
				}
				if (zDim != null) {
					Object o = getParent();
					while (!(o instanceof ChartDrillDownImplementor)) {
						o = ((Component) o).getParent();
					}
					if (o != null) {
						String zHyperLink = getZHyperLink(zDim);
						if (zHyperLink != null && !zHyperLink.equals("")) {
							((ChartDrillDownImplementor) o).drilldownInChart(zHyperLink, dsChartPlatform.getSection());
						}
					}
				}
			}
		}
		// Every double click also moves the scroll range toward the clicked point, when that point
		// lies in the scroll paper.
		if (e.getClickCount() == 2) {
			int x = e.getPoint().x;
			int y = e.getPoint().y;
			autoScrollMove(x, y);
		}
	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseEntered(MouseEvent e) {

	}

	/**
	 * override method.
	 * @param e
	 */
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * //:rotate pie chart by mouse draged
	 * @param e MouseEvent
	 */
	private void rotatePieByDrag(MouseEvent e) {
		// Drag distance becomes degrees relative to r, the smaller side of the platform.
		// Horizontal: dx*360/r/π, rounded. With r=300 and dx=30 that is 11.46, which rounds to 11.
		// A single correction of 360 keeps the angle within 0 to 360.
		float r = chartPlatform.getHeight();
		r = r < chartPlatform.getWidth() ? r : chartPlatform.getWidth();
		pieRotation[0] += Math.round((float) ((e.getX() - lastMousePoint.x) * 360 / r / Math.PI));
		pieRotation[0] = pieRotation[0] < 0 ? 360 + pieRotation[0] : pieRotation[0];
		pieRotation[0] = pieRotation[0] > 360 ? pieRotation[0] - 360 : pieRotation[0];
		// Tilt uses dy*180/r/π, with an upward drag (a smaller y) increasing it, and is clamped to
		// 0 to 90.
		pieRotation[1] += Math.round((float) ((lastMousePoint.y - e.getY()) * 180 / r / Math.PI));
		pieRotation[1] = pieRotation[1] > 90 ? 90 : pieRotation[1];
		pieRotation[1] = pieRotation[1] < 0 ? 0 : pieRotation[1];

		chartCoordinatePaper.properties.getGraphProperties().setPieYRotation(pieRotation[1]);
		chartCoordinatePaper.properties.getGraphProperties().setPieXRotation(pieRotation[0]);

	}

	/**
	 * : rotate Chart3D by mouse draged;
	 */
	private void rotateChartByDrag(MouseEvent e) {
		// Vertical movement, scaled by the width, becomes an x rotation, and horizontal movement,
		// scaled by the height, a y rotation. With a width of 400 and dy=10, x turns by
		// 10*360/400/π, about 2.86. The step is multiplied into the accumulated matrix, which is
		// then copied to the paper properties.
		float[] theta = new float[2];
		theta[0] += (e.getY() - lastMousePoint.y) * 360f / chartPlatform.getWidth() / Math.PI;
		theta[1] += (lastMousePoint.x - e.getX()) * 360f / chartPlatform.getHeight() / Math.PI;
		tempRotationMatrix.unit();
		tempRotationMatrix.xrot(theta[0]);
		tempRotationMatrix.yrot(theta[1]);
		rotationMatrix.mul(tempRotationMatrix);
		chartCoordinatePaper.properties.setRotationMatrix(rotationMatrix.getMatrix());
	}

	/**
	 * : rotate Chart_Bench by mouse draged;
	 */
	private void rotateChartByDragReverse(MouseEvent e) {
		// Same as rotateChartByDrag with the axes swapped for bench charts: horizontal movement
		// drives the x rotation and vertical movement the y rotation.
		float[] theta = new float[2];
		theta[0] += (lastMousePoint.x - e.getX()) * 360f / chartPlatform.getHeight() / Math.PI;
		theta[1] += (e.getY() - lastMousePoint.y) * 360f / chartPlatform.getWidth() / Math.PI;
		tempRotationMatrix.unit();
		tempRotationMatrix.xrot(theta[0]);
		tempRotationMatrix.yrot(theta[1]);
		rotationMatrix.mul(tempRotationMatrix);
		chartCoordinatePaper.properties.setRotationMatrix(rotationMatrix.getMatrix());
	}

	/**
	 * : scroll chart by mouse draged;
	 * @param e the drag event.
	 * @return true if the chart was scrolled.
	 */
	private boolean scrollByDrag(MouseEvent e) {
		// Moves the visible range by the drag delta along the scroll axis (y for a bench chart,
		// otherwise x). Returns true only when the range moved, which makes mouseDragged re-init
		// the paper.
		if (chartPlatform.getSimplePaper() == null)
			return false;

		final int startPosition = 0;
		final int endPosition = 5;

		int leftLength = 0;
		int rightLength = 0;

		int length = e.getX() - lastMousePoint.x;
		if (chartPlatform.getSimplePaper().isBench()) {// Bench chart;
			length = e.getY() - lastMousePoint.y;
		}
		// mousePosition from mousePressed chooses which ends move. 0 moves only the start, 1 only
		// the end, 2 both (a pan). Any other value is not a scroll, so the drag may become a
		// zoom-in.
		switch (mousePosition) {
		case 0:
			leftLength = length;
			rightLength = 0;
			break;
		case 1:
			leftLength = 0;
			rightLength = length;
			break;
		case 2:
			leftLength = length;
			rightLength = length;
			break;
		default:
			return false;
		}

		if (lastMousePoint == null)
			return false;

		// Only drags that started inside the scroll paper scroll the chart.
		if (lastMousePoint != null && !chartPlatform.getSimplePaper().getBounds().contains(lastMousePoint))
			return false;

		// A move that the scrollbar reports as out of bounds is dropped, and false is returned.
		if (chartPlatform.getSimplePaper().getScrollbar().isOutBounds(leftLength, rightLength)) {

		} else {
			chartPlatform.setMoveLenght(leftLength, rightLength);

			chartPlatform.getSimplePaper().setShowIndex();

			chartPlatform.getSimplePaper().locate();
			chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(e.getX(), e.getY());

			// An existing export time entry is updated with the scrollbar's start and end
			// fractions, or with the platform's scrollbar info when the scrollbar has none.
			ChartExportTimeInfo exportInfo = 
			    ((ChartExportInfoImpl)dsChartPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(dsChartPlatform.getChartID());
			
			if (exportInfo != null) {
				if (chartPlatform.getSimplePaper().getScrollbar().getStartAndEndP() != null)
					exportInfo.setScrollBarInfo(chartPlatform.getSimplePaper().getScrollbar().getStartAndEndP());
				else
					exportInfo.setScrollBarInfo(chartPlatform.getScrollbarInfo());
			}
			return true;
		}
		return false;
	}

	/**
	 * An empty or null cell template gives null, which makes mouseClicked try the go-to-detail
	 * path instead.
	 */
	public String getHyperLink(String rowName, String colName) {
		String ret = hyperlink;
		if (ret != null && !ret.equals(""))
			ret = parseHyperLink(ret, rowName, colName);
		else
			ret = null;
		return ret;
	}

	/**
	 * The x and z templates have no empty check, so an empty template comes back as an empty
	 * string, which mouseClicked then skips.
	 */
	public String getXHyperLink(String xDim) {
		String ret = xHyperlink;
		if (ret != null)
			ret = parseXHyperLink(ret, xDim);
		return ret;
	}

	public String getZHyperLink(String zDim) {
		String ret = zHyperlink;
		if (ret != null)
			ret = parseZHyperLink(ret, zDim);
		return ret;
	}

	/** replace string. */
	public static String parseZHyperLink(String pat, String zDim) {
		// Replaces only the first @ZDIM. For example, "a=@ZDIM&b=@ZDIM" with "East" gives
		// "a=East&b=@ZDIM".
		StringBuffer ret = new StringBuffer(pat);
		int idx = -1;
		idx = ret.toString().indexOf("@ZDIM");
		if (idx != -1)
			ret.replace(idx, idx + "@ZDIM".length(), zDim);
		return ret.toString();
	}

	/** replace string. */
	public static String parseXHyperLink(String pat, String xDim) {
		// Replaces only the first @XDIM, in the same way as parseZHyperLink.
		StringBuffer ret = new StringBuffer(pat);
		int idx = -1;
		idx = ret.toString().indexOf("@XDIM");
		if (idx != -1)
			ret.replace(idx, idx + "@XDIM".length(), xDim);
		return ret.toString();
	}

	/** replace string. */
	public static String parseHyperLink(String pat, String outer, String inner) {

		return ChartHtmlMapExport.parseHyperLink(pat, outer, inner);
	}

	/**
	 * Returns null before setProperty; otherwise it returns the DHTML component info of a new
	 * exporter.
	 */
	public List getCompInfoForDHTML() {
		if (chartPlatform == null)
			return null;
		ChartHtmlMapExport toDHtml=null;
	    toDHtml = new ChartHtmlMapExport(chartPlatform);
		return toDHtml.getCompInfoForDHTML();
	}

	/**
	 * Does no drawing itself; it only requests a repaint.
	 */
	public void update(Graphics g) {
		repaint();
	}

	/**
	 * Pans the range toward a double-clicked point that lies in the scroll paper but outside the
	 * scrollbar. The distance is measured from the point to the nearer scrollbar edge along the
	 * scroll axis. With the scrollbar spanning x 100 to 160, a click at 60 moves both ends by -40
	 * and a click at 190 by 30.
	 */
	void autoScrollMove(int x1, int y1) {
		if (chartPlatform.getSimplePaper() == null)
			return;
		int x = x1;
		int y = y1;

		if (!chartPlatform.getSimplePaper().getBounds().contains(x, y))
			return;
		if (chartPlatform.getSimplePaper().getScrollbar().getBounds().contains(x, y))
			return;
		Rectangle2D scrollBound = chartPlatform.getSimplePaper().getScrollbar().getBounds();
		float dis = 0;
		if (!chartPlatform.getSimplePaper().isBench()) {// Chart2D
			if (x < scrollBound.getX()) {
				dis = (float) (x - scrollBound.getX());
			} else if (x > scrollBound.getX() + scrollBound.getWidth()) {
				dis = (float) (x - (scrollBound.getX() + scrollBound.getWidth()));
			} else
				return;
		} else {// chart bench
			if (y < scrollBound.getY()) {
				dis = (float) (y - scrollBound.getY());
			} else if (y > scrollBound.getY() + scrollBound.getHeight()) {
				dis = (float) (y - (scrollBound.getY() + scrollBound.getHeight()));
			} else
				return;
		}
		// Moving both ends by the same amount keeps the width of the visible range.
		float leftLength = dis;
		float rightLength = dis;
		if (chartPlatform.getSimplePaper().getScrollbar().isOutBounds(leftLength, rightLength)) {

		} else {
			chartPlatform.setMoveLenght(leftLength, rightLength);
			chartPlatform.getSimplePaper().locate();
			chartPlatform.getSimplePaper().setShowIndex();
			chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(x, y);
			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();
			repaint();
		}
	}

	/**
	 * Steps the range forward by up to ten calls of autoscroll(20), sleeping 500 ms between steps,
	 * so the calling thread is blocked for up to about five seconds. It stops early when
	 * autoscroll returns false.
	 */
	void autoScrollMove() {

		int movTimes = 0;
		int len = chartPlatform.getHeight() / 10 + 1;
		while (movTimes < 10) {
			long t1 = System.currentTimeMillis();
			if (!autoscroll(20))
				break;
			movTimes++;
			t1 = System.currentTimeMillis() - t1;
			t1 = (200 - t1) < 0 ? 0 : 200 - t1;
			try {
				Thread.sleep(500);
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, "JRInterruptedException", e);
				}
				throw e;
			} catch (Exception ee) {
				return;
			}

			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();
			repaint();
		}
	}

	/**
	 * Moves both ends by movLen and shifts lastMousePoint the same way: right for 2D charts, up
	 * for bench charts. It returns false once that point would leave the platform, and true
	 * otherwise, even when the scrollbar refuses the move.
	 */
	boolean autoscroll(int movLen) {
		if (chartPlatform.getSimplePaper() == null)
			return false;

		final int startPosition = 0;
		final int endPosition = 5;

		int leftLength = 0;
		int rightLength = 0;

		int length = movLen;

		// :: all move at the same time to avoid the move from spliting;
		leftLength = length;
		rightLength = length;
		if (lastMousePoint != null) {
			int x = lastMousePoint.x;
			int y = lastMousePoint.y;
			
			if (chartPlatform.getSimplePaper().isBench()) {// Bench chart;
				y -= length;
				if(y>this.chartPlatform.getHeight() || y<0)
				    return false;
				lastMousePoint.y -= length;
			} else {
				x += length;
				if (x > this.chartPlatform.getWidth() || x < 0)
					return false;
				lastMousePoint.x += length;
			}
		}

		if (chartPlatform.getSimplePaper() != null
		        && !chartPlatform.getSimplePaper().getScrollbar().isOutBounds(leftLength, rightLength)) {
			chartPlatform.setMoveLenght(leftLength, rightLength);
			chartPlatform.getSimplePaper().locate();
			chartPlatform.getSimplePaper().setShowIndex();
			chartPlatform.getSimplePaper().getScrollbar().setMouseLoc(lastMousePoint.x, lastMousePoint.y);
		}
		return true;
	}

	//:: ===start================add for zoom-in by select area;=========================
	void zoomInPress(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		// Only the left button starts a zoom-in.
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		int x = e.getPoint().x;
		int y = e.getPoint().y;
		// A press on the zoom-out button only shows it pressed; no selection starts.
		if (zoomOutButArea != null && zoomOutButArea.contains(e.getPoint())) {
			zoomOutButAreaPress = true;
			repaint();
			return;
		}
		// A zoom selection starts only on charts that support scrolling, and only inside the graph
		// area; the press point becomes the anchor.
		if (chartPlatform.isSupportScrollChart()) {
			Rectangle bounds = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(),
			            chartPlatform.getChartCoordinatePaper());
			if (bounds.contains(x, y)) {
				zoomInDragFlag = true;
				zoomInPrePoint = new Point();
				zoomInPrePoint.x = x;
				zoomInPrePoint.y = y;
			} else
				zoomInDragFlag = false;
		}
	}

	void zoomDrag(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		// Points outside the graph area are ignored, so the selection keeps its last valid extent.
		if (zoomInDragFlag && zoomInPrePoint != null) {
			Rectangle graphArea = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(),
			            chartPlatform.getChartCoordinatePaper());
			Point p = e.getPoint();
			if (!graphArea.contains(p))
				return;
			boolean isBench = false;
			int ctype = ChartTypeInfo.getPrimType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0]
			        .getChartType());
			// Primary type 1 is zoomed along y, so the selection spans the full width; every other
			// chart is zoomed along x.
			if (ctype == 1)
				isBench = true;
			zoomInSelectArea = new Rectangle();
			if (isBench) {
				zoomInSelectArea.x = graphArea.x;
				zoomInSelectArea.width = graphArea.width;
				zoomInSelectArea.y = zoomInPrePoint.y < p.y ? zoomInPrePoint.y : p.y;
				zoomInSelectArea.height = Math.abs(zoomInPrePoint.y - p.y);
			} else {
				zoomInSelectArea.y = graphArea.y;
				zoomInSelectArea.height = graphArea.height;
				zoomInSelectArea.x = zoomInPrePoint.x < p.x ? zoomInPrePoint.x : p.x;
				zoomInSelectArea.width = Math.abs(zoomInPrePoint.x - p.x);
			}

			// Provisional fractions, measured from the far edge (right, or bottom for bench). With
			// graph x 0 to 200 and a selection at x 50, 50 wide: [0]=(200-50-50)/200=0.5 and
			// [1]=(200-50)/200=0.75. zoomInRelease recomputes them.
			if (zoomInStatus == null) {
				zoomInStatus = new float[2];
			}
			if (isBench) {
				zoomInStatus[0] = (graphArea.y + graphArea.height - zoomInSelectArea.y - zoomInSelectArea.height)
				            * 1f / graphArea.height;
				zoomInStatus[1] = (graphArea.y + graphArea.height - zoomInSelectArea.y) * 1f / graphArea.height;
			} else {
				zoomInStatus[0] = (graphArea.x + graphArea.width - zoomInSelectArea.x - zoomInSelectArea.width) * 1f
				            / graphArea.width;
				zoomInStatus[1] = (graphArea.x + graphArea.width - zoomInSelectArea.x) * 1f / graphArea.width;
			}
			repaint();
		}
	}

	void zoomInRelease(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		// Works only for a scrollable chart whose zoom drag began in the graph area and produced a
		// selection in zoomDrag.
		if (!chartPlatform.isSupportScrollChart() || !zoomInDragFlag) {

		} else if (zoomInStatus != null) {
			float[] info = chartPlatform.getScrollbarInfo();
			Point p = e.getPoint();
			boolean clicked = false;
			// A release that shares the anchor's x or y counts as a click, and the zoom is
			// skipped.
			clicked = zoomInPrePoint.x == p.x || zoomInPrePoint.y == p.y;
			// info holds the currently visible start and end fractions of the whole data; the
			// selection is applied inside that span.
			if (info != null && !clicked) {
				Rectangle graphArea = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper()
				            .getGraphArea(), chartPlatform.getChartCoordinatePaper());
				boolean isBench = false;
				boolean hasSeries = false;
				boolean axisXConstant = true;
				int categoryCnt = 0;
				// hasSeries is true for a nonblank series name, or when any dataset shows a span
				// of more than one value index; it is forced false when both the primary type and
				// the sub type of the first dataset are 0.
				if (chartPlatform.getDataSetModel() != null && chartPlatform.getDataSetModel().getSeriesN() != null) {
					hasSeries = !chartPlatform.getDataSetModel().getSeriesN().equals("");
					categoryCnt = chartPlatform.getDataSetModel().getCategoryCount();
				}
				if (chartPlatform.getDataSetModel() != null) {
					categoryCnt = chartPlatform.getDataSetModel().getCategoryCount();
					List sets = chartPlatform.getDataSetModel().getChartDataSets();
					if (sets != null) {
						for (int i = 0; i < sets.size(); i++) {
							if (chartPlatform.getDataSetModel().getChartDataSet(i).getShowValueEndIndex()
							            - chartPlatform.getDataSetModel().getChartDataSet(i).getShowValueBeginIndex() > 1)
								hasSeries = true;
						}
					}
				}
				int ctype = ChartTypeInfo.getPrimType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0]
				            .getChartType());
				if (ctype == 1)
					isBench = true;
				int stype = ChartTypeInfo.getSubType(chartPlatform.getChartDefinition().getChartDataSetInfos()[0]
				            .getChartType());
				if (ctype == 0 && stype == 0) {
					hasSeries = false;
				}
				if (zoomInStatus == null)
					zoomInStatus = new float[2];
				// Bench: the start is the lower point's distance above the graph bottom, and the
				// end adds the selection height. For graph y 100 to 300 and a drag from 150 to
				// 250: start |250-300|/200=0.25, end 0.25+100/200=0.75.
				if (isBench) {
					zoomInStatus[0] = zoomInPrePoint.y > p.y ? zoomInPrePoint.y : p.y;
					zoomInStatus[0] -= (float) (graphArea.y + graphArea.height);
					zoomInStatus[0] /= graphArea.height;
					zoomInStatus[0] = Math.abs(zoomInStatus[0]);
					zoomInStatus[1] = zoomInPrePoint.y - p.y;
					zoomInStatus[1] /= graphArea.height;
					zoomInStatus[1] = Math.abs(zoomInStatus[1]);
					zoomInStatus[1] += zoomInStatus[0];

					// Swaps without a temporary. For (0.6,0.2): [1]=0.8, then [0]=0.8-0.6=0.2,
					// then [1]=0.8-0.2=0.6.
					if (zoomInStatus[0] > zoomInStatus[1]) {
						zoomInStatus[1] += zoomInStatus[0];
						zoomInStatus[0] = zoomInStatus[1] - zoomInStatus[0]; // exchange;
						zoomInStatus[1] = zoomInStatus[1] - zoomInStatus[0]; // exchange;
					}
					// When any x axis is not held constant, the fractions come from the selection
					// rectangle instead. Without series, ChartRenderTools maps it; with series,
					// its position is clamped to 0 to 1 with end ≥ start. A null mapping selects
					// the whole range.
					if (chartCoordinatePaper instanceof Chart2DPaper
					            && ((((Chart2DPaper) chartCoordinatePaper).getAxisX1() != null && !((Chart2DPaper) chartCoordinatePaper)
					                        .getAxisX1().custommerConstant()) || (((Chart2DPaper) chartCoordinatePaper)
					                        .getAxisX2() != null && !((Chart2DPaper) chartCoordinatePaper).getAxisX2()
					                        .custommerConstant()))) {
						float[] scr = null;
						axisXConstant = false;
						if (!hasSeries) {
							scr = ChartRenderTools.getScrollInfo(zoomInSelectArea, chartCoordinatePaper,
							            chartPlatform.getDataSetModel());
						} else {
							scr = new float[2];
							scr[0] = graphArea.y + graphArea.height - (zoomInSelectArea.y + zoomInSelectArea.height);
							scr[0] /= graphArea.height;
							scr[1] = graphArea.y + graphArea.height - zoomInSelectArea.y;
							scr[1] /= graphArea.height;
							scr[0] = scr[0] > 1 ? 1 : (scr[0] < 0 ? 0 : scr[0]);
							scr[1] = scr[1] > 1 ? 1 : (scr[1] < 0 ? 0 : scr[1]);
							scr[1] = scr[1] < scr[0] ? scr[0] : scr[1];
							// info is snapped down to category boundaries. With 4 categories, 0.3
							// becomes (int)1.2/4=0.25.
							if (categoryCnt != 0) {
								info[0] = (int) (info[0] * categoryCnt);
								info[1] = (int) (info[1] * categoryCnt);
								info[0] /= categoryCnt;
								info[1] /= categoryCnt;
							}
						}
						if (scr == null) {
							zoomInStatus[0] = 0;
							zoomInStatus[1] = 1f;
						} else {
							zoomInStatus[0] = scr[0];
							zoomInStatus[1] = scr[1];
						}
					}
				} else {
					// Horizontal: the start is the left edge's distance from the graph left, and
					// the end adds the width. For graph x 50, width 200, and a drag from 100 to
					// 150: start 0.25, end 0.5.
					zoomInStatus[0] = zoomInPrePoint.x < p.x ? zoomInPrePoint.x : p.x;
					zoomInStatus[0] -= graphArea.x;
					zoomInStatus[0] /= graphArea.width;
					zoomInStatus[1] = Math.abs(zoomInPrePoint.x - p.x);
					zoomInStatus[1] /= graphArea.width;
					zoomInStatus[1] += zoomInStatus[0];
					if (chartCoordinatePaper instanceof Chart2DPaper
					            && ((((Chart2DPaper) chartCoordinatePaper).getAxisX1() != null && !((Chart2DPaper) chartCoordinatePaper)
					                        .getAxisX1().custommerConstant()) || (((Chart2DPaper) chartCoordinatePaper)
					                        .getAxisX2() != null && !((Chart2DPaper) chartCoordinatePaper).getAxisX2()
					                        .custommerConstant()))) {
						float[] scr = null;
						axisXConstant = false;
						if (!hasSeries) {
							scr = ChartRenderTools.getScrollInfo(zoomInSelectArea, chartCoordinatePaper,
							            chartPlatform.getDataSetModel());
						} else {
							scr = new float[2];
							scr[0] = zoomInSelectArea.x - graphArea.x;
							scr[0] /= graphArea.width;
							scr[1] = zoomInSelectArea.x + zoomInSelectArea.width - graphArea.x;
							scr[1] /= graphArea.width;
							scr[0] = scr[0] > 1 ? 1 : (scr[0] < 0 ? 0 : scr[0]);
							scr[1] = scr[1] > 1 ? 1 : (scr[1] < 0 ? 0 : scr[1]);
							scr[1] = scr[1] < scr[0] ? scr[0] : scr[1];
							if (categoryCnt != 0) {
								info[0] = (int) (info[0] * categoryCnt);
								info[1] = (int) (info[1] * categoryCnt);
								info[0] /= categoryCnt;
								info[1] /= categoryCnt;
							}
						}
						if (scr == null) {
							zoomInStatus[0] = 0;
							zoomInStatus[1] = 1f;
						} else {
							zoomInStatus[0] = scr[0];
							zoomInStatus[1] = scr[1];
						}
					}
				}
				zoomInStatus[1] = zoomInStatus[1] > 1 ? 1 : (zoomInStatus[1]);
				zoomInStatus[0] = zoomInStatus[0] < 0 ? 0 : (zoomInStatus[0]);

				// Maps the relative selection into the visible span. With info 0.2 to 0.6 and a
				// selection of 0.25 to 0.5, the new range is 0.3 to 0.4.
				float hx = info[1] - info[0];
				float f1 = info[0] + hx * zoomInStatus[0];
				float f2 = info[0] + hx * zoomInStatus[1];
				// With series, the end is pushed up to the next category boundary. With 4
				// categories, 0.4 becomes 0.4+(0.25-0.15)=0.5; it is then kept at most 1 and not
				// below the start.
				if (hasSeries) {// resize the f2;
					f2 += categoryCnt <= 0 ? 0 : 1f / categoryCnt - f2 % (1f / categoryCnt);
					f2 = f2 > 1 ? 1 : (f2 < f1 ? f1 : f2);
				}
				info[0] = f1;
				info[1] = f2;
				// The new range must be applied before init and locate, because both lay out the
				// paper from it.
				chartPlatform.setScrollbarInfo(info);
				chartCoordinatePaper.init();
				chartCoordinatePaper.locate();
				if (chartPlatform.getSimplePaper() != null) {
					// The scrollbar receives the raw range when there are no categories or the
					// axis is constant; otherwise it receives the range snapped down to category
					// boundaries.
					if (categoryCnt == 0 || axisXConstant) {
						chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(info);
					} else {
						float[] scrInfo = new float[2];
						scrInfo[0] = (int) (info[0] * categoryCnt);
						scrInfo[1] = (int) (info[1] * categoryCnt);
						scrInfo[0] /= categoryCnt;
						scrInfo[1] /= categoryCnt;
						chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(scrInfo);
					}
					chartPlatform.getSimplePaper().getScrollbar().locate();
				}

				// The zoomed range is stored under the chart ID, as mouseReleased does for
				// scrolling.
				String key = dsChartPlatform.getChartID();
				float[] scrollInfo = chartPlatform.getScrollbarInfo();
				ChartExportTimeInfo exportInfo =
				            ((ChartExportInfoImpl)dsChartPlatform.getCommunicator().getExportTimeInfo().getChartExportTimeInfo()).getChartExportTimeInfo(key);
				if (exportInfo == null) {
					exportInfo = new ChartExportTimeInfoImpl();
				    
					exportInfo.setScrollBarInfo(scrollInfo);
					    
					    ((ChartExportInfoImpl)
                              dsChartPlatform.getCommunicator().getExportTimeInfo()
                                      .getChartExportTimeInfo()).getChartExportTimeInfo()
                              .put(key, exportInfo);
				} else {
					exportInfo.setScrollBarInfo(scrollInfo);
				}

				updateDataLabelBounds();
				repaint();
			}
		}

		if (zoomOutButArea != null && zoomOutButArea.contains(e.getPoint())) {
			zoomOutButAreaPress = false;
		}
		// Keeps the zoom button at the top right of the graph area, pulled back inside the paper.
		// A graph right edge of 420 in a paper ending at 400 puts the button at x 375.
		if (zoomOutButArea != null) {
			Rectangle r1 = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(),
			            chartPlatform.getChartCoordinatePaper());
			zoomOutButArea.x = r1.x + r1.width - 25;
			zoomOutButArea.y = r1.y;
			Rectangle r2 = chartPlatform.getChartCoordinatePaper().getBounds();
			if (r1.x + r1.width > r2.x + r2.width) {
				zoomOutButArea.x = r2.x + r2.width - 25;
			}
			if (r1.y < r2.y) {
				zoomOutButArea.y = r2.y;
			}
		}
		repaint();
		zoomInDragFlag = false;
	}

	void zoomOut(MouseEvent e) {
		if (chartPlatform == null)
			return;
		if (!interactive)
			return;
		if (e.getButton() != MouseEvent.BUTTON1)
			return;
		Point p = e.getPoint();
		// A left click on the visible zoom button restores the full range 0 to 1 on both the
		// platform and the scrollbar. The next drawZoomOutBut then hides the button, because the
		// range is full.
		if (chartPlatform.isSupportScrollChart() && zoomOutButArea != null && zoomOutButArea.contains(p)) {
			float[] info = new float[2];
			info[0] = 0;
			info[1] = 1f;
			chartPlatform.setScrollbarInfo(info);
			chartCoordinatePaper.init();
			chartCoordinatePaper.locate();

			if (chartPlatform.getSimplePaper() != null) {
				chartPlatform.getSimplePaper().getScrollbar().setScrollInfo(info);
				chartPlatform.getSimplePaper().getScrollbar().locate();
			}

			if (zoomOutButArea != null) {
				Rectangle r1 = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(),
				            chartPlatform.getChartCoordinatePaper());
				zoomOutButArea.x = r1.x + r1.width - 25;
				zoomOutButArea.y = r1.y;
				Rectangle r2 = chartPlatform.getChartCoordinatePaper().getBounds();
				if (r1.x + r1.width > r2.x + r2.width) {
					zoomOutButArea.x = r2.x + r2.width - 25;
				}
				if (r1.y < r2.y) {
					zoomOutButArea.y = r2.y;
				}
			}
			updateDataLabelBounds();
			repaint();
		}
	}

	void drawZomLine(Graphics2D g2) {
		if (zoomInDragFlag)
			;
	}

	/**
	 * Skipped for charts of primary type 10; otherwise the selection is drawn only while a zoom
	 * drag is active.
	 */
	void drawSelectArea(Graphics2D g2) {
		ChartDefinition def = chartPlatform.getChartDefinition();
		if (def != null) {
			ChartDataSetInfo[] datasetInfos = def.getChartDataSetInfos();
			int primType = ChartTypeInfo.getPrimType(datasetInfos[0].getChartType());
			if (primType == 10) {
				return;
			}
		}
		if (zoomInSelectArea != null && zoomInDragFlag) {
			ChartRenderTools.getSelectAreaFillColor().fill(g2, zoomInSelectArea);
			ChartRenderTools.getSelectAreaPen().draw(g2, zoomInSelectArea);
		}
	}

	void isMouseOnzoomOutButton(MouseEvent e) {
		if (zoomOutButArea != null && zoomOutButArea.contains(e.getPoint())) {
			mouseOnzoomOutButArea = true;
		} else {
			mouseOnzoomOutButArea = false;
		}
	}

	/**
	 * Recomputes the button position on every paint. The button is hidden (zero size) when the
	 * platform has no scrollbar info or shows exactly 0 to 1, and is drawn with its pressed and
	 * hover states.
	 */
	void drawZoomOutBut(Graphics2D g2) {
		if (!chartPlatform.isSupportScrollChart())
			return;
		Rectangle r1 = ChartRenderTools.getGraphArea(chartPlatform.getChartCoordinatePaper().getGraphArea(),
		            chartPlatform.getChartCoordinatePaper());
		Rectangle r2 = chartPlatform.getChartCoordinatePaper().getBounds();
		if (zoomOutButArea == null) {
			zoomOutButArea = new Rectangle(r1.x + r1.width - 25, r1.y, 25, 25);
		} else {
			zoomOutButArea.x = r1.x + r1.width - 25;
			zoomOutButArea.y = r1.y;
		}
		if (r1.x + r1.width > r2.x + r2.width) {
			zoomOutButArea.x = r2.x + r2.width - 25;
		}
		if (r1.y < r2.y) {
			zoomOutButArea.y = r2.y;
		}
		float[] info;
		boolean hideZoomBut = false;
		if (chartPlatform != null) {
			if (chartPlatform.getScrollbarInfo() == null)
				hideZoomBut = true;
			if ((info = chartPlatform.getScrollbarInfo()) != null && info[0] == 0 && info[1] == 1f)
				hideZoomBut = true;
		}
		if (hideZoomBut) {
			zoomOutButArea.width = 0;
			zoomOutButArea.height = 0;
		} else {
			zoomOutButArea.width = 25;
			zoomOutButArea.height = 25;
		}
		ChartRenderTools.drawZomBut(g2, zoomOutButArea, zoomOutButAreaPress, mouseOnzoomOutButArea);
	}

	// /::===End======================add for zoom-in by select area;=========================

	// //::===start=====================add for legend label expand and hide;===================/
	boolean inLegend(Point p) {
		// True only when a legend exists, is shown, and contains p; a null point gives false.
		if (p == null)
			return false;
		if (chartPlatform.getChartLegend() != null && chartPlatform.getProperties().isShowLegend()) {
			return chartPlatform.getChartLegend().getBounds().contains(p);
		} else {
			return false;
		}
	}

	// /::application for btn when legend label hidden;===================
	Rectangle getLegendExpandBut(Point p) {
		// Returns a 22 by 22 button at the arrow position ChartRenderTools gives, or at the legend
		// origin when there is none, but only when p lies in the legend or in the smallest
		// rectangle covering both. A legend at 300,50,80,100 with the button at 280,50 gives a
		// cover of 280,50,100,100.
		if (chartPlatform.getChartLegend() != null && chartPlatform.getProperties().isShowLegend()) {
			Rectangle lr = chartPlatform.getChartLegend().getBounds();
			Rectangle temp = ChartRenderTools.getLegendArrowLoc(chartPlatform.getBounds(), lr);
			Rectangle butr = new Rectangle(0, 0, 22, 22);
			if (temp == null) {
				butr.x = lr.x;
				butr.y = lr.y;
			} else {
				butr.x = temp.x;
				butr.y = temp.y;
			}
			int x1 = butr.x < lr.x ? butr.x : lr.x;
			int y1 = butr.y < lr.y ? butr.y : lr.y;
			int x2 = butr.x + butr.width > lr.x + lr.width ? butr.x + butr.width : lr.x + lr.width;
			int y2 = butr.y + butr.height > lr.y + lr.height ? butr.y + butr.height : lr.y + lr.height;
			Rectangle cr = new Rectangle(x1, y1, Math.abs(x2 - x1), Math.abs(y2 - y1));
			if ((p != null && (cr.contains(p) || lr.contains(p)))) {
				return butr;
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	// /legend's button action draw method;=======================
	void drawLegendExtBut(Graphics2D g) {

	}

	/**
	 * Every cursor change in this class goes through this override, so cursorEnabled can mute them
	 * all.
	 */
	public void setCursor(Cursor c) {
		if (!cursorEnabled)
			return;
		super.setCursor(c);
	}

	/**
	 * Right-click menu with a single item that hides or shows the legend labels, depending on the
	 * current expansion. Its action command comes back through actionPerformed.
	 */
	private void showLegendPopup(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3 || chartPlatform.getChartLegend() == null)
			return;
		if (!chartPlatform.getProperties().isShowLegend())
			return;
		int x = e.getX();
		int y = e.getY();
		PopupMenu popMenu = new PopupMenu();
		{
			boolean showlabel = chartPlatform.isExpandLegend();
			if (showlabel) {
				MenuItem item = new MenuItem("Hide Legend Label");
				item.setActionCommand("HideLegendLabels");
				item.addActionListener(this);
				popMenu.add(item);
			} else {
				MenuItem item = new MenuItem("Show Legend label");
				item.setActionCommand("ShowLegendLabels");
				item.addActionListener(this);
				popMenu.add(item);
			}
		}
		// An AWT PopupMenu must be added to a component before show can open it there.
		add(popMenu);
		popMenu.show(this, x, y);
	}

	public void actionPerformed(ActionEvent e) {
		onLegendLabelAction(e);
	}

	/**
	 * After the expansion flag changes, the legend must be re-initialised and the platform laid
	 * out again, because the legend's size changes.
	 */
	private void onLegendLabelAction(ActionEvent e) {
		if (chartPlatform.getChartLegend() == null)
			return;
		if (!chartPlatform.getProperties().isShowLegend())
			return;
		Object cmd = e.getActionCommand();
		if (cmd != null && cmd.equals("HideLegendLabels")) {
			chartPlatform.setIsExpandLegend(false); // hideLabels
			chartPlatform.getChartLegend().init();
			chartPlatform.locate();
			repaint();
		} else if (cmd != null && cmd.equals("ShowLegendLabels")) {
			chartPlatform.setIsExpandLegend(true); // Show Labels;
			chartPlatform.getChartLegend().init();
			chartPlatform.locate();
			repaint();
		}
	}

	// //:: ================================end=====================================///
	/**
	 * override method.
	 */
	public void getAuxinfo() {

	}

	/**
	 * override method.
	 * @param auxinfo
	 */
	public void setauxinfo(ExportAuxInfo auxinfo) {

	}

	/**
	 * override method.
	 * @param lcview <code>true</code> if is lc view,else is not.
	 */
	public void setLcView(boolean lcview) {

	}

	/**
	 * override method.
	 * @param info the exporting info.
	 */
	public void setExportInfo(ExportingInfo info) {
		// Only children created after this call receive the new info.
		this.info = info;
	}

	/**
	 * Walks up the parents until it reaches the enclosing JReportViewer.
	 */
	private JReportViewer getViewer() {
		Container prnt = getParent();
		while (!(prnt instanceof JReportViewer)) {
			prnt = prnt.getParent();
		}
		return (JReportViewer) prnt;
	}

	/**
	 * Re-lays each data label child after scrolling or zooming has moved its range box. The
	 * placement rules are the same as in createDataLabels, except that the resolution comes from
	 * the platform.
	 */
	private void updateDataLabelBounds() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				DSChartDataLabel object1 = ((JReportChartDataLabel) obj).getDSObject();
				object1.getRangeName();
				Vector<Integer> indexs = ((JReportChartDataLabel) obj).getRangeIndex();
				Rectangle pBounds = chartPlatform.getChartCoordinatePaper().getBounds();
				Rectangle bounds = ((Chart2DPaper) chartPlatform.getChartCoordinatePaper()).getRangeBox(indexs);
				boolean isBench = ((Chart2DPaper) chartPlatform.getChartCoordinatePaper()).isBenchChart();
				Rectangle wallB = chartPlatform.getChartCoordinatePaper().getGraphArea();
				int tempX = 0;
				int tempY = 0;
				// The range box is relative to the paper horizontally, so the paper x is added;
				// its y is used as it stands for non-bench charts.
				tempX = pBounds.x + bounds.x;
				tempY = bounds.y;
				int res = dsChartPlatform.getResolution();
				int width = (int) object1.getMaxParagraphWidth();
				int height = (int) object1.getAllParagraphHeight();
				int topMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-top").getObject()).intValue(), res);
				Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-bottom")
				            .getObject()).intValue(), res);
				int leftMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-left")
				            .getObject()).intValue(), res);
				int rightMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-right")
				            .getObject()).intValue(), res);
				if (!isBench) {
					int offsetX = 0;
					// The label's size is capped by getUsedHW, and offsetX centres it. For a 100
					// pixel box and a 40 pixel label, offsetX is 30: centred at x+30, right
					// aligned at x+60 minus margin-right, left aligned at x plus margin-left.
					int[] canUsedWH = getUsedHW(object1, width, height, bounds, isBench);
					if (canUsedWH[0] < bounds.width)
						offsetX = (bounds.width - canUsedWH[0]) / 2;
					width = canUsedWH[0];
					height = canUsedWH[1];
					int alig = ((Integer) object1.getPropertyByName("HorizontalAlignment").getObject())
					            .intValue();
					// The paragraphs are rewrapped to the capped width before the label is placed.
					object1.refreshParagraph(width);
					switch (alig) {
					case 0: // left;
						obj.setBounds(tempX + leftMargin, tempY + topMargin, width, height);
						break;
					case 1: // right;
						obj.setBounds(tempX + offsetX * 2 - rightMargin, tempY + topMargin, width, height);
						break;
					case 2: // center;
						obj.setBounds(tempX + offsetX, tempY + topMargin, width, height);
						break;
					default:// center;
						obj.setBounds(tempX + offsetX, tempY + topMargin, width, height);
						break;
					}
				} else {
					// Bench: the label sits at the right end of the graph area, inset by
					// margin-top, and alignment acts vertically: 0 at the top plus margin-left, 1
					// at the bottom minus margin-right, anything else centred.
					tempY = pBounds.y + bounds.y;
					int[] canUsedWH = getUsedHW(object1, width, height, bounds, isBench);
					int offsetY = 0;
					if (bounds.height > canUsedWH[1])
						offsetY = (bounds.height - canUsedWH[1]) / 2;
					width = canUsedWH[0];
					height = canUsedWH[1];
					object1.refreshParagraph(width);
					int alig = ((Integer) object1.getPropertyByName("HorizontalAlignment").getObject())
					            .intValue();
					switch (alig) {
					case 0:
						obj.setBounds((tempX + wallB.width - width - topMargin), tempY + leftMargin, width, height);
						break;
					case 1:
						obj.setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY * 2 - rightMargin,
						            width, height);
						break;
					case 2:
						obj.setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY, width, height);
						break;
					default:
						obj.setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY, width, height);
						break;
					}
				}
			}
		}
	}

	/**
	 * Creates one label view for each index group listed under the label's range name in the
	 * paper's range split index. Each view is placed over its own range box, using the same rules
	 * as updateDataLabelBounds.
	 */
	private void createDataLabels(DSChartDataLabel object1) {
		String rangeN = object1.getRangeName();
		Vector<Vector<Integer>> indexs = (Vector) ((Chart2DPaper) chartPlatform.getChartCoordinatePaper()).getRangeSplitIndex()
		            .get(rangeN);
		int indexSize = indexs.size();
		for (int i = 0; i < indexSize; i++) {
			JReportContainer obj = (JReportContainer) ViewerTools.createViewObject(object1, false);
			((JReportChartDataLabel) obj).setRangeIndex(indexs.get(i));
			obj.setProperty(object1);
			Rectangle pBounds = chartPlatform.getChartCoordinatePaper().getBounds();
			Rectangle bounds = ((Chart2DPaper) chartPlatform.getChartCoordinatePaper()).getRangeBox(indexs.get(i));
			boolean isBench = ((Chart2DPaper) chartPlatform.getChartCoordinatePaper()).isBenchChart();
			Rectangle wallB = chartPlatform.getChartCoordinatePaper().getGraphArea();
			int tempX = 0;
			int tempY = 0;
			tempX = pBounds.x + bounds.x;
			tempY = bounds.y;
			int res = object1.getResolution();
			int width = (int) object1.getMaxParagraphWidth();
			int height = (int) object1.getAllParagraphHeight();
			int topMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-top").getObject())
			            .intValue(), res);
			Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-bottom")
			            .getObject()).intValue(), res);
			int leftMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-left").getObject())
			            .intValue(), res);
			int rightMargin = Unit.convertUnitToPixel(((Number) object1.getPropertyByName("margin-right").getObject())
			            .intValue(), res);
			if (!isBench) {
				int offsetX = 0;
				int[] canUsedWH = getUsedHW(object1, width, height, bounds, isBench);
				if (canUsedWH[0] < bounds.width)
					offsetX = (bounds.width - canUsedWH[0]) / 2;
				width = canUsedWH[0];
				height = canUsedWH[1];
				object1.refreshParagraph(width);
				int alig = ((Integer) object1.getPropertyByName("HorizontalAlignment").getObject()).intValue();
				switch (alig) {
				case 0: // left;
					obj.setBounds(tempX + leftMargin, tempY + topMargin, width, height);
					break;
				case 1: // right;
					obj.setBounds(tempX + offsetX * 2 - rightMargin, tempY + topMargin, width, height);
					break;
				case 2: // center;
					obj.setBounds(tempX + offsetX, tempY + topMargin, width, height);
					break;
				default:// center;
					obj.setBounds(tempX + offsetX, tempY + topMargin, width, height);
					break;
				}
			} else {
				tempY = pBounds.y + bounds.y;
				int[] canUsedWH = getUsedHW(object1, width, height, bounds, isBench);
				int offsetY = 0;
				if (bounds.height > canUsedWH[1])
					offsetY = (bounds.height - canUsedWH[1]) / 2;
				width = canUsedWH[0];
				height = canUsedWH[1];
				object1.refreshParagraph(width);
				int alig = ((Integer) object1.getPropertyByName("HorizontalAlignment").getObject()).intValue();
				switch (alig) {
				case 0:
					obj.setBounds((tempX + wallB.width - width - topMargin), tempY + leftMargin, width, height);
					break;
				case 1:
					obj
					            .setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY * 2
					                        - rightMargin, width, height);
					break;
				case 2:
					obj.setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY, width, height);
					break;
				default:
					obj.setBounds(tempX + wallB.width - width - topMargin, tempY + offsetY, width, height);
					break;
				}
			}
			// Export info and children are set after the bounds, so the children see the final
			// size.
			obj.setExportInfo(info);
			obj.createChildren(object1);
			if (obj != null)
				add(obj);
		}
	}

	/**
	 * Returns the pixel width and height a data label may use inside its range box. Non-bench: the
	 * height is the fixed Height or the text height, capped by MaxHeight (or 2/5 of the box height
	 * when that is automatic), and the width is capped by the box width. A 100 by 50 box with auto
	 * max height, text 120 by 30, gives 100 by 20.
	 */
	public int[] getUsedHW(DSChartDataLabel box, int boxW, int boxH, Rectangle bounds, boolean isBench) {
		int canUsedH = 0;
		int canUsedW = 0;
		int[] wAndH = new int[2];
		int res = box.getResolution();
		boolean isAutoH = false;
		boolean isAutoW = false;
		boolean isAutoMaxH = false;
		int usedH = 0;
		int usedW = 0;
		int maxH = 0;
		int maxW = 0;
		if (box.isAutoHeight())
			isAutoH = true;
		else
			usedH = Unit.convertUnitToPixel(((Number) box.getPropertyByName("Height").getObject()).intValue(), res);
		if (box.isAutoWidth())
			isAutoW = true;
		else
			usedW = Unit.convertUnitToPixel(((Number) box.getPropertyByName("Width").getObject()).intValue(), res);
		if (box.isAutoMaxHeight())
			isAutoMaxH = true;
		else
			maxH = Unit.convertUnitToPixel(((Number) box.getPropertyByName("MaxHeight").getObject()).intValue(), res);
		if (!isBench) {
			if (isAutoMaxH)
				maxH = (int) ((bounds.height) * 2f / 5f);
			if (isAutoH)
				usedH = boxH;
			if (usedH < maxH)
				canUsedH = usedH;
			else
				canUsedH = maxH;
			if (isAutoW) {
				if (boxW < bounds.width)
					canUsedW = boxW;
				else
					canUsedW = bounds.width;
			} else {
				if (usedW < bounds.width)
					canUsedW = usedW;
				else
					canUsedW = bounds.width;
			}
		} else {
			// Bench charts swap the roles. The width is capped by 2/5 of the box width when max
			// height is automatic, otherwise by the MaxHeight value in pixels, and the height is
			// capped by the box height.
			if (isAutoMaxH)
				maxW = (int) ((bounds.width) * 2f / 5f);
			else
				maxW = maxH;
			if (isAutoW)
				usedW = boxW;
			if (usedW < maxW)
				canUsedW = usedW;
			else
				canUsedW = maxW;
			if (isAutoH) {
				if (boxH < bounds.height)
					canUsedH = boxH;
				else
					canUsedH = bounds.height;
			} else {
				if (usedH < bounds.height)
					canUsedH = usedH;
				else
					canUsedH = bounds.height;
			}
		}
		wAndH[0] = canUsedW;
		wAndH[1] = canUsedH;
		return wAndH;
	}

	/**
	 * Text of the first data label child flagged to show a hint, or null when none is flagged.
	 */
	private Vector<String> getHintText() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				if (((JReportChartDataLabel) obj).doHint()) {
					return ((JReportChartDataLabel) obj).getDSObject().getALLText();
				}
			}
		}

		return null;
	}

	/**
	 * Position of the first data label child flagged to show a hint, or null when none is flagged.
	 */
	private Point getHintPosition() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				if (((JReportChartDataLabel) obj).doHint()) {
					return ((JReportChartDataLabel) obj).getRangeXY();
				}
			}
		}
		return null;
	}

	/**
	 * Clears the hint flag on every data label child.
	 */
	private void clearDataLabelHints() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				((JReportChartDataLabel) obj).setDoHint(false);
			}
		}
	}

	/**
	 * Bounds of each data label child, in child order.
	 */
	public Vector<Shape> getRangeBoxShape() {
		Vector<Shape> shapes = new Vector<Shape>();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				shapes.add(((JReportChartDataLabel) obj).getBounds());
			}
		}
		return shapes;
	}

	/**
	 * Returns the text of the first data label containing the point. Otherwise the result is null,
	 * except with no children at all, when it is an empty vector.
	 */
	public Vector<String> getRangeBoxText(int mouseX, int mouseY) {
		Vector<String> text = new Vector<String>();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				if (((JReportChartDataLabel) obj).inDataLabel(mouseX, mouseY)) {
					text = ((JReportChartDataLabel) obj).getDSObject().getALLText();
					break;
				} else {
					text = null;
				}
			} else {
				text = null;
			}
		}
		return text;
	}

	/**
	 * Text of every data label child, in child order.
	 */
	public Vector<Vector<String>> getRangeBoxText() {
		Vector<Vector<String>> text = new Vector<Vector<String>>();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JReportContainer obj = ((JReportContainer) children.get(i));
			if (obj instanceof JReportChartDataLabel) {
				text.add(((JReportChartDataLabel) obj).getALLText());
			}
		}
		return text;
	}
}
