/*
 * Turns one report object into what a sheet writer places in column col: a label or number cell
 * with a style and link, or an ImageLink holding a picture. getField chooses the path by kind
 * first and then by the object's type. A field whose text equals its own value and whose format
 * converts becomes a number cell with an Excel number or date format. Other text objects become
 * label cells, while renders, non-text fields and kind 2 objects are drawn into images. Every path
 * takes fonts, fills, borders and wrapping from the shared ColumnFormatCache, and links come from
 * curCom.
 */
package jet.export.excel.v7x.xlsAffix;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import com.mirevo.util.JRLog;

import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.NumberCell;
import jet.export.excel.v7x.ColumnFormatCache;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.export.util.ImageInfo;
import jet.export.util.URLEncoder;
import jet.util.JRInterruptedException;

/**
 * One object of a report as the cell it becomes in a column of a sheet: a field, crosstab field,
 * paragraph text, fields merged into one text, a text of given look, or, for renders and user
 * objects, the image they draw.
 */
public class Column {
	/** the kinds of objects given without a text: 2 drawn as an image, 5 a text of given look */
	private static final int IMAGE = 2, READY_TEXT = 5;

	/** milliseconds spent reading the values of fields */
	public long getDbValue;

	/**
	 * The column index of every cell this object creates; the row is passed to getField.
	 */
	private int col;
	private String value;
	/**
	 * Index 0 is the font color and index 1 the background; either may be missing or null.
	 */
	private Color[] colors;
	private Object object;
	/**
	 * When null, no cell or image gets a link.
	 */
	private Communicator curCom;
	private ImageEngine imageEngine;
	/**
	 * columned trims spaces from label text, isList forces word wrap, and noBorderColor keeps
	 * border styles but leaves their colors unset.
	 */
	private boolean columned, isList, noBorderColor;
	/**
	 * Null means the cache decides whether a DSField is written as text; a set value overrides it.
	 */
	private Boolean textField;
	private ColumnFormatCache cache;
	/**
	 * Width and height in report units that a field's image is cut down to; null keeps the whole
	 * image.
	 */
	private int[] clipSize;
	/**
	 * 0 means the object's type decides the path, IMAGE draws it, and READY_TEXT writes a
	 * ReadyTextCell.
	 */
	private int kind;

	/** an object written as its text */
	public Column(int col, String value, Color[] colors, Object object, Communicator commu, Communicator curCom,
			ImageEngine imageEngine, boolean columned, ColumnFormatCache cache) {
		this.col = col;
		this.value = value;
		this.colors = colors;
		this.object = object;
		this.curCom = curCom;
		this.imageEngine = imageEngine;
		this.columned = columned;
		this.cache = cache;
	}

	/** a field whose text is a list of lines when isList */
	public Column(int col, String value, Color[] colors, Object object, Communicator commu, Communicator curCom,
			boolean isList, ImageEngine imageEngine, boolean columned, ColumnFormatCache cache) {
		this(col, value, colors, object, commu, curCom, imageEngine, columned, cache);
		this.isList = isList;
	}

	/** a field drawn as an image cut to the size (report units) */
	public Column(int col, String value, Color[] colors, Object object, Communicator commu, Communicator curCom,
			ImageEngine imageEngine, boolean columned, ColumnFormatCache cache, int[] clipSize) {
		this(col, value, colors, object, commu, curCom, imageEngine, columned, cache);
		this.clipSize = clipSize;
		// Forces the image path in getField whatever the cache says about the field.
		this.textField = Boolean.FALSE;
	}

	/** a paragraph text, or a render drawn as an image */
	public Column(int col, String value, Color[] colors, Object object, Locale locale, ImageEngine imageEngine,
			boolean columned, ColumnFormatCache cache) {
		this(col, value, colors, object, null, null, imageEngine, columned, cache);
		// Only a Render is switched to the image path; a paragraph text keeps kind 0 and is
		// written as text.
		if (object instanceof Render)
			kind = IMAGE;
	}

	/** a render or user object drawn as an image (kind 2), or a text of given look (kind 5) */
	public Column(int col, Object object, Locale locale, int kind, ImageEngine imageEngine, boolean columned,
			ColumnFormatCache cache) {
		this(col, null, null, object, null, null, imageEngine, columned, cache);
		this.kind = kind;
	}

	public void setIsTextField(boolean textField) {
		this.textField = Boolean.valueOf(textField);
	}

