package jet;

/**
 * Messages of the scheduler client: the key with its arguments (no bundles).
 */
public class JCliResource {
    /**
     * Same format as JResource: key "k" with args 1, 2 gives "k(1, 2)".
     */
    public static String getMessage(String key, Object... args) {
        return JResource.text(key, args);
    }
}
