package jet.parameter.util;

public class ValueListItemUtil {
}
