package jet.dataengine.groupengine;

public class RangGroupBreaker  {
}
