package jet.connect;

public class DbColDesc  {
}
