/*
 * Defines the section (banded) header panel, a subclass of the report header panel. The
 * constructor sets the section-header object type and makes "BandedHeader" the style default and
 * the first entry of the style list. When editable, its property layout starts from the inherited
 * copyPropGrpsDescForSubClass. That copy has already dropped MergeToNextPanel; here it is added
 * back in a fixed place and ExternalStyle is removed from Accessibility. The result is cached
 * statically.
 */
package jet.report;

import java.util.List;
import java.util.Vector;

import jet.datastream.DSTemplatible;
import jet.naming.ClassType;
import jet.naming.PropertyNames;
import jet.util.HashVector;

/**
 * Class JetRptSectionHeader
 * The Report Banded Header Panel
 */
public class JetRptSectionHeader extends JetRptReportHeaderPanel
{
    public JetRptSectionHeader()
    {
        super();
        setObjectType(DSTemplatible.SECTION_HEADER);

        //class specific style
        style.setDefault("BandedHeader");
        if( style.getList() == null )
        {
            Vector<String> stlList = new Vector<String>();
            stlList.add("BandedHeader");
            style.setList( stlList );
        }
        else if( !style.getList().contains("BandedHeader"))
          style.getList().insertElementAt("BandedHeader",0);

    } //ctor

    public String getInstancePrefix(){
        return (ClassType.getClassTagByClassName(getClass().getName()));
    }

    /************************* Properties Customize Area BEGIN *************************/
    /**
     * Get properties group and description information for SectionHeader object only display necessary group names
     */
	private static HashVector<String, List<String>> headerPropGrpsDescCache = null;
    public HashVector<String, List<String>>  getPropGrpsDesc(){
      if(bEditable) {
        if(headerPropGrpsDescCache != null)
            return headerPropGrpsDescCache;
        // Calls the method inherited from JetRptReportHeaderPanel, which returns a duplicate of
        // the grandparent layout with MergeToNextPanel removed from Others.
        HashVector<String, List<String>> temp = copyPropGrpsDescForSubClass();

        String grpName = "Others";
        List<String> items = temp.get(grpName);
        // Puts MergeToNextPanel right after ExportToXLS: with ExportToXLS at index 7 it goes to
        // index 8. If ExportToXLS is missing, indexOf gives -1, so the insert index is 0 and it
        // goes first.
        items.add(items.indexOf(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS)) + 1, PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));

        grpName = "Accessibility";
        items = temp.get(grpName);
        // Expects an "Accessibility" group in the copied layout; removing a name it does not hold
        // changes nothing.
        items.remove(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));

        headerPropGrpsDescCache = temp;
        return headerPropGrpsDescCache;
      }
      return null;
    }
    /************************* Properties Customize Area END *************************/

} //end JetRptSectionHeader
