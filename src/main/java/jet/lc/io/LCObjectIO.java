package jet.lc.io;

public class LCObjectIO {
}
