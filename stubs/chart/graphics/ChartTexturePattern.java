// Plain stand-in for the chart renderer (an outside library that can't be had): a two-color hatch texture; pattern 0 horizontal, 1 vertical, 2 cross, 3 diagonal, 4 back diagonal, other values checks.
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartTexturePattern extends ChartFillPattern {

    protected int pattern;
    protected ChartColorPattern foreground = new ChartColorPattern(Color.black);
    protected ChartColorPattern background = new ChartColorPattern(Color.white);

    public ChartTexturePattern(int pattern, ChartColorPattern foreground, ChartColorPattern background) {
        this.pattern = pattern;
        this.foreground = foreground;
        this.background = background;
    }

    public int getPattern() { return pattern; }
    public ChartColorPattern getForeground() { return foreground; }
    public ChartColorPattern getBackground() { return background; }
    public void setForeground(ChartColorPattern c) { foreground = c; }
    public void setBackground(ChartColorPattern c) { background = c; }

    public Paint getPaint(Rectangle2D r) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(background.getColor());
        g.fillRect(0, 0, 8, 8);
        g.setColor(foreground.getColor());
        switch (pattern) {
            case 0: g.drawLine(0, 3, 7, 3); break;
            case 1: g.drawLine(3, 0, 3, 7); break;
            case 2: g.drawLine(0, 3, 7, 3); g.drawLine(3, 0, 3, 7); break;
            case 3: g.drawLine(0, 7, 7, 0); break;
            case 4: g.drawLine(0, 0, 7, 7); break;
            default: g.fillRect(0, 0, 4, 4); g.fillRect(4, 4, 4, 4);
        }
        g.dispose();
        return new TexturePaint(img, new Rectangle2D.Double(0, 0, 8, 8));
    }
    protected float alpha;
    public void setAlpha(float v) { alpha = v; }
}
