package jet.datastream.util;

public class DSTool  {
}
