package jet.util;

public class ComponentEngineInfo {
}
