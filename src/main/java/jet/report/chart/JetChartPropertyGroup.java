package jet.report.chart;

import java.awt.Color;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import jet.controls.JetColor;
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
    /** A pen: colour, line style, transparency (percent) and thickness. */
    public static class Pen {
        public JetColor color;
        public JetEnumeration style;
        public JetNumber transparency;
        public JetUnitNumber thickness;

        public Pen(JetObject o, String prefix) {
            color = new JetColor(o, prefix + "Color", Color.black);
            style = new JetEnumeration(o, prefix + "Style");
            transparency = new JetNumber(o, prefix + "Transparency", 0);
            thickness = new JetUnitNumber(o, prefix + "Thickness", 50);
        }
    }

    /** A fill: pattern type, colour and transparency (percent). */
    public static class Fill {
        public JetEnumeration type;
        public JetColor color;
        public JetNumber transparency;

        public Fill(JetObject o, String prefix) {
            type = new JetEnumeration(o, prefix + "Type");
            type.add("None", Integer.valueOf(0));
            type.add("Color", Integer.valueOf(1));
            type.add("Gradient", Integer.valueOf(2));
            type.add("Texture", Integer.valueOf(3));
            type.add("Image", Integer.valueOf(4));
            color = new JetColor(o, prefix + "Color", Color.white, true);
            transparency = new JetNumber(o, prefix + "Transparency", 0);
        }
    }

    /** A background: fill, border style and border pen. */
    public static class Background {
        public Fill fillPattern;
        public JetEnumeration borderStyle;
        public Pen borderPen;

        public Background(JetObject o, String prefix) {
            fillPattern = new Fill(o, prefix + "FillPattern");
            borderStyle = new JetEnumeration(o, prefix + "BorderStyle");
            borderPen = new Pen(o, prefix + "BorderPen");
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

        public TextStyle(JetObject o, String prefix) {
            fontName = new JetString(o, prefix + "FontName", "Dialog");
            fontSize = new JetUnitNumber(o, prefix + "FontSize", 600);
            fontStyle = new JetNumber(o, prefix + "FontStyle", 0);
            rotation = new JetNumber(o, prefix + "Rotation", 0);
            pattern = new Fill(o, prefix + "Pattern");
            pen = new Pen(o, prefix + "Pen");
        }
    }

    /** An axis: the style of its labels and its scale limits (empty for automatic). */
    public static class Axis {
        public TextStyle labelTextStyle;
        public JetString scaleMinValue;
        public JetString scaleMaxValue;

        public Axis(JetObject o, String prefix) {
            labelTextStyle = new TextStyle(o, prefix + "Label");
            scaleMinValue = new JetString(o, prefix + "MinValue", "");
            scaleMaxValue = new JetString(o, prefix + "MaxValue", "");
        }
    }

    /** The background as the chart renderer takes it. */
    public static ChartBackground toChart(Background b) {
        ChartBackground c = new ChartBackground(b.fillPattern.color.get());
        c.setBorderStyle(b.borderStyle.intValue());
        c.setPen(new ChartPenStyle(b.borderPen.color.get(), b.borderPen.thickness.getUnit() / 50f));
        return c;
    }

    public static void fromChart(Background b, ChartBackground c) {
        ChartFillPattern p = c.getPattern();
        if (p instanceof ChartColorPattern) {
            b.fillPattern.color.set(((ChartColorPattern) p).getColor());
        }
        ChartPenStyle pen = c.getPen();
        if (pen != null) {
            if (pen.getPenColor() != null) {
                b.borderPen.color.set(pen.getPenColor().getColor());
            }
            b.borderPen.thickness.setUnitValue(Math.round(pen.getPenWidth() * 50));
        }
    }

    /** The text style as the chart renderer takes it. */
    public static ChartTextStyle toChart(TextStyle t) {
        ChartTextStyle c = new ChartTextStyle();
        c.setFontName(t.fontName.get());
        c.setFontSize(t.fontSize.getUnit() * 72 / 4800);
        c.setFontStyle(t.fontStyle.get());
        c.setRotation(t.rotation.get());
        c.setFontColor(new ChartColorPattern(t.pattern.color.get()));
        return c;
    }
}
