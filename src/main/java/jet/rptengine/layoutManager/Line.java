package jet.rptengine.layoutManager;

public class Line  {
}
