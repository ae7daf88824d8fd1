package jet.rptengine.layoutManager;

public class FlowPropertyProcessor  {
}
