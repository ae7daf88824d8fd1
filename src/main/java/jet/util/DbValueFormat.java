package jet.util;

public interface DbValueFormat {
}
