package jet.dataengine.util;

public class StringTools  {
}
