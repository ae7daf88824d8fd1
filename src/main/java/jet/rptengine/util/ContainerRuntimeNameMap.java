package jet.rptengine.util;

public class ContainerRuntimeNameMap  {
}
