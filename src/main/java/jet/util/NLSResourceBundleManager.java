package jet.util;

public class NLSResourceBundleManager {
}
