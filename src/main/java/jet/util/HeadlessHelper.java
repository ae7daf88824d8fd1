package jet.util;

public class HeadlessHelper {
}
