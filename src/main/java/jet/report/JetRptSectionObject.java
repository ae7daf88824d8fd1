/*
 * Models a report section as a container of typed properties and child panels. The constructor
 * creates every section property with its default value and its change locks, and afterInit later
 * sets edit flags from the orientation and the browse-filter index. The query methods walk the
 * child tree: getPage finds and caches the page panel, getSections flattens headers, nested break
 * containers and footers in child order, and the group-panel queries either follow one nested
 * chain or visit every group. Two static caches, the property index map and the property group
 * description, are built on first use and shared by all instances.
 */
package jet.report;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBLColumnVector;
import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.ValueToUnit;

public class JetRptSectionObject extends JetRptDataContainer
{
  public JetString noRecordTip;
  public JetBoolean compressIfNoRecord;
  public JetBoolean showSubHeaderFooter;
  public JetBoolean horizontal;
  public JetBoolean cache;

  //if supress the print
  public JetBoolean suppressEmpty;

  public JetBLColumnVector blSortBy;
  public JetVector sortBy;
  public JetVector sortOrder;
  public JetVector branch;
  public JetEnumeration selectType;
  public JetNumber selectN;
  public JetNumber selectStartPosition;
  public JetBoolean autoSizeBand;
  public JetString styleFile;
  public JetBoolean styleInherit;
  public JetVector styleList;
  /**
   * Created with a false default and listed in the index map, but not read by any method shown
   * here.
   */
  private JetBoolean canExpandData;

  /**
   * Set lazily by getPage or directly by setPage. It is not cleared when the children change, so
   * setPage is the only way to replace a page that was already found.
   */
  private JetRptSectionPagePanel cachedPage = null;

  /**
   * Offered only the choices 0 and 1 in the editor, and locked against changes from BL, others and
   * Fmtt.
   */
  private JetNumber borderJoint;
  private JetUnitNumber roundJointRadius;
  //added for browse filter dialog
  private JetBoolean invisibleInBFDlg;
  /**
   * A value of 0 means not set. afterInit treats any value above 0 as the signal to change the
   * edit flag of invisibleInBFDlg.
   */
  private JetNumber indexInBFDlg;

  /**
   * These three CDN properties are created with every change source disabled and are listed in the
   * Others property group.
   */
  private JetBoolean cdnUsed;
  private JetUnitNumber cdnWidth;
  private JetUnitNumber cdnHeight;

  public JetRptSectionObject()
  {
    // Creates every property field. afterInit dereferences horizontal, indexInBFDlg and
    // invisibleInBFDlg, so this must run before it.
    initProperties();
    setObjectType(DSTemplatible.SECTION_OBJECT);
  }

  public void setEditable()
  {
    super.setEditable();
  }

  public void afterInit()
  {
    // Guards the body so that repeated calls neither reapply the flags nor call the superclass
    // step again.
    if (!bAfterInited)
    {
      // Orientation swaps the two flags. A horizontal section gives width flag 0 and height flag
      // 2, and a vertical section gives the reverse. A null width or height is skipped.
      if (this.horizontal.booleanValue())
      {
        if (this.width != null)
          this.width.setEditFlag(0);
        if (this.height != null)
          this.height.setEditFlag(2);
      }
      else
      {
        if (this.width != null)
          this.width.setEditFlag(2);
        if (this.height != null)
          this.height.setEditFlag(0);
      }

      // A positive browse-filter index gives invisibleInBFDlg flag 0. The unset value 0, or any
      // negative value, gives it flag 2.
      if (this.indexInBFDlg.intValue() > 0)
        this.invisibleInBFDlg.setEditFlag(0);
      else
        this.invisibleInBFDlg.setEditFlag(2);

      super.afterInit();
    }
    // Set after the body, so every later call skips everything above, including the superclass
    // step.
    bAfterInited = true;
  }

  public String getInstancePrefix()
  {
    return ClassType.getClassTagByClassName(this.getClass().getName());
  }

