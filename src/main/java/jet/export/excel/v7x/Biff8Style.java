package jet.export.excel.v7x;

public class Biff8Style {
}
