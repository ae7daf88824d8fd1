package jet.component.layoutEngine.result;

public class ResultRowColInfo {
}
