// Small replacement of an outside GUI toolkit that can't be had: draws lines, boxes, borders, patterns and wrapped text.
package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Vector;

public class Painter implements PainterConstants {
    /** Border and line styles. */
    private static final int STYLE_NONE = 0, STYLE_SOLID = 1, STYLE_DASHED = 2, STYLE_DOTTED = 3, STYLE_DASHDOT = 4, STYLE_DOUBLE = 5;
    /** The character that ends a line in adjusted text. */
    public static final char WRAPCHAR = '\n';

    private static final FontRenderContext FRC = new FontRenderContext(null, false, false);
    private static final FontRenderContext FRC_FINE = new FontRenderContext(null, true, true);

    /** Line ends become '\n' and tabs become spaces. */
    public static String adjustString(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("\r\n", "\n").replace('\r', '\n').replace('\t', ' ');
    }

    /** Spreads count more spaces over the inner spaces of s, from the left. */
    public static String adjustJustifyString(String s, int count) {
        int from = 0, to = s.length();
        while (from < to && s.charAt(from) == ' ') {
            from++;
        }
        while (to > from && s.charAt(to - 1) == ' ') {
            to--;
        }
        Vector<Integer> gaps = new Vector<Integer>();
        for (int i = from; i < to - 1; i++) {
            if (s.charAt(i) == ' ' && s.charAt(i + 1) != ' ') {
                gaps.addElement(i);
            }
        }
        int n = gaps.size();
        if (n == 0 || count <= 0) {
            return s;
        }
        StringBuilder b = new StringBuilder(s);
        for (int k = n - 1; k >= 0; k--) {
            int extra = count / n + (k < count % n ? 1 : 0);
            for (int j = 0; j < extra; j++) {
                b.insert(gaps.elementAt(k).intValue(), ' ');
            }
        }
        return b.toString();
    }

    static double width(String s, Font font, boolean fine) {
        return font.getStringBounds(s, fine ? FRC_FINE : FRC).getWidth();
    }

    /** Breaks one line at spaces (or anywhere in a long word) into pieces no wider than maxWidth. */
    public static Vector lineBreaker(String line, int maxWidth, Font font, boolean highPrecision) {
        Vector out = new Vector();
        int start = 0, n = line.length();
        while (start < n) {
            int end = start + 1;
            int lastSpace = -1;
            while (end <= n && width(line.substring(start, end), font, highPrecision) <= maxWidth) {
                if (line.charAt(end - 1) == ' ') {
                    lastSpace = end;
                }
                end++;
            }
            if (end > n) {
                out.addElement(line.substring(start));
                break;
            }
            int cut = lastSpace > start ? lastSpace : Math.max(end - 1, start + 1);
            while (cut < n && line.charAt(cut) == ' ') {
                cut++;
            }
            out.addElement(line.substring(start, cut));
            start = cut;
        }
        if (n == 0) {
            out.addElement("");
        }
        return out;
    }

    public static void layoutText(Vector lines, String text, int width, Font font) {
        layoutText(lines, text, width, font, WRAPCHAR);
    }

    /**
     * Adds to lines the pieces of text, broken at line ends, after each breakChar (kept at the end of
     * its line) and where a line is wider than width. Each piece is a substring of the adjusted text.
     */
    public static void layoutText(Vector lines, String text, int width, Font font, char breakChar) {
        String s = adjustString(text);
        int start = 0;
        for (int i = 0; i <= s.length(); i++) {
            boolean end = i == s.length();
            char c = end ? WRAPCHAR : s.charAt(i);
            if (c == WRAPCHAR || c == breakChar) {
                String piece = s.substring(start, c == WRAPCHAR ? i : i + 1);
                if (!(end && piece.length() == 0 && start > 0 && lines.size() > 0)) {
                    lines.addAll(lineBreaker(piece, width, font, false));
                }
                start = i + 1;
            }
        }
    }

    public static void drawText(Graphics g, String text, int x, int y) {
        if (text != null) {
            g.drawString(text, x, y);
        }
    }

