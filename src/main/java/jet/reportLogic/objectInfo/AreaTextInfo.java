package jet.reportLogic.objectInfo;

import java.util.List;
import java.util.Vector;

/**
 * A text of a map area: type 320 is a plain text, 321 a text bound to a column. It keeps the
 * field it is based on and its geometry (leader lines).
 */
public class AreaTextInfo extends AbstractObjectInfo {

	private final int textInfoType;
	private final String dbColumnText;
	private FieldInfo basedDisplayFieldInfo;
	private List<GeometryObjInfo> geometryInfos = new Vector<GeometryObjInfo>();

	public AreaTextInfo(int textInfoType, String dbColumnText) {
		this.textInfoType = textInfoType;
		this.dbColumnText = dbColumnText;
	}

	public int getTextInfoType() {
		return textInfoType;
	}

	public String getDbColumnText() {
		return dbColumnText;
	}

	public FieldInfo getBasedDislayFieldInfo() {
		return basedDisplayFieldInfo;
	}

	public void setBasedDislayFieldInfo(FieldInfo info) {
		basedDisplayFieldInfo = info;
	}

	public List<GeometryObjInfo> getGeometryInfos() {
		return geometryInfos;
	}

	public void setGeometryInfos(List<GeometryObjInfo> infos) {
		// A null list becomes an empty one, so getGeometryInfos never returns null.
		geometryInfos = infos == null ? new Vector<GeometryObjInfo>() : infos;
	}

	/**
	 * Sets the text; a changed text is the name of the column or formula that gives it.
	 */
	public void setTexture(String text, boolean changed) {
		// A changed text is stored as a change-by value that names the column or formula.
		// Otherwise the text is both the value and its unit string.
		setProperty("Text", changed ? JPropValueInfoImpl.createChangeByValueInfo(0, (short) 0, text)
				: JPropValueInfoImpl.createNormalValueInfo(text, text));
	}

	public void setLocation(int x, int y) {
		// Stored as strings, like every other property set here.
		setProperty("X", String.valueOf(x));
		setProperty("Y", String.valueOf(y));
	}

	public void setSize(int width, int height) {
		setProperty("Width", String.valueOf(width));
		setProperty("Height", String.valueOf(height));
	}

	public void setPropertyValue(String name, Object value, String unitString) {
		setProperty(name, JPropValueInfoImpl.createNormalValueInfo(value, unitString));
	}
}
