package jet.connect;

public class DbBuffer  {
}
