/*
 * Describes the positioned, exportable report object and its properties in two forms: editable
 * property objects for design time, and flat runtime fields for rendering. The constructor builds
 * the base property set, and setEditable adds the geometry, visibility, background, export and
 * record-location properties. toPrimitive copies one editable property into its iN/bN/cN value and
 * its cF formula, and setInt, setPrimUnit and setChangeBy fill the same fields straight from
 * parsed input. The getX(dso) family then returns the stored value or evaluates the formula, and
 * writePrim serialises those fields. Static tables shared by every instance map property names to
 * ids, indexes and editor groups.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContextList;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.controls.UDOObject;
import jet.controls.VisualRectangle;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.PropertyMapTable;
import jet.datastream.RecordLocation;
import jet.ie.WriterTool;
import jet.ireport.IComponent;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptDataSet;
import jet.util.HashVector;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;

/**
 * base class of report template object.
 *
 */
public abstract class JRObjectTemplate extends JetRptObject implements DSTemplatible,
        ConditionalFormatable, VisualRectangle, RecordLocation, UDOObject, IComponent {

    /**
     * Associated template index.
     */
    private transient int templateIndex = 0;

    // UDO Type
    /**
     * ObjectTypeCode. Default to be UDO Object.
     */
    private int objectTypeCode = DSTemplatible.UDO;

    /**
     * Default number font size.
     */
    protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(0.125);

    /** Default resolution of the report. */
    private static int defaultResolution = 96;
    /**
     * Layout codes for the CSS-like position, display, float, clear and direction settings. The
     * defaults set in initBaseProperties equal FLOW_POSITION_ABSOLUTE, FLOW_DISPLAY_BLOCK,
     * FLOW_FLOAT_NONE and FLOW_CLEAR_NONE.
     */
    public static final int FLOW_POSITION_STATIC = 0;
    public static final int FLOW_POSITION_RELATIVE = 1;
    public static final int FLOW_POSITION_ABSOLUTE = 2;
    public static final int FLOW_DISPLAY_BLOCK = 0;
    public static final int FLOW_DISPLAY_INLINE = 1;
    public static final int FLOW_DISPLAY_NONE = 2;
    public static final int FLOW_FLOAT_LEFT = 0;
    public static final int FLOW_FLOAT_RIGHT = 1;
    public static final int FLOW_FLOAT_NONE = 2;
    public static final int FLOW_CLEAR_LEFT = 0;
    public static final int FLOW_CLEAR_RIGHT = 1;
    public static final int FLOW_CLEAR_BOTH = 2;
    public static final int FLOW_CLEAR_NONE = 3;
    public static final int FLOW_DIRECTION_LTR = 0;
    public static final int FLOW_DIRECTION_RTL = 1;
    public static final int FLOW_DIRECTION_TTB = 2;
    public static final int FLOW_DIRECTION_BTT = 3;

    public static final String CTTEXTFIELD_STL = "CTTextField";
    public static final String CTAGGFIELD_STL = "CTAggField";
    public static final String CTDBFIELD_STL = "CTDBField";
    public static final String DATAOBJHEADERPANEL_STL = "DataObjectHeaderPanel";
    public static final String RPTHEADERPANEL_STL = "ReportHeaderPanel";
    public static final String DATAOBJFOOTERPANEL_STL = "DataObjectFooterPanel";
    public static final String RPTFOOTERPANEL_STL = "ReportFooterPanel";
    public static final String DATAOBJGRPHEADERPANEL_STL = "DataObjectGroupHeaderPanel";
    public static final String GROUPHEADERPANEL_STL = "GroupHeaderPanel";
    public static final String DATAOBJGRPFOOTERPANEL_STL = "DataObjectGroupFooterPanel";
    public static final String GROUPFOOTERPANEL_STL = "GroupFooterPanel";
    public static final String DATAOBJDETAILPANEL_STL = "DataObjectDetailPanel";
    public static final String DETAILPANEL_STL = "DetailPanel";
    public static final String ARCSHAPE_STL = "ArcShape";
    public static final String BOX_STL = "Box";
    public static final String LINE_STL = "Line";
    public static final String OVALSHAPE_STL = "OvalShape";
    public static final String ROUNDBOXSHAPE_STL = "RoundBoxShape";
    public static final String LABEL_STL = "Label";
    public static final String DBFIELD_STL = "DBField";
    public static final String MEDIAFIELD_STL = "MediaField";
    public static final String IMAGE_STL = "Image";
    public static final String TEXT_STL = "Text";
    public static final String CHARTPLATFORM_STL = "ChartPlatform";
    public static final String DATAOBJECT_STL = "DataObject";
    public static final String SUBREPORT_STL = "Subreport";
    public static final String CTCROSSTAB_STL = "CTCrossTab";
    public static final String PARAMETERFIELD_STL = "ParameterField";
    public static final String SPECIALFIELD_STL = "SpecialField";
    public static final String TABLE_STL = "Table";
    public static final String COLUMN_STL = "Column";
    public static final String MAP_STL = "Map";
    public static final String MAPDBFIELD_STL = "MapDBField";
    public static final String MAPLABEL_STL = "MapTextField";
    public static final String PAGEHEADERPANEL_STL = "PageHeaderPanel";
    public static final String PAGEFOOTERPANEL_STL = "PageFooterPanel";
    public static final String SECTIONHEADER_STL = "BandedHeader";
    public static final String SECTIONFOOTER_STL = "BandedFooter";
    public static final String SECTIONPAGEHEADER_STL = "BandedPageHeader";
    public static final String SECTIONPAGEFOOTER_STL = "BandedPageFooter";
    private static JRLogger logger = JRLogger.getLogger(JRObjectTemplate.class.getName());

    /**
     * Editable property objects. They are created only by initEditableProperties, through
     * setEditable, so they stay null on an instance that was never made editable. The set(...)
     * methods check for this and fall back to the primitive fields.
     */
    public JetUnitNumber x, y, width, height;
    public JetBoolean invisible, suppressed, suppressedIfNoRecords;
    public JetColor backColor;
    public JetBoolean exportToCSV, exportToXLS;
    public JetEnumeration location;
    /**
     * Runtime values in report units, filled by toPrimitive from the editable properties or by
     * setInt while parsing. iNRecordLocation holds 0, 1 or 2, matching the indexes of
     * EnumerationConstant.RECORDLOCATION_STR_NAMES.
     */
    public int iNX, iNY, iNWidth, iNHeight, iNRecordLocation;
    /**
     * A flag is true when the matching cF string holds a change-by formula. The getX(dso) style
     * getters evaluate that formula instead of returning the stored value.
     */
    public boolean bFX = false, bFY = false, bFWidth = false, bFHeight = false;
    /**
     * Change-by formula text for each geometry property. It is meaningful only while the matching
     * bF flag is true.
     */
    public String cFX, cFY, cFWidth, cFHeight;
    /**
     * Stored boolean values, used whenever no formula is set. The constructor never touches them,
     * so they keep these initializers until toPrimitive, setInt or set(...) runs.
     */
    public boolean bNInvisible = false, bNSuppressed = false, bNSuppressedIfNoRecords = false;
    /**
     * Exports default to enabled, matching the true defaults given to the editable ExportToCSV and
     * ExportToXLS properties.
     */
    public boolean bNExportToCSV = true, bNExportToXLS = true;
    /**
     * Formula flags for the boolean and background properties. setChangeBy forces a flag to true,
     * while toPrimitive sets it from whether the property returned a change-by string.
     */
    public boolean bFInvisible = false, bFSuppressed = false, bFSuppressedIfNoRecords = false,
            bFBackground = false, bFExportToCSV = false, bFExportToXLS = false;
    public String cFInvisible, cFSuppressed, cFSuppressedIfNoRecords, cFBackground, cFExportToCSV, cFExportToXLS;
    /**
     * Null until a background is given, so getBackground(dso) returns null for an object that has
     * no colour and no formula.
     */
    public Color cNBackground = null;
    /**
     * Reported through getPrimPropS.
     */
    public short primProSize = 10;

    @Override
    public String getInstName() {
        // Keeps the Name_ property in step with the name the parent class resolves, so later reads
        // of instName see the current name.
        String qName = super.getInstName();
        instName.set(qName);
        return qName;
    }

    public JRObjectTemplate() {
        super();
        // Only the base properties are built here. Geometry and the other editable properties wait
        // for setEditable, which leaves x, y, width, height and location null until then.
        this.initBaseProperties();

        this.iNRecordLocation = 0;
    }

    @Override
    public void setEditable() {
        super.setEditable();
        // Creates the editable properties after the parent has switched to editable mode. Calling
        // setEditable twice replaces them with fresh objects that hold default values.
        this.initEditableProperties();
    }

    /**
     * Maps each property name handled by the primitive setters, toPrimitive and writePrim to a
     * fixed numeric id. The switch statements in those methods branch on these ids, so a new entry
     * needs a matching case wherever it should take effect.
     */
    private static Hashtable<String, Integer> propertyIdMap = new Hashtable<String, Integer>();

    static {
        propertyIdMap.put("X", 1);
        propertyIdMap.put("Y", 2);
        propertyIdMap.put("Width", 3);
        propertyIdMap.put("Height", 4);
        propertyIdMap.put("Invisible", 5);
        propertyIdMap.put("Suppressed", 6);
        propertyIdMap.put("SuppressedIfNoRecords", 7);
        propertyIdMap.put("Background", 100);
        propertyIdMap.put("RecordLocation", 112);
        propertyIdMap.put("ExportToCSV", 143);
        propertyIdMap.put("ExportToXLS", 144);
    }

    /**
     * Copies the named editable property into its runtime primitive fields
     * and records its change-by formula, if any.
     * @param name the property name.
     */
    @Override
    public void toPrimitive(String name) {
        // The location property exists only after setEditable, so nothing is copied on a
        // non-editable object. Names missing from propertyIdMap return at once.
        if (this.location != null) {
            String changby = null;
            int propID = 0;
            Integer temp = propertyIdMap.get(name);
            if (temp == null) {
                return;
            }
            propID = temp;
            // Each case copies the value and the runtime change-by string of one property into its
            // primitive fields. It sets the bF flag from whether a formula exists and, when one
            // does, remembers it so it is registered through addPrimByF after the switch.
            switch (propID) {
                case 1:
                    this.iNX = this.x.getUnit();
                    this.cFX = (String) this.x.getRuntimeChangeBy();
                    this.bFX = this.cFX != null;
                    if (this.bFX) {
                        changby = this.cFX;
                    }
                    break;
                case 2:
                    this.iNY = this.y.getUnit();
                    this.cFY = (String) this.y.getRuntimeChangeBy();
                    this.bFY = this.cFY != null;
                    if (this.bFY) {
                        changby = this.cFY;
                    }
                    break;
                case 3:
                    this.iNWidth = this.width.getUnit();
                    this.cFWidth = (String) this.width.getRuntimeChangeBy();
                    this.bFWidth = this.cFWidth != null;
                    if (this.bFWidth) {
                        changby = this.cFWidth;
                    }
                    break;
                case 4:
                    this.iNHeight = this.height.getUnit();
                    this.cFHeight = (String) this.height.getRuntimeChangeBy();
                    this.bFHeight = this.cFHeight != null;
                    if (this.bFHeight) {
                        changby = this.cFHeight;
                    }
                    break;
                case 5:
                    this.bNInvisible = this.invisible.get();
                    this.cFInvisible = (String) this.invisible.getRuntimeChangeBy();
                    this.bFInvisible = this.cFInvisible != null;
                    if (this.bFInvisible) {
                        changby = this.cFInvisible;
                    }
                    break;
                case 6:
                    this.bNSuppressed = this.suppressed.get();
                    this.cFSuppressed = (String) this.suppressed.getRuntimeChangeBy();
                    this.bFSuppressed = this.cFSuppressed != null;
                    if (this.bFSuppressed) {
                        changby = this.cFSuppressed;
                    }
                    break;
                case 7:
                    this.bNSuppressedIfNoRecords = this.suppressedIfNoRecords.get();
                    this.cFSuppressedIfNoRecords = (String) this.suppressedIfNoRecords.getRuntimeChangeBy();
                    this.bFSuppressedIfNoRecords = this.cFSuppressedIfNoRecords != null;
                    if (this.bFSuppressedIfNoRecords) {
                        changby = this.cFSuppressedIfNoRecords;
                    }
                    break;
                // Background also handles the case with no formula: when the change-by table
                // already holds an entry for this id, an empty formula is registered for it
                // through addPrimByF.
                case 100:
                    this.cNBackground = this.backColor.get();
                    this.cFBackground = (String) this.backColor.getRuntimeChangeBy();
                    this.bFBackground = this.cFBackground != null;
                    if (this.bFBackground) {
                        changby = this.cFBackground;
                        break;
                    }
                    // When a formula was found the case breaks early above, so this check runs
                    // only for a background without a formula of its own.
                    if (getChangByF() != null && getChangByF().size() > 0 && getChangByF().get(propID) != null) {
                        addPrimByF("", propID);
                    }
                    break;
                // Record location has no formula support. Only its enumeration index is copied, so
                // changby stays null here.
                case 112:
                    this.iNRecordLocation = this.location.intValue();
                    break;
                // The export flags record their formulas in cF fields but do not set changby, so
                // addPrimByF is not called for them.
                case 143:
                    this.bNExportToCSV = this.exportToCSV.get();
                    this.cFExportToCSV = (String) this.exportToCSV.getRuntimeChangeBy();
                    this.bFExportToCSV = this.cFExportToCSV != null;
                    break;
                case 144:
                    this.bNExportToXLS = this.exportToXLS.get();
                    this.cFExportToXLS = (String) this.exportToXLS.getRuntimeChangeBy();
                    this.bFExportToXLS = this.cFExportToXLS != null;
                    break;
                default:
                    break;
            }
            // One registration per call, keyed by the property's numeric id.
            if (changby != null) {
                addPrimByF(changby, propID);
            }
        }
    }

    /**
     * Writes the UDOName property. setObjectType decides whether it is persisted.
     */
    public final void setUDOName(String name) {
        udoName.set(name);
    }

    @Override
    public final String getUDOName() {
        return udoName.get();
    }

    // UDO Type
    @Override
    public boolean isViewableObject() {
        return true;
    }

    /**
     * Converts the runtime unit geometry to pixels with Unit. It reads the iN fields, so changes
     * made through reshape show up only after toPrimitive has copied them.
     */
    public Rectangle getBound() {
        return new Rectangle(Unit.convertUnitToPixel(this.iNX),
                Unit.convertUnitToPixel(this.iNY),
                Unit.convertUnitToPixel(this.iNWidth),
                Unit.convertUnitToPixel(this.iNHeight));
    }

    /**
     * The same runtime rectangle as getBound, left in report units.
     */
    public Rectangle getUnitBound() {
        return new Rectangle(this.iNX, this.iNY,
                this.iNWidth, this.iNHeight);
    }

    public Dimension size() {
        return new Dimension(Unit.convertUnitToPixel(this.iNWidth),
                Unit.convertUnitToPixel(this.iNHeight));
    }

    /**
     * Keeps the current width and height and moves the origin. Like resize and reshape, it needs
     * the editable properties, so setEditable must have run first.
     */
    public void move(int x, int y) {
        reshape(x, y, width.get(), height.get());
    }

    public void resize(Dimension d) {
        resize(d.width, d.height);
    }

    public void resize(int w, int h) {
        reshape(x.get(), y.get(), w, h);
    }

    /**
     * Writes only the editable property objects. The runtime iN fields stay as they are until
     * toPrimitive copies each property.
     */
    public void reshape(int x, int y, int width, int height) {
        this.x.set(x);
        this.y.set(y);
        this.width.set(width);
        this.height.set(height);
    }

    /**
     * A null rectangle is ignored and the bounds stay as they are.
     */
    public void setBound(Rectangle rect) {
        if (rect != null) {
            reshape(rect.x, rect.y, rect.width, rect.height);
        }
    }

    public void setBackground(java.awt.Color c) {
        backColor.set(c);
    }

    public JetProperty getProperty(String name) {
        return nameToProperty(name);
    }

    public JRObjectTemplate getOwner() {
        return this;
    }

    @Override
    public int getObjectType() {
        return objectTypeCode;
    }

    /**
     * Only a real change of type flips the transient flags. A UDO object keeps its three UDO name
     * properties persistent, and any other type marks them transient.
     */
    protected void setObjectType(int type) {
        if (this.objectTypeCode != type) {
            this.objectTypeCode = type;
            if (this.objectTypeCode != DSTemplatible.UDO) {
                udoName.setTransient(true);
                udoResultName.setTransient(true);
                udoRenderName.setTransient(true);
            } else {
                udoName.setTransient(false);
                udoResultName.setTransient(false);
                udoRenderName.setTransient(false);
            }
        }
    }

    /**
     * used to associate the textobject with its template.
     * @param idx the template index.
     */
    public final void setTemplateIndex(int idx) {
        this.templateIndex = idx;
    }

    /**
     * get the template index.
     * @return the template index.
     */
    public final int getTemplateIndex() {
        return this.templateIndex;
    }

    /**
     * Gets a property by its numeric property id.
     * @param propertyName the property id, mapped through PropertyMapTable.
     * @return Propertiable The property if found, otherwise null.
     */
    @Override
    public Propertiable getProperty(short propertyName) {
        // Turns the numeric property id into a name through PropertyMapTable, then resolves it by
        // name. The result is null when no property has that name.
        return this.getPropertyByName(PropertyMapTable.getPropertyName(propertyName));
    }

    @Override
    public Propertiable getPropertyByName(String propertyName) {
        return this.nameToProperty(propertyName);
    }

    /**
     * Sets the default resolution of this report.
     * @param res the default resolution.
     */
    public static void setDefaultResolution(int res) {
        defaultResolution = res;
    }

    /**
     * gets the default resolution.
     * @return the default resolution.
     */
    public static int getDefaultResolution() {
        return defaultResolution;
    }

    /**
     * convert pixel to size units.
     * @param pixel the pixel value.
     * @return the units.
     */
    public static int convertSize(int pixel) {
        // Converts with the static defaultResolution, 96 unless setDefaultResolution changed it.
        // The setting is shared by every template in the process.
        return Unit.convertPixelToUnit(pixel, defaultResolution);
    }

    public boolean isGroupListener() {
        return false;
    }

    public boolean isGetPreferredSizeFromRender() {
        return false;
    }

    @Override
    public boolean isLinkable() {
        return false;
    }

    public JetProperty getLinkProperty() {
        return null;
    }

    @Override
    public Vector<JetObject> getChildren() {
        return null;
    }

    /**
     * Without a formula this returns the stored unit value. Otherwise the formula is evaluated
     * against the result object, and the stored value is passed along as the default. The other
     * getters in this group follow the same pattern.
     */
    @Override
    public int getX(JRObjectResult dso) {
        if (!this.bFX) {
            return this.iNX;
        }
        return dso.getInt(this.cFX, true, this.iNX);
    }

    @Override
    public int getY(JRObjectResult dso) {

        if (!this.bFY) {
            return this.iNY;
        }
        return dso.getInt(this.cFY, true, this.iNY);
    }

    @Override
    public int getWidth(JRObjectResult dso) {
        if (!this.bFWidth) {
            return this.iNWidth;
        }
        return dso.getInt(this.cFWidth, true, this.iNWidth);
    }

    @Override
    public int getHeight(JRObjectResult dso) {
        if (!this.bFHeight) {
            return this.iNHeight;
        }
        return dso.getInt(this.cFHeight, true, this.iNHeight);
    }

    @Override
    public boolean getInvisible(JRObjectResult dso) {
        if (!this.bFInvisible) {
            return this.bNInvisible;
        }
        return dso.getBoolean(this.cFInvisible, this.bNInvisible);
    }

    @Override
    public boolean getSuppressed(JRObjectResult dso) {
        if (!this.bFSuppressed) {
            return this.bNSuppressed;
        }
        return dso.getBoolean(this.cFSuppressed, this.bNSuppressed);
    }

    public boolean getSuppressedIfNoRecords(JRObjectResult dso) {
        if (!this.bFSuppressedIfNoRecords) {
            return this.bNSuppressedIfNoRecords;
        }
        return dso.getBoolean(this.cFSuppressedIfNoRecords,
                this.bNSuppressedIfNoRecords);
    }

    @Override
    public Color getBackground(JRObjectResult dso) {
        if (!this.bFBackground) {
            return this.cNBackground;
        }
        return dso.getColor(this.cFBackground, this.cNBackground);
    }

    /**
     * Record location never takes a formula, so the result object is not consulted.
     */
    @Override
    public int getRecordLocation(JRObjectResult dso) {
        return this.iNRecordLocation;
    }

    @Override
    public boolean getExportToCSV(JRObjectResult dso) {
        if (!this.bFExportToCSV) {
            return this.bNExportToCSV;
        }
        return dso.getBoolean(this.cFExportToCSV, this.bNExportToCSV);
    }

    @Override
    public boolean getExportToXLS(JRObjectResult dso) {
        if (!this.bFExportToXLS) {
            return this.bNExportToXLS;
        }
        return dso.getBoolean(this.cFExportToXLS, this.bNExportToXLS);
    }

    /**
     * Record-aware variants. They evaluate the formula against the given record rather than the
     * result object's own context, and fall back to the stored value in the same way.
     */
    public int getX(JRObjectResult dso, Record rec) {
        if (!this.bFX) {
            return this.iNX;
        }
        return dso.getInt(this.cFX, true, rec, this.iNX);
    }

    public int getY(JRObjectResult dso, Record rec) {

        if (!this.bFY) {
            return this.iNY;
        }
        return dso.getInt(this.cFY, true, rec, this.iNY);
    }

    public int getWidth(JRObjectResult dso, Record rec) {
        if (!this.bFWidth) {
            return this.iNWidth;
        }
        return dso.getInt(this.cFWidth, true, rec, this.iNWidth);
    }

    public int getHeight(JRObjectResult dso, Record rec) {
        if (!this.bFHeight) {
            return this.iNHeight;
        }
        return dso.getInt(this.cFHeight, true, rec, this.iNHeight);
    }

    public boolean getInvisible(JRObjectResult dso, Record rec) {
        if (!this.bFInvisible) {
            return this.bNInvisible;
        }
        return dso.getBoolean(this.cFInvisible, rec, this.bNInvisible);
    }

    public boolean getSuppressed(JRObjectResult dso, Record rec) {
        if (!this.bFSuppressed) {
            return this.bNSuppressed;
        }
        return dso.getBoolean(this.cFSuppressed, rec, this.bNSuppressed);
    }

    public boolean getSuppressedIfNoRecords(JRObjectResult dso, Record rec) {
        if (!this.bFSuppressedIfNoRecords) {
            return this.bNSuppressedIfNoRecords;
        }
        return dso.getBoolean(this.cFSuppressedIfNoRecords, rec,
                this.bNSuppressedIfNoRecords);
    }

    public Color getBackground(JRObjectResult dso, Record rec) {
        if (!this.bFBackground) {
            return this.cNBackground;
        }
        return dso.getColor(this.cFBackground, rec, this.cNBackground);
    }

    public boolean getExportToCSV(JRObjectResult dso, Record rec) {
        if (!this.bFExportToCSV) {
            return this.bNExportToCSV;
        }

        return dso.getBoolean(this.cFExportToCSV, rec, this.bNExportToCSV);
    }

    public boolean getExportToXLS(JRObjectResult dso, Record rec) {
        if (!this.bFExportToXLS) {
            return this.bNExportToXLS;
        }
        return dso.getBoolean(this.cFExportToXLS, rec, this.bNExportToXLS);
    }

    /**
     * The master interface for parsing.
     * sets PropValue in the format of int.
     * @param name    Property name.
     * @param value   PropValue.
     * @param version the version the value was written with.
     */
    public void setInt(String name, int value, int version) {
        // Parsing entry point for integer values. Names unknown to propertyIdMap are logged at
        // error level and ignored.
        Integer iObj = propertyIdMap.get(name);
        if (iObj == null) {
            if (logger.isErrorEnabled()) {
                logger.error("Missing Property:" + name + " = " + value + ". Parent is " + this.getInstName());
            }
            return;
        }
        // Background and RecordLocation are in the id map but have no case here, so integer values
        // for them are dropped. Those two arrive through setPrimUnit instead.
        switch (iObj) {
            case 1:
                // Geometry values are passed through Unit.upgrade with the version they were
                // written with, so older stored coordinates are converted to current units.
                this.iNX = Unit.upgrade(value, version, false);
                break;
            case 2:
                this.iNY = Unit.upgrade(value, version, false);
                break;
            case 3:
                this.iNWidth = Unit.upgrade(value, version, false);
                break;
            case 4:
                this.iNHeight = Unit.upgrade(value, version, false);
                break;
            case 5:
                // Boolean properties arrive as integers. Any non-zero value means true, so both 1
                // and -1 give true.
                this.bNInvisible = (value != 0);
                break;
            case 6:
                this.bNSuppressed = (value != 0);
                break;
            case 7:
                this.bNSuppressedIfNoRecords = (value != 0);
                break;
            case 143:
                this.bNExportToCSV = (value != 0);
                break;
            case 144:
                this.bNExportToXLS = (value != 0);
                break;
        }
    }

    /**
     * The master interface for parsing.
     * sets PropValue in the format of Date, String, Color...
     * all these primitive values will be unified by String.
     * @param name  Property name.
     * @param value PropValue.
     */
    public void setPrimUnit(String name, String value) {
        // Parsing entry point for string values. Only Background and RecordLocation are handled,
        // and unknown names are logged and ignored.
        Integer iObj = propertyIdMap.get(name);
        if (iObj == null) {
            if (logger.isErrorEnabled()) {
                logger.error("Missing Property:" + name + " = " + value + ". Parent is " + this.getInstName());
            }
            return;
        }
        switch (iObj) {
            case 100:
                // The colour string is turned into a Color by MiscTools.
                this.cNBackground = MiscTools._mapStringToColor(value);
                break;
            case 112:
                // The string is matched against the record-location names, and the position of the
                // match becomes the stored index. A string that matches none of them leaves
                // iNRecordLocation unchanged.
                if (value.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[1])) {
                    this.iNRecordLocation = 1;
                } else if (value.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[2])) {
                    this.iNRecordLocation = 2;
                } else if (value.equals(EnumerationConstant.RECORDLOCATION_STR_NAMES[0])) {
                    this.iNRecordLocation = 0;
                }
                break;
        }

    }

    /**
     * Records a change-by formula read while parsing. Unknown names are logged and dropped.
     */
    public void setChangeBy(String name, String changby) {
        Integer iObj = propertyIdMap.get(name);
        if (iObj == null) {
            if (logger.isErrorEnabled()) {
                logger.error("Missing Property:" + name + " = " + changby + ". Parent is " + this.getInstName());
            }
            return;
        }

        int propID = iObj.intValue();

        // Each case turns the formula flag on unconditionally, so the stored value is no longer
        // returned once a formula is given, even an empty one. RecordLocation has no case, yet its
        // formula is still registered below.
        switch (propID) {
            case 1:
                this.bFX = true;
                this.cFX = changby;
                break;
            case 2:
                this.bFY = true;
                this.cFY = changby;
                break;
            case 3:
                this.bFWidth = true;
                this.cFWidth = changby;
                break;
            case 4:
                this.bFHeight = true;
                this.cFHeight = changby;
                break;
            case 5:
                this.bFInvisible = true;
                this.cFInvisible = changby;
                break;
            case 6:
                this.bFSuppressed = true;
                this.cFSuppressed = changby;
                break;
            case 7:
                this.bFSuppressedIfNoRecords = true;
                this.cFSuppressedIfNoRecords = changby;
                break;
            case 100:
                this.bFBackground = true;
                this.cFBackground = changby;
                break;
            case 143:
                this.bFExportToCSV = true;
                this.cFExportToCSV = changby;
                break;
            case 144:
                this.bFExportToXLS = true;
                this.cFExportToXLS = changby;
                break;
        }
        // Every known property's formula is registered with its numeric id, including
        // RecordLocation, which has no formula field of its own.
        this.addPrimByF(changby, propID);
    }

    @Override
    public short getPrimPropS() {
        return this.primProSize;
    }

    @Override
    public Hashtable<String, Integer> getPrimProp() {
        // Returns a clone, so callers can add to or remove from the result without changing the
        // static table that every instance shares.
        return (Hashtable<String, Integer>) propertyIdMap.clone();
    }

    /**
     * Not supported by this class.
     *
     * @param count the next free property name index.
     * @param scpn  the property name to index table.
     * @param out   the Outputstream.
     * @return never returns normally.
     * @throws IOException                   IOException
     * @throws UnsupportedOperationException always.
     */
    @Override
    public final short writePrim(short count, HashVector<String, Short> scpn, DataOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported by this class.
     *
     * @param count        the next free property name index.
     * @param scpn         the property name to index table.
     * @param imgBasedPath base path of images.
     * @param out          the Outputstream, imagebased stream.
     * @return never returns normally.
     * @throws IOException                   IOException
     * @throws UnsupportedOperationException always.
     */
    @Override
    public final short writePrim(short count, HashVector<String, Short> scpn, String imgBasedPath, DataOutput out) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * write the propset information to OutputStream.
     *
     *  @param count the next free property name index.
     *  @param scpn the property name to index table; missing names are added.
     *  @param out the Outputstream.
     *  @param imgProvider the image provider.
     *  @return short: total count of different properties.
     *  @throws IOException */
    @Override
    public short writePrim(short count, HashVector<String, Short> scpn, DataOutput out, ImageProvider imgProvider) throws IOException {
        // Each property name is given a number in scpn the first time it is seen, and count moves
        // forward each time. For example, with an empty table and count 0, X gets 0, Y 1, Width 2
        // and so on up to SuppressedIfNoRecords at 9, and the method returns 10. Names already
        // present keep their numbers, which lets several objects share one table.
        Short propNum;
        propNum = scpn.get("X");
        if (propNum == null) {
            // Post-increment: the current count becomes this property's number and count moves to
            // the next free value.
            propNum = count++;
            scpn.put("X", propNum);
        }
        WriterTool.writePrimUnit(propNum, this.bFX, this.iNX, this.cFX, out, 4);

        propNum = scpn.get("Y");
        if (propNum == null) {
            propNum = count++;
            scpn.put("Y", propNum);
        }
        WriterTool.writePrimUnit(propNum, this.bFY, this.iNY, this.cFY, out, 4);

        propNum = scpn.get("Width");
        if (propNum == null) {
            propNum = count++;
            scpn.put("Width", propNum);
        }
        WriterTool.writePrimUnit(propNum, this.bFWidth, this.iNWidth, this.cFWidth, out, 4);

        propNum = scpn.get("Height");
        if (propNum == null) {
            propNum = count++;
            scpn.put("Height", propNum);
        }
        WriterTool.writePrimUnit(propNum, this.bFHeight, this.iNHeight, this.cFHeight, out, 4);

        propNum = scpn.get("Invisible");
        if (propNum == null) {
            propNum = count++;
            scpn.put("Invisible", propNum);
        }
        WriterTool.writePrimBool(propNum, this.bFInvisible, this.bNInvisible, this.cFInvisible, out);

        propNum = scpn.get("Background");
        if (propNum == null) {
            propNum = count++;
            scpn.put("Background", propNum);
        }
        WriterTool.writePrimColor(propNum, this.bFBackground, this.cNBackground, this.cFBackground, out);

        propNum = scpn.get("RecordLocation");
        if (propNum == null) {
            propNum = count++;
            scpn.put("RecordLocation", propNum);
        }
        // Record location is always written without a formula, since it has no change-by support.
        WriterTool.writePrimUnit(propNum, false, this.iNRecordLocation, null, out, 5);

        propNum = scpn.get("ExportToCSV");
        if (propNum == null) {
            propNum = count++;
            scpn.put("ExportToCSV", propNum);
        }
        WriterTool.writePrimBool(propNum, this.bFExportToCSV, this.bNExportToCSV, this.cFExportToCSV, out);

        propNum = scpn.get("ExportToXLS");
        if (propNum == null) {
            propNum = count++;
            scpn.put("ExportToXLS", propNum);
        }
        WriterTool.writePrimBool(propNum, this.bFExportToXLS, this.bNExportToXLS, this.cFExportToXLS, out);

        propNum = scpn.get("SuppressedIfNoRecords");
        if (propNum == null) {
            propNum = count++;
            scpn.put("SuppressedIfNoRecords", propNum);
        }
        WriterTool.writePrimBool(propNum, this.bFSuppressedIfNoRecords, this.bNSuppressedIfNoRecords, this.cFSuppressedIfNoRecords, out);
        // The returned count is the next free number, to be passed into the next object's
        // writePrim call. Suppressed is not among the properties written here.
        return count;
    }

    @Override
    public boolean isByOther(int propName, DSTemplatible tml) {
        // A property counts as changed by others when its id is in propIDs. For the ids listed in
        // the cases, the given template must also report the matching change-by flag.
        switch (propName) {
            case 43:
                return this.propIDs.containsKey(propName) && tml.getParameterChBy();
            case 45:
                return this.propIDs.containsKey(propName) && tml.getColumnNameChBy();
            case 53:
                return this.propIDs.containsKey(propName) && tml.getOrderbyChBy();
            case 114:
                return this.propIDs.containsKey(propName) && tml.getRelativeFieldChBy();
            case 115:
                return this.propIDs.containsKey(propName) && tml.getMainColumnChBy();
            case 159:
                return this.propIDs.containsKey(propName) && tml.getGroupByChBy();
            // Any other id depends only on being present in propIDs.
            default:
                return this.propIDs.containsKey(propName);
        }
    }

    /**
     * Looks a name up in the root's naming table. Fails with an Error when the root is not a
     * JetRootable.
     */
    public Object nameToObj(String name) {
        Object o = null;
        Object root = getRoot(this);
        if (root instanceof JetRootable) {
            Hashtable sysObjects = ((JetRootable) root).getNamingTable();
            // Only the last dotted segment is used, so "a.b.c" looks up "c". A name without a dot
            // is used whole, because lastIndexOf returns -1.
            int i = name.lastIndexOf(".");
            name = name.substring(i + 1);
            o = sysObjects.get(name);
            // A root object is not necessarily in its own naming table, so it matches itself by
            // instance name when the lookup fails.
            if (o == null && root == this && name.equals(this.getInstNameDirectly())) {
                return this;
            } else {
                return o;
            }
        } else {
            throw new Error(JResource.getMessage("ERROR_1") + root.getClass().getName());
        }
    }

    ///////////////////// APIs which can be implemented for customization //////////////////////
    @Override
    public String getFontFace(JRObjectResult dso) {
        // From here on, most style, layout and data getters return neutral defaults: an empty
        // string, zero, false, null or black. Subclasses that support a feature override the
        // matching getter.
        return "";
    }

    @Override
    public int getFontSize(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getBold(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getItalic(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getStrikeOut(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getUnderline(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getWordWrap(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getShadow(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getTransWhileToHtml(JRObjectResult dso) {
        return false;
    }

    @Override
    public int getMaxWidth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBorderWidth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getTopLine(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBottomLine(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getLeftLine(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getRightLine(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult dso) {
        return false;
    }

    @Override
    public int getAlignment(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getSuppressedIfNull(JRObjectResult dso, Record rec) {
        return false;
    }

    @Override
    public Color getPatternColor(JRObjectResult dso) {
        return java.awt.Color.black;
    }

    @Override
    public int getPatternStyle(JRObjectResult dso) {
        return 0;
    }

    @Override
    public Color getForeground(JRObjectResult dso) {
        return java.awt.Color.black;
    }

    @Override
    public String getFormat(JRObjectResult dso, Record rec) {
        return null;
    }

    @Override
    public String getFormat(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getDisplayNull(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getDisplayNull(JRObjectResult dso, Record rec) {
        return null;
    }

    @Override
    public String getColumnName(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getText(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getText(JRObjectResult dso, Record rec) {
        return null;
    }

    @Override
    public int getFieldType(JRObjectResult dso) {
        return 0;
    }

    @Override
    public Color getBorderColor(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getParameter(JRObjectResult dso) {
        return null;
    }

    @Override
    public int getDepth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public Color getFillColor(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getOrderby(JRObjectResult dso) {
        return null;
    }

    @Override
    public int getSortOrder(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getIsXHeader(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getSuppressAggreate(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getAutoFit(JRObjectResult dso) {
        return false;
    }

    @Override
    public int getColumnNumber(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getRowNumber(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getTopAttachPosX(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getTopAttachPosY(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBottomAttachPosX(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBottomAttachPosY(JRObjectResult dso) {
        return 0;
    }

    @Override
    public ImageResource getImg(JRObjectResult dso) {
        // Returns the shared blank image resource rather than null, so callers can draw without a
        // null check.
        return ImageResource.BLANK_IMAGERES;
    }

    @Override
    public boolean getHasBorder(JRObjectResult dso) {
        return false;
    }

    @Override
    public int getHorizontalGap(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getVerticalGap(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBoundaryValue(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getShowBorder(JRObjectResult dso) {
        return false;
    }

    @Override
    public Color getShadowColor(JRObjectResult dso) {
        return null;
    }

    @Override
    public String getRtfFile(JRObjectResult dso) {
        return "";
    }

    @Override
    public int getXDepth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getYDepth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getIndex(JRObjectResult dso) {
        return 0;
    }

    @Override
    public String getGroup(JRObjectResult dso) {
        return "";
    }

    @Override
    public Color getLineColor(JRObjectResult dso) {
        return null;
    }

    @Override
    public int getLineStyle(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getLineWidth(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getGroupNumber(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getBorderStyle(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getStartAngle(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getArcAngle(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getCornerFactor(JRObjectResult dso) {
        return 0;
    }

    public String getMainColumn(JRObjectResult dso) {
        return "";
    }

    public String getSubColumn(JRObjectResult dso) {
        return "";
    }

    public String getOperator(JRObjectResult dso) {
        return "";
    }

    public int getIsColumn(JRObjectResult dso) {
        return 0;
    }

    public int getPageType(JRObjectResult dso) {
        return 0;
    }

    public int getOrientation(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getOnNewPage(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getCanCrossPage(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getSuppressBlankSection(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getFillWholePage(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getSuppressEmpty(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getAutoSize(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getVerticalLayout(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getRowTotalOnTop(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getColumnTotalOnLeft(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getRepeatRowHeader(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getAvoidOrphanHeader(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getRepeat(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getSuppressInLastPage(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getToBottom(JRObjectResult dso) {
        return false;
    }

    @Override
    public String getAlt(JRObjectResult dso, Record rec) {
        return "";
    }

    @Override
    public String getAlt(JRObjectResult dso) {
        return "";
    }

    @Override
    public boolean getCacheSection(JRObjectResult dso) {
        return false;
    }

    /**
     * The change-by getters report true only for Invisible, Background, ExportToCSV and
     * ExportToXLS. Each reflects its bF flag, which toPrimitive or setChangeBy sets.
     */
    public boolean getInvisibleChBy() {
        return this.bFInvisible;
    }

    @Override
    public boolean getShadowChBy() {
        return false;
    }

    @Override
    public boolean getFontFaceChBy() {
        return false;
    }

    @Override
    public boolean getFontSizeChBy() {
        return false;
    }

    @Override
    public boolean getBoldChBy() {
        return false;
    }

    @Override
    public boolean getItalicChBy() {
        return false;
    }

    @Override
    public boolean getStrikeOutChBy() {
        return false;
    }

    @Override
    public boolean getUnderlineChBy() {
        return false;
    }

    @Override
    public boolean getBorderWidthChBy() {
        return false;
    }

    @Override
    public boolean getTopLineChBy() {
        return false;
    }

    @Override
    public boolean getBottomLineChBy() {
        return false;
    }

    @Override
    public boolean getLeftLineChBy() {
        return false;
    }

    @Override
    public boolean getRightLineChBy() {
        return false;
    }

    @Override
    public boolean getForegroundChBy() {
        return false;
    }

    @Override
    public boolean getAlignmentChBy() {
        return false;
    }

    @Override
    public boolean getBorderColorChBy() {
        return false;
    }

    /**
     * bFBackground tracks whether a background formula exists.
     */
    @Override
    public boolean getBackgroundChBy() {
        return this.bFBackground;
    }

    @Override
    public boolean getColumnNameChBy() {
        return false;
    }

    @Override
    public boolean getOrderbyChBy() {
        return false;
    }

    @Override
    public boolean getMainColumnChBy() {
        return false;
    }

    @Override
    public boolean getRelativeFieldChBy() {
        return false;
    }

    @Override
    public boolean getGroupByChBy() {
        return false;
    }

    @Override
    public boolean getParameterChBy() {
        return false;
    }

    @Override
    public boolean getExportToCSVChBy() {
        return this.bFExportToCSV;
    }

    @Override
    public boolean getExportToXLSChBy() {
        return this.bFExportToXLS;
    }

    @Override
    public boolean getPictureNameChBy() {
        return false;
    }

    @Override
    public boolean getShadowColorChBy() {
        return false;
    }

    @Override
    public boolean getLineColorChBy() {
        return false;
    }

    @Override
    public boolean getLineStyleChBy() {
        return false;
    }

    @Override
    public boolean getBorderStyleChBy() {
        return false;
    }

    @Override
    public String getLabel(JRObjectResult dso) {
        return "";
    }

    @Override
    public boolean getUnderlay(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getShowBottomLine(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getTileDetailSection(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getTileHorizontal(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getEmbedded(JRObjectResult dso) {
        return false;
    }

    @Override
    public String getReport(JRObjectResult dso) {
        return "";
    }

    @Override
    public int getRecordsPerPage(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getMaxPageNumber(JRObjectResult dso) {
        return 0;
    }

    @Override
    public String getQueryName(JRObjectResult dso) {
        return "";
    }

    @Override
    public String getSqlStatement(JRObjectResult dso) {
        return "";
    }

    @Override
    public String getDataSourceName(JRObjectResult dso) {
        return "";
    }

    @Override
    public boolean getKeepGroupTogether(JRObjectResult dso) {
        return false;
    }

    @Override
    public int getTopN(JRObjectResult dso) {
        return 0;
    }

    @Override
    public int getGroupType(JRObjectResult dso) {
        return 0;
    }

    @Override
    public String getOthersName(JRObjectResult dso) {
        return "";
    }

    @Override
    public String getGroupBy(JRObjectResult dso) {
        return "";
    }

    @Override
    public String getGroupOrder(JRObjectResult dso) {
        return "";
    }

    @Override
    public int getSpecialFunc(JRObjectResult dso) {
        return 0;
    }

    @Override
    public boolean getNeedTopN(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getKeepOthers(JRObjectResult dso) {
        return false;
    }

    @Override
    public String getGrant(JRObjectResult dso) {
        return "";
    }

    @Override
    public boolean getCascade(JRObjectResult dso) {
        return false;
    }

    @Override
    public boolean getRepeatWhileGF(JRObjectResult dso) {
        return false;
    }

    @Override
    public String getGroupMask(JRObjectResult dso) {
        return "";
    }

    /**
     * Sets a property by name. Geometry values are given in pixels and
     * boolean properties take any non-zero value as true.
     */
    public void set(String name, int value) {
        // Names for the built-in properties match without regard to case, and the values are
        // pixels. When a property object is missing (not editable), the pixel value is converted
        // to units with the default resolution and written straight into the runtime field.
        if (name.equalsIgnoreCase("x")) {
            if (this.x != null) {
                this.x.set(value);
            } else {
                this.iNX = Unit.convertPixelToUnit(value);
            }
        } else if (name.equalsIgnoreCase("y")) {
            if (this.y != null) {
                this.y.set(value);
            } else {
                this.iNY = Unit.convertPixelToUnit(value);
            }
        } else if (name.equalsIgnoreCase("width")) {
            if (this.width != null) {
                this.width.set(value);
            } else {
                this.iNWidth = Unit.convertPixelToUnit(value);
            }
        } else if (name.equalsIgnoreCase("height")) {
            if (this.height != null) {
                this.height.set(value);
            } else {
                this.iNHeight = Unit.convertPixelToUnit(value);
            }
        } else if (name.equalsIgnoreCase("invisible")) {
            if (this.invisible != null) {
                this.invisible.set(value != 0);
            } else {
                this.bNInvisible = (value != 0);
            }
        } else if (name.equalsIgnoreCase("suppressed")) {
            if (this.suppressed != null) {
                this.suppressed.set(value != 0);
            } else {
                this.bNSuppressed = (value != 0);
            }
        } else if (name.equalsIgnoreCase("suppressedIfNoRecords")) {
            if (this.suppressedIfNoRecords != null) {
                this.suppressedIfNoRecords.set(value != 0);
            } else {
                this.bNSuppressedIfNoRecords = (value != 0);
            }
        } else if (name.equalsIgnoreCase("exportToCSV")) {
            if (this.exportToCSV != null) {
                this.exportToCSV.set(value != 0);
            } else {
                this.bNExportToCSV = (value != 0);
            }
        } else if (name.equalsIgnoreCase("exportToXLS")) {
            if (this.exportToXLS != null) {
                this.exportToXLS.set(value != 0);
            } else {
                this.bNExportToXLS = (value != 0);
            }
        } else {
            // Any other name is looked up exactly in the property table. Booleans take non-zero as
            // true, and other properties get the decimal text, for example 5 becomes "5". An
            // unknown name is ignored.
            JetProperty prop = this.getProperties().get(name);
            if (prop != null) {
                // Boolean properties must not receive the number as text, so they are handled
                // before the generic string setter.
                if (prop instanceof JetBoolean) {
                    ((JetBoolean) prop).set(value != 0);
                } else {
                    prop.set(value + "");
                }
            }
        }
    }

    /**
     * Sets a property by name from its string form.
     *
     * @param value the value in units.
     */
    public void set(String name, String value) {
        // Only backColor matches without regard to case. Other names are looked up exactly and set
        // through setUnitValue, and unknown names are ignored.
        if (name.equalsIgnoreCase("backColor")) {
            if (this.backColor != null) {
                this.backColor.set(value);
            } else {
                this.cNBackground = MiscTools._mapStringToColor(value);
            }
        } else {
            // The string is read by the property as a value in units.
            JetProperty prop = this.getProperties().get(name);
            if (prop != null) {
                prop.setUnitValue(value);
            }
        }
    }

    /**
     * Non-colour properties are left unchanged when given a Color.
     */
    public void set(String name, Color val) {
        if (name.equalsIgnoreCase("backColor")) {
            if (this.backColor != null) {
                this.backColor.set(val);
            } else {
                this.cNBackground = val;
            }
        } else {
            JetProperty prop = this.getProperties().get(name);
            if (prop != null && prop instanceof JetColor) {
                ((JetColor) prop).set(val);
            }
        }
    }

    /**
     * refMode holds a qualified reference, and its target is cast to a report mode. The cast fails
     * when the reference points to anything else.
     */
    public JetRptMode getJetRptMode() {
        return (JetRptMode) this.refMode.getObject();
    }

    /**
     * Static, so it is built once and then shared by all instances.
     */
    private static HashMap<String, Integer> indexMapCache = null;

    /**
     * Double-checked lazy construction. The complete map is stored in the field only after it has
     * been fully filled, so readers that skip the lock never see a half-built map.
     */
    @Override
    public HashMap<String, Integer> getIndecialMap() {
        if (indexMapCache == null) {
            // The lock is taken on the runtime class object, which serialises construction among
            // instances of the same concrete class.
            synchronized (this.getClass()) {
                if (indexMapCache == null) {
                    HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

                    HashMap<String, Integer> supers = super.getIndecialMap();
                    tempIdx.putAll(supers);

                    // Indexes continue after the parent's entries. For example, if the parent map
                    // has 10 entries, Style gets 10, RTFID 11 and so on in insertion order.
                    // Reordering these lines changes every later index.
                    int index = supers.size();
                    tempIdx.put("Style", index++);
                    tempIdx.put("RTFID", index++);
                    tempIdx.put("UDOName", index++);
                    tempIdx.put("UDOResultName", index++);
                    tempIdx.put("UDORenderName", index++);
                    tempIdx.put("Name_", index++);
                    tempIdx.put("ColumnIndex", index++);
                    tempIdx.put("RowIndex", index++);
                    tempIdx.put("WebStyleGroup", index++);
                    tempIdx.put("WebStyleName", index++);
                    tempIdx.put("ObjectIndex", index++);
                    tempIdx.put("refMode", index++);

                    // CSS properties
                    tempIdx.put("position", index++);
                    tempIdx.put("display", index++);
                    tempIdx.put("float", index++);
                    tempIdx.put("clear", index++);
                    tempIdx.put("z-order", index++);

                    tempIdx.put("id", index++);
                    tempIdx.put("class", index++);

                    tempIdx.put("ExternalCSSClassValue", index++);
                    tempIdx.put("ExportToDHTML", index++);
                    tempIdx.put("Lang", index++);
                    tempIdx.put("ExternalStyle", index++);
                    tempIdx.put("ExternalID", index++);

                    //for conditional format
                    tempIdx.put("ConditionalFormatList", index++);

                    // The geometry and export properties follow the CSS and conditional-format
                    // entries, so their indexes depend on every name listed before them.
                    tempIdx.put("X", index++);
                    tempIdx.put("Y", index++);
                    tempIdx.put("Width", index++);
                    tempIdx.put("Height", index++);
                    tempIdx.put("Invisible", index++);
                    tempIdx.put("Suppressed", index++);
                    tempIdx.put("SuppressedIfNoRecords", index++);
                    tempIdx.put("Background", index++);
                    tempIdx.put("ExportToCSV", index++);
                    tempIdx.put("ExportToXLS", index++);
                    tempIdx.put("RecordLocation", index++);
                    tempIdx.put("ExportToHTML", index++);
                    tempIdx.put("ExportToPDF", index++);
                    tempIdx.put("ExportToText", index++);
                    tempIdx.put("ExportToRTF", index++);
                    tempIdx.put("ExportToXML", index++);
                    tempIdx.put("ExportToPostScript", index++);

                    // Published only after every entry is in place.
                    indexMapCache = tempIdx;
                }
            }
        }
        return indexMapCache;
    }

    /**
     * The following properties are created in initBaseProperties, so every instance has them
     * whether or not it is editable.
     */
    public JetStringList style;
    public JetNumber rtfId;

    /**
     * The UDO name properties are persisted only while the object type is UDO, as setObjectType
     * controls.
     */
    private JetString udoName;
    private JetString udoResultName;
    private JetString udoRenderName;

    /**
     * Name_ property, kept in step with the resolved instance name by getInstName.
     */
    protected JetString instName;
    public JetNumber columnIndex;
    public JetNumber rowIndex;

    //WebStyle scope info.
    public JetString wstyleGrp;
    public JetString wstyleName;

    public JetNumber objectIndex;
    public JetQualifyReference refMode;

    public JetBoolean exportToHTML;
    public JetBoolean exportToPDF;
    public JetBoolean exportToText;
    public JetBoolean exportToRTF;
    public JetBoolean exportToXML;
    public JetBoolean exportToPS;

    // CSS properties started from here:
    public JetEnumeration position;
    public JetEnumeration display;
    public JetEnumeration Float;
    public JetEnumeration clear;
    public JetNumber zOrder;
    public JetContextList id;
    public JetContextList Class;

    public JetString externalCSSClassValue;
    public JetBoolean exportToDHTML;
    protected JetString lang;
    protected JetString externalStyle;
    protected JetString externalID;

    /**
     * The group layout is cached statically after the first editable call and reused by later
     * calls.
     */
    private static HashVector<String, List<String>> propGroupsCache = null;

    @Override
    public HashVector<String, List<String>> getPropGrpsDesc() {
        // Property groups apply only to editable objects.
        if (!this.bEditable) {
            return null;
        }
        if (propGroupsCache != null) {
            return propGroupsCache;
        }
        // Starts from a copy of the parent's groups, or an empty table when the parent has none,
        // then adds or replaces the groups below.
        propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if (propGroupsCache == null) {
            propGroupsCache = new HashVector<String, List<String>>();
        }

        String grpName = null;
        Vector<String> grpItems = null;


        // Each group maps a name to the property names shown under it. Putting an existing group
        // name replaces that group's list.
        grpName = "Geometry";
        grpItems = new Vector<String>(4);
        grpItems.add("X");
        grpItems.add("Y");
        grpItems.add("Width");
        grpItems.add("Height");
        propGroupsCache.put(grpName, grpItems);

        grpName = "Color";
        grpItems = new Vector<String>(1);
        grpItems.add("Background");
        propGroupsCache.put(grpName, grpItems);

        grpName = "CSS";
        grpItems = new Vector<String>(2);
        grpItems.add("Style");
        grpItems.add("class");
        propGroupsCache.put(grpName, grpItems);

        grpName = "Others";
        grpItems = new Vector<String>(8);
        grpItems.add("position");
        grpItems.add("ExportToDHTML");
        grpItems.add("Invisible");
        grpItems.add("Suppressed");
        grpItems.add("SuppressedIfNoRecords");
        grpItems.add("RecordLocation");
        grpItems.add("ExportToCSV");
        grpItems.add("ExportToXLS");
        propGroupsCache.put(grpName, grpItems);

        grpName = "Excel";
        grpItems = new Vector<String>(2);
        grpItems.add("ColumnIndex");
        grpItems.add("RowIndex");
        propGroupsCache.put(grpName, grpItems);

        grpName = "Accessibility";
        grpItems = new Vector<String>(4);
        grpItems.add("ExternalCSSClassValue");
        grpItems.add("ExternalID");
        grpItems.add("ExternalStyle");
        grpItems.add("Lang");
        propGroupsCache.put(grpName, grpItems);

        return propGroupsCache;
    }

    /**
     * Creates the properties every template has. Each constructor call registers its property with
     * this object under the given name, and the names match the keys in getIndecialMap.
     */
    private void initBaseProperties() {
        this.style = new JetStringList(this, "Style", "None");
        this.rtfId = new JetNumber(this, "RTFID");
        this.udoName = new JetString(this, "UDOName");
        this.udoResultName = new JetString(this, "UDOResultName");
        this.udoRenderName = new JetString(this, "UDORenderName");
        this.instName = new JetString(this, "Name_");
        this.columnIndex = new JetNumber(this, "ColumnIndex", -1);
        this.rowIndex = new JetNumber(this, "RowIndex", -1);

        //WebStyle
        this.wstyleGrp = new JetString(this, "WebStyleGroup");
        this.wstyleName = new JetString(this, "WebStyleName");

        this.objectIndex = new JetNumber(this, "ObjectIndex", -1);

        this.refMode = new JetQualifyReference(this, "refMode");

        // CSS Stuff:
        this.position = new JetEnumeration(this, "position", 80);
        this.display = new JetEnumeration(this, "display", 33);
        this.Float = new JetEnumeration(this, "float", 36);
        this.clear = new JetEnumeration(this, "clear", 30);
        this.zOrder = new JetNumber(this, "z-order");
        this.id = new JetContextList(this, "id");
        this.Class = new JetContextList(this, "class");

        this.externalCSSClassValue = new JetString(this, "ExternalCSSClassValue");

        // Style and RTFID are not persisted. Style and the Excel cell indexes cannot be changed by
        // other objects.
        this.style.setCanChangeByOthers(false);
        this.style.setTransient(true);
        this.rtfId.setTransient(true);
        this.columnIndex.setCanChangeByOthers(false);
        this.rowIndex.setCanChangeByOthers(false);

        // Export to each output format is enabled by default.
        this.exportToHTML = new JetBoolean(this, "ExportToHTML", true);
        this.exportToPDF = new JetBoolean(this, "ExportToPDF", true);
        this.exportToText = new JetBoolean(this, "ExportToText", true);
        this.exportToRTF = new JetBoolean(this, "ExportToRTF", true);
        this.exportToXML = new JetBoolean(this, "ExportToXML", true);
        this.exportToPS = new JetBoolean(this, "ExportToPostScript", true);

        this.exportToDHTML = new JetBoolean(this, "ExportToDHTML", true);
        this.lang = new JetString(this, "Lang");
        this.externalStyle = new JetString(this, "ExternalStyle");
        this.externalID = new JetString(this, "ExternalID");


        // Defaults: absolute positioning, block display, no float and no clear, matching the FLOW_
        // constants declared above.
        this.position.set(Integer.valueOf(2));
        this.display.set(Integer.valueOf(0));
        this.Float.set(Integer.valueOf(2));
        this.clear.set(Integer.valueOf(3));

        //case of conditional format
        this.conditionalFormatRef = new JetQualifyReference(this, "ConditionalFormatList");
    }

    /**
     * Creates the properties that make up the editable design view. toPrimitive reads them, and
     * location's presence is what it checks before copying anything.
     */
    private void initEditableProperties() {
        this.x = new JetUnitNumber(this, "X");
        this.y = new JetUnitNumber(this, "Y");
        this.width = new JetUnitNumber(this, "Width");
        this.height = new JetUnitNumber(this, "Height");
        this.invisible = new JetBoolean(this, "Invisible", false);
        this.suppressed = new JetBoolean(this, "Suppressed", false);
        this.suppressedIfNoRecords = new JetBoolean(this, "SuppressedIfNoRecords", false);
        this.backColor = new JetColor(this, "Background", null, true);
        this.exportToCSV = new JetBoolean(this, "ExportToCSV", true);
        this.exportToXLS = new JetBoolean(this, "ExportToXLS", true);
        this.location = new JetEnumeration(this, "RecordLocation", 85);
        this.location.set(Integer.valueOf(0));
        this.location.setEditorType(JetProperty.CHOICE_EDITOR);

        // Geometry cannot be changed by other objects.
        this.x.setCanChangeByOthers(false);
        this.y.setCanChangeByOthers(false);
        this.width.setCanChangeByOthers(false);
        this.height.setCanChangeByOthers(false);

        this.x.setEditFlag(1);
        this.y.setEditFlag(1);

        // Suppressed is not persisted, and writePrim does not write it either.
        this.suppressed.setTransient(true);
    }

    /**
     * Builds a new map on each call, listing the properties that conditional formatting may drive,
     * numbered from 0 in order (Underline 0 through AnimationDuration 12). Each name must resolve
     * through getPropertyByCFControlName, or setConditionalFormatList throws.
     */
    @Override
    public HashMap<String, Integer> getIndecialMapForCF() {
        HashMap<String, Integer> mapForCF = new HashMap<String, Integer>(11);
        int index = 0;
        mapForCF.put("Underline", index++);
        mapForCF.put("RightLine", index++);
        mapForCF.put("BottomLine", index++);
        mapForCF.put("Italic", index++);
        mapForCF.put("Background", index++);
        mapForCF.put("Bold", index++);
        mapForCF.put("LeftLine", index++);
        mapForCF.put("Foreground", index++);
        mapForCF.put("TopLine", index++);
        mapForCF.put("FontFace", index++);
        mapForCF.put("FontSize", index++);
        mapForCF.put("AnimationEnabled", index++);
        mapForCF.put("AnimationDuration", index++);
        return mapForCF;
    }

    /**
     * Reference to the attached conditional format list. It is null when none is attached.
     */
    private JetQualifyReference conditionalFormatRef;

    @Override
    public JetRptConditionalFormatList getConditionalFormatList() {
        return (JetRptConditionalFormatList) conditionalFormatRef.getValue();
    }

    @Override
    public boolean hasConditionalFormat() {
        return this.conditionalFormatRef.getValue() != null;
    }

    /**
     * Clears the format-driven change flag on every property conditional formatting can touch,
     * then attaches or detaches the list. The clearing comes first so flags left by an earlier
     * list do not survive.
     */
    @Override
    public void setConditionalFormatList(JetRptConditionalFormatList cfList) {
        HashMap<String, Integer> nameIdx = this.getIndecialMapForCF();

        String propertyName;
        JetProperty prop;
        // The update clause runs after each body, so every property looked up in the body has its
        // format-driven change-by cleared.
        for (Iterator<String> iterator = nameIdx.keySet().iterator(); iterator.hasNext(); prop.setChangeByFmtt((String) null)) {
            propertyName = iterator.next();
            prop = this.getPropertyByCFControlName(propertyName);
        }

        // A null list detaches the current reference.
        if (cfList == null) {
            this.conditionalFormatRef.set((String) null);
        } else {
            // The list's own record of referencing objects is emptied before this object attaches
            // itself as the new reference.
            Vector<?> v = cfList.getRefObjects();
            if (v != null) {
                v.clear();
            }
            this.conditionalFormatRef.setReference(cfList);
        }
    }

    @Override
    public boolean canDoConditionalFormatting() {
        return true;
    }

    @Override
    public IReport getReport() {
        return super.getReport();
    }

    @Override
    public JetRptDataSet getDataSet() {
        // Finds the data container this object is bound to, then the data set that container uses.
        // The cast fails if that data set is not a JetRptDataSet.
        IDataContainer dt = ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(this);
        return (JetRptDataSet) ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dt);
    }

    /**
     * Holds a list passed in temporarily until it is read back. Nothing else in this class uses
     * it.
     */
    private JetRptConditionalFormatList savedConditionalFormatList;

    @Override
    public void saveTemporaryConditionalFormatList(JetRptConditionalFormatList cflist) {
        this.savedConditionalFormatList = cflist;
    }

    @Override
    public JetRptConditionalFormatList getSavedTemporaryConditionalFormatList() {
        return this.savedConditionalFormatList;
    }

    /**
     * Resolves a conditional-format control name as a property name. An unknown name is a
     * programming error, so this throws an Error telling the subclass to override.
     */
    @Override
    public JetProperty getPropertyByCFControlName(String name) {
        JetProperty prop = this.nameToProperty(name);
        if (prop == null) {
            throw new Error(this.getClass().getName() + " should override getPropertyByCFControlName method for returning the JetProperty '" + name + "'");
        }
        return prop;
    }

    ///////////////////////////////////for crosstab ///////////////////////
    private Vector<?> conditionalFormatInfoVector = new Vector(0);

    /**
     * Kept for crosstab handling. The field starts as an empty vector and is replaced wholesale by
     * this setter.
     */
    @Override
    public void tempSaveConditionalFormatInfoVectorForCrosstab(Vector v) {
        this.conditionalFormatInfoVector = v;
    }

    @Override
    public Vector<?> getTempSaveConditionalFormatInfoVectorForCrosstab() {
        return this.conditionalFormatInfoVector;
    }

    ///////////////////////////////////for CSS ///////////////////////

    @Override
    public void fillContextList(JetContextList prop) {
        // Only the id and class context lists are filled, through the view logic. Other lists are
        // left alone.
        if (prop == this.id || prop == this.Class) {
            ObjectLogicFactory.getViewLogic().fillCssIdClassConditionList(this);
        }
    }

    /**
     * -1 means no change-by tracking for the property. Only the background override below can
     * return something else.
     */
    @Override
    public short getTopLineChangeByType() {
        return -1;
    }

    @Override
    public short getBottomLineChangeByType() {
        return -1;
    }

    @Override
    public short getLeftLineChangeByType() {
        return -1;
    }

    @Override
    public short getRightLineChangeByType() {
        return -1;
    }

    @Override
    public short getFontFaceChangeByType() {
        return -1;
    }

    @Override
    public short getFontSizeChangeByType() {
        return -1;
    }

    @Override
    public short getBoldChangeByType() {
        return -1;
    }

    @Override
    public short getItalicChangeByType() {
        return -1;
    }

    @Override
    public short getUnderlineChangeByType() {
        return -1;
    }

    @Override
    public short getForegroundChangeByType() {
        return -1;
    }

    /**
     * Returns -1 when there is no background property (not editable). Otherwise it returns a bit
     * mask: 1 for changed by other objects, 2 for changed by formatting, 4 for changed by BL. For
     * example, other plus formatting gives 3.
     */
    @Override
    public short getBackgroundByType() {
        if (this.backColor == null) {
            return -1;
        }
        short ret = 0;
        if (this.backColor.isChangeByOther()) {
            ret = 1;
        }
        if (this.backColor.isChagneByFmtt()) {
            ret = (short) (2 | ret);
        }
        if (this.backColor.isChangeByBL()) {
            ret = (short) (4 | ret);
        }
        return ret;
    }

    @Override
    public DSTemplatible getBasedArea() {
        return null;
    }

    @Override
    public DSTemplatible getBasedMapDBField() {
        return null;
    }

    @Override
    public DSTemplatible getBasedMapTextField() {
        return null;
    }

    @Override
    public Hashtable<?, ?> getDefaultProperties() {
        return null;
    }

    public JetRptTitleTextField getTitleObject() {
        return null;
    }

    public void setTitleObject(JetRptTitleTextField titleObj) {
    }

    public void clearTitleObject() {
    }

    /**
     * After the parent duplicates the object, the title is duplicated as well. A title already in
     * oldToNew is reused, so it is not copied twice when it is reached by more than one path.
     */
    @Override
    public JRObjectTemplate deepDupWithoutCopyProperties(Hashtable<JetObject, JetObject> oldToNew, Hashtable<JetObject, JetObject> newToOld, boolean bSetTmpl, boolean bWithName) {
        JRObjectTemplate retTempl = (JRObjectTemplate) super.deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, bWithName);
        JetRptTitleTextField oldTitle = this.getTitleObject();
        if (oldTitle != null) {
            JetRptTitleTextField newTitle = ((JetRptTitleTextField) oldToNew.get(oldTitle));
            if (newTitle == null) {
                newTitle = (JetRptTitleTextField) oldTitle.deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, bWithName);
            }

            retTempl.setTitleObject(newTitle);
            // Links the new title back to its new owner so it does not stay tied to the original.
            newTitle.setBelongTo(retTempl);
        }
        return retTempl;
    }

    /**
     * Shallow duplicate. The title, if any, is copied with dup and attached to the copy.
     */
    @Override
    public JRObjectTemplate dup() {
        JRObjectTemplate retTempl = (JRObjectTemplate) super.dup();
        JetRptTitleTextField oldTitle = this.getTitleObject();
        if (oldTitle != null) {
            JetRptTitleTextField newTitle = oldTitle.dup();
            retTempl.setTitleObject(newTitle);
            newTitle.setBelongedTo(retTempl);
        }
        return retTempl;
    }

    /**
     * Two phases: the object tree is duplicated first, which fills the old-to-new maps, and
     * properties are copied afterwards. That way references can be redirected to the new objects.
     */
    @Override
    public JRObjectTemplate deepDup(boolean bSetTmpl, boolean bWithName) {
        Hashtable<JetObject, JetObject> oldToNew = new Hashtable();
        Hashtable<JetObject, JetObject> newToOld = new Hashtable();

        JRObjectTemplate retTempl = this.deepDupWithoutCopyProperties(oldToNew, newToOld, bSetTmpl, bWithName);
        // Runs after the structural duplicate, because copyProperties relies on the filled maps.
        // The title's properties are copied separately, since the title is not copied through this
        // object's own properties.
        copyProperties(this, oldToNew, newToOld, bWithName);
        JetRptTitleTextField oldTitle = this.getTitleObject();
        if (oldTitle != null) {
            copyProperties(oldTitle, oldToNew, newToOld, bWithName);
        }
        return retTempl;
    }

    @Override
    public JetUnitNumber getX() {
        return this.x;
    }

    @Override
    public JetUnitNumber getY() {
        return this.y;
    }

    @Override
    public JetEnumeration getDisplay() {
        return this.display;
    }

    @Override
    public JetEnumeration getPosition() {
        return this.position;
    }

    @Override
    public JetEnumeration getFloat() {
        return this.Float;
    }

    @Override
    public JetEnumeration getClear() {
        return this.clear;
    }

    @Override
    public JetUnitNumber getWidth() {
        return this.width;
    }

    @Override
    public JetUnitNumber getHeight() {
        return this.height;
    }

    @Override
    public JetColor getBackground() {
        return this.backColor;
    }

    @Override
    public JetBoolean getInvisible() {
        return this.invisible;
    }

    @Override
    public int getVisualObjType() {
        return 18;
    }

    @Override
    public JetBoolean getSuppressed() {
        return this.suppressed;
    }

    /**
     * Final pass-throughs, so subclasses cannot change how property groups are edited.
     */
    @Override
    public final void addPropertyToGroup(String propertyName, String groupName) {
        super.addPropertyToGroup(propertyName, groupName);
    }

    @Override
    public final void removePropertyGroup(String groupName) {
        super.removePropertyGroup(groupName);
    }

    @Override
    public final void removePropertyFromGroup(String groupName, String propName) {
        super.removePropertyFromGroup(groupName, propName);
    }

    @Override
    public boolean isFromHTMLParse() {
        return false;
    }
}
