package jet.udos;

public class JRotatorCreator implements jet.udo.JRObjectResultCreator {
}
