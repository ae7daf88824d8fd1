/*
 * Defines a section column object, a table subclass whose instance prefix comes from the class-tag
 * registry for its runtime class name. When editable, its property layout is a duplicate of the
 * parent's subclass copy with the Accessibility group replaced. The layout is built once and
 * cached statically.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptSectionColumnInfo extends JetRptTable
{
    public String getInstancePrefix(){
        return (ClassType.getClassTagByClassName(getClass().getName()));
	}

	/************************* Properties Customize Area BEGIN *************************/
    /**
     * Get properties group and description information for SectionColumn object only display necessary group names
     */
    private static HashVector<String, List<String>> sectionColumnPropGrpsDescCache = null;

    /**
     * Returns null when not editable. The parent copy is only requested while bEditable is true,
     * where it is non-null; the null check still falls back to an empty layout.
     */
    public HashVector<String, List<String>>  getPropGrpsDesc(){
        if(bEditable) {
        	if(sectionColumnPropGrpsDescCache != null)
            	return sectionColumnPropGrpsDescCache;
        	sectionColumnPropGrpsDescCache = duplicatePropGrpsDesc(super.copyPropGrpsDescForSubClass());
        	if(sectionColumnPropGrpsDescCache == null)
            	sectionColumnPropGrpsDescCache = new HashVector<String, List<String>>();

    	  String grpName = "Accessibility";
          List<String> items = new Vector<String>(3);
          items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
          items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
          items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
          // put replaces any existing Accessibility group, so the group holds only these three
          // names.
          sectionColumnPropGrpsDescCache.put(grpName, items);

          return sectionColumnPropGrpsDescCache;
        }
        return null;
    }
    /************************* Properties Customize Area END *************************/

}//end class
