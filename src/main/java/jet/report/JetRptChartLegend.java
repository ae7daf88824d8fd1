/*
 * Holds every setting of a chart legend as a named property object owned by this template, and
 * turns those settings into the pen, fill, icon and text-style objects a chart renderer draws
 * with. A constructor first runs initProperties, which creates each property with its stored name
 * and default, then sets enumeration choices by label, and the size constructors may also place
 * the legend. afterInit converts old templates once. getPen, getPattern, getIcon and getTextStyle
 * read the current property values on each call. getIndecialMap and getPropGrpsDesc build static
 * tables once and share them across all instances, and getPen reuses one color object held per
 * instance.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartIcon;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.ChangedProperties;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.exception.UnsupportedFunctionException;
import jet.log.JRLogger;
import jet.util.HashVector;

/**
 * Chart Legend class.
 */
public class JetRptChartLegend extends JRObjectTemplate {
	/** ShowLegend,
	 * 		true
	 * 		false */
	public JetBoolean showlegend;

	/** HideCategory,
	 * 		true
	 * 		false */
	public JetBoolean hideCategory;

	/** HideSeries,
	 * 		true
	 * 		false */
	public JetBoolean hideSeries;

	/** Layout */
	public JetEnumeration layout;

	/** AutoSize,
	 * 		true
	 * 		false	Default. */
	public JetBoolean autoSize;

	/** TopBottomMinGap */
	public JetNumber vGap;

	/** LeftRightMinGap */
	public JetNumber hGap;

	/** RowColumnMinGap */
	public JetNumber rowColGap;

	/** LabelVSpacing */
	public JetNumber vSpacing;

	/** LabelHSpacing */
	public JetNumber hSpacing;

	/** BorderStyle */
	public JetRptChartBorderStyle borderStyle;

	/** PenStyle */
	public JetEnumeration penStyle;

	/** PenColor */
	public JetColor penColor;

	/** PenThickness */
	public JetRptLineWidth penThickness;

	/** EndCaps */
	public JetEnumeration endCaps;

	/** LineJoint */
	public JetEnumeration lineJoint;

	/** Outlined,
	 * 		true
	 * 		false	Default. */
	public JetBoolean outlined;

	/** VariabledDash,
	 * 		true
	 * 		false	Default. */
	public JetBoolean variabledDash;

	/** BorderTransparency */
	public JetNumber borderTrans;

	/** FillPattern */
	public JetEnumeration fillPattern;

	/** BackgroundTransparency */
	public JetNumber bgTrans;

	/** Top */
	public JetNumber top;

	/** Left */
	public JetNumber left;

	/** Right */
	public JetNumber right;

	/** Bottom */
	public JetNumber bottom;

	/** BackgroundColor */
	public JetColor bgColor;

	/** TextureStyle */
	public JetEnumeration textureStyle;

	/** TextureForeColor */
	public JetColor tForeColor;

	/** TextureBackColor */
	public JetColor tBackColor;

	/** GradientStyle */
	public JetEnumeration gradientStyle;

	/** GradientStartColor */
	public JetColor startColor;

	/** GradientEndColor */
	public JetColor endColor;

	/** GradientStartX */
	public JetNumber gradX1;

	/** GradientStartY */
	public JetNumber gradY1;

	/** GradientEndX */
	public JetNumber gradX2;

	/** GradientEndY */
	public JetNumber gradY2;

	/** Image */
	public JetImgProperty image;

	/** ImageLayout */
	public JetEnumeration imglayout;

	/** ImageX */
	public JetNumber imgX;

	/** ImageY */
	public JetNumber imgY;

	/** ImageWidth */
	public JetNumber imgWidth;

	/** ImageHeight */
	public JetNumber imgHeight;

	/** LabelFilterSource */
	public JetEnumeration labelFilter;

	/** Group1LabelFilter */
	public JetVector group1Filter;

	/** Group2LabelFilter */
	public JetVector group2Filter;

	/** ReverseGroup1Labels */
	public JetBoolean reverse;

	/** TextAlignment */
	public JetEnumeration textAlign;

	/** LabelWidth */
	public JetNumber labelWidth;

	/** LabelHeight */
	public JetNumber labelHeight;

	/** rowIconStyle */
	public JetString rowIconStyle;

	/** SeriesIconStyle */
	public JetEnumeration colIconStyle;

	/** IconWidth */
	public JetNumber iconWidth;

	/** IconHeight */
	public JetNumber iconHeight;

	/** IconTextGap */
	public JetNumber iconTextGap;

	/** IconPenStyle */
	public JetEnumeration iconPenStyle;

	/** IconPenColor */
	public JetColor iconPenColor;

	/** IconPenThickness */
	public JetRptLineWidth iconPenThickness;

	/** IconEndCaps */
	public JetEnumeration iconEndCaps;

	/** IconLineJoint */
	public JetEnumeration iconLineJoint;

	/** IconOutlined,
	 * 		true
	 * 		false	Default. */
	public JetBoolean iconOutlined;

	/** IconVariabledDash,
	 * 		true
	 * 		false	Default. */
	public JetBoolean iconVariabledDash;

	/** IconBorderTransparency */
	public JetNumber iconBorderTrans;

	/** IconFillPattern */
	public JetEnumeration iconFillPattern;

	/** IconBackgroundTransparency */
	public JetNumber iconTrans;

	/** IconBackgroundColor */
	public JetColor iconBgColor;

	/** IconTextureStyle */
	public JetEnumeration iconTextureStyle;

	/** IconTextureForeColor */
	public JetColor iconForeColor;

	/** IconTextureBackColor */
	public JetColor iconBackColor;

	/** IconGradientStyle */
	public JetEnumeration iconGradientStyle;

	/** IconGradientStartColor */
	public JetColor iconStartColor;

	/** IconGradientEndColor */
	public JetColor iconEndColor;

	/** IconGradientStartX */
	public JetNumber iconGradX1;

	/** IconGradientStartY */
	public JetNumber iconGradY1;

	/** IconGradientEndX */
	public JetNumber iconGradX2;

	/** IconGradientEndY */
	public JetNumber iconGradY2;

	/** iconAlignment */
	public JetEnumeration iconAlignment;

	/** FontFace */
	public JetFont fontName;

	/** FontStyle */
	public JetFontStyle fontStyle;

	/** Underline */
	public JetEnumeration underline;

	/** StrikeThrough */
	public JetEnumeration strikeThrough;

	/** FontSize */
	public JetUnitNumber fontSize;

	/** FontShearing */
	public JetNumber fontShearing;

	/** FontRotation */
	public JetNumber fontRotation;

	/** FontSpecialEffect1 */
	public JetEnumeration fontEffect1;

