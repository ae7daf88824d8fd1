package jet.reportLogic.objectInfo;

import java.util.Vector;

/**
 * Shared part of the header, footer and detail infos: the fields they hold, their size (the
 * Width and Height properties) and the group or section they belong to. A field added here gets
 * this panel as its parent.
 */
abstract class SectionPanelInfo extends AbstractObjectInfo {

	private Vector<FieldInfo> displayInfos = new Vector<FieldInfo>();
	private Object parent;

	SectionPanelInfo(Vector displayInfos) {
		setDisplayInfos(displayInfos);
	}

	SectionPanelInfo(Vector displayInfos, int width, int height) {
		this(displayInfos);
		setWidth(width);
		setHeight(height);
	}

	public Vector<FieldInfo> getDisplayInfos() {
		return displayInfos;
	}

	public void setDisplayInfos(Vector infos) {
		// A null list becomes a new empty Vector, so getDisplayInfos never returns null. The given
		// Vector is held as passed, not copied, and each field in it is adopted.
		displayInfos = infos == null ? new Vector<FieldInfo>() : infos;
		for (FieldInfo f : displayInfos)
			adopt(f);
	}

	public void addDisplayInfo(FieldInfo info) {
		if (info == null)
			return;
		displayInfos.add(info);
		adopt(info);
	}

	public void addDisplayInfo(int index, FieldInfo info) {
		if (info == null)
			return;
		// An index below 0 or past the end appends instead of throwing, as Vector.add(int, Object)
		// would.
		if (index < 0 || index > displayInfos.size())
			displayInfos.add(info);
		else
			displayInfos.add(index, info);
		adopt(info);
	}

	public void removeDisplayInfo(FieldInfo info) {
		// The parent is cleared only if this panel still holds it, so a field already adopted by
		// another panel keeps that parent.
		if (displayInfos.remove(info) && info instanceof DefaultFieldInfo
				&& ((DefaultFieldInfo) info).getParent() == this)
			((DefaultFieldInfo) info).setParent(null);
	}

	/**
	 * Only DefaultFieldInfo carries a parent. Other FieldInfo kinds are stored with no link back.
	 */
	private void adopt(FieldInfo info) {
		if (info instanceof DefaultFieldInfo)
			((DefaultFieldInfo) info).setParent(this);
	}

	public int getWidth() {
		return getIntProperty("Width", 0);
	}

	public void setWidth(int width) {
		setProperty("Width", String.valueOf(width));
	}

	public int getHeight() {
		return getIntProperty("Height", 0);
	}

	public void setHeight(int height) {
		setProperty("Height", String.valueOf(height));
	}

	public Object getParent() {
		return parent;
	}

	void setParent(Object parent) {
		this.parent = parent;
	}
}
