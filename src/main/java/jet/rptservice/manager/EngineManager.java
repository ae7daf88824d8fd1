package jet.rptservice.manager;

public class EngineManager {
}
