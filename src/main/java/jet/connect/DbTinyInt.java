package jet.connect;

public class DbTinyInt extends DbNumber {
}
