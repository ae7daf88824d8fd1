package jet.dataservice.api;

public interface JDataService  {
}
