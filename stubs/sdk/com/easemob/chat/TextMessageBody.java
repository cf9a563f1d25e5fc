// Stand-in for the EaseMob IM SDK (com.easemob): text body ("text" on the wire).
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
