package jet.util;

import jet.util.image.ImageResource;

/**
 * A property naming an image, which may also hold the image itself.
 */
public interface ImagePropertiable extends Propertiable {
    public String get();

    /**
     * This is true when the property holds the image itself, not only its name.
     */
    public boolean isEmbed();

    public ImageResource getEmbedImageResource();

    public ImageResource getImageResourceByID(String scopeId);
}
