package jet.rptservice.impl;

public class DataContainerDataInfoImpl {
}
