package jet;

public interface JRProductConstants {
}
