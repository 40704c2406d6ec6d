/*
 * Runs one download in three steps that share the builder and notification manager fields.
 * onPreExecute takes a notification id from a counter kept in the default SharedPreferences and
 * posts the first notification, creating a channel on Android O and later. doInBackground streams
 * the bytes to disk and updates the progress bar after each 1024-byte chunk. It then ends the
 * notification and asks the media scanner to index the file. onPostExecute sets the final text
 * again and makes a tap open an audio picker.
 */
package com.midetra.foomp3musicdownloader;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads one URL to a named file in a Music folder and shows progress in its own notification.
 * sUrl[0] is the source URL, sUrl[1] the file name, and the result is the saved path, or null
 * when the download failed.
 */
public class DownAsynTask extends AsyncTask<String,String,String> {

    File folder;
    NotificationCompat.Builder mBuilder;
    /**
     * Starts at 0 but is replaced in onPreExecute by a value taken from the stored counter.
     */
    int notificationId=0;
    String CHANNEL_ID = "CHANNEL_ID";
    /**
     * notificationManager is set only below O and notificationManageroreo only on O and later;
     * every notify call picks between them by the same SDK check, so each branch uses the one that
     * was set.
     */
    NotificationManagerCompat notificationManager ;
    NotificationManager notificationManageroreo ;
    String path;

    Activity cnt;

    public DownAsynTask(Activity context) {

        cnt=context;


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Trace: with no stored value the id becomes 1, the channel CHANNEL_ID1, and 1 is stored.
        // Next time the stored 1 names the channel CHANNEL_ID1 while the id becomes 2 and 2 is
        // stored. After that come CHANNEL_ID2 and id 3. Every task thus gets a new notification
        // id, so downloads running together keep separate notifications.
        if(getNotifID("NOTIF",cnt) ==-1){

            notificationId++;
            CHANNEL_ID=CHANNEL_ID+notificationId;
            saveNotifID(notificationId,"NOTIF",cnt);
        }else {

            notificationId=getNotifID("NOTIF",cnt);
            CHANNEL_ID=CHANNEL_ID+notificationId;
            notificationId++;
            saveNotifID(notificationId,"NOTIF",cnt);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,importance);

            // A channel with no sound keeps the frequent progress updates silent.
            mChannel.setSound(null,null);



            mChannel.setDescription("MUSIC NOTIF");


            mBuilder = new NotificationCompat.Builder(cnt, CHANNEL_ID);
            mBuilder.setContentTitle("Music file download")
                    .setContentText("Download in Progress")
                    .setSmallIcon(R.drawable.ic_listenno)
                    .setPriority(NotificationCompat.PRIORITY_LOW);

            notificationManageroreo = cnt.getSystemService(NotificationManager.class);

            notificationManageroreo.createNotificationChannel(mChannel);

            notificationManageroreo.notify(notificationId, mBuilder.build());


        }else {

            notificationManager = NotificationManagerCompat.from(cnt);

            mBuilder = new NotificationCompat.Builder(cnt, CHANNEL_ID);
            mBuilder.setContentTitle("Music file download")
                    .setContentText("Download in Progress")
                    .setSmallIcon(R.drawable.ic_listenno)
                    .setPriority(NotificationCompat.PRIORITY_LOW);
            // Issue the initial notification
            notificationManager.notify(notificationId, mBuilder.build());

        }

    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        try {
            URL url = new URL(sUrl[0]);
            URLConnection connection = url.openConnection();
            connection.connect();

            // Used below to scale progress to 0–100. For example, 512000 of 1024000 bytes gives
            // 50. A reply without a length (-1 or 0) shows a bar that runs without a value.
            int fileLength = connection.getContentLength();

            // download the file
            input = new BufferedInputStream(url.openStream());

            // With external storage mounted, the file goes to the public Music directory;
            // otherwise it goes to a Music folder under the app's private files directory.
            Boolean ExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

            if (ExternalStorageAvailable) {
                //do Write operation on external storage

                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC + "/").toString());
                if(!folder.exists())
                {
                    folder.mkdir();
                }

