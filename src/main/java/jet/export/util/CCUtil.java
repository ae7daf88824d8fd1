package jet.export.util;

public class CCUtil {
}
