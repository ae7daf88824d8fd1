package jet.universe.psql;

public class RptPsqlQuery extends toolkit.db.PsqlQuery {
}
