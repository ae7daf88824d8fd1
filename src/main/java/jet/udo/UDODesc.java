package jet.udo;

public class UDODesc {
}
