package jet.util;

public class NLSBundleInfo {
}
