package jet.connect;

public class DbInteger extends DbNumber {
}
