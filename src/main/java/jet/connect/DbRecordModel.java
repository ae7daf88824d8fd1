package jet.connect;

public class DbRecordModel  {
}
