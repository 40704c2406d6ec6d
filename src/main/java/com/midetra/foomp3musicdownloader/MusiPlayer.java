/*
 * Plays the list passed from Adapter: it parses the LIST JSON back into MModel entries, builds a
 * JcPlayer playlist from them, starts the entry given by POS and shows its picture. Back calls the
 * player's kill before the screen's usual back handling.
 */
package com.midetra.foomp3musicdownloader;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.harunkor.androidimageloadingurllib.MagicImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MusiPlayer extends AppCompatActivity {


    JcPlayerView jcplayerView;
    MagicImageView magic;
    ArrayList<MModel> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musi_player);


        jcplayerView = findViewById(R.id.jcplayer);
        ArrayList<JcAudio> jcAudioArray = new ArrayList<>();
        magic=findViewById(R.id.artistpic);
        AdsLoad.showAds(this,this.getWindow().getDecorView().getRootView());
        int m;
        int start = -1;

        Bundle extra = getIntent().getExtras();

         // POS indexes the full list, counted before any entries are dropped.
         m=extra.getInt("POS");

         Gson gson = new Gson();

         String poslist =extra.getString("LIST");

         Type type = new TypeToken<List<MModel>>() {
        }.getType();
         list=gson.fromJson(poslist, type);

        // Add any audio to list on runtime
        for (int x = 0; x < list.size(); x++) {
            if(!list.get(x).getUrlimg().equals("0")){
                // Example: with three entries where entry 1 has image URL "0" and POS is 2,
                // entries 0 and 2 are kept, so start becomes 1.
                if (x == m) start = jcAudioArray.size();
                // Titles read "artist - songname".
                jcAudioArray.add(JcAudio.createFromURL(list.get(x).artist+" - "+list.get(x).songname,list.get(x).urlmus));
                Log.v("TAG", list.get(x).urlmus);
            }
        }

        jcplayerView.initPlaylist(jcAudioArray,null);
        // Starts with the tapped entry, at its position among the entries kept; an entry with
        // image URL "0" is not kept, and nothing starts when it was the tapped one.
        if (start >= 0) jcplayerView.playAudio(jcAudioArray.get(start));

        // The picture uses the full-list index m, and an image URL of "0" loads nothing.
        if(!list.get(m).getUrlimg().equals("0")) {

            magic.load(list.get(m).getUrlimg(), true);
        }

    }

    @Override
    public void onBackPressed()
    {
        jcplayerView.kill();
        super.onBackPressed();
    }
}
