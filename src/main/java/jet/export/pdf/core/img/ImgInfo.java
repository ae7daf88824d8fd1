package jet.export.pdf.core.img;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.awt.Color;
import java.io.IOException;

import jet.export.pdf.core.exception.DocumentException;

/**
 * An image of the document, written once and placed wherever it is shown.
 */
public class ImgInfo {
    /**
     * Position and size are stored on this one image, so set them right before each placement; the
     * last values set are the ones used.
     */
    private final Image image;

    private ImgInfo(Image image) {
        this.image = image;
    }

    /** the pixels of img; transparent pixels take the color, or stay transparent with null */
    public static ImgInfo getInstance(java.awt.Image img, Color transparent) throws IOException, DocumentException {
        try {
            return new ImgInfo(Image.getInstance(img, transparent));
        } catch (BadElementException e) {
            throw new DocumentException(e);
        }
    }

    /** an encoded image (JPEG, PNG, GIF, ...) */
    public static ImgInfo getInstance(byte[] data) throws IOException, DocumentException {
        try {
            // The format is detected from the bytes themselves, and unrecognised data fails with
            // an exception.
            return new ImgInfo(Image.getInstance(data));
        } catch (BadElementException e) {
            throw new DocumentException(e);
        }
    }

    public Image getImage() {
        return image;
    }

    /** the lower left corner in points */
    public void setPosition(float x, float y) {
        image.setAbsolutePosition(x, y);
    }

    public void setSize(float width, float height) {
        // Width and height are in points, and the aspect ratio is not kept.
        image.scaleAbsolute(width, height);
    }
}
