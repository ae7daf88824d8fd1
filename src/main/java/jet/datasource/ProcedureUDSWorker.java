package jet.datasource;

public class ProcedureUDSWorker  {
}
