/*
 * Pairs an AWT image with its format number; BLANK_IMAGERES has a null image and type -1.
 */
package jet.util.image;

import java.awt.Image;

/**
 * An image with its format (PictureFileFormatDetector's numbers).
 */
public class ImageResource {
    /** No image. */
    public static final ImageResource BLANK_IMAGERES = new ImageResource(null, -1);

    private Image image;
    private int imageType;

    public ImageResource(Image image, int imageType) {
        this.image = image;
        this.imageType = imageType;
    }

    public Image getImage() {
        return image;
    }

    public int getImageType() {
        return imageType;
    }
}
