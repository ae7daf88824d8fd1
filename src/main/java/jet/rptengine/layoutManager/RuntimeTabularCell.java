package jet.rptengine.layoutManager;

public class RuntimeTabularCell  {
}
