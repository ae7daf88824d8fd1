package jet.datasource;

public interface JRUDSNameChecker  {
}
