package jet.controls;

/**
 * Text property for long texts, saved in Unicode.
 */
public class JetBigString extends JetString {

    public JetBigString() {
    }

    public JetBigString(JetObject parent, String name) {
        super(parent, name);
    }

    /**
     * Kind code 15 sets long texts apart from plain string properties when saved.
     */
    public int getPropType() {
        return 15;
    }
}
