package jet.rptservice.util;

public class ParameterSortor {
}
