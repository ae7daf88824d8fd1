package jet.dataengine.api.dbbuffer;

public class ParallelRecordModel  {
}
