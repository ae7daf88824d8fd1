package jet.rptengine.webbanded;

public class BandedEstimatedInfo  {
}
