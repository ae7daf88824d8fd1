package jet.dataengine.api.config;

public class DbBufferConfigImpl  {
}
