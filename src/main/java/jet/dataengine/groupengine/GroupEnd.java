package jet.dataengine.groupengine;

public class GroupEnd  {
}
