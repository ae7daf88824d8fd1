package jet.util;

public class intChain {
}
