package jet.rptservice.api;

public interface ResultSetProvidor {
}
