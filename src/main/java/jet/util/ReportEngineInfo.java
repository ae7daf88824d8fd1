package jet.util;

public interface ReportEngineInfo {
}
