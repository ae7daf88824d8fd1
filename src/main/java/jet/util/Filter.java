package jet.util;

public class Filter {
}
