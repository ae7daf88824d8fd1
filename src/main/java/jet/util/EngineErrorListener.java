package jet.util;

public interface EngineErrorListener {
}
