/*
 * Carries the layout and state of one report section as independent mutable properties. These
 * cover display flags (visible, expand, show, horizontal, tiling), a numeric type with index,
 * level and parent index, a fixed origin (x, y) alongside separate current coordinates (curX,
 * curY), and group index and level. It also holds an id string plus references to a subreport and
 * a group. No accessor validates its input or updates another field, so callers must keep related
 * values consistent themselves.
 */
package com.mirevo.web.modules.pagereport.service.exporter;

import jet.datastream.DSGroup;
import jet.datastream.DSSubReport;

public class SectionInfo {
	/**
	 * Every boolean flag starts false until set.
	 */
	private boolean visible;
	private boolean expand;
	private boolean expandWithHeader;
	private boolean tileDetailSection;
	private boolean show;
	private boolean showParent;
	private boolean horizontal;
	/**
	 * Integer fields start at 0, so a section whose index was never set cannot be told apart from
	 * one given index 0.
	 */
	private int type;
	private int index;
	private int level;
	private int parentIndex;
	/**
	 * x and y are separate from curX and curY, and setting either pair leaves the other unchanged.
	 */
	private int x;
	private int y;
	private int curX;
	private int curY;
	private int groupIndex;
	private int groupLevel;
	private String dsid;
	/**
	 * These references are null until set, and the getters return the stored object itself, so
	 * changes to it are seen through every holder.
	 */
	private DSSubReport subrpt;
	private DSGroup group;

	public int getCurY() {
		return curY;
	}

	public void setCurY(int curY) {
		this.curY = curY;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public int getGroupIndex() {
		return groupIndex;
	}

	public void setGroupIndex(int groupIndex) {
		this.groupIndex = groupIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isShow() {
		return show;
	}

	/**
	 * The parameter is named isShow, but it writes the show field.
	 */
	public void setShow(boolean isShow) {
		this.show = isShow;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getParentIndex() {
		return parentIndex;
	}

	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isShowParent() {
		return showParent;
	}

	public void setShowParent(boolean isShowParent) {
		this.showParent = isShowParent;
	}

	public String getDsid() {
		return dsid;
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
	}

	public DSSubReport getSubrpt() {
		return subrpt;
	}

	public void setSubrpt(DSSubReport subrpt) {
		this.subrpt = subrpt;
	}

	public void setHorizontal(boolean isHorizontal) {
		this.horizontal = isHorizontal;
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getCurX() {
		return curX;
	}

	public void setCurX(int curX) {
		this.curX = curX;
	}

	public boolean isExpandWithHeader() {
		return expandWithHeader;
	}

	public void setExpandWithHeader(boolean expandWithHeader) {
		this.expandWithHeader = expandWithHeader;
	}

	public boolean isTileDetailSection() {
		return tileDetailSection;
	}

	public void setTileDetailSection(boolean tileDetailSection) {
		this.tileDetailSection = tileDetailSection;
	}

	public DSGroup getGroup() {
		return group;
	}

	public void setGroup(DSGroup group) {
		this.group = group;
	}

	public int getGroupLevel() {
		return groupLevel;
	}

	public void setGroupLevel(int groupLevel) {
		this.groupLevel = groupLevel;
	}
}
