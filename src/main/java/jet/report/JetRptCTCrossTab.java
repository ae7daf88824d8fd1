/*
 * Models a cross-tab report object whose layout settings are held twice: as editable property
 * objects and as plain native fields that the runtime getters read. The layout property objects
 * exist only after setEditable runs initLayoutProps. toPrimitive copies an edited property into
 * its native field, and setInt, setPrimUnit and setChangeBy fill the fields and formula bindings
 * from a loaded template. writePrim serializes them with shared property numbers. Getters return
 * the native value unless a formula name is bound, which the JRObjectResult then evaluates. Lookup
 * methods walk the children for headers, groups, summary areas and aggregate fields.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.image.ImageProvider;

/**
 * Cross-tab table report object.
 */

public class JetRptCTCrossTab extends JetRptDataContainer
{
  public static final String TOTAL_STRING = "Total";

  /***************************  primitive properties **********************/
  public JetUnitNumber hGap;
  public JetUnitNumber vGap;
  public JetBoolean    hasborder;
  public JetBoolean    verticalLayout;
  public JetNumber     boundaryValue;
  public JetBoolean    rowTotalOnTop;
  public JetBoolean    columnTotalOnLeft;
  public JetBoolean    repeatRowHeader;
  public JetBoolean    avoidOrphanHeader;

  /**
   * Native values read by the runtime getters; their initial values equal the defaults given to
   * the matching property objects in initLayoutProps, so an unedited crosstab behaves the same as
   * one whose untouched properties are copied over by toPrimitive.
   */
  public int     iNHorizontalGap  = Unit.GRID;
  public int     iNVerticalGap    = Unit.GRID;
  public int     iNBoundaryValue  = -1;
  public boolean bNHasBorder      = true;
  public boolean bNVerticalLayout = true;
  public boolean bNRowTotalOnTop  = false;
  public boolean bNColumnTotalOnLeft = false;
  public boolean bNRepeatRowHeader = false;
  public boolean bNAvoidOrphanHeader = false;

  /**
   * When a bF flag is true the matching cF field holds the formula name set through setChangeBy or
   * toPrimitive, and the getters evaluate that formula instead of returning the native value; with
   * a false flag the cF field is not read.
   */
  public boolean bFHasBorder      = false;
  public boolean bFVerticalLayout = false;
  public boolean bFBoundaryValue  = false;

  public String cFHasBorder;
  public String cFBoundaryValue;
  public String cFVerticalLayout;

  /*************************** primitive property id ***********************/
  private boolean primPropInitialized = false;
  private Hashtable<String, Integer> primPropIds = new Hashtable<String, Integer>();
  /**
   * Shared name-to-id table that toPrimitive, setInt, setPrimUnit and setChangeBy use to route a
   * property name to its case; a name missing here is handed to the superclass. The ids equal the
   * ones getPrimProp adds to each instance's table.
   */
  private static Hashtable<String, Integer> propNameToId = new Hashtable<String, Integer>();
  static {
	propNameToId.put("HorizontalGap", 86);
	propNameToId.put("VerticalGap", 87);
	propNameToId.put("Hasborder", 88);
	propNameToId.put("VerticalLayout", 89);
	propNameToId.put("BoundaryValue", 90);
	propNameToId.put("RowTotalOnTop", 91);
	propNameToId.put("ColumnTotalOnLeft", 92);
	propNameToId.put("RepeatRowHeader", 93);
	propNameToId.put("AvoidOrphanHeader", 94);
  }


  public JetBoolean      suppressRowHeader;
  public JetBoolean      suppressColumnHeader;

  public JetUnitNumber   bGap;
  //position of the current block
  public JetNumber       currentRowBlockIndex;
  public JetNumber       currentColBlockIndex;
  public JetNumber       itemsPerRowBlock;
  public JetNumber       itemsPerColBlock;
  public JetBoolean      isTableStyle;
  public JetBoolean      repeatAgg;
  public JetBoolean      canExpandData;
  public JetBoolean      cache;
  public JetBoolean      isOutSideAggTitle;
  public JetBoolean      suppressEmpty;
  public JetString  	 styleFile;
  public JetBoolean		 styleInherit;
  public JetVector       styleList;
  
  // accessibility summary
  private JetString   		summary;

  private JetQualifyReference titleObjectRef;
  // for the column display name
  private JetBoolean cdnUsed;
  /**
   * Both are created with auto value enabled and set, and with every change-by disabled, so
   * neither size can be bound to a formula.
   */
  private JetUnitNumber cdnWidth, cdnHeight;
  //property values for the alternative row or column color
  public  JetBoolean    enableAlternativeLineColor;
  /**
   * Starts with two pattern strings added in initDefaultProps; the direction takes one of the two
   * constants below, which initDefaultProps installs as its only property choices.
   */
  public  JetVector     alternativeLineColorPatternList;//Vector<String> patterns
  public  JetNumber     alternativeLineColorDirection;
  public  static int ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL = 0;
  public  static int ALTERNATIVE_LINE_COLOR_DIRECTION_VERTICAL = 1;

  private JetBoolean    runInFlash;
  private JetBoolean    invisibleInBFDlg;
  private JetNumber     indexInBFDlg;

  /**
   * Static, so it is built once on first use and then shared by every instance of this class.
   */
  private static HashMap<String, Integer> indecialMap = null;

  /**
   * default constructor.
   */
  public JetRptCTCrossTab( )
  {
    // Default properties are created before setObjectType; the layout property objects are not
    // made here but only when setEditable calls initLayoutProps.
    super();
    initDefaultProps();
    primProSize += 10;
    setObjectType( DSTemplatible.CROSS_TAB );
  }

