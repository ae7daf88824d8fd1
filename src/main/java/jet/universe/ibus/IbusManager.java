package jet.universe.ibus;

public class IbusManager {
}
