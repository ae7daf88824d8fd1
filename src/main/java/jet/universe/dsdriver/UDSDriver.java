package jet.universe.dsdriver;

public interface UDSDriver {
}
