package jet.rptservice.impl;

public class DCResourceInfoImpl {
}
