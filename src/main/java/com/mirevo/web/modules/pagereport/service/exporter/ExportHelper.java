/*
 * Static helpers that turn report result objects and their templates into DHTML output: CSS class
 * rules, inline style strings, pixel geometry, CSS font names and renderer components. getClazz
 * builds a class rule from a template's stored properties, while getStyle adds inline declarations
 * only for values flagged as changed at run time, and both read the same border-style and
 * alignment tables and font lookups. createComponent maps each result object to a renderer
 * component, and RenderEachChild runs that mapping over a child list, sets z-indexes and calls
 * render. Font names resolved by getFontName are cached in a static map guarded by its own lock,
 * while the name, type and property maps are filled once in static blocks and only read by the
 * methods shown.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import com.mirevo.awt.JFont;
import com.mirevo.web.modules.pagereport.service.exporter.components.Body;
import com.mirevo.web.modules.pagereport.service.exporter.components.Chart;
import com.mirevo.web.modules.pagereport.service.exporter.components.Container;
import com.mirevo.web.modules.pagereport.service.exporter.components.CrossTable;
import com.mirevo.web.modules.pagereport.service.exporter.components.Field;
import com.mirevo.web.modules.pagereport.service.exporter.components.FilterControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.GMap;
import com.mirevo.web.modules.pagereport.service.exporter.components.GroupController;
import com.mirevo.web.modules.pagereport.service.exporter.components.HeatMapGroupRectHint;
import com.mirevo.web.modules.pagereport.service.exporter.components.Map;
import com.mirevo.web.modules.pagereport.service.exporter.components.MultiValueContainer;
import com.mirevo.web.modules.pagereport.service.exporter.components.NavigateControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.OLE;
import com.mirevo.web.modules.pagereport.service.exporter.components.Page;
import com.mirevo.web.modules.pagereport.service.exporter.components.Paragraph;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParagraphText;
import com.mirevo.web.modules.pagereport.service.exporter.components.ParameterFormControl;
import com.mirevo.web.modules.pagereport.service.exporter.components.Picture;
import com.mirevo.web.modules.pagereport.service.exporter.components.Section;
import com.mirevo.web.modules.pagereport.service.exporter.components.Shape;
import com.mirevo.web.modules.pagereport.service.exporter.components.SubReport;
import com.mirevo.web.modules.pagereport.service.exporter.components.Table;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TableRow;
import com.mirevo.web.modules.pagereport.service.exporter.components.Tabular;
import com.mirevo.web.modules.pagereport.service.exporter.components.TabularCell;
import com.mirevo.web.modules.pagereport.service.exporter.components.TextBox;
import com.mirevo.web.modules.pagereport.service.exporter.components.UDO;
import com.mirevo.web.modules.pagereport.service.profile.configuration.report.sheet.template.properties.PropertiesConstant;
import com.mirevo.web.util.StringUtil;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.function.Consumer;
import java.util.function.Function;

import jet.JDException;
import jet.cs.CSUtil;
import jet.datastream.DSBody;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSOLEObj;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextObject;
import jet.report.table.JetRptTableCell;
import jet.util.Containable;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.webreport.service.DSResultKit;

public class ExportHelper {
	/**
	 * Prefix added by prefixNaming, so a name such as "table" becomes "jro_table"; the hidden
	 * textarea in CONNECTPAGE_MAKR uses the same prefix.
	 */
	public static final String DHTML_PREFIX = "jro_";
	/**
	 * Indexed by BorderStyle, LineStyle and the per-side line values: index 0 is "none" and means
	 * no border, indices 3 and 4 both give "dotted", and any index outside 0..5 throws
	 * ArrayIndexOutOfBoundsException wherever the table is read.
	 */
	private static final String[] borderStyles = { "none", "solid", "dashed", "dotted", "dotted", "double" };
	/**
	 * Returns the shared array itself, not a copy, so a caller that writes into it changes the
	 * styles used by every later export.
	 */
	public static String[] BDSTYLES() {
		return borderStyles;
	}
	/**
	 * Indexed by the HorizontalAlignment value; getClazz checks the range first and writes nothing
	 * when the index falls outside 0..3.
	 */
	private static final String[] horizontalAlignments = { "left", "right", "center", "justify" };
	public static String[] HALIGNMENTS() {
		return horizontalAlignments;
	}
	/**
	 * Indexed by the VerticalAlignment value with the same range check in getClazz, so only 0..2
	 * produce a vertical-align declaration.
	 */
	private static final String[] verticalAlignments = { "middle", "text-top", "text-bottom" };
	public static String[] VALIGNMENTS() {
		return verticalAlignments;
	}
	/**
	 * Name of the property read by isExportToDHTML; createComponent skips objects whose value is
	 * false, except table cells.
	 */
	public static final String ExportToDHTML = "ExportToDHTML";

	
	/**
     * Get the real object from a Reference object
     * @param obj Object needing parsing.
     * @return the real object.
     */
    public static JRObjectResult getRealObject(JRObjectResult obj){
        // Follows a chain of reference objects until it reaches one whose type is not REFERENCE.
        // For example, a reference to a reference to a text box returns the text box, and a
        // non-reference argument is returned unchanged.
        int type = obj.getObjectType();
        while(type == DSTemplatible.REFERENCE){
            obj = ((DSReference)obj).getRefData();
            type = obj.getObjectType();
        }

        return obj;
	}
	
	/**
	 * Get the cache of resolved CSS font names.
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> getFonts() {
		// Returns the same map instance that getFontName fills while holding the map's own lock.
		return fontCache;
	}

	/**
	 * Fixed names that resolve to quoted CSS families straight away. getFontName checks this map
	 * before the cache, so a hit here ignores the bold and italic flags.
	 */
	private static HashMap<String, String> fontNames = new HashMap<String, String>();

	/**
	 * Resolved names keyed by the font name followed by the two flags, for example
	 * "Tahomatruefalse", so each bold/italic combination of a name gets its own entry.
	 */
	private static HashMap<String, String> fontCache = new HashMap<String, String>();

	public static final int NORMAL = 0;
	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	static {
		// Values are already wrapped in single quotes so they can go directly into a font-family
		// declaration.
		fontNames.put("Default", "'Arial'");
		fontNames.put("Dialog", "'Arial'");
		fontNames.put("SansSerif", "'Arial'");
		fontNames.put("Serif", "'Times New Roman'");
		
		
		fontNames.put("Helvetica", "'sansserif'");
		fontNames.put("TimesRoman", "'serif'");
		fontNames.put("Courier", "'Courier New'");
		fontNames.put("DialogInput", "'Courier New'");
		fontNames.put("ZapfDingbats", "'WingDings'");
		
		fontNames.put("Verdana-Bold","'Verdana'");
		fontNames.put("TimesNewRomanPS-BoldMT","'Times New Roman'");
		fontNames.put("BookAntiqua-Bold","'BookAntiqua'");
		fontNames.put("Garamond-Bold","'Garamond'");
		fontNames.put("Arial-BoldMT","'Arial'");
		fontNames.put("ArialMT","'Arial'");
		fontNames.put("Arial-Black","'Arial Black'");
		fontNames.put("Century","'Century'");
	}

	/**
	 * A leading '*' marks a TrueType face name; getFontName keeps the bold and italic bits only
	 * for such names.
	 */
	static boolean isTrueTypeFont(String fontFace) {
		return fontFace.startsWith("*");
	}

	/**
	 * Get CSS font name by application's font name. A leading '*' of a truetype font name is removed.
	 * @param name Font name.
	 * @param isBold Is the font bold.
	 * @param isItalic Is the font italic.
	 * @return CSS font name;
	 */
	public static String getFontName(String name, boolean isBold, boolean isItalic) {
		// Checked without the lock because the fixed map is only read after the static block has
		// filled it.
		String fname = fontNames.get(name);
		if (fname == null) {
			// Lookup and insertion happen under one lock, so concurrent callers with the same key
			// do not both resolve the name.
			synchronized (fontCache) {
				fname = fontCache.get(name + isBold + isItalic);
				if (fname == null) {
					
					int st = Font.PLAIN;
					if (isBold) {
						st |= Font.BOLD;
					}	
					if (isItalic) {
						st |= Font.ITALIC;
					}
					// For names without '*' the style is reset to plain, so their bold and italic
					// cache entries all resolve the same plain font.
					if(!isTrueTypeFont(name)) {
						st = Font.PLAIN;
					}
					// Size 16 is used only to obtain a Font object; only its name is used
					// afterwards.
					Font font = FontSets.getFont(name, st, 16);					
					if(font instanceof JFont){
						fname = ((JFont)font).getMapFontName();
					}else{
						fname = font.getFontName(Locale.ENGLISH);
					}
					
					// Strips the TrueType marker so that, for example, "*Tahoma" is written as
					// Tahoma.
					if (fname != null && fname.charAt(0) == '*')
						fname = fname.substring(1); // truetypefont

					// If the library returns no name, the requested name is used, so the result is
					// never null.
					fname = fname == null ? name : fname;

					// Quoted for CSS, so Tahoma becomes 'Tahoma'; the quoted form is what is
					// cached and returned.
					fname = "'" + fname + "'";

					fontCache.put((name + isBold + isItalic), fname);
				}
			}
		}

		return fname;
	}

	/**
	 * Unlike getFontName this returns the family name without quotes and does not cache anything.
	 * Bold and italic only affect which Font object FontSets returns before its English family
	 * name is read.
	 */
	static String getTrueTypeFontName(String fontFace, boolean isBold, boolean isItalic) {
		String key = fontFace + isBold + isItalic;		
		int st = Font.PLAIN;
		if (isBold)
			st |= Font.BOLD;
		if (isItalic)
			st |= Font.ITALIC;
		String name = FontSets.getFont(fontFace, st, 16).getFamily(Locale.ENGLISH);
		st = FontSets.getTrueFontStyleForUser(fontFace, st);		
		if (name != null && name.charAt(0) == '*')
			name = name.substring(1);

		return name;
	}
	/**
	 * Returns -1 for names without a leading '*'. getClazz tests the BOLD and ITALIC bits of the
	 * result only when the name starts with '*', so the -1 never reaches those tests. For TrueType
	 * names, the bits come from getTrueFontStyleForUser and may differ from the bits requested.
	 */
	static int getFontStyle(String fontFace, boolean isBold, boolean isItalic) {
		if(fontFace.startsWith("*")) {	
			int st = Font.PLAIN;
			if (isBold)
				st |= Font.BOLD;
			if (isItalic)
				st |= Font.ITALIC;
			st = FontSets.getTrueFontStyleForUser(fontFace, st);		
			return st;
		}else {
			return -1;
		}
	}

	/**
	 * Covert unit value to pixel.
	 * @param unit Value with unit
	 * @param resolution Device resolution
	 * @return Converted pixel
	 */
	// converting toolkit binary value to pixel
	public static int unit2pixel(int unit, int resolution) {
		// Delegates the unit-to-pixel conversion to the toolkit at the given resolution; every
		// font-size and border width written in pixels passes through here.
		return Unit.convertUnitToPixel(unit, resolution);
	}

	/**
	 * Get an object's X position.
	 * @param obj An object has invisible border need to get position.
	 * @param ctx The RuntimeInfo object.
	 * @return The position X in HTML view.
	 */
	public static int getX(JRVisiableResult obj, RuntimeInfo ctx) {
		// Gives the X offset inside the parent: the object's X minus the parent's start X, minus
		// the parent's border width when the parent has a positive BorderWidth and a non-zero
		// LeftLine. For example, X 120, parent start 100 and border 2 with a left line give 18.
		// Without a visible parent the object's own X is returned.
		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult p = (JRVisiableResult) c;
			int borderWidth = 0, bIndex = 0, bWidth = 0;
			// The border width is used as stored, without unit2pixel. When BorderWidth is
			// positive, the parent must also carry a LeftLine property.
			Propertiable bwo = p.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable llo = p.getPropertyByName(PROPERTY_LEFTLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) llo.getObject()).intValue();
					if (bIndex != 0)
						bWidth += borderWidth;
				}
			}
			return obj.getX() - p.getStartXPos() - bWidth;
		} else
			return obj.getX();
	}

	/**
	 * Get object's Y position.
	 * @param obj An object has invisible border need to get position.
	 * @param ctx The RuntimeInfo object.
	 * @return The position Y in HTML view.
	 */
	public static int getY(JRVisiableResult obj, RuntimeInfo ctx) {
		// pph starts at -1 and rp at 0, so Math.max of the two yields 0 unless the section case
		// below sets a positive rp.
		int pph = -1, totalH = 0, yPixel = 0;
		Containable c = obj.getParent();
		if (c instanceof JRVisiableResult) {
			JRVisiableResult p = (JRVisiableResult) c;
			// When StartYPos is non-zero the offset does not come from getY at all. Only a section
			// whose parent is a section object or an embedded subreport can get a positive value,
			// and every other object gets 0.
			if (obj.getStartYPos() != 0) {
				int rp = 0;
				if (obj instanceof DSSection) {
					JRObjectResult o = (JRObjectResult) ((DSSection) obj)
							.getParent();
					int otype = o.getObjectType();
					if ((otype == DSTemplatible.SECTION_OBJECT)
							|| (otype == DSTemplatible.SUB_REPORT && o.getTemplate().getEmbedded(o))) {
						pph = 0;
						// Offset of the section below the start of its subreport, clamped at 0.
						// For example, section Y 500 and subreport start 300 give 200.
						rp = Math.max(0, ((DSSection) obj).getY()
								- ((DSSubReport) o).getStartYPos());
					}
				}

				totalH = Math.max(pph, rp);
				yPixel = totalH > 0 ? totalH : 0; // prevent negative value

				return yPixel;
			}

			// Normal case: Y relative to the parent's start Y, reduced below by the parent's top
			// border exactly as getX does for the left border.
			yPixel = obj.getY() - p.getStartYPos();

			int borderWidth = 0, bIndex = 0, bHeight = 0;
			Propertiable bwo = p.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable tlo = p.getPropertyByName(PROPERTY_TOPLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) tlo.getObject()).intValue();
					if (bIndex != 0)
						bHeight += borderWidth;
				}
			}

			return yPixel - bHeight;
		} else
			return obj.getY();
	}

	/**
	 * Get object's width without its counted borders.
	 */
	public static int getW(JRVisiableResult obj, RuntimeInfo ctx) {
		// Border widths are subtracted only for table cells or when the context reports an outer
		// box; otherwise the full width is returned. For example, width 100 with border 2 and both
		// side lines set gives 96.
		int borderWidth = 0, bIndex = 0, bWidth = 0;
		if (obj instanceof DSTableCell || ctx.isOutterBox()) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable llo = obj.getPropertyByName(PROPERTY_LEFTLINE);
			Propertiable rlo = obj.getPropertyByName(PROPERTY_RIGHTLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) llo.getObject()).intValue();
					if (bIndex != 0)
						bWidth += borderWidth;
					bIndex = ((Number) rlo.getObject()).intValue();
					if (bIndex != 0)
						bWidth += borderWidth;
				}
			}
		}

		return obj.getWidth() - bWidth;
	}

	/**
	 * Get object's height without its counted borders.
	 */
	public static int getH(JRVisiableResult obj, RuntimeInfo ctx) {
		// Vertical counterpart of getW, using the top and bottom line indices under the same
		// table-cell or outer-box condition.
		int borderWidth = 0, bIndex = 0, bHeight = 0;
		if (obj instanceof DSTableCell || ctx.isOutterBox()) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable tlo = obj.getPropertyByName(PROPERTY_TOPLINE);
			Propertiable blo = obj.getPropertyByName(PROPERTY_BOTTOMLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) tlo.getObject()).intValue();
					if (bIndex != 0)
						bHeight += borderWidth;
					bIndex = ((Number) blo.getObject()).intValue();
					if (bIndex != 0)
						bHeight += borderWidth;
				}
			}
		}

		return obj.getHeight() - bHeight;
	}

	/**
	 * Get object's relative border width.
	 * @param obj Object which has border.
	 * @param ctx Runtime info.
	 * @return Sum of left and right border widths.
	 */
	public static int getBorderW(JRVisiableResult obj, RuntimeInfo ctx) {
		// Uses the same condition and the same per-side test as getW, so getW(obj, ctx) plus
		// getBorderW(obj, ctx) always equals obj.getWidth().
		int borderWidth = 0, bIndex = 0, bWidth = 0;
		if (obj instanceof DSTableCell || ctx.isOutterBox()) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable llo = obj.getPropertyByName(PROPERTY_LEFTLINE);
			Propertiable rlo = obj.getPropertyByName(PROPERTY_RIGHTLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) llo.getObject()).intValue();
					if (bIndex != 0)
						bWidth += borderWidth;
					bIndex = ((Number) rlo.getObject()).intValue();
					if (bIndex != 0)
						bWidth += borderWidth;
				}
			}
		}

		return bWidth;
	}

	/**
	 * Get object's relative border height.
	 * @param obj Object which has border.
	 * @param ctx Runtime info.
	 * @return Sum of top and bottom border widths.
	 */
	public static int getBorderH(JRVisiableResult obj, RuntimeInfo ctx) {
		// Uses the same condition and the same per-side test as getH, so getH plus getBorderH
		// equals obj.getHeight().
		int borderWidth = 0, bIndex = 0, bHeight = 0;
		if (obj instanceof DSTableCell || ctx.isOutterBox()) {
			Propertiable bwo = obj.getPropertyByName(PROPERTY_BORDERWIDTH);
			Propertiable tlo = obj.getPropertyByName(PROPERTY_TOPLINE);
			Propertiable blo = obj.getPropertyByName(PROPERTY_BOTTOMLINE);
			if (bwo != null) {
				borderWidth = ((Number) bwo.getObject()).intValue();
				if (borderWidth > 0) {
					bIndex = ((Number) tlo.getObject()).intValue();
					if (bIndex != 0)
						bHeight += borderWidth;
					bIndex = ((Number) blo.getObject()).intValue();
					if (bIndex != 0)
						bHeight += borderWidth;
				}
			}
		}

		return bHeight;
	}

	/**
	 * Missing attach properties count as 0. The equal-X test runs first, so a line whose ends
	 * share both X and Y counts as VERTICAL. For example, (10,5)-(10,40) is VERTICAL,
	 * (10,5)-(60,5) is HORIZONTAL, and (10,5)-(60,40) stays NORMAL, for which getStyle returns ""
	 * and getClazz writes a 0px border width.
	 */
	public static int lineDirection(DSTemplatible line) {
		int dir = NORMAL; // horizontal = 2, vertical = 1

		Propertiable temp = PropertiesConstant.Get(line, "TopAttachPosX");
		int tX = 0;
		if (temp != null)
			tX = ((Number) temp.getObject()).intValue();
		int tY = 0;
		temp = PropertiesConstant.Get(line, "TopAttachPosY");
		if (temp != null)
			tY = ((Number) temp.getObject()).intValue();

		int bX = 0;
		temp = PropertiesConstant.Get(line, "BottomAttachPosX");
		if (temp != null)
			bX = ((Number) temp.getObject()).intValue();
		int bY = 0;
		temp = PropertiesConstant.Get(line, "BottomAttachPosY");
		if (temp != null)
			bY = ((Number) temp.getObject()).intValue();

		if (tX == bX)
			dir = VERTICAL; // vertical
		else if (tY == bY)
			dir = HORIZONTAL; // horizontal

		return dir;
	}

	// Template types styled as new types, matched directly or by the field bit (0x100).
	private static HashSet<Integer> newTypes;

	static {
		synchronized (ExportHelper.class) {
			newTypes = new HashSet<Integer>();
			newTypes.add(46);
			newTypes.add(47);
			newTypes.add(262178);
			newTypes.add(524291);
			newTypes.add(262179);
			newTypes.add(262180);
			newTypes.add(262181);
			newTypes.add(34);
			newTypes.add(262177);
			newTypes.add(45);
			newTypes.add(262183);
			newTypes.add(256);
			newTypes.add(65541);
		}
	}

	/**
	 * Masking with 0x100 yields either 0 or 256, and 256 is in the set, so any type carrying that
	 * bit matches. For example, 0x105 masks to 256 and counts as new even though 0x105 itself is
	 * not listed.
	 */
	public static boolean isNewType(DSTemplatible dsT) {
		int type = dsT.getObjectType();
		return (newTypes.contains(type) || newTypes.contains(type & 0x100));
	}

	/**
	 * Property keys read through getPropertyByName and PropertiesConstant.Get; the four line keys
	 * also act as keys in propertyNames.
	 */
	public static final String PROPERTY_BORDERWIDTH = "BorderWidth";
	public static final String PROPERTY_TOPLINE = "TopLine";
	public static final String PROPERTY_RIGHTLINE = "RightLine";
	public static final String PROPERTY_BOTTOMLINE = "BottomLine";
	public static final String PROPERTY_LEFTLINE = "LeftLine";
	public static final String PROPERTY_FONTFACE = "FontFace";
	public static final String PROPERTY_BOLD = "Bold";
	public static final String PROPERTY_ITALIC = "Italic";
	public static final String PROPERTY_FONTSIZE = "FontSize";
	public static final String PROPERTY_STRIKEOUT = "StrikeOut";
	public static final String PROPERTY_UNDERLINE = "Underline";
	public static final String PROPERTY_BORDERSTYLE = "BorderStyle";
	public static final String PROPERTY_LINESTYLE = "LineStyle";
	public static final String PROPERTY_SHOWTIPS = "ShowTips";
	public static final String PROPERTY_PAPERINTERACTIVE = "Interactive";
	public static final String PROPERTY_TRANSWHILETOHTML = "TransWhileToHtml";
	public static final String PROPERTY_WORDWRAP = "WordWrap";
    public static final String PROPERTY_SHADOW = "Shadow";
	public static final String PROPERTY_HORIZONTALALIGNMENT = "HorizontalAlignment";
	public static final String PROPERTY_VERTICALALIGNMENT = "VerticalAlignment";
	public static final String PROPERTY_NAME = "Name";
	public static final String PROPERTY_SELECTEDVALUES = "SelectedValues";
	public static final String PROPERTY_MULTIPLE = "Multiple";
	public static final String PROPERTY_SELECTEDVALUE = "SelectedValue";
	public static final String PROPERTY_PAGEBACKGROUND = "PageBackground";
	public static final String PROPERTY_ANIMATION_ENABLED = "AnimationEnabled";
	public static final String PROPERTY_ANIMATION_DURATION = "AnimationDuration";
	/**
	 * Returned by scriptBegin for connect pages: script text goes into a hidden textarea named
	 * jro_jsText instead of a script element, and scriptEnd closes it.
	 */
	public static final String CONNECTPAGE_MAKR = "<textarea name=\"jro_jsText\" style=\"display:none;\">";

	private static HashMap<String, String> propertyNames; // from internal
															// property name
															// to real css
															// name

	static {
		// Width and color keys map to themselves and the four line keys map to the matching
		// border-style names. appendBorderWidth, appendBorderStyle and appendBorderColor turn
		// their property key into a CSS name through this map.
		synchronized (ExportHelper.class) {
			propertyNames = new HashMap<String, String>();
			// Border width
			propertyNames.put("border-top-width", "border-top-width");
			propertyNames.put("border-right-width", "border-right-width");
			propertyNames.put("border-bottom-width", "border-bottom-width");
			propertyNames.put("border-left-width", "border-left-width");

			// Border style
			propertyNames.put(PROPERTY_TOPLINE, "border-top-style");
			propertyNames.put(PROPERTY_RIGHTLINE, "border-right-style");
			propertyNames.put(PROPERTY_BOTTOMLINE, "border-bottom-style");
			propertyNames.put(PROPERTY_LEFTLINE, "border-left-style");

			// Border color
			propertyNames.put("border-top-color", "border-top-color");
			propertyNames.put("border-right-color", "border-right-color");
			propertyNames.put("border-bottom-color", "border-bottom-color");
			propertyNames.put("border-left-color", "border-left-color");
		}
	}

	/**
	 * Get CSS style name by given internal name.
	 */
	public static String getPropertyName(String innerName) {
		// Returns null for keys not in the map, for example "BorderWidth".
		return propertyNames.get(innerName);
	}

	/**
	 * Read once at class load. When it is null or names an unsupported charset, encode falls back
	 * to the single-argument URLEncoder.encode.
	 */
	private static String urlEncoding = CSUtil.getUrlEncoding();

	/**
	 * Get the stylesheet class rule (start with '.') for current template object.
	 * 
	 * @param clazz
	 *            The generated class name.
	 * @param dsT
	 *            The template object.
	 * @param ctx
	 *            RuntimeInfo.
	 * @return style sheet rule string.
	 */
	public static String getClazz(String clazz,
			DSTemplatible dsT,
			RuntimeInfo ctx) {

		// Builds a complete CSS class rule from the template's stored values, first the main rule
		// and then, for text segments only, a second rule for DIV elements inside the class.
		RenderBuffer buf = new RenderBuffer();
		Propertiable temp = null;
		int type = dsT.getObjectType();
		String extClazz = (temp != null) ? ((String) temp.getObject()) : null;
		if (extClazz != null && extClazz.trim().length() > 0) {
			clazz = extClazz;
		}

		// Every rule starts with the same four declarations, so each class is absolutely
		// positioned and clips overflow whatever its type.
		buf.append(".").append(clazz).append(" {");
		buf.appendC("margin", "0px");
		buf.appendC("padding", "0px");
		buf.appendC("overflow", "hidden");
		buf.appendC("position", "absolute");
		// New template types take the first branch with per-side borders and text styling; the
		// remaining types take the else branch with line, box, UDO and plain border handling.
		if (isNewType(dsT)) { // new added templates
			temp = PropertiesConstant.Get(dsT, "Background");
			if (temp != null) {
				// A Color value writes background-color, a null value writes transparent, and any
				// other value type writes nothing.
				if (temp.getObject() instanceof Color) {
					Color color = (Color) temp.getObject();
					buf
							.appendC(
									"background-color",
									formatColor((color == null) ? 0
											: color.getRGB()));
				} else if (temp.getObject() == null) {
					buf.appendC("background-color", "transparent");
				}
			}
			int borderWidth = 0;
			// BorderWidth is stored in units and converted to pixels at the context resolution;
			// for table cells it is replaced by the row template's width just below.
			temp = PropertiesConstant.Get(dsT, PROPERTY_BORDERWIDTH);
			if (temp != null)
				borderWidth = unit2pixel(((Number) temp.getObject())
						.intValue(), ctx.getResolution());
			String borderColor = null;
			temp = PropertiesConstant.Get(dsT, "BorderColor");
			if (temp != null && temp.getObject() instanceof Color) {
				Color color = (Color) temp.getObject();
				borderColor = formatColor((color == null) ? 0 : color.getRGB());
			}
			int bIndex = 0;
			// Table cells take width, color and side flags from the parent row template, so every
			// cell in a row shares one border setup.
			if (dsT instanceof JetRptTableCell) { 
				// Table cell borders are taken from the row template; left and right
				// borders only on the first and last cell of the row.
				JetRptTableCell tblcell = (JetRptTableCell)dsT;
				DSTemplatible rowtemplate = (DSTemplatible)tblcell.getParent();//RowTemplate
				temp = PropertiesConstant.Get(rowtemplate, PROPERTY_BORDERWIDTH);
				if (temp != null)
					borderWidth = unit2pixel(((Number) temp.getObject())
							.intValue(), ctx.getResolution());
				if(borderWidth >0) {
					temp = PropertiesConstant.Get(rowtemplate, "BorderColor");
					if (temp != null && temp.getObject() instanceof Color) {
						Color color = (Color) temp.getObject();
						borderColor = formatColor((color == null) ? 0 : color.getRGB());
					}
					boolean showborder = false;
					//Top
					temp = PropertiesConstant.Get(rowtemplate, PROPERTY_TOPLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-top",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							showborder = true;
						}
					}
					//Bottom
					temp = PropertiesConstant.Get(rowtemplate, PROPERTY_BOTTOMLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-bottom",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							showborder = true;
						}
					}

					//Left
					temp = PropertiesConstant.Get(rowtemplate, PROPERTY_LEFTLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						// The left border goes only on the cell with X index 0, so adjacent cells
						// in the row do not both draw the dividing edge.
						if (bIndex != 0 && tblcell.getXIndex()==0) {
							buf.appendC("border-left",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							showborder = true;
						}
					}                    
					//right
					temp = PropertiesConstant.Get(rowtemplate, PROPERTY_RIGHTLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						// The right border goes only on the last cell. For example, in a row with
						// four children only the cell with X index 3 gets it.
						if (bIndex != 0 && tblcell.getXIndex()==rowtemplate.getChildren().size()-1) {
							buf.appendC("border-right",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							showborder = true;
						}
					}
					// Written after the sides so every drawn side uses the same color; it is
					// skipped when no side was drawn.
					if (showborder) {
						buf.appendC("border-color", borderColor);
					}
				}
			} else{
				// Other new types draw any of the four sides whose line index is non-zero, each
				// with the converted width and the template's border color.
				if(borderWidth>0) {
					//TopLine
					boolean show_border = false;
					temp = PropertiesConstant.Get(dsT, PROPERTY_TOPLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-top",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							show_border = true;
						}
					}
					//RightLine
					temp = PropertiesConstant.Get(dsT, PROPERTY_RIGHTLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-right",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							show_border = true;
						}
					}
					//BottomLine
					temp = PropertiesConstant.Get(dsT, PROPERTY_BOTTOMLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-bottom",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							show_border = true;
						}
					}

					//LeftLine
					temp = PropertiesConstant.Get(dsT, PROPERTY_LEFTLINE);
					if (temp != null) {
						bIndex = ((Number) temp.getObject()).intValue();
						if (bIndex != 0) {
							buf.appendC("border-left",
									(borderWidth) + "px",
									borderStyles[bIndex], borderColor);
							show_border = true;
						}
					}
					if (show_border) {
						buf.appendC("border-color", borderColor);
					}
				}

			}

			// When bit 0x100 is clear and the type is not a navigate button, only text segments
			// and multi-value boxes get color and font declarations here; other such types keep
			// only background and borders.
			if ((type & 0x100) != 0x100
					&& type != DSTemplatible.NAVIGATE_BUTTON) {
				if (type == DSTemplatible.TEXT_SEGMENT || type == DSTemplatible.MULTI_VALUE_BOX) {
					temp = PropertiesConstant.Get(dsT, "Foreground");
					if (temp != null) {
						Color color = (Color) temp.getObject();
						buf
								.appendC(
										"color",
										formatColor((color == null) ? 0 : color
												.getRGB()));
					}
					temp = PropertiesConstant.Get(dsT, PROPERTY_FONTFACE);
					String fname = (temp != null) ? ((String) temp.getObject())
							: null;
					// A leading '*' marks a TrueType face; it selects getTrueTypeFontName and
					// decides whether bold and italic come from the resolved style bits or from
					// the plain flags.
					boolean isTTF = (fname != null && fname.charAt(0) == '*');
					boolean bold = false;
					temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
					if (temp != null)
						bold = ((Boolean) temp.getObject()).booleanValue();
					boolean italic = false;
					temp = PropertiesConstant.Get(dsT, PROPERTY_ITALIC);
					if (temp != null)
						italic = ((Boolean) temp.getObject())
								.booleanValue();
					int style = -1;
					if(fname!=null) {
						style = getFontStyle(fname, bold, italic);
					}
					if (fname != null) {
						if (isTTF) {
							buf.appendC("font-family", getTrueTypeFontName(
									fname, bold, italic));
						} else {
							buf.appendC("font-family", getFontName(
									fname, bold, italic));
						}
					}
					// Bold, italic and size are written here only when the property is not changed
					// by others. When it is changed, getStyle supplies the declaration inline
					// instead.
					temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
					if (temp != null && !temp.isChangeByOther()) {
						if (isTTF) {
							if ((style & Font.BOLD) == Font.BOLD)
								buf.appendC("font-weight",
										"bold");
						} else {
							if (((Boolean) temp.getObject())
									.booleanValue())
								buf.appendC("font-weight",
										"bold");
						}
					}
					temp = PropertiesConstant.Get(dsT, PROPERTY_ITALIC);
					if (temp != null && !temp.isChangeByOther()) {
						if (isTTF) {
							if ((style & Font.ITALIC) == Font.ITALIC)
								buf.appendC("font-style",
										"italic");
						} else {
							if (((Boolean) temp.getObject())
									.booleanValue())
								buf.appendC("font-style",
										"italic");
						}
					}
					temp = PropertiesConstant.Get(dsT, PROPERTY_FONTSIZE);
					if (temp != null && !temp.isChangeByOther()) {
						int fontSize = ((Number) temp.getObject()).intValue();
						buf
								.appendC(
										"font-size",
										unit2pixel(fontSize, ctx.getResolution())
												+ "px");
					}
					boolean strike = false;
					boolean underline = false;
					// Only text segments read strike-out and underline, so a multi-value box
					// always gets text-decoration none.
					if (type == DSTemplatible.TEXT_SEGMENT) {// TEXT
						temp = PropertiesConstant.Get(dsT,
								PROPERTY_STRIKEOUT);
						if (temp != null && !temp.isChangeByOther())
							strike = ((Boolean) temp.getObject())
									.booleanValue();
						temp = PropertiesConstant.Get(dsT,
								PROPERTY_UNDERLINE);
						if (temp != null && !temp.isChangeByOther())
							underline = ((Boolean) temp.getObject())
									.booleanValue();
					}
					// When both flags are set strike-out wins and only line-through is written.
					if (!strike && !underline)
						buf.appendC("text-decoration", "none");
					else
						buf.appendC("text-decoration", (strike ? "line-through"
								: (underline ? "underline" : null)));
				}
			} else {
				// Fields and navigate buttons: foreground, font, decoration, alignment and nowrap,
				// each under the same not-changed-by-others rule.
				temp = PropertiesConstant.Get(dsT, "Foreground");
				if (temp != null && !temp.isChangeByOther()
						&& temp.getObject() instanceof Color) {
					Color color = (Color) temp.getObject();
					buf
							.appendC(
									"color",
									formatColor((color == null) ? 0 : color
											.getRGB()));
				}
				temp = PropertiesConstant.Get(dsT, PROPERTY_FONTFACE);
				String fname = (temp != null) ? ((String) temp.getObject())
						: null;
				boolean isTTF = (fname != null && fname.charAt(0) == '*');
				boolean bold = false;
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null)
					bold = ((Boolean) temp.getObject()).booleanValue();
				boolean italic = false;
				temp = PropertiesConstant.Get(dsT, PROPERTY_ITALIC);
				if (temp != null)
					italic = ((Boolean) temp.getObject())
							.booleanValue();
				int style = -1;
				if(fname!=null) {
					style = getFontStyle(fname, bold, italic);
				}
				if (fname != null) {
					if (isTTF) {
						buf.appendC("font-family", getTrueTypeFontName(
								fname, bold, italic));
					} else {
						buf.appendC("font-family", getFontName(
								fname, bold, italic));
					}
				}
				temp = PropertiesConstant.Get(dsT, PROPERTY_BOLD);
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.BOLD) == Font.BOLD)
							buf.appendC("font-weight",
									"bold");
					} else {
						if (((Boolean) temp.getObject())
								.booleanValue())
							buf.appendC("font-weight",
									"bold");
					}

				}
				temp = PropertiesConstant.Get(dsT, PROPERTY_ITALIC);
				if (temp != null && !temp.isChangeByOther()) {
					if (isTTF) {
						if ((style & Font.ITALIC) == Font.ITALIC)
							buf.appendC("font-style",
									"italic");
					} else {
						if (((Boolean) temp.getObject())
								.booleanValue())
							buf.appendC("font-style",
									"italic");
					}
				}
				temp = PropertiesConstant.Get(dsT, PROPERTY_FONTSIZE);
				if (temp != null && !temp.isChangeByOther()) {
					int fontSize = ((Number) temp.getObject()).intValue();
					buf
							.appendC(
									"font-size",
									unit2pixel(fontSize, ctx.getResolution())
											+ "px");
				}
				boolean strike = false;
				boolean underline = false;
				temp = PropertiesConstant.Get(dsT, PROPERTY_STRIKEOUT);
				if (temp != null && !temp.isChangeByOther())
					strike = ((Boolean) temp.getObject()).booleanValue();
				temp = PropertiesConstant.Get(dsT, PROPERTY_UNDERLINE);
				if (temp != null && !temp.isChangeByOther())
					underline = ((Boolean) temp.getObject())
							.booleanValue();
				// Unlike the text branch, both flags set here produce a combined value,
				// "text-decoration: line-through underline;", written directly instead of through
				// appendC.
				if (!strike && !underline)
					buf.append("\n\ttext-decoration:none;");
				else {
					buf.append("\n\ttext-decoration:").append(
							strike ? " line-through" : "").append(
							underline ? " underline" : "").append(';');
				}

				// The alignment indices are range checked, so an out-of-range value writes no
				// text-align or vertical-align at all.
				temp = PropertiesConstant.Get(dsT,
						PROPERTY_HORIZONTALALIGNMENT);
				if (temp != null && !temp.isChangeByOther()) {
					int index = ((Number) temp.getObject()).intValue() ; 
					if(index>=0&&index<horizontalAlignments.length) {
						buf.appendC("text-align",horizontalAlignments[index]);
					}
				}

				temp = PropertiesConstant.Get(dsT,
						PROPERTY_VERTICALALIGNMENT);
				if (temp != null && !temp.isChangeByOther()) {
					int index = ((Number) temp.getObject()).intValue();
					if(index>=0&&index<verticalAlignments.length) {
						buf.appendC("vertical-align", verticalAlignments[index]);
					}
				}
				buf.appendC("white-space", "nowrap");
			}
		}else{
			// Older types: lines read LineWidth and LineColor, while boxes and every other type
			// read BorderWidth and BorderColor.
			int borderWidth = 0;
			String borderColor = null;

			if (type == DSTemplatible.LINE) {
				temp = PropertiesConstant.Get(dsT, "LineWidth");
				if (temp != null)
					borderWidth = unit2pixel(((Number) temp.getObject())
							.intValue(), ctx.getResolution());
				temp = PropertiesConstant.Get(dsT, "LineColor");
				if (temp != null && temp.getObject() instanceof Color) {
					Color color = (Color) temp.getObject();
					borderColor = formatColor((color == null) ? 0 : color.getRGB());
				}
			} else {
				temp = PropertiesConstant.Get(dsT, PROPERTY_BORDERWIDTH);
				if (temp != null)
					borderWidth = unit2pixel(((Number) temp.getObject())
							.intValue(), ctx.getResolution());
				temp = PropertiesConstant.Get(dsT, "BorderColor");
				if (temp != null && temp.getObject() instanceof Color) {
					Color color = (Color) temp.getObject();
					borderColor = formatColor((color == null) ? 0 : color.getRGB());
				}
			}

			// Zero font-size and line-height keep a text line from adding height to the empty line
			// or box element, so only its size and borders show.
			if (type == DSTemplatible.LINE || type == DSTemplatible.BOX) {
				buf.appendC("cursor", "default");
				buf.appendC("font-size", "0px").appendC("line-height",
						"0px");

				String borderStyle = borderStyles[0];

				int bs = 0;
				if (type == DSTemplatible.LINE) {
					temp = PropertiesConstant.Get(dsT, "LineStyle");
					if (temp != null)
						bs = ((Number) temp.getObject()).intValue();
					borderStyle = borderStyles[bs];
				} else if (type == DSTemplatible.BOX) {
					temp = PropertiesConstant.Get(dsT, "BorderStyle");
					if (temp != null)
						bs = ((Number) temp.getObject()).intValue();
					borderStyle = borderStyles[bs];
				}

				// A border is drawn only when the width is positive and the chosen style is not
				// "none".
				if (borderWidth > 0 && !borderStyle.equals(borderStyles[0])) {
					if (type == DSTemplatible.LINE) {
						// A vertical line is drawn as a left border and a horizontal line as a top
						// border; a NORMAL, diagonal line gets 0px.
						int dir = lineDirection(dsT);
						if (dir == VERTICAL) {
							buf.appendC("border-width", "0px", "0px", "0px",
									(borderWidth) + "px");
						} else if (dir == HORIZONTAL) {
							buf.appendC("border-width",
									(borderWidth) + "px", "0px", "0px", "0px");
						} else {
							buf.appendC("border-width", "0px");
						}

						buf.appendC("border-style", borderStyle);
						buf.appendC("border-color", borderColor);
					} else {
						buf.appendC("border", (borderWidth) + "px",
								borderStyle, borderColor);
					}
				}

				if (type == DSTemplatible.BOX) {
					temp = PropertiesConstant.Get(dsT, "Background");
					if (temp != null && temp.getObject() instanceof Color) {
						Color color = (Color) temp.getObject();
						buf.appendC("background-color", formatColor((color == null) ? 0
								: color.getRGB()));
					}
					// Boxes get z-index -1 so they stack below the objects drawn over them.
					buf.appendC("z-index", "-1");
				}

			} else {
				// User-defined objects get only a font size, read from the lowercase "fontSize"
				// property, and no borders or background.
				if (type == DSTemplatible.UDO) {
					temp = PropertiesConstant.Get(dsT, "fontSize");
					if (temp != null) {
						int fontSize = ((Number) temp.getObject()).intValue();
						buf
								.appendC(
										"font-size",
										unit2pixel(fontSize, ctx
												.getResolution())
												+ "px");
					}
				} else {
					// Each side with a non-zero line index gets its own border shorthand with the
					// shared width and color.
					int bdIndex = 0;
					if (borderWidth > 0) {
						temp = PropertiesConstant.Get(dsT, PROPERTY_TOPLINE);
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if (bdIndex != 0)
								buf.appendC("border-top", (borderWidth)
										+ "px", borderStyles[bdIndex],
										borderColor);
						}
						temp = PropertiesConstant.Get(dsT, PROPERTY_RIGHTLINE);
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if (bdIndex != 0)
								buf.appendC("border-right", (borderWidth)
										+ "px", borderStyles[bdIndex],
										borderColor);
						}
						temp = PropertiesConstant.Get(dsT, PROPERTY_BOTTOMLINE);
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if (bdIndex != 0)
								buf.appendC("border-bottom", (borderWidth)
										+ "px", borderStyles[bdIndex],
										borderColor);
						}
						temp = PropertiesConstant.Get(dsT, PROPERTY_LEFTLINE);
						if (temp != null) {
							bdIndex = ((Number) temp.getObject()).intValue();
							if (bdIndex != 0)
								buf.appendC("border-left", (borderWidth)
										+ "px", borderStyles[bdIndex],
										borderColor);

						}
					}

					// bottom_line_interactive
					if((type & 0x200) == 0x200) {
						// Types with bit 0x200 are expected to carry a BottomLine property,
						// because its value is read without a null check.
						temp =  PropertiesConstant.Get(dsT, PROPERTY_BOTTOMLINE);
						bdIndex = ((Number) temp.getObject()).intValue();

						// The fallback line is drawn only when no bottom border was already
						// produced; its width is the zoom scale in pixels, or 1 when the scale is
						// 0. For example, scale 2 gives "2px solid #000000".
						if(bdIndex==0 || borderWidth<=0) {
							temp = PropertiesConstant.Get(dsT, "ShowBottomLine");
							if(temp!=null)
								if(((Boolean) temp.getObject()).booleanValue()) {
									int scale = ctx.getZoomScale();
									buf.appendC("border-bottom", (scale==0 ? 1 : scale)
											+ "px", borderStyles[1], "#000000");
								}
						}
					}
					temp = PropertiesConstant.Get(dsT,
							"Background");
					if (temp != null && temp.getObject() instanceof Color) {
						Color color = (Color) temp.getObject();
						buf.appendC( "background-color",
										formatColor((color == null) ? 0 : color.getRGB()));
					}
				}
			}
		}
		buf.append("}");

		// Repeats the text decoration for DIV elements inside the class, using the same
		// strike-over-underline rule as the main rule.
		if (type == DSTemplatible.TEXT_SEGMENT) { // Text
			buf.append(".").append(clazz).append(" DIV {");
			boolean strike = false;
			boolean underline = false;
			if (type == DSTemplatible.TEXT_SEGMENT) {// TEXT
				temp = PropertiesConstant.Get(dsT, PROPERTY_STRIKEOUT);
				if (temp != null && !temp.isChangeByOther())
					strike = ((Boolean) temp.getObject()).booleanValue();
				temp = PropertiesConstant.Get(dsT, PROPERTY_UNDERLINE);
				if (temp != null && !temp.isChangeByOther())
					underline = ((Boolean) temp.getObject()).booleanValue();
			}
			if (!strike && !underline)
				buf.appendC("text-decoration", "none");
			else
				buf.appendC("text-decoration", (strike ? "line-through"
						: (underline ? "underline" : null)));
			buf.append("}");
		}
		return buf.toString();
	}

	/**
	 * Get the inline styling string of an object.
	 * 
	 * @param obj
	 *            The result object.
	 * @param ctx
	 *            Runtime info.
	 * @return Inline style string.
	 */

	public static String getStyle(JRObjectResult obj, RuntimeInfo ctx) {
		// Builds inline declarations only for values changed at run time, while the class rule
		// from getClazz carries the template's values.
		RenderBuffer buf = new RenderBuffer();
		DSTemplatible dsT = obj.getTemplate();
		boolean invisible = dsT.getInvisible(obj);
		if (invisible) {
			return "";
		}

		Propertiable temp = null;
		// A non-blank external CSS class value suppresses all inline styling for the object.
		temp = obj.getPropertyByName("ExternalCSSClassValue");
		if (temp != null
				&& ((String) temp.getObject()).trim().length() != 0) {
			return "";
		}
		int type = dsT.getObjectType();

		// NORMAL (diagonal) lines get no inline style, matching the 0px border getClazz gives
		// them.
		if (type == DSTemplatible.LINE && lineDirection(dsT) == NORMAL) {
			return "";
		}
		if (isNewType(dsT)) { // new added templates

			// A dynamic background is written inline for everything except table cells.
			temp = obj.getPropertyByName("Background");
			if (temp != null
					&& PropertiesConstant.isDynamicChangeProperty(temp)) {
				Color bgColor = (Color) temp.getObject();
				if (!(obj instanceof DSTableCell)) {
					buf.appendC("background-color", formatColor(bgColor == null ? 0
									: bgColor.getRGB()));
				}
			}

			// Non-field new types may have any border width, style or color overridden per side;
			// each helper writes only changed properties.
			if ((type & 0x100) != 0x100) {
				appendBorderWidths(buf, obj, ctx);
				appendBorderStyles(buf, obj, ctx);
				appendBorderColors(buf, obj, ctx);
			}

			// Fields and navigate buttons rebuild changed borders and fonts through
			// appendLegacyBorder; text segments and multi-value boxes get only text styles.
			if ((type & 0x100) == 0x100
					|| type == DSTemplatible.NAVIGATE_BUTTON) {
				appendLegacyBorder(buf, obj, ctx);
			} else if (type == DSTemplatible.TEXT_SEGMENT || type == DSTemplatible.MULTI_VALUE_BOX)
			{
				appendTextStyles(buf, obj, ctx);
			}
		} else {
			// Older template types only have border and background colors overridden inline.
			appendColorStyles(buf, obj, ctx);
		}

		return buf.toString();
	}

	private static void appendBorderWidths(RenderBuffer buf, JRObjectResult o,
			RuntimeInfo ctx) {
		appendBorderWidth(buf, o, "border-top-width", ctx);
		appendBorderWidth(buf, o, "border-right-width", ctx);
		appendBorderWidth(buf, o, "border-bottom-width", ctx);
		appendBorderWidth(buf, o, "border-left-width", ctx);
	}

	/**
	 * Writes only when the property is changed by others and converts to more than 0 pixels. For
	 * example, 0 units writes nothing.
	 */
	private static void appendBorderWidth(RenderBuffer buf, JRObjectResult o,
			String propName, RuntimeInfo ctx) {
		Propertiable temp = o.getPropertyByName(propName);
		if (temp != null && temp.isChangeByOther()) {
			int x = unit2pixel(((Number) temp.getObject()).intValue(), ctx
					.getResolution());
			if (x > 0) {
				String v = Integer.toString(x) + "px";
				// The key passed in is also its CSS name in propertyNames, for example
				// "border-top-width".
				buf.appendC(getPropertyName(propName), v);
			}
		}
	}

	private static void appendBorderStyles(RenderBuffer buf, JRObjectResult o,
			RuntimeInfo ctx) {
		appendBorderStyle(buf, o, PROPERTY_TOPLINE, ctx);
		appendBorderStyle(buf, o, PROPERTY_RIGHTLINE, ctx);
		appendBorderStyle(buf, o, PROPERTY_BOTTOMLINE, ctx);
		appendBorderStyle(buf, o, PROPERTY_LEFTLINE, ctx);
	}

	private static void appendBorderStyle(RenderBuffer buf, JRObjectResult o,
			String propName, RuntimeInfo ctx) {
		// Index 0, "none", is skipped, so an override can add a border style but never write one
		// that removes it.
		Propertiable temp = o.getPropertyByName(propName);
		if (temp != null && temp.isChangeByOther()) {
			int x = ((Number) temp.getObject()).intValue();
			if (x != 0)
				buf.appendC(getPropertyName(propName), borderStyles[x]);
		}
	}

	private static void appendBorderColors(RenderBuffer buf,
			JRObjectResult o, RuntimeInfo ctx) {
		appendBorderColor(buf, o, "border-top-color", ctx);
		appendBorderColor(buf, o, "border-right-color", ctx);
		appendBorderColor(buf, o, "border-bottom-color", ctx);
		appendBorderColor(buf, o, "border-left-color", ctx);
	}

	private static void appendBorderColor(RenderBuffer buf, JRObjectResult o,
			String propName, RuntimeInfo ctx) {
		Propertiable temp = null;
		temp = o.getPropertyByName(propName);
		// The color is written whenever the property is changed, even if that side draws no
		// border.
		if (temp != null && temp.isChangeByOther()) {
			Color color = (Color) temp.getObject();
			buf.appendC(getPropertyName(propName),formatColor((color == null) ? 0 : color
										.getRGB()));
		}
	}

	private static void appendLegacyBorder(RenderBuffer buf,
			JRObjectResult o, RuntimeInfo ctx) {
		// BorderWidth is converted to pixels. The sides are written only when it is positive, and
		// the font styles are appended in every case.
		int borderdWidth = 0;
		Propertiable temp = o.getPropertyByName(PROPERTY_BORDERWIDTH);
		if (temp != null)
			borderdWidth = unit2pixel(((Number) temp.getObject()).intValue(),
					ctx.getResolution());

		// The same BorderColor property is passed to each side. appendBorderSide reads it without
		// a null check, so it must exist on these objects.
		temp = o.getPropertyByName("BorderColor");

		if (borderdWidth > 0) {
			appendBorderSide(buf, o, PROPERTY_TOPLINE, borderdWidth, temp);
			appendBorderSide(buf, o, PROPERTY_RIGHTLINE, borderdWidth, temp);
			appendBorderSide(buf, o, PROPERTY_BOTTOMLINE, borderdWidth, temp);
			appendBorderSide(buf, o, PROPERTY_LEFTLINE, borderdWidth, temp);
		}

		appendFontStyles(buf, o, ctx);
	}

	private static void appendBorderSide(RenderBuffer buf, JRObjectResult o,
			String propName, int bdWidth, Propertiable bdColor) {
		// Derives the CSS side from the key, so "RightLine" becomes "right" and the names become
		// border-right-style, border-right-width and border-right-color.
		String name = propName.substring(0, propName.indexOf("Line"))
				.toLowerCase();
		Propertiable temp = o.getPropertyByName(propName);
		Color color = (Color) bdColor.getObject();
		int x = 0;
		if (temp != null)
			x = ((Number) temp.getObject()).intValue();

		// A dynamically changed side writes style, width and color together; otherwise a changed
		// color alone updates only that side's color.
		if (PropertiesConstant.isDynamicChangeProperty((temp))) {
			buf.appendC("border-" + name + "-style", borderStyles[x]);
			buf.appendC("border-" + name + "-width",
					Integer.toString(bdWidth) + "px");
			buf.appendC("border-" + name + "-color", formatColor((color == null) ? 0 : color
									.getRGB()));

		} else if (PropertiesConstant.isDynamicChangeProperty(bdColor)) {
			buf.appendC("border-" + name + "-color", formatColor((color == null) ? 0 : color
									.getRGB()));
		}
	}

	/**
	 * Each declaration is written only when its property is changed by others, except font-size,
	 * which also counts changes by format or base line.
	 */
	private static void appendFontStyles(RenderBuffer buf, JRObjectResult o,
			RuntimeInfo ctx) {

		Propertiable temp = null;
		temp = o.getPropertyByName("Foreground");
		if (temp != null && temp.isChangeByOther()) {
			Color color = (Color) temp.getObject();
			buf.appendC("color", formatColor((color == null) ? 0 : color.getRGB()));
		}

		boolean isItalic = false;
		boolean isBold = false;
		temp = o.getPropertyByName(PROPERTY_BOLD);
		if (temp != null && temp.isChangeByOther()) {
			isBold = ((Boolean) temp.getObject()).booleanValue();
			if (isBold) {
				buf.appendC("font-weight", "bold");
			}
		}
		temp = o.getPropertyByName(PROPERTY_ITALIC);
		if (temp != null && temp.isChangeByOther()) {
			isItalic = ((Boolean) temp.getObject()).booleanValue();
			if (isItalic) {
				buf.appendC("font-style", "italic");
			}
		}

		// FONT-FAMILY
		temp = o.getPropertyByName(PROPERTY_FONTFACE);
		if (temp != null && temp.isChangeByOther()) {
			String fname = (String) temp.getObject();
			// The font is resolved with the changed bold and italic flags, which stay false when
			// those properties are not changed, so it may resolve under a different cache key than
			// the class rule's font.
			buf.appendC("font-family", getFontName(
					fname, isBold, isItalic));
		}
		// FONT-SIZE, written when changed by other, by format or by base line
		temp = o.getPropertyByName(PROPERTY_FONTSIZE);
		if (temp != null
				&& (temp.isChangeByOther() || temp
						.isChagneByFmtt() || temp.isChangeByBL())){
			int fz = ((Number) temp.getObject()).intValue();
			String pxFZ = Integer.toString(unit2pixel(fz, ctx
					.getResolution()))
					+ "px";
			buf.appendC("font-size", pxFZ);
		}

		// Text-Decoration
		boolean strike = false;
		boolean underline = false;
		temp = o.getPropertyByName(PROPERTY_STRIKEOUT);
		if (temp != null && temp.isChangeByOther())
			strike = ((Boolean) temp.getObject()).booleanValue();
		temp = o.getPropertyByName(PROPERTY_UNDERLINE);
		if (temp != null && temp.isChangeByOther())
			underline = ((Boolean) temp.getObject()).booleanValue();
		// As elsewhere, strike-out wins when both flags are set.
		if (strike || underline) {
			String tmp = (strike ? "line-through" : (underline ? "underline"
					: ""));
			buf.appendC("text-decoration", tmp);
		}

		boolean enableBlink = false;
		int blinkDuration = 1;
		temp = o.getPropertyByName(PROPERTY_ANIMATION_ENABLED);
		if (temp != null && temp.isChangeByOther()) {
			enableBlink = (Boolean) temp.getObject();
			temp = o.getPropertyByName(PROPERTY_ANIMATION_DURATION);
			if (temp != null && temp.isChangeByOther()) {
				blinkDuration = ((Number) temp.getObject()).intValue();
			}
			// The duration is read only when it was changed; otherwise it stays 1 second. A
			// duration of 0 or less turns the animation off.
			if (blinkDuration <= 0) {
				enableBlink = false;
			}
		}
		if (enableBlink) {
			// For example, duration 2 gives "rpt_blink 2s linear infinite", repeated under the
			// standard and the four prefixed property names.
			String blink = "rpt_blink " + blinkDuration + "s linear infinite";
			buf.appendC("animation", blink);
			buf.appendC("-webkit-animation", blink);
			buf.appendC("-moz-animation", blink);
			buf.appendC("-ms-animation", blink);
			buf.appendC("-o-animation", blink);
		}
	}

	/**
	 * Writes background, foreground, bold, italic, face and size only when changed by others, the
	 * opposite of the not-changed rule getClazz uses for the same text types.
	 */
	private static void appendTextStyles(RenderBuffer buf, JRObjectResult o,
			RuntimeInfo ctx) {
		Propertiable temp = null;
		// backGround:
		temp = o.getPropertyByName("Background");
		if (temp != null && temp.isChangeByOther() ) {
			Color color = (Color) temp.getObject();
			buf.appendC("background-color", formatColor((color == null) ? 0
					: color.getRGB()));
		}
		// font-color
		temp = o.getPropertyByName("Foreground");
		if (temp != null && temp.isChangeByOther() ) {
			Color color = (Color) temp.getObject();
			buf.appendC("color", formatColor((color == null) ? 0 : color
					.getRGB()));
		}

		boolean isBold = false;
		boolean isItalic = false;
		temp = o.getPropertyByName(PROPERTY_BOLD);
		if (temp != null && temp.isChangeByOther()) {
			isBold = ((Boolean) temp.getObject()).booleanValue();
			if (isBold) {
				buf.appendC("font-weight",  "bold");
			}
		}
		temp = o.getPropertyByName(PROPERTY_ITALIC);
		if (temp != null && temp.isChangeByOther()) {
			isItalic = ((Boolean) temp.getObject()).booleanValue();
			if (isItalic) {
				buf.appendC("font-style", "italic");
			}

		}

		temp = o.getPropertyByName(PROPERTY_FONTFACE);
		if (temp != null && temp.isChangeByOther()) {
			String fname = (String) temp.getObject();
			buf.appendC("font-family", getFontName(fname,
					isBold, isItalic));
		}
		// font-size
		temp = o.getPropertyByName(PROPERTY_FONTSIZE);
		if (temp != null && temp.isChangeByOther()) {
			int fz = ((Number) temp.getObject()).intValue();
			// The size is converted with unit2pixel, like the other font-size outputs in this
			// class.
			String pxFZ = Integer.toString(unit2pixel(fz, ctx
					.getResolution())) + "px";
			buf.appendC("font-size", pxFZ);
		}

		// Text-Decoration
		//Only Text contains strike and underline.
		if(o.getTemplate().getObjectType() == DSTemplatible.TEXT_SEGMENT) {//TEXT
			boolean strike = false;
			boolean underline = false;

			temp = o.getPropertyByName(PROPERTY_STRIKEOUT);
			if (temp != null && temp.isChangeByOther())
				strike = ((Boolean) temp.getObject()).booleanValue();
			temp = o.getPropertyByName(PROPERTY_UNDERLINE);
			if (temp != null && temp.isChangeByOther())
				underline = ((Boolean) temp.getObject()).booleanValue();

			if (strike || underline)
				buf.appendC("text-decoration",(strike ? "line-through"
						: (underline ? "underline" : null)));
		}
	}

	/**
	 * BorderWidth is read raw, without pixel conversion, because only whether it is positive
	 * matters here.
	 */
	private static void appendColorStyles(RenderBuffer buf, JRObjectResult o,
			RuntimeInfo ctx) {
		Propertiable temp = null;

		int type = o.getTemplate().getObjectType();
		// border color
		int borderWidth = 0;
		temp = o.getPropertyByName(PROPERTY_BORDERWIDTH);
		if (temp != null)
			borderWidth = ((Number) temp.getObject()).intValue();
		Color borderColor = null;
		if (type == DSTemplatible.LINE) {
			temp = o.getPropertyByName("LineColor");
		} else {
			temp = o.getPropertyByName("BorderColor");
		}
		// The color is used only when changed by others; otherwise borderColor stays null and no
		// border color is written.
		if (temp != null && temp.isChangeByOther())
			borderColor = (Color) temp.getObject();
		String szColor = (formatColor((borderColor == null) ? 0 : borderColor
				.getRGB()));

		// line or rectangle
		if (type == DSTemplatible.BOX || type == DSTemplatible.LINE) {
			int borderStyle = 0;
			if (type == DSTemplatible.LINE) {
				temp = o.getPropertyByName(PROPERTY_LINESTYLE);
			} else if (type == DSTemplatible.BOX) {
				temp = o.getPropertyByName(PROPERTY_BORDERSTYLE);
			}
			if (temp != null)
				borderStyle = ((Number) temp.getObject()).intValue();

			// Lines and boxes get one shorthand color, and only when the color changed, the width
			// is positive and the style is not 0.
			if (borderColor != null && borderWidth > 0 && borderStyle != 0) {
				buf.appendC("border-color", szColor);
			}
		} else {
			int bIndex = 0;

			// All four line properties are read without null checks, so every object reaching this
			// branch must have them.
			if (borderColor != null && borderWidth > 0) {
				// border_top
				bIndex = ((Number) o.getPropertyByName(PROPERTY_TOPLINE).getObject())
						.intValue();
				if (bIndex != 0)
					buf.appendC("border-top-color", szColor);
				// border_right
				bIndex = ((Number) o.getPropertyByName(PROPERTY_RIGHTLINE).getObject())
						.intValue();
				if (bIndex != 0)
					buf.appendC("border-right-color", szColor);
				// border_bottom
				bIndex = ((Number) o.getPropertyByName(PROPERTY_BOTTOMLINE).getObject())
						.intValue();
				if (bIndex != 0)
					buf.appendC("border-bottom-color", szColor);
				// border_left
				bIndex = ((Number) o.getPropertyByName(PROPERTY_LEFTLINE).getObject())
						.intValue();
				if (bIndex != 0)
					buf.appendC("border-left-color", szColor);

			}

			// background color, not for sections
			if (!(o instanceof DSSection)) {
				temp = o.getPropertyByName("Background");
			} else {
				temp = null;
			}
			if (temp != null && temp.isChangeByOther()) {
				Color bgColor = (Color) temp.getObject();
				buf.appendC("background-color", formatColor((bgColor == null) ? 0
						: bgColor.getRGB()));
			}
		}
	}

	/**
	 * Get the opening tag for inner JavaScript text.
	 * 
	 * @param isConnectPage is ExportToHTML connectPage.
	 * @return JavaScript start string
	 */
	public static String scriptBegin(boolean isConnectPage) {
		// Must be paired with scriptEnd using the same flag, so a textarea opened here is closed
		// by "</textarea>" and a script tag by "</script>".
		if (isConnectPage) {
			return CONNECTPAGE_MAKR;
		}
		return "<script type=\"text/javascript\">\n";
	}

	/**
	 * Get the closing tag for inner JavaScript text.
	 * 
	 * @param isConnectPage
	 *            is ExportToHTML connectPage.
	 * @return JavaScript end String
	 */
	public static String scriptEnd(boolean isConnectPage) {
		if (isConnectPage) {
			return "</textarea>";
		}
		return "\n</script>";
	}

	public static boolean notEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str != null && str.trim().length() != 0;
	}

	public static String wrapKeyValuePair(String key, String value, String d) {
		// For example, ("id", "x", "=") gives ` id="x" ` with a space on each side. The value is
		// inserted as given.
		return " " + key + d + "\"" + value + "\" ";
	}

	public static String wrapRectangle(int left, int top, int width, int height) {
		// Delegates the formatting of the four pixel values to RenderBuffer.appendR.
		return new RenderBuffer(128).appendR(left, top, width, height, "px").toString();
	}

	public static String prefixNaming(String name) {
		return DHTML_PREFIX + name;
	}

	public static String getColor(Color c) {
		// A null color becomes 0, whose alpha is 0, so formatColor returns null for it.
		return formatColor((c == null) ? 0 : c.getRGB());
	}

	public static String transactStr(String str) {
		// The two transact methods differ only in the flag passed to StringUtil.toHTMLString.
		return StringUtil.toHTMLString(str, new boolean[] { true });
	}

	public static String transactValueStr(String str) {
		return StringUtil.toHTMLString(str, new boolean[] { false });
	}

	public static String replaceChars(String str, char ch, String element) {
		int index, prev;
		// For example, ("a,b", ',', "&#44;") gives "a&#44;b". A string without the character is
		// returned as the same instance.
		if ((index = str.indexOf(ch)) != -1) {
			StringBuffer buf = new StringBuffer(str.length()
					+ element.length());
			prev = 0;

			do {
				buf.append(str.substring(prev, index++)); // replace
															// occurrence
				buf.append(element);
				prev = index;
			} while ((index = str.indexOf(ch, index)) != -1);

			buf.append(str.substring(prev));
			str = buf.toString();
		}
		return str;
	}

	public static Color getReverseColor(Color c) {
		if (c == null)
			return null;

		int[] color = { c.getRed(), c.getGreen(), c.getBlue() };
		for (int i = 0; i < 3; i++) {
			// Mid-range channels (64..191) move by 127 instead of being inverted, so grey-ish
			// values still give a strong contrast. For example, 100 becomes 227, 200 becomes 73,
			// and 30 becomes 225.
			if (color[i] >= 64 && color[i] <= 191) {
				color[i] = color[i] > 127 ? color[i] - 127 : color[i] + 127;
			} else {
				color[i] = 255 - color[i];
			}
		}

		c = new Color(color[0], color[1], color[2]);
		return c;
	}

	
	/**
	 * Get object's shadow.
	 * @param obj The object need to get shadow.
	 * @return Is shadow enable.
	 */
	public static boolean getShadow(JRObjectTemplate obj) {
		// Anything that is not a text object is cast to a box, so other template types throw
		// ClassCastException.
		return (obj instanceof JetRptTextObject ? ((JetRptTextObject) obj).bNShadow
				: ((JetRptBox) obj).bNShadow);
	}

	
	/**
	 * Get font style if this is a TrueType font.
	 * @param name The font name.
	 * @return the font style.
	 */
	public static int getFontStyle(String name) {
		// Non-TrueType names give plain style 0.
		if (name.startsWith("*")) {
			return FontSets.getTrueTypeFontStyle(name);
		}

		return 0;
	}

	// Cut the string at the first '<'.
	public static String deleteStyleBracket(String src) {
		// For example, "Total<b>" gives "Total"; a string without '<' is returned unchanged.
		int p = src.indexOf('<');
		if (p != -1) {
			return src.substring(0, p);
		}

		return src;
	}

	public static Rectangle getShapeBound(DSShape shape,
			Rectangle validArea, RuntimeInfo ctx) throws JDException {
		// Only lines and boxes have bounds; other types give null. Coordinates start as the
		// template's attach offsets and become absolute by adding the locations of the attached
		// objects.
		int type = shape.getObjectType();
		if (type == DSTemplatible.LINE || type == DSTemplatible.BOX) {
			DSTemplatible t = shape.getTemplate();
			int x1 = t.getTopAttachPosX(shape);
			int y1 = t.getTopAttachPosY(shape);
			int x2 = t.getBottomAttachPosX(shape);
			int y2 = t.getBottomAttachPosY(shape);
			int attach1 = shape.getTopAttachIndex();
			int attach2 = shape.getBottomAttachIndex();
			Containable parent = shape.getParent();
			// Climbs to the nearest page or subreport, whose children the attach indices refer to.
			while (!(parent instanceof DSPage)
					&& !(parent instanceof DSSubReport)) {
				parent = ((JRObjectResult) parent).getParent();
			}
			JRVisiableResult top;
			JRVisiableResult bottom;

			if (attach1 == -1 && attach2 == -1) {
				top = null;
				bottom = null;
			} else {
				top = attach1 == -1 ? null
						: (JRVisiableResult) ((DSSubReport) parent)
								.getChildren().get(attach1);
				bottom = attach2 == -1 ? null
						: (JRVisiableResult) ((DSSubReport) parent)
								.getChildren().get(attach2);
			}

			if (top != null) {
				// If either attached object is invisible the whole shape gets no bounds and null
				// is returned.
				if (top.getTemplate().getInvisible(top)) {
					return null;
				}

				Point loc = getAbsoluteLocation(top, ctx);
				x1 += loc.x;
				y1 += loc.y;

			} else {
				// Without a top attachment the shape starts at the top of the area.
				y1 = 0;// top
			}

			if (bottom != null) {
				if (bottom.getTemplate().getInvisible(bottom)) {
					return null;
				}
				boolean isVertical = x1 == x2;
				// When a vertical line's end lies within 0.015 inch of the bottom object's height,
				// it is stretched to that object's full height.
				if (type == DSTemplatible.LINE
						&& (Unit.convertUnitToInch(bottom.getHeight()) - Unit
								.convertUnitToInch(y2)) <= .015 && isVertical) {
					y2 = Unit.convertPixelToUnit(bottom.getBounds().height); // for
																				// vertical
																				// line
																				// object.
				}
				Point loc = getAbsoluteLocation(bottom, ctx);
				x2 += loc.x;
				y2 += loc.y;
			} else {
				Object o = ((JRObjectResult) parent).getTemplate();
				boolean isSectionObject = (o instanceof JetRptSectionObject);
				// Without a bottom attachment inside a section object, the shape ends at the first
				// visible child of type 2564; findChildY returns 0 when none exists.
				if (isSectionObject) {// section object
					y2 = findChildY(parent, 2564, ctx);
				}

				// A 0 result, or any parent that is not a section object, makes the shape run to
				// the height of the valid area.
				if (y2 == 0 || !isSectionObject) { // bottom
					y2 = validArea.height;
				}
			}

			if (type == DSTemplatible.LINE) { // check if less than minimum width
				// Lines thinner than 0.01 inch are widened to that minimum. An extent shorter than
				// the minimum is spread by half the width on each side, so a vertical line at X
				// 100 spans 100 - halfw to 100 + halfw.
				int width = shape.getTemplate().getLineWidth(shape);
				int minw = Unit.convertInchToUnit(.01);
				if (width < minw) {
					width = minw;
				}

				int halfw = width / 2;
				if (x2 - x1 < minw) {
					x1 -= halfw;
					x2 += halfw;
				}

				if (y2 - y1 < minw) {
					y1 -= halfw;
					y2 += halfw;
				}
			}

			// Normalizes the corners, so a line drawn right-to-left or bottom-to-top still gets a
			// positive width and height.
			return new Rectangle(x1 < x2 ? x1 : x2, y1 < y2 ? y1 : y2, Math
					.abs((x2 - x1)), Math.abs((y2 - y1)));
		} else {
			return null;
		}
	}

	private static Point getAbsoluteLocation(JRVisiableResult obj, RuntimeInfo ctx)
			throws JDException {
		Containable parent = obj.getParent();
		// Adds the getX/getY offsets of the object and each ancestor below the nearest subreport
		// or page. For example, an object at 10 inside a section at 200 gives 210.
		int x = getX(obj, ctx);
		int y = getY(obj, ctx);

		while (!(parent instanceof DSSubReport)
				&& !(parent instanceof DSPage)) {
			obj = (JRVisiableResult) parent;
			parent = ((JRObjectResult) parent).getParent();
			x += getX(obj, ctx);
			y += getY(obj, ctx);
		}

		return new Point(x, y);
	}

	private static int findChildY(Containable parent, int type, RuntimeInfo ctx)
			throws JDException {
		// Returns the absolute Y of the first visible child with the given type, or 0 when none is
		// found. getShapeBound also treats a found position of 0 as not found.
		int y = 0;
		Vector sons = parent.getChildren();
		int size = sons.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult o = (JRObjectResult) sons.get(i);
			if (!isInvisible(o)) {
				int objType = o.getObjectType();
				if (type == objType) {
					return getAbsoluteLocation((JRVisiableResult) o, ctx).y;
				}
			}
		}

		return y;
	}

	public static String writeBlockInfo(String blockedInstName,
			int totalBlockNum, int currentBlockIndex) {
		StringBuffer buffer = new StringBuffer();
		// The current index is clamped to the total. For example, (name, 5, 7) writes 5 as the
		// current block, into two hidden inputs whose ids end in _currentBlock and _totalBlock.
		if (currentBlockIndex > totalBlockNum) {
			currentBlockIndex = totalBlockNum;
		}
		buffer
				.append("<input type=\"hidden\" id=\""
						+ blockedInstName + "_currentBlock\" value = \""
						+ currentBlockIndex + "\">");
		buffer
				.append("<input type=\"hidden\" id=\""
						+ blockedInstName + "_totalBlock\" value = \""
						+ totalBlockNum + "\">");
		return buffer.toString();
	}

	public static boolean hasGroup(DSSection sectionObj) {
		// Both group checks delegate to DSResultKit.
		return DSResultKit.hasGroup(sectionObj);
	}

	/**
	 * Judge if the section is in top group.
	 * 
	 * @param sectionObj
	 *            Section need to judge.
	 * @return Is in top group.
	 */
	public static boolean isRootGroup(DSSection sectionObj) {
		return DSResultKit.isRootGroup(sectionObj);
	}

	private static boolean isInvisible(JRObjectResult o) {
		// Objects without an Invisible property are visible, except subreports, which count as
		// invisible and are skipped by findChildY.
		Propertiable p = o.getPropertyByName("Invisible");
		if (p != null) {
			return ((Boolean) p.getObject()).booleanValue();
		} else {
			return o instanceof DSSubReport; // without an Invisible property,
												// subreports count as invisible
		}
	}

	public static String getRealText(DSField field) {
		String text = field.getText();
		// Both ValueFromDB and, when it is false, WebValue must exist on the field, because their
		// values are read without null checks.
		boolean isFromDB = ((Boolean) field.getPropertyByName(
				"ValueFromDB").getObject()).booleanValue();
		if (!isFromDB) {
			text = (String) field.getPropertyByName("WebValue")
					.getObject();
		}
		return text;
	}

	public static String getTemplatePath(String clazz) {
		String name = "";
		// For example, "a.b.TextBox" gives "textbox.html", "Field" gives "field.html", and null or
		// "" gives "".
		if (clazz != null && clazz.length() != 0) {
			int idx = clazz.lastIndexOf('.');
			if (idx >= 0 && (idx + 1) <= clazz.length()) {
				name = clazz.substring(idx + 1).toLowerCase() + ".html";
			} else {
				name = clazz.toLowerCase() + ".html";
			}
		} else {
			return "";
		}

		return name;
	}
	
	/**
	 * Get the escaped string.
	 * @param str
	 * 	String need escape.
	 * @return
	 * 	Escaped String.
	 */
	public static String escape(String str) {
		if (str == null)
			return str;

		StringBuffer ret = new StringBuffer();
		int len = str.length();
		int i;

		for (i = 0; i < len; i++) {
			char c = str.charAt(i);
			// Digits, ASCII letters and '_' pass through. Every other char is percent-encoded in
			// lowercase hex: tab becomes "%09", space "%20", U+00E9 "%e9", U+0100 "%u0100", and
			// U+20AC "%u20ac".
			if ((c > 47 && c < 58) || (c > 64 && c < 91) || (c > 96 && c < 123)
					|| c == '_') {
				ret.append(c);
			} else if (c < 16) {
				ret.append("%0");
				ret.append(Integer.toString(c, 16));
			} else if (c >= 16 && c < 256) {
				ret.append('%');
				ret.append(Integer.toString(c, 16));
			} else if (c >= 256 && c < 4096) {
				ret.append("%u0");
				ret.append(Integer.toString(c, 16));
			} else if (c >= 4096 && c < 65536) {
				ret.append("%u");
				ret.append(Integer.toString(c, 16));
			}
		}

		return ret.toString();
	}
	
	/**
	 * Convert inch to point
	 * @param size 
	 * 	inch.
	 * @return
	 * 	The point value.
	 */
	public static int convertInchToPt(double size) {
		// Rounds half up for non-negative sizes. For example, 0.1 inch is 7.2 points and gives 7,
		// while 0.11 inch is 7.92 points and gives 8.
		int realValue = (int) (size * 72);
		int tempValue = (int) ((size * 72) + 0.5);
		if (realValue < tempValue) {
			realValue = tempValue;
		}
		return realValue;
	}
	
	/**
	 * List's indexOf.
	 * @param list source list.
	 * @param target target string.
	 * @return index according to string.
	 */
	public static int indexOf(String[] list,String target) {
        // Searches from the end, so the last match wins: ["a", "b", "a"] with "a" gives 2. Entries
        // are compared with equals on the entry, so they must be non-null.
        int i = list.length -1;
        int index = -1;
        
        for(; i>=0; i--){
            if(list[i].equals(target)) {
            	index = i;
                break;
            }
        }
        return index;
    }
	
	/**
	 * Encode a string with the configured URL encoding.
	 * @param   s   String to be translated.
	 * @return  the translated String.
	 */
	public static String encode(String s) {
		// Null and empty strings are returned as given; an unsupported configured charset leaves
		// ret null and uses the default encoder.
		if (s == null || s.length() == 0)
			return s;
		String ret = null;
		if (urlEncoding != null) {
			try {
				ret = URLEncoder.encode(s, urlEncoding);
			} catch (UnsupportedEncodingException e) {
			}
		}

		return (ret == null) ? URLEncoder.encode(s) : ret;
	}
	
	/**
	 * Format the color to HTML color string.
	 * @param color The color need to format.
	 * @return HTML color string, or null for a fully transparent color. 
	 */
	public static String formatColor(int color){
		// An alpha of 0 gives null. Otherwise the RGB part is zero-padded to six hex digits, so
		// 0xFF0000FF gives "#0000ff".
		if((color & 0xFF000000) == 0){
			return null;
		}
		
		int temp = color & 0x00ffffff;
		String s = "00000" + Integer.toHexString(temp);
		return "#" + s.substring(s.length() - 6);
	}
	
	/**
	 * Returns whether the object is exported to DHTML; true when the property is absent.
	 * @param o JRObjectResult to check
	 * @return boolean
	 */
	public static boolean isExportToDHTML(JRObjectResult o) {
		// An absent property means the object is exported.
		Propertiable exportToDHTML = o.getPropertyByName(ExportToDHTML);
		if(exportToDHTML != null) {
			return (Boolean)exportToDHTML.getObject();
		}
		
		return true;
	}

	/**
	 * DSPage is checked first, then the visibility and export filters, which both let table cells
	 * through. The remaining checks run in order, so an object whose type carries bit 0x40, 0x80,
	 * 0x100 or 0x10 is decided by those tests before the later instanceof checks. A type that
	 * matches no branch gives null.
	 */
	public static Component createComponent(Object dsObj, RuntimeInfo ctx) {
		
		//Create component object. 
		if (dsObj instanceof DSPage) {
			return new Page(dsObj, ctx);
		}
		if (!(dsObj instanceof JRObjectResult)) {
			return null;
		}
		JRObjectResult o = (JRObjectResult) dsObj;

		DSTemplatible dsT = o.getTemplate();
		boolean invisible = dsT.getInvisible(o);
		// Table cells are created even when invisible.
		if(invisible 
				&& !(dsT instanceof JetRptTableCell)){
			return null;
		}
		
		// Skip objects not exported to DHTML, except table cells.
		if (!isExportToDHTML(o) && !(dsT instanceof JetRptTableCell)) {
			return null;
		}

		Component c = null;
		int type = o.getObjectType();
		if (o instanceof DSBody)
			c = new Body(o, ctx);

		else if (o instanceof DSTableObject) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.Table(
					o, ctx);

		} else if (o instanceof DSTableRow) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.TableRow(
					o, ctx);

		} else if (o instanceof DSTableCell) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.TableCell(
					o, ctx);

		} else if (o instanceof DSSection) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.Section(
					o, ctx);

		} else if (o instanceof DSParagraph) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.Paragraph(
					o, ctx);

		} else if (o instanceof DSParagraphText) {
			c = new com.mirevo.web.modules.pagereport.service.exporter.components.ParagraphText(
					o, ctx);
		} else if (o instanceof DSTabular) {
			c = new Tabular(o, ctx);
		} else if (o instanceof DSTabularCell) {
			c = new TabularCell(o, ctx);
		} else if (o instanceof DSTextBox) {
			c = new TextBox(o, ctx);
		} else if (o instanceof DSCrossTab) {
			c = new CrossTable(o, ctx);
		} else if (o instanceof DSGroupControlImg) {
			c = new GroupController(o, ctx);
		} else if (o instanceof DSOLEObj) {
			c = new OLE(o, ctx);
		} else if (type == DSTemplatible.TABLE) {
			c = new Container(o, ctx);
		} else if ((type & 0x40) == 0x40) {
			if (type == DSTemplatible.CHARTPLATFORM) {
				c = new Chart(o, ctx);
			} else if (type == DSTemplatible.CHARTHEATMAPGROUPRECT) {
				c = new HeatMapGroupRectHint(o, ctx);
			}
		} else if ((type & 0x80) == 0x80) {
			if (type == DSTemplatible.PICTURE) {
				c = new Picture(o, ctx);
			}
		} else if ((type & 0x100) == 0x100) {// Field
			// The first field rendered while FieldType is absent records its own X/Y offsets;
			// later fields leave the stored offsets unchanged.
			if (ctx.get("FieldType") == null) {
				ctx.put("offsetX", getX((JRVisiableResult) o, ctx));
				ctx.put("offsetY", getY((JRVisiableResult) o, ctx));
				ctx.put("FieldType", "FieldInNormal");
			}
			c = new Field(o, ctx);

		} else if (type == DSTemplatible.UDO) {
			c = new UDO(o, ctx);
		} else if (type == DSTemplatible.BOX) {
			// Only the box branch puts this four-entry array into the context before building its
			// Shape; the 0x10 shape branch below does not.
			ctx.put("showShape", new String[] { "", "", "0", "0" });
			c = new Shape(o, ctx);
		} else if ((type & 0x10) == 0x10) {
			c = new Shape(o, ctx);
		} else if ((type & 0x80) == 0x80) {
			if (type == DSTemplatible.PICTURE) {
				c = new Picture(o, ctx);
			}
		} else if (o instanceof DSParameterForm) {
			c = new ParameterFormControl(o, ctx);
		} else if (o instanceof DSFilterControl) {
			c = new FilterControl(o, ctx);
		} else if (o instanceof DSNavigateControl) {
			c = new NavigateControl(o, ctx);
		} else if (o instanceof DSGMap) {
			c = new GMap(o, ctx);
		} else if (o instanceof DSContainer) {
			// Container subtypes are chosen by type; subreports, floating components and section
			// objects share one component, and any other container type gives null.
			switch (type) {
			case DSTemplatible.SUB_REPORT:
			case DSTemplatible.COMPFLOAT:
			case DSTemplatible.SECTION_OBJECT:
				c = new SubReport(o, ctx);
				break;
			case DSTemplatible.MAP:
				c = new Map(o, ctx);
				break;
			case DSTemplatible.MULTI_VALUE_BOX:
				c = new MultiValueContainer(o, ctx);
				break;
			default:
				break;
			}
		} else {
			c = null;
		}
		return c;
	}

	public static boolean needTrace(Object o) {
		// Only pages and bodies return true.
		if (o instanceof DSPage) {
			return true;
		}

		if (o instanceof DSBody) {
			return true;
		}

		return false;
	}
	
	/**
	 * Render all of the child of a DS object which is implements {@link DSContainable}
	 * 
	 * @param children the children which want to render.
	 * @param ctx the RuntimeInfo
	 * @param buffer the render buffer
	 * @param baseZIndex the base Z index
	 * @param beforRender the callback to fixup component when the component is created.
	 * @param afterRender the callback to fixup component when the data has been rendered.
	 * 
	 * @return rendered component's count
	 */
	public static int RenderEachChild(List children, RuntimeInfo ctx, RenderBuffer buffer, int baseZIndex,
			Function<JRObjectResult, Component> beforRender, Consumer<Component> afterRender) {
		// Each child is first resolved through getRealObject. When beforRender is given it
		// replaces createComponent instead of running after it, and null components are skipped.
		int cn = children.size(); 
		// Absolute children stack above flow children. For example, with base 0, an absolute child
		// at index 3 gets 53 while flow children all get 0.
		int absoluteBaseZIndex = baseZIndex+50;
		for (int i = 0; i < cn; i++) {
			JRObjectResult ds = getRealObject((JRObjectResult)children.get(i));
			
			Component component;
			if (beforRender != null) {
				component = beforRender.apply(ds);
			}
			else {
				component = createComponent(ds, ctx);
			}
			if (component != null) {
				// position 2: absolutely positioned child
				if (2 == ((Integer)ds.getPropertyByName("position").getObject()).intValue()) {
					component.setZIndex(absoluteBaseZIndex+i);
				}
				else {
					component.setZIndex(baseZIndex);
				}
				component.render(buffer);
				if (afterRender != null) {
					afterRender.accept(component);
				}
			}
		}
		// Returns the size of the list, which also counts children for which no component was
		// produced.
		return cn;
	}
	
	/**
	 * Render all of the child of a DS object which is implements {@link DSContainable}
	 * 
	 * @param result the DS object which want to render the child for.
	 * @param ctx the RuntimeInfo
	 * @param buffer the render buffer
	 * @param beforRender the callback to fixup component when the component is created.
	 * @param afterRender the callback to fixup component when the data has been rendered.
	 * 
	 * @return rendered component's count
	 */
	public static int RenderEachChild(DSContainable result, RuntimeInfo ctx, RenderBuffer buffer, Function<JRObjectResult, Component> beforRender, Consumer<Component> afterRender) {	
		// Uses base z-index 0, so absolute children get 50 plus their index.
		return RenderEachChild(result.getChildren(), ctx, buffer, 0, beforRender, afterRender);
	}
}
