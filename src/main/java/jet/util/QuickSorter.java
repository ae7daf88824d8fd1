package jet.util;

public class QuickSorter {
}
