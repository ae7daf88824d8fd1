package jet.controls;

/**
 * String property whose displayed value is masked.
 */
public class JetPassword extends JetString {

    /**
     * Creates a new property object for <code>JetPassword</code>.
     *
     */
    public JetPassword() {
    }

    /**
     * Creates a new property object for <code>JetPassword</code>.
     *
     * @param parent the object which this property object belongs to
     * @param name   the property object name
     */
    public JetPassword(JetObject parent, String name) {
        super(parent, name);

    }

    /**
     * Creates a new property object for <code>JetPassword</code>.
     *
     * @param parent the object which this property object belongs to
     * @param name the property object name
     * @param defval the value by which  the property is initialized
     */
    public JetPassword(JetObject parent, String name, String defval) {
        super(parent, name, defval);
    }

    /**
     * Get the value of the property for display.
     *
     * @return the value of the property for display
     * @see jet.controls.JetProperty#getInspValue()
     */
    public String getInspValue() {
        // The stored value is left unchanged; only the display form is masked, one '*' per
        // character, so the length still shows. For example, "abc" shows as "***".
        String strPswd = get();
        if (null != strPswd) {
            StringBuffer ret = new StringBuffer(strPswd);
            int iLength = ret.length();
            for (int i = 0; i < iLength; i++) {
                ret.setCharAt(i, '*');
            }
            return ret.toString();
        }
        return null;
    }

    /**
     * Check whether or not the property item value is automatically set by the Server.
     * @return whether or not the property item value is automatically set by the Server.
     * @see jet.controls.JetProperty#isEnableAutoValue()
     */
    public final boolean isEnableAutoValue() {
        return false;
    }
}
