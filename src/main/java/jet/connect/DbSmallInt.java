package jet.connect;

public class DbSmallInt extends DbNumber {
}
