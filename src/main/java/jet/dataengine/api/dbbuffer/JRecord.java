package jet.dataengine.api.dbbuffer;

public interface JRecord  {
}
