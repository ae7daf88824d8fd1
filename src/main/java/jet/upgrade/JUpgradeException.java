package jet.upgrade;

public class JUpgradeException extends Exception {
}