	/** The border colors of the cell are left to the sheet. */
	public void setNoBorderColor(boolean noBorderColor) {
		this.noBorderColor = noBorderColor;
	}

	/** the cell at the row, or an ImageLink for an object written as an image; null for nothing */
	public Object getField(int row, ExcelFactory factory) {
		// The kind checks come first because those objects are handled whatever their type.
		if (kind == IMAGE)
			return image(factory, object);
		if (kind == READY_TEXT)
			return readyText(row, factory, (ReadyTextCell) object);
		// A merged field is written with its first field's look but with this column's text.
		if (object instanceof MergeFieldInfor)
			return text(row, factory, ((MergeFieldInfor) object).getField(), value);
		if (object instanceof DSParagraphText)
			return text(row, factory, (DSParagraphText) object, value);
		if (object instanceof DSField) {
			DSField f = (DSField) object;
			boolean text = textField != null ? textField.booleanValue() : cache.isTextField(f);
			if (!text)
				return image(factory, f);
			return field(row, factory, f);
		}
		// This check comes last because paragraph texts and fields are also JRVisiableResults and
		// would otherwise be caught here.
		if (object instanceof JRVisiableResult)
			return text(row, factory, (JRVisiableResult) object, value);
		return null;
	}

	private Object field(int row, ExcelFactory factory, DSField f) {
		long start = System.currentTimeMillis();
		ExcelCell cell = null;
		String v = value == null ? "" : value;
		// Only when the text is the field's own unedited value is the raw database value written
		// as a number; otherwise the text is used as it is.
		if (f instanceof DSDBField && v.equals(f.toString())) {
			DbValue dv = ((DSDBField) f).getValue();
			String fmt = CCUtil.getStringPropertyByName(f, "Format");
			// A "JRD" prefix is dropped, so "JRD#,##0.00" becomes "#,##0.00".
			if (fmt != null && fmt.startsWith("JRD"))
				fmt = fmt.substring(3);
			if (dv != null && !dv.isNull()) {
				if ((Object) dv instanceof DbNumber) {
					String excel = numberFormat(fmt);
					// A null format means the pattern has no Excel form, and the value falls
					// through to a label cell.
					if (excel != null) {
						NumberCell n = factory.createNumberCell(row, col);
						n.setValue(((DbNumber) (Object) dv).doubleValue());
						cell = n;
						cell.setCellStyle(style(factory, f, excel));
					}
				} else if (dv instanceof DbDateTime) {
					String excel = dateFormat(fmt, dv);
					if (excel != null) {
						NumberCell n = factory.createNumberCell(row, col);
						n.setValue(DateUtil.getExcelDate(((DbDateTime) dv).toUtilDate()));
						cell = n;
						cell.setCellStyle(style(factory, f, excel));
					}
				}
			}
		}
		// The elapsed time is added whether or not a number cell was made.
		getDbValue += System.currentTimeMillis() - start;
		if (cell == null)
			return text(row, factory, f, v);
		cell.setHyperLink(link(factory, f));
		return cell;
	}

	private ExcelCell text(int row, ExcelFactory factory, JRVisiableResult obj, String text) {
		LabelCell cell = factory.createLabelCell(row, col);
		String v = text == null ? "" : text;
		// For example, with columned set, trimSpace is applied to "  Total " before it is written.
		cell.setValue(columned ? ExcelToolkit.trimSpace(v) : v);
		cell.setCellStyle(style(factory, obj, null));
		cell.setHyperLink(link(factory, obj));
		return cell;
	}

	private ExcelCell readyText(int row, ExcelFactory factory, ReadyTextCell t) {
		LabelCell cell = factory.createLabelCell(row, col);
		cell.setValue(t.text == null ? "" : t.text);
		CellStyle style = factory.createCellStyle();
		if (t.font != null) {
			// The font size is taken as pixels, turned into inches, and multiplied by 72 to give
			// points.
			ExcelFont font = factory.createFont(t.font.getFamily(), Unit.convertPixelToInch(t.font.getSize()) * 72);
			font.setIsBold(t.font.isBold());
			font.setIsItalic(t.font.isItalic());
			font.setFontColor(t.foreground);
			if (t.underline)
				font.setUnderline((byte) 1);
			style.setFont(font);
		}
		style.setHAlignment(hAlign(t.hAlign));
		style.setFill(factory.createCellPattern(t.background));
		cell.setCellStyle(style);
		return cell;
	}

