/*
 * Label counterpart of the area DB field: it holds child result objects, paints through its render
 * with optional zoom, and serializes its children after the superclass properties. Children are
 * attached with add, which sets their parent, and the list order drives writing, length, dump and
 * copy. Property lookup falls back to a based map text field when UseDefault is on, and bound
 * properties are resolved from the parent DSArea's component level values or the current record.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * 
 * Define a label which insides some children, like textField, label, image
 * ......etc.
 * 
 */

public class DSAreaLabel extends DSLabel implements DSContainable {
    
    /**
     * Selects the offscreen, rotated paint path; it starts false, so paint uses one of the other
     * two paths unless it is changed.
     */
    private boolean buffered = false;

    /**
     * Children in insertion order, which is the order they are written, measured, dumped and
     * copied.
     */
    Vector children = new Vector(10);

    /**
     * Scale applied only to render content, not to background or border.
     */
    private double zoomX = 1.0d;
    private double zoomY = 1.0d;

    /**
     * Ignores null and sets the child's parent to this label; a child added twice appears twice.
     */
    public void add(JRObjectResult child) {
        if (child == null)
            return;
        children.addElement(child);
        child.setParent(this);
    }

    /**
     * Removes only the first equal element and clears its parent link if it was found.
     */
    public void remove(JRObjectResult child) {
        int index = children.indexOf(child);
        if (index >= 0) {
            children.removeElementAt(index);
            child.setParent(null);
        }
    }

    /**
     * Sets the horizontal and vertical scale applied when painting the render.
     */
    public void setZoom(double wZ, double hZ) {
        zoomX = wZ;
        zoomY = hZ;
    }
    
    /**
     * Same three paths as the area DB field: buffered with rotation, barcode through an offscreen
     * image, or straight onto g. Zoom applies only to a disposable copy used for the render
     * content, and the paint-called-by-field flag is set for the call and cleared at the end.
     */
    public void paint(Graphics g) {
        Render paintRender = getRender();
        paintRender.setPaintCalledByField(true);
        double rotation = paintRender.getRotation();
        if (buffered){
            BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D(g, getBounds());
            Graphics2D g2 = null;
            if (buff != null) {
                g2 = (Graphics2D)buff.getGraphics();
            } else {
                g2 = (Graphics2D) g;
            }
            g2.rotate(rotation, paintRender.getRotationX(), paintRender.getRotationY());
            paintRender.paintFieldBackground(g2);
            paintRender.paintFieldBorder(g2);
            Graphics2D g2d = (Graphics2D) g2.create();
            g2d.scale(zoomX, zoomY);
            paintRender.paint(g2d);        
            
            g2d.dispose();
            g2.rotate(-rotation, paintRender.getRotationX(), paintRender.getRotationY());
            
            if (buff != null) {
                 g.drawImage(buff, 0, 0, null);         
            }
        } else if(paintRender instanceof RenderBarCode && !buffered) {        
            Rectangle r = new Rectangle(0, 0, 1, 1);
            // Zero or negative width gives a 1x1 image area instead of the bounds.
            if (getWidth() <= 0) {
                r.setBounds(0, 0, 1, 1);
            } else {
                r = getBounds();
            }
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
            paintRender.paintFieldBackground(g);
            paintRender.paintFieldBorder(g);
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.scale(zoomX, zoomY);
            paintRender.paint(g2d);                     
            g2d.dispose();
        }
        paintRender.setPaintCalledByField(false);
    }

    public void removeAll() {
        // Removes from the end so the remaining indices stay valid, clearing each parent link.
        for (int i = children.size() - 1; i >= 0; i--) {
            JRObjectResult child = (JRObjectResult) children.elementAt(i);
            children.removeElementAt(i);
            child.setParent(null);
        }
    }

    /**
     * Returns the live list; edits made through it don't update parent links.
     */
    public Vector getChildren() {
        return children;
    }

    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException,
            JRStopEngineException {
        // Version 0 or at least 262416 reads a child count and then, per child, a type code and
        // its data; other versions stop after the superclass properties.
        super.readProperties(in, ds);

        int ver = ((VersionControlable) in).getVersion();

        // compatible previous version.
        if (ver < 262416 && ver != 0) {
            return;
        }

        int iChildrenCount = in.readInt();

        for (int i = 0; i < iChildrenCount; i++) {
            int objectType = in.readInt();
            // Children are created with null locale and time zone, then attached through add so
            // their parent is set.
            JRObjectResult dsObject = DSPage.createJRObjectResult(objectType, null, null);
            dsObject.read(in, ds);
            add(dsObject);
        }
    }

    protected void writeProperties(DataOutput out) throws IOException {
        // Writes the count and then the children, matching the layout that propLength measures.
        super.writeProperties(out);
        int iSize = children.size();
        out.writeInt(iSize);

        for (int i = 0; i < iSize; i++) {
            ((JRObjectResult) children.elementAt(i)).write(out);
        }
    }

    protected int propLength() {
        int length = super.propLength();
        // 4 bytes for the child count int.
        length += 4;

        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            length += ((JRObjectResult) children.elementAt(i)).length();
        }

