package jet.rptengine;

public class RptFilterInfoContainer  {
}
