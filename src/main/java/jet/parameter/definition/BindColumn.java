package jet.parameter.definition;

public class BindColumn {
}
