// Stand-in for the Yixia (VCamera) video editor SDK: its filter parser (preview and encoder), as a plain
// stand-in device that draws nothing. Settings are "key=value" pairs joined by ';': input (a readable
// video file, required), output (where the encoder writes), filter, mv, music, themeMute and origMute (0/1).
// Encoding copies the input into the output, then appends one line naming the effects used.
package com.yixia.videoeditor.adapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class UtilityAdapter {

    public interface OnNativeListener {
        void ndkNotify(int nativeValue, int value);
    }

    /** FilterParserInfo: encoding progress 0..100; 100 once encoding has ended (see FilterParserAction). */
    public static final int FILTERINFO_PROGRESS = 4;
    /** FilterParserAction: encode the settings' input into their output. */
    public static final int FILTERPARSER_ACTION_ENCODE = 1;
    /** ndkNotify values: the input is being opened, it is open, it could not be opened. */
    public static final int NOTIFY_LOADING = 0;
    public static final int NOTIFY_LOADED = 1;
    public static final int NOTIFY_LOAD_FAILED = 3;

    private static OnNativeListener sListener;
    private static Map<String, String> sSettings;
    private static volatile int sProgress = 0;

    private UtilityAdapter() {
    }

    /** The listener that hears ndkNotify; null unregisters. */
    public static synchronized void registerNativeListener(OnNativeListener listener) {
        sListener = listener;
    }

    /** Opens the settings' input for preview; notifies NOTIFY_LOADING, then NOTIFY_LOADED or NOTIFY_LOAD_FAILED. */
    public static boolean FilterParserInit(String settings, Object surface) {
        notifyNative(NOTIFY_LOADING);
        Map<String, String> parsed = parse(settings);
        String input = parsed.get("input");
        if (input == null || !new File(input).canRead()) {
            notifyNative(NOTIFY_LOAD_FAILED);
            return false;
        }
        synchronized (UtilityAdapter.class) {
            sSettings = parsed;
        }
        notifyNative(NOTIFY_LOADED);
        return true;
    }

    /**
     * FILTERPARSER_ACTION_ENCODE: encodes, before returning, with these settings over those of the last
     * FilterParserInit. Returns 0 when the output was written, -1 otherwise; either way the progress ends at 100.
     */
    public static int FilterParserAction(String settings, int actionType) {
        if (actionType != FILTERPARSER_ACTION_ENCODE) {
            return -1;
        }
        Map<String, String> merged = new HashMap<>();
        synchronized (UtilityAdapter.class) {
            if (sSettings != null) {
                merged.putAll(sSettings);
            }
        }
        merged.putAll(parse(settings));
        sProgress = 0;
        try {
            String input = merged.get("input");
            String output = merged.get("output");
            if (input == null || output == null) {
                return -1;
            }
            File in = new File(input);
            long total = Math.max(1, in.length());
            long done = 0;
            try (InputStream from = Files.newInputStream(in.toPath()); OutputStream to = new FileOutputStream(output)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = from.read(buffer)) > 0; ) {
                    to.write(buffer, 0, n);
                    done += n;
                    sProgress = (int) Math.min(99, done * 100 / total);
                }
                to.write(("\nEFFECTS filter=" + merged.get("filter") + " mv=" + merged.get("mv")
                        + " music=" + merged.get("music") + " themeMute=" + merged.get("themeMute")
                        + " origMute=" + merged.get("origMute") + "\n").getBytes(StandardCharsets.UTF_8));
            }
            return 0;
        } catch (IOException e) {
            new File(merged.get("output")).delete();
            return -1;
        } finally {
            sProgress = 100;
        }
    }

    public static int FilterParserInfo(int infoType) {
        return infoType == FILTERINFO_PROGRESS ? sProgress : 0;
    }

    /** Closes what FilterParserInit opened. */
    public static synchronized void FilterParserFree() {
        sSettings = null;
    }

    private static void notifyNative(int value) {
        OnNativeListener listener;
        synchronized (UtilityAdapter.class) {
            listener = sListener;
        }
        if (listener != null) {
            listener.ndkNotify(0, value);
        }
    }

    private static Map<String, String> parse(String settings) {
        Map<String, String> map = new HashMap<>();
        if (settings != null) {
            for (String pair : settings.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
