package jet;

/**
 * Messages of the engine. The message bundles are not part of the product, so a message is its
 * key followed by its arguments.
 */
public class JResource {
    public static String getMessage(String key, Object... args) {
        return text(key, args);
    }

    /** The display name of an XML tag; none without the bundles. */
    public static String getXMLTag(String tag) {
        // Always null, for every tag.
        return null;
    }

    /**
     * Shared by the other resource classes: key "k" with {1, "x"} gives "k(1, x)"; with null or no
     * args, just "k".
     */
    static String text(String key, Object[] args) {
        if (args == null || args.length == 0) {
            return key;
        }
        StringBuffer b = new StringBuffer(key).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                b.append(", ");
            }
            b.append(args[i]);
        }
        return b.append(')').toString();
    }
}
