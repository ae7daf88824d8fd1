package jet.util.nls.meta;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import com.mirevo.util.JRLog;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.NLSResourceBundle;
import jet.util.NLSResourceBundleManager;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;

/**
 * Translations of catalog metadata names (category 9 of the catalog's bundle, then the
 * dictionary).
 */
public class MetaNLSKit {
    public static final int METADATA = 9;

    /** The translation of a metadata name, or null. */
    public static String getMetaDataNLS(String name, NLSApplyParam param) {
        // MODEL_NONE turns translation off altogether; not even the dictionary is asked.
        if (param == null || name == null || param.getNLSModel() == NLSApplyParam.MODEL_NONE) {
            return null;
        }
        NLSBundle b = param.getCatalogNLSBundle();
        NLSValue v = b == null ? null : b.getText(METADATA, name);
        // An empty text in the bundle falls through to the dictionary instead of hiding it.
        if (v != null && !v.isEmptyValue()) {
            return v.getStringValue();
        }
        // The dictionary is the last resort and is looked up for the parameter's locale.
        return param.getDictionary() == null ? null : param.getDictionary().get(param.getLocale(), name);
    }

    /**
     * The metadata names of the catalog with their translations, as {name, translation} pairs;
     * null when there are none. The catalog's bundle comes from the parameter, else from the
     * catalog for the parameter's locale.
     */
    public static List<String[]> getNLS(JetRptReportSet[] reportSets, JetUUniverse universe, NLSApplyParam param) {
        // Unlike getMetaDataNLS, a null parameter is not handled here.
        NLSBundle b = param.getCatalogNLSBundle();
        if (b == null && universe != null) {
            try {
                b = universe.getCatalogNLSBundle(param.getLocale());
            } catch (IOException e) {
                // A catalog bundle that cannot be read is only logged; the method then answers
                // null.
                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }
            }
        }
        // Only an NLSResourceBundle has a replace mapping; any other bundle, or none, gives null.
        if (!(b instanceof NLSResourceBundle)) {
            return null;
        }
        // The mappings are indexed by category, and METADATA picks category 9.
        Map<String, String> meta = NLSResourceBundleManager.getReplaceMapping((NLSResourceBundle) b)[METADATA];
        if (meta.isEmpty()) {
            return null;
        }
        // The pairs follow the map's iteration order.
        List<String[]> ret = new Vector<String[]>(meta.size());
        for (Map.Entry<String, String> e : meta.entrySet()) {
            ret.add(new String[] {e.getKey(), e.getValue()});
        }
        return ret;
    }
}
