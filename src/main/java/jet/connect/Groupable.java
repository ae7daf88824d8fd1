package jet.connect;

public interface Groupable  {
}
