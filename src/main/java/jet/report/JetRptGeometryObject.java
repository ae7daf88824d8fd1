/*
 * Models a report shape whose placement comes from attaching its top and bottom ends to sections,
 * each end with X/Y offsets, instead of fixed x, y, width and height. The offsets are held as int
 * primitives: setInt fills them when loading, toPrimitive copies them from the editable unit
 * properties, and writePrim writes them after the superclass primitives. afterInit hands the two
 * body objects to the sections that the attach references point at, and setParent removes or
 * re-adds them when the parent changes. In editable mode the property groups swap the plain
 * geometry and Excel cell entries for their top/bottom attach counterparts.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

public abstract class JetRptGeometryObject extends JetRpt2DGeometryObject
  implements PainterConstants {
  /**
   * Section references for each end; attachBodyObjects casts the referenced objects to
   * JetRptSection.
   */
  public JetQualifyReference topAttach;
  public JetQualifyReference bottomAttach;
  /**
   * Unit-number views of the four offsets; they are created only by setEditable, so they stay null
   * on non-editable instances.
   */
  public JetUnitNumber topAttachPosX;
  public JetUnitNumber topAttachPosY;
  public JetUnitNumber bottomAttachPosX;
  public JetUnitNumber bottomAttachPosY;
  /**
   * Primitive offsets returned by the getters and written by writePrim; setInt and toPrimitive
   * keep them current.
   */
  public int iNTopAttachPosX;
  public int iNTopAttachPosY;
  public int iNBottomAttachPosX;
  public int iNBottomAttachPosY;
  /**
   * Per-instance cache for getPrimProp, filled on its first call.
   */
  private boolean primPropsLoaded = false;
  private Hashtable<String, Integer> primProps = new Hashtable<String, Integer>();
  /**
   * Static lookup from the four offset names to their prim ids, shared by toPrimitive and setInt;
   * getPrimProp adds the same name/id pairs to its table.
   */
  private static Hashtable<String, Integer> attachPropIds = new Hashtable<String, Integer>();

  static {
    attachPropIds.put("TopAttachPosX", new Integer(75));
    attachPropIds.put("TopAttachPosY", new Integer(76));
    attachPropIds.put("BottomAttachPosX", new Integer(77));
    attachPropIds.put("BottomAttachPosY", new Integer(78));
  }

  /**
   * Excel column and row for each end; initAttachFields gives all four a default of -1.
   */
  public JetNumber tAttachC;
  public JetNumber tAttachR;
  public JetNumber bAttachC;
  public JetNumber bAttachR;
  private JetString externalTitle;
  /**
   * One body object per end, owned by this shape and handed to the attached sections by
   * attachBodyObjects.
   */
  private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this);
  private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);

  public JetRptGeometryObject() {
    this.setObjectType(DSTemplatible.SHAPE);
    this.initAttachFields();

    // Counts the four extra primitives that writePrim appends after the superclass ones.
    this.primProSize += 4;

    // Runs after initAttachFields so the attach properties just created also lose their
    // change-bys.
    closeAllPropertyChangeByOfGeometryObject();
  }

  @Override
  public Hashtable<String, Integer> getPrimProp() {
    // On the first call, merges the four attach ids into the table returned by the superclass;
    // every later call returns that same table unchanged.
    if(!this.primPropsLoaded) {
      this.primPropsLoaded = true;
      this.primProps = super.getPrimProp();
      this.primProps.put("TopAttachPosX", new Integer(75));
      this.primProps.put("TopAttachPosY", new Integer(76));
      this.primProps.put("BottomAttachPosX", new Integer(77));
      this.primProps.put("BottomAttachPosY", new Integer(78));
    }
    return primProps;
  }

  public void setEditable() {
    super.setEditable();
    // The offset unit properties exist only in editable mode and are created after the superclass
    // has set itself up.
    this.initAttachPosFields();
    // Called again so the properties created by initAttachPosFields also have their change-bys
    // disabled.
    closeAllPropertyChangeByOfGeometryObject();
  }

  public void toPrimitive(String name) {
    // bottomAttachPosY is non-null only after setEditable; when it is null the whole call is
    // ignored, including names that would otherwise go to the superclass.
    if (this.bottomAttachPosY != null) {
      int propID = 0;
      Integer temp = attachPropIds.get(name);
      // Names other than the four offsets are handled by the superclass.
      if(temp == null) {
        super.toPrimitive(name);
        return;
      }
      propID = temp.intValue();

      switch (propID) {
        // For example, TopAttachPosX maps to 75, so the value of topAttachPosX.getUnit() replaces
        // iNTopAttachPosX.
        case 75:
          iNTopAttachPosX = topAttachPosX.getUnit();
          break;
        case 76:
          iNTopAttachPosY = topAttachPosY.getUnit();
          break;
        case 77:
          iNBottomAttachPosX = bottomAttachPosX.getUnit();
          break;
        case 78:
          iNBottomAttachPosY = bottomAttachPosY.getUnit();
          break;
      }
    }
  }

  public JetRptBodyObject getBottomBodyObject() {
    return bottomBodyObject;
  }

  public JetRptBodyObject getTopBodyObject() {
    return topBodyObject;
  }

  public void setParent(JetContainable parent) {
    // Acts only when the shape already has a parent and both ends reference an object. A null new
    // parent removes the body objects from their sections, and any other parent re-adds them; this
    // happens before super.setParent changes the parent.
    if(getParent() != null && bottomAttach.getObject() != null && topAttach.getObject() != null) {
      if(parent == null) {
        detachBodyObjects();
      } else {
        attachBodyObjects();
      }
    }
    super.setParent(parent);
  }

  public void afterInit() {
    // First locks every property against changes from other objects, then registers the body
    // objects with the attached sections.
    super.afterInit();

    // keep all properties from being changed by others
    Hashtable props = this.getProperties();
    Enumeration e = props.elements();
    while (e.hasMoreElements()) {
      JetProperty p = (JetProperty) e.nextElement();
      p.setCanChangeByOthers(false);
    }

    attachBodyObjects();
  }

  private void detachBodyObjects() {
    // Each body object is removed from the section it currently belongs to, found through the body
    // object itself rather than through the attach references; a body object with no parent is
    // skipped.
    if(bottomBodyObject != null && bottomBodyObject.getParent() != null) {
      ((JetRptSection)bottomBodyObject.getParent()).removeBottomBodyObject(bottomBodyObject);
    }
    if(topBodyObject != null && topBodyObject.getParent() != null) {
      ((JetRptSection)topBodyObject.getParent()).removeTopBodyObject(topBodyObject);
    }
  }

  private void attachBodyObjects() {
    // Each end is handled on its own, so a null reference skips only that end; the bottom body
    // object goes to the bottom section and the top body object to the top section.
    JetRptSection sec = (JetRptSection)bottomAttach.getObject();
    if(sec != null) {
      sec.addBottomBodyObject(this.getBottomBodyObject());
    }
    sec = (JetRptSection)topAttach.getObject();
    if(sec != null) {
      sec.addTopBodyObject(this.getTopBodyObject());
    }
  }

  /**
   * The dso argument is not used; these getters return the stored reference or primitive.
   */
  public Object getTopAttach(JRObjectResult dso) {
    return topAttach.getObject();
  }

  public Object getBottomAttach(JRObjectResult dso) {
    return bottomAttach.getObject();
  }

  public int getTopAttachPosX(JRObjectResult dso) {
    return iNTopAttachPosX;
  }

  public int getTopAttachPosY(JRObjectResult dso) {
    return iNTopAttachPosY;
  }

  public int getBottomAttachPosX(JRObjectResult dso) {
    return iNBottomAttachPosX;
  }

  public int getBottomAttachPosY(JRObjectResult dso) {
    return iNBottomAttachPosY;
  }

  @Override
  public void setInt(String name, int value, int version) {

    boolean found = true;

    int propID = 0;
    // Only the four offset names are stored here; other names are passed to the superclass.
    Integer temp = attachPropIds.get(name);
    if(temp != null) {
      propID = temp.intValue();
    } else {
      super.setInt(name, value, version);
    }

    switch (propID) {
      case 75:
        // Unit.upgrade converts the loaded value using the file version before it is kept as the
        // primitive offset.
        iNTopAttachPosX = Unit.upgrade(value, version, false);
        break;
      case 76:
        iNTopAttachPosY = Unit.upgrade(value, version, false);
        break;
      case 77:
        iNBottomAttachPosX = Unit.upgrade(value, version, false);
        break;
      case 78:
        iNBottomAttachPosY = Unit.upgrade(value, version, false);
        break;
      default:
        found = false;
    }

    if(!found) {
      super.setInt(name, value, version);
    }
  }
  
  public short writePrim(short propNameCount , HashVector<String, Short> propNames,DataOutput out, ImageProvider imgProvider) throws IOException{
  	// The superclass primitives are written first; the count it returns is the next free property
  	// number.
  	propNameCount  = super.writePrim(propNameCount , propNames, out, imgProvider);
  	
  	//iNTopAttachPosX
  	Short propNum = propNames.get("TopAttachPosX");
    if (propNum == null) {
      propNum = propNameCount ++;
      propNames.put("TopAttachPosX", propNum);
    }
  	WriterTool.writePrimUnit(propNum, false, iNTopAttachPosX, null, out, 4);
  
  	//iNTopAttachPosY
  	propNum = propNames.get("TopAttachPosY");
    if (propNum == null) {
      propNum = propNameCount ++;
      propNames.put("TopAttachPosY", propNum);
    }
  	WriterTool.writePrimUnit(propNum, false, iNTopAttachPosY, null, out, 4);
   
  	//iNBottomAttachPosX 
  	propNum = propNames.get("BottomAttachPosX");
    if (propNum == null) {
      propNum = propNameCount ++;
      propNames.put("BottomAttachPosX", propNum);
    }
  	WriterTool.writePrimUnit(propNum, false, iNBottomAttachPosX, null, out, 4);
    
  	//iNBottomAttachPosY 
  	propNum = propNames.get("BottomAttachPosY");
    if (propNum == null) {
      propNum = propNameCount ++;
      propNames.put("BottomAttachPosY", propNum);
    }
  	WriterTool.writePrimUnit(propNum, false, iNBottomAttachPosY, null, out, 4);
    
   	return propNameCount;
  }

  /**
   * Turns off every change-by on each property registered so far; the constructor and setEditable
   * call it after each batch of properties is created.
   */
  public void closeAllPropertyChangeByOfGeometryObject() {
    // disable all change-bys on every property
    Hashtable props = this.getProperties();
    Enumeration e = props.elements();
    while (e.hasMoreElements()) {
      JetProperty p = (JetProperty) e.nextElement();
      p.enableAllChangeBys(false);
    }
  }

  private void initAttachFields() {
    // Column and row numbers start at -1.
    this.tAttachC = new JetNumber(this, (PropertyNames.getDefinitionName(PropertyNames.TopAttachCol)), -1);
    this.tAttachR = new JetNumber(this, (PropertyNames.getDefinitionName(PropertyNames.TopAttachRow)), -1);
    this.bAttachC = new JetNumber(this, (PropertyNames.getDefinitionName(PropertyNames.BottomAttachCol)), -1);
    this.bAttachR = new JetNumber(this, (PropertyNames.getDefinitionName(PropertyNames.BottomAttachRow)), -1);

    this.externalTitle = new JetString(this, (PropertyNames.getDefinitionName(PropertyNames.ExternalTitle)));

    // Attach
    this.topAttach = new JetQualifyReference(this, (PropertyNames.getDefinitionName(PropertyNames.TopAttach)));
    this.bottomAttach = new JetQualifyReference(this, (PropertyNames.getDefinitionName(PropertyNames.BottomAttach)));
  }

  private void initAttachPosFields() {
    this.topAttachPosX = new JetUnitNumber(this, (PropertyNames.getDefinitionName(PropertyNames.TopAttachPosX)));
    this.topAttachPosY = new JetUnitNumber(this, (PropertyNames.getDefinitionName(PropertyNames.TopAttachPosY)));
    this.bottomAttachPosX = new JetUnitNumber(this, (PropertyNames.getDefinitionName(PropertyNames.BottomAttachPosX)));
    this.bottomAttachPosY = new JetUnitNumber(this, (PropertyNames.getDefinitionName(PropertyNames.BottomAttachPosY)));

    // The fixed position and size properties get edit flag 0 when the attach offsets are created;
    // the Geometry group in getPropGrpsDesc lists the offsets in their place.
    x.setEditFlag(0);
    y.setEditFlag(0);
    width.setEditFlag(0);
    height.setEditFlag(0);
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
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttach), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttachPosX), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttachPosY), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttachRow), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ExternalTitle), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttachPosX), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttachCol), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttach), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttachCol), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BottomAttachPosY), new Integer(index++));
          tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TopAttachRow), new Integer(index++));
          indecialMap = tempIdx;
        }
      }
    }
    return indecialMap;
  }

  private static HashVector<String, List<String>> propGrpsDesc = null;
  @Override
  public HashVector<String, List<String>> getPropGrpsDesc() {
    // The groups are built on the first editable call from a duplicate of the superclass groups,
    // then cached statically and returned to every instance; non-editable instances get null.
    if (bEditable) {
      if (propGrpsDesc != null) {
        return propGrpsDesc;
      }
      propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
      if (propGrpsDesc == null) {
        propGrpsDesc = new HashVector<String, List<String>>();
      }

      //Others
      String grpName = "Others";
      // Others: six layout and export entries are removed and five export targets are added.
      List<String> items = propGrpsDesc.get(grpName);

      items.remove(PropertyNames.getDefinitionName( PropertyNames.Suppressed));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.ExportToCSV));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.position));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.display));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.float$Attr));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.clear));

      items.add(PropertyNames.getDefinitionName( PropertyNames.ExportToHTML));
      items.add(PropertyNames.getDefinitionName( PropertyNames.ExportToPDF));
      items.add(PropertyNames.getDefinitionName( PropertyNames.ExportToPostScript));
      items.add(PropertyNames.getDefinitionName( PropertyNames.ExportToRTF));
      items.add(PropertyNames.getDefinitionName( PropertyNames.ExportToXML));

      //Geometry
      grpName = "Geometry";
      // Geometry: fixed X/Y/Width/Height are replaced by the four attach offsets.
      items = propGrpsDesc.get(grpName);
      
      items.remove(PropertyNames.getDefinitionName( PropertyNames.X));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.Y));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.Width));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.Height));
      
      items.add(PropertyNames.getDefinitionName( PropertyNames.TopAttachPosX));
      items.add(PropertyNames.getDefinitionName( PropertyNames.TopAttachPosY));
      items.add(PropertyNames.getDefinitionName( PropertyNames.BottomAttachPosX));
      items.add(PropertyNames.getDefinitionName( PropertyNames.BottomAttachPosY));
      
      //Excel 
      grpName = "Excel";
      // Excel: the single cell column and row index is replaced by separate top and bottom column
      // and row.
      items = propGrpsDesc.get(grpName);
      
      items.remove(PropertyNames.getDefinitionName( PropertyNames.ColumnIndex));
      items.remove(PropertyNames.getDefinitionName( PropertyNames.RowIndex));
      
      items.add(PropertyNames.getDefinitionName( PropertyNames.TopAttachCol));
      items.add(PropertyNames.getDefinitionName( PropertyNames.TopAttachRow));
      items.add(PropertyNames.getDefinitionName( PropertyNames.BottomAttachCol));
      items.add(PropertyNames.getDefinitionName( PropertyNames.BottomAttachRow));
      //Accessibility
      grpName = "Accessibility";
      items = propGrpsDesc.get(grpName);
      
      //put to last
      items.add(PropertyNames.getDefinitionName( PropertyNames.ExternalTitle));
		
      // move the group to the end
      propGrpsDesc.remove(grpName);
      propGrpsDesc.put(grpName, items);
      
      return propGrpsDesc;
    } else {
      return null;
    }
  }
}
