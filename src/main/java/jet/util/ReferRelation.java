package jet.util;

public class ReferRelation {
}
