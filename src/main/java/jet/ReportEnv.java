package jet;

/**
 * The environment of the engine with its licence state. No licence key is installed, so the
 * engine always runs as the evaluation version: ie() answers true and getTextFile() (saving and
 * opening reports as XML) false.
 */
public class ReportEnv extends Env {
    /**
     * Engine version parts: 2.0.0, build 1.
     */
    public static int major = 2;
    public static int minor = 0;
    public static int dot3 = 0;
    public static int BuildNumber = 1;
    /** The product the engine runs in; 0 when it runs alone. */
    public static int productid = 0;

    /** Sets up the environment; the licence state stays evaluation. */
    public static void checkEnv(Object caller, Object key, int product) {
        // The key and product are not used; only the folders are set, and productid stays as it
        // was.
        Env.checkEnv(caller);
    }

    /** Whether this is the evaluation version: always, as there is no licence. */
    public static boolean ie() {
        return true;
    }

    /** Whether reports may be saved and opened as XML: not in the evaluation version. */
    public static boolean getTextFile() {
        return false;
    }

    /** The licensed user id; none. */
    public static String getuid() {
        return null;
    }
}
