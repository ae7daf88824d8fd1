package jet.rptservice.api;

public interface IDataResultInfo {
}
