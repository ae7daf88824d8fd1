package jet.dataengine.groupengine;

public class GroupBreaker  {
}
