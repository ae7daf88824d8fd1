package jet.connect;

public class DbDate extends DbDateTime {
}
