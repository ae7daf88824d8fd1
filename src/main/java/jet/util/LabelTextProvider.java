package jet.util;

public class LabelTextProvider {
}
