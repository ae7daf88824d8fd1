package jet.util;

public class LayoutOuterRequirementImp {
}
