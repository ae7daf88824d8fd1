package jet.export.html;

import chart.data.ChartDataSetModel;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.datastream.Communicator;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLine;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;

public class HtmlExporter extends AbstractExporter {
	protected Map _idToStyleTable = new HashMap();

	protected HtmlParameter _params;

	protected String _exportPath;

	protected List _drillDownPagesOfCurrentPage = new ArrayList();

	protected int _pageNum = 0;

	@Deprecated
	protected boolean needChartJar = false;

	protected String _exportFileNameHeader;

	protected int comPageCount = 0;

	boolean isDrawSectionShape = false;

	private int groupDepth = 0;

	Map chartStartYCache = new HashMap();

	String shapeType[] = { "default", "rect", "circle", "poly" };

	boolean interactive = true;

	class DrillDownPage {
		DSPage drillDownPage;

		String drillDownName;

		int parentPageNumber;

		String anchor;

		DrillDownPage(DSPage page, String name, int pageNumber, String anchorName) {
			drillDownPage = page;
			drillDownName = name;
			parentPageNumber = pageNumber;
			anchor = anchorName;
		}
	}

	protected int getY(JRVisiableResult obj) {
		int y = (int) getPixelBounds(obj).getY();
		int totalH = 0;
		if (obj.getStartYPos() != 0) {
			int repeatHeight = 0;
			if (obj instanceof DSSection) {
				JRObjectResult temp = (JRObjectResult) ((DSSection) obj).getParent();
				if ((temp.getObjectType() == 45) || (temp.getObjectType() == 33)
						&& CCUtil.getBooleanPropertyByName(obj, "Embedded"))
					repeatHeight = Math.max(0, ((DSSection) obj).getY() - ((DSSubReport) temp).getStartYPos());
			}
			totalH = convertUnitToPixel(repeatHeight);
			if (totalH > 0)
				y = totalH;
			else
				y = 0;
		} else if (obj instanceof DSTable) {
			y = y > 0 ? y : 0;
		} else if (obj instanceof DSChartPlatform) {
			String key = getObjectKey(obj);
			String sy = (String) chartStartYCache.get(key);
			if (sy != null && !sy.equals("")) {
				y -= convertUnitToPixel(Integer.valueOf(sy));
			} else {
				Object parent = obj.getParent();
				if (parent instanceof JRVisiableResult)
					y -= convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
			}
		} else {
			Object parent = obj.getParent();
			if (parent instanceof JRVisiableResult)
				y -= convertUnitToPixel(((JRVisiableResult) obj.getParent()).getStartYPos());
		}
		return y;
	}

	void exportDSSection(DSSection section) throws IOException, JRStopEngineException, OutOfSpaceException {
		if (_params.isSect508Html()) { // Sect-508: output <p> and <h*> tags around the section
			if (section.getObjectType() == 519) {
				writeHtmlTag("\t<p>");
			} else if (this.groupDepth > 0 && section.getObjectType() == 515) {
				writeHtmlTag("\t<h" + this.groupDepth + ">");
			}
		}
		exportDSContainer(section);
		if (_params.isSect508Html()) { // Sect-508: close the tags opened above
			if (section.getObjectType() == 519) {
				writeHtmlTag("\t</p>");
			} else if (this.groupDepth > 0 && section.getObjectType() == 515) {
				writeHtmlTag("\t</h" + this.groupDepth + ">");
			}
		}
		if (!isDrawSectionShape)
			getFullGroupValue(section, _exportFileNameHeader + "_group");
	}

	void exportDSShape(DSShape shape) throws IOException {
		int type = shape.getObjectType();
		if (type != 22 && type != 23)
			return;

		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null)
			return;
		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		if (width < 0) {
			x += width;
			width = Math.abs(width);
		}

		if (height < 0) {
			y += height;
			height = Math.abs(height);
		}

		String attributes = getElementBaseAttributes(shape);
		inlineCSS += getNoNullString(CCUtil.getStringPropertyByName(shape, "ExternalStyle"));

		ExpRect rect = new ExpRect(x, y, width, height);

