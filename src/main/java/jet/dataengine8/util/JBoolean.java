package jet.dataengine8.util;

public class JBoolean  {
}
