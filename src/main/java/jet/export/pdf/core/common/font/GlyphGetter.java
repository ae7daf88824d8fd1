/*
 * Acts as a Graphics2D that a text layout draws on so the shaped glyphs can be collected:
 * drawGlyphVector records each run with its origin, while every other drawing call does nothing.
 * State calls such as transforms, clips, paints, fonts and hints pass to a private 1x1 image
 * graphics, so a getter returns what was set. A caller draws the layout on an instance, reads
 * getGlyphVectors, then disposes it.
 */
package jet.export.pdf.core.common.font;

import java.awt.*;
import java.awt.RenderingHints.Key;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.text.AttributedCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A graphics that draws nothing and keeps the glyph runs a text layout draws on it, each with its
 * position, so the shaped glyphs can be written to a page.
 */
public class GlyphGetter extends Graphics2D {
    /**
     * Runs are kept in drawing order, and the list itself is handed out by getGlyphVectors, so
     * later draws keep adding to a list a caller already holds.
     */
    private final List<Object[]> glyphs = new ArrayList<Object[]>();
    /**
     * Only holds state for the setters and getters to pass through to; nothing is ever drawn on
     * it.
     */
    private final Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
    /**
     * Identity transform, anti-aliased and with fractional metrics; this same context is returned
     * whatever transform or hints are set later, so text is measured with these settings.
     */
    private final FontRenderContext frc = new FontRenderContext(null, true, true);

    /** the runs drawn: {GlyphVector, Float x, Float y} */
    public List<Object[]> getGlyphVectors() {
        return glyphs;
    }

    /**
     * x and y are stored as given; a transform set through translate, scale or the like is kept in
     * the backing graphics but is not applied to them.
     */
    public void drawGlyphVector(GlyphVector gv, float x, float y) {
        glyphs.add(new Object[] { gv, Float.valueOf(x), Float.valueOf(y) });
    }

    public FontRenderContext getFontRenderContext() { return frc; }
    /**
     * Releases only the backing image graphics; the recorded glyph list stays readable afterwards.
     */
    public void dispose() { g.dispose(); }
    public void draw(Shape s) { }
    /**
     * Image draws report true, meaning the image is complete, so a caller waiting on an observer
     * goes on at once.
     */
    public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) { return true; }
    public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) { }
    public void drawRenderedImage(RenderedImage img, AffineTransform xform) { }
    public void drawRenderableImage(RenderableImage img, AffineTransform xform) { }
    /**
     * Plain string draws record nothing; only text that reaches drawGlyphVector is kept.
     */
    public void drawString(String str, int x, int y) { }
    public void drawString(String str, float x, float y) { }
    public void drawString(AttributedCharacterIterator it, int x, int y) { }
    public void drawString(AttributedCharacterIterator it, float x, float y) { }
    public void fill(Shape s) { }
    /**
     * Always reports no hit, since nothing is drawn.
     */
    public boolean hit(Rectangle rect, Shape s, boolean onStroke) { return false; }
    public GraphicsConfiguration getDeviceConfiguration() { return g.getDeviceConfiguration(); }
    public void setComposite(Composite comp) { g.setComposite(comp); }
    public void setPaint(Paint paint) { g.setPaint(paint); }
    public void setStroke(Stroke s) { g.setStroke(s); }
    public void setRenderingHint(Key key, Object value) { g.setRenderingHint(key, value); }
    public Object getRenderingHint(Key key) { return g.getRenderingHint(key); }
    public void setRenderingHints(Map<?, ?> hints) { g.setRenderingHints(hints); }
    public void addRenderingHints(Map<?, ?> hints) { g.addRenderingHints(hints); }
    public RenderingHints getRenderingHints() { return g.getRenderingHints(); }
    public void translate(int x, int y) { g.translate(x, y); }
    public void translate(double tx, double ty) { g.translate(tx, ty); }
    public void rotate(double theta) { g.rotate(theta); }
    public void rotate(double theta, double x, double y) { g.rotate(theta, x, y); }
    public void scale(double sx, double sy) { g.scale(sx, sy); }
    public void shear(double shx, double shy) { g.shear(shx, shy); }
    public void transform(AffineTransform tx) { g.transform(tx); }
    public void setTransform(AffineTransform tx) { g.setTransform(tx); }
    public AffineTransform getTransform() { return g.getTransform(); }
    public Paint getPaint() { return g.getPaint(); }
    public Composite getComposite() { return g.getComposite(); }
    public void setBackground(Color color) { g.setBackground(color); }
    public Color getBackground() { return g.getBackground(); }
    public Stroke getStroke() { return g.getStroke(); }
    public void clip(Shape s) { g.clip(s); }
    /**
     * Returns this instance rather than a new graphics, so draws through a derived graphics land
     * in the same glyph list and its state changes also change this one.
     */
    public Graphics create() { return this; }
    public Color getColor() { return g.getColor(); }
    public void setColor(Color c) { g.setColor(c); }
    public void setPaintMode() { g.setPaintMode(); }
    public void setXORMode(Color c) { g.setXORMode(c); }
    public Font getFont() { return g.getFont(); }
    public void setFont(Font font) { g.setFont(font); }
    public FontMetrics getFontMetrics(Font f) { return g.getFontMetrics(f); }
    public Rectangle getClipBounds() { return g.getClipBounds(); }
    public void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }
    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }
    public Shape getClip() { return g.getClip(); }
    public void setClip(Shape clip) { g.setClip(clip); }
    /**
     * Pixel work such as copyArea, clearRect and the shape outlines and fills below is ignored.
     */
    public void copyArea(int x, int y, int w, int h, int dx, int dy) { }
    public void drawLine(int x1, int y1, int x2, int y2) { }
    public void fillRect(int x, int y, int w, int h) { }
    public void clearRect(int x, int y, int w, int h) { }
    public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
    public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
    public void drawOval(int x, int y, int w, int h) { }
    public void fillOval(int x, int y, int w, int h) { }
    public void drawArc(int x, int y, int w, int h, int sa, int aa) { }
    public void fillArc(int x, int y, int w, int h, int sa, int aa) { }
    public void drawPolyline(int[] xs, int[] ys, int n) { }
    public void drawPolygon(int[] xs, int[] ys, int n) { }
    public void fillPolygon(int[] xs, int[] ys, int n) { }
    public boolean drawImage(Image img, int x, int y, ImageObserver o) { return true; }
    public boolean drawImage(Image img, int x, int y, int w, int h, ImageObserver o) { return true; }
    public boolean drawImage(Image img, int x, int y, Color bg, ImageObserver o) { return true; }
    public boolean drawImage(Image img, int x, int y, int w, int h, Color bg, ImageObserver o) { return true; }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver o) { return true; }
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bg, ImageObserver o) { return true; }
}
