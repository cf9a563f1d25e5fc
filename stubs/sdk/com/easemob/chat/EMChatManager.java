// Stand-in for the EaseMob IM SDK (com.easemob): the IM client. Login, send and file upload go to the
// replacement server's im/ endpoints on a worker thread, whose callbacks run there too. After a login a
// poller fetches im/poll about every 400 ms and announces each new message with a broadcast (from the
// main thread, with the Context given to EMChat.init): the new-message action with String extra "msgid"
// (getMessage(msgid) then returns it), or, for CMD messages, the cmd action with Parcelable extra "message".
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EMChatManager {

    private static final String NEW_MESSAGE_ACTION = "com.easemob.chat.NEW_MESSAGE";
    private static final String CMD_MESSAGE_ACTION = "com.easemob.chat.CMD_MESSAGE";
    private static final long POLL_INTERVAL_MS = 400;
    /** Error code passed to EMCallBack.onError when no HTTP status applies (network, bad answer, not logged in). */
    private static final int ERROR_GENERAL = -1;

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "easemob-worker");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, EMMessage> messages = new ConcurrentHashMap<>();
    /** Logged-in user → peer → conversation. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    /** Broadcasts held until EMChat.setAppInited(); guarded by itself, as is appInited. */
    private final List<Intent> pendingBroadcasts = new ArrayList<>();
    private boolean appInited;
    private EMChatOptions chatOptions = new EMChatOptions();
    private volatile Session session;

    /** One login: its credentials and its poller. */
    private final class Session implements Runnable {
        final String user;
        final String password;
        volatile boolean running = true;
        final Thread thread = new Thread(this, "easemob-poll");

        Session(String user, String password) {
            this.user = user;
            this.password = password;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    ImHttp.Response response = ImHttp.get("poll", "user", user, "password", password);
                    if (response.code == 200) {
                        JSONArray list = new JSONObject(response.body).optJSONArray("list");
                        for (int i = 0; list != null && i < list.length() && running; i++) {
                            try {
                                receive(this, EMMessage.fromJson(list.getJSONObject(i), EMMessage.Direct.RECEIVE, null));
                            } catch (JSONException | RuntimeException e) {
                                // A malformed message is dropped; the others still arrive.
                            }
                        }
                    } else if (response.code == 401) {
                        end(this, "poll refused: " + response.body);
                        return;
                    }
                } catch (IOException | JSONException | RuntimeException e) {
                    // The server is unreachable or answered badly: keep polling, as a client reconnects.
                }
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    public void setChatOptions(EMChatOptions options) {
        if (options != null) {
            chatOptions = options;
        }
    }

    public String getNewMessageBroadcastAction() {
        return NEW_MESSAGE_ACTION;
    }

    public String getCmdMessageBroadcastAction() {
        return CMD_MESSAGE_ACTION;
    }

    public EMMessage getMessage(String msgId) {
        return msgId == null ? null : messages.get(msgId);
    }

    public boolean isConnected() {
        // True for as long as a session exists, even while its polls fail; the EaseMob SDK reports
        // a dropped connection as a disconnect.
        return session != null;
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The conversation of the logged-in user with username, made on first use. */
    public EMConversation getConversation(String username) {
        Session current = session;
        return conversation(current == null ? "" : current.user, username);
    }

    private synchronized EMConversation conversation(String owner, String peer) {
        Map<String, EMConversation> byPeer = conversations.get(owner);
        if (byPeer == null) {
            conversations.put(owner, byPeer = new HashMap<>());
        }
        EMConversation conversation = byPeer.get(peer);
        if (conversation == null) {
            byPeer.put(peer, conversation = new EMConversation(peer));
        }
        return conversation;
    }

    /** POST im/login; on 200 the session starts (replacing any other) and callBack.onSuccess runs, else onError(status, body). */
    public void login(final String user, final String password, final EMCallBack callBack) {
        worker.execute(() -> {
            try {
                ImHttp.Response response = ImHttp.postForm("login", "user", user, "password", password);
                if (response.code != 200) {
                    if (callBack != null) {
                        callBack.onError(response.code, response.body);
                    }
                    return;
                }
            } catch (IOException e) {
                if (callBack != null) {
                    callBack.onError(ERROR_GENERAL, String.valueOf(e));
                }
                return;
            }
            start(user, password);
            EMChat.getInstance().rememberLogin(user, password);
            if (callBack != null) {
                callBack.onSuccess();
            }
        });
    }

    public void logout() {
        EMChat.getInstance().rememberLogin(null, null);
        Session current = session;
        if (current != null) {
            end(current, "logout");
        }
    }

    /** Ends the session without forgetting the saved login (EMChat.init in a new application). */
    void disconnect() {
        Session current = session;
        if (current != null) {
            end(current, "disconnected");
        }
    }

    private void start(String user, String password) {
        Session started = new Session(user, password);
        synchronized (this) {
            if (session != null) {
                session.running = false;
                session.thread.interrupt();
            }
            session = started;
        }
        started.thread.setDaemon(true);
        started.thread.start();
        for (ConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    private void end(Session ended, String reason) {
        synchronized (this) {
            if (session != ended) {
                return;
            }
            session = null;
            ended.running = false;
            ended.thread.interrupt();
        }
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnected(reason);
        }
    }

    /**
     * Sends message as the logged-in user: an image's file goes to im/file first and its URL into the
     * message; then POST im/send. On 200 the message takes the server's msg_id and callBack.onSuccess runs;
     * otherwise onError(status or -1, reason).
     */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        worker.execute(() -> {
            Session current = session;
            if (current == null) {
                callBack.onError(ERROR_GENERAL, "not logged in");
                return;
            }
            try {
                if (message.getBody() instanceof ImageMessageBody) {
                    ImageMessageBody image = (ImageMessageBody) message.getBody();
                    if (image.getRemoteUrl() == null) {
                        byte[] bytes = Files.readAllBytes(new File(image.getLocalUrl()).toPath());
                        ImHttp.Response upload = ImHttp.postBytes("file", bytes);
                        if (upload.code != 200) {
                            callBack.onError(upload.code, upload.body);
                            return;
                        }
                        image.setRemoteUrl(new JSONObject(upload.body).getString("url"));
                    }
                }
                message.from = current.user;
                ImHttp.Response response = ImHttp.postForm("send", "user", current.user,
                        "password", current.password, "message", message.toJson().toString());
                if (response.code != 200) {
                    callBack.onError(response.code, response.body);
                    return;
                }
                message.msgId = new JSONObject(response.body).getString("msg_id");
                messages.put(message.msgId, message);
            } catch (IOException | JSONException e) {
                callBack.onError(ERROR_GENERAL, String.valueOf(e));
                return;
            }
            callBack.onSuccess();
        });
    }

    private void receive(Session from, EMMessage message) {
        if (session != from) {
            return;
        }
        messages.put(message.msgId, message);
        Intent intent;
        if (message.getType() == EMMessage.Type.CMD) {
            intent = new Intent(CMD_MESSAGE_ACTION).putExtra("msgid", message.msgId).putExtra("message", message);
        } else {
            conversation(from.user, message.from).addMessage(message);
            intent = new Intent(NEW_MESSAGE_ACTION).putExtra("msgid", message.msgId).putExtra("from", message.from);
        }
        synchronized (pendingBroadcasts) {
            if (!appInited) {
                pendingBroadcasts.add(intent);
                return;
            }
        }
        broadcast(intent);
    }

    /** EMChat.setAppInited(true) sends the broadcasts held back until then; false holds the next ones. */
    void setAppInited(boolean inited) {
        List<Intent> held;
        synchronized (pendingBroadcasts) {
            appInited = inited;
            held = new ArrayList<>(pendingBroadcasts);
            pendingBroadcasts.clear();
            if (!inited) {
                return;
            }
            for (Intent intent : held) {
                broadcast(intent);
            }
        }
    }

    private void broadcast(final Intent intent) {
        final Context context = EMChat.getInstance().getContext();
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        // Sent as a plain broadcast, whereas the EaseMob SDK sends an ordered one, so a receiver's
        // priority and abortBroadcast have no effect here.
        new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(intent));
    }
}
