package jet.report.paragraph.com;

/**
 * A node applying one style to its children.
 */
public interface ParaStyleNode extends ParaTrunkNode {
	/**
	 * The type, name and value below belong to this node's single style.
	 */
	NStyle getStyle();

	NStyle setStyle(NStyle style);

	int getStyleType();

	String getStyleName();

	NStyleValue getStyleValue();

	NStyle setStyleValue(NStyleValue value);

	String getStyleStringValue();
}
