package jet.udos;

public class IEExecuter {
}
