package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A field info whose place and size are kept as its X, Y, Width and Height properties, so they
 * are applied to the field with the rest of its properties.
 */
public class DefaultFieldInfo extends AbstractObjectInfo implements FieldInfo {

	private String displayName;
	private int fieldType;
	/**
	 * Stays -1 until a render type is set.
	 */
	private int renderType = -1;
	private Object parent;
	private FieldAdditionalInfo additionalInfo;
	/**
	 * Kept free of nulls and duplicates by addTitleLabel. Order is the order of first addition.
	 */
	private final Vector<TextFieldInfo> titleLabels = new Vector<TextFieldInfo>();

	public DefaultFieldInfo() {
	}

	public DefaultFieldInfo(int fieldType) {
		this.fieldType = fieldType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getFieldType() {
		return fieldType;
	}

	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}

	public int getRenderType() {
		return renderType;
	}

	public void setRenderType(int renderType) {
		this.renderType = renderType;
	}

	public int getX() {
		// Read back from the "X" property, which setX stores as a string (12 becomes "12"). 0 is
		// the default passed when the property is missing.
		return getIntProperty("X", 0);
	}

	public void setX(int x) {
		setProperty("X", String.valueOf(x));
	}

	public int getY() {
		return getIntProperty("Y", 0);
	}

	public void setY(int y) {
		setProperty("Y", String.valueOf(y));
	}

	public int getWidth() {
		return getIntProperty("Width", 0);
	}

	public void setWidth(int width) {
		setProperty("Width", String.valueOf(width));
	}

	/**
	 * Sets the width, never below 0.
	 */
	public void setWidthValue(int width) {
		// setWidth itself accepts negatives. Here -3 is stored as 0.
		setWidth(Math.max(width, 0));
	}

	/**
	 * Sets the height, never below 0.
	 */
	public void setHeightValue(int height) {
		setHeight(Math.max(height, 0));
	}

	public int getHeight() {
		return getIntProperty("Height", 0);
	}

	public void setHeight(int height) {
		setProperty("Height", String.valueOf(height));
	}

	/**
	 * The live map of the field's properties.
	 */
	public Hashtable getProperties() {
		return getPropertyValues();
	}

	/**
	 * For each property, whether it is changed by a formula or another object.
	 */
	public Hashtable getMarks() {
		return getToXMLPropMarks();
	}

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public FieldAdditionalInfo getAdditionalInfo() {
		return additionalInfo;
	}

	public void setAdditionalInfo(FieldAdditionalInfo additionalInfo) {
		this.additionalInfo = additionalInfo;
	}

	public void addTitleLabel(TextFieldInfo label) {
		// Null labels and labels already present (by equals) are ignored, so adding the same label
		// twice keeps one entry.
		if (label != null && !titleLabels.contains(label))
			titleLabels.add(label);
	}

	public void clearAllTitleLabels() {
		titleLabels.clear();
	}

	public int getTitleLabelSize() {
		return titleLabels.size();
	}

	public TextFieldInfo getTitleLabelAt(int index) {
		// An index outside 0 to getTitleLabelSize() - 1 makes Vector.get throw.
		return titleLabels.get(index);
	}

	public List<TextFieldInfo> getTitleLabelList() {
		// Returns the live list. Changes made through it skip the null and duplicate checks of
		// addTitleLabel.
		return titleLabels;
	}
}
