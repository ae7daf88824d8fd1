/*
 * Defines the page footer used in a section, with "BandedPageFooter" as its default style, which
 * the constructor places first in the style list when it is missing. Its editable property groups
 * add Label to the Others group, and that description is cached statically on the first editable
 * call.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptSectionPageFooter
    extends JetRptPageFooterPanel
{
  public JetRptSectionPageFooter()
  {
    setObjectType(DSTemplatible.SECTION_PAGEFOOTER);
    Vector stlList;
    style.setDefault("BandedPageFooter");
    // Creates a one-item list when none exists. Otherwise the style is put at the front, but only
    // when absent, so it never appears twice.
    if (style.getList() == null) {
      stlList = new Vector();
      stlList.add("BandedPageFooter");
      style.setList(stlList);
    }
    else if (!style.getList().contains("BandedPageFooter"))
        style.getList().insertElementAt("BandedPageFooter", 0);
  }

  public String getInstancePrefix()
  {
    return ClassType.getClassTagByClassName(this.getClass().getName());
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
      // Label goes directly after ExportToXLS. If ExportToXLS is absent, indexOf gives -1, the
      // pre-increment makes it 0, and Label goes first.
      idx = items.indexOf(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
      items.add( ++idx, PropertyNames.getDefinitionName(PropertyNames.Label));
      propGrpsDescCache = temp;

      return temp;
    }
    return null;
  }

}
