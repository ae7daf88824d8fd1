package jet.datasource.hds;

public class ArrayImpl  {
}
