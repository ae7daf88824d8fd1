package jet.universe;

public interface JetUStyle {
}
