package jet.rptengine.webbanded;

public class BandedBlockEstimatorImpl  {
}
