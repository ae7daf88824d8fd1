package jet.datastream;

/**
 * Marks, for a result laid out in pipe mode, the paragraph fields whose values were still open
 * when their page was made.
 */
public class DirtyFieldInParagraphManager {
}
