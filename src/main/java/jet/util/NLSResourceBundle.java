package jet.util;

public class NLSResourceBundle {
}
