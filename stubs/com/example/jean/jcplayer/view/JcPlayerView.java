// Stand-in for a player library that no registry serves: shows the title of the entry playing and
// hands the playing on to android.media.MediaPlayer.
package com.example.jean.jcplayer.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.jean.jcplayer.model.JcAudio;

import java.util.List;

public class JcPlayerView extends TextView {
    private MediaPlayer player;

    public JcPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** This stand-in has no next and previous controls, so it keeps neither list nor listener. */
    public void initPlaylist(List<JcAudio> audios, Object listener) {
    }

    /** Stops what is playing, then plays audio's URL and shows its title. */
    public void playAudio(JcAudio audio) {
        kill();
        setText(audio.getTitle());
        player = new MediaPlayer();
        try {
            player.setDataSource(audio.getPath());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            setText(audio.getTitle() + " (cannot be played)");
        }
    }

    /** Stops and releases the player. */
    public void kill() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
