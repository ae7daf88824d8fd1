package jet.component.layoutEngine.assistor;

public interface RuntimeObjManager {
}
