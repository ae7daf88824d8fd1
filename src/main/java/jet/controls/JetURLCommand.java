package jet.controls;

/**
 * Property holding the URL of a command to call.
 */
public class JetURLCommand extends JetString {

    /**
     * Value and default start as "", from the JetString constructor.
     */
    public JetURLCommand() {
    }

    public JetURLCommand(JetObject parent, String name) {
        super(parent, name);
    }
}
