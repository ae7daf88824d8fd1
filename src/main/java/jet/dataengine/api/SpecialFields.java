package jet.dataengine.api;

public class SpecialFields  {
}
