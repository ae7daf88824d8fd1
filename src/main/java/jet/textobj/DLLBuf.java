package jet.textobj;

public class DLLBuf {
}