        return length;
    }

    /**
     * Prints only the children, in list order.
     */
    public void dump(PrintStream stream) {
        int iSize = children.size();
        for (int i = 0; i < iSize; i++) {
            ((JRObjectResult) children.elementAt(i)).dump(stream);
        }
    }

    public Object copyObject() {
        return dup(new DSAreaLabel());
    }

    public DSAreaLabel dup(DSAreaLabel obj) {
        // Copies the superclass state, then adds a copy of each child, each parented to obj.
        super.dup(obj);

        for (int i = 0; i < children.size(); i++) {
            obj.add((JRObjectResult) ((JRObjectResult) children.elementAt(i)).copyObject());
        }
        return obj;
    }

    /**
     * Delegates to the parent, which must be a non-null DSArea.
     */
    public int getLinkCondition() {
        return ((DSArea) getParent()).getLinkCondition();
    }

    public int getLinkPage() {
        return ((DSArea) getParent()).getLinkPage();
    }

    public int getLinkComm() {
        return ((DSArea) getParent()).getLinkComm();
    }

    public Record getSynRecord() {
        return ((DSArea) getParent()).getSynRecord();
    }

    public Propertiable getPropertyByName(String propertyName, Record record) {
        Propertiable ret = null;
        boolean fromBasedMap = false;

        if (((Boolean) template.getPropertyByName("UseDefault").getObject()).booleanValue()) {
            if (template.getBasedMapTextField() == null) {
                ret = template.getPropertyByName(propertyName);
            } else {
                // Geometry and UseDefault bypass the based map text field; other properties come
                // from it, and a missing one yields null.
                if (propertyName.equals("X") || propertyName.equals("Y")
                        || propertyName.equals("Width") || propertyName.equals("Height")
                        || propertyName.equals("UseDefault")) {
                    ret = super.getPropertyByName(propertyName, record);

                    return ret;
                } else {
                    ret = template.getBasedMapTextField().getPropertyByName(propertyName);
                    if (ret == null)
                        return null;
                    fromBasedMap = true;
                }
            }
        } else {
            ret = template.getPropertyByName(propertyName);
        }

        // A property that is not found is traced with its name and returned as null.
        if (ret != null) {
            // a property bound to another value is resolved from the
            // component level values or the record
            boolean changeByOther = ret.isChangeByOther();
            boolean changeByFmtt = ret.isChagneByFmtt();
            boolean changeByFlyF = ret.isChangeByBL();

            if (changeByOther || changeByFmtt || changeByFlyF) {
                Object changeBy = null;
                // Source priority: the unified object for a format binding, then the plain object,
                // then the BL source; the name is uppercased before lookup.
                if (changeByFmtt) {
                    changeBy = ret.getUnifiedObject();
                } else if (changeByOther) {
                    changeBy = ret.getObject();
                } else {
                    changeBy = ret.getChangeByBL();
                }
                try {
                    String fName = changeBy.toString().toUpperCase();
                    DSArea dsArea = (DSArea) getParent();

                    // A component level value in the parent area wins; a format binding without a
                    // record is returned unresolved; otherwise the record cell, which is null
                    // without a record, feeds initialProperty.
                    if (dsArea != null && dsArea.componentLevelValues != null
                            && dsArea.componentLevelValues.size() > 0 && dsArea.componentLevelValues.containsKey(fName)) {
                        return resolveCompLevelProperty(propertyName, dsArea, ret);
                    } else if (changeByFmtt && record == null) {
                        return ret;
                    } else {
                        DbValue value = null;
                        if (value == null && record != null) {
                            value = record.getCell(fName);
                        }
                        ret = initialProperty(propertyName, fName, ret, value);
                        return ret;
                    }
                } catch (JRInterruptedException ee) {
                    // Interruptions are logged and rethrown; other failures, including a parent
                    // that is not a DSArea, are logged and the property is returned as found.
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ee);
                    }
                    throw ee;
                } catch (Exception e) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, e);
                    }
                    return ret;
                }
            }

            // properties of the based map text field are returned as they are
            if (!fromBasedMap) {
                // Unbound properties that did not come from the based map are re-read through the
                // superclass lookup.
                ret = super.getPropertyByName(propertyName, record);
            }
        } else {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6300148, new Object[] { propertyName });
            }
        }
        return ret;
    }

    /**
     * Builds the property from the parent area's component level value for the binding name, or
     * returns it unchanged when the name is missing or a non-interrupt error occurs.
     */
    private Propertiable resolveCompLevelProperty(String propertyName, JRVisiableResult dsArea,
            Propertiable ret) {
        // The name here comes from the property's plain object, uppercased.
        Object changeBy = ret.getObject();
        String fName = changeBy.toString().toUpperCase();
        Hashtable compLevelValues = dsArea.componentLevelValues;

        try {
            if (compLevelValues != null && compLevelValues.containsKey(fName)) {
                DbValue value = (DbValue) dsArea.getCompLevelValue(fName);
                ret = dsArea.initialProperty(propertyName, fName, ret, value);
            }
        } catch (JRInterruptedException ee) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ee);
            }
            throw ee;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
        }

        return ret;
    }
}
