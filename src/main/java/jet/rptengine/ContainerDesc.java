package jet.rptengine;

public class ContainerDesc  {
}
