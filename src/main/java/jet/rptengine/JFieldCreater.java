package jet.rptengine;

public class JFieldCreater  {
}
