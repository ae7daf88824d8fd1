package jet.util;

public class WildcardMatcher {
}
