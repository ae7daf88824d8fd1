package jet.component.layoutEngine.assistor;

public class RuntimeObjManager {
}
