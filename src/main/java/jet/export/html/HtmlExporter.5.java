package jet.export.html;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.HtmlParameter;
import jet.connect.DbBinary;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSKPIBox;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTextBox;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeRegion;
import jet.export.util.ExpLineStyle;
import jet.export.util.ExpRect;
import jet.export.util.ImageInfo;
import jet.thinviewer.JReportBarcode;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;

public class HtmlExporter extends AbstractExporter {
	protected Map _idToStyleTable = new HashMap();
	protected HtmlParameter _params;
	HtmlExportCache exportCache;
	private int groupDepth = 0;
	private int currentCellType = -1;

	/**
	 * Splits the list and draws it in layers: table background, section backgrounds, type 23 shape
	 * backgrounds, table contents, remaining elements, table border, type 23 shape borders, and
	 * finally type 22 shapes. The caller's list is changed: every DSShape and DSTable is removed
	 * from it, but sections stay and are exported again as normal elements after their
	 * backgrounds.
	 */
	private void exportGroupedElements(List elements) throws IOException, JRStopEngineException, OutOfSpaceException {

		List sections = new ArrayList();
		List shapes = new ArrayList();
		DSTable table = null;
		// shapes and the table are pulled out of the list and drawn in separate passes
		for (int i = 0; i < elements.size(); i++) {
			Object element = elements.get(i);
			if (element instanceof DSSection) {
				sections.add(element);
			} else if (element instanceof DSShape) {
				shapes.add(element);
				// Decrementing i after the removal keeps the loop on the element that moved into
				// this slot.
				elements.remove(i);
				i--;
			} else if (element instanceof DSTable) {
				// Each DSTable is removed from the list; the variable keeps only the last one
				// seen.
				table = (DSTable) element;
				elements.remove(i);
				i--;
			}
		}

		if (table != null) {
			indent();
			drawObjBackground(getRealObject(table));
			deIndent();
		}

		// This flag stays true only while section and shape backgrounds are drawn, and is reset
		// before the elements pass.
		isDrawSectionShape = true;
		for (int i = 0, size = sections.size(); i < size; i++) {
			drawObjBackground(getRealObject((JRObjectResult) sections.get(i)));
		}
		if (!(table == null)) {
			exportTableContainer(table);
		}

		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			if (shape.getObjectType() == 23) {
				// The export check uses the shape from the list, but the drawing uses the object
				// it resolves to.
				if (!exportCache.isExport(shape)) {
					continue;
				}
				DSShape shape2 = (DSShape) getRealObject((JRObjectResult) shapes.get(i));
				exportShapeBackground(shape2);
			}
		}
		isDrawSectionShape = false;

		for (int i = 0; i < elements.size(); i++) {
			JRObjectResult element = (JRObjectResult) elements.get(i);
			JRObjectResult realElement = getRealObject(element);
			exportElement(realElement);
		}

