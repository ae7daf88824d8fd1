package jet.util;

public class GroupOption {
}
