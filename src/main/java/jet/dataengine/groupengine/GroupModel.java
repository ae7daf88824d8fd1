package jet.dataengine.groupengine;

public class GroupModel  {
}
