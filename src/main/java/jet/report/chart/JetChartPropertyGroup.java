/*
 * Defines reusable bundles of chart style properties that register themselves on an owning object,
 * plus conversions to the renderer's ChartBackground and ChartTextStyle. Nested bundles extend the
 * prefix, so a Background built with prefix Paper creates a Fill whose colour is stored as
 * PaperFillPatternColor and a Pen whose colour is PaperBorderPenColor. Each constructor sets every
 * default itself. The static methods copy only part of each bundle across; the rest stays on the
 * owner.
 */
package jet.report.chart;

import java.awt.Color;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * Groups of chart properties kept on the owning object under one name prefix: "BorderPen" gives
 * BorderPenColor, BorderPenStyle, BorderPenTransparency and BorderPenThickness.
 */
public class JetChartPropertyGroup {
    /** A pen: colour, line style, transparency (percent), thickness, end caps and joints. */
    public static class Pen {
        public JetColor color;
        public JetEnumeration style;
        public JetNumber transparency;
        public JetUnitNumber thickness;
        public JetEnumeration endCaps;
        public JetEnumeration lineJoint;
        public JetBoolean outlined;
        public JetBoolean variabledDash;

        /**
         * All pen defaults are set here: black, solid line, transparency 0, a thickness of 50
         * units, square end caps and miter joints; outlined and variable dash start off.
         */
        public Pen(JetObject o, String prefix) {
            color = new JetColor(o, prefix + "Color", Color.black);
            style = new JetEnumeration(o, prefix + "Style", 18);
            style.set("Solid Line");
            transparency = new JetNumber(o, prefix + "Transparency", 0);
            // toChart divides this by 50, so the default 50 becomes a pen width of 1.
            thickness = new JetUnitNumber(o, prefix + "Thickness", 50);
            endCaps = new JetEnumeration(o, prefix + "EndCaps", 14);
            endCaps.set("Square");
            lineJoint = new JetEnumeration(o, prefix + "LineJoint", 57);
            lineJoint.set("Miter");
            outlined = new JetBoolean(o, prefix + "Outlined", false);
            variabledDash = new JetBoolean(o, prefix + "VariabledDash", false);
        }
    }

    /** A fill: pattern type, colour and transparency (percent). */
    public static class Fill {
        public JetEnumeration type;
        public JetColor color;
        public JetNumber transparency;

        /**
         * A new fill has no pattern, a white colour and transparency 0.
         */
        public Fill(JetObject o, String prefix) {
            type = new JetEnumeration(o, prefix + "Type", 76);
            type.set("None");
            color = new JetColor(o, prefix + "Color", Color.white, true);
            transparency = new JetNumber(o, prefix + "Transparency", 0);
        }
    }

    /** A background: fill, border style, border pen and the insets (percent) of the fill. */
    public static class Background {
        public Fill fillPattern;
        public JetEnumeration borderStyle;
        public Pen borderPen;
        public JetNumber top;
        public JetNumber left;
        public JetNumber right;
        public JetNumber bottom;

        public Background(JetObject o, String prefix) {
            // The fill and border pen take the prefix plus FillPattern and BorderPen, so their
            // names stay apart from the insets on the same owner.
            fillPattern = new Fill(o, prefix + "FillPattern");
            borderStyle = new JetEnumeration(o, prefix + "BorderStyle", 13);
            borderStyle.set("None");
            borderPen = new Pen(o, prefix + "BorderPen");
            // The four insets start at 0, so by default the fill is not inset on any side.
            top = new JetNumber(o, prefix + "Top", 0);
            left = new JetNumber(o, prefix + "Left", 0);
            right = new JetNumber(o, prefix + "Right", 0);
            bottom = new JetNumber(o, prefix + "Bottom", 0);
        }
    }

    /** A wall or floor: border pen, fill and bound fill. */
    public static class Wall {
        public Pen borderPen;
        public Fill fillPattern;
        public Fill boundFillPattern;

