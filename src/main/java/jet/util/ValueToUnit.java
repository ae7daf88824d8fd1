package jet.util;

public class ValueToUnit {
}
