package jet.connect;

public class DbArray extends DbValue {
}
