/*
 * Declares how a section object's panel tree is built and changed. Factory methods create section
 * objects, group panels, detail panels and their parallel variants. The add, insert, remove and
 * pivot methods place these pieces under a parent, with an int addto argument. Read methods gather
 * group names, sort infos, mapping names, indent statistics and sizes, and setGroupInfo writes a
 * GroupInfo back onto a panel. Formatting takes two steps: format returns a
 * SectionObjectAction.ActionResult, and undoFormat later needs that result together with the old
 * SectionObjectInfo, so undoFormat can only follow a prior format call.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * Extends DataContainerLogic, so an implementation must also supply every member of that
 * interface.
 */
public interface SectionObjectLogic extends DataContainerLogic {

    /**
     * The creation overloads cover several forms. A section object can be created blank or from a
     * SectionObjectInfo. Group and detail panels can be created plain, with an isparallel flag, or
     * as the dedicated parallel types. A group panel can also be built from a section object name,
     * a String dc and a recursive flag.
     */
    public JetRptSectionObject createSectionObject();

    public JetRptSectionObject createSectionObject(SectionObjectInfo sectionObjectInfo);

    public JetRptGroupPanel createGroupPanel(boolean isparallel);

    public JetRptGroupPanel createGroupPanel();

    public JetRptParallelGroupPanel createParallelGroupPanel();

    public JetRptParallelDetailPanel createParallelDetailPanel();

    public JetRptGroupPanel createGroupPanel(String sectionobjectname, String dc, boolean recursive);

    public JetRptDetailPanel createDetailPanel(boolean isparallel);

    public JetRptDetailPanel createDetailPanel();

    /**
     * Takes the parent object rather than the section object, and returns a JetRptSectionObject.
     */
    public JetRptSectionObject removeSectionObject(JetRptObject parent);

    /**
     * 把一个group panel加入到section object中
     */
    public JetRptSectionObject addGroupPanel(JetRptSectionObject parent, JetRptGroupPanel targetpanel, int addto);

