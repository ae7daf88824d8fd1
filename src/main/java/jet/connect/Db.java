package jet.connect;

public class Db  {
}
