/*
 * Defines the page header used in a section. It adds two boolean properties, repeatInDetail and
 * removeBlankRow, both false by default, and gives it the default style "BandedPageHeader", kept
 * at the front of its style list. The property index map appends these two booleans after the
 * inherited positions. The editable group description inserts four entries after ExportToXLS and
 * drops ExternalStyle from Accessibility. Both the map and the description are static caches built
 * once and shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.datastream.DSTemplatible;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptSectionPageHeader
extends JetRptPageHeaderPanel
{
  public JetBoolean repeatInDetail;

  public JetBoolean removeBlankRow;

  public JetRptSectionPageHeader()
  {
    initProperties();
    setObjectType(DSTemplatible.SECTION_PAGEHADER);
  }

  public void setEditable()
  {
    super.setEditable();
  }

  public String getInstancePrefix()
  {
    return ClassType.getClassTagByClassName(this.getClass().getName());
  }


  private static HashMap<String, Integer> indexMapCache = null;
  public HashMap<String, Integer> getIndecialMap()
  {
    if (indexMapCache == null)
    {
      synchronized (getClass())
      {
        if (indexMapCache == null)
        {
          HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
          // The inherited entries keep their positions. RepeatInDetailPanel takes the next free
          // index and RemoveBlankRow takes the one after it. With 30 inherited entries, they get
          // 30 and 31.
          HashMap<String, Integer> supers = super.getIndecialMap();

          tempIdx.putAll(supers);
          int index = supers.size();

          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RepeatInDetailPanel), index++);
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RemoveBlankRow), index++);

          indexMapCache = tempIdx;
        }
      }
    }
    return indexMapCache;
  }

  private void initProperties()
  {
    this.repeatInDetail = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.RepeatInDetailPanel), false);
    this.removeBlankRow = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.RemoveBlankRow), false);
    Vector<String> stlList;
    style.setDefault("BandedPageHeader");
    // Creates a one-item list when none exists. Otherwise the style is inserted at the front only
    // when absent, so repeated construction never duplicates it.
    if (style.getList() == null) {
      stlList = new Vector<String>();
      stlList.add("BandedPageHeader");
      style.setList(stlList);
    }
    else if (!style.getList().contains("BandedPageHeader"))
        style.getList().insertElementAt("BandedPageHeader",0);
  }

  private static HashVector<String, List<String>> propGrpsDescCache = null;
  public HashVector<String, List<String>> getPropGrpsDesc()
  {
    if (bEditable)
    {
      if (propGrpsDescCache != null)
        return propGrpsDescCache;

      HashVector<String, List<String>> temp = duplicatePropGrpsDesc(super.getPropGrpsDesc());

      String grpName;
      List<String> items;
      int idx;
      grpName = "Others";
      items = temp.get(grpName);
      // If ExportToXLS sits at index 5, the four pre-increments below place MergeToNextPanel,
      // RepeatInDetailPanel, RemoveBlankRow and Label at 6, 7, 8 and 9. If it is absent, they
      // start at 0.
      idx = items.indexOf(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));

      items.add( ++idx, PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));
      items.add( ++idx, PropertyNames.getDefinitionName(PropertyNames.RepeatInDetailPanel));
      items.add( ++idx, PropertyNames.getDefinitionName(PropertyNames.RemoveBlankRow));
      items.add( ++idx, PropertyNames.getDefinitionName(PropertyNames.Label));

      grpName = "Accessibility";
      items = temp.get(grpName);
      // Removes the entry by value, so the list is left unchanged when it is not present.
      items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
      propGrpsDescCache = temp;

      return temp;
    }
    return null;
  }

}