  /**
   * Int/String table for all the primitive properties.
   * @return Hashtable
   */
  @Override
  public Hashtable<String, Integer> getPrimProp()
  {
    // The first call takes the superclass table and adds ids 86 to 94 to it; later calls return
    // that same table without asking the superclass again.
    if( !primPropInitialized )
    {
      primPropInitialized = true;
      primPropIds = super.getPrimProp();
      primPropIds.put("HorizontalGap", 86);
      primPropIds.put("VerticalGap", 87);
      primPropIds.put("Hasborder", 88);
      primPropIds.put("VerticalLayout", 89);
      primPropIds.put("BoundaryValue", 90);
      primPropIds.put("RowTotalOnTop", 91);
      primPropIds.put("ColumnTotalOnLeft", 92);
      primPropIds.put("RepeatRowHeader", 93);
      primPropIds.put("AvoidOrphanHeader", 94);
    }
    return primPropIds;
  }


  @Override
  public void setEditable( )
  {
    // The superclass runs first, then the layout property objects are created; toPrimitive and
    // getCTAggFieldTitle rely on those objects existing.
    super.setEditable();
    initLayoutProps();
  }


  //update only when calling, for cell update
  @Override
  public void toPrimitive( String name  )
  {
    // avoidOrphanHeader is the last object initLayoutProps creates, so a non-null value means
    // setEditable has run; before that the call does nothing at all, not even for names the
    // superclass owns.
    if( avoidOrphanHeader != null )
    {
      String  changby = null;
      int     propID  = 0;
      Integer temp = propNameToId.get(name);
      // Names outside propNameToId belong to the superclass, which does its own copy, and this
      // method stops there.
      if( temp == null )
	  {
      	super.toPrimitive(name);
      	return;
	  }
      else  propID = temp.intValue();
      // Each case copies the edited value into its native field; only Hasborder, VerticalLayout
      // and BoundaryValue also read a runtime change-by name, so only they can set changby. For
      // example, Hasborder bound to a formula named f sets bNHasBorder from the property,
      // cFHasBorder to f, bFHasBorder to true, and then calls addPrimByF(f, 88).
      switch( propNameToId.get(name).intValue() )
      {
        case 42:
          cNBorderColor = borderColor.get();
          cFBorderColor = (String) borderColor.getRuntimeChangeBy();
          bFBorderColor = (cFBorderColor != null );
          if( bFBorderColor )  changby = cFBorderColor;
          break;
       // The gaps, the total placement flags and the header flags keep only a value here; no
       // formula binding is read for them.
       case 86:    //HorizontalGap
          iNHorizontalGap = hGap.getUnit( );
          break;
       case 87:    //VerticalGap
          iNVerticalGap = vGap.getUnit( );
          break;
       case 88:    //Hasborder
          bNHasBorder = hasborder.get( );
          cFHasBorder = (String) hasborder.getRuntimeChangeBy( );
          bFHasBorder = (cFHasBorder != null );
          if( bFHasBorder )  changby = cFHasBorder;
          break;
       case 89:    //VerticalLayout
          bNVerticalLayout = verticalLayout.get( );
          cFVerticalLayout = (String) verticalLayout.getRuntimeChangeBy( );
          bFVerticalLayout = ( cFVerticalLayout != null );
          if( bFVerticalLayout )  changby = cFVerticalLayout;
          break;
       case 90:    //BoundaryValue
          iNBoundaryValue = boundaryValue.get( );
          cFBoundaryValue = (String) boundaryValue.getRuntimeChangeBy( );
          bFBoundaryValue = ( cFBoundaryValue != null );
          if( bFBoundaryValue )  changby = cFBoundaryValue;
          break;
       case 91:    //RowTotalOnTop
          bNRowTotalOnTop = rowTotalOnTop.get( );
          break;
       case 92:    //ColumnTotalOnLeft
          bNColumnTotalOnLeft = columnTotalOnLeft.get( );
          break;
       case 93:    //RepeatRowHeader
          bNRepeatRowHeader = repeatRowHeader.get( );
          break;
       case 94:    //AvoidOrphanHeader
          bNAvoidOrphanHeader = avoidOrphanHeader.get( );
          break;
      }
      // Only a bound formula reaches addPrimByF, together with the property id of the case that
      // set it.
      if( changby != null )
        addPrimByF(changby, propID);
    }
  }


  @Override
  public String getInstancePrefix(){  return "CTCrossTab";  }
  @Override
  public String getPrefix(){ return JResource.getMessage("CTCrossTab"); }
  @Override
  public boolean isGroupListener()  { return true; }
  /**
   * get horizontal space gap between multiple columns.
   * @return int
   */
  @Override
  public int   getHorizontalGap(JRObjectResult dso)
  {
    // dso is not used: the gap is always the native value, since no formula binding is kept for
    // it.
    return iNHorizontalGap;
  }


  /** 
   * get vertical space gap between multiple rows.
   * @return int
   */
  @Override
  public int   getVerticalGap(JRObjectResult dso)   
  {
    return iNVerticalGap;
  }


  /**
   * for the plain box,are there borders around the box.
   * @return boolean
   */
  @Override
  public boolean getHasBorder(JRObjectResult dso)
  {
    // Without a bound formula the native value is returned directly; otherwise the formula named
    // by cFHasBorder is evaluated through dso, with the native value passed as the fallback.
    if( !bFHasBorder )  return bNHasBorder;
    return dso.getBoolean( cFHasBorder, bNHasBorder );
  }