	/** FontSpecialEffect2 */
	public JetEnumeration fontEffect2;

	/** FontPenStyle */
	public JetEnumeration fontPenStyle;

	/** FontPenColor */
	public JetColor fontPenColor;

	/** FontPenEndCaps */
	public JetEnumeration fontPenEndCaps;

	/** FontPenLineJoint */
	public JetEnumeration fontPenLineJoint;

	/** FontPenOutlined,
	 * 		true
	 * 		false	Default. */
	public JetBoolean fontPenOutlined;

	/** FontPenVariabledDash,
	 * 		true
	 * 		false	Default. */
	public JetBoolean fontPenVariabledDash;

	/** FontPenTransparency */
	public JetNumber fontPenTrans;

	/** FontFillPattern */
	public JetEnumeration fontFillPattern;

	/** FontTransparency */
	public JetNumber fontTrans;

	/** FontColor */
	public JetColor fontColor;

	/** FontTextureStyle */
	public JetEnumeration fontTextureStyle;

	/** FontTextureForeColor */
	public JetColor fontForeColor;

	/** FontTextureBackColor */
	public JetColor fontBackColor;

	/** FontGradientStyle */
	public JetEnumeration fontGradientStyle;

	/** FontGradientStartColor */
	public JetColor fontStartColor;

	/** FontGradientEndColor */
	public JetColor fontEndColor;

	/** FontGradientStartX */
	public JetNumber fontGradX1;

	/** FontGradientStartY */
	public JetNumber fontGradY1;

	/** FontGradientEndX */
	public JetNumber fontGradX2;

	/** FontGradientEndY */
	public JetNumber fontGradY2;

	/**
	 * Bold
	 * 		true;
	 * 		false
	 */
	private JetBoolean boldStyle;

	/**
	 * Italic
	 * 		true
	 * 		false
	 */
	private JetBoolean italicStyle;

	/**
	 * LegendWordWrap
	 * 		true
	 * 		false
	 */
	public JetBoolean legendWordWrap;
	/**
	 * Color object created once in initProperties and reused by every getPen call, which resets
	 * its color and alpha before passing this same instance to the new pen.
	 */
	private ChartColorPattern penPattern;

