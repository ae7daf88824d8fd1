package jet.rptengine.util;

public class RuntimeColNamePositionInfo  {
}
