package jet.util;

public class StringToolKit {
}
