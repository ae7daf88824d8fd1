package jet.universe.psql;

public class FileQuery {
}
