package jet.rptengine.webbanded;

public class EstimateParam  {
}
