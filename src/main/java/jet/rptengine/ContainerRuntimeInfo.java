package jet.rptengine;

public class ContainerRuntimeInfo  {
}
