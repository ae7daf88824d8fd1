/*
 * Models a report field that owns a list of child result objects and paints itself through its
 * render, with optional zoom. Children join through add, which sets their parent link. The list is
 * serialized after the superclass properties: writeProperties writes a count and then each child,
 * propLength adds 4 bytes for that count plus each child's length, and readProperties reads them
 * back when the stream version allows. Property lookup goes through the template or a based map DB
 * field, and bound properties are resolved from the parent DSArea's component level values or the
 * current record. getText uses the resolved format to turn the field's value into display text.
 */
package jet.datastream;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.datastream.util.DSTool;
import jet.util.DbValueFormat;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.UpdLFString;
import jet.util.VersionControlable;

/**
 * 
 * Define a DBField which insides some children, like textField, label, image ......etc.
 * 
 */

public class DSAreaDBField extends DSOtherField implements DSContainable {
    
    /**
     * Selects the offscreen, rotated paint path; it starts false, so paint uses one of the other
     * two paths unless it is changed.
     */
    private boolean buffered = false;
    
    /**
     * Scale factors applied only to the render content in paint, never to background or border;
     * 1.0 means no scaling.
     */
    private double zoomX = 1.0d;
    private double zoomY = 1.0d;

    /**
     * Child result objects in insertion order, which is the order they are written, measured,
     * dumped and copied.
     */
    Vector children = new Vector(10);

    /**
     * Null children are ignored; a child added twice appears twice, and its parent is set to this
     * field each time.
     */
    public void add(JRObjectResult child)
    {
        if (child == null)
            return;
        children.addElement(child);
        child.setParent(this);
    }

    /**
     * Only the first equal element is removed, and the parent link is cleared only when the child
     * was found.
     */
    public void remove(JRObjectResult child)
    {
        int index = children.indexOf(child);
        if (index >= 0) {
            children.removeElementAt(index);
            child.setParent(null);
        }
    }

    public void removeAll()
    {
        // Walks from the end so removing an element doesn't shift the indices still to be visited;
        // each child's parent link is cleared.
        for(int i= children.size() - 1; i >= 0; i--){
           JRObjectResult child = (JRObjectResult) children.elementAt(i);
           children.removeElementAt(i);
           child.setParent(null);
        }
    }

    /**
     * Returns the live list, so changes made through it bypass add and remove and leave parent
     * links untouched.
     */
    public Vector getChildren()
    {
        return children;
    }
    
	/**
	 * Sets the horizontal and vertical scale applied when painting the render.
	 */
	public void setZoom(double wZ, double hZ) {		
		zoomX = wZ;
		zoomY = hZ;
	}
	
