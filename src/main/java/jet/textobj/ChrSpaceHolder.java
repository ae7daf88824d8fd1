package jet.textobj;

public class ChrSpaceHolder {
}
