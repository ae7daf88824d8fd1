package jet.rptengine.layoutManager;

public class RuntimeGridCell  {
}
