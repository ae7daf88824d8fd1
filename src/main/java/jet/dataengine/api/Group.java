package jet.dataengine.api;

public class Group  {
}
