/*
 * Turns the chosen fill into drawing-shape properties for DocPage. When several are set, the
 * gradient wins, then the image, then the color; with none set, the shape is left unfilled.
 */
package jet.export.rtf.api;

import java.awt.Color;

/**
 * How an area is filled: a color, a gradient or an image.
 */
public class FillInfo {
    private Color color;
    private GradientInfo gradient;
    private ImageInfo image;

    public void setFillColor(Color color) {
        this.color = color;
    }

    public void setGradient(GradientInfo gradient) {
        this.gradient = gradient;
    }

    public void setImage(ImageInfo image) {
        this.image = image;
    }

    /** the shape properties of this fill */
    String shapeProps(RTFDoc doc) {
        // Opacity scales the remaining percent to 65536, so transparency 25 gives 75 * 65536 / 100
        // = 49152. Style 0 turns the gradient by -90 degrees, counted in 65536ths.
        if (gradient != null)
            return DocPage.sp("fillType", 7) + DocPage.sp("fillColor", DocPage.bgr(gradient.start))
                    + DocPage.sp("fillBackColor", DocPage.bgr(gradient.end))
                    + DocPage.sp("fillOpacity", (100 - gradient.transparency) * 65536 / 100)
                    + DocPage.sp("fillAngle", gradient.style == 0 ? -90 * 65536 : 0);
        if (image != null)
            return DocPage.sp("fillType", 3) + "{\\sp{\\sn fillBlip}{\\sv " + image.pict() + "}}";
        if (color != null)
            return DocPage.sp("fillColor", DocPage.bgr(color));
        return DocPage.sp("fFilled", 0);
    }
}
