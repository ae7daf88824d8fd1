package jet.util;

public class Converter {
}
