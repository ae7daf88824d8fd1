package jet.rptservice.pub;

public class ColumnNameDataResourceTypeInfo {
}
