package jet.util;

public class TextBreaker {
}