                // A name containing "../" that leaves folder throws IOException. The write is then
                // skipped, the finally block ends the notification at "Download failed" and the
                // task returns null without a media scan.
                path =  resolveInFolder(folder, sUrl[1]);



                output = new FileOutputStream(path);
            }else {
                //for saving in internal storage

                folder = new File(cnt.getFilesDir() + File.separator + Environment.DIRECTORY_MUSIC);

                if(!folder.exists()){
                    folder.mkdir();
                }

                path =   resolveInFolder(folder, sUrl[1]);


                output = new FileOutputStream(path);
            }


            // Bytes move in 1024-byte chunks, and the notification is updated after each read,
            // before that chunk is written.
            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress in the notification
                mBuilder.setContentText(sUrl[1])
                        .setProgress(100, fileLength > 0 ? (int)((total*100)/fileLength) : 0, fileLength <= 0);
                // Issues the notification
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationManageroreo.notify(notificationId, mBuilder.build());
                }else {
                    notificationManager.notify(notificationId, mBuilder.build());
                }

                output.write(data, 0, count);
            }

            output.flush();
            // closing streams
            output.close();
            input.close();
        } catch (Exception e) {
            // the notification is finished below in any case; a failed download is not scanned,
            // and its null path tells the notification that it failed
            path = null;
            return path;
        }finally {
            try {
                // On success both streams were already closed above; these calls matter when an
                // exception left one open.
                if (output != null) output.close();
                if (input != null) input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            mBuilder.setContentText(path != null ? "Download complete" : "Download failed")
                    .setProgress(100,100, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManageroreo.notify(notificationId, mBuilder.build());
            }else {
                notificationManager.notify(notificationId, mBuilder.build());
            }

        }

        // let the media scanner pick up the downloaded file
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Reached only on success, since the catch returns first, so path is set here. KitKat
            // and later scan the single file; older versions get a media-mounted broadcast
            // carrying the path.
            Intent intent =
                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File file = new File(path);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            cnt.sendBroadcast(intent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse(path));
            cnt.sendBroadcast(intent);
        }

        return path;
    }

    private static String resolveInFolder(File base, String name) throws IOException {
        // Example: base /s/Music and name a.mp3 give /s/Music/a.mp3, which passes. The separator
        // added to the base stops a sibling such as /s/Music2/a.mp3 from matching the prefix. The
        // path returned is the unresolved one built from base and name.
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target.getPath();
    }





        @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

            // Repeats the text set at the end of doInBackground, now judged from the returned
            // path, and adds a tap action.
            mBuilder.setContentText(result != null ? "Download complete" : "Download failed")
                    .setProgress(100,100, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A tap opens a picker over the device's external audio media. Both SDK branches
                // do this and differ only in the manager they notify through.
                Intent newintent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                PendingIntent pendingcint = PendingIntent.getActivity(cnt, 0, newintent, 0);
                mBuilder.setContentIntent(pendingcint);
                notificationManageroreo.notify(notificationId, mBuilder.build());
            }
            else
                {
                    Intent newintent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    PendingIntent pendingcint = PendingIntent.getActivity(cnt, 0, newintent, 0);
                    mBuilder.setContentIntent(pendingcint);
                    notificationManager.notify(notificationId, mBuilder.build());
                    }


    }





    /**
     * Stores the notification counter under key. apply() writes in the background without
     * blocking.
     */
    public static void saveNotifID(int id, String key,Activity activity) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, id);
            editor.apply();
        }

        /**
         * Returns -1 when nothing is stored under key, which onPreExecute treats as the first
         * download.
         */
        public static int getNotifID(String key, Activity activity) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
            return settings.getInt(key, -1);



    }
}
