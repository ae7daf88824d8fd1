// Plain stand-in for the chart renderer (an outside library that can't be had): a fill with an image, placed by an anchor rectangle relative to the area (layout 0 stretches it there, other values tile it).
package chart.graphics;

import java.awt.*;
import java.awt.geom.*;

public class ChartCustomizedPattern extends ChartFillPattern {

    protected Image image;
    protected String imageName;
    protected Rectangle2D.Float anchor;
    protected int layout;

    public ChartCustomizedPattern(Image image, Rectangle2D.Float anchor, int layout, float alpha) {
        this.image = image;
        this.anchor = anchor;
        this.layout = layout;
        this.alpha = alpha;
    }

    /** An image read from a file or URL name. */
    public ChartCustomizedPattern(String name, Rectangle2D.Float anchor, int layout, float alpha) {
        this((Image) null, anchor, layout, alpha);
        this.imageName = name;
    }

    public Image getImage() {
        if (image == null && imageName != null) {
            try {
                image = javax.imageio.ImageIO.read(new java.io.File(imageName).exists() ? new java.io.File(imageName).toURI().toURL() : new java.net.URL(imageName));
            } catch (java.io.IOException e) {
                imageName = null;
            }
        }
        return image;
    }

    public String getImageName() { return imageName; }

    public Paint getPaint(Rectangle2D r) {
        Image img = getImage();
        if (!(img instanceof java.awt.image.BufferedImage)) {
            return null;
        }
        Rectangle2D a = anchor == null ? new Rectangle2D.Float(0, 0, 1, 1) : anchor;
        Rectangle2D t = new Rectangle2D.Double(r.getX() + a.getX() * r.getWidth(), r.getY() + a.getY() * r.getHeight(),
                Math.max(1, a.getWidth() * r.getWidth()), Math.max(1, a.getHeight() * r.getHeight()));
        if (layout != 0) {
            java.awt.image.BufferedImage b = (java.awt.image.BufferedImage) img;
            t = new Rectangle2D.Double(t.getX(), t.getY(), b.getWidth(), b.getHeight());
        }
        return new TexturePaint((java.awt.image.BufferedImage) img, t);
    }

}