  /**
   * what's the color of left, top, right, bottom line.
   * @return Color
   */
  @Override
  public Color getBorderColor(JRObjectResult dso)
  {
    // Same choice as getHasBorder, using the inherited border color fields.
    if( !bFBorderColor ) return cNBorderColor;
    else
    {
      return dso.getColor(cFBorderColor, cNBorderColor);
    }
  }


  /**
   * orientation of container, should we layout it vertically.
   * @return boolean
   */
  @Override
  public boolean getVerticalLayout(JRObjectResult dso)
  {
    if( !bFVerticalLayout )  return bNVerticalLayout;
    return dso.getBoolean( cFVerticalLayout, bNVerticalLayout );
  }


  /**
   * get boundary.
   * @return int
   */
  @Override
  public int getBoundaryValue(JRObjectResult dso)
  {
    // The extra true argument is passed through to dso.getInt; the native fallback is -1 unless a
    // template or an edit set another value.
    if( !bFBoundaryValue )  return iNBoundaryValue;
    return dso.getInt( cFBoundaryValue, true, iNBoundaryValue);
  }


  /**
   * whether the row total is shown on top.
   * @return boolean
   */
  @Override
  public boolean getRowTotalOnTop(JRObjectResult dso)
  {
    // Total placement, header repetition and orphan avoidance ignore dso, since this class never
    // keeps a formula binding for them.
    return bNRowTotalOnTop;
  }


  /**
   * whether the column total is shown on the left.
   * @return boolean
   */
  @Override
  public boolean getColumnTotalOnLeft(JRObjectResult dso)
  {
    return bNColumnTotalOnLeft;
  }


  /**
   * by default, it's false
   * @return boolean
   */
  @Override
  public boolean getRepeatRowHeader(JRObjectResult dso)
  {
    return bNRepeatRowHeader;
  }


  /**
   * whether orphan headers are avoided
   * @return boolean
   */
  @Override
  public boolean getAvoidOrphanHeader(JRObjectResult dso)
  {
    return bNAvoidOrphanHeader;
  }




  /**
   * for the plain box,are there borders around the box.
   * @return boolean
   */
  public boolean getHasBorder(JRObjectResult dso, Record rec)
  {
    // Record variant: the same choice between native value and formula, but rec is passed to dso
    // so the formula is evaluated with that record.
    if( !bFHasBorder )  return bNHasBorder;
    return dso.getBoolean(cFHasBorder, rec, bNHasBorder );
  }

  /**
   * what's the color of left, top, right, bottom line.
   * @return Color
   */
  @Override
  public Color getBorderColor(JRObjectResult dso, Record rec)
  {
    if( !bFBorderColor ) return cNBorderColor;
    else
    {
      return dso.getColor(cFBorderColor, rec, cNBorderColor);
    }
  }

  @Override
  public boolean getBorderColorChBy(){
	  // Tells callers whether the border color is driven by a formula rather than the fixed color.
	  return this.bFBorderColor;
  }
  /**
   * orientation of container, should we layout it vertically.
   * @return boolean
   */

  public boolean getVerticalLayout(JRObjectResult dso, Record rec)
  {
    // Record variant of getVerticalLayout, with the same fallback to the native value.
    if( !bFVerticalLayout )  return bNVerticalLayout;
    return dso.getBoolean( cFVerticalLayout, rec, bNVerticalLayout );
  }


  /**
   * get boundary.
   * @return int
   */

  public int getBoundaryValue(JRObjectResult dso, Record rec)
  {
    // Record variant of getBoundaryValue; the formula is evaluated with rec and the native value
    // as fallback.
    if( !bFBoundaryValue )  return iNBoundaryValue;
    return dso.getInt(cFBoundaryValue,true, rec, iNBoundaryValue);
  }


  //Called when puts a primitive datasource into container.
  @Override
  public void setInt( String name, int value, int version )
  {
    // Template loading path: a name found in propNameToId selects its case, other names go to the
    // superclass. Stored integers become booleans by value != 0, so 0 gives false and any other
    // value, negative ones included, gives true.
    boolean found = false;
    int     propID = 0;
    Integer temp = propNameToId.get(name);
    if( temp != null )  propID = temp.intValue();
    else
    {
      super.setInt( name, value, version );
    }


    switch( propID )
    {

     case 86:    //HorizontalGap
        // Unit.upgrade converts the stored gap according to the template version before it is kept
        // as the native value.
        iNHorizontalGap = Unit.upgrade(value, version, false);
        found = true;
        break;
     case 87:    //VerticalGap
        iNVerticalGap = Unit.upgrade(value, version, false);
        found = true;
        break;
     case 88:    //Hasborder
        bNHasBorder = (value != 0);
        found = true;
        break;
     case 89:    //VerticalLayout
        bNVerticalLayout = (value != 0);
        found = true;
        break;
     case 90:    //BoundaryValue
        // The boundary value is stored as read, with no unit conversion.
        iNBoundaryValue = value;
        found = true;
        break;
     case 91:    //RowTotalOnTop
        bNRowTotalOnTop = ( value != 0 );
        found = true;
        break;
     case 92:    //ColumnTotalOnLeft
        bNColumnTotalOnLeft = ( value != 0 );
        found = true;
        break;
     case 93:    //RepeatRowHeader
        bNRepeatRowHeader = ( value != 0 );
        found = true;
        break;
     case 94:    //AvoidOrphanHeader
        bNAvoidOrphanHeader = ( value != 0 );
        found = true;
        break;
    }

    if( !found )
    {
      super.setInt( name, value, version );
    }
  }

