package jet.util;

public class FullClassPath {
}
