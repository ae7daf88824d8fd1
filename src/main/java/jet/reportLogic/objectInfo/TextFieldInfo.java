package jet.reportLogic.objectInfo;

/**
 * A static text field: a label or a title.
 */
public interface TextFieldInfo extends FieldInfo {

	String getTextValue();

	/**
	 * Tells whether the text is mapped or fixed.
	 */
	void setTextValueMapped(boolean mapped);
}
