package jet.rptengine;

public class JDataStream extends jet.datastream.DataStream {
}
