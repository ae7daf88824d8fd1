package jet.dataengine.api.group;

public class GroupInfo  {
}
