package jet.util;

public class JURL {
}
