package jet.webreport.service;

public class ParameterKit {
}
