package jet.connect;

public abstract class DbDateTime extends DbValue {
}
