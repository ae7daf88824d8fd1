package jet.rptservice.pub;

public class KeyDataSourceQuery {
}
