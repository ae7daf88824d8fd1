/*
 * Defines the report header panel. The constructor sets the report-header object type and puts
 * "ReportHeaderPanel" into the style defaults and at the front of the style list. getPropGrpsDesc
 * builds a three-group property layout (Geometry, Color, Others) on its first call and keeps it in
 * a static cache shared by every instance. copyPropGrpsDescForSubClass serves subclasses instead:
 * it starts from the parent class's own groups, not this cached layout, and drops MergeToNextPanel
 * from them.
 */
package jet.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptReportHeaderPanel extends JetRptHeaderPanel {
    public JetRptReportHeaderPanel()
    {
        super();
        setObjectType(DSTemplatible.REPORT_HEADER_PANEL);

        //class specific style
        style.setDefault("ReportHeaderPanel");
        // With no style list yet, a new one holding only the class style is made. Otherwise the
        // class style is inserted at index 0 only when absent, so it is never listed twice.
        if( style.getList() == null )
        {
            Vector stlList = new Vector();
            stlList.add("ReportHeaderPanel");
            style.setList( stlList );
        }
        else if( !style.getList().contains("ReportHeaderPanel"))
          style.getList().insertElementAt("ReportHeaderPanel",0);

    } //ctor

    public String getInstancePrefix(){
        return "ReportHeaderPanel";
    }

    public String getPrefix() {
        return(JResource.getMessage("ReportHeaderPanel"));
    }

    /************************* Properties Customize Area BEGIN *************************/

    /**
     * Add the Geometry groups for ReportHeader at the top position
     * @return HashVector Properties list for ReportHeader
     */
    private static HashVector<String, List<String>> propGrpsDescCache = null;
    /**
     * The first call builds the groups and every later call returns that same object, so any
     * caller that edits one of its lists changes it for all instances.
     */
    public HashVector<String, List<String>>  getPropGrpsDesc(){
        if(propGrpsDescCache != null)
            return propGrpsDescCache;
        // Groups are added in the order Geometry, Color, Others; the capacity of 3 matches that
        // count.
        HashVector<String, List<String>> temp = new HashVector<String, List<String>>(3);

        String grpName = "Geometry";
        List<String> items = new ArrayList<String>(2);
        items.add(PropertyNames.getDefinitionName(PropertyNames.Width));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Height));
        temp.put(grpName, items);

        grpName = "Color";
        items = new ArrayList<String>(1);
        items.add(PropertyNames.getDefinitionName(PropertyNames.Background));
        temp.put(grpName, items);

        grpName = "Others";
	    // Holds the sixteen general panel properties; capacity 16 matches the adds below.
	    items = new ArrayList<String>(16);
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.Style));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalCSSClassValue));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.Invisible));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.Suppressed));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNoRecords));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.RecordLocation));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToCSV));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXLS));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.ChildStyle));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.Label));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.OnNewPage));
	  	items.add(PropertyNames.getDefinitionName(PropertyNames.Underlay));
        items.add(PropertyNames.getDefinitionName(PropertyNames.CanCrossPage));
        items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressBlankSection));
        items.add(PropertyNames.getDefinitionName(PropertyNames.FillWholePage));
        items.add(PropertyNames.getDefinitionName(PropertyNames.ShowBottomLine));
        temp.put(grpName, items);

        // The cache is assigned only after all three groups are in place.
        propGrpsDescCache = temp;
        return propGrpsDescCache;
    }

    /**
     * Returns null when the object is not editable. Otherwise it returns a duplicate of the parent
     * layout from super.getPropGrpsDesc(), so this class's cached three-group layout is bypassed;
     * the parent layout must contain an "Others" group, or items is null and the remove fails.
     */
    protected final HashVector<String, List<String>> copyPropGrpsDescForSubClass() {
        if(bEditable) {
            HashVector<String, List<String>> retDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
            String grpName = "Others";
            List<String> items = retDesc.get(grpName);
            // List.remove by value drops the first matching name and does nothing when the name is
            // not present.
            items.remove(PropertyNames.getDefinitionName(PropertyNames.MergeToNextPanel));
            return retDesc;
        }
        return null;

    }
    /************************* Properties Customize Area END *************************/
}
