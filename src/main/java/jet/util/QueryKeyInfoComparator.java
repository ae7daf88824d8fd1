package jet.util;

public interface QueryKeyInfoComparator {
}
