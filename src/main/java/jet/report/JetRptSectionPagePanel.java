/*
 * Defines the page panel of a section. It is always browsable and adds a page background color
 * property, white by default, whose index is appended after the inherited ones in a static map
 * built once under a class lock.
 */
package jet.report;

import java.awt.Color;
import java.util.HashMap;

import jet.controls.JetColor;
import jet.naming.ClassType;
import jet.naming.PropertyNames;

public class JetRptSectionPagePanel extends JetRptPagePanel
{
  public String getInstancePrefix()
  {
    return ClassType.getClassTagByClassName(this.getClass().getName());
  }

  public boolean canBeBrowse()
  {
    return true;
  }
  /**
   * Initialized with the field declaration, so it exists before any constructor body runs.
   */
  public JetColor background = new JetColor(this, PropertyNames.getDefinitionName(PropertyNames.PageBackground), Color.white, true);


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
          HashMap<String, Integer> supers = super.getIndecialMap();

          tempIdx.putAll(supers);
          // PageBackground takes the first position after the inherited entries. With 20 inherited
          // entries, it gets index 20.
          int index = supers.size();

          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.PageBackground), index++);

          indexMapCache = tempIdx;
        }
      }
    }
    return indexMapCache;
  }
}