    public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
            boolean underline, boolean strikeout, int align) {
        drawText(g, rect, text, font, color, wordWrap, underline, strikeout, align, WRAPCHAR, false);
    }

    public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
            boolean underline, boolean strikeout, int align, char breakChar) {
        drawText(g, rect, text, font, color, wordWrap, underline, strikeout, align, breakChar, false);
    }

    /** As above, clipped to rect when clip is set. */
    public static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
            boolean underline, boolean strikeout, int align, boolean clip) {
        drawText(g, rect, text, font, color, wordWrap, underline, strikeout, align, WRAPCHAR, clip);
    }

    /**
     * Draws text in rect. Alignment: 1-3 top, 4-6 middle, 7-9 bottom, each left/centre/right; 10-12
     * justified top/middle/bottom.
     */
    private static void drawText(Graphics g, Rectangle rect, String text, Font font, Color color, boolean wordWrap,
            boolean underline, boolean strikeout, int align, char breakChar, boolean clip) {
        if (text == null || color == null) {
            return;
        }
        Vector lines = new Vector();
        if (wordWrap) {
            layoutText(lines, text, rect.width, font, breakChar);
        } else {
            for (String l : adjustString(text).split("\n", -1)) {
                lines.addElement(l);
            }
        }
        Graphics cg = clip ? g.create(rect.x, rect.y, rect.width, rect.height) : g.create();
        try {
            if (clip) {
                cg.translate(-rect.x, -rect.y);
            }
            cg.setFont(font);
            cg.setColor(color);
            FontMetrics fm = cg.getFontMetrics();
            int h = fm.getHeight(), n = lines.size();
            int y = rect.y;
            int v = align >= 10 ? align - 9 : (align - 1) / 3 + 1;
            if (v == 2) {
                y += (rect.height - n * h) / 2;
            } else if (v == 3) {
                y += rect.height - n * h;
            }
            int lw = Math.max((font.getSize() + (font.isBold() ? 2 : 0)) / 10, 1);
            for (int i = 0; i < n; i++, y += h) {
                String s = (String) lines.elementAt(i);
                if (align >= 10 && i < n - 1) {
                    s = s.trim();
                    for (int tw; s.indexOf(' ') > 0 && (tw = fm.stringWidth(s)) < rect.width - fm.charWidth(' ');) {
                        s = adjustJustifyString(s, (rect.width - tw) / fm.charWidth(' '));
                    }
                }
                int tw = fm.stringWidth(s);
                int x = rect.x;
                int hpos = align >= 10 ? 0 : (align - 1) % 3;
                if (hpos == 1) {
                    x += (rect.width - tw) / 2;
                } else if (hpos == 2) {
                    x += rect.width - tw - 1;
                }
                int base = y + fm.getAscent();
                cg.drawString(s, x, base);
                if (underline) {
                    cg.fillRect(x, base + 2, tw, lw);
                }
                if (strikeout) {
                    cg.fillRect(x, base - fm.getAscent() / 2 + 1, tw, lw);
                }
            }
        } finally {
            cg.dispose();
        }
    }

    private static Stroke stroke(int width, int style) {
        float w = Math.max(width, 1);
        switch (style) {
            case STYLE_DASHED:
                return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, 2 * w}, 0f);
            case STYLE_DOTTED:
                return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, w}, 0f);
            case STYLE_DASHDOT:
                return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {4 * w, w, w, w}, 0f);
            default:
                return new BasicStroke(w);
        }
    }

    /** Strokes s with the given style; a double line is two strokes of the width, one width apart. */
    private static void stroke(Graphics g, Shape s, Color c, int width, int style, Shape inner) {
        if (c == null || style == STYLE_NONE || width < 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setColor(c);
            g2.setStroke(stroke(width, style));
            g2.draw(s);
            if (style == STYLE_DOUBLE && inner != null) {
                g2.draw(inner);
            }
        } finally {
            g2.dispose();
        }
    }

    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int style) {
        Line2D.Double inner = null;
        double w = Math.max(width, 1);
        if (style == STYLE_DOUBLE) {
            double len = Math.hypot(x2 - x1, y2 - y1);
            if (len > 0) {
                double ox = -(y2 - y1) / len * 2 * w, oy = (x2 - x1) / len * 2 * w;
                inner = new Line2D.Double(x1 + ox, y1 + oy, x2 + ox, y2 + oy);
            }
        }
        stroke(g, new Line2D.Double(x1, y1, x2, y2), c, width, style, inner);
    }

    private static void fill(Graphics g, Shape s, Color fill) {
        if (fill != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            try {
                g2.setColor(fill);
                g2.fill(s);
            } finally {
                g2.dispose();
            }
        }
    }

    /** The shape inset by half the pen, and for a double line the second shape inside it. */
    private interface ShapeMaker {
        Shape make(double x, double y, double w, double h);
    }

    private static void drawShape(Graphics g, double x, double y, double w, double h, Color fill, Color border,
            int width, int style, ShapeMaker m) {
        fill(g, m.make(x, y, w, h), fill);
        if (border == null || style == STYLE_NONE) {
            return;
        }
        double bw = Math.max(width, 1), hw = bw / 2;
        Shape outer = m.make(x + hw, y + hw, w - bw, h - bw);
        Shape inner = style == STYLE_DOUBLE ? m.make(x + hw + 2 * bw, y + hw + 2 * bw, w - 5 * bw, h - 5 * bw) : null;
        stroke(g, outer, border, width, style, inner);
    }

    public static void drawBox(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width, int style) {
        drawShape(g, x, y, w, h, fill, border, width, style, (a, b, c, d) -> new Rectangle2D.Double(a, b, c, d));
    }

    public static void drawOval(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width, int style) {
        drawShape(g, x, y, w, h, fill, border, width, style, (a, b, c, d) -> new Ellipse2D.Double(a, b, c, d));
    }

    /** A box with rounded corners of radius corner (pixels). */
    public static void drawRoundBox(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width,
            int style, int corner) {
        drawShape(g, x, y, w, h, fill, border, width, style,
                (a, b, c, d) -> new RoundRectangle2D.Double(a, b, c, d, 2 * corner, 2 * corner));
    }

    /** A pie slice from start over arc degrees. */
    public static void drawArc(Graphics g, int x, int y, int w, int h, Color fill, Color border, int width, int style,
            int start, int arc) {
        drawShape(g, x, y, w, h, fill, border, width, style,
                (a, b, c, d) -> new Arc2D.Double(a, b, c, d, start, arc, Arc2D.PIE));
    }

    /** Fills rect with a pattern: 1 50 percent, 2 horizontal, 3 vertical, 4 hatch, 5 slash. */
    public static void drawPattern(Graphics g, Rectangle r, Color c, int style) {
        if (c == null || style <= 0) {
            return;
        }
        Graphics cg = g.create(r.x, r.y, r.width, r.height);
        try {
            cg.setColor(c);
            int step = 4;
            if (style == 1) {
                for (int y = 0; y < r.height; y++) {
                    for (int x = y % 2; x < r.width; x += 2) {
                        cg.fillRect(x, y, 1, 1);
                    }
                }
            }
            if (style == 2 || style == 4) {
                for (int y = 0; y < r.height; y += step) {
                    cg.drawLine(0, y, r.width, y);
                }
            }
            if (style == 3 || style == 4) {
                for (int x = 0; x < r.width; x += step) {
                    cg.drawLine(x, 0, x, r.height);
                }
            }
            if (style == 5) {
                for (int d = -r.height; d < r.width; d += step) {
                    cg.drawLine(d, r.height, d + r.height, 0);
                }
            }
        } finally {
            cg.dispose();
        }
    }

    public static void drawBorder(Graphics g, Dimension d, Color back, Color border, int width, int top, int bottom,
            int left, int right, boolean shadow, Color shadowColor, int shadowWidth) {
        drawBorder(g, d, back, border, width, top, bottom, left, right, shadow, shadow, shadow, true, shadowColor, shadowWidth);
    }

    /**
     * Fills the background and draws each side in its style inside d. The shadow, when drawn, takes
     * shadowWidth at the right and bottom: bottomShadow draws the bottom strip, rightShadow the right
     * strip, keepBottom keeps the bottom space for it, startsHere lets the right strip start one
     * shadow width below the top.
     */
    public static void drawBorder(Graphics g, Dimension d, Color back, Color border, int width, int top, int bottom,
            int left, int right, boolean bottomShadow, boolean rightShadow, boolean keepBottom, boolean startsHere,
            Color shadowColor, int shadowWidth) {
        int w = d.width - (rightShadow ? shadowWidth : 0);
        int h = d.height - (keepBottom ? shadowWidth : 0);
        if (back != null) {
            g.setColor(back);
            g.fillRect(0, 0, w, h);
        }
        if ((bottomShadow || rightShadow) && shadowColor != null) {
            g.setColor(shadowColor);
            if (rightShadow) {
                int sy = startsHere ? shadowWidth : 0;
                g.fillRect(w, sy, shadowWidth, d.height - sy);
            }
            if (bottomShadow) {
                g.fillRect(shadowWidth, h, w - shadowWidth, shadowWidth);
            }
        }
        if (border == null || width <= 0) {
            return;
        }
        int hw = width / 2;
        if (top != 0) {
            drawLine(g, 0, hw, w, hw, border, width, top);
        }
        if (bottom != 0) {
            int y = h - 1 - hw - (bottom == STYLE_DOUBLE ? 2 * width : 0);
            drawLine(g, 0, y, w, y, border, width, bottom);
        }
        if (left != 0) {
            drawLine(g, hw, h, hw, 0, border, width, left);
        }
        if (right != 0) {
            int x = w - 1 - hw;
            drawLine(g, x, 0, x, h, border, width, right == STYLE_DOUBLE ? STYLE_SOLID : right);
            if (right == STYLE_DOUBLE) {
                drawLine(g, x - 2 * width, 0, x - 2 * width, h, border, width, STYLE_SOLID);
            }
        }
    }
}
