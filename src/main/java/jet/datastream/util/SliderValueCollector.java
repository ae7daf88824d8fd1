package jet.datastream.util;

public class SliderValueCollector  {
}
