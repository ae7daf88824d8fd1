/*
 * Holds an RTF property value either as raw text or as a parsed RtfDest, and converts between the
 * two on demand. set stores the text and drops any parsed object. The next get then parses that
 * text with RTFParser, using the parent container's children as field targets. toString writes the
 * object back out as RTF, or returns the stored text unchanged while nothing has been parsed.
 * Parse and write errors are logged rather than thrown.
 */
package jet.report;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringBufferInputStream;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.textobj.FieldDest;
import jet.textobj.RtfDest;
import jet.textobj.rtf.RTFParser;

public class JetRTFProperty extends JetProperty {
    //text string for rtf objects, parsed lazily on first get()
    private String rtfText = null;

    static {
        // Runs once when the class loads, so FieldDest has its field implementation before any
        // instance parses text.
        FieldDest.setFieldImpl(new JetTxtFieldImpl());
    }

    private static JRLogger logger = JRLogger.getLogger(JetRTFProperty.class.getName());

    /**
     * Default Constructor
     *
     */
    public JetRTFProperty() {
        super();
    }

    /**
     * Constructor
     *
     *@param parent JetObject
     *@param name String
     */
    public JetRTFProperty(JetObject parent, String name) {
        super(parent, name);
    }

    public void set(String value) {
        String old = rtfText;
        // Dropping the parsed object makes the next get() parse the new text instead of returning
        // the stale object.
        setObject(null);
        rtfText = value;
        // A null value marks the property null.
        isnull = rtfText == null;
        // Sends an event carrying the old and new text, then the parameterless notification.
        propertyChanged(new PropertyChangeEvent(this, getName(), old, value));
        propertyChanged();
    }

    public void setValue(RtfDest thevalue) {
        setObject(thevalue);
    }

    public RtfDest get() {
        // Parses only when no object is held and text exists; later calls reuse the cached object.
        if (getObject() == null && rtfText != null) {
            try {
                Vector flddests = new Vector(1);
                // The parser gets a one-element list holding the parent's children. If the parent
                // is not a JetContainable, the cast fails, the exception is logged and null is
                // returned.
                flddests.addElement(((JetContainable) getParent()).getChildren());
                RTFParser parser = new RTFParser(new StringBufferInputStream(rtfText), flddests);
                RtfDest rtf = parser.rtf();
                setValue(rtf);
            } catch (Exception e) {
                if (logger.isErrorEnabled())
                    logger.error("", e);
            }
        }
        return (RtfDest) getObject();
    }


    public String toString() {
        // Returning the raw text here means toString never forces a parse.
        if (getObject() == null && rtfText != null) return rtfText;
        RtfDest rtf = get();
        if (rtf == null)
            return null;
        DataOutputStream out = null;
        ByteArrayOutputStream sbout = new ByteArrayOutputStream();
        try {
            out = new DataOutputStream(sbout);
            rtf.toRTF(out);
            out.flush();
        } catch (IOException e) {
            if (logger.isErrorEnabled())
                logger.error("", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                }catch(Throwable tex){}finally{out=null;}
            }
        }
        // After a write error this holds whatever bytes were written before it, decoded with the
        // platform default charset.
        return sbout.toString();
    }

    /**
     * Get the display string representation of the property.
     * @return a value of String type
     */
    public String toUnitString() {
        // Calling get first forces a parse, so the result is re-serialized RTF rather than the raw
        // text that toString returns before parsing.
        RtfDest rtf = get();
        if (rtf == null)
            return null;
        return toString();
    }

}
