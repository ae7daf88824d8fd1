/*
 * Extends GroupInfo with what a heat map group rectangle shows, passing 0 as GroupInfo's third
 * argument. Rectangles nest as a chain through the sub-group link. The setters replace a null
 * table or list with an empty one, so these getters do not return null after a set.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;

import jet.icontrols.PropValueInfo;

/**
 * A group rectangle of a heat map chart: the group, its title's properties, the paragraphs it
 * shows and the rectangle of its sub-group.
 */
public class ChartGroupRectInfo extends GroupInfo {

	private Hashtable<String, PropValueInfo> titleProperties = new Hashtable<String, PropValueInfo>();
	private List<ParagraphObjInfo> paragraphInfoList = new Vector<ParagraphObjInfo>();
	/**
	 * The rectangle one level down; null ends the chain.
	 */
	private ChartGroupRectInfo subChartGroupRectInfo;

	public ChartGroupRectInfo(String blName, String groupBy) {
		super(blName, groupBy, 0);
	}

	public Hashtable<String, PropValueInfo> getTitleProperties() {
		return titleProperties;
	}

	public void setTitleProperties(Hashtable<String, PropValueInfo> props) {
		titleProperties = props == null ? new Hashtable<String, PropValueInfo>() : props;
	}

	public List<ParagraphObjInfo> getParagraphInfoList() {
		return paragraphInfoList;
	}

	public void setParagraphInfoList(List<ParagraphObjInfo> list) {
		paragraphInfoList = list == null ? new Vector<ParagraphObjInfo>() : list;
	}

	public ChartGroupRectInfo getSubChartGroupRectInfo() {
		return subChartGroupRectInfo;
	}

	public void setSubChartGroupRectInfo(ChartGroupRectInfo info) {
		subChartGroupRectInfo = info;
	}
}
