/*
 * Lists the device's music from the media store, sorted by title, and returns the picked track to
 * the caller. Paths and titles go into mMusics, and a parallel list of names is shown by a plain
 * ArrayAdapter, so a row's position indexes both lists.
 */
package cn.vallatia.paime.vp.video.media_chooser;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.vallatia.common.framework.view.impl.SkeletonBaseActivity;
import cn.vallatia.paime.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the music on the device. Picking a track returns result code 100 with its file path in
 * "url" and its title in "name".
 */
public class MusicActivity extends SkeletonBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * This is a custom result code instead of RESULT_OK, so the caller has to test for 100.
     */
    public static final int RESULT_MUSIC_CHOSEN = 100;

    /**
     * Filled in the same order as the names in the list, which onItemClick relies on.
     */
    private List<MediaModel> mMusics = new ArrayList<MediaModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        ((TextView) findViewById(R.id.top_center_text)).setText(R.string.music_title);
        View backBtn = findViewById(R.id.top_left_btn);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        List<String> names = new ArrayList<String>();
        // The projection fixes the column order used below: 0 is the file path and 1 is the title.
        // Only rows whose IS_MUSIC is not 0 are kept.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE},
                MediaStore.Audio.Media.IS_MUSIC + " != ?", new String[]{"0"},
                MediaStore.Audio.Media.TITLE);
        // With no cursor the list stays empty and the empty view shows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mMusics.add(new MediaModel(cursor.getString(0), cursor.getString(1)));
                names.add(cursor.getString(1));
            }
            cursor.close();
        }

        ListView listView = (ListView) findViewById(R.id.music_list);
        listView.setEmptyView(findViewById(R.id.music_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so the position indexes mMusics directly.
        MediaModel music = mMusics.get(position);
        Intent data = new Intent();
        data.putExtra("url", music.url);
        data.putExtra("name", music.display_name);
        setResult(RESULT_MUSIC_CHOSEN, data);
        finish();
    }
}
