package jet.rptservice.api;

public interface ISecurityProvider {
}
