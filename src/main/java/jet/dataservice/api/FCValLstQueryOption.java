package jet.dataservice.api;

public class FCValLstQueryOption  {
}