    /**
     * 把一个group panel加入到parent中
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel targetpanel, int addto);

    /**
     * 将一个groupPanel插入到group
     */
    public JetRptSectionObject insertGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel targetpanel, int addto);

    /**
     * 在Detail panel中插入一个grouppanel
     */
    public JetRptSectionObject insertGroupPanel(JetRptDetailPanel parent, JetRptGroupPanel targetpanel);

    public JetRptSectionObject removeGroupPanel(JetRptGroupPanel panel, boolean saverecursivepanels);

    public JetRptGroupPanel getGroupPanel(JetRptObject parent);

    /**
     * 把一个groupPanel 移动到另一个GroupPanel里面
     */
    public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel transparent, JetRptGroupPanel targetparent, int addto);

    /**
     * 把一个RptSection 移动到另一个Section里面
     */
    public JetRptSectionObject pivotRptSection(JetRptSection transparent, JetRptSection targetparent, int addto);

    /**
     * 把一个detailpanel添加到groupPanel里面
     */
    public JetRptSectionObject addDetailPanel(JetRptGroupPanel parent, JetRptDetailPanel targetpanel, int addto);

    /**
     * Does the same job as the group-panel-parent overload above, but attaches the detail panel
     * directly under a section object.
     */
    public JetRptSectionObject addDetailPanel(JetRptSectionObject parent, JetRptDetailPanel targetpanel, int addto);

    public JetRptSectionObject removeDetailPanel(JetRptDetailPanel panel);

    public JetRptDetailPanel getDetailPanel(JetRptObject parent);

    /**
     * Drill to 一个Group
     */
    public JetRptSectionObject drillTo(JetUUniverse UD, JetRptGroupPanel groupPanel, String toMappingName, String toBLName);

    public JetRptSectionObject getSectionObject(JetRptObject parent);

    /**
     * The header and footer adders follow the same pattern as the panel adders: a parent, the new
     * piece and an int addto. The section variants take a JetRptSectionObject parent, and the
     * group variants take a JetRptGroupPanel parent.
     */
    public JetRptSectionObject addSectionHeader(JetRptSectionObject parent, JetRptSectionHeader targetpanel, int addto);

    public JetRptSectionObject addSectionFooter(JetRptSectionObject parent, JetRptSectionFooter targetpanel, int addto);

    public JetRptSectionObject addSectionPageHeader(JetRptSectionObject parent, JetRptSectionPageHeader targetpanel, int addto);

    public JetRptSectionObject addSectionPageFooter(JetRptSectionObject parent, JetRptSectionPageFooter targetpanel, int addto);

    public JetRptSectionObject addGroupHeader(JetRptGroupPanel parent, JetRptGroupHeaderPanel targetpanel, int addto);

    public JetRptSectionObject addGroupFooter(JetRptGroupPanel parent, JetRptGroupFooterPanel targetpanel, int addto);

    /**
     * 获取第一层左右分叉的节点名
     */
    public Vector<String> getBranchNamesInFirstLevelParallelNode(JetUUniverse ds, JetRptSectionObject section);

    /**
     * 获得第一层左或者右的section panel
     */
    public Vector getFirstLevelParallelNode(JetRptSectionObject section, Object branchname);

    /**
     * 判断是否存在第一层的左右分叉
     */
    public boolean hasFirstLevelParallelNode(JetRptSectionObject sectionobject);

    /**
     * 获得section object的信息
     */
    public SectionObjectInfo getSectionObjectInfo(JetUUniverse ds, JetRptSectionObject sectionobject);

    /**
     * 获得所有的group panel
     */
    public Vector getGroupPanelInstNames(JetRptSectionObject section);

    /**
     * @return: 输入groupPanels中和groupname名相同的groupfieldname
     */
    public String getGroupByName(JetRptSectionObject sectionObject, String groupName);

    /**
     * @return: 返回一个section, width, height
     */
    public int[] getSectionObjectWidthHeight(JetRptSectionObject section);

    /**
     * 给grouppanel上的每一个系统字段加上默认的groupname
     */
    public void setSystemFieldStyle(JetUUniverse UD, JetRptGroupPanel grouppanel, DataSet ds);

    /**
     * These four overloads repeat addGroupPanel and addDetailPanel with an extra addbromoreparents
     * flag; the shorter forms declared earlier lack that flag.
     */
    public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel targetpanel, int addto, boolean addbromoreparents);

    public JetRptSectionObject addGroupPanel(JetRptSectionObject parent, JetRptGroupPanel targetpanel, int addto, boolean addbromoreparents);

    public JetRptSectionObject addDetailPanel(JetRptGroupPanel parent, JetRptDetailPanel targetpanel, int addto, boolean addbromoreparents);

    public JetRptSectionObject addDetailPanel(JetRptSectionObject parent, JetRptDetailPanel targetpanel, int addto, boolean addbromoreparents);

    /**
     * Unlike getSectionObjectInfo, which covers a whole section object, this returns a single
     * GroupInfo for one group panel read against a DataSet.
     */
    public GroupInfo getGroupInfoNoChildren(JetUUniverse UD, JetRptGroupPanel grouppanel, DataSet dataset);

    /**
     * statics
     */
    public void count(SectionObjectInfo objectInfo, boolean onlypaintable);

    /**
     * statics
     */
    public Hashtable getIndentSize(JetRptSectionObject section, SectionObjectInfo sectionobjectInfo);

    /**
     * 获得indent的数目，
     *
     * @param index=0, 获得无分组字段的统计信息
     * @param index=1, 获得第一个分组字段的统计信息
     * @param index=2, 获得第二个分组字段的统计信息
     */
    public Hashtable getIndentSize(JetRptSectionObject section, int index);

    /**
     * 获得节中数据集的映射名
     */
    public Vector<String> getSectionMappingNames(JetUUniverse UD, JetRptSection rptsection);

    /**
     * 将groupInfo的Field信息设置到GroupPanel
     */
    public void setGroupInfo(JetRptGroupPanel groupPanel, GroupInfo groupInfo);

    /**
     * 获得所有的sortinfo集合
     */
    public List<SortInfo> getSortInfos(JetObject parent);

    /**
     * log中的format
     */
    public SectionObjectAction.ActionResult format(JetRptSectionObject section, SectionObjectInfo currentinfo,
            SectionObjectInfo newinfo);

    /**
     * log中的undo
     */
    public void undoFormat(JetRptSectionObject section, SectionObjectInfo oldinfo, SectionObjectAction.ActionResult result);
}
