package jet.universe.psql;

public class RptPsqlTools {
}
