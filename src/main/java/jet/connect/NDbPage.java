package jet.connect;

public class NDbPage  {
}
