package jet.connect;

public class DbDecimal extends DbNumber {
}
