package jet.util;

public class RLSTools {
}
