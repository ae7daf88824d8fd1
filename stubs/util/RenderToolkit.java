// Small replacement of an outside utility library that can't be had: draws styled lines, boxes and ovals (through the GUI toolkit's painter).
package util;

import guitools.Painter;

import java.awt.Color;
import java.awt.Graphics;

public class RenderToolkit {
    public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color c, int width, int style) {
        Painter.drawLine(g, x1, y1, x2, y2, c, width, style);
    }

    public static void drawBox(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width, int style) {
        Painter.drawBox(g, x, y, w, h, fill, border, width, style);
    }

    public static void drawOval(Graphics g, float x, float y, int w, int h, Color fill, Color border, int width, int style) {
        Painter.drawOval(g, x, y, w, h, fill, border, width, style);
    }
}
