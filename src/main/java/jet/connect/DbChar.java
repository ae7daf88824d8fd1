package jet.connect;

public class DbChar extends DbValue {
}
