package jet.security;

public class DataStreamFilter {
}
