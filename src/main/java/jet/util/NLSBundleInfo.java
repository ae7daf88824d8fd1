package jet.util;

import jet.util.nls.NLSBundle;
import jet.util.nls.NLSValue;

/**
 * The NLS bundle a report run uses, with the uses it is put to as bit flags (0x200: report
 * functions map data values through it).
 */
public class NLSBundleInfo {
    public static final int USAGE_DATA_MAPPING = 0x200;

    private NLSBundle bundle;
    private int bundleUsage;

    public NLSBundleInfo(NLSBundle bundle, int bundleUsage) {
        this.bundle = bundle;
        this.bundleUsage = bundleUsage;
    }

    public NLSBundle getBundle() {
        return bundle;
    }

    public int getBundleUsage() {
        return bundleUsage;
    }

    public boolean getIsEmptyBundle() {
        // A missing bundle counts as empty.
        return bundle == null || bundle.isEmpty();
    }

    /** The data value mapped for text (category 3), or null. */
    public String getDataMapped(String text) {
        NLSValue v = bundle == null ? null : bundle.getText(3, text);
        // An empty mapped value counts as no mapping.
        return v == null || v.isEmptyValue() ? null : v.getStringValue();
    }
}
