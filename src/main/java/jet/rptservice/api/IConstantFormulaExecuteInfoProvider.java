package jet.rptservice.api;

public interface IConstantFormulaExecuteInfoProvider {
}