	/**
	 * Must run before anything reads a property, which is why each constructor starts with it. The
	 * string given to each property is the name used for lookups, and it sometimes differs from
	 * the field name: outlined is "Outline", rowIconStyle is "IconStyleList", underline is
	 * "FontUnderline". getIndecialMap and getPropGrpsDesc use these strings, not the field names.
	 */
	private void initProperties() {
		this.showlegend = new JetBoolean(this, "ShowLegend", true);
		this.hideCategory = new JetBoolean(this, "HideCategory", false);
		this.hideSeries = new JetBoolean(this, "HideSeries", false);
		// The number passed to each JetEnumeration is not decoded here. The pen, icon pen and font
		// pen groups pass the same numbers for style (18), end caps (14) and line joint (57), so
		// those three groups are built alike.
		this.layout = new JetEnumeration(this, "Layout", 55);
		this.autoSize = new JetBoolean(this, "AutoSize", false);
		this.vGap = new JetNumber(this, "TopBottomMinGap", 5);
		this.hGap = new JetNumber(this, "LeftRightMinGap", 5);
		this.rowColGap = new JetNumber(this, "RowColumnMinGap", 15);

		this.vSpacing = new JetNumber(this, "LabelVSpacing", 5);
		this.hSpacing = new JetNumber(this, "LabelHSpacing", 5);
		this.borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
		// Border pen settings. getPen reads this group, and its transparency comes from
		// borderTrans as a percentage.
		this.penStyle = new JetEnumeration(this, "PenStyle", 18);
		this.penColor = new JetColor(this, "PenColor", null, true);
		this.penThickness = new JetRptLineWidth(this, "PenThickness");
		this.endCaps = new JetEnumeration(this, "EndCaps", 14);
		this.lineJoint = new JetEnumeration(this, "LineJoint", 57);
		this.outlined = new JetBoolean(this, "Outline", false);
		this.variabledDash = new JetBoolean(this, "VariabledDash", false);
		this.borderTrans = new JetNumber(this, "BorderTransparency", 0);
		// Fill choice read by getPattern: 0 none, 1 solid color, 2 texture, 3 gradient, 4 image.
		// The constructor later selects the "None" label, and afterInit sets it to 1 on old
		// templates.
		this.fillPattern = new JetEnumeration(this, "FillPattern", 76);
		// Unlike borderTrans, no default is passed here. getPattern divides this value by 100 to
		// get the alpha of every fill kind.
		this.bgTrans = new JetNumber(this, "BackgroundTransparency");
		this.top = new JetNumber(this, "Top");
		this.left = new JetNumber(this, "Left");
		this.right = new JetNumber(this, "Right");
		this.bottom = new JetNumber(this, "Bottom");
		this.bgColor = new JetColor(this, "BackgroundColor", null, true);
		this.textureStyle = new JetEnumeration(this, "TextureStyle", 96);
		this.tForeColor = new JetColor(this, "TextureForeColor", Color.black,
				true);
		this.tBackColor = new JetColor(this, "TextureBackColor", Color.white,
				true);
		this.gradientStyle = new JetEnumeration(this, "GradientStyle", 43);
		this.startColor = new JetColor(this, "GradientStartColor", Color.blue,
				true);
		this.endColor = new JetColor(this, "GradientEndColor", Color.red, true);
		this.gradX1 = new JetNumber(this, "GradientStartX");
		this.gradY1 = new JetNumber(this, "GradientStartY");
		// Gradient end coordinates default to 100 and the start ones to none. getPattern divides
		// by 100 and flips Y, so with 100 and 100 the end point becomes (1.0, 0.0).
		this.gradX2 = new JetNumber(this, "GradientEndX", 100);
		this.gradY2 = new JetNumber(this, "GradientEndY", 100);
		this.image = new JetImgProperty(this, "Image");
		this.imglayout = new JetEnumeration(this, "ImageLayout", 49);
		this.imgX = new JetNumber(this, "ImageX");
		// ImageY defaults to 100, which getPattern maps to y = 1 - 100/100 = 0, the top edge of
		// the anchor rectangle.
		this.imgY = new JetNumber(this, "ImageY", 100);
		this.imgWidth = new JetNumber(this, "ImageWidth", 100);
		this.imgHeight = new JetNumber(this, "ImageHeight", 100);
		this.labelFilter = new JetEnumeration(this, "LabelFilterSource", 51);
		this.group1Filter = new JetVector(this, "Group1LabelFilter");
		this.group2Filter = new JetVector(this, "Group2LabelFilter");
		this.reverse = new JetBoolean(this, "ReverseGroup1Labels");
		this.textAlign = new JetEnumeration(this, "TextAlignment", 5);
		this.labelWidth = new JetNumber(this, "LabelWidth", 40);
		this.labelHeight = new JetNumber(this, "LabelHeight", 10);
		// Stored under "IconStyleList" as a string of two-digit codes. getIconStyleList and
		// getIconStyleListString convert between that string and an int array.
		this.rowIconStyle = new JetString(this, "IconStyleList");
		this.colIconStyle = new JetEnumeration(this, "SeriesIconStyle", 48);
		this.iconWidth = new JetNumber(this, "IconWidth", 12);
		this.iconHeight = new JetNumber(this, "IconHeight", 12);
		this.iconTextGap = new JetNumber(this, "IconTextGap", 5);
		this.iconPenStyle = new JetEnumeration(this, "IconPenStyle", 18);
		this.iconPenColor = new JetColor(this, "IconPenColor", Color.black,
				true);
		this.iconPenThickness = new JetRptLineWidth(this, "IconPenThickness");
		this.iconEndCaps = new JetEnumeration(this, "IconEndCaps", 14);
		this.iconLineJoint = new JetEnumeration(this, "IconLineJoint", 57);
		this.iconOutlined = new JetBoolean(this, "IconOutline", false);
		this.iconVariabledDash = new JetBoolean(this, "IconVariabledDash",
				false);
		this.iconBorderTrans = new JetNumber(this, "IconBorderTransparency", 0);
		// Icon and font fills pass 77 while the border fill passes 76. The constructor then
		// selects "Color" for both the icon fill and the font fill, so getIcon and getTextStyle
		// build solid fills by default.
		this.iconFillPattern = new JetEnumeration(this, "IconFillPattern", 77);
		this.iconTrans = new JetNumber(this, "IconBackgroundTransparency");
		this.iconBgColor = new JetColor(this, "IconBackgroundColor", null, true);
		this.iconTextureStyle = new JetEnumeration(this, "IconTextureStyle", 96);
		this.iconForeColor = new JetColor(this, "IconTextureForeColor",
				Color.black, true);
		this.iconBackColor = new JetColor(this, "IconTextureBackColor",
				Color.white, true);
		this.iconGradientStyle = new JetEnumeration(this, "IconGradientStyle",
				43);
		this.iconStartColor = new JetColor(this, "IconGradientStartColor",
				Color.blue, true);
		this.iconEndColor = new JetColor(this, "IconGradientEndColor",
				Color.red, true);
		this.iconGradX1 = new JetNumber(this, "IconGradientStartX", 0);
		this.iconGradY1 = new JetNumber(this, "IconGradientStartY", 0);
		this.iconGradX2 = new JetNumber(this, "IconGradientEndX", 100);
		this.iconGradY2 = new JetNumber(this, "IconGradientEndY", 100);
		this.iconAlignment = new JetEnumeration(this, "IconAlignment", 44);
		this.fontName = new JetFont(this, "FontFace");
		this.fontStyle = new JetFontStyle(this, "FontStyle");
		this.underline = new JetEnumeration(this, "FontUnderline", 29);
		this.strikeThrough = new JetEnumeration(this, "FontStrikeThrough", 25);
		this.fontSize = new JetUnitNumber(this, "FontSize");
		this.fontShearing = new JetNumber(this, "FontShearing");
		this.fontRotation = new JetNumber(this, "FontRotation");
		this.fontEffect1 = new JetEnumeration(this, "FontSpecialEffect1", 22);
		this.fontEffect2 = new JetEnumeration(this, "FontSpecialEffect2", 23);
		this.fontPenStyle = new JetEnumeration(this, "FontPenStyle", 18);
		this.fontPenColor = new JetColor(this, "FontPenColor", Color.black,
				true);
		this.fontPenEndCaps = new JetEnumeration(this, "FontPenEndCaps", 14);
		this.fontPenLineJoint = new JetEnumeration(this, "FontPenLineJoint", 57);
		this.fontPenOutlined = new JetBoolean(this, "FontPenOutline", false);
		this.fontPenVariabledDash = new JetBoolean(this,
				"FontPenVariabledDash", false);
		this.fontPenTrans = new JetNumber(this, "FontPenTransparency", 0);
		this.fontFillPattern = new JetEnumeration(this, "FontFillPattern", 77);
		this.fontTrans = new JetNumber(this, "FontTransparency");
		this.fontColor = new JetColor(this, "FontColor", Color.black, true);
		this.fontTextureStyle = new JetEnumeration(this, "FontTextureStyle", 96);
		this.fontForeColor = new JetColor(this, "FontTextureForeColor",
				Color.black, true);
		this.fontBackColor = new JetColor(this, "FontTextureBackColor",
				Color.white, true);
		this.fontGradientStyle = new JetEnumeration(this, "FontGradientStyle",
				43);
		this.fontStartColor = new JetColor(this, "FontGradientStartColor",
				Color.blue, true);
		this.fontEndColor = new JetColor(this, "FontGradientEndColor",
				Color.red, true);
		this.fontGradX1 = new JetNumber(this, "FontGradientStartX");
		this.fontGradY1 = new JetNumber(this, "FontGradientStartY");
		this.fontGradX2 = new JetNumber(this, "FontGradientEndX", 100);
		this.fontGradY2 = new JetNumber(this, "FontGradientEndY", 100);
		// Bold and italic survive only so afterInit can fold them into fontStyle for old
		// templates. They are reset to false afterwards and are not in any editor group built
		// below.
		boldStyle = new JetBoolean(this, "Bold", false);
		italicStyle = new JetBoolean(this, "Italic", false);
		this.legendWordWrap = new JetBoolean(this, "LegendWordWrap", false);
		// Built last, after penColor exists. getPen overwrites its color before each use, so the
		// initial value only matters until the first getPen call.
		this.penPattern = new ChartColorPattern(penColor.get());
	}
 /**
  * Used only by afterInit to report bold or italic settings that cannot be migrated.
  */
 private static JRLogger logger=JRLogger.getLogger(JetRptChartLegend.class.getName());
 /**
  * Default constructor used by the other two. initProperties comes first because every following
  * line dereferences a property field. The font size goes through convertSize, like the geometry
  * values in the other constructors. Enumerations are then set by their text labels, which
  * override the numeric arguments given at creation. The group filters switch to the chart filter
  * editor.
  */
 public JetRptChartLegend()
	{
		initProperties();
		setObjectType(DSTemplatible.CHARTLEGEND);
		this.fontSize.setUnitValue(convertSize(12));
		this.layout.set("Right");
		this.textAlign.set("Left");
		this.iconAlignment.set("Left-Center");
		this.labelFilter.set("AxisDataFilter");
		this.group1Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR);
		this.group2Filter.setEditorType(JetProperty.CHART_FILTER_EDITOR); 

