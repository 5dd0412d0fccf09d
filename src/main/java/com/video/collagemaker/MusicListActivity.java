package com.video.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.video.collagemaker.adapter.SongAdapter;
import com.video.collagemaker.model.Songs;

import java.util.ArrayList;

/**
 * The device's music, searchable by title. A tap returns the song with RESULT_OK in the way its
 * caller reads it (Help.mMusicForCollage): for NewCMActivity the file path as the result's data Uri plus
 * extra "audioname"; for CreateShapeActivity the file path in Help.mAudioPath.
 */
public class MusicListActivity extends Activity {
    ArrayList<Songs> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        // Only rows flagged as music are listed, sorted by title; DATA is the file path column.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA},
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE + " ASC");
        // A null cursor leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The column indices follow the projection order: 0 is the title, 1 is the path.
                songs.add(new Songs(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        // The adapter filters songs in place, so songs.get(position) is the row shown.
        final SongAdapter adapter = new SongAdapter(this, songs);
        ListView list = findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The list is filtered in place, so this index matches what the user tapped.
            Songs song = songs.get(position);
            // The caller sets this flag before it starts this screen; the flag decides how the
            // song is returned.
            if (Help.mMusicForCollage) {
                // A plain path in Uri form: NewCMActivity hands getData().toString() to MediaPlayer
                // and to FFmpeg's -i.
                Intent intent = new Intent();
                intent.setData(Uri.parse(song.getPath()));
                intent.putExtra("audioname", song.getTitle());
                setResult(RESULT_OK, intent);
            } else {
                // This caller reads the path from Help.mAudioPath, so the result carries no data.
                Help.mAudioPath = song.getPath();
                setResult(RESULT_OK);
            }
            finish();
        });

        ((EditText) findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters again with the whole current query.
                adapter.filter(s.toString());
            }
        });
    }
}
