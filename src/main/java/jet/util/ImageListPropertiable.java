package jet.util;

/**
 * A property holding a list of image names.
 */
public interface ImageListPropertiable extends Propertiable {
    /**
     * The list comes back as a plain Object, which the caller casts.
     */
    public Object get();
}
