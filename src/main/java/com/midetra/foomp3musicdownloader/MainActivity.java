/*
 * Searches songs by scraping two web pages and lists the playable hits. Submitting text in the
 * action-bar SearchView starts a TaskSearch. It fetches a results page for the query, then fetches
 * an audio page for each hit to get its file URL, and hands the collected MModel list to a new
 * Adapter on the ListView. The progress view is visible while a search runs.
 */
package com.midetra.foomp3musicdownloader;

import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.comix.overwatch.HiveProgressView;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {

    ArrayList<MModel> mModels;
    Adapter adapter;
    HiveProgressView progressView;
    ListView  listim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listim=findViewById(R.id.listtt);
        progressView = findViewById(R.id.hive_progress);


        // An empty VmPolicy reports nothing, and permitAll lifts every thread check, so disk and
        // network calls on the main thread are not flagged.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        progressView.setRainbow(false);
        progressView.setVisibility(View.INVISIBLE);
        // The window's root view is passed so the banner container is found anywhere in this
        // layout.
        AdsLoad.showAds(this,this.getWindow().getDecorView().getRootView());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu, menu);
        SearchManager searchManager = (SearchManager)
                getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setFocusable(true);
        searchView.setIconified(false);
        searchView.requestFocusFromTouch();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Each submit starts its own task, and returning false also lets the SearchView
                // run its default submit handling.
                new TaskSearch(s).execute();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        return true; }



    public class TaskSearch extends AsyncTask<Void,Void,Void>{

        Document document ;
        Document documentURL;
        String artist;
        String songname ;
        String time ;
        String seek;
        String urlredirect;
        String urlmus;
        String urlimg;
        String search;

        public TaskSearch(String s) {

            this.search=s;

        }



        @Override
        protected Void doInBackground(Void... voids) {

            document =null;
            documentURL=null;
            // A fresh list for each run. If a later fetch throws IOException, the catch ends the
            // loop but the hits added so far stay in the list and are shown.
            mModels=new ArrayList<MModel>();


            // The two sites' addresses are settings; the defaults are the real sites.
            String searchSite = System.getProperty("search.site", "https://mp3indirelim.com");
            String audioSite = System.getProperty("audio.site", "http://www.cepmuzikindir.com");

            try {
                document= Jsoup.connect(searchSite+"/sarkiara.php?ara="+URLEncoder.encode(search, "UTF-8")).get();


                Elements elements =document.select("div.col-sm-3.col-lg-3");

                for (Element el : elements){

                    // The link title is split on every dash: "Artist-Song" gives artist "Artist"
                    // and song "Song". No dash, or more than one dash, leaves the song empty.
                    // Spaces around the dash are kept.
                    String st[]= el.select("a.videolink").attr("title").split("-");
                   artist=st[0];

                    if(st.length==2){
                        songname=st[1];

                    }else {
                        songname="";
                    }

                    seek="";
                    urlimg= el.select("a.videolink").select("div.tablo3").select("div.tab-img").select("img").attr("src");
                    time="";
                    // Holds the hit's page link for now; below it is overwritten with the audio
                    // URL.
                    urlmus=el.select("a.videolink").attr("href");



                     // Sends the text between the link's first and second "=" as the v parameter,
                     // so "x?v=abc" gives "abc". This makes one request per hit, run one after
                     // another.
                     documentURL= Jsoup.connect(audioSite+"/result/mp3indir.php?v="+urlmus.split("=")[1]).get();


                    urlmus=documentURL.select("div#divResultHead").select("p").select("audio").attr("src");


                    // A page without audio gives an empty src, and the hit is left out.
                    if (!urlmus.isEmpty()) {
                        // The src is relative to the audio site. The full URL fills both
                        // urlredirect and urlmus, while seek and time stay empty.
                        urlmus=audioSite+urlmus;
                        mModels.add(new MModel( artist,  songname,  time,  seek,  urlmus,  urlmus,  urlimg));
                    }


                }


            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            adapter=new Adapter(MainActivity.this,mModels);
            listim.setAdapter(adapter);
            progressView.setVisibility(View.INVISIBLE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressView.setVisibility(View.VISIBLE);
        }
    }


}
