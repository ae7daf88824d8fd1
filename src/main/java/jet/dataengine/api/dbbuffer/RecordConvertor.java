package jet.dataengine.api.dbbuffer;

public class RecordConvertor  {
}
