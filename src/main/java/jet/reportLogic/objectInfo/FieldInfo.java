package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;

import jet.icontrols.PropValueInfo;

/**
 * A field to be laid out in a panel: its place, size, properties and the title labels that go
 * with it. The parent is the panel info (header, footer, detail) that holds the field.
 */
public interface FieldInfo {

	String getInstName();

	void setInstName(String instName);

	String getDisplayName();

	int getFieldType();

	int getRenderType();

	void setRenderType(int renderType);

	/**
	 * In DefaultFieldInfo, place and size are backed by properties, so setting them also changes
	 * getPropertyValues.
	 */
	int getX();

	void setX(int x);

	int getY();

	void setY(int y);

	int getWidth();

	void setWidth(int width);

	int getHeight();

	void setHeight(int height);

	/**
	 * Typed as Object, so callers cast it to the panel info kind they expect.
	 */
	Object getParent();

	Object getProperty(String name);

	void setProperty(String name, Object value);

	void setPropertyValue(String name, PropValueInfo value);

	Hashtable getPropertyValues();

	FieldAdditionalInfo getAdditionalInfo();

	void setAdditionalInfo(FieldAdditionalInfo info);

	/**
	 * DefaultFieldInfo ignores null and repeated labels.
	 */
	void addTitleLabel(TextFieldInfo label);

	void clearAllTitleLabels();

	int getTitleLabelSize();

	TextFieldInfo getTitleLabelAt(int index);

	List<TextFieldInfo> getTitleLabelList();
}
