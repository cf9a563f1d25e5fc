// Stand-in for the EaseMob IM SDK (com.easemob): command body ("action" on the wire).
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
