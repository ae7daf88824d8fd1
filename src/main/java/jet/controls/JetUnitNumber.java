/*
 * Reads and writes the value as a whole number of units, taken as an int or parsed from text.
 */
package jet.controls;

/**
 * Length property held in the report's internal units (guitools.toolkit.Unit); its string form is
 * the number of units.
 */
public class JetUnitNumber extends JetNumber {

    public JetUnitNumber() {
        value = defval = 0;
    }

    public JetUnitNumber(JetObject parent, String name) {
        super(parent, name);
    }

    public JetUnitNumber(JetObject parent, String name, int defval) {
        super(parent, name, defval);
    }

    public int getUnit() {
        return intValue();
    }

    public void setUnitValue(int u) {
        setValue(u);
        propertyChanged();
    }

    /**
     * Null or blank text leaves the value unchanged. Text with a dot is parsed as a decimal and
     * rounded, so "12.5" becomes 13. Any other text must be an integer, or parseInt throws.
     */
    public void setUnitValue(String s) {
        if (s == null || s.trim().length() == 0) {
            return;
        }
        s = s.trim();
        setUnitValue(s.indexOf('.') >= 0 ? (int) Math.round(Double.parseDouble(s)) : Integer.parseInt(s));
    }

    public String toUnitString() {
        return String.valueOf(getUnit());
    }

    public int getPropType() {
        return 4;
    }
}
