/*
 * Writes onto one POI sheet, taking styles and palette colors from its ExcelWorkBook. addCell
 * fills a cell and merges its span, keeping a bit map of merged cells so overlapping spans are not
 * merged again. Images, shapes and chart pictures are placed by anchors that anchor() builds from
 * a LocInfo, all on one drawing made on first use; shapes need an .xls workbook. addCell, addImage
 * and addShape rethrow POI's runtime failures as DocumentException.
 */
package jet.export.excel.api;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;

import jet.export.excel.api.chart.ChartInfo;
import jet.export.util.ImageEncoder;

import org.apache.poi.hssf.usermodel.HSSFClientAnchor;
import org.apache.poi.hssf.usermodel.HSSFPatriarch;
import org.apache.poi.hssf.usermodel.HSSFPicture;
import org.apache.poi.hssf.usermodel.HSSFPolygon;
import org.apache.poi.hssf.usermodel.HSSFShape;
import org.apache.poi.hssf.usermodel.HSSFSimpleShape;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * A sheet being written: cells, merged areas, images, shapes, sizes of rows and columns, and its
 * print and window settings.
 */
public class ExcelWorkSheet {
	private static final int EMU_PER_POINT = 12700;

	private ExcelWorkBook book;
	private Sheet sheet;
	private Drawing drawing;
	/**
	 * One bit per cell already inside a merged area, at index row * 16384 + column.
	 */
	private java.util.BitSet merged = new java.util.BitSet();

	ExcelWorkSheet(ExcelWorkBook book, Sheet sheet) {
		this.book = book;
		this.sheet = sheet;
	}

	Sheet getPoi() {
		return sheet;
	}

	public String getSheetName() {
		return sheet.getSheetName();
	}

	/** @param height in points */
	public void setRowHeight(int row, double height) throws DocumentException {
		// Heights of 0 or less leave the row as it is; larger ones are capped at 409 points.
		if (height > 0)
			row(row).setHeightInPoints((float) Math.min(409, height));
	}

	/** @param width in points */
	public void setColWidth(short col, double width) {
		if (width >= 0)
			sheet.setColumnWidth(col, (int) Math.min(255 * 256, Math.round(width * 256 / 5.25)));
	}

	public void setPageInfo(PageInfoSetup page) {
		sheet.setPrintGridlines(page.isPrintGridlines());
		sheet.getPrintSetup().setLandscape(page.isLandscape());
		if (page.getPrinterHeader() != null)
			sheet.getHeader().setCenter(page.getPrinterHeader());
		if (page.getPrinterFooter() != null)
			sheet.getFooter().setCenter(page.getPrinterFooter());
	}

	public void setWindowsOption(WindowsOptions options) {
		if (options != null)
			sheet.setDisplayGridlines(options.isShowGridLine());
	}

	private Row row(int r) throws DocumentException {
		try {
			Row row = sheet.getRow(r);
			return row != null ? row : sheet.createRow(r);
		} catch (IllegalArgumentException e) {
			throw new DocumentException(e);
		}
	}

	/** Writes the cell, merging the area it spans unless part of it is merged already. */
	public void addCell(ExcelCell cell) throws DocumentException {
		try {
			Cell c = row(cell.getRow()).getCell(cell.getCol(), Row.CREATE_NULL_AS_BLANK);
			cell.writeValue(c, book);
			if (cell.getCellStyle() != null)
				c.setCellStyle(book.poiStyle(cell.getCellStyle()));
			if (cell.getHyperLink() != null)
				c.setHyperlink(poiLink(cell.getHyperLink()));
			// Spans below 1 count as 1; a cell at row 2, column 3 with row span 2 and column span
			// 3 covers rows 2 to 3 and columns 3 to 5.
			int r2 = cell.getRow() + Math.max(1, cell.getRowSpan()) - 1;
			int c2 = cell.getCol() + Math.max(1, cell.getColSpan()) - 1;
			// Merging happens only for a span larger than one cell, and only when no cell of the
			// area is merged yet; otherwise the cell stays unmerged.
			if ((r2 > cell.getRow() || c2 > cell.getCol()) && free(cell.getRow(), r2, cell.getCol(), c2)) {
				sheet.addMergedRegion(new CellRangeAddress(cell.getRow(), r2, cell.getCol(), c2));
				// Each covered cell gets the same style, so borders and fill show over the whole
				// merged area and not only its first cell.
				if (cell.getCellStyle() != null) {
					org.apache.poi.ss.usermodel.CellStyle s = c.getCellStyle();
					for (int r = cell.getRow(); r <= r2; r++)
						for (int k = cell.getCol(); k <= c2; k++)
							if (r != cell.getRow() || k != cell.getCol())
								row(r).getCell(k, Row.CREATE_NULL_AS_BLANK).setCellStyle(s);
				}
			}
		} catch (RuntimeException e) {
			throw new DocumentException(e);
		}
	}

