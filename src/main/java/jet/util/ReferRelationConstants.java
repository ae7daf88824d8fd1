package jet.util;

public class ReferRelationConstants {
}