  // Called when puts a primitive datasource into container.
  // We just override it since that it was a PrimUnit property.
  @Override
  public void setPrimUnit( String name, String value )
  {
    boolean found = false;
    int     propID = 0;
    Integer temp = propNameToId.get(name);
    if( temp != null )  propID = temp.intValue();
    else
    {
      super.setPrimUnit( name, value );
    }


    switch( propID )
    {
      case 42:           //BorderColor
        found = true;
        // The color arrives as a string and is turned into a Color object before it becomes the
        // native border color.
        cNBorderColor = MiscTools._mapStringToColor( value );
        break;
    }

    if( !found )
    {
      super.setPrimUnit( name, value );
    }
  }

  @Override
  public void setChangeBy(String name, String changeby)
  {
    // Records that a property is bound to a formula. Unknown names are handed to the superclass
    // and the method returns at once. Of the known names, Hasborder, VerticalLayout and
    // BoundaryValue keep the binding here; the other ids in propNameToId have no case and go to
    // the superclass as well.
    boolean found = false;
    int     propID = 0;
    Integer temp = propNameToId.get(name);
    if( temp != null )  propID = temp.intValue();
    else
    {
      super.setChangeBy( name, changeby );
      return;
    }

    switch( propID  )
    {
      case 42:         //BorderColor
        bFBorderColor = true;
        cFBorderColor = changeby;
        found = true;
        break;
     case 88:    //Hasborder
        bFHasBorder = true;
        cFHasBorder = changeby;
        found = true;
        break;
     case 89:    //VerticalLayout
        bFVerticalLayout = true;
        cFVerticalLayout = changeby;
        found = true;
        break;
     case 90:    //BoundaryValue
        bFBoundaryValue = true;
        cFBoundaryValue = changeby;
        found = true;
        break;
    }

    if( !found )
    {
      super.setChangeBy( name, changeby );
    }
    else
    {
      // A binding kept here is also registered through addPrimByF with its id, the same step
      // toPrimitive takes for an edited formula.
      addPrimByF( changeby, propID);
    }

  }


