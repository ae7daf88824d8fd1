/*
 * Describes a field of a JSON table. It adds an ElementName property, sets edit flags on it and on
 * two inherited properties, and publishes its own property groups. General lists ElementName and
 * ColumnType with the other field properties, and Others holds DataMappingFile.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetString;
import jet.util.HashVector;

public class JetUJsonField extends JetUField
{
    /**
     * Both constructors give this the same edit flag as columnType.
     */
    public JetString elementName = new JetString(this, "ElementName");

    public JetUJsonField()
    {
        elementName.setEditFlag(0);
        columnType.setEditFlag(0);
        colName.setEditFlag(3); //we need to modify the colName.
    }

    /**
     * Hands the column description to the inherited constructor, then applies the same edit flags
     * as the no-argument constructor.
     */
    public JetUJsonField(String strName, String strDesc, DbColDesc coldesc)
    {
        super( strName, strDesc, coldesc );
        elementName.setEditFlag(0);
        columnType.setEditFlag(0);
        colName.setEditFlag(3); //we need to modify the colName.
    }

    /**
     * Builds the copy from the resource name, description and column description.
     */
    public JetUField createNew() {
        return new JetUJsonField(getResourceName(), getDesc(), getColDesc());
    }

//-------------------------------------------------------------------------
// Descriptions of variable properties
//-------------------------------------------------------------------------
    private static final HashVector grpDesc;
    static {
        grpDesc = new HashVector(7);
        String grpName = null;
        Vector grpItems = null;

        grpName = "General";
        grpItems = new Vector(11);
        grpItems.add("Name");
        grpItems.add("Description");
        grpItems.add("GUIField");
        grpItems.add("DisplayWidth");
        grpItems.add("ElementName");
        grpItems.add("ColumnType");
        grpItems.add("SQLType");
        grpItems.add("Precision");
        grpItems.add("Scale");
        grpItems.add("Nullable");
        grpItems.add("Currency");
        grpItems.add("Array");
        grpDesc.put(grpName,grpItems);

        grpName = "TextFormat";
        grpItems = new Vector(11);
        grpItems.add("FontFace");
        grpItems.add("FontSize");
        grpItems.add("Bold");
        grpItems.add("Italic");
        grpItems.add("StrikeOut");
        grpItems.add("Underline");
        grpItems.add("Format");
        grpItems.add("AutoFit");
        grpItems.add("WordWrap");
        grpItems.add("VerticalAlignment");
        grpItems.add("HorizontalAlignment");
        grpDesc.put(grpName, grpItems);

        grpName = "Padding";
        grpItems = new Vector(4);
        grpItems.add("padding-top");
        grpItems.add("padding-bottom");
        grpItems.add("padding-left");
        grpItems.add("padding-right");
        grpDesc.put(grpName, grpItems);

        grpName = "Geometry";
        grpItems = new Vector(2);
        grpItems.add("Width");
        grpItems.add("Height");
        grpDesc.put(grpName,grpItems);

        grpName = "Color";
        grpItems = new Vector(2);
        grpItems.add("Background");
        grpItems.add("Foreground");
        grpDesc.put(grpName,grpItems);

        grpName = "Border";
        grpItems = new Vector(8);
        grpItems.add("BorderWidth");
        grpItems.add("TopLine");
        grpItems.add("BottomLine");
        grpItems.add("LeftLine");
        grpItems.add("RightLine");
        grpItems.add("Shadow");
        grpItems.add("BorderColor");
        grpItems.add("ShadowColor");
        grpDesc.put(grpName, grpItems);

        grpName = "Pattern";
        grpItems = new Vector(2);
        grpItems.add("PatternColor");
        grpItems.add("PatternStyle");
        grpDesc.put(grpName,grpItems);

        // Others holds only DataMappingFile.
        grpName = "Others";
        grpItems = new Vector(1);
        grpItems.add("DataMappingFile");
        grpDesc.put(grpName,grpItems);
    };

    /**
     * Returns the same static table for every instance, whatever its state.
     */
    public HashVector getPropGrpsDesc()
    {
        return grpDesc;
    }

    public String getInstancePrefix() {
        return "UJsonField";
    }
}
