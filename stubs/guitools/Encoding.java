// Small replacement of an outside GUI toolkit that can't be had: the character encoding in use.
package guitools;

public class Encoding {
    /** The name of the platform's default character encoding. */
    public static String getEncoding() {
        return java.nio.charset.Charset.defaultCharset().name();
    }
}
