package jet.reportLogic.objectInfo;

/**
 * A label: its text is its Text property, and TextMapName tells whether the text follows the
 * display name of the field it titles.
 */
public class TextFieldInfoImpl extends DefaultFieldInfo implements TextFieldInfo, TitleInfo {

	public TextFieldInfoImpl() {
		// The no-argument form uses field type 9.
		this(9);
	}

	public TextFieldInfoImpl(int fieldType) {
		super(fieldType);
	}

	public String getTextValue() {
		return getPropertyString("Text");
	}

	public void setTextValue(String text) {
		setProperty("Text", text);
	}

	public void setTextValueMapped(boolean mapped) {
		// Stored as the string "true" or "false".
		setProperty("TextMapName", String.valueOf(mapped));
	}
}
