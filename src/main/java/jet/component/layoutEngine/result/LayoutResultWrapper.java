package jet.component.layoutEngine.result;

public interface LayoutResultWrapper {
}
