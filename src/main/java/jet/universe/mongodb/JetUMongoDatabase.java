package jet.universe.mongodb;

public class JetUMongoDatabase extends jet.universe.JetUResourceContainer {
}
