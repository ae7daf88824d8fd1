package jet.controls;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.util.JStringToolKit;

/**
 * Property holding a map from string keys to lists of strings, saved as text where each entry is a
 * bracketed key followed by a bracketed, comma-separated value list, with entries ended by the BEL
 * character (code 7).
 */
public class JetMappingTable extends JetProperty {

    private static char openBracket = '[';
    private static char closeBracket = ']';
    private static char listSeparator = ',';
    private static char escapeChar = '_';
    /**
     * Code 7 (BEL) separates entries in the saved text, and escape() writes it as "_c" so it never
     * appears raw inside a key or value.
     */
    private static char entrySeparator = 7; //'\a'

    /**
     * Written in place of a null key or value element so that null survives a save and reload; a
     * real string equal to this marker also reads back as null.
     */
    private static String nullMarker = "${null}";

    /**
     * Creates a new property object for <code>JetMappingTable</code>.
     *
     * @param parent the object which this property object belongs to
     * @param name the property object name
     */
    public JetMappingTable(JetObject parent, String name) {
        super(parent, name);
        value = new Hashtable();
        defval = new Hashtable();
        // Mapping tables never take their value from other objects, business logic or format
        // templates.
        this.canChangeByOther = false;
        this.canChangeByBL = false;
        this.canChangeByFmtt = false;
        editFlag = 0;
    }

    /**
     * Returns the string value of the property.
     *
     * @return the string value of the property.
     */
    public String toString() {
        StringBuffer bufs = new StringBuffer();
        Map map = getValue();
        Iterator it = map.entrySet().iterator();
        Map.Entry e;
        while (it.hasNext()) {
            e = (Map.Entry) it.next();
            bufs.append(encodeKey((String) e.getKey()));
            bufs.append(encodeValues((List) e.getValue()));
            bufs.append(entrySeparator);
        }
        // The trim drops the trailing separator after the last entry, since code 7 counts as
        // whitespace for trim(); an empty map gives "".
        return bufs.toString().trim();
    }

    /**
     * Returns the object value of the property.
     *
     * @return the object value of the property.
     * @see jet.controls.JetProperty#getValue()
     */
    public Map<String, List<String>> getValue() {
        return (Map) super.getValue();
    }

    /**
     * Returns the escaped key enclosed in brackets.
     *
     * @param key the key value of one mapping.
     * @return the string value of the key.
     */
    private String encodeKey(String key) {
        String strVal = escape(key);
        // Only the close bracket needs escaping, because loadItem finds the end of the key by the
        // first ']'. For example, key "a]b" is written as "[a_rb]".
        return openBracket + strVal + closeBracket;
    }

    /**
     * Returns the string of the value list.
     *
     * @param value One key may be mapped to multiple values.
     * @return the string of the value list.
     */
    private String encodeValues(List value) {
        StringBuffer bufs = new StringBuffer();

        bufs.append(openBracket);
        for (int i = 0; i < value.size(); i++) {
            bufs.append(escape((String) (value.get(i))));
            // No separator goes after the last element. An empty list gives "[]", and ["x", null]
            // gives "[x,${null}]".
            if (i < value.size() - 1)
                bufs.append(listSeparator);
        }
        bufs.append(closeBracket);

        return bufs.toString();
    }

    /**
     * Change the string to its original string.
     *
     * @param src Set the string value before converting.
     * @return the string after converting.
     */
    private String unescape(String src) {
        // Inverse of escape(): "__" becomes '_', "_s" ',', "_r" ']' and "_c" the entry separator,
        // and any other '_' is kept as it is.
        if (src.equals(nullMarker)) return null;
        int index;

        index = src.indexOf(escapeChar);
        if (index < 0) return src;
        StringBuffer strbufReturn = new StringBuffer();

        char chChar;
        do {
            strbufReturn.append(src.substring(0, index));
            // take care of escaped characters
            chChar = src.charAt(index + 1);
            if (chChar == escapeChar) {
                strbufReturn.append(escapeChar);
                src = src.substring(index + 2);
            }
            else if (chChar == 's') {
                strbufReturn.append(listSeparator);
                src = src.substring(index + 2);
            }
            else if (chChar == 'r') {
                strbufReturn.append(closeBracket);
                src = src.substring(index + 2);
            }
            else if (chChar == 'c') {
                strbufReturn.append(entrySeparator);
                src = src.substring(index + 2);
            }
            else {
                // Here an unknown escape pair keeps its '_' and the loop rescans from the next
                // character, so "_x" stays "_x".
                strbufReturn.append(src.charAt(index));
                src = src.substring(index + 1);
            }

            // look for the next occurrence
            index = src.indexOf(escapeChar);
        }
        while (index >= 0);

        strbufReturn.append(src);
        return strbufReturn.toString();
    }

