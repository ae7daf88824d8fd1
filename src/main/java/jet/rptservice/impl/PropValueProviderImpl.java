package jet.rptservice.impl;

public class PropValueProviderImpl {
}
