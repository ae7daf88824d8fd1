package jet.util;

public class StreamEngineInfo {
}
