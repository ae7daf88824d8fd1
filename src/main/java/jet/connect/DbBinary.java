package jet.connect;

public class DbBinary extends DbValue {
}
