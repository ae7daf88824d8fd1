package jet.rptservice.api;

public interface IFilterControlInfoProvider {
}
