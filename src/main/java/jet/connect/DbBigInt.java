package jet.connect;

public class DbBigInt extends DbNumber {
}
