package jet.connect;

public class NDbBuffer  {
}
