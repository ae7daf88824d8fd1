package jet.report.chart;

import java.awt.Color;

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
        public JetNumber style;
        public JetNumber transparency;
        public JetUnitNumber thickness;

        public Pen(JetObject o, String prefix) {
            color = new JetColor(o, prefix + "Color", Color.black);
            style = new JetNumber(o, prefix + "Style", 0);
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
}
