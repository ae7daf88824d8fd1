package jet.dataengine.groupengine;

public class ParaLeafGroupModel  {
}
