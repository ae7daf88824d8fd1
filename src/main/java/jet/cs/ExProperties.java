package jet.cs;

public class ExProperties extends java.util.Properties {
}
