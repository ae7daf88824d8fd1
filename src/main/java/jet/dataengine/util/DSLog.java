package jet.dataengine.util;

public class DSLog  {
}
