package jet.dataengine.api.config;

public class JavaFormulaConfigImpl  {
}
