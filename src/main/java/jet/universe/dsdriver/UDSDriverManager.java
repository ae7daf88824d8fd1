package jet.universe.dsdriver;

public class UDSDriverManager {
}
