package jet.udo;

public class UDOManager {
}
