package jet.udo;

public interface ChartInterface {
}
