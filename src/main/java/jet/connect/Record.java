package jet.connect;

public interface Record  {
}