		// a line
		if (type == 22) {
			Object[] lineStyleInfo = buildLineStyle(shape, "LineWidth", "LineColor", "LineStyle");
			inlineCSS += lineStyleInfo[1];
			drawLine((ExpLineStyle) lineStyleInfo[0], styleID, rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY()
					+ rect.getHeight(), inlineCSS, attributes);
			// a rectangle: export its border and background
		} else if (type == 23) {
			if (isInvisibleRectSize(rect))
				return;

			boolean isNewStyle = !_idToStyleTable.containsKey(styleID);

			if (isNewStyle) {
				Color borderColor = getColorPropertyByName(shape, "BorderColor");
				Color bgColor = getColorPropertyByName(shape, "Background");
				int borderStyle = getIntPropertyByName(shape, "BorderStyle");
				int borderWidth = convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth"));
				rect.setBorderStyle(borderWidth, borderColor, borderStyle);
				rect.setBgColor(bgColor);
			} else {
				if (CCUtil.isChangeByFormularProperty(shape, "BorderWidth"))
					inlineCSS = "border-width:" + convertUnitToPixel(getIntPropertyByName(shape, "BorderWidth")) + "px;";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderColor"))
					inlineCSS = "border-color:#" + getColorPropertyByName(shape, "BorderColor") + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "BorderStyle"))
					inlineCSS = "border-style:" + ExpLineStyle.borderStyle[getIntPropertyByName(shape, "BorderStyle")] + ";";
				if (CCUtil.isChangeByFormularProperty(shape, "Background"))
					inlineCSS = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(shape, "Background"));

			}
			drawRectHeader(styleID, rect, inlineCSS, null, attributes, false);
			endDiv();
		}
	}

	/**
	 * Returns the line style of the shape at index 0 and its inline CSS at index 1.
	 */
	private Object[] buildLineStyle(DSShape shape, String lineWidthProp, String lineColorProp, String lineStyleProp) {
		ExpLineStyle lineStyle = null;
		int lineWidth = convertUnitToPixel(getIntPropertyByName(shape, lineWidthProp));
		Color color = getColorPropertyByName(shape, lineColorProp);
		int style = getIntPropertyByName(shape, lineStyleProp);
		lineStyle = new ExpLineStyle(lineWidth, color, style);
		String inlineCSS = "";
		return new Object[] { lineStyle, inlineCSS };
	}

	private void drawLine(ExpLineStyle lineStyle, String styleID, int startX, int startY, int endX, int endY, String inlineCSS, String attributes)
			throws IOException {
		ExpLine line = new ExpLine(startX, startY, endX, endY);
		line.setLineStyle(lineStyle);
		drawLineElement(styleID, inlineCSS, null, attributes, line);
	}

	void copyJar() throws IOException {
		needChartJar = true;
		String jarname = Env.libPath + "chart.jar";
		File inf = new File(jarname);
		File outf = new File(_exportPath, "chart.jar");
		if ((!inf.exists()) || outf.exists())
			return;
		FileInputStream in = new FileInputStream(inf);
		FileOutputStream out = new FileOutputStream(outf);
		try {
			byte buf[] = new byte[1024 * 100];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			in.close();
			out.close();
		}
	}

	DSPage getDrillDetailPage(String largeGrpValue, String smallGrpValue, DSSection sec) throws JRStopEngineException {
		if (_pageNum == -1)
			return null;
		return _commu.getDrillDownPage(sec.getDataStream().getSubIndex(), _pageNum, sec.getRecordIndex(), sec.getTemplateIndex(),
				(Integer) sec.getTemplate().getPropertyByName("BranchIdx").getObject(), sec.getObjectType(), largeGrpValue,
				smallGrpValue, sec);
	}

	DrillDownPage getChartDrillDownPage(String xValue, String zValue, DSChartPlatform chart) throws JRStopEngineException {
		DSPage dpage = getDrillDetailPage(zValue, xValue, chart.getSection());
		if (dpage == null)
			return null;

		String drillDownName;

		if (zValue == null)
			drillDownName = xValue;
		else
			drillDownName = zValue + "_" + xValue;
		String ddprefix = getChartDrilldownPrefix(chart);
		drillDownName = HtmlUtil.escapeFileName(ddprefix + "_" + drillDownName);
		return new DrillDownPage(dpage, getDrillDownFileName(drillDownName), _pageNum, drillDownName);
	}

	void exportDSChart(DSChartPlatform chart1) throws IOException, JRStopEngineException, OutOfSpaceException {
		chart1.init();
		List noDrillXZ = new ArrayList();
		ChartDataSetModel model = null;
		if (chart1.isORGChart() || chart1.isHeatMapChart()) {
			model = new ChartDataSetModel();
		} else {
			model = chart1.createChartDataSetModel();
		}
		List xAxis = model.getCategoryNames();
		List zAxis = model.getSeriesNames();

		Rectangle bounds = getPixelBounds(chart1);
		if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart1) && CCUtil.getBooleanPropertyByName(chart1, "GotoDetail")) {

			if (model.isOneGroup()) {
				for (int i = 0, size = xAxis.size(); i < size; i++) {
					String xValue = xAxis.get(i).toString();
					DrillDownPage drillPage = getChartDrillDownPage(xValue, null, chart1);
					if (drillPage != null)
						_drillDownPagesOfCurrentPage.add(drillPage);
					else
						noDrillXZ.add(xValue + "_" + null);
				}
			} else {
				for (int i = 0, size = xAxis.size(); i < size; i++) {
					for (int j = 0, jSize = zAxis.size(); j < jSize; j++) {
						String zValue = zAxis.get(j) == null ? null : zAxis.get(j).toString();
						String xValue = xAxis.get(i) == null ? null : xAxis.get(i).toString();
						DrillDownPage drillPage = getChartDrillDownPage(xValue, zValue, chart1);
						if (drillPage != null)
							_drillDownPagesOfCurrentPage.add(drillPage);
						else
							noDrillXZ.add(xValue + "_" + zValue);
					}
				}
			}
		}
		if (chart1.isIndicate() && JRLog.isTrace(3))
			JRLog.trace(3, "this is Indicate chart,it forced to export chart as an Image");

		if (bounds.width < 1 || bounds.height < 1)
			return;

		BufferedImage img = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = img.createGraphics();
		img = g2d.getDeviceConfiguration().createCompatibleImage(bounds.width, bounds.height, 3);
		g2d.dispose();
		g2d = img.createGraphics();
		if (chart1.isORGChart()) {
			chart1.paintForORG(g2d);
		} else {
			chart1.paint(g2d);
		}
		g2d.dispose();

		ImageInfo info = new ImageInfo();
		info.setImage(img);

		drawImageObject(chart1, img, info);

		indent();

		if (chart1.isHeatMapChart()) {
			writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
			StringBuffer buffer = new StringBuffer();
			appendHeatMapAreas(chart1, buffer);
			deIndent();
			indent();
			writeHtmlTag(buffer);
			writeHtmlTag("</map>");
			deIndent();
			return;
		}

		if (!chart1.isORGChart() && interactive) {
			List params = chart1.getHtmlDrilldownMap();
			writeHtmlTag("<map name=\"" + getChartMapName(img) + "\">");
			for (int i = 0; i < params.size(); i++) {
				// xValue is for category, zValue is for data series name
				Map areaParam = (HashMap) params.get(i);
				int xlinkInfo[] = (int[]) areaParam.get("xLinkInfo");
				int zlinkInfo[] = (int[]) areaParam.get("zLinkInfo");
				int graphylinkInfo[] = (int[]) areaParam.get("graphLinkInfo");
				int[] legendLinkInfo = (int[]) areaParam.get("legendLinkInfo");
				String href = "";
				String linkinfo = null;
				if (xlinkInfo != null && (xlinkInfo[0] != -1 || xlinkInfo[1] != -1 || xlinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(xlinkInfo[0], xlinkInfo[2]);
				else if (zlinkInfo != null && (zlinkInfo[0] != -1 || zlinkInfo[1] != -1 || zlinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(zlinkInfo[0], zlinkInfo[2]);
				else if (graphylinkInfo != null && (graphylinkInfo[0] != -1 || graphylinkInfo[1] != -1 || graphylinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(graphylinkInfo[0], graphylinkInfo[2]);
				else if (legendLinkInfo != null && (legendLinkInfo[0] != -1 || legendLinkInfo[1] != -1 || legendLinkInfo[2] != -1))
					linkinfo = resolveLinkInfo(legendLinkInfo[0], legendLinkInfo[2]);
				if (linkinfo != null)
					href = linkinfo;

				String alt = (String) areaParam.get("title");
				String link = (String) areaParam.get("hyperLink");
				if (alt == null)
					alt = "";
				if (link != null && !link.equals(""))
					href = link;
				else if (_params.isIncludeDrillDownFile() && canBeDrillDown(chart1) && CCUtil.getBooleanPropertyByName(chart1, "GotoDetail")) {
					String zValue = (String) areaParam.get("zValue");
					if (zValue != null && !zValue.equals(""))
						href = "_" + zValue;
					String xValue = (String) areaParam.get("xValue");
					if (xValue != null && !xValue.equals(""))
						href += "_" + xValue;
					if (noDrillXZ.contains(xValue + "_" + zValue))
						href = null;
					String ddprefix = getChartDrilldownPrefix(chart1);
					if (href != null)
						href = HtmlUtil.escapeFileName(ddprefix + href + ".html");
				}
				indent();
				writeHtmlTag("<area ");
				if (href != null && !href.equals(""))
					writeHtmlTag(" href=\"" + href + "\"");
				writeHtmlTag(" title=\"" + escapeAttributeValue(alt) + "\"");
				writeHtmlTag(" alt=\"" + escapeAttributeValue(alt) + "\"");
				writeHtmlTag(" shape=\"" + (String) areaParam.get("shape") + "\"");
				writeHtmlTag(" coords=\"" + (String) areaParam.get("coords") + "\"");
				writeHtmlTag("/>");
				deIndent();
			}
			deIndent();
			indent();
			writeHtmlTag("</map>");
			deIndent();
		}
	}

	/*
	 * Resolves the link target of a chart area: a page of a linked report when
	 * iComm is set, otherwise the encoded link info of the condition.
	 */
	private String resolveLinkInfo(int iComm, int icondition) throws JRStopEngineException {
		int linkReportPageNo;
		String linkInfo = null;
		linkReportPageNo = 0;
		if (iComm != -1) {
			Communicator tempComm = _commu.getLinkedComm(iComm);
			if (tempComm != null) {
				int iPage = tempComm.getLinkedPage(icondition);
				if (iPage > 0)
					linkReportPageNo = getCumulativePageNumber(_commu, iComm, iPage);
				if (!_params.IsExportToMultiFiles())
					linkInfo = "#" + getAnchorNameOfPage(linkReportPageNo + comPageCount);
				else
					linkInfo = getPageLink(linkReportPageNo + comPageCount);
			}
		} else {
			linkInfo = _commu == null ? null : _commu.getLinkedInfo(icondition);
			if (linkInfo != null) {
				try {
					linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding());
				} catch (UnsupportedEncodingException e) {
					if (listeners != null)
						for (int x = 0; x < listeners.length; x++)
							listeners[x].noteError(Thread.currentThread(), e, 1, "");
				}
			}
		}
		return linkInfo;
	}

	private void appendHeatMapAreas(DSChartPlatform chartPlatform, StringBuffer buffer) throws JRStopEngineException, IOException {
		Vector children = chartPlatform.getChildren();
		int chartX = getPixelBounds(chartPlatform).x;
		int chartY = getPixelBounds(chartPlatform).y;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child instanceof DSChartCoordinatepaper) {
				DSChartCoordinatepaper paper = (DSChartCoordinatepaper) child;
				int paperX = getPixelBounds(paper).x;
				int paperY = getPixelBounds(paper).y;
				List paperChild = paper.getChildren();
				for (int k = 0; k < paperChild.size(); k++) {
					JRObjectResult obj = (JRObjectResult) paperChild.get(k);
					if (obj instanceof DSChartHeatMapGroupRect) {
						DSChartHeatMapGroupRect groupRect = (DSChartHeatMapGroupRect) obj;
						appendContainerAreas(groupRect, buffer, paperX, paperY);
						appendAreaTag(buffer, obj, paperX, paperY);
					}
				}
			}
		}
	}

	private void appendContainerAreas(DSContainer container, StringBuffer buffer, int x, int y) throws JRStopEngineException, IOException {
		Vector children = container.getChildren();
		Rectangle bounds = getPixelBounds(container);
		int px = bounds.x + x;
		int py = bounds.y + y;
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.get(i);
			if (child instanceof DSField) {
				appendAreaTag(buffer, child, px, py);
			}
		}
	}

	private void appendAreaTag(StringBuffer buffer, JRObjectResult child, int parentX, int parentY) throws JRStopEngineException, IOException {
		buffer.append("<area ");
		JRVisiableResult fld = null;
		String alt = "";
		if (child instanceof DSField) {
			fld = (DSField) child;
		} else if (child instanceof DSChartHeatMapGroupRect) {
			fld = (DSChartHeatMapGroupRect) child;
			Vector alts = ((DSChartHeatMapGroupRect) fld).getHintValueList();
			if (alts != null && alts.size() != 0) {
				for (int i = 0; i < alts.size(); i++) {
					alt += alts.get(i);
				}
			}
		}
		createMapLink(fld, buffer);
		if (alt != null && !alt.equalsIgnoreCase("")) {
			String escapedAlt = escapeAttributeValue(alt);
			buffer.append(" title=\"").append(escapedAlt).append("\"").append(" alt=\"").append(escapedAlt).append("\"");
		}
		buffer.append(getLinkAttributes(fld));
		buffer.append(" shape=\"").append(shapeType[1]);
		Rectangle bounds = getPixelBounds(fld);
		int x = bounds.x;
		int y = bounds.y;
		int width = bounds.width;
		int height = bounds.height;
		int x1 = parentX + x;
		int y1 = parentY + y;
		String coo = x1 + "," + y1 + "," + (x1 + width) + "," + (y1 + height);
		buffer.append("\" coords=\"").append(coo).append("\"/>\n");
	}

	private static String escapeAttributeValue(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	String getChartDrilldownPrefix(DSChartPlatform platform) {
		DSSection section = platform.getSection();
		int type = section.getObjectType();
		String ddprefix;
		if (type == 2561 || type == 2562 || type == 513 || type == 516) {
			ddprefix = getPageFileBaseName(0);
		} else {
			ddprefix = getFullGroupValue(platform.getSection(), getPageFileBaseName(0));
		}
		return ddprefix;
	}
}
