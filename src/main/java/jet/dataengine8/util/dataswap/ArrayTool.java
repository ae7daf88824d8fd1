package jet.dataengine8.util.dataswap;

public class ArrayTool  {
}
