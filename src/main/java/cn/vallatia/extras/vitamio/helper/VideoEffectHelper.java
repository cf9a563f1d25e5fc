/*
 * Turns the unpacked effect data folder into VideoEffectBeans for the effect pickers.
 * parseVideoEffect lists filters by name from a string array resource and points each at its
 * folder without checking that the folder exists. loadThemeJson reads one theme folder's
 * theme.json. Both only read what is on disk, so their results depend on VitamioRecordService
 * having unpacked the data first.
 */
package cn.vallatia.extras.vitamio.helper;

import android.content.Context;

import cn.vallatia.extras.vitamio.base.VideoEffectBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The effect data folder: Common (shared by all effects), Empty (the no-theme theme) and one folder per filter
 * under FilterAssets. VitamioRecordService fills it from the app's assets.
 */
public class VideoEffectHelper {

    public static File getVideoEffectDataDir(Context context) {
        // The folder lives under the app's private files dir and is not created here;
        // VitamioRecordService's mkdirs creates it.
        return new File(context.getFilesDir(), "VideoEffect");
    }

    /**
     * The filters named, in order, by the string array orderArrayRes; each has its folder dataDir/assetsDirName/name
     * and, when that folder holds an icon.png, that icon.
     */
    public static ArrayList<VideoEffectBean> parseVideoEffect(Context context, File dataDir, String assetsDirName, int orderArrayRes) {
        ArrayList<VideoEffectBean> effects = new ArrayList<>();
        // Order follows the array. A name without a folder is still listed, with a null icon.
        for (String name : context.getResources().getStringArray(orderArrayRes)) {
            VideoEffectBean bean = new VideoEffectBean();
            File folder = new File(new File(dataDir, assetsDirName), name);
            bean.themeName = name;
            bean.themeFolder = folder.getAbsolutePath();
            // isFile is checked, so a missing icon stays null instead of pointing at nothing.
            // Example: with only B/icon.png present, A gets null and B gets that path.
            bean.themeIcon = new File(folder, "icon.png").isFile() ? new File(folder, "icon.png").getAbsolutePath() : null;
            bean.filter = true;
            effects.add(bean);
        }
        return effects;
    }

    /**
     * The theme in themeDir (a folder of dataDir), from its theme.json ({"name": ..., "icon": file in themeDir}); null when it has none.
     */
    public static VideoEffectBean loadThemeJson(File dataDir, File themeDir) {
        File json = new File(themeDir, "theme.json");
        // A folder without theme.json, such as Common, is not a theme and gives null.
        if (!json.isFile()) {
            return null;
        }
        try {
            JSONObject theme = new JSONObject(read(json));
            VideoEffectBean bean = new VideoEffectBean();
            // Falls back to the folder's own name, so a folder "Snow" whose JSON lacks "name" is
            // named "Snow".
            bean.themeName = theme.optString("name", themeDir.getName());
            bean.themeFolder = themeDir.getAbsolutePath();
            if (theme.has("icon")) {
                // Resolved inside themeDir but, unlike parseVideoEffect, not checked to exist.
                // themeIconResource stays 0.
                bean.themeIcon = new File(themeDir, theme.getString("icon")).getAbsolutePath();
            }
            return bean;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // The return inside try still runs the finally, so the stream is closed after the text
            // is decoded as UTF-8.
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
