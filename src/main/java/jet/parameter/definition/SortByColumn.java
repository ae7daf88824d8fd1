package jet.parameter.definition;

public class SortByColumn {
}
