package jet.parameter.definition;

public class ValueListSortInfo {
}