		if (!(table == null)) {
			JRObjectResult tableRealObject = getRealObject(table);
			exportObjectBorder(tableRealObject);
		}

		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			if (shape.getObjectType() == 23) {
				if (!exportCache.isExport(shape)) {
					continue;
				}
				DSShape shapeObj = (DSShape) getRealObject((JRObjectResult) shapes.get(i));
				exportShapeBorder(shapeObj);
			}
		}
		for (int i = 0, size = shapes.size(); i < size; i++) {
			DSShape shape = (DSShape) shapes.get(i);
			if (shape.getObjectType() == 22) {
				JRObjectResult shapeObj = getRealObject((JRObjectResult) shapes.get(i));
				exportElement(shapeObj);
			}
		}
	}

	/**
	 * Draws the four edges of a type 23 shape as separate lines. Type 22 passes the type check but
	 * draws nothing here.
	 */
	private void exportShapeBorder(DSShape shape) throws IOException {

		int type = shape.getObjectType();
		if ((type != 22) && (type != 23)) {
			return;
		}
		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null) {
			return;
		}

		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		// A negative size means the region was given from its far corner. For example, x=50 and
		// width=-20 become x=30 and width=20.
		if (width < 0) {

			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {
			y = y + height;
			height = Math.abs(height);
		}

		switch (type) {

		case 23: 
			if ((width >= 0) && (height >= 0)) {

				Object[] lineStyleInfo = buildLineStyle(shape, "BorderWidth", "BorderColor", "BorderStyle");
				ExpLineStyle lineStyle = (ExpLineStyle) lineStyleInfo[0];
				inlineCSS += lineStyleInfo[1];

				// top, bottom, left and right edges
				indent();
				drawLine(lineStyle, styleID + "sbdt", x, y, x + width, y, inlineCSS, null);
				writeIndent();
				// The bottom and right edges are moved inward by the line width so they stay
				// inside the box. For example, y=10, height=100 and a 2 px line put the bottom
				// edge at y=108.
				drawLine(lineStyle, styleID + "sbdb", x, y + height - lineStyle.getLineWidth(), x + width, y
						+ height - lineStyle.getLineWidth(), inlineCSS, null);
				writeIndent();
				drawLine(lineStyle, styleID + "sbdl", x, y, x, y + height, inlineCSS, null);
				writeIndent();
				drawLine(lineStyle, styleID + "sbdr", x + width - lineStyle.getLineWidth(), y, x + width
						- lineStyle.getLineWidth(), y + height, inlineCSS, null);
				deIndent();
			}

			break;
		}
	}

	/**
	 * Draws the fill of a type 23 shape. Its size is normalised the same way as in
	 * exportShapeBorder.
	 */
	private void exportShapeBackground(DSShape shape) throws IOException {

		int type = shape.getObjectType();
		if ((type != 22) && (type != 23)) {
			return;
		}
		String inlineCSS = "";
		DSShapeRegion r = new DSShapeRegion(shape, DSShapeRegion.RelativePosition);
		Rectangle region = r.getShapeRegion();
		if (region == null) {
			return;
		}

		String styleID = getStyleID(shape);

		int x = convertUnitToPixel((int) region.getX());
		int y = convertUnitToPixel((int) region.getY());
		int width = convertUnitToPixel((int) region.getWidth());
		int height = convertUnitToPixel((int) region.getHeight());

		if (width < 0) {

			x = x + width;
			width = Math.abs(width);
		}
		if (height < 0) {

			y = y + height;
			height = Math.abs(height);
		}

		ExpRect rect = new ExpRect(x, y, width, height);

		// The first time a style ID is seen, the background goes on the rect. After that it is
		// written inline only when a formula changes it.
		boolean isNewStyle = !_idToStyleTable.containsKey(styleID);

		switch (type) {

		case 23: 
			if (isInvisibleRectSize(rect)) {
				return;
			}
			if (isNewStyle) {
				Color bgColor = getColorPropertyByName(shape, "Background");
				rect.setBgColor(bgColor);
			}

			else if (CCUtil.isChangeByFormularProperty(shape, "Background")) {
				inlineCSS = HtmlUtil.getHtmlBgColorTags(getColorPropertyByName(shape, "Background"));
			}

			indent();
			writeObjectInfo(shape, "bd");
			drawRectHeader(styleID + "bg", rect, inlineCSS, null, null, false);
			writeShapeEnd();
			deIndent();
			break;
		}
	}

	/**
	 * Opens a "table" div, exports the children inside it, and then closes the div.
	 */
	private void exportTableContainer(DSTable table) throws IOException, JRStopEngineException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(table, rect, false, false);
		drawRectHeader("table", rect, inlineCSS, null, null, false);
		exportElements(table.getChildren());
		writeEndDiv();
	}

	private void exportObjectBorder(JRObjectResult obj) throws IOException {
		if (!exportCache.isExport(obj)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect((JRVisiableResult) obj, rect, false, true);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		// Skipped when all four borders are invisible and there is no inline CSS, so no empty div
		// is written.
		if ((hasOnlyDefaultBorders(rect)) && ((inlineCSS == null) || (inlineCSS.equals("")))) {
			return;
		}
		indent();
		writeObjectInfo(obj, "bd");
		drawRectHeader(getStyleID(obj) + "bd", rect, inlineCSS, null, null, false);
		writeEndDiv();
		deIndent();
	}

	void drawObjBackground(JRObjectResult obj) throws IOException {
		if (!exportCache.isExport(obj)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect((JRVisiableResult) obj, rect, true, false);
		if (isInvisibleRectSize(rect)) {
			return;
		}
		// Skipped when there is neither a background colour nor inline CSS.
		if ((rect.getBgColor() == null) && ((inlineCSS == null) || (inlineCSS.equals("")))) {
			return;
		}
		indent();
		writeObjectInfo(obj, "bg");
		drawRectHeader(getStyleID(obj) + "bg", rect, inlineCSS, null, null, false);
		writeEndDiv();
		deIndent();
	}

	private boolean hasOnlyDefaultBorders(ExpRect rect) {
		if ((!isInvisibleLine(rect.getTopBorder())) || (!isInvisibleLine(rect.getRightBorder()))
				|| (!isInvisibleLine(rect.getLeftBorder())) || (!isInvisibleLine(rect.getBottomBorder()))) {
			return false;
		}
		return true;
	}

	/**
	 * A line counts as invisible if its style is the first entry of borderStyle, its colour is
	 * null, or its width is 0.
	 */
	private boolean isInvisibleLine(ExpLineStyle line) {
		if (line.getLineStyle().equals(ExpLineStyle.borderStyle[0])) {
			return true;
		}
		if (line.getColor() == null) {
			return true;
		}
		if (line.getLineWidth() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * DSGroup markers only change groupDepth and never reach indent, so the early returns leave
	 * indentation balanced.
	 */
	protected void exportElement(JRObjectResult element) throws IOException, JRStopEngineException, OutOfSpaceException {
		if (element instanceof DSGroup) {
			int flag = ((DSGroup) element).getFlag();

			// -1 opens a group, 1 closes it
			if (flag == -1) {
				groupDepth += 1;
			} else if (flag == 1) {
				groupDepth -= 1;
			}
			return;
		}

		if (!exportCache.isExport(element)) {
			return;
		}
		indent();
		writeDebugInfo(element);

		// This check is outside the chain below, so a navigate button can also be exported by a
		// later branch.
		if ((element instanceof DSNavigateButton)) {
			exportDSNavigateButton((DSNavigateButton) element);
		}

		// The first matching branch wins, so a type listed below one of its supertypes would never
		// be reached.
		if ((element instanceof DSKPIBox)) {
			exportDSContainer((DSContainer) element);
		} else if ((element instanceof DSFilterControl)) {
			exportDSFilterControl((DSFilterControl) element);
		} else if ((element instanceof DSField)) {
			exportDSField((DSField) element);
		} else if (((element instanceof DSParameterForm)) || ((element instanceof DSNavigateControl))) {
			exportDSContainer((DSContainer) element);
		} else if ((element instanceof DSSection)) {
			exportDSSection((DSSection) element);
		} else if ((element instanceof DSPicture)) {
			int type = element.getObjectType();
			// Only picture types 128 and 129 produce output; any other picture type writes
			// nothing.
			if (type == 128) {
				exportDSPicture((DSPicture) element);
			} else if (type == 129) {
				exportPicture((DSPicture) element);
			}
		} else if ((element instanceof DSColumn)) {
			exportDSColumn((DSColumn) element);
		} else if (element.getObjectType() == 4096) {
			exportUDO((JRVisiableResult) element);
		} else if ((element instanceof DSBarcode)) {
			exportDSBarcode((DSBarcode) element);
		} else if ((element instanceof DSTableCell)) {
			exportTableCell((DSTableCell) element);
		} else if ((element instanceof DSTableRow)) {
			exportTableRow((DSTableRow) element);
		} else if ((element instanceof DSTextBox)) {
			exportDSTextBox((DSTextBox) element);
		} else if ((element instanceof DSMultiValueContainer)) {
			exportMultiValueContainer((DSMultiValueContainer) element);
		} else if ((element instanceof DSChartPlatform)) {
			exportDSChart((DSChartPlatform) element);
		} else if ((element instanceof DSTabularCell)) {
			exportTabularCell((DSTabularCell) element);
		} else if ((element instanceof DSParagraphText)) {
			exportParagraphText((DSParagraphText) element);
		} else if ((element instanceof DSTextObj)) {
			exportDSTextObj((DSTextObj) element);
		} else if ((element instanceof DSCrossTab)) {
			exportDSCrossTab((DSCrossTab) element);
		} else if ((element instanceof DSTable)) {
			exportDSTable((DSTable) element);
		} else if ((element instanceof DSBody)) {
			exportBody((DSBody) element);
		} else if ((element instanceof DSTabular)) {
			exportTabular((DSTabular) element);
		} else if ((element instanceof DSParagraph)) {
			exportParagraph((DSParagraph) element);
		} else if ((element instanceof DSTableObject)) {
			try {
				exportTableObject((DSTableObject) element);

			}
			catch (JRInterruptedException e) {
				// The interruption is logged and then rethrown, so the caller still stops.
				if (JRLog.isError(2)) {
					JRLog.error(2, "html JRInterruptedException", e);
				}
				throw e;
			}
		} else if ((element instanceof DSSubReport)) {
			exportDSSubReport((DSSubReport) element);
		} else if ((element instanceof DSShape)) {
			exportDSShape((DSShape) element);
		} else if ((element instanceof DSMap)) {
			exportDSMap((DSMap) element);
		} else if ((element instanceof DSGeoMap)) {
			exportGeoMap((DSGeoMap) element);
		}

		// Sliders and GMaps are checked after the chain, so they are exported in addition to any
		// branch above.
		if ((element instanceof DSSlider)) {
			exportDSSlider((DSSlider) element);
		} else if ((element instanceof DSGMap)) {
			exportDSGMap((DSGMap) element);
		}
		deIndent();
	}

	private void exportTableRow(DSTableRow row) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(row);
	}

	/**
	 * Follows a chain of 8192 objects to the data they point at. For a chart reached this way, the
	 * start Y of the first reference's parent is cached as a string under the chart's key.
	 */
	JRObjectResult getRealObject(JRObjectResult object) {
		JRObjectResult o = object;
		int type = o.getObjectType();
		int sy = 0;
		boolean isRef = false;
		// 8192 marks a reference object; follow it to the referenced data
		if (type == 8192) {
			// The start Y is read before the chain is followed, so it belongs to the first
			// reference's parent and not to the target's.
			sy = ((JRVisiableResult) o.getParent()).getStartYPos();
			isRef = true;
		}
		while (type == 8192) {
			o = ((DSReference) o).getRefData();
			type = o.getObjectType();
		}
		if ((o instanceof DSChartPlatform)) {
			if (isRef) {
				String key = getObjectKey(o);
				String value = String.valueOf(sy);
				chartStartYCache.put(key, value);
			}
		}

		return o;
	}

	/**
	 * The key combines page number and template index. For example, page 3 with template index 7
	 * gives "3-7".
	 */
	private String getObjectKey(JRObjectResult object) {
		return this._pageNum + "-" + object.getTemplateIndex();
	}
	Map chartStartYCache = new HashMap();
	protected int _pageNum = 0;


	protected void drawContainerFooter() throws IOException {
		writeEndDiv();
	}

	void exportDSBarcode(DSBarcode barcode) throws IOException, JRStopEngineException, OutOfSpaceException {
		int width = convertUnitToPixel(barcode.getWidth());
		int height = convertUnitToPixel(barcode.getHeight());
		Rectangle bounds = getPixelBounds(barcode);

		JReportBarcode jbarcode = new JReportBarcode();
		jbarcode.setBounds(bounds);
		jbarcode.setProperty(barcode);


		// The size is checked only after the barcode component is configured. Sizes under 1 px
		// make no image.
		if ((width < 1) || (height < 1)) {
			return;
		}
		// Image type 1 is an RGB type with no alpha, so the area is filled white before the
		// barcode is painted.
		BufferedImage img = new BufferedImage(width, height, 1);

		Graphics g = img.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, bounds.width, bounds.height);
		jbarcode.paint(g);

		ImageInfo imgInfo = new ImageInfo();
		imgInfo.setWidth(bounds.width);
		imgInfo.setHeight(bounds.height);
		imgInfo.setType(0);

		drawImageObject(barcode, img, imgInfo);
	}

	/**
	 * An invisible rect returns before any div is opened. Otherwise the div is always closed, even
	 * when no image could be made.
	 */
	private void exportPictureWithRect(DSPicture mediaField, ExpRect rect, String inlineCSS) throws IOException, OutOfSpaceException {
		if (inlineCSS == null) {
			inlineCSS = "";
		}
		String internalCSS = "";
		if (isInvisibleRectSize(rect)) {
			return;
		}
		drawObjectShadow(mediaField);
		boolean overflow = false;
		// Overflow is enabled only when the overflow type is 0.
		if (_params.getOverflowType() == 0) {
			overflow = true;
		}
		String attributes = getElementBaseAttributes(mediaField);
		inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(mediaField, "Html_style"));
		drawRectHeader(getStyleID(mediaField), rect, inlineCSS, internalCSS, attributes, overflow);
		indent();
		DbBinary value = (DbBinary) mediaField.getRecord().getCell(CCUtil.getStringPropertyByName(mediaField, "ColumnName"));

		Image img = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (!value.isNull()) {
			byte[] bytes = value.get();
			int type = ((Integer) mediaField.getPropertyByName("MediaType").getObject()).intValue();
			if ((bytes != null) && (bytes.length > 0)) {
				// Media type 2 means the format is detected from the bytes. Types 0 and 4 are
				// decoded by the AWT toolkit, type 1 by the BMP reader, and any other type gives
				// no image.
				if (type == 2) {
					type = PictureFileFormatDetector.getPictureFileType(bytes);
				}
				if ((type == 4) || (type == 0)) {
					img = toolkit.createImage(bytes);

				} else if (type == 1) {
					BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
					if (reader != null) {
						img = toolkit.createImage(reader.getMemImgSrc());
					}
				}
			}
			if (_params.isSect508Html()) {
				attributes = attributes + getAttributeString(mediaField, "Longdesc");
			}

			inlineCSS = inlineCSS + getNoNullString(CCUtil.getStringPropertyByName(mediaField, "Html_style"));
			if (img != null) {
				writeImageTag(img, 0, 0, rect.getWidth(), rect.getHeight(), type, null, attributes, null, inlineCSS);
			}
		}

		writeEndDiv();
	}

	private void exportPicture(DSPicture mediaField) throws IOException, OutOfSpaceException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(mediaField, rect, true, true);
		exportPictureWithRect(mediaField, rect, inlineCSS);
	}

	void exportDSTextBox(DSTextBox textBox) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(textBox);
	}

	private void exportMultiValueContainer(DSMultiValueContainer container) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(container);
	}

	private void exportBody(DSBody body) throws IOException, JRStopEngineException, OutOfSpaceException {
		// The cache is told where the body starts and ends so it can track the container around
		// its children.
		exportCache.handleContainerBegin(body);
		exportDSContainer(body);
		exportCache.handleContainerEnd(body);
	}

	private void exportTabularCell(DSTabularCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(cell);
	}

	private void exportTabular(DSTabular tabular) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(tabular);
	}

	private void exportParagraphText(DSParagraphText paragraphText) throws IOException {
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(paragraphText, rect, true, true);
		drawText(paragraphText, rect, inlineCSS);
	}

	private void exportParagraph(DSParagraph paragraph) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(paragraph);
	}
	boolean isDrawSectionShape = false;

	private void exportTableCell(DSTableCell cell) throws IOException, JRStopEngineException, OutOfSpaceException {
		exportDSContainer(cell);
	}

	/**
	 * Writes the table object as an HTML table. Rows come from getCells when the table is
	 * horizontal, and from DSTableRow children otherwise.
	 */
	void exportDSTableObjectWithHtmlTable(DSTableObject table) throws IOException, JRStopEngineException,
	OutOfSpaceException {
		if (!exportCache.isExport(table)) {
			return;
		}
		ExpRect rect = new ExpRect();
		String inlineCSS = setRect(table, rect, true, true);
		String styleID = getStyleID(table);
		writeRectCSS(styleID, rect, null);
		writeHtmlTag("<table cellpadding=\"0\" cellspacing=\"0\" class=\"" + styleID + "\"");
		writeRectStyle(rect);
		// inlineCSS is written inside the style attribute, which the string on the next write
		// closes.
		if (inlineCSS != null) {
			writeHtmlTag(inlineCSS);
		}
		writeHtmlTag("position:absolute;\" ");
		writeHtmlTag(getElementBaseAttributes(table));
		// The Summary attribute is added only for Section 508 output.
		if (_params.isSect508Html()) {
			writeHtmlTag(getAttributeString(table, "Summary"));
		}
		writeHtmlTag(">");
		if (table.isHorizontal()) {
			List rows = table.getCells();
			for (int i = 0, size = rows.size(); i < size; i++) {
				exportHorizontalDSTableRowWithHtmlTable((List) rows.get(i));
			}
		} else {
			Vector rows = table.getChildren();
			for (int i = 0, size = rows.size(); i < size; i++) {
				if ((rows.get(i) instanceof DSTableRow)) {
					exportDSTableRowWithHtmlTable((DSTableRow) rows.get(i));
				}
			}
		}
		writeIndent();
		writeHtmlTag("</table>");
		deIndent();
	}

	/**
	 * Writes one row of a horizontal table. Each cell takes its header flag and background from
	 * its own parent row.
	 */
	void exportHorizontalDSTableRowWithHtmlTable(List row) throws IOException, JRStopEngineException, OutOfSpaceException {
		writeIndent();
		writeHtmlTag("<tr>");
		int cellType = currentCellType;
		for (int i = 0, size = row.size(); i < size; i++) {
			DSTableCell cell = (DSTableCell) row.get(i);
			DSTableRow parentRow = (DSTableRow) cell.getParent();
			// A cell is treated as a column header only when its row is a table header and scope
			// output is enabled.
			boolean isColHeader = (parentRow.isTableHeader()) && (_params.isUseScope());
			Color rowBgColor = getColorPropertyByName(parentRow, "Background");

			exportDSTableCellWithHtmlTable((DSTableCell) row.get(i), isColHeader, HtmlUtil.getHtmlBgColorTags(rowBgColor), true);
		}
		writeIndent();
		writeHtmlTag("</tr>");
		deIndent();
	}
}