    /**
     * Converting a  certain string to a specific format.
     *
     * @param src the string to be converted
     * @return the string after converting.
     */
    private String escape(String src) {

        // The open bracket is left unescaped because parsing locates fields only by ']', ',' and
        // the separator.
        if (src == null) return nullMarker;
        char ch;
        StringBuffer bufs;
        int len = src.length();
        bufs = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            ch = src.charAt(i);
            if (ch == closeBracket) {
                bufs.append("_r");
            }
            else if (ch == listSeparator) {
                bufs.append("_s");
            }
            else if (ch == escapeChar) {
                bufs.append("__");
            }
            else if (ch == entrySeparator) {
                bufs.append("_c");
            }
            else {
                bufs.append(ch);
            }

        }
        return bufs.toString();
    }

    /**
     * Returns a vector containing all strings of Key and Value.
     *
     * @return all strings of Key and Value.
     */
    public Vector<String> getItemsVector() {
        Map map = getValue();
        Vector<String> itemVec = new Vector<String>();
        Iterator it = map.entrySet().iterator();
        Map.Entry e;
        String key;
        while (it.hasNext()) {
            e = (Map.Entry) it.next();
            // Same "[key][v1,v2]" form as one toString() entry, minus the separator, giving one
            // string per mapping in map order.
            key = encodeKey((String) e.getKey())
                    + encodeValues((List) e.getValue());
            itemVec.add(key);
        }
        return itemVec;
    }

    /**
     * Set the value of <code>JetMappingTable</code>.
     *
     * @param savedValue the value to be set for <code>JetMappingTable</code>
     * @see jet.controls.JetProperty#set(java.lang.String)
     */
    public void set(String savedValue) {
        // An empty string leaves the current mappings in place; the entries in a non-empty string
        // are added on top of them, not swapped in.
        if (savedValue.length() == 0) {
            return;
        }

        String[] items = JStringToolKit.splitString(savedValue, entrySeparator
                + "");
        for (int i = 0; i < items.length; i++) {
            loadItem(items[i]);
        }
    }

    /**
     * Load items.
     *
     * @param savedItem the string value to be loaded
     */
    private void loadItem(String savedItem) {
        // findingBracket
        int idx = savedItem.indexOf(closeBracket);
        // Expects "[key][values]": the key runs from index 1 up to the first ']', which is why
        // encodeKey escapes ']' inside keys.
        String itemKey = savedItem.substring(1, idx);
        // create the key
        itemKey = unescape(itemKey);
        // extract the items
        String itemValue = savedItem.substring(idx + 2, savedItem.length() - 1);
        String[] items = JStringToolKit.splitString(itemValue, String.valueOf(listSeparator));
        List<String> vector = new Vector<String>();
        if (items.length > 0) {
            for (int i = 0; i < items.length; i++) {
                vector.add(unescape(items[i]));
            }
        }
        else {
            // Used when the split returns nothing, so the key still maps to a one-element list
            // holding "".
            vector.add("");
        }
        addMapping(itemKey, vector);
    }

    /**
     * Add one item into mapping table.
     *
     * @param key the map's key value
     * @param value the map's value
     */
    public void addMapping(String key, List<String> value) {
        // Clears the null flag so that getMappingHash() returns value instead of defval.
        isnull = false;
        ((Map) this.value).put(key, value);
    }


    /**
     * Return the unit string.
     * @return the string form of the unit
     * @see jet.controls.JetProperty#toUnitString()
     */
    public String toUnitString() {
        return toString();
    }

    /**
     * Return the type of the property
     * @return the type of the property
     * @see jet.controls.JetProperty#getPropType()
     */
    public int getPropType() {
        // Type code for mapping tables; presumably other code dispatches on this number, so
        // changing it could break any such lookups.
        return 14;
    }

    /**
     * Remove all items.
     */
    public void removeAll() {
        ((Map) value).clear();
    }

    /**
     * Returns the mapping table of the property.
     *
     * @return the mapping table of the property.
     */
    public Map<String, List<String>> getMappingHash() {
        // Returns the live map, so changes a caller makes through it change this property.
        return (Map) (isnull ? defval : value);
    }

    /**
     * Initialize the mapping table of the property.
     *
     * @param mapTable the mapping table to be set
     */
    public void setMappingHash(Map<String, List<String>> mapTable) {
        // Clears the old mappings first, so the result holds only mapTable's entries. The lists
        // themselves are stored as given, not copied.
        this.clearMapping();

        Iterator it = mapTable.entrySet().iterator();
        Map.Entry e;
        while (it.hasNext()) {
            e = (Map.Entry) it.next();
            this.addMapping((String) e.getKey(), (List) e.getValue());
            isnull = false;
        }
    }

    /**
     * Clear all mappings.
     *
     */
    public void clearMapping() {
        // Clears only when the table holds mappings; once isnull is true, a second call does
        // nothing.
        if (!isnull) {
            ((Map) defval).clear();
            ((Map) value).clear();
            isnull = true;
        }
    }

    /**
     * Return the byte array form of the property value.
     * @return the byte array form of the property value
     * @see jet.controls.JetProperty#toByteArray()
     */
    public byte[] toByteArray() {
        java.io.ByteArrayOutputStream bout = null;
        java.io.ObjectOutputStream out = null;
        // Stays empty when writing fails, so callers get a zero-length array rather than null.
        byte[] bRet = new byte[0];
        try {

            bout = new java.io.ByteArrayOutputStream();
            out = new java.io.ObjectOutputStream(bout);
            // Leading tag, which setByteArray reads and ignores; both methods must keep this
            // order: tag, null flag, then the map.
            out.writeUTF("H");
            boolean bNull;
            bNull = (value == null);
            out.writeBoolean(bNull);
            if (bNull == false) {
                out.writeObject(value);
            }

            out.flush();
            bRet = bout.toByteArray();
        }
        catch (java.io.IOException e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
        }
        finally {
            try {
                if (null != out) {
                    out.close();
                    out = null;
                }
            }
            catch (Exception e) {
                out = null;
            }
            try {
                if (null != bout) {
                    bout.close();
                    bout = null;
                }
            }
            catch (Exception e) {
                bout = null;
            }
        }
        return bRet;
    }

    /**
     * Restores the property value from a byte array.
     * @param b the byte array form of the property value
     */
    public void setByteArray(byte[] b) {
        java.io.ObjectInputStream oIn = null;
        java.io.ByteArrayInputStream bIn = null;

        try {

            bIn = new java.io.ByteArrayInputStream(b);
            oIn = new java.io.ObjectInputStream(bIn) {
                protected Class<?> resolveClass(java.io.ObjectStreamClass desc)
                        throws java.io.IOException, ClassNotFoundException {
                    // Only the map, list, String and Object[] classes listed in isMappingClass may
                    // be read back; any other class in the stream aborts the read with
                    // InvalidClassException.
                    if (!isMappingClass(desc.getName())) {
                        throw new java.io.InvalidClassException(desc.getName(), "Unsupported class in mapping table");
                    }
                    return super.resolveClass(desc);
                }
            };
            // Skips the leading tag written by toByteArray.
            oIn.readUTF();
            boolean bNull = oIn.readBoolean();
            // When the null flag is set, value is left as it was.
            if (bNull == false)
                value = oIn.readObject();
        }
        catch (java.lang.Exception e) {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, 6200000, e);
            }
        }
        finally {
            try {
                if (null != bIn) {
                    bIn.close();
                    bIn = null;
                }
            }
            catch (Exception e) {
                bIn = null;
            }
            try {
                if (null != oIn) {
                    oIn.close();
                    oIn = null;
                }
            }
            catch (Exception e) {
                oIn = null;
            }
        }
    }

    /**
     * Checks whether a class may appear in the stored form of a mapping table.
     *
     * @param className the name of the class
     * @return whether the class is part of a mapping table
     */
    private static boolean isMappingClass(String className) {
        return "java.util.Hashtable".equals(className)
                || "java.util.HashMap".equals(className)
                || "java.util.LinkedHashMap".equals(className)
                || "java.util.Vector".equals(className)
                || "java.util.ArrayList".equals(className)
                || "java.util.LinkedList".equals(className)
                || "java.lang.String".equals(className)
                || "[Ljava.lang.Object;".equals(className);
    }

    /**
     * Check whether or not the property item value is automatically set by the Server.
     * @return whether or not the property item value is automatically set by the Server.
     * @see jet.controls.JetProperty#isEnableAutoValue()
     */
    public boolean isEnableAutoValue() {
        return false;
    }
}
