/*
 * Mutable pair of a LogSink reference and a boolean flag, with plain accessors and no
 * synchronization.
 */
package player3;

import http.log.LogSink;

public class StateHolder {

    private LogSink target;
    private boolean flag;

    public LogSink getTarget() {
        return target;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setTarget(LogSink target) {
        this.target = target;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
