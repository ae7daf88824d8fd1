package jet.util;

public class IntSet {
}