  /**
   * Scans the children from last to first and caches the first page panel it meets, which is the
   * last one in child order. If there is none it returns null, and because the cache stays null
   * the next call scans again.
   */
  public JetRptSectionPagePanel getPage()
  {
    // the page panel is searched once and cached
    if (cachedPage == null) {
      Vector children = getChildren();
      int i = children.size();
      while (i-- > 0) {
        if (children.elementAt(i) instanceof JetRptSectionPagePanel) {
          cachedPage = (JetRptSectionPagePanel) children.elementAt(i);
          break;
        }
      }
    }
    return cachedPage;
  }
  /**
   * Returns section headers and footers that are direct children, in child order. Any page panel
   * found between them is expanded in place into its nested header, detail and footer panels.
   */
  public Vector getSections()
  {
    Vector result = new Vector();
    Vector children = getChildren();
    Object child = null;
    for (int i = 0; i < children.size(); i++)
    {
      child = children.elementAt(i);

      if (child instanceof JetRptSectionHeader)
        result.add(child);

      else if (child instanceof JetRptSectionPagePanel)
        collectSections((JetRptBreakContainer)child, result);

      else if (child instanceof JetRptSectionFooter)
        result.add(child);
    }
    return result;
  }

  /**
   * Recurses depth-first into nested break containers, so the panels come out in document order.
   * The instanceof tests are tried in sequence, so a child that matches an earlier type is never
   * tested against a later one. Children of any other type are ignored.
   */
  private void collectSections(JetRptBreakContainer container, Vector v)
  {
    Vector children = container.getChildren();
    Object child = null;
    for (int i = 0, iSize = children.size(); i < iSize; i++)
    {
      child = children.elementAt(i);

      if (child instanceof JetRptHeaderPanel)
        v.addElement(child);
      else if (child instanceof JetRptBreakContainer)
        collectSections( (JetRptBreakContainer)child, v);
      else if (child instanceof JetRptDetailPanel)
        v.addElement(child);
      else if (child instanceof JetRptFooterPanel)
        v.addElement(child);
    }
  }

  /**
   * Follows a single nesting chain. When a group panel is found, the enumeration switches to that
   * group's children, so later siblings of that group are never visited. Example: page children
   * [A, B], with A holding group C, gives [A, C]. getParallelGroupPanels gives [A, C, B] for the
   * same tree.
   */
  public Vector<JetRptGroupPanel> getGroupPanels()
  {
    Vector<JetRptGroupPanel> groupPanels = new Vector<JetRptGroupPanel>();
    Enumeration<?> children = getPage().getChildren().elements();
    while (children.hasMoreElements())
    {
      Object obj = children.nextElement();
      if (obj instanceof JetRptGroupPanel )
      {
        groupPanels.addElement((JetRptGroupPanel)obj);
        children = ((JetRptGroupPanel)obj).getChildren().elements();
      }
    }
    return groupPanels;
  }

  /**
   * Returns true as soon as any group panel on the nested chain from getGroupPanels reports
   * security. An empty chain gives false.
   */
  public boolean isSecurity () {
    Vector<JetRptGroupPanel> groups = getGroupPanels();
    int i = groups.size();
    while (--i >= 0) {
      if (groups.elementAt(i).isSecurity())
        return true;
    }
    return false;
  }

  /**
   * Filters the flattened list from getSections down to group header and group footer panels,
   * keeping their order.
   */
  public Vector getGroupSecsVec()
  {
    Vector retVec = new Vector();

    Vector vec = getSections();
    Object o = null;
    for (int i = 0, iSize = vec.size(); i < iSize; i++)
    {
      o = vec.elementAt(i);
      if (o instanceof JetRptGroupFooterPanel ||
          o instanceof JetRptGroupHeaderPanel)
        retVec.addElement(o);
    }

    return retVec;
  }

  /**
   * Looks only at direct children and returns the last matching one. Returns null when there is
   * none.
   */
  public JetRptSectionColumnInfo getSectionColumnInfo ()
  {
    Vector v = getChildren();
    int i = v.size();
    while (i-- > 0)
    {
      Object o = v.get(i);
      if (o instanceof JetRptSectionColumnInfo)
        return (JetRptSectionColumnInfo)o;
    }
    return null;
  }

  /**
   * Collects only direct children that are geometry objects, in child order. Nested panels are not
   * searched.
   */
  public List<JetRptGeometryObject> getGeometryObjects () {
    List<JetRptGeometryObject> list = new Vector<JetRptGeometryObject>();
    Vector l = getChildren();
    int len = l.size();
    for (int i = 0; i < len; i++) {
      Object o = l.get(i);
      if (o instanceof JetRptGeometryObject) {
        list.add((JetRptGeometryObject)o);
      }
    }
    return list;
  }

