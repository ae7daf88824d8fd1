package jet.udo;

/**
 * A user defined object that gives its own text for text output.
 */
public interface TextGeneratable {
    /**
     * The text this object contributes to text output.
     */
    String toText();
}
