package jet.rptservice.api;

public interface IDataContainerContext {
}
