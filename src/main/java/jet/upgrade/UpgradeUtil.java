package jet.upgrade;

public class UpgradeUtil {
}
