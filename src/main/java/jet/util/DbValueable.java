package jet.util;

public interface DbValueable {
}
