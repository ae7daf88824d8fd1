package jet.rptservice.util;

public class DataBufferRunInfoImpl {
}
