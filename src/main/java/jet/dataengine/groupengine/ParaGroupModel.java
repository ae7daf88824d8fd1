package jet.dataengine.groupengine;

public class ParaGroupModel  {
}
