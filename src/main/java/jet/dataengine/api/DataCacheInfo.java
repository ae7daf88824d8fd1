package jet.dataengine.api;

public class DataCacheInfo  {
}
