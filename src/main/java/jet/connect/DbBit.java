package jet.connect;

public class DbBit extends DbValue {
}
