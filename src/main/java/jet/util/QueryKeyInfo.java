package jet.util;

public interface QueryKeyInfo {
}
