package jet.reportLogic.objectLogic.paragraphLogic;

import java.util.Map;
import java.util.Vector;

import jet.controls.JetProperty;

/**
 * A paragraph: its elements (text segments and replaced objects) and the text styles its
 * segments take by default.
 */
public interface Paragraph extends ParagraphConstant {

	/**
	 * The Vector is raw, so callers cast each element themselves.
	 */
	Vector getAllParagraphElements();

	Map<String, JetProperty> getSegmentDefaultStyles();
}
