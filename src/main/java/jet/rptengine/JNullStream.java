package jet.rptengine;

public class JNullStream extends jet.datastream.DataStream {
}
