package jet.connect;

public class DbTimestamp extends DbDateTime {
}
