/*
 * Builds the breathing-mode command body from an on/off flag and, when the mode is on and isChange
 * is set, a change time placed after the flag.
 */
package com.zalsano.cxwlocator.command;

import com.zalsano.cxwlocator.utils.ByteUtil;

public class BreathCommand extends BaseCommand {
    private boolean state;
    private short changeTime;
    private boolean isChange;

    private byte type = TYPE_BREATH;
    public BreathCommand(boolean state, short changeTime,boolean isChange) {
        this.isChange = false;
        this.state = state;
        // Change times below 2000 are raised to 2000, so 500 becomes 2000 while 3000 is kept;
        // setChangeTime applies the same floor.
        if(changeTime<2000){
            changeTime=2000;
        }
        this.changeTime = changeTime;
        this.isChange = isChange;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public short getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(short changeTime) {
        if(changeTime<2000){
            changeTime=2000;
        }
        this.changeTime = changeTime;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    @Override
    protected byte[] getBody() {
        // Off always gives [type,0] and isChange is ignored; on gives [type,1], and the bytes of
        // ByteUtil.getBytes(changeTime) are added from offset 2 only when isChange is true.
        byte[] body;
        if(state){
            if(isChange){
                body = new byte[4];
                byte[] cT = ByteUtil.getBytes(changeTime);
                body[0] = type;
                body[1] = 0x01;
                System.arraycopy(cT,0,body,2,cT.length);
            }else{
                body = new byte[2];
                body[0] = type;
                body[1] = 0x01;
            }


        }else{
            body = new byte[2];
            body[0] = type;
            body[1] = 0x00;
        }
        return body;
    }
}
