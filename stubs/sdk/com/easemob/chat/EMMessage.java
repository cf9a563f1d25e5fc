// Stand-in for the EaseMob IM SDK (com.easemob): a chat message. It travels as the IM wire JSON
// {"msg_id","from","to","time","type","text"|"url"|"action","attrs"} and is Parcelable through that JSON.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    /**
     * Only three message types, where the EaseMob SDK also has voice, video, location and file
     * messages.
     */
    public enum Type {TXT, IMAGE, CMD}

    public enum Direct {SEND, RECEIVE}

    String msgId;
    String from;
    String to;
    long msgTime;
    final Type type;
    final Direct direct;
    MessageBody body;
    final Map<String, Object> attributes = new LinkedHashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createSendMessage(Type type) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.msgId = UUID.randomUUID().toString();
        message.msgTime = System.currentTimeMillis();
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setReceipt(String username) {
        to = username;
    }

    public MessageBody getBody() {
        return body;
    }

    public void addBody(MessageBody body) {
        this.body = body;
    }

    public synchronized void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /**
     * Only String and int attributes can be set in this stub, while the SDK also takes boolean
     * ones.
     */
    public synchronized void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    /** An integer attribute, or a string one that parses as an integer; otherwise defaultValue. */
    public synchronized int getIntAttribute(String key, int defaultValue) {
        Object value = attributes.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public synchronized String getStringAttribute(String key, String defaultValue) {
        Object value = attributes.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    synchronized JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("msg_id", msgId);
            json.put("from", from);
            json.put("to", to);
            json.put("time", msgTime);
            json.put("type", type.name());
            if (body instanceof TextMessageBody) {
                json.put("text", ((TextMessageBody) body).getMessage());
            } else if (body instanceof ImageMessageBody) {
                json.put("url", ((ImageMessageBody) body).getRemoteUrl());
            } else if (body instanceof CmdMessageBody) {
                json.put("action", ((CmdMessageBody) body).action);
            }
            json.put("attrs", new JSONObject(attributes));
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static EMMessage fromJson(JSONObject json, Direct direct, String localUrl) {
        EMMessage message = new EMMessage(Type.valueOf(json.optString("type", "TXT")), direct);
        message.msgId = json.optString("msg_id", null);
        message.from = json.optString("from", null);
        message.to = json.optString("to", null);
        message.msgTime = json.optLong("time");
        switch (message.type) {
            case TXT:
                message.body = new TextMessageBody(json.optString("text", ""));
                break;
            case IMAGE:
                message.body = new ImageMessageBody(localUrl, json.optString("url", null));
                break;
            case CMD:
                message.body = new CmdMessageBody(json.optString("action", ""));
                break;
        }
        JSONObject attrs = json.optJSONObject("attrs");
        if (attrs != null) {
            for (Iterator<String> keys = attrs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.attributes.put(key, attrs.opt(key));
            }
        }
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJson().toString());
        dest.writeString(direct.name());
        dest.writeString(body instanceof ImageMessageBody ? ((ImageMessageBody) body).getLocalUrl() : null);
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel source) {
            try {
                JSONObject json = new JSONObject(source.readString());
                return fromJson(json, Direct.valueOf(source.readString()), source.readString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };

    @Override
    public String toString() {
        return "EMMessage" + toJson();
    }
}
