package jet.rptengine;

public interface EngineInfo {
}
