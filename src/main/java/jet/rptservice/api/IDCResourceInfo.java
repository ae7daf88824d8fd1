package jet.rptservice.api;

public interface IDCResourceInfo {
}
