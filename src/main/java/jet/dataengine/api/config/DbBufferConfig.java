package jet.dataengine.api.config;

public interface DbBufferConfig  {
}
