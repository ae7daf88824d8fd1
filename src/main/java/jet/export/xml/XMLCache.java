package jet.export.xml;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

/**
 * What the XML output of results keeps while it runs: which objects are left out, the property
 * values of each template and the format and SQL type of database fields.
 */
class XMLCache extends ExportCache {
    /**
     * Emptied in clear together with the inherited cache.
     */
    private final Hashtable<DSTemplatible, Hashtable> propObjects = new Hashtable<DSTemplatible, Hashtable>();

    XMLCache() {
        super(null, "xml");
    }

    /** true when the object is invisible or its ExportToXML property is false */
    boolean getIsSuppressed(JRObjectResult object) {
        // Invisible wins over any ExportToXML value.
        if (CCUtil.getBooleanPropertyByName(object, "Invisible"))
            return true;
        Propertiable p = object.getPropertyByName("ExportToXML");
        // Only an explicit Boolean false suppresses; a missing property or any other value keeps
        // the object.
        return p != null && Boolean.FALSE.equals(p.getObject());
    }

    /** the property values cached for the template, or null */
    Hashtable getPropObject(DSTemplatible template) {
        return propObjects.get(template);
    }

    void putPropObject(DSTemplatible template, Hashtable values) {
        propObjects.put(template, values);
    }

    /** the format pattern of the field, or null when it has none */
    String getFormat(DSDBField field) {
        Propertiable p = field.getPropertyByName("Format");
        Object v = p == null ? null : p.getObject();
        // An empty pattern counts as none.
        return v == null || v.toString().length() == 0 ? null : v.toString();
    }

    /** the java.sql.Types code of the field's column, or -1 */
    int getSqlType(DSDBField field) {
        DbValue v = field.getValue();
        // -1 is also the code of LONGVARCHAR; XSTypes maps both to string.
        return v == null || v.getColDesc() == null ? -1 : v.getColDesc().getSqlType();
    }

    @Override
    public void clear() {
        // The inherited state and the template values are emptied together.
        super.clear();
        propObjects.clear();
    }
}
