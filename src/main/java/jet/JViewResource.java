package jet;

/**
 * Messages and labels of the viewer: the key with its arguments (no bundles).
 */
public class JViewResource {
    public static String getMessage(String key, Object... args) {
        return JResource.text(key, args);
    }

    /**
     * The label is the key itself, as no bundles are part of the product.
     */
    public static String getLabel(String key) {
        return key;
    }
}