	private static int hAlign(int a) {
		// Maps the report alignment 1 to 3, 2 to 2 and 3 to 5, and any other value, such as 0, to
		// 1.
		return a == 1 ? 3 : a == 2 ? 2 : a == 3 ? 5 : 1;
	}

	private CellStyle style(ExcelFactory factory, JRVisiableResult obj, String format) {
		CellStyle style = factory.createCellStyle();
		// The font comes from the cache and then has its color replaced when colors[0] is set.
		ExcelFont font = cache.getExcelFont(obj);
		if (colors != null && colors.length > 0 && colors[0] != null)
			font.setFontColor(colors[0]);
		style.setFont(font);
		Color bg = colors != null && colors.length > 1 ? colors[1] : null;
		if (obj instanceof DSField) {
			DSField f = (DSField) obj;
			// The fill combines the field's pattern style and color from the cache with the
			// background from colors[1].
			style.setFill(factory.createCellPattern(cache.getPatternStyle(f), cache.getPatternColor(f), bg));
			// If the border lookup fails, the error is logged and the style is returned with
			// whatever borders were already set.
			try {
				FldBorderInfo b = cache.getExcelBorderStyle(f);
				style.setBorderTop(b.getTopBorder());
				style.setBorderLeft(b.getLeftBorder());
				style.setBorderBottom(b.getBottomBorder());
				style.setBorderRight(b.getRightBorder());
				if (!noBorderColor) {
					style.setBorderColorTop(b.getTopBorderColor());
					style.setBorderColorLeft(b.getLeftBorderColor());
					style.setBorderColorBottom(b.getBottomBorderColor());
					style.setBorderColorRight(b.getRightBorderColor());
				}
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2405113, e);
			}
			// A list always wraps; any other field wraps as the cache says.
			style.setIsWordWrap(isList || cache.getWordWrap(f));
		} else {
			style.setFill(factory.createCellPattern(bg));
		}
		style.setHAlignment(hAlign(CCUtil.getIntPropertyByName(obj, "HorizontalAlignment")));
		int v = CCUtil.getIntPropertyByName(obj, "VerticalAlignment");
		// Vertical alignment 0 maps to top, 2 to middle, and any other value to 65487.
		style.setVAlignment(v == 0 ? CellStyle.VALIGN_TOP : v == 2 ? CellStyle.VALIGN_MIDDLE : 65487);
		if (format != null)
			style.setFormat(format);
		return style;
	}

	/** the image the object draws, with its link; null when it draws none */
	private Object image(ExcelFactory factory, Object obj) {
		Image img = null;
		JRObjectResult owner = null;
		CellStyle style = null;
		// owner is the object whose link the image gets; a Render takes its parent's link.
		try {
			if (obj instanceof DSField) {
				DSField f = (DSField) obj;
				owner = f;
				style = style(factory, f, null);
				Render r = f.getRender();
				// A field without a render gives no image, and getField then returns null.
				ImageInfo info = r == null ? null : imageEngine.getImage(true, true, r);
				img = info == null ? null : info.getImage();
				if (img != null && clipSize != null)
					img = clip(img, clipSize);
			} else if (obj instanceof Render) {
				Render r = (Render) obj;
				owner = r.getParent();
				img = imageEngine.getImage(true, true, r).getImage();
			} else if (obj instanceof JRVisiableResult) {
				JRVisiableResult v = (JRVisiableResult) obj;
				owner = v;
				// Other visible objects are painted onto a transparent image of their size
				// converted to pixels; a zero size gives no image.
				int w = Unit.convertUnitToPixel(v.getWidth()), h = Unit.convertUnitToPixel(v.getHeight());
				if (w > 0 && h > 0) {
					BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
					Graphics g = bi.getGraphics();
					v.paint(g);
					g.dispose();
					img = bi;
				}
			}
		} catch (JRInterruptedException e) {
			throw e;
		} catch (RuntimeException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2405114, e);
		}
		if (img == null)
			return null;
		return new ImageLink(img, owner == null ? null : link(factory, owner), style);
	}

	private static Image clip(Image img, int[] size) {
		// The top left corner is kept; for example, a 200×100 image with a clip of 150×120 pixels
		// becomes 150×100.
		int w = Math.min(img.getWidth(null), Unit.convertUnitToPixel(size[0]));
		int h = Math.min(img.getHeight(null), Unit.convertUnitToPixel(size[1]));
		// The same image is returned when there is nothing to cut or when a clip size converts to
		// zero or less.
		if (w <= 0 || h <= 0 || (w == img.getWidth(null) && h == img.getHeight(null)))
			return img;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.getGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}

	/** the URL the object links to, null when none */
	private HyperLink link(ExcelFactory factory, JRObjectResult obj) {
		// A link is made only when an object links within the current result, which is when
		// getLinkComm is -1.
		if (curCom == null || obj.getLinkComm() != -1)
			return null;
		String info = curCom.getLinkedInfo(obj.getLinkCondition());
		if (info == null || info.trim().length() == 0)
			return null;
		try {
			// The linked text is URL-encoded with the system URL encoding; if that encoding is
			// unsupported, there is no link.
			return factory.createHyperLink(URLEncoder.encode(info, URLEncoder.getSystemURLEncoding()), null, HyperLink.URL);
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** the Excel number format of a decimal format pattern, General when there is none */
	static String numberFormat(String fmt) {
		// A blank pattern, or the text "null", gives the General format.
		if (fmt == null || fmt.trim().length() == 0 || fmt.equalsIgnoreCase("null"))
			return "General";
		// Every character, including quoted text, must come from this set or be a quote or the
		// currency sign; for example, "#,##0.00;(#,##0.00)" passes, while "0.00 'kg'" returns null
		// because of the k and g.
		for (int i = 0; i < fmt.length(); i++)
			if ("#0,.%E;-()+ $".indexOf(fmt.charAt(i)) < 0 && !(fmt.charAt(i) == '\'' || fmt.charAt(i) == '\u00a4'))
				return null;
		// The currency sign becomes $ and single quotes become double quotes, so "¤#,##0.00"
		// becomes "$#,##0.00".
		return fmt.replace("\u00a4", "$").replace("'", "\"");
	}

	/** the Excel date format of a date format pattern, or a format by the kind of value */
	static String dateFormat(String fmt, DbValue v) {
		// Without a pattern, the format follows the SQL type: time only, date only, or both.
		if (fmt == null || fmt.trim().length() == 0 || fmt.equalsIgnoreCase("null")) {
			int t = v.getSqlType();
			return t == java.sql.Types.TIME ? "hh:mm:ss" : t == java.sql.Types.DATE ? "yyyy-mm-dd" : "yyyy-mm-dd hh:mm:ss";
		}
		StringBuffer out = new StringBuffer();
		// The pattern is read in runs of one repeated character; "yyyy-MM-dd HH:mm" becomes
		// "yyyy-mm-dd hh:mm".
		for (int i = 0; i < fmt.length();) {
			char c = fmt.charAt(i);
			int n = 1;
			while (i + n < fmt.length() && fmt.charAt(i + n) == c)
				n++;
			String run = fmt.substring(i, i + n);
			switch (c) {
			case 'y':
			case 'd':
				out.append(run.toLowerCase());
				break;
			case 'M':
				// MMM and MMMM become month names; M and MM become the lower-case month numbers.
				out.append(n >= 4 ? "mmmm" : n == 3 ? "mmm" : run.toLowerCase());
				break;
			case 'H':
			case 'h':
			case 'k':
			case 'K':
				// All hour letters become h, or hh when repeated, so 12- and 24-hour forms are not
				// told apart.
				out.append(n >= 2 ? "hh" : "h");
				break;
			case 'm':
			case 's':
				out.append(run);
				break;
			case 'S':
				// SSS and longer runs become three digits of milliseconds, and shorter runs become
				// one.
				out.append(n >= 3 ? "000" : "0");
				break;
			case 'a':
				out.append("AM/PM");
				break;
			case 'E':
				out.append(n >= 4 ? "dddd" : "ddd");
				break;
			case '\'':
				int end = fmt.indexOf('\'', i + 1);
				if (end < 0)
					return null;
				// Quoted text is copied in double quotes; an unclosed quote returns null, so the
				// value is written as text.
				out.append('"').append(fmt.substring(i + 1, end)).append('"');
				n = end - i + 1;
				break;
			default:
				// Any other letter has no Excel form and returns null; punctuation and spaces are
				// copied.
				if (Character.isLetter(c))
					return null;
				out.append(run);
			}
			i += n;
		}
		return out.toString();
	}
}
