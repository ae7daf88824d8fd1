package jet.dataengine.api.group;

public class GroupTool  {
}
