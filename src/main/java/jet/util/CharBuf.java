package jet.util;

public class CharBuf {
}
