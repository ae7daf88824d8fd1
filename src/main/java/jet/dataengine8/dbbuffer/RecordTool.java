package jet.dataengine8.dbbuffer;

public class RecordTool  {
}
