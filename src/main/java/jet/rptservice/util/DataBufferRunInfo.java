package jet.rptservice.util;

public interface DataBufferRunInfo {
}
