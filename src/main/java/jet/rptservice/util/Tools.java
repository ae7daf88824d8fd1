package jet.rptservice.util;

public class Tools {
}
