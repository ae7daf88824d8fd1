package jet.connect;

public class DbReal extends DbNumber {
}
