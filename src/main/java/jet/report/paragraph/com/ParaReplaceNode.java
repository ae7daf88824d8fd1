package jet.report.paragraph.com;

/**
 * An object standing in a paragraph in place of text (a field, a picture), one position long.
 */
public interface ParaReplaceNode extends ParaNode {
}