  /**
   * Static, so every instance shares one map once it is built.
   */
  private static HashMap<String, Integer> indexMapCache = null;
  /**
   * Extends the superclass map by giving each section property the next position after the
   * inherited ones. The map is built once under a lock on the class, using double-checked locking.
   */
  public HashMap<String, Integer> getIndecialMap()
  {
    if (indexMapCache == null)
    {
      // The second null check inside the lock stops two threads from both building the map.
      synchronized (getClass())
      {
        if (indexMapCache == null)
        {
          HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
          HashMap<String, Integer> supers = super.getIndecialMap();
          tempIdx.putAll(supers);
          // Numbering continues from the parent's size. If the superclass map held 40 entries,
          // CompressIfNoRecord gets 40 and the twenty-fifth entry, CDNWidth, gets 64. The order of
          // the put calls below therefore fixes each position.
          int index = supers.size();
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CompressIfNoRecord), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleInherit), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.NoRecordTip), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Branch), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Horizontal), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SortOrder), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleFile), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleList), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SelectType), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AutoSizeBand), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLSortBy), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Cache), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ShowSubHeaderFooter), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SortBy), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SelectN), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.canExpandData), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BorderJoint), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNUsed), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNHeight), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNWidth), index++);
          // Assigned only after every entry is in place, so no caller sees a partly filled map
          // through this field.
          indexMapCache = tempIdx;
        }
      }
    }
    return indexMapCache;
  }

  private void initProperties()
  {
    this.noRecordTip = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.NoRecordTip));
    this.compressIfNoRecord = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CompressIfNoRecord));
    this.showSubHeaderFooter = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ShowSubHeaderFooter));
    this.horizontal = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Horizontal));
    // Caching defaults to on, and the next lines stop others from changing it.
    this.cache = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Cache), true);
    this.suppressEmpty = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), false);
    this.blSortBy = new JetBLColumnVector(this,PropertyNames.getDefinitionName(PropertyNames.BLSortBy));
    this.sortBy = new JetColumnVector(this, PropertyNames.getDefinitionName(PropertyNames.SortBy));
    this.sortOrder = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.SortOrder));
    this.branch = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.Branch));
    this.selectType = new JetEnumeration(this, PropertyNames.getDefinitionName(PropertyNames.SelectType), 87);
    // selectN defaults to -1 and selectStartPosition defaults to 1.
    this.selectN = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectN), -1);
    this.selectStartPosition = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.SelectStartPosition), 1);
    this.autoSizeBand = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AutoSizeBand), true);
    this.styleList = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.StyleList));
    this.styleFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleFile));
    this.styleInherit = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.StyleInherit), true);

    // anchor
    anchor.set(true);
    cache.setCanChangeByOthers(false);
    // selectType
    selectType.set(Integer.valueOf(0));

    this.styleFile.setCanChangeByOthers(false);

    //canExpandData
    this.canExpandData = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.canExpandData), false);

    // panel border
    borderJoint = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BorderJoint), 0);
    // These three calls lock the joint type against changes from BL, others and Fmtt. The combo
    // editor is then limited to the choice list built below.
    borderJoint.setCanChangeByBL(false);
    borderJoint.setCanChangeByOthers(false);
    borderJoint.setCanChangeByFmtt(false);
    borderJoint.setEditorType(JetNumber.COMBO_EDITOR);
    Vector<Integer> choice = new Vector<Integer>(2);
    choice.add(Integer.valueOf(0));
    choice.add(Integer.valueOf(1));
    borderJoint.setPropertyChoice(choice);

    // The default radius is 0.05 inch, converted into the current unit.
    roundJointRadius = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius), ValueToUnit.convertInchToUnit(0.05));
    //added for BFDialog
    invisibleInBFDlg = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg), false);
    // Both browse-filter properties are closed to every change source, as are the CDN properties
    // further down.
    invisibleInBFDlg.enableAllChangeBys(false);
    indexInBFDlg = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg), 0);
    indexInBFDlg.enableAllChangeBys(false);

    cdnUsed = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CDNUsed), true);
    // Width and height both default to -1 * 1440 * 4, which is -5760, and both are flagged as auto
    // values.
    cdnHeight = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.CDNHeight), -1 * 1440 * 4);
    cdnWidth = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.CDNWidth), -1 * 1440 * 4);
    cdnWidth.setEnableAutoValue(true);
    cdnWidth.setAsAutoValue(true);
    cdnHeight.setEnableAutoValue(true);
    cdnHeight.setAsAutoValue(true);

    this.cdnUsed.enableAllChangeBys(false);
    this.cdnHeight.enableAllChangeBys(false);
    this.cdnWidth.enableAllChangeBys(false);
  }

  /**
   * Static and shared by all instances. It is filled on the first call made while the object is
   * editable.
   */
  private static HashVector<String, List<String>> propGrpsDescCache = null;
  public HashVector<String, List<String>> getPropGrpsDesc()
  {
    // A non-editable object gets null and leaves the cache untouched.
    if (bEditable)
    {
      if (propGrpsDescCache != null)
        return propGrpsDescCache;

      // duplicate from super's HashVec
      propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
      // An empty group table is used if the duplicate call returns null.
      if (propGrpsDescCache == null)
        propGrpsDescCache = new HashVector<String, List<String>>();

      // Appends the caching, suppression, export, browse-filter and CDN entries after whatever the
      // superclass already listed under Others.
      String grpName = "Others";
      List<String> items = propGrpsDescCache.get(grpName);
      items.add(PropertyNames.getDefinitionName(PropertyNames.Cache));

      items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));

      items.add(PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg));
      items.add(PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg));
      items.add(PropertyNames.getDefinitionName(PropertyNames.CDNUsed));
      items.add(PropertyNames.getDefinitionName(PropertyNames.CDNHeight));
      items.add(PropertyNames.getDefinitionName(PropertyNames.CDNWidth));

      // Creates a new TOC group, since the inherited description is not read for it.
      grpName = "TOC";
      items = new Vector<String>();
      propGrpsDescCache.put(grpName, items);
      items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
      items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));

      // Border and Accessibility are existing groups and are extended in place.
      grpName = "Border";
      items = propGrpsDescCache.get(grpName);
      items.add(PropertyNames.getDefinitionName(PropertyNames.BorderJoint));
      items.add(PropertyNames.getDefinitionName(PropertyNames.RoundJointRadius));

      grpName = "Accessibility";
      items = propGrpsDescCache.get(grpName);
      items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
      items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
      // The Accessibility list is removed and then put back under the same name, holding the same
      // list.
      propGrpsDescCache.remove(grpName);
      propGrpsDescCache.put(grpName, items);

      return propGrpsDescCache;
    }
    return null;
  }

  public int getBorderJointType()
  {
    // Returns the raw value. The editor offers only 0 and 1 for it.
    return borderJoint.intValue();
  }

  public JetUnitNumber getBorderRoundJointRadiusProperty()
  {
    return roundJointRadius;
  }
  //return 0 means not set
  public int getIndexInBrowserFilterDialog()
  {
    return indexInBFDlg.intValue();
  }

  public boolean isInvisibleInBrowserFilterDialog()
  {
    return invisibleInBFDlg.booleanValue();
  }

  public void setPage(JetRptSectionPagePanel page)
  {
    // Replaces the page that getPage would otherwise find and cache.
    cachedPage = page;
  }

  /**
   * Visits every group panel, depth-first in pre-order, starting from the page's direct children.
   * Example: page [A, B], with A holding C, gives [A, C, B].
   */
  public Vector<JetRptGroupPanel> getParallelGroupPanels () {
    Vector<JetRptGroupPanel> groupPanels = new Vector<JetRptGroupPanel>();
    Vector children = getPage().getChildren();
    for(int i=0;i<children.size();i++)
    {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptGroupPanel)
      {
        groupPanels.addElement((JetRptGroupPanel)obj);
        getParallelGroupPanels((JetRptGroupPanel)obj,groupPanels);
      }
    }
    return groupPanels;
  }

  /**
   * Recursive helper that appends each group under grp, followed by that group's own descendants,
   * to the caller's vector.
   */
  public void getParallelGroupPanels(JetRptGroupPanel grp,Vector<JetRptGroupPanel> groupPanels)
  {
    Vector children = grp.getChildren();
    for(int i=0;i<children.size();i++)
    {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptGroupPanel)
      {
        groupPanels.addElement((JetRptGroupPanel)obj);
        getParallelGroupPanels((JetRptGroupPanel)obj,groupPanels);
      }
    }
  }

}
