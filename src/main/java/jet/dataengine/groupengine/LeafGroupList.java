package jet.dataengine.groupengine;

public class LeafGroupList  {
}
