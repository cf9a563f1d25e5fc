// Stand-in for the EaseMob IM SDK (com.easemob): told when the client logs in and out.
package com.easemob.chat;

public interface ConnectionListener {
    void onConnected();

    void onDisconnected(String error);
}
