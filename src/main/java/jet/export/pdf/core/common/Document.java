package jet.export.pdf.core.common;

/**
 * A PDF document: its page size and its pages, opened and closed by its writer's owner.
 */
public class Document extends com.lowagie.text.Document {
}
