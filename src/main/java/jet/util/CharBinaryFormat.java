package jet.util;

public class CharBinaryFormat {
}