  @Override
  public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out, ImageProvider imgProvider) throws IOException
  {
    // The superclass writes its properties first and returns the next free property number, which
    // this method keeps extending.
    propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);
    Short temp;
    short propNum;



    // HorizontalGap
    temp = propNames.get("HorizontalGap");
    // Each property looks up its number in the shared name table; a name not yet seen takes the
    // current count and the count goes up by one. For example, if the superclass returns 20 and
    // none of these ten names is known, HorizontalGap gets 20, AvoidOrphanHeader gets 29, and 30
    // is returned.
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("HorizontalGap", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    // The gaps are written with no change-by flag and no formula name.
    WriterTool.writePrimUnit(propNum, false /**bFChangeBy*/, iNHorizontalGap /**val*/, null /**cFChangeby*/, out, 4);

    // VerticalGap
    temp = propNames.get("VerticalGap");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("VerticalGap", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimUnit(propNum, false /**bFChangeBy*/, iNVerticalGap /**val*/, null /**cFChangeby*/, out, 4);

    // Hasborder
    temp = propNames.get("Hasborder");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("Hasborder", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    // Hasborder, BorderColor, VerticalLayout and BoundaryValue are written with their formula flag
    // and name, so a binding is kept in the output.
    WriterTool.writePrimBool(propNum, bFHasBorder /**bFChangeBy*/, bNHasBorder /**val*/, cFHasBorder /**cFChangeby*/, out);

    // BorderColor
    temp = propNames.get("BorderColor");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("BorderColor", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimColor(propNum, bFBorderColor /**bFChangeBy*/, cNBorderColor /**val*/, cFBorderColor /**cFChangeby*/, out);

    // VerticalLayout
    temp = propNames.get("VerticalLayout");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("VerticalLayout", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimBool(propNum, bFVerticalLayout /**bFChangeBy*/, bNVerticalLayout /**val*/, cFVerticalLayout /**cFChangeby*/, out);

    // BoundaryValue
    temp = propNames.get("BoundaryValue");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("BoundaryValue", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimUnit(propNum, bFBoundaryValue /**bFChangeBy*/, iNBoundaryValue /**val*/, cFBoundaryValue /**cFChangeby*/, out, 5);

    // RowTotalOnTop
    temp = propNames.get("RowTotalOnTop");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("RowTotalOnTop", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    // The total and header flags are written as plain booleans without any binding.
    WriterTool.writePrimBool(propNum, false /**bFChangeBy*/, bNRowTotalOnTop /**val*/, null /**cFChangeby*/, out);

    // ColumnTotalOnLeft
    temp = propNames.get("ColumnTotalOnLeft");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("ColumnTotalOnLeft", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimBool(propNum, false /**bFChangeBy*/, bNColumnTotalOnLeft /**val*/, null /**cFChangeby*/, out);

    // RepeatRowHeader
    temp = propNames.get("RepeatRowHeader");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("RepeatRowHeader", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimBool(propNum, false /**bFChangeBy*/, bNRepeatRowHeader /**val*/, null /**cFChangeby*/, out);

    // AvoidOrphanHeader
    temp = propNames.get("AvoidOrphanHeader");
    if ( temp == null ) {
      propNum = propNameCount;
      propNames.put("AvoidOrphanHeader", new Short(propNum));
      propNameCount++;
    }
    else propNum = temp.shortValue();
    WriterTool.writePrimBool(propNum, false /**bFChangeBy*/, bNAvoidOrphanHeader /**val*/, null /**cFChangeby*/, out);

    // The updated count lets the caller go on numbering from where this class stopped.
    return propNameCount;
  }

  /**
   * get crosstab object architecture:
   * header fields, header labels, aggregation infos and cross sums of the children
   */
  public CrosstabArchitecture getArchitecture()
  {
    // Sorts the direct children into top and left header fields and labels, aggregate infos and
    // aggregate fields, placing each at the position its own depth or index property names.
    Vector<JetObject> children = getChildren();

    Vector<JetRptCTHdDBField> topHeaderCols = new Vector<JetRptCTHdDBField>();
    Vector<JetRptCTHdTextField> topHeaderLbls = new Vector<JetRptCTHdTextField>();
    Vector<JetRptCTHdDBField> leftHeaderCols = new Vector<JetRptCTHdDBField>();
    Vector<JetRptCTHdTextField> leftHeaderLbls = new Vector<JetRptCTHdTextField>();
    Vector<JetRptCTAggInfo> aggInfos = new Vector<JetRptCTAggInfo>();
    Hashtable<String, Vector<JetRptCTAggField>> crossSums = new Hashtable<String, Vector<JetRptCTAggField>>();

    for( int i = 0; i < children.size(); i++ )
    {
      Object obj = children.elementAt( i );
      if( obj instanceof JetRptCTHdDBField )
      {
        JetRptCTHdDBField hdDBField = ( JetRptCTHdDBField )obj;
        boolean isXheader = hdDBField.isXheader.get();
        int depth = hdDBField.depth.get();
        // Vector.add(index, e) throws ArrayIndexOutOfBoundsException when the index is greater
        // than the current size, so children must come in an order where each depth is at most the
        // count already placed on that side; a later child with a taken depth pushes the earlier
        // one back.
        if( isXheader )
          topHeaderCols.add( depth, hdDBField );
        else
          leftHeaderCols.add( depth, hdDBField );
      }
      else if( obj instanceof JetRptCTAggInfo )
      {
        JetRptCTAggInfo aggInfo = ( JetRptCTAggInfo )obj;
        int depth = aggInfo.index.get();
        // Aggregate infos are placed by their index property, under the same ordering rule as the
        // header depths.
        aggInfos.add( depth, aggInfo );
      }
      else if(obj instanceof JetRptCTHdTextField)
      {
          // textfield component
    	  JetRptCTHdTextField textDBField = ( JetRptCTHdTextField )obj;
          boolean isXheader = textDBField.isXheader.get();
          int depth = textDBField.depth.get();
          if(isXheader)
          {
            topHeaderLbls.add(depth, textDBField);
          }
          else
          {
            leftHeaderLbls.add(depth, textDBField);
          }          
      } 
      else
      {
        // JetRptCTAggField
        JetRptCTAggField aggDBField = ( JetRptCTAggField )obj;
        // Aggregate fields are bucketed by x and y depth, so xdepth 1 and ydepth 0 give the key
        // "1,0"; within a bucket each field goes to the position of its index, under the same
        // Vector.add rule.
        String key = aggDBField.xdepth.get() + "," + aggDBField.ydepth.get();
        Vector<JetRptCTAggField> flds =  crossSums.get( key );
        if( flds == null )
        {
          flds = new Vector<JetRptCTAggField>();
          crossSums.put( key, flds );
        }
        flds.add( aggDBField.index.get(), aggDBField );
      }
    }

    return new CrosstabArchitecture( topHeaderCols, //TopHeaderCols
        topHeaderLbls, //TopHeaderLbls
        leftHeaderCols, //LeftHeaderCols
        leftHeaderLbls, //LeftHeaderLbls
        aggInfos, //AggInfos
        crossSums //CrossSums
        );
  }

  /**
   * get cthddbfield under the first CTParallelGroup
   * @param isXHeader boolean
   * @param depth int
   * @return JetRptCTHdDBField
   */
  public JetRptCTHdDBField getCTHdDBField(boolean isXHeader, int depth)
  {
    // Shortcut that searches only the parallel group with index 0.
    return getCTHdDBField(isXHeader,0,depth);
  }

  /**
   * get CTParallelGroup under CTCrossTab
   * @param isXHeader boolean
   * @param groupIndex int
   * @return JetRptCTParallelGroup
   */
  public JetRptCTParallelGroup getCTGroup(boolean isXHeader, int groupIndex)
  {
    // Returns the first parallel group child whose column flag equals isXHeader and whose index
    // equals groupIndex, or null when none matches; children of other types are skipped.
    JetRptCTParallelGroup group = null;
    Vector<JetObject> children = getChildren();
    for( int i = 0; i < children.size(); i++ )
    {
      if( children.elementAt( i ) instanceof JetRptCTParallelGroup )
      {
        group = ( JetRptCTParallelGroup )children.elementAt( i );
        if( group.isGroupInColumn() == isXHeader && group.getIndexValue() == groupIndex )
        {
          return group;
        }
      }
    }
    return null;
  }
  /**
   * get cthddbfield under CTParallelGroup
   * @param isXHeader boolean
   * @param groupIndex int
   * @param depth int
   * @return JetRptCTHdDBField
   */
  public JetRptCTHdDBField getCTHdDBField(boolean isXHeader, int groupIndex, int depth)
  {
    JetRptCTParallelGroup group = getCTGroup(isXHeader,groupIndex);
    if(group != null)
    {
      Vector<JetObject> children = group.getChildren();
      for( int i = 0; i < children.size(); i++ )
      {
        if( children.elementAt( i ) instanceof JetRptCTHdDBField )
        {
        	JetRptCTHdDBField dbField = ( JetRptCTHdDBField )children.elementAt( i );
          // Both the header side and the depth must match; a missing group or a missing field
          // gives null.
          if( dbField.isXheader.get() == isXHeader && dbField.depth.get() == depth )
          {
            return dbField;
          }
        }
      }
    }
    return null;
  }

  /**
   * get summary area
   * @param rowGroupIndex int
   * @param colGroupIndex int
   * @return JetRptCTSummaryArea
   */
  public JetRptCTSummaryArea getCTSummaryArea( int rowGroupIndex, int colGroupIndex )
  {
	JetRptCTSummaryArea sa = null;
    Vector<JetObject> children = getChildren();
    for( int i = 0; i < children.size(); i++ )
    {
      if( children.elementAt( i ) instanceof JetRptCTSummaryArea )
      {
        sa = ( JetRptCTSummaryArea )children.elementAt( i );
        // The column group index is compared with the area's x index and the row group index with
        // its y index.
        if( sa.getXIndexValue() == colGroupIndex && sa.getYIndexValue() == rowGroupIndex)
        {
          return sa;
        }
      }
    }
    return null;
  }

  /**
   * get CTAggField in summary area
   * @param rowGroupIndex int
   * @param colGroupIndex int
   * @param isXHeader boolean
   * @param depth int
   * @param index int
   * @return JetRptCTAggField
   */
  public JetRptCTAggField getCTAggField(int rowGroupIndex, int colGroupIndex, boolean isXHeader, int depth, int index )
  {
	  JetRptCTSummaryArea sa = getCTSummaryArea(rowGroupIndex, colGroupIndex);
    if( sa != null )
    {
      Vector<JetObject> children = sa.getChildren();
      for( int i = 0; i < children.size(); i++ )
      {
        if( children.elementAt( i ) instanceof JetRptCTAggField )
        {
        	JetRptCTAggField agg = ( JetRptCTAggField )children.elementAt( i );
          // isXHeader decides whether depth is compared with the field's xdepth or its ydepth;
          // blank fields are skipped even when depth and index match, so the first non-blank match
          // is returned.
          if( isXHeader )
          {
            if( agg.xdepth.get() == depth && agg.index.get() == index && !agg.isBlank( ) )
            {
              return agg;
            }
          }
          else
          {
            if( agg.ydepth.get() == depth && agg.index.get() == index && !agg.isBlank( ) )
            {
              return agg;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * get the aggregation title label in summary area
   * @param rowGroupIndex int
   * @param colGroupIndex int
   * @param index int
   * @return JetRptCTHdLabelField
   */
  public JetRptCTHdLabelField getCTAggFieldTitle( int rowGroupIndex, int colGroupIndex, int index )
  {
	  JetRptCTSummaryArea sa = getCTSummaryArea( rowGroupIndex, colGroupIndex );
    if( sa != null )
    {
      Vector<JetObject> children = sa.getChildren();
      for( int i = 0; i < children.size(); i++ )
      {
        if( children.elementAt( i ) instanceof JetRptCTHdLabelField )
        {
          JetRptCTHdLabelField label = ( JetRptCTHdLabelField )children.elementAt( i );
          // verticalLayout is assigned only in initLayoutProps, so this method needs setEditable
          // to have run. A label counts as the title only if it has a positive width in vertical
          // layout or a positive height otherwise; a zero-size label with the right index is
          // passed over.
          if( verticalLayout.get() )
          {
            if( label.index.get() == index && label.width.get() > 0 )
            {
              return label;
            }
          }
          else
          {
            if( label.index.get() == index && label.height.get() > 0 )
            {
              return label;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   *
   * @param instname String
   * @return JetRptObject
   */
  public JetRptObject getChildByInstName(String instname)
  {
    Vector<JetObject> children = getChildren();
    for( int i = 0; i < children.size(); i++ )
    {
      // Only direct children are searched; a child with a null instance name is skipped, and the
      // first match is cast to JetRptObject.
      String childInstName = children.elementAt( i ).getInstName();
      if( childInstName != null && childInstName.equals(instname ))
      {
        return (JetRptObject) children.elementAt( i );
      }
    }
    return null;
  }

  public boolean isRunInFlash()
  {
	  // runInFlash is created in initDefaultProps with a false default and with every change-by
	  // disabled.
	  return runInFlash.booleanValue();
  }

  public void setRunInFlash(boolean bCan)
  {
	  runInFlash.set(bCan);
  }

  @Override
  public JetRptTitleTextField getTitleObject() {
  	// The reference resolves to the title object, and the cast assumes it is a
  	// JetRptTitleTextField.
  	return (JetRptTitleTextField)titleObjectRef.getObject();
  }
  
  @Override
  public void setTitleObject(JetRptTitleTextField titleObj) {
    titleObjectRef.setObject(titleObj);	 
  }
  
  @Override
  public void clearTitleObject() {
    // Setting the reference to a null name detaches the title object.
    titleObjectRef.set((String)null);	 
  }
  
  @Override
	public HashMap<String, Integer> getIndecialMap() {
		// Built once with double-checked locking on the class object and stored in the static
		// field. Superclass entries come first, then the 36 names below are numbered from the
		// superclass size upward in the order listed: with 40 superclass entries, Summary gets 40
		// and IndexInBFDlg gets 75. A name already in the superclass map is overwritten with its
		// new index by HashMap.put.
		if (indecialMap == null) {
			synchronized(this.getClass()) {
				if (indecialMap == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();
					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					int index = supers.size();
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Summary), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.repeatAgg), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleInherit), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressColumnHeader), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleFile), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.isOutSideAggTitle), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.itemsPerRowBlock), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.StyleList), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AvoidOrphanHeader), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.currentRowBlockIndex), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Cache), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.isTableStyle), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RepeatRowHeader), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnTotalOnLeft), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RowTotalOnTop), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Hasborder), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.currentColBlockIndex), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.itemsPerColBlock), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.HorizontalGap), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalGap), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.canExpandData), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BlockGap), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BoundaryValue), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressRowHeader), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.VerticalLayout), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.TitleObject), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNUsed), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNHeight), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CDNWidth), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.EnableAlternativeLineColor), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorDirection), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorPatternList), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RunInFlash), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg), index++);
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg), index++);
					indecialMap = tempIdx;
				}
			}
		}
		return indecialMap;
	}
	
	private void initDefaultProps()
	{
		// Creates the properties that exist before editing starts; header suppression, the style
		// file and the cache flag are then closed to change by others.
		suppressRowHeader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressRowHeader) );
    suppressColumnHeader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressColumnHeader) );
    // The block gap defaults to four grid units.
    bGap = new JetUnitNumber( this, PropertyNames.getDefinitionName(PropertyNames.BlockGap), Unit.GRID * 4 );
    currentRowBlockIndex = new JetNumber( this, PropertyNames.getDefinitionName(PropertyNames.currentRowBlockIndex), 0 );
    currentColBlockIndex = new JetNumber( this, PropertyNames.getDefinitionName(PropertyNames.currentColBlockIndex), 0 );
    itemsPerRowBlock = new JetNumber( this, PropertyNames.getDefinitionName(PropertyNames.itemsPerRowBlock), -1 );
    itemsPerColBlock = new JetNumber( this, PropertyNames.getDefinitionName(PropertyNames.itemsPerColBlock), -1 );
    isTableStyle = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.isTableStyle), false);
    repeatAgg = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.repeatAgg), false);
    canExpandData = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.canExpandData), false);
    cache = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Cache), true);
    isOutSideAggTitle = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.isOutSideAggTitle), false);
    suppressEmpty = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty), false);
    styleFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.StyleFile));
    styleInherit = new JetBoolean(this,PropertyNames.getDefinitionName(PropertyNames.StyleInherit),true);
    styleList = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.StyleList));
    summary = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.Summary));
    suppressRowHeader.setCanChangeByOthers(false);
    suppressColumnHeader.setCanChangeByOthers(false);
    // The style defaults to CTCrossTab and the style list is made to hold it: a missing list
    // becomes a one-entry list, and a list without the name gets it inserted at position 0; a list
    // that already holds it elsewhere is left unchanged.
    style.setDefault( "CTCrossTab" );
    if(style.getList() == null){
    	Vector<String> stlList = new Vector<String>();
    	stlList.add("CTCrossTab");
    	style.setList(stlList);
    } else if(!style.getList().contains("CTCrossTab")){
    	style.getList().insertElementAt("CTCrossTab", 0);
    }
    styleFile.setCanChangeByOthers(false);

    // forbid caching property.
    cache.setCanChangeByOthers(false);

    titleObjectRef = new JetQualifyReference(this, PropertyNames.getDefinitionName(PropertyNames.TitleObject));
    cdnUsed = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.CDNUsed), true);
    // Both sizes get the same negative default and are then switched to auto value.
    cdnHeight = new JetUnitNumber( this, PropertyNames.getDefinitionName(PropertyNames.CDNHeight), -5760);
    cdnWidth = new JetUnitNumber( this, PropertyNames.getDefinitionName(PropertyNames.CDNWidth), -5760);
    cdnWidth.setEnableAutoValue(true);
    cdnWidth.setAsAutoValue(true);
    cdnHeight.setEnableAutoValue(true);
    cdnHeight.setAsAutoValue(true);
    //property are not allowed to be changed
    cdnUsed.enableAllChangeBys(false);
    cdnHeight.enableAllChangeBys(false);
    cdnWidth.enableAllChangeBys(false);
    
	this.enableAlternativeLineColor = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.EnableAlternativeLineColor), true);
	this.alternativeLineColorDirection = new JetNumber(this,PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorDirection),
		ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL);
	
	alternativeLineColorPatternList = new JetVector(this, PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorPatternList));
	// Two color patterns are preset for the alternating lines.
	alternativeLineColorPatternList.add("c0xffffff000");
	alternativeLineColorPatternList.add("c0xffffcc000");
	
	// All three alternating-line properties refuse change by others and have setCanChangeByFmtt
	// turned off.
	enableAlternativeLineColor.setCanChangeByOthers(false);
	enableAlternativeLineColor.setCanChangeByFmtt(false);
	
	alternativeLineColorDirection.setCanChangeByOthers(false);
	alternativeLineColorDirection.setCanChangeByFmtt(false);
	
	alternativeLineColorPatternList.setCanChangeByOthers(false);
	alternativeLineColorPatternList.setCanChangeByFmtt(false);
	
	// Direction choices are limited to the horizontal and vertical constants, 0 and 1.
	Vector<Integer> directions = new Vector<Integer>(2);
	directions.add(ALTERNATIVE_LINE_COLOR_DIRECTION_HORIZONTAL);
	directions.add(ALTERNATIVE_LINE_COLOR_DIRECTION_VERTICAL);
	alternativeLineColorDirection.setPropertyChoice(directions);
	
	// property are not allowed to be changed
	runInFlash = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.RunInFlash), false);
	runInFlash.enableAllChangeBys(false);
	
	invisibleInBFDlg = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg), false);
	invisibleInBFDlg.enableAllChangeBys(false);
	
	indexInBFDlg = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg), 0);
	indexInBFDlg.enableAllChangeBys(false);

	}
	
	private void initLayoutProps()
	{
	  // Defaults equal the native field initializers: gaps of one grid unit, border and vertical
	  // layout on, boundary -1, and the total and header flags off.
	  hGap = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.HorizontalGap), Unit.GRID);
	  vGap = new JetUnitNumber(this, PropertyNames.getDefinitionName(PropertyNames.VerticalGap), Unit.GRID);
	  hasborder = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.Hasborder), true);
	  verticalLayout = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.VerticalLayout), true);
	  boundaryValue = new JetNumber(this, PropertyNames.getDefinitionName(PropertyNames.BoundaryValue), -1);
	  rowTotalOnTop = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.RowTotalOnTop), false);
	  columnTotalOnLeft = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ColumnTotalOnLeft), false);
	  repeatRowHeader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.RepeatRowHeader), false);
	  avoidOrphanHeader = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.AvoidOrphanHeader), false);

     // forbid property.
      width.setEditFlag( 0 );
	  height.setEditFlag( 0 );		  
	  verticalLayout.setEditFlag( 0 );
	  verticalLayout.setCanChangeByOthers(false);
      boundaryValue.setCanChangeByOthers(false);
      rowTotalOnTop.setCanChangeByOthers(false);
      columnTotalOnLeft.setCanChangeByOthers(false);
      repeatRowHeader.setCanChangeByOthers(false);
      avoidOrphanHeader.setCanChangeByOthers(false);	
	}
	
	public int getIndexInBrowserFilterDialog()
	{
		// Backed by a property created in initDefaultProps with a default of 0 and every change-by
		// disabled.
		return indexInBFDlg.intValue();
	}
	
	public boolean isInvisibleInBrowserFilterDialog()
	{
		return invisibleInBFDlg.booleanValue();
	}
	
	/**
	 * Static, so once built it is reused by every instance.
	 */
	private static HashVector<String, List<String>> propGroupsDesc = null;
	@Override
	public HashVector<String, List<String>> getPropGrpsDesc() {

		// Non-editable instances get null; after the first editable call the cached description is
		// returned without rebuilding.
		if (!bEditable) return null;
		if (propGroupsDesc != null) return propGroupsDesc;
		// The superclass description passes through duplicatePropGrpsDesc and is then extended
		// group by group; Border, Others and Accessibility are fetched rather than created, so the
		// superclass result must already hold them or the add calls fail on null.
		propGroupsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
		if( propGroupsDesc == null )
		  { propGroupsDesc = new HashVector<String, List<String>>(); }

		String grpName = "Border";
		List<String> items = propGroupsDesc.get(grpName);
		
		// The Border group gains Hasborder and loses the per-side lines, the border width and the
		// shadow settings.
		items.add(PropertyNames.getDefinitionName(PropertyNames.Hasborder));
		
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.TopLine));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.LeftLine));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.RightLine));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.BottomLine));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.BorderWidth));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.Shadow));
	    items.remove(PropertyNames.getDefinitionName(PropertyNames.ShadowColor));
		
		grpName = "Others";
		items = propGroupsDesc.get(grpName);
	    items.add(PropertyNames.getDefinitionName(PropertyNames.currentRowBlockIndex));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.currentColBlockIndex));
	    
	    items.add(PropertyNames.getDefinitionName(PropertyNames.itemsPerRowBlock));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.itemsPerColBlock));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.Cache));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressEmpty));
	   
	    items.add(PropertyNames.getDefinitionName(PropertyNames.CDNUsed));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.CDNHeight));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.CDNWidth));
	    
	    // Export flags and the browser filter dialog settings are also listed under Others.
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToHTML));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPDF));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToText));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToRTF));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToXML));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ExportToPostScript));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.InvisibleInBFDlg));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.IndexInBFDlg));
		
	    grpName = "CrossTabProperty";
		// A new CrossTabProperty group lists the layout properties from initLayoutProps followed
		// by the block, suppression and aggregate options.
		items = new Vector<String>( 15 );
		propGroupsDesc.put( grpName, items );
	    items.add(PropertyNames.getDefinitionName(PropertyNames.HorizontalGap));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalGap));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.VerticalLayout));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.BoundaryValue));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.RowTotalOnTop));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnTotalOnLeft));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.RepeatRowHeader));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.AvoidOrphanHeader));
		
	    items.add(PropertyNames.getDefinitionName(PropertyNames.BlockGap));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressRowHeader));
		items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressColumnHeader));
		items.add(PropertyNames.getDefinitionName(PropertyNames.isTableStyle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.repeatAgg));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.canExpandData));
	    items.add(PropertyNames.getDefinitionName(PropertyNames.isOutSideAggTitle));
		
		// A new TOC group holds the anchor settings.
		grpName = "TOC";
		items = new Vector<String>( );
		propGroupsDesc.put(grpName, items);
		    items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		    items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
	
		grpName = "Accessibility";
		items = propGroupsDesc.get(grpName);
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalID));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ExternalStyle));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Lang));
		items.add(PropertyNames.getDefinitionName(PropertyNames.Summary));
		// The extended Accessibility list is removed and put again under the same name,
		// re-inserting the group rather than only extending it in place.
		propGroupsDesc.remove(grpName);
		propGroupsDesc.put(grpName, items);
		
		// alternating line color, placed before the CSS group
		grpName = "Alternating Line Color";
		items = new Vector<String>(3);
		items.add(PropertyNames.getDefinitionName(PropertyNames.EnableAlternativeLineColor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorDirection));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AlternativeLineColorPatternList));
		// putAt inserts the new group at the position indexOf reports for the CSS group.
		propGroupsDesc.putAt(grpName, items, propGroupsDesc.indexOf("CSS"));
		
		return propGroupsDesc;
	}
	
}
