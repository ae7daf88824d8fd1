package jet.connect;

public abstract class DbNumber extends DbValue {
}
