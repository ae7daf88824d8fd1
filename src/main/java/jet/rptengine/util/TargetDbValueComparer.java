package jet.rptengine.util;

public class TargetDbValueComparer  {
}
