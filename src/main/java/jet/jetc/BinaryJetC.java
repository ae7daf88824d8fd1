/*
 * Encodes a tree of JetObjects to a binary stream and decodes it back. A file starts with a header
 * of MAGIC, SERIAL, build number and root name, then holds the root object, each object followed
 * depth-first by its children. writeObject and readObject must stay mirror images: every count,
 * flag byte and optional string the writer emits is read back in the same order, or every later
 * field is misread. Strings go through writeString/readString, while class and property names use
 * the DataOutput modified UTF-8 form.
 */
package jet.jetc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.JetRptReportPanel;

/**
 * The binary form of a template tree (.cls report, .cat catalog): a header (magic, serial, build
 * number, root name), then each object as its class name, instance name, properties (name, value
 * as the unit string, change-bys) and children in order.
 */
public class BinaryJetC {
    /**
     * First int of every file; JetCReader rejects a stream whose first int differs before reading
     * anything else.
     */
    public static final int MAGIC = 0x4A455443;
    /** Format version: major in the high 16 bits, minor in the low ones; XML files carry it too. */
    public static final int SERIAL = 65670;

    /**
     * Bits of the flag byte written before each property; they combine by OR, so a property with a
     * value, an auto value and change-bys gets 1|2|4 = 7.
     */
    private static final int HAS_VALUE = 1;
    private static final int AUTO_VALUE = 2;
    private static final int HAS_CHANGEBY = 4;

    /**
     * Accepts non-negative serials no newer than SERIAL. With SERIAL 65670 (major 1, minor 134),
     * serial 65536 (1.0) passes, 65671 (1.135) fails on the minor, and 131072 (2.0) fails on the
     * major.
     */
    public static boolean isCompatibleJetC(int serial) {
        return serial >= 0 && (serial >> 16) <= (SERIAL >> 16) && serial <= SERIAL;
    }

    static void writeHeader(DataOutput out, int build, String rootName) throws IOException {
        out.writeInt(MAGIC);
        out.writeInt(SERIAL);
        out.writeInt(build);
        writeString(out, rootName);
    }

