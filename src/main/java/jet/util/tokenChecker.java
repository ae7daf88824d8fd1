package jet.util;

public interface tokenChecker {
}
