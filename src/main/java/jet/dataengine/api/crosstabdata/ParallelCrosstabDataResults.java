package jet.dataengine.api.crosstabdata;

public class ParallelCrosstabDataResults  {
}
