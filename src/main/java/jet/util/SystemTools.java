package jet.util;

public class SystemTools {
}
