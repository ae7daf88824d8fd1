package jet.rptengine.util;

public class RuntimeColMapPool  {
}
