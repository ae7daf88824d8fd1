/*
 * Holds one DbValue for a barcode field, serializes it after the inherited field properties and
 * draws it with a new JReportBarcode on each paint; readProperties, writeProperties and propLength
 * must agree on that layout.
 */
package jet.datastream;

import java.awt.Graphics;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.thinviewer.JReportBarcode;

public class DSBarcode extends DSDBField {
    
    DbValue value;
    
    JReportBarcode jBarcode;
    
    
    public void setValue(DbValue v) {
        // Keeps a clone of v rather than the caller's object; null stays null.
        value = (v==null) ? v : (DbValue) v.clone();
    }
    
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
        super.readProperties(in, ds);
        // The value comes after the inherited properties, in the same order writeProperties writes
        // them.
        value = DSOtherField.readDbValue(in);
    }
    
    protected int propLength() {
        int length = super.propLength();
        // This adds the value's byte count as DSOtherField reports it, so the total stays equal to
        // what writeProperties writes.
        length += DSOtherField.valueLength(value);
        return length;
    }
    
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        DSOtherField.writeDbValue(out, value);
    }
    
    public Object copyObject() {
        return dup(new DSBarcode());
    }
    
    public DSBarcode dup(DSBarcode obj) {
        super.dup(obj);
        obj.setValue(value);
        return obj;
    }
    
    public void paint(Graphics g) {
        // Each paint builds a new barcode renderer and takes its settings from this field.
        jBarcode = new JReportBarcode();
        jBarcode.setProperty(this);
        jBarcode.paint(g);
    }
}