        /**
         * Two separate fills with different suffixes keep the wall fill and the bound fill apart
         * on the same owner.
         */
        public Wall(JetObject o, String prefix) {
            borderPen = new Pen(o, prefix + "BorderPen");
            fillPattern = new Fill(o, prefix + "FillPattern");
            boundFillPattern = new Fill(o, prefix + "BoundFillPattern");
        }
    }

    /** A text style: font, size, style bits, rotation, and the fill and pen of the text. */
    public static class TextStyle {
        public JetString fontName;
        public JetUnitNumber fontSize;
        public JetNumber fontStyle;
        public JetNumber rotation;
        public Fill pattern;
        public Pen pen;
        public JetEnumeration underline;
        public JetEnumeration strikethrough;
        public JetNumber shearing;
        public JetEnumeration specialEffect1;
        public JetEnumeration specialEffect2;
        public JetBoolean wordWrap;

        public TextStyle(JetObject o, String prefix) {
            fontName = new JetString(o, prefix + "FontName", "Dialog");
            // 600 units; toChart turns this into 600 * 72 / 4800, a font size of 9.
            fontSize = new JetUnitNumber(o, prefix + "FontSize", 600);
            fontStyle = new JetNumber(o, prefix + "FontStyle", 0);
            rotation = new JetNumber(o, prefix + "Rotation", 0);
            pattern = new Fill(o, prefix + "Pattern");
            // Unlike a plain Fill, the text fill is switched to a black colour fill, so the text
            // colour defaults to black; toChart passes this colour on as the font colour.
            pattern.type.set("Color");
            pattern.color.set(Color.black);
            // The text pen keeps the Pen defaults; toChart does not pass it on.
            pen = new Pen(o, prefix + "Pen");
            underline = new JetEnumeration(o, prefix + "Underline", 29);
            underline.set("None");
            strikethrough = new JetEnumeration(o, prefix + "Strikethrough", 25);
            strikethrough.set("None");
            shearing = new JetNumber(o, prefix + "Shearing", 0);
            specialEffect1 = new JetEnumeration(o, prefix + "SpecialEffect1", 22);
            specialEffect1.set("None");
            specialEffect2 = new JetEnumeration(o, prefix + "SpecialEffect2", 23);
            specialEffect2.set("None");
            wordWrap = new JetBoolean(o, prefix + "WordWrap", false);
        }
    }

    /**
     * An axis: its line, grid and tick marks, the style and spacing of its labels and its scale
     * limits (empty for automatic).
     */
    public static class Axis {
        public TextStyle labelTextStyle;
        public JetString scaleMinValue;
        public JetString scaleMaxValue;
        public Pen pen;
        public JetBoolean showGrid;
        public Pen gridPen;
        public JetBoolean showTickMarkLabels;
        public Pen tickMarkPen;
        public JetEnumeration tickMarkType;
        public JetUnitNumber tickMarkLength;
        public JetEnumeration minorTickMarkType;
        public JetUnitNumber minorTickMarkLength;
        public JetNumber labelEveryNTickMarks;
        public JetNumber numOfLabels;
        public JetBoolean isBestEffort;
        public JetUnitNumber labelAxisGap;
        public JetNumber placement;

        /**
         * Each sub-bundle gets its own suffix (LabelText, Pen, GridPen, TickMarkPen), so an Axis
         * with prefix X stores XPenColor and XGridPenColor separately.
         */
        public Axis(JetObject o, String prefix) {
            labelTextStyle = new TextStyle(o, prefix + "LabelText");
            scaleMinValue = new JetString(o, prefix + "ScaleMinValue", "");
            scaleMaxValue = new JetString(o, prefix + "ScaleMaxValue", "");
            pen = new Pen(o, prefix + "Pen");
            showGrid = new JetBoolean(o, prefix + "ShowGrid", false);
            gridPen = new Pen(o, prefix + "GridPen");
            // Tick mark labels and best-effort labelling start on, while the grid starts off.
            showTickMarkLabels = new JetBoolean(o, prefix + "ShowTickMarkLabels", true);
            tickMarkPen = new Pen(o, prefix + "TickMarkPen");
            tickMarkType = new JetEnumeration(o, prefix + "TickMarkType", 97);
            tickMarkType.set("Outside");
            tickMarkLength = new JetUnitNumber(o, prefix + "TickMarkLength", 300);
            minorTickMarkType = new JetEnumeration(o, prefix + "MinorTickMarkType", 97);
            minorTickMarkType.set("None");
            minorTickMarkLength = new JetUnitNumber(o, prefix + "MinorTickMarkLength", 150);
            labelEveryNTickMarks = new JetNumber(o, prefix + "LabelEveryNTickMarks", 1);
            numOfLabels = new JetNumber(o, prefix + "NumOfLabels", -1);
            isBestEffort = new JetBoolean(o, prefix + "IsBestEffort", true);
            labelAxisGap = new JetUnitNumber(o, prefix + "LabelAxisGap", 800);
            placement = new JetNumber(o, prefix + "Placement", 0);
        }
    }

