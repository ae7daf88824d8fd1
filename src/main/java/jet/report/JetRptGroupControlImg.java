/*
 * Defines an image control for groups with six HTML-style attribute properties, a fixed onclick of
 * groupFlex(this), and a default size of 9 by 9. The constructor creates the properties and
 * primitive size, setEditable sets the size properties, and the indicial map and property groups
 * extend the superclass versions with the new attributes.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.naming.PropertyNames;
import jet.util.HashVector;

public class JetRptGroupControlImg extends JetRptControl {
  // value, checked, accesskey, alt, src, usemap
  public JetString value;
  public JetBoolean checked;
  public JetString accesskey;
  public JetString alt;
  public JetString src;
  public JetString usemap;

  public JetRptGroupControlImg() {
    initFields();

    // Only the primitive size is set here, through convertSize; setEditable separately sets the
    // width and height properties to 9.
    iNWidth = convertSize(9);
    iNHeight = convertSize(9);

    this.setObjectType(DSTemplatible.GROUPCONTROLIMG);
  }

  @Override
  public void setEditable() {
    super.setEditable();

    // Sets the width and height properties to 9 and lets other objects change them again.
    this.initSizeDefaults();
  }

  public String getInstancePrefix() {
    return "GroupControlImg";
  }

  public String getPrefix() {
    return "GroupControlImg";
  }
  
  private static HashMap<String, Integer> indecialMap = null;
  @Override
  public HashMap<String, Integer> getIndecialMap() {
    if(indecialMap == null) {
      synchronized(getClass()) {
        if(indecialMap == null) {
          HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
          HashMap<String, Integer> supers = super.getIndecialMap();
          tempIdx.putAll(supers);
          int index = supers.size();
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Accesskey), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Value), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Usemap), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Src), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Alt), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Checked), new Integer(index++));
          indecialMap = tempIdx;
        }
      }
    }
    return indecialMap;
  }

  private void initFields() {
    this.value = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Value)));
    this.checked = new JetBoolean(this, (PropertyNames.getDefinitionName(PropertyNames.Checked)));
    this.accesskey = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Accesskey)));
    this.alt = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Alt)));
    this.src = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Src)));
    this.usemap = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.Usemap)));

    // src, onclick and disabled get edit flag 0, and onclick is preset to groupFlex(this); onclick
    // and disabled come from the superclass, so they must already exist when the constructor calls
    // this.
    this.src.setEditFlag(0);
    this.onclick.set("groupFlex(this)");
    this.onclick.setEditFlag(0);
    this.disabled.setEditFlag(0);
  }

  private void initSizeDefaults() {
    this.width.set(9);
    this.height.set(9);
    this.width.setCanChangeByOthers(true);
    this.height.setCanChangeByOthers(true);
  }
  
  private static HashVector<String, List<String>> propGrpsDesc = null;
  @Override
  public HashVector<String, List<String>> getPropGrpsDesc() {
    // Cached statically after the first editable call; non-editable instances get null. The
    // Attribute group gains five entries (usemap has a property but is not listed) and loses Lang,
    // and the TextFormat group is dropped.
    if(bEditable) {
      if(propGrpsDesc != null) {
        return propGrpsDesc;
      } else {
        propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if(propGrpsDesc == null)
          propGrpsDesc = new HashVector<String, List<String>>();

        String grpName = "Attribute";
        List<String> items = propGrpsDesc.get(grpName);

        items.add(PropertyNames.getDefinitionName(PropertyNames.Value));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Checked));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Accesskey));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Alt));
        items.add(PropertyNames.getDefinitionName(PropertyNames.Src));

        items.remove(PropertyNames.getDefinitionName(PropertyNames.Lang));

        grpName = "TextFormat";
        propGrpsDesc.remove(grpName);

        return propGrpsDesc;

      }
    } else {
      return null;
    }
  }
}