	private boolean free(int r1, int r2, int c1, int c2) {
		for (int r = r1; r <= r2; r++)
			for (int c = c1; c <= c2; c++)
				if (merged.get(r * 16384 + c))
					return false;
		// The check also reserves the area: once it returns true, later spans touching these cells
		// are refused.
		for (int r = r1; r <= r2; r++)
			merged.set(r * 16384 + c1, r * 16384 + c2 + 1);
		return true;
	}

	private Hyperlink poiLink(HyperLink link) {
		Workbook wb = book.getPoi();
		String s = link.getLinkString();
		Hyperlink h;
		// A link into the workbook becomes a quoted sheet name and the first cell of its range,
		// with inner quotes doubled; a reference starting with a digit gets column A, so
		// "Sales!5:7" becomes "'Sales'!A5".
		if (link.getType() == HyperLink.DOCUMENT) {
			h = wb.getCreationHelper().createHyperlink(Hyperlink.LINK_DOCUMENT);
			int bang = s.lastIndexOf('!');
			if (bang > 0) {
				String name = s.substring(0, bang), ref = s.substring(bang + 1);
				int colon = ref.indexOf(':');
				String first = colon > 0 ? ref.substring(0, colon) : ref;
				if (first.length() > 0 && Character.isDigit(first.charAt(0)))
					first = "A" + first;
				if (!name.startsWith("'"))
					name = "'" + name.replace("'", "''") + "'";
				s = name + "!" + first;
			}
		} else {
			// Other links are e-mail links when they start with mailto:, web links otherwise.
			h = wb.getCreationHelper().createHyperlink(s.startsWith("mailto:") ? Hyperlink.LINK_EMAIL
					: Hyperlink.LINK_URL);
		}
		h.setAddress(s);
		if (link.getTip() != null)
			h.setLabel(link.getTip());
		return h;
	}

	/**
	 * The drawing is made once and kept, so every image and shape of the sheet goes on the same
	 * drawing.
	 */
	private Drawing drawing() {
		if (drawing == null)
			drawing = sheet.createDrawingPatriarch();
		return drawing;
	}

	/** the column width in points */
	private double colWidth(int c) {
		return sheet.getColumnWidth(c) * 5.25 / 256;
	}

	private double rowHeight(int r) {
		Row row = sheet.getRow(r);
		return row == null ? sheet.getDefaultRowHeightInPoints() : row.getHeightInPoints();
	}

	private ClientAnchor anchor(LocInfo loc) {
		int c1 = loc.getLeft(), r1 = loc.getTop(), c2 = loc.getRight(), r2 = loc.getBottom();
		// .xls anchors measure offsets in parts of the cell they start or end in, other anchors in
		// EMU, so only the .xls path needs row and column sizes.
		if (book.getPoi() instanceof org.apache.poi.hssf.usermodel.HSSFWorkbook) {
			return new HSSFClientAnchor(dx(loc.getLeftOffset(), c1), dy(loc.getTopOffset(), r1), dx(loc.getRightOffset(), c2),
					dy(loc.getBottomOffset(), r2), (short) c1, r1, (short) c2, r2);
		}
		ClientAnchor a = book.getPoi().getCreationHelper().createClientAnchor();
		a.setCol1(c1);
		a.setRow1(r1);
		a.setCol2(c2);
		a.setRow2(r2);
		a.setDx1(loc.getLeftOffset() * EMU_PER_POINT);
		a.setDy1(loc.getTopOffset() * EMU_PER_POINT);
		a.setDx2(loc.getRightOffset() * EMU_PER_POINT);
		a.setDy2(loc.getBottomOffset() * EMU_PER_POINT);
		return a;
	}

