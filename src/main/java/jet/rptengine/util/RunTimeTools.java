package jet.rptengine.util;

public class RunTimeTools  {
}
