package jet.udo;

public interface JRObjectResultCreator {
}
