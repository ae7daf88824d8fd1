package jet.util;

public interface EngineExecuter {
}
