/*
 * Defines the section (banded) footer panel, a report-footer subclass. The constructor sets the
 * section-footer object type and puts "BandedFooter" into the style defaults and at the front of
 * the style list. When editable, its property layout is the parent's subclass copy with
 * ExternalStyle removed from the Accessibility group, built once and cached in a static field.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptSectionFooter extends JetRptReportFooterPanel
{
    public JetRptSectionFooter ()
    {
        super();
        setObjectType(DSTemplatible.SECTION_FOOTER);

        //class specific style
        style.setDefault("BandedFooter");
        // Same style-list rule as the parent: a new list is made when none exists, otherwise
        // BandedFooter goes to index 0 only if absent.
        if( style.getList() == null )
        {
          Vector stlList = new Vector();
          stlList.add("BandedFooter");
          style.setList( stlList );
        }
        else if( !style.getList().contains("BandedFooter") )
          style.getList().insertElementAt("BandedFooter",0);

    }

    public String getInstancePrefix(){
        return (ClassType.getClassTagByClassName(getClass().getName()));
    }

    /************************* Properties Customize Area BEGIN *************************/
    /**
     * Get properties group and description information for SectionFooter object only display necessary group names
     */
     private static HashVector<String, List<String>> footerPropGrpsDescCache = null;
    public HashVector<String, List<String>>  getPropGrpsDesc(){
      if(bEditable) {
        if(footerPropGrpsDescCache != null)
            return footerPropGrpsDescCache;
          // The parent copy is null only when not editable, and this branch runs only when
          // editable. The copy must still contain an "Accessibility" group, or the remove below
          // fails on a null list.
          HashVector<String, List<String>> temp = super.copyPropGrpsDescForSubClass();

          String grpName = "Accessibility";
          List<String> items = temp.get(grpName);
           items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle ));
          footerPropGrpsDescCache = temp;
          return footerPropGrpsDescCache;
      }
      return null;
    }
    /************************* Properties Customize Area END *************************/

} //end JetRptSectionFooter
