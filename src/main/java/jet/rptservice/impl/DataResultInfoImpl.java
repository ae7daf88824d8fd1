package jet.rptservice.impl;

public class DataResultInfoImpl {
}
