package jet.table;

public class TableCreator {
}