	/** an offset in points as the 1/1024 parts of the column an .xls anchor takes */
	private int dx(int points, int col) {
		double w = colWidth(col);
		// A 10-point offset in a 40-point column gives 10 * 1024 / 40 = 256; results stay within 0
		// to 1023, and a column of no width gives 0.
		return w <= 0 ? 0 : (int) Math.max(0, Math.min(1023, points * 1024 / w));
	}

	private int dy(int points, int row) {
		double h = rowHeight(row);
		// Rows are split into 256 parts: 5 points in a 20-point row gives 64, capped at 255.
		return h <= 0 ? 0 : (int) Math.max(0, Math.min(255, points * 256 / h));
	}

	/** Puts the image on the sheet; its link goes to the cell at its top left corner. */
	public void addImage(ExcelImageInfo info, LocInfo loc) throws DocumentException {
		Image img = info.getImage();
		jet.export.util.ExportUtil.waitImage(img);
		// An image that is null or reports no width or height is skipped without error.
		if (img == null || img.getWidth(null) <= 0 || img.getHeight(null) <= 0)
			return;
		try {
			double[] clip = info.getClipBound();
			if (clip != null) {
				int w = img.getWidth(null), h = img.getHeight(null);
				int x1 = (int) (Math.max(0, clip[0]) * w), y1 = (int) (Math.max(0, clip[1]) * h);
				int x2 = w - (int) (Math.max(0, clip[2]) * w), y2 = h - (int) (Math.max(0, clip[3]) * h);
				// Clip fractions cut from each side, negatives counting as 0: a 200-pixel-wide
				// image with 0.1 cut left and 0.25 right gives x1 = 20 and x2 = 150, 130 pixels. A
				// copy is made only when something is cut and a non-empty part remains.
				if (x2 > x1 && y2 > y1 && (x1 > 0 || y1 > 0 || x2 < w || y2 < h)) {
					BufferedImage part = new BufferedImage(x2 - x1, y2 - y1, BufferedImage.TYPE_INT_ARGB);
					part.getGraphics().drawImage(img, 0, 0, x2 - x1, y2 - y1, x1, y1, x2, y2, null);
					img = part;
				}
			}
			int idx = book.getPoi().addPicture(new ImageEncoder().renderImageToPNG(img), Workbook.PICTURE_TYPE_PNG);
			org.apache.poi.ss.usermodel.Picture pic = drawing().createPicture(anchor(loc), idx);
			LineStyle border = info.getBorderStyle();
			if (pic instanceof HSSFPicture && border != null)
				line((HSSFPicture) pic, border);
			if (info.getLink() != null) {
				Cell c = row(loc.getTop()).getCell(loc.getLeft(), Row.CREATE_NULL_AS_BLANK);
				// A link already on that cell, such as one written by addCell, is kept.
				if (c.getHyperlink() == null)
					c.setHyperlink(poiLink(info.getLink()));
			}
		} catch (IOException e) {
			throw new DocumentException(e);
		} catch (RuntimeException e) {
			throw new DocumentException(e);
		}
	}

	private static void line(HSSFShape s, LineStyle border) {
		// A border without a color draws no line; otherwise the width, at least 0.75 point, is
		// given in EMU, 0.75 * 12700 = 9525.
		if (border.getColor() == null) {
			s.setLineStyle(HSSFShape.LINESTYLE_NONE);
			return;
		}
		s.setLineStyle(border.getStyle());
		s.setLineStyleColor(border.getColor().getRed(), border.getColor().getGreen(), border.getColor().getBlue());
		s.setLineWidth((int) (Math.max(0.75, border.getWidth()) * EMU_PER_POINT));
	}

