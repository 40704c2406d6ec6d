// Stand-in for an image-loading view library that no registry serves: an ImageView that fetches
// and decodes its image off the main thread.
package com.harunkor.androidimageloadingurllib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class MagicImageView extends ImageView {

    public MagicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the image at url once it has been fetched; a url that fails leaves the view as it is. */
    public void load(final String url, boolean cache) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
