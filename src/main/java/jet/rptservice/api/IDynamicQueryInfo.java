package jet.rptservice.api;

public interface IDynamicQueryInfo {
}
