package jet.util;

public class VersionTools {
}
