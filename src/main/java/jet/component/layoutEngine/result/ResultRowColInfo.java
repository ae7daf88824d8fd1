package jet.component.layoutEngine.result;

public interface ResultRowColInfo {
}
