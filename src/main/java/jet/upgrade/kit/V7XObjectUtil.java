package jet.upgrade.kit;

public class V7XObjectUtil {
}
