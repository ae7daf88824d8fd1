package jet.universe.mongodb;

public class JetUMongoCollection extends jet.universe.JetUTableView {
}
