package jet.dataengine.util;

public class CMTools  {
}
