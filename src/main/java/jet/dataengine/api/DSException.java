package jet.dataengine.api;

public class DSException extends Exception {
}
