package jet.dataengine.groupengine;

public class LeafGroupModel  {
}
