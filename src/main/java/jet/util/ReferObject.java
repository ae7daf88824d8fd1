package jet.util;

public class ReferObject {
}
