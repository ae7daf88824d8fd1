package jet;

public class Resource {
}
