package jet.util;

public class StringTools {
}
