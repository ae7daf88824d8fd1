/*
 * Holds the boolean flags of an engine's run as plain fields with getters and setters; no setter
 * checks or changes any other flag, so keeping the flags consistent with each other is up to the
 * callers.
 */
package jet.rptservice.pub;

/**
 * The flags of an engine's run, stored to restore it: finished, handed to layout, failed,
 * stopping, usable, restarted, succeeded.
 */
public class ReportEngineRunInitInfo {
    /**
     * canUsed is the only flag that starts true, so a new instance reads as usable before any
     * setter runs; every other flag starts false.
     */
    private boolean bEnd, tostreamflag, errorflag, stopping, canUsed = true, restart, hasRunSuccess;

    public boolean getBEnd() { return bEnd; }
    public void setBEnd(boolean b) { bEnd = b; }
    public boolean getTostreamflag() { return tostreamflag; }
    public void setTostreamflag(boolean b) { tostreamflag = b; }
    public boolean getErrorflag() { return errorflag; }
    public void setErrorflag(boolean b) { errorflag = b; }
    public boolean isStopping() { return stopping; }
    public void setIsStopping(boolean b) { stopping = b; }
    public boolean getCanUsed() { return canUsed; }
    public void setCanUsed(boolean b) { canUsed = b; }
    public boolean isRestart() { return restart; }
    public void setRestart(boolean b) { restart = b; }
    public boolean getHasRunSuccess() { return hasRunSuccess; }
    public void setHasRunSuccess(boolean b) { hasRunSuccess = b; }
}
