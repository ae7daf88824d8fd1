package jet.udo;

public interface JRObjectResultCreatorExt extends JRObjectResultCreator {
}
