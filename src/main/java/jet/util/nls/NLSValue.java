/*
 * Wraps one string, possibly null; NLSFontValue extends it with a face,size string.
 */
package jet.util.nls;

/**
 * A translated value.
 */
public class NLSValue {
    private String value;

    public NLSValue(String value) {
        this.value = value;
    }

    public String getStringValue() {
        return value;
    }

    /**
     * Null and empty strings both count as empty.
     */
    public boolean isEmptyValue() {
        return value == null || value.length() == 0;
    }

    public String toString() {
        return value;
    }
}
