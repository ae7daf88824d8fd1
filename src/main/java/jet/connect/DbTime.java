package jet.connect;

public class DbTime extends DbDateTime {
}
