package jet.rptengine;

public class JSubStream extends jet.datastream.DSSubStream {
}
