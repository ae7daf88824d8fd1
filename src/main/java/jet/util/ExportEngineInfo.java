package jet.util;

public class ExportEngineInfo {
}
