package jet.dataengine.api.dbbuffer;

public interface JParallelDbBuffer  {
}
