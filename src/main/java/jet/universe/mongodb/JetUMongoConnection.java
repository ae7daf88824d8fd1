package jet.universe.mongodb;

public class JetUMongoConnection extends jet.universe.JetUJDBCConnection {
}