    /** A value axis: its range (equal limits for automatic), tick count, increment and label start. */
    public static class NumericAxis extends Axis {
        public JetDoubleNumber maxValue;
        public JetDoubleNumber minValue;
        public JetNumber numOfTickMarks;
        public JetDoubleNumber increment;
        public JetDoubleNumber labelStartValue;
        public JetBoolean useLabelStartValue;

        public NumericAxis(JetObject o, String prefix) {
            // The base Axis properties are created first with the same prefix, then the numeric
            // ones, so a NumericAxis with prefix Y adds YMaxValue and YMinValue beside YPenColor.
            super(o, prefix);
            // Both limits start at 0, so a new axis begins with equal limits and thus an automatic
            // range.
            maxValue = new JetDoubleNumber(o, prefix + "MaxValue", 0);
            minValue = new JetDoubleNumber(o, prefix + "MinValue", 0);
            numOfTickMarks = new JetNumber(o, prefix + "NumOfTickMarks", -1);
            increment = new JetDoubleNumber(o, prefix + "Increment", 0);
            labelStartValue = new JetDoubleNumber(o, prefix + "LabelStartValue", 0);
            useLabelStartValue = new JetBoolean(o, prefix + "UseLabelStartValue", false);
        }
    }

    /** The minor tick marks and the scale units of an axis with a constant scale. */
    public static class AxisScale {
        public JetBoolean correlateAxisInMajorTickMark;
        public JetBoolean correlateAxisInMinorTickMark;
        public JetBoolean correlateFontInMinorTickMark;
        public Pen minorTickMarkPen;
        public JetBoolean showMinorTickMarkLabels;
        public JetNumber numOfMinorTickMarkLabels;
        public JetNumber labelEveryNMinorTickMarks;
        public TextStyle minorLabelTextStyle;
        public JetBoolean minorLabelFontAutomaticOrientation;
        public JetBoolean scaleMinValueAuto;
        public JetBoolean scaleMaxValueAuto;
        public JetBoolean scaleMajorUnitAuto;
        public JetString scaleMajorInterval;
        public JetBoolean scaleMinorUnitAuto;
        public JetString scaleMinorInterval;
        public JetNumber scaleValueSQLType;
        public JetNumber scaleMajorIntervalUnit;
        public JetNumber scaleMinorIntervalUnit;
        public JetVector dataFilterInMinorTickMark;
        public JetBoolean correlateDataFilterInMinorTickMark;

