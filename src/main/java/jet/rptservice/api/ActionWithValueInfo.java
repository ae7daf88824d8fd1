package jet.rptservice.api;

public interface ActionWithValueInfo {
}
