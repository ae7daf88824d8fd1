package jet.connect;

public abstract class DbValue  {
}
