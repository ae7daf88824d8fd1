package jet.reportLogic.objectLogic.paragraphLogic;

/**
 * A run of text in a paragraph.
 */
public interface TextSegment {
}
