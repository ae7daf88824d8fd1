package jet.util;

public class Tree {
}
