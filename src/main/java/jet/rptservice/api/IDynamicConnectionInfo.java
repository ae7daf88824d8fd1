package jet.rptservice.api;

public interface IDynamicConnectionInfo {
}
