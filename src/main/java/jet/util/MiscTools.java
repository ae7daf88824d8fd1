package jet.util;

public class MiscTools {
}