    /**
     * The length is the UTF-8 byte count, not the char count, and -1 marks null, so readString
     * returns null and a zero-length string stays distinct from it.
     */
    static void writeString(DataOutput out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    static String readString(DataInput in) throws IOException {
        // A length of -1 from writeString gives null back; readFully throws EOFException if the
        // stream ends before n bytes.
        int n = in.readInt();
        if (n < 0) {
            return null;
        }
        byte[] b = new byte[n];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Children saved with an object: its children, and a report's guidelines. */
    static Vector<JetObject> savedChildren(JetObject o) {
        // Children come first, then guidelines; on reading, all of them are attached through add
        // as ordinary children, in this order.
        Vector<JetObject> v = new Vector<JetObject>();
        if (o instanceof JetContainable) {
            Vector<?> ch = ((JetContainable) o).getChildren();
            for (int i = 0; ch != null && i < ch.size(); i++) {
                JetObject c = (JetObject) ch.elementAt(i);
                if (c.isJetCSerializable()) {
                    v.addElement(c);
                }
            }
        }
        if (o instanceof JetRptReportPanel) {
            for (Object g : ((JetRptReportPanel) o).getJetGuidelines()) {
                if (g instanceof JetObject && ((JetObject) g).isJetCSerializable()) {
                    v.addElement((JetObject) g);
                }
            }
        }
        return v;
    }

    static void writeObject(DataOutput out, JetObject o) throws IOException {
        out.writeUTF(o.getClass().getName());
        writeString(out, o.getInstNameDirectly());
        Hashtable<String, JetProperty> props = o.getProperties();
        String[] names = props.keySet().toArray(new String[0]);
        // Hashtable key order varies, so sorting keeps the output the same for the same
        // properties, and readObject later applies them in this sorted order.
        Arrays.sort(names);
        // Transient properties are dropped before the count is written, because the count must
        // equal the number of entries that follow.
        Vector<JetProperty> saved = new Vector<JetProperty>();
        for (String n : names) {
            JetProperty p = props.get(n);
            if (!p.isTransient()) {
                saved.addElement(p);
            }
        }
        out.writeInt(saved.size());
        for (JetProperty p : saved) {
            boolean chg = p.isSetAnyChangeBy() || p.isSetRuntimeChgBy();
            // An enumeration value without a key writes no name to read back: the object keeps its own.
            boolean keyless = p instanceof JetEnumeration && p.toUnitString().length() == 0;
            // A null property, or a keyless enumeration, gets no HAS_VALUE bit, so no value string
            // follows and the reader leaves the object's own value.
            int flags = (p.isNull() || keyless ? 0 : HAS_VALUE) | (p.isCurrentAutoValue() ? AUTO_VALUE : 0) | (chg ? HAS_CHANGEBY : 0);
            out.writeUTF(p.getName());
            out.writeByte(flags);
            // The value string comes before the change-by string, the same order readObject reads
            // them.
            if ((flags & HAS_VALUE) != 0) {
                writeString(out, p.toUnitString());
            }
            if (chg) {
                writeString(out, p.saveFullChangeBy());
            }
        }
        // The child count is written after all properties; objects that are neither containable
        // nor report panels always write 0.
        Vector<JetObject> children = savedChildren(o);
        out.writeInt(children.size());
        for (JetObject c : children) {
            writeObject(out, c);
        }
    }

    /**
     * Reads one object with its children. An editable read makes every object editable; otherwise
     * an object becomes editable only when the file holds a property it has only when editable.
     */
    static JetObject readObject(DataInput in, boolean editable) throws IOException, ReadFailureException {
        // The class is made through its no-argument constructor; any failure becomes
        // ReadFailureException 200010 naming the class.
        String cls = in.readUTF();
        JetObject o;
        try {
            o = (JetObject) Class.forName(cls).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new ReadFailureException(200010, new String[]{cls}, e);
        }
        // Set before properties are looked up, so properties an object has only when editable
        // resolve by name.
        if (editable) {
            o.setEditable();
        }
        String inst = readString(in);
        if (inst != null) {
            o.setInstNameDirectly(inst);
        }
        int n = in.readInt();
        Vector<String> set = new Vector<String>(n);
        for (int i = 0; i < n; i++) {
            String name = in.readUTF();
            int flags = in.readByte();
            // Value and change-by are read before the property is looked up, so the stream stays
            // aligned even when the property is unknown and skipped.
            String value = (flags & HAS_VALUE) != 0 ? readString(in) : null;
            String chg = (flags & HAS_CHANGEBY) != 0 ? readString(in) : null;
            JetProperty p = o.nameToProperty(name);
            // An unknown name makes a non-editable object editable once and retries; after that
            // bEditable is true and no further switch happens.
            if (p == null && !o.bEditable) {
                o.setEditable();
                p = o.nameToProperty(name);
            }
            if (p == null) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "JetC: " + cls + " has no property " + name);
                }
                continue;
            }
            // A value that fails to apply is logged at trace level 6 and ignored, so one bad
            // property does not stop the load; its name is still recorded below.
            try {
                if ((flags & HAS_VALUE) != 0) {
                    p.setUnitValue(value);
                }
                if (chg != null) {
                    p.loadFullChangeBy(chg);
                }
                if ((flags & AUTO_VALUE) != 0) {
                    p.setAsAutoValue(true);
                }
            } catch (RuntimeException e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6200000, e);
                }
            }
            set.addElement(name);
        }
        // toPrimitive runs only after all properties are set, in the sorted order they were read,
        // and its failures are logged like those above.
        for (String name : set) {
            try {
                o.toPrimitive(name);
            } catch (RuntimeException e) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, 6200000, e);
                }
            }
        }
        int c = in.readInt();
        // Children made by the constructor are removed first; without this they would sit beside
        // the children read from the file.
        clearChildren(o);
        for (int i = 0; i < c; i++) {
            // The cast is reached only when the count is above zero, which the writer gives only
            // to containables and report panels.
            JetObject child = readObject(in, editable);
            ((JetContainable) o).add(child);
        }
        return o;
    }

    /** Drops the children a constructor made: the file holds all children. */
    private static void clearChildren(JetObject o) {
        if (!(o instanceof JetContainable)) {
            return;
        }
        Vector<?> ch = ((JetContainable) o).getChildren();
        if (ch == null) {
            return;
        }
        // Each child is detached from its parent before the vector is emptied.
        for (int i = 0; i < ch.size(); i++) {
            ((JetObject) ch.elementAt(i)).setParentDirectly(null);
        }
        ch.removeAllElements();
    }
}
