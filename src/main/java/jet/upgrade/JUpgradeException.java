package jet.upgrade;

/**
 * A report or catalog object that could not be brought to the current version.
 */
public class JUpgradeException extends Exception {
    /**
     * UpgradeUtil passes the class name of the object it could not upgrade, or null.
     */
    public JUpgradeException(String msg) {
        super(msg);
    }
}
