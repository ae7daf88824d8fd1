package jet.export.util;

public class CalculatedTableMaker {
}
