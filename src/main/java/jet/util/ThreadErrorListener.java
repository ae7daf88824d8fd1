package jet.util;

public interface ThreadErrorListener {
}
