package jet.dataengine8.core.queryengine.transform;

public class QueryTransform  {
}
