package jet.dataservice.api;

public class FCValLstQuery  {
}