	/** Draws the shape over the cells; sheets of the .xls format only. */
	public void addShape(ExcelShapeInfo info, LocInfo loc) throws DocumentException {
		if (!(book.getPoi() instanceof org.apache.poi.hssf.usermodel.HSSFWorkbook)) {
			throw new DocumentException("shapes are written to .xls sheets only");
		}
		try {
			HSSFPatriarch p = (HSSFPatriarch) drawing();
			HSSFClientAnchor a = (HSSFClientAnchor) anchor(loc);
			HSSFShape shape;
			// A round box with a corner becomes a polygon traced by roundBox, the corner turned
			// from inches into points; types other than 1, 3 and 4, including a round box without
			// a corner, are drawn as rectangles.
			if (info.getType() == 30 && info.getRoundBoxCorner() > 0) {
				HSSFPolygon poly = p.createPolygon(a);
				roundBox(poly, loc, info.getRoundBoxCorner() * 72);
				shape = poly;
			} else {
				HSSFSimpleShape s = p.createSimpleShape(a);
				int t = info.getType();
				s.setShapeType(t == 1 ? HSSFSimpleShape.OBJECT_TYPE_LINE : t == 3 ? HSSFSimpleShape.OBJECT_TYPE_OVAL
						: t == 4 ? HSSFSimpleShape.OBJECT_TYPE_ARC : HSSFSimpleShape.OBJECT_TYPE_RECTANGLE);
				shape = s;
			}
			line(shape, info.getBorder());
			Color fill = info.getFill() == null ? null : info.getFill().getColor();
			// Lines are never filled, and a shape without a fill color is left unfilled.
			if (fill != null && info.getType() != 1) {
				shape.setFillColor(fill.getRed(), fill.getGreen(), fill.getBlue());
				shape.setNoFill(false);
			} else {
				shape.setNoFill(true);
			}
		} catch (RuntimeException e) {
			throw new DocumentException(e);
		}
	}

	/** the outline of a box with rounded corners of the radius (points) over the anchored area */
	private void roundBox(HSSFPolygon poly, LocInfo loc, double radius) {
		// The area's size in points is the widths of the columns from left up to right, less the
		// start offset and plus the end offset, and likewise for rows.
		double w = -loc.getLeftOffset() + loc.getRightOffset(), h = -loc.getTopOffset() + loc.getBottomOffset();
		for (int c = loc.getLeft(); c < loc.getRight(); c++)
			w += colWidth(c);
		for (int r = loc.getTop(); r < loc.getBottom(); r++)
			h += rowHeight(r);
		// Coordinates are in hundredths of a point and the radius is capped at half the shorter
		// side: a 100 by 40 point area with an 18-point corner gives W = 10000, H = 4000, R =
		// 1800.
		int W = (int) Math.max(1, w * 100), H = (int) Math.max(1, h * 100);
		int R = (int) Math.min(radius * 100, Math.min(W, H) / 2);
		int n = 6;
		int[] xs = new int[4 * (n + 1) + 1], ys = new int[xs.length];
		int[][] centers = { { W - R, R }, { W - R, H - R }, { R, H - R }, { R, R } };
		int k = 0;
		// Each corner gets seven points on a quarter circle around its center, in the order top
		// right, bottom right, bottom left, top left with y growing downward; the 29th point
		// repeats the first to close the outline.
		for (int q = 0; q < 4; q++) {
			for (int i = 0; i <= n; i++) {
				double a = Math.toRadians(-90 + 90 * q + 90.0 * i / n);
				xs[k] = (int) (centers[q][0] + R * Math.cos(a));
				ys[k++] = (int) (centers[q][1] + R * Math.sin(a));
			}
		}
		xs[k] = xs[0];
		ys[k] = ys[0];
		poly.setPolygonDrawArea(W, H);
		poly.setPoints(xs, ys);
	}

	/**
	 * Puts the chart on the sheet as its picture; the file formats written here get no charts of
	 * their own.
	 */
	public void addChart(ChartInfo chart, LocInfo loc) throws DocumentException {
		// Only the chart's picture is placed; a chart with no picture adds nothing.
		if (chart.getImage() != null)
			addImage(new ExcelImageInfo(chart.getImage()), loc);
	}
}
