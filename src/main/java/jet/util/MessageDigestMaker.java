package jet.util;

public class MessageDigestMaker {
}
