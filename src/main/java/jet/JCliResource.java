package jet;

public class JCliResource {
}
