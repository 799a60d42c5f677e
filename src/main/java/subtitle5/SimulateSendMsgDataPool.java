/*
 * ObjectPool for SimulateSendMsgData: createInstance ignores its argument and returns an empty
 * object, and resetInstance wipes one with clear().
 */
package subtitle5;

import app.base2.ObjectPool;

import com.ellevik.teameet.component.handler.msg.simulator.SimulateSendMsgData;

public class SimulateSendMsgDataPool extends ObjectPool<SimulateSendMsgData> {
    @Override
    protected SimulateSendMsgData createInstance(Object arg) {
        return new SimulateSendMsgData();
    }

    @Override
    protected void resetInstance(SimulateSendMsgData obj) {
        obj.clear();
    }
}
