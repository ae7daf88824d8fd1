package jet.dataengine.groupengine;

public class MidGroup  {
}
