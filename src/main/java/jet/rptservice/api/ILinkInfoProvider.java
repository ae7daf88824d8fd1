package jet.rptservice.api;

public interface ILinkInfoProvider {
}
