package jet.export.pdf.core.common;

/**
 * A map from int to int; a missing key gives 0.
 */
public class IntHashtable extends com.lowagie.text.pdf.IntHashtable {
}
