package jet.connect;

public class DbDouble extends DbNumber {
}
