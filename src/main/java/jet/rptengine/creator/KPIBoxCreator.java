package jet.rptengine.creator;

public class KPIBoxCreator  {
}
