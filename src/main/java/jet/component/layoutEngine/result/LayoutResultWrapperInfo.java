package jet.component.layoutEngine.result;

public interface LayoutResultWrapperInfo {
}