	/**
	 * Raises the render's paint-called-by-field flag for the call and clears it at the end.
	 * Background and border are painted unscaled, while render content is painted on a copy of the
	 * graphics scaled by zoomX and zoomY; the copy is disposed so the scale doesn't leak into the
	 * caller's context.
	 */
	public void paint(Graphics g) {
        Render paintRender = getRender();
        paintRender.setPaintCalledByField(true);               
        double rotation = paintRender.getRotation();
        if (buffered){
            // The image is sized to the field bounds; when the toolkit returns null, drawing falls
            // back to g directly.
            BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
            Graphics2D g2 = null;
            if (buff != null) {
                g2 = (Graphics2D)buff.getGraphics();
            } else {
                g2 = (Graphics2D) g;
            }
            // Rotation about the render's pivot is applied before background and border and undone
            // after painting, so later drawing on g2 is unrotated.
            g2.rotate(rotation, paintRender.getRotationX(), paintRender.getRotationY());
            paintRender.paintFieldBackground(g2);
            paintRender.paintFieldBorder(g2);
            Graphics2D g2d = (Graphics2D) g2.create();
            g2d.scale(zoomX, zoomY);
            paintRender.paint(g2d);     
            
            g2d.dispose();
            g2.rotate(-rotation, paintRender.getRotationX(), paintRender.getRotationY());
            
            if (buff != null) {
                 // The offscreen image is copied onto the caller's graphics at the origin.
                 g.drawImage(buff, 0, 0, null);         
            }
        } else if(paintRender instanceof RenderBarCode && !buffered) {        
            // A barcode with zero or negative width gets a 1x1 image area instead of its bounds,
            // e.g. width 0 gives Rectangle(0, 0, 1, 1).
            Rectangle r = new Rectangle(0, 0, 1, 1);
            if (getWidth() <= 0) {
                r.setBounds(0, 0, 1, 1);
            } else {
                r = getBounds();
            }
            // Barcodes are drawn through an offscreen image like the buffered path, but without
            // rotation.
            BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, r);
            Graphics2D g2 = null;
            if (buff != null) {
                g2 = (Graphics2D)buff.getGraphics();
            } else {
                g2 = (Graphics2D) g;
            }
            paintRender.paintFieldBackground(g2);
            paintRender.paintFieldBorder(g2);
            Graphics2D g2d = (Graphics2D) g2.create();
            g2d.scale(zoomX, zoomY);
            paintRender.paint(g2d);                     
            g2d.dispose();
            if (buff != null) {
                 g.drawImage(buff, 0, 0, null);         
            }
        } else {
            // Default path: paint straight onto the caller's graphics.
            paintRender.paintFieldBackground(g);
            paintRender.paintFieldBorder(g);
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.scale(zoomX, zoomY);
            paintRender.paint(g2d);                     
            g2d.dispose();
        }
        paintRender.setPaintCalledByField(false);
    }

    protected void readProperties(DataInput in, DSDataStreamable ds)
            throws IOException, JRStopEngineException
    {
        // For stream version 0 or at least 262416, a child count follows the superclass
        // properties, then each child as a type code and its own data. Older nonzero versions
        // carry no children and stop here.
        super.readProperties(in, ds);

        // The stream must implement VersionControlable, or this cast fails.
        int ver = ((VersionControlable) in).getVersion();

        //compatible  previous version.
        if (ver < 262416 && ver != 0) {
            return;
        }

        int iChildrenCount = in.readInt();

        for (int i = 0; i < iChildrenCount; i++) {
            int objectType = in.readInt();
            // Each child is created from its type code with this field's locale and time zone,
            // read, then attached through add so its parent is set.
            JRObjectResult dsObject = DSPage.createJRObjectResult(objectType, getLocale(), getTimeZone());
            dsObject.read(in, ds);
            add(dsObject);
        }
    }
    protected void writeProperties(DataOutput out) throws IOException
    {
        // Writes the child count as a 4-byte int after the superclass properties, then each child;
        // propLength must stay in step with this layout.
        super.writeProperties(out);
        int iSize = children.size();
        out.writeInt(iSize);

        for (int i = 0; i < iSize; i++) {
            ((JRObjectResult) children.elementAt(i)).write(out);
        }
    }

    protected int propLength()
    {
        int length = super.propLength();
        // 4 bytes for the child count written by writeProperties.
        length += 4;

        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            length += ((JRObjectResult) children.elementAt(i)).length();
        }

        return length;
    }

    /**
     * Dumps only the children, in list order; nothing of this field itself is printed here.
     */
    public void dump(PrintStream stream)
    {
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            ((JRObjectResult) children.elementAt(i)).dump(stream);
        }
    }

    public Object copyObject()
    {
        return dup(new DSAreaDBField());
    }

    public DSAreaDBField dup(DSAreaDBField obj)
    {
        // Copies the superclass state into obj, then adds a copy of each child, so obj gets its
        // own children parented to obj instead of sharing this field's.
        super.dup(obj);

        for (int i = 0; i < children.size(); i++) {
            obj.add((JRObjectResult) ((JRObjectResult) children.elementAt(i)).copyObject());
        }
        return obj;
    }

    /**
     * Link settings come from the parent, which must be a DSArea; a null parent or a parent of
     * another type makes these getters throw.
     */
    public int getLinkCondition()
    {
        return ((DSArea) getParent()).getLinkCondition();
    }

    public int getLinkPage()
    {
        return ((DSArea) getParent()).getLinkPage();
    }

    public int getLinkComm()
    {
        return ((DSArea) getParent()).getLinkComm();
    }

    public Record getSynRecord()
    {
        return ((DSArea) getParent()).getSynRecord();
    }
    
    public Propertiable getPropertyByName(String propertyName, Record record) {
        Propertiable ret = null;
        boolean fromBasedMap = false;
        
        if (((Boolean)template.getPropertyByName("UseDefault").getObject()).booleanValue()) {
            if (template.getBasedMapDBField() == null) {
                ret = template.getPropertyByName(propertyName);
            } else {
                // With a based map field, geometry (X, Y, Width, Height) and UseDefault still come
                // from this field's own lookup and are returned without binding resolution.
                if (propertyName.equals("X") || 
                        propertyName.equals("Y") ||
                        propertyName.equals("Width") ||
                        propertyName.equals("Height") || 
                        propertyName.equals("UseDefault")) {
                    ret = super.getPropertyByName(propertyName, record);

                    return ret;
                } else {
                    // Any other property comes from the based map field, and a missing one yields
                    // null.
                    ret = template.getBasedMapDBField().getPropertyByName(propertyName);
                    if (ret == null) return null;
                    fromBasedMap = true;
                }                    
            }
        } else {
            ret = template.getPropertyByName(propertyName);            
        }
        
        //a property bound to another value is resolved from the component level values or the record
        boolean changeByOther = ret.isChangeByOther();
        boolean changeByFmtt = ret.isChagneByFmtt();
        boolean changeByFlyF = ret.isChangeByBL();
        
        // The binding source is picked in priority order: the unified object for a format binding,
        // then the plain object, then the BL source.
        if(changeByOther || changeByFmtt || changeByFlyF) {
            Object changeBy = null;
            if (changeByFmtt) {
                changeBy = ret.getUnifiedObject();
            } else if (changeByOther) {
                changeBy = ret.getObject();
            } else {
                changeBy = ret.getChangeByBL();
            }            
            try {           
                // Names are compared uppercased, so a binding to "total" matches a component level
                // value or record cell named "TOTAL".
                String fName = changeBy.toString().toUpperCase();
                DSArea dsArea = (DSArea)getParent();
                    
                // A matching component level value in the parent area wins over the record.
                if (dsArea != null && dsArea.componentLevelValues != null && 
                        dsArea.componentLevelValues.size() > 0 && 
                        dsArea.componentLevelValues.containsKey(fName)) {
                     return resolveCompLevelProperty(propertyName, dsArea, ret);
                } else if (changeByFmtt && record == null) {
                    return ret;
                } else {
                    DbValue value = null;
                    if (value == null && record != null) {
                        // Without a record the value stays null, and initialProperty receives
                        // null.
                        value = record.getCell(fName);
                    }
                    ret = initialProperty(propertyName, fName, ret, value);
                    return ret;
                }
            } catch (JRInterruptedException ee) {
                // Interruption is logged and rethrown so it propagates; any other failure,
                // including a parent that is not a DSArea, is logged and the property is returned
                // as it was before resolution.
                if(JRLog.isError(2)) {
                    JRLog.error(2, ee);
                }
                throw ee;                           
            } catch (Exception e) {
                if(JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
                return ret;
            }
        }
        
        //properties of the based map field are returned as they are
        if (fromBasedMap) {
            return ret;
        }
        
        // Unbound template properties are replaced by the superclass lookup for the same name and
        // record.
        if(ret != null) {     
            ret = super.getPropertyByName(propertyName, record);             
        } 
        
        return ret;   
    }
    
    /**
     * Looks up the uppercased binding name in the area's component level values and lets the area
     * build the property from that value. If the name is absent or the lookup fails with a
     * non-interrupt exception, the given property is returned unchanged.
     */
    private Propertiable resolveCompLevelProperty(String propertyName, JRVisiableResult dsArea, Propertiable ret) {
        // The field name is taken the same way as in the caller, so the two names match.
        Object changeBy = ret.isChagneByFmtt() ? ret.getUnifiedObject()
                : (ret.isChangeByOther() ? ret.getObject() : ret.getChangeByBL());
        String fName = changeBy.toString().toUpperCase();         
        Hashtable compLevelValues  = dsArea.componentLevelValues;
        
        try {
            if (compLevelValues != null && compLevelValues.containsKey(fName)) {                                       
                DbValue value = (DbValue)dsArea.getCompLevelValue(fName);                                           
                ret = dsArea.initialProperty(propertyName, fName, ret, value);
            }                       
        } catch (JRInterruptedException ee) {
        	if(JRLog.isError(2)) {
 				JRLog.error(2, ee);
 			}
            throw ee;                                   
        } catch (Exception e) {            
        	if(JRLog.isError(2)) {
 				JRLog.error(2, e);
 			}
        } 
        
        return ret;        
    }
 
    public String getText()
    {
        DbValue value;
        String sRet;

        // A preset sValue is returned as is, skipping formatting, NLS mapping and encoding
        // conversion.
        if(sValue != null)
            return sValue;
        value = getValue();
        // Null values show the template's display-null text, falling back to the literal NULL when
        // that text is null or its lookup throws.
        if(value == null || value.isNull())
        {
            sRet = null;

            try {
                if(this.getTemplate().getDisplayNull(this)==null)
                    sRet = "NULL";
                else
                    sRet = this.getTemplate().getDisplayNull(this);
            } catch (JRInterruptedException ee) {
            	if(JRLog.isError(2)) {
     				JRLog.error(2, ee);
     			}
                throw ee;                               
            } catch (Exception e) {
               
            	if(JRLog.isError(2)) {
     				JRLog.error(2, e);
     			}
            }
            if(sRet==null)
            	sRet = "NULL";
        }else{
            DbValueFormat fmat;
            String format;
            // With UseDefault on and a based map field present, that field's format is used
            // instead of the template's.
            if (((Boolean)template.getPropertyByName("UseDefault").getObject()).booleanValue()) {
                if (this.getTemplate().getBasedMapDBField()!= null)
                    format = this.getTemplate().getBasedMapDBField().getFormat(this);
                else
                    format = this.getTemplate().getFormat(this);
            } else {
                format = this.getTemplate().getFormat(this);
            }
            // An empty format falls back to the SQL type's default; if that is still empty, null,
            // or the word null in any case, plain toString is used.
            if(format.equals(""))
                format = DataTypeUtils.getDefaultFormat(value.getSqlType());

            if(format == null || format.equals("") || format.equalsIgnoreCase("null"))
            {
                sRet = value.toString();
            } else
            {
                fmat = null;

                try {
                    // A format that cannot be built leaves fmat null, which also falls back to
                    // toString.
                    fmat = ReportFormat.getOneFormat(value.getSqlType(), format, getLocale(), getTimeZone());
                } catch (JRInterruptedException ee) {
                	if(JRLog.isError(2)) {
         				JRLog.error(2, ee);
         			}
                    throw ee;                                   
                } catch (Exception e) {                    
                    fmat = null;
                }
                
                // Numeric values formatted with a DecimalFormat use the rounding mode DSTool picks
                // for this field.
                if (DSTool.isNumericSqlData(value.getSqlType()) && (fmat instanceof DecimalFormat)) {
                    ((DecimalFormat)fmat).setRoundingMode(DSTool.getRoundingMode(this));
                }
                
                if(value instanceof DbArray)
                {
                    // Array values are joined with the ValueDelimiter property after UpdLFString
                    // processes it.
                    String delimiter = (String)getPropertyByName("ValueDelimiter").getObject();
                    delimiter = UpdLFString.getUpdString(delimiter);                   
                    
                    if(fmat != null)
                        sRet = fmat.format(value, delimiter);
                    else
                        sRet = value.toString();
                } else
                {
                    if(fmat != null)
                        sRet = fmat.format(value);
                    else
                        sRet = value.toString();
                }
            }
        }
        // Both null text and formatted text pass through NLS mapping and then encoding conversion.
        sRet = doNLSMapping(sRet);
        sRet = doEncodingConvert(sRet);

        return sRet;
    }
}
