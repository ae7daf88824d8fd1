package jet.util;

public class FontSets {
}
