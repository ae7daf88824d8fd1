package jet.util;

public class CPUToken {
}
