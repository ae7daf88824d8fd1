package jet.rptengine.util;

public class OuterRequirement  {
}
