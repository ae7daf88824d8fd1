package jet.rptservice.api;

public interface IConditionControlExpander {
}
