package jet.rptengine.util;

public class DataChannelManager  {
}
