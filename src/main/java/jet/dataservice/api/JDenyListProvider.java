package jet.dataservice.api;

public interface JDenyListProvider  {
}
