package jet.util.nls;

/**
 * Translations of one locale: texts by category and key (category 2 holds formats), and fonts
 * by face and size in points.
 */
public interface NLSBundle {
    public NLSValue getText(int category, String key);

    public void setText(int category, String key, String value);

    public NLSValue getFormat(String key);

    public void setFormat(String key, String value);

    public NLSFontValue getFont(String fontName, double fontSize);

    /**
     * Maps a face and size in points to the face and size used instead.
     */
    public void setFont(String fontName, double fontSize, String newFontName, double newFontSize);

    /** The key of a text whose value is value, or null. */
    public String searchKeyByValue(String value);

    public boolean isEmpty();
}
