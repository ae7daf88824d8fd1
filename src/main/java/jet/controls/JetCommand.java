package jet.controls;

/**
 * Property standing for a command (an editor action) of its object; its value is the command id
 * from allocCommand().
 */
public class JetCommand extends JetNumber {
    private static int nextCommand = 1;

    public static synchronized int allocCommand() {
        // Ids start at 1 and are shared by all commands. Being synchronized, two callers never get
        // the same id.
        return nextCommand++;
    }

    public JetCommand() {
    }

    public JetCommand(JetObject parent, String name) {
        super(parent, name);
        canChangeByOther = canChangeByBL = canChangeByFmtt = false;
    }
}
