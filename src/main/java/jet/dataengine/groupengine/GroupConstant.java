package jet.dataengine.groupengine;

public class GroupConstant  {
}
