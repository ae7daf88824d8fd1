package jet.rptservice.api;

public interface IOSFQueryInfoFetcher {
}