        public AxisScale(JetObject o, String prefix) {
            // The correlate flags and the min, max, major and minor auto flags all start on, with
            // empty interval strings.
            correlateAxisInMajorTickMark = new JetBoolean(o, prefix + "CorrelateAxisInMajorTickMark", true);
            correlateAxisInMinorTickMark = new JetBoolean(o, prefix + "CorrelateAxisInMinorTickMark", true);
            correlateFontInMinorTickMark = new JetBoolean(o, prefix + "CorrelateFontInMinorTickMark", true);
            // The minor tick pen and minor label text style are full Pen and TextStyle bundles
            // under their own suffixes, so they carry every default of those bundles, including
            // the black text fill.
            minorTickMarkPen = new Pen(o, prefix + "MinorTickMarkPen");
            showMinorTickMarkLabels = new JetBoolean(o, prefix + "ShowMinorTickMarkLabels", false);
            numOfMinorTickMarkLabels = new JetNumber(o, prefix + "NumOfMinorTickMarkLabels", -1);
            labelEveryNMinorTickMarks = new JetNumber(o, prefix + "LabelEveryNMinorTickMarks", 1);
            minorLabelTextStyle = new TextStyle(o, prefix + "MinorLabelText");
            minorLabelFontAutomaticOrientation = new JetBoolean(o, prefix + "MinorLabelFontAutomaticOrientation", false);
            scaleMinValueAuto = new JetBoolean(o, prefix + "ScaleMinValueAuto", true);
            scaleMaxValueAuto = new JetBoolean(o, prefix + "ScaleMaxValueAuto", true);
            scaleMajorUnitAuto = new JetBoolean(o, prefix + "ScaleMajorUnitAuto", true);
            scaleMajorInterval = new JetString(o, prefix + "ScaleMajorInterval", "");
            scaleMinorUnitAuto = new JetBoolean(o, prefix + "ScaleMinorUnitAuto", true);
            scaleMinorInterval = new JetString(o, prefix + "ScaleMinorInterval", "");
            scaleValueSQLType = new JetNumber(o, prefix + "ScaleValueSQLType", 0);
            scaleMajorIntervalUnit = new JetNumber(o, prefix + "ScaleMajorIntervalUnit", 0);
            scaleMinorIntervalUnit = new JetNumber(o, prefix + "ScaleMinorIntervalUnit", 0);
            dataFilterInMinorTickMark = new JetVector(o, prefix + "DataFilterInMinorTickMark");
            correlateDataFilterInMinorTickMark = new JetBoolean(o, prefix + "CorrelateDataFilterInMinorTickMark", true);
        }
    }

    /** The background as the chart renderer takes it. */
    public static ChartBackground toChart(Background b) {
        // Only the fill colour, border style and border pen colour and width are passed on; the
        // fill type, transparency, border pen style and the four insets are not.
        ChartBackground c = new ChartBackground(b.fillPattern.color.get());
        c.setBorderStyle(b.borderStyle.intValue());
        // Thickness units are divided by 50 as a float: 75 units give a width of 1.5.
        c.setPen(new ChartPenStyle(b.borderPen.color.get(), b.borderPen.thickness.getUnit() / 50f));
        return c;
    }

    public static void fromChart(Background b, ChartBackground c) {
        // The fill colour is taken back only when the pattern is a ChartColorPattern; any other
        // pattern leaves the stored colour as it was.
        ChartFillPattern p = c.getPattern();
        if (p instanceof ChartColorPattern) {
            b.fillPattern.color.set(((ChartColorPattern) p).getColor());
        }
        ChartPenStyle pen = c.getPen();
        // With no pen the border is left unchanged; with a pen but no pen colour only the
        // thickness is updated.
        if (pen != null) {
            if (pen.getPenColor() != null) {
                b.borderPen.color.set(pen.getPenColor().getColor());
            }
            // The reverse of toChart: the width times 50, rounded, so 1.5 gives 75 and 2 gives
            // 100.
            b.borderPen.thickness.setUnitValue(Math.round(pen.getPenWidth() * 50));
        }
    }

    /** The text style as the chart renderer takes it. */
    public static ChartTextStyle toChart(TextStyle t) {
        // Only font name, size, style, rotation and fill colour are carried; the text pen,
        // underline, strikethrough, shearing, effects and word wrap are not.
        ChartTextStyle c = new ChartTextStyle();
        c.setFontName(t.fontName.get());
        // Units are scaled by 72 over 4800: the default 600 gives 9, and 1200 gives 18.
        c.setFontSize(t.fontSize.getUnit() * 72 / 4800);
        c.setFontStyle(t.fontStyle.get());
        c.setRotation(t.rotation.get());
        c.setFontColor(new ChartColorPattern(t.pattern.color.get()));
        return c;
    }
}
