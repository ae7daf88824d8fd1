package jet.datastream;

public class CTGridInfo  {
}