		this.penStyle.set("Solid Line");
		this.endCaps.set("Square");
		this.lineJoint.set("Miter");
		this.fillPattern.set("None");
		this.imglayout.set("Tile");
		this.textureStyle.set("Small Dot");
		this.gradientStyle.set("Linear");
		this.colIconStyle.set("Circle");
		this.iconPenStyle.set("Solid Line");
		this.iconEndCaps.set("Square");
		this.iconLineJoint.set("Miter");
		this.iconFillPattern.set("Color");
		this.iconTextureStyle.set("Small Dot");
		this.iconGradientStyle.set("Linear");
		this.underline.set("None");
		this.strikeThrough.set("None");
		this.fontPenStyle.set("Solid Line");
		this.fontPenEndCaps.set("Square");
		this.fontPenLineJoint.set("Miter");
		this.fontFillPattern.set("Color");
		this.fontTextureStyle.set("Small Dot");
		this.fontGradientStyle.set("Linear");
		this.fontEffect1.set("None");
		this.fontEffect2.set("None");
		// Replaces the null color passed for the icon background in initProperties. Icon fills
		// default to "Color", so getIcon then fills icons with solid black.
		this.iconBgColor.set(Color.black);

		// The outline and variable-dash flags of all three pens, the four Top/Left/Right/Bottom
		// numbers and the icon style list are all marked setCanChangeByOthers(false).
		this.outlined.setCanChangeByOthers(false);
		this.variabledDash.setCanChangeByOthers(false);
		this.iconOutlined.setCanChangeByOthers(false);
		this.iconVariabledDash.setCanChangeByOthers(false);
		this.fontPenOutlined.setCanChangeByOthers(false);
		this.fontPenVariabledDash.setCanChangeByOthers(false);
		this.top.setCanChangeByOthers(false);
		this.bottom.setCanChangeByOthers(false);
		this.left.setCanChangeByOthers(false);
		this.right.setCanChangeByOthers(false);
		this.rowIconStyle.setCanChangeByOthers(false);
		this.rowIconStyle.setEditorType(JetProperty.CHART_ICON_STYLE);
	}
 /**
  * Same as the two-argument form with isStock false, so the legend always gets one of the two
  * fixed placements.
  */
 public JetRptChartLegend(boolean oneGroupOrPie)
	{
		this(oneGroupOrPie, false);
	}

 /**
  * Non-stock legends get a fixed position and size before convertSize. Both share X 406 and width
  * 53. The one-group or pie layout starts higher (Y 148 instead of 160) and is taller (126 instead
  * of 80), so its bottom edge is 274 instead of 240. Stock legends keep the default geometry and
  * hide both category and series labels instead.
  */
 public JetRptChartLegend(boolean oneGroupOrPie, boolean isStock)
	{
		this();
		if (!isStock) {
			if (!oneGroupOrPie) {
				this.iNX = convertSize(406);
				this.iNY = convertSize(160);
				this.iNWidth = convertSize(53);
				this.iNHeight = convertSize(80);
			} else {
				this.iNX = convertSize(406);
				this.iNY = convertSize(148);
				this.iNWidth = convertSize(53);
				this.iNHeight = convertSize(126);
			}
		}
		else{
			this.hideCategory.set(true);//HideCategory
			this.hideSeries.set(true);
		}
	}

 /**
  * Resets the unit-valued x, y, width and height properties to the same numbers as the non-pie
  * constructor case (406, 160, 53, 80), after the superclass has done its own setup.
  */
 @Override
 public void setEditable()
	{
		super.setEditable();
		this.x.setUnitValue(convertSize(406));
		this.y.setUnitValue(convertSize(160));
		this.width.setUnitValue(convertSize(53));
		this.height.setUnitValue(convertSize(80));
	}

 /**
  * Returns a fixed, non-localized prefix, while getPrefix returns the localized message for the
  * same key.
  */
 @Override
 public String getInstancePrefix()
	{
		return "ChartLegend";
	}

 @Override
 public String getPrefix() 
	{
		return JResource.getMessage("ChartLegend");
	}

 /**
  * Migrates legacy templates once. The block runs only before the first afterInit and only when
  * the root's version is at most 65541. super.afterInit runs in every case, after the migration.
  */
 @Override
 public void afterInit() 
	{
		if ((!isAfterInit()) && (((JetRootable) JetObject.getRoot(this)).getVersion() <= 65541)) {
			// Old background settings become the border and fill color. They are either bound to
			// the same object as the background or copied from the current background color.
			if (getBackgroundChBy()) {
				this.bgColor.setChangeByObject(this.cFBackground);
				this.penColor.setChangeByObject(this.cFBackground);
			} else {
				Color c = this.cNBackground;
				this.bgColor.set(c);
				this.penColor.set(c);
			}

			// Value 1 makes getPattern build a solid ChartColorPattern from bgColor, so the
			// migrated background color is what fills the legend.
			this.fillPattern.set(Integer.valueOf(1));
			// If either flag is bound to another object it cannot be folded into fontStyle.
			// Nothing is migrated then, and only an error is logged.
			if ((this.boldStyle.isChangeByOther()) || (this.italicStyle.isChangeByOther())){
				// bold/italic bound to other objects cannot be migrated into the font style
				if(logger.isErrorEnabled()){
					// Picks the wording for the message. For example, if only italic is bound,
					// name becomes "Italic". The exception is created only to carry the localized
					// RPT_53 text into the log; it is never thrown.
					String name="";
					if (this.boldStyle.isChangeByOther()&&this.italicStyle.isChangeByOther())
						name="Bold and Italic";
					else if(this.boldStyle.isChangeByOther())
						name="Bold";
					else
						name="Italic";
					
					logger.error(
						"",
						new UnsupportedFunctionException(
								JResource.getMessage("RPT_53", new String[]{name})));
				}
			}else{
				// Both flags are unbound here, so their current values are merged into the single
				// font-style property.
				boolean b = this.boldStyle.get();
				boolean i = this.italicStyle.get();
				this.fontStyle.setFontStyle(b, i);
			}this.boldStyle.set(false);
			this.italicStyle.set(false);

			// Old templates that hid the legend keep it hidden by hiding both label kinds.
			if(!showlegend.get()){
				hideCategory.set(true);
				hideSeries.set(true);
			}
		}
		super.afterInit();
	}

 /**
  * Returns a new ChartPenStyle on every call, but always passes the same penPattern color
  * instance. Transparency is a percentage, so borderTrans 50 gives alpha 0.5. Thickness is passed
  * as an int width.
  */
 public ChartPenStyle getPen() 
	{
		ChartPenStyle p = new ChartPenStyle();
		p.setDashPattern(this.penStyle.intValue());
		this.penPattern.setColor(this.penColor.getValue());
		this.penPattern.setAlpha(this.borderTrans.intValue() / 100.0F);
		p.setPenWidth(this.penThickness.intValue());
		p.setEndCaps(this.endCaps.intValue());
		p.setPenColor(this.penPattern);
		p.setLineJoints(this.lineJoint.intValue());
		p.setOutlined(this.outlined.booleanValue());
		p.setVariabledDash(this.variabledDash.booleanValue());
		return p;
	}

 /**
  * Builds the legend background fill from fillPattern. Value 0 and any value without a case return
  * null. For textures and gradients an exception ends the case with o as it stood: null if the
  * constructor threw, or a pattern without alpha if a later setter threw. The component argument
  * is not read.
  */
 public ChartFillPattern getPattern(Component c) {
		ChartFillPattern o = null;
		switch (this.fillPattern.intValue()) {
		case 0:
			return null;
		case 1:
			o = new ChartColorPattern(this.bgColor.getValue());
			((ChartColorPattern) o).setAlpha(this.bgTrans.intValue() / 100.0F);
			break;

		case 2:
			try {
				o = new ChartTexturePattern(this.textureStyle.intValue(),
						new ChartColorPattern(
								this.tForeColor.getValue()),
						new ChartColorPattern(
								this.tBackColor.getValue()));
				((ChartTexturePattern) o)
						.setAlpha(this.bgTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 3:
			try {
				// Coordinates are percentages divided by 100, with Y flipped as 1 - y/100. For
				// example, GradientStartY 25 becomes 0.75, and (100, 100) becomes (1.0, 0.0).
				o = new ChartGradientPattern(this.gradientStyle.intValue());
				((ChartGradientPattern) o)
						.setStartColor(new ChartColorPattern(
								this.startColor.getValue()));
				((ChartGradientPattern) o)
						.setEndColor(new ChartColorPattern(
								this.endColor.getValue()));
				((ChartGradientPattern) o).setStartPoint(
						new Point2D.Float(this.gradX1.intValue() / 100.0F,
								1.0F - this.gradY1.intValue() / 100.0F));
				((ChartGradientPattern) o).setEndPoint(
						new Point2D.Float(this.gradX2.intValue() / 100.0F,
								1.0F - this.gradY2.intValue() / 100.0F));
				((ChartGradientPattern) o)
						.setAlpha(this.bgTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 4:
			String imgName = this.image.get();
			// With no image name the case leaves o null, so the method returns no fill.
			if ((imgName != null) && (imgName.length() > 0)) {
				// Anchor values are fractions from the percentages, with y flipped. Width and
				// height are shrunk so the rectangle stays within 1.0. For example, ImageX 30 and
				// ImageWidth 100 give x 0.3 and w 1.0; x + w = 1.3 exceeds 1, so w becomes 0.7.
				float x = this.imgX.intValue() / 100.0F;
				float y = 1.0F - this.imgY.intValue() / 100.0F;
				float w = this.imgWidth.intValue() / 100.0F;
				float h = this.imgHeight.intValue() / 100.0F;
				w = x + w > 1.0F ? 1.0F - x : w;
				h = y + h > 1.0F ? 1.0F - y : h;
				Rectangle2D.Float anchor = new Rectangle2D.Float(x, y, w, h);
				int l = this.imglayout.intValue();
				float alpha = this.bgTrans.intValue() / 100.0F;
				// The path is empty, so fullName is the image name prefixed with the platform
				// separator.
				String path = "";
				String fullName = path + File.separator + this.image.get();
				o = new ChartCustomizedPattern(fullName, anchor, l, alpha);
			}
			break;
		default:
			break;
		} 
		return o;
	}

 /**
  * Builds the legend icon. Size and pen come from the icon properties, with transparency as a
  * percentage, and the fill follows iconFillPattern like getPattern does, except there is no image
  * case. Value 0 or any value without a case leaves the icon color null.
  */
 public ChartIcon getIcon() {
		ChartIcon icon = new ChartIcon();
		icon.setIconWidth(this.iconWidth.intValue());
		icon.setIconHeight(this.iconHeight.intValue());
		ChartPenStyle p = new ChartPenStyle();
		p.setDashPattern(this.iconPenStyle.intValue());
		ChartColorPattern color = new ChartColorPattern(
				this.iconPenColor.getValue());
		color.setAlpha(this.iconBorderTrans.intValue() / 100.0F);
		p.setPenWidth(this.iconPenThickness.intValue());
		p.setEndCaps(this.iconEndCaps.intValue());
		p.setPenColor(color);
		p.setLineJoints(this.iconLineJoint.intValue());
		p.setOutlined(this.iconOutlined.booleanValue());
		p.setVariabledDash(this.iconVariabledDash.booleanValue());
		icon.setPen(p);

		ChartFillPattern o = null;
		switch (this.iconFillPattern.intValue()) {
		case 1:
			o = new ChartColorPattern(this.iconBgColor.getValue());
			((ChartColorPattern) o)
					.setAlpha(this.iconTrans.intValue() / 100.0F);
			break;

		case 2:
			try {
				// A failure while building the texture or gradient ends the case with o as it
				// stood, so the icon may end up without a fill or without alpha.
				o = new ChartTexturePattern(this.iconTextureStyle.intValue(),
						new ChartColorPattern(
								this.iconForeColor.getValue()),
						new ChartColorPattern(
								this.iconBackColor.getValue()));
				((ChartTexturePattern) o)
						.setAlpha(this.iconTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 3:
			try {
				o = new ChartGradientPattern(
						this.iconGradientStyle.intValue());
				((ChartGradientPattern) o)
						.setStartColor(new ChartColorPattern(
								this.iconStartColor.getValue()));
				((ChartGradientPattern) o)
						.setEndColor(new ChartColorPattern(
								this.iconEndColor.getValue()));
				((ChartGradientPattern) o).setStartPoint(
						new Point2D.Float(this.iconGradX1.intValue() / 100.0F,
								1.0F - this.iconGradY1.intValue() / 100.0F));
				((ChartGradientPattern) o).setEndPoint(
						new Point2D.Float(this.iconGradX2.intValue() / 100.0F,
								1.0F - this.iconGradY2.intValue() / 100.0F));
				((ChartGradientPattern) o)
						.setAlpha(this.iconTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 0:
		}
		icon.setColor(o);
		return icon;
	}

 /**
  * Builds the label text style: font face, style, underline, strike-through, size, shear,
  * rotation, effects, an outline pen and a fill, read fresh from the properties on each call.
  */
 public ChartTextStyle getTextStyle() {
		ChartTextStyle t = new ChartTextStyle();
		ChartColorPattern color = new ChartColorPattern(
				this.fontPenColor.getValue());
		t.setFontName((String) this.fontName.getValue());
		t.setFontStyle(this.fontStyle.intValue());
		int undln = this.underline.intValue();
		t.setUnderline(undln);
		undln = this.strikeThrough.intValue();
		t.setStrikethrough(undln);
		int fs = this.fontSize.intValue();
		t.setFontSize(fs);
		// Shear is a percentage, so 20 gives 0.2. Rotation is converted from degrees to radians,
		// so 90 gives about 1.5708.
		float shearing = this.fontShearing.intValue() / 100.0F;
		t.setShearing(shearing);
		double rotation = this.fontRotation.doubleValue() * 3.141592653589793D
				/ 180.0D;
		t.setRotation(rotation);
		switch (this.fontEffect1.intValue()) {
		case 1:
			t.toggleEmbossed();

		case 2:
			t.toggleEngraved();
			break;
		case 3:
			t.toggleShadowed();
			break;
		case 4:
			t.toggleOutlined();
			break;
		// Value 5 toggles both shadow and outline. The empty case 0 that follows, and any value
		// without a case, leave the style unchanged.
		case 5:
			t.toggleShadowed();
			t.toggleOutlined();
		case 0:
		}

		// 1 toggles superscript, 2 toggles subscript, and 0 or any other value leaves the style
		// unchanged.
		switch (this.fontEffect2.intValue()) {
		case 1:
			t.toggleSuperscript();
			break;
		case 2:
			t.toggleSubscript();
		case 0:
		}
		// The font outline pen uses the color made at the start, with alpha from fontPenTrans as a
		// percentage (100 gives 1.0). Unlike getPen and getIcon, no pen width is set here.
		ChartPenStyle p = new ChartPenStyle();
		p.setDashPattern(this.fontPenStyle.intValue());
		color.setAlpha(this.fontPenTrans.intValue() / 100.0F);
		p.setEndCaps(this.fontPenEndCaps.intValue());
		p.setPenColor(color);
		p.setLineJoints(this.fontPenLineJoint.intValue());
		p.setOutlined(this.fontPenOutlined.booleanValue());
		p.setVariabledDash(this.fontPenVariabledDash.booleanValue());
		t.setFontPen(p);

		ChartFillPattern o = null;
		// Same fill selection as getIcon, driven by the font fill properties. It yields null for 0
		// or any value without a case, and a partial or null fill if building a texture or
		// gradient throws.
		switch (this.fontFillPattern.intValue()) {
		case 1:
			o = new ChartColorPattern(this.fontColor.getValue());
			((ChartColorPattern) o)
					.setAlpha(this.fontTrans.intValue() / 100.0F);
			break;

		case 2:
			try {
				o = new ChartTexturePattern(this.fontTextureStyle.intValue(),
						new ChartColorPattern(
								this.fontForeColor.getValue()),
						new ChartColorPattern(
								this.fontBackColor.getValue()));
				((ChartTexturePattern) o)
						.setAlpha(this.fontTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 3:
			try {
				o = new ChartGradientPattern(
						this.fontGradientStyle.intValue());
				((ChartGradientPattern) o)
						.setStartColor(new ChartColorPattern(
								this.fontStartColor.getValue()));
				((ChartGradientPattern) o)
						.setEndColor(new ChartColorPattern(
								this.fontEndColor.getValue()));
				((ChartGradientPattern) o).setStartPoint(
						new Point2D.Float(this.fontGradX1.intValue() / 100.0F,
								1.0F - this.fontGradY1.intValue() / 100.0F));
				((ChartGradientPattern) o).setEndPoint(
						new Point2D.Float(this.fontGradX2.intValue() / 100.0F,
								1.0F - this.fontGradY2.intValue() / 100.0F));
				((ChartGradientPattern) o)
						.setAlpha(this.fontTrans.intValue() / 100.0F);
			} catch (Exception e) { 
				break;
			} 
			break;

		case 0:
		}
		t.setFontColor(o);
		return t;
	}

 /**
  * Splits the stored string into two-character decimal codes, for example "010203" gives [1, 2,
  * 3]. The array length is the string length divided by 2, rounded down, so in "01023" the
  * trailing "3" is dropped. A string shorter than two characters returns null instead of an empty
  * array. A pair that is not a number makes Integer.valueOf throw NumberFormatException.
  */
 public int[] getIconStyleList() {
		String string = this.rowIconStyle.get();
		int[] style = new int[string.length() / 2];
		if (style.length == 0) {
			return null;
		}
		for (int i = 0; i < style.length; ++i) {
			String s1 = string.substring(i * 2, i * 2 + 2);
			style[i] = Integer.valueOf(s1).intValue();
		}
		return style;
	}

 /**
  * Inverse of getIconStyleList. Values below 10 get a leading zero, for example [1, 12] becomes
  * "0112", and null becomes "". The round trip through getIconStyleList only reproduces values
  * from 0 to 99, since larger ones produce more than two digits.
  */
 public String getIconStyleListString(int[] style) {
		String string = "";
		if (style != null)
			for (int i = 0; i < style.length; ++i) {
				if (style[i] < 10) {
					string = string + "0";
				}
				string = string + style[i];
			}

		return string;
	}

 /**
  * Property names that were renamed are looked up in ChangedProperties. If a mapping exists, the
  * first new name is resolved through the superclass; otherwise the given name is used unchanged.
  */
 @Override
 public JetProperty nameToProperty(String propname) {
		String[] newNames = ChangedProperties.htJetRptChartLegend
				.get(propname);
		if (newNames != null) {
			return super.nameToProperty(newNames[0]);
		}
		return super.nameToProperty(propname);
	}
 /**
  * Works on a shallow clone of the property table, so the puts below do not change this template's
  * own table. Each enumeration-like entry is replaced by its int value, so callers get numbers
  * instead of property objects. The icon style list is forced to an empty string.
  */
 public Hashtable getPropertiesForAdhoc() {
		Hashtable properties = (Hashtable) getProperties().clone();
		properties.put("Layout", this.layout.intValue());
		properties.put("BorderStyle", this.borderStyle.intValue());
		properties.put("PenStyle", this.penStyle.intValue());
		properties.put("EndCaps", this.endCaps.intValue());
		properties.put("LineJoint", this.lineJoint.intValue());
		properties.put("FillPattern", this.fillPattern.intValue());
		properties.put("TextureStyle", this.textureStyle.intValue());
		properties.put("GradientStyle", this.gradientStyle.intValue());
		properties.put("ImageLayout", this.imglayout.intValue());
		properties.put("IconStyleList", "");
		properties.put("TextAlignment", this.textAlign.intValue());
		properties.put("IconPenStyle", this.iconPenStyle.intValue());
		properties.put("IconEndCaps", this.iconEndCaps.intValue());
		properties.put("IconLineJoint", this.iconLineJoint.intValue());
		properties.put("IconFillPattern", this.iconFillPattern.intValue());
		properties.put("IconTextureStyle", this.iconTextureStyle.intValue());
		properties.put("IconGradientStyle", this.iconGradientStyle.intValue());
		properties.put("IconAlignment", this.iconAlignment.intValue());
		properties.put("FontStyle", this.fontStyle.intValue());
		properties.put("FontUnderline", this.underline.intValue());
		properties.put("FontStrikeThrough", this.strikeThrough.intValue());
		properties.put("FontSpecialEffect1", this.fontEffect1.intValue());
		properties.put("FontSpecialEffect2", this.fontEffect2.intValue());
		properties.put("FontPenStyle", this.fontPenStyle.intValue());
		properties.put("FontPenEndCaps", this.fontPenEndCaps.intValue());
		properties.put("FontPenLineJoint", this.fontPenLineJoint.intValue());
		properties.put("FontFillPattern", this.fontFillPattern.intValue());
		properties.put("FontTextureStyle", this.fontTextureStyle.intValue());
		properties
				.put("FontGradientStyle", this.fontGradientStyle.intValue());

		return properties;
	}
 /**
  * Static cache shared by every instance. It is filled once, on first use, by getIndecialMap.
  */
 private static HashMap<String,Integer> indecialMapCache=null;	
 @Override
 public HashMap<String,Integer> getIndecialMap()
	{
		// Builds the map once, checking again inside the lock so two threads cannot both fill it.
		// Later calls return the same map.
		if(indecialMapCache==null)
		{
			synchronized(getClass()){
				if(indecialMapCache==null){
					HashMap<String,Integer> tempIdx=new HashMap<String,Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// This class's indexes continue after the superclass entries. The trailing
					// numbers are offsets from that start: if the superclass has 40 entries,
					// PenThickness gets 40 and FontTransparency gets 147. There are 108 entries,
					// and inserting or reordering a line shifts every index after it.
					int index=supers.size();
					tempIdx.put("PenThickness",index++);//0
tempIdx.put("FontPenVariabledDash",index++);//1
tempIdx.put("Italic",index++);//2
tempIdx.put("LabelVSpacing",index++);//3
tempIdx.put("IconEndCaps",index++);//4
tempIdx.put("FontGradientStartColor",index++);//5
tempIdx.put("Outline",index++);//6
tempIdx.put("FillPattern",index++);//7
tempIdx.put("Left",index++);//8
tempIdx.put("IconWidth",index++);//9
tempIdx.put("GradientEndColor",index++);//10
tempIdx.put("VariabledDash",index++);//11
tempIdx.put("GradientStartColor",index++);//12
tempIdx.put("GradientStartX",index++);//13
tempIdx.put("ImageLayout",index++);//14
tempIdx.put("IconGradientStartColor",index++);//15
tempIdx.put("TextureBackColor",index++);//16
tempIdx.put("FontGradientStartY",index++);//17
tempIdx.put("FontShearing",index++);//18
tempIdx.put("LegendWordWrap",index++);//19
tempIdx.put("FontSpecialEffect2",index++);//20
tempIdx.put("FontSpecialEffect1",index++);//21
tempIdx.put("FontStrikeThrough",index++);//22
tempIdx.put("FontPenColor",index++);//23
tempIdx.put("ImageX",index++);//24
tempIdx.put("BackgroundColor",index++);//25
tempIdx.put("HideSeries",index++);//26
tempIdx.put("FontRotation",index++);//27
tempIdx.put("Layout",index++);//28
tempIdx.put("Group1LabelFilter",index++);//29
tempIdx.put("Right",index++);//30
tempIdx.put("FontGradientStyle",index++);//31
tempIdx.put("FontGradientEndY",index++);//32
tempIdx.put("HideCategory",index++);//33
tempIdx.put("IconBackgroundColor",index++);//34
tempIdx.put("GradientEndX",index++);//35
tempIdx.put("LabelHeight",index++);//36
tempIdx.put("ImageHeight",index++);//37
tempIdx.put("FontGradientStartX",index++);//38
tempIdx.put("FontPenOutline",index++);//39
tempIdx.put("IconGradientStyle",index++);//40
tempIdx.put("ImageY",index++);//41
tempIdx.put("FontPenEndCaps",index++);//42
tempIdx.put("IconGradientEndY",index++);//43
tempIdx.put("FontUnderline",index++);//44
tempIdx.put("IconTextureForeColor",index++);//45
tempIdx.put("IconTextureStyle",index++);//46
tempIdx.put("IconGradientEndColor",index++);//47
tempIdx.put("Group2LabelFilter",index++);//48
tempIdx.put("IconTextGap",index++);//49
tempIdx.put("Top",index++);//50
tempIdx.put("BorderTransparency",index++);//51
tempIdx.put("IconGradientStartX",index++);//52
tempIdx.put("IconBorderTransparency",index++);//53
// Bold and Italic keep indexes even though afterInit resets them and no editor group lists them.
tempIdx.put("Bold",index++);//54
tempIdx.put("IconVariabledDash",index++);//55
tempIdx.put("LabelWidth",index++);//56
tempIdx.put("IconGradientStartY",index++);//57
tempIdx.put("FontGradientEndColor",index++);//58
tempIdx.put("FontTextureBackColor",index++);//59
tempIdx.put("LabelFilterSource",index++);//60
tempIdx.put("ReverseGroup1Labels",index++);//61
tempIdx.put("FontFace",index++);//62
tempIdx.put("IconAlignment",index++);//63
tempIdx.put("IconHeight",index++);//64
tempIdx.put("IconTextureBackColor",index++);//65
tempIdx.put("IconStyleList",index++);//66
tempIdx.put("IconPenStyle",index++);//67
tempIdx.put("Bottom",index++);//68
tempIdx.put("IconGradientEndX",index++);//69
tempIdx.put("FontStyle",index++);//70
tempIdx.put("FontTextureStyle",index++);//71
tempIdx.put("AutoSize",index++);//72
tempIdx.put("FontTextureForeColor",index++);//73
tempIdx.put("ImageWidth",index++);//74
tempIdx.put("LeftRightMinGap",index++);//75
tempIdx.put("IconLineJoint",index++);//76
tempIdx.put("LabelHSpacing",index++);//77
tempIdx.put("PenColor",index++);//78
tempIdx.put("FontColor",index++);//79
tempIdx.put("IconBackgroundTransparency",index++);//80
tempIdx.put("RowColumnMinGap",index++);//81
tempIdx.put("PenStyle",index++);//82
tempIdx.put("FontPenTransparency",index++);//83
tempIdx.put("TopBottomMinGap",index++);//84
tempIdx.put("FontSize",index++);//85
tempIdx.put("IconPenThickness",index++);//86
tempIdx.put("TextureStyle",index++);//87
tempIdx.put("LineJoint",index++);//88
tempIdx.put("BackgroundTransparency",index++);//89
tempIdx.put("IconOutline",index++);//90
tempIdx.put("GradientEndY",index++);//91
tempIdx.put("TextureForeColor",index++);//92
tempIdx.put("FontGradientEndX",index++);//93
tempIdx.put("ShowLegend",index++);//94
tempIdx.put("FontFillPattern",index++);//95
tempIdx.put("Image",index++);//96
tempIdx.put("EndCaps",index++);//97
tempIdx.put("GradientStyle",index++);//98
tempIdx.put("IconFillPattern",index++);//99
tempIdx.put("GradientStartY",index++);//100
tempIdx.put("SeriesIconStyle",index++);//101
tempIdx.put("FontPenStyle",index++);//102
tempIdx.put("TextAlignment",index++);//103
tempIdx.put("IconPenColor",index++);//104
tempIdx.put("FontPenLineJoint",index++);//105
tempIdx.put("BorderStyle",index++);//106
tempIdx.put("FontTransparency",index++);//107
					indecialMapCache=tempIdx;
				}
			}
		}
		return indecialMapCache;
	}

	 /**
	  * Static group table shared by every instance. It is built by the first call made while the
	  * template is editable.
	  */
	 private static HashVector<String,List<String>> propGrpsCache=null;
	 @Override
	 public HashVector<String,List<String>> getPropGrpsDesc(){
		// Non-editable templates always get null. The editable result is built once and then
		// returned for every later call.
		if(bEditable)
		{
			if(propGrpsCache!=null)return propGrpsCache;
			// Starts from a copy of the superclass groups, or an empty table if that copy is null,
			// and removes the Color, Others and Excel groups.
			propGrpsCache=this.duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsCache==null) propGrpsCache=new HashVector<String,List<String>>();
			String grpName="Color";
			propGrpsCache.remove(grpName);
			grpName="Others";
			propGrpsCache.remove(grpName);
			grpName="Excel";
			propGrpsCache.remove(grpName);
			grpName="Legend";
			// Capacities 45, 12 and 29 match the number of names added to the Legend, Icon and
			// Font groups. HideCategory, HideSeries, Group2LabelFilter, LabelWidth, LabelHeight,
			// SeriesIconStyle and the icon fill settings appear in none of these three groups,
			// though getIndecialMap still indexes them.
			List<String> items=new Vector<String>(45);
			items.add("ShowLegend");
			items.add("Layout");
			items.add("AutoSize");
			items.add("TopBottomMinGap");
			items.add("LeftRightMinGap");
			items.add("TextAlignment");
			items.add("IconAlignment");
			items.add("LabelVSpacing");
			items.add("LabelHSpacing");
			items.add("BorderStyle");
			items.add("PenStyle");
			items.add("PenColor");
			items.add("PenThickness");
			items.add("EndCaps");
			items.add("LineJoint");
			items.add("Outline");
			items.add("VariabledDash");
			items.add("BorderTransparency");
			items.add("FillPattern");
			items.add("BackgroundTransparency");
			items.add("Top");
			items.add("Left");
			items.add("Right");
			items.add("Bottom");
			items.add("BackgroundColor");
			items.add("TextureStyle");
			items.add("TextureForeColor");
			items.add("TextureBackColor");
			items.add("GradientStyle");
			items.add("GradientStartColor");
			items.add("GradientEndColor");
			items.add("GradientStartX");
			items.add("GradientStartY");
			items.add("GradientEndX");
			items.add("GradientEndY");
			items.add("Image");
			items.add("ImageLayout");
			items.add("ImageX");
			items.add("ImageY");
			items.add("ImageWidth");
			items.add("ImageHeight");
			items.add("LabelFilterSource");
			items.add("Group1LabelFilter");
			items.add("ReverseGroup1Labels");
			items.add("LegendWordWrap");
			propGrpsCache.put(grpName,items);
			
			grpName="Icon";
			items=new Vector<String>(12);
			items.add("IconStyleList");
			items.add("IconWidth");
			items.add("IconHeight");
			items.add("IconTextGap");
			items.add("IconPenStyle");
			items.add("IconPenColor");
			items.add("IconPenThickness");
			items.add("IconEndCaps");
			items.add("IconLineJoint");
			items.add("IconOutline");
			items.add("IconVariabledDash");
			items.add("IconBorderTransparency");
			propGrpsCache.put(grpName,items);
			
			grpName="Font";
			items=new Vector<String>(29);
			items.add("FontFace");
			items.add("FontStyle");
			items.add("FontUnderline");
			items.add("FontStrikeThrough");
			items.add("FontSize");
			items.add("FontShearing");
			items.add("FontRotation");
			items.add("FontSpecialEffect1");
			items.add("FontSpecialEffect2");
			items.add("FontPenStyle");
			items.add("FontPenColor");
			items.add("FontPenEndCaps");
			items.add("FontPenLineJoint");
			items.add("FontPenOutline");
			items.add("FontPenVariabledDash");
			items.add("FontPenTransparency");
			items.add("FontFillPattern");
			items.add("FontTransparency");
			items.add("FontColor");
			items.add("FontTextureStyle");
			items.add("FontTextureForeColor");
			items.add("FontTextureBackColor");
			items.add("FontGradientStyle");
			items.add("FontGradientStartColor");
			items.add("FontGradientEndColor");
			items.add("FontGradientStartX");
			items.add("FontGradientStartY");
			items.add("FontGradientEndX");
			items.add("FontGradientEndY");
			propGrpsCache.put(grpName,items);
	
			// The Accessibility group is removed and put back with its same list as the last step,
			// after the three added groups.
			grpName="Accessibility";
			items=propGrpsCache.get(grpName);
			propGrpsCache.remove(grpName);
			propGrpsCache.put(grpName,items);
			return propGrpsCache;
			}
		return null;
	}
}
