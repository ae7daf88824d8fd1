package jet.rptservice.api;

public interface IRuntimeQueryInfoProvider {
}
