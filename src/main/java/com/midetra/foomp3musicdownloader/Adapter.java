/*
 * Binds a list of MModel search hits to ListView rows, each showing artist, song name and a
 * picture loaded from the hit's image URL. A row's play button serializes the whole list to JSON
 * with Gson and opens MusiPlayer at the row's position. Its download button starts a DownAsynTask
 * for that hit's audio URL. The list is kept by reference, so row count and content follow
 * whatever it holds.
 */
package com.midetra.foomp3musicdownloader;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.harunkor.androidimageloadingurllib.MagicImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Adapter extends BaseAdapter {

    private Activity context;
    private ArrayList<MModel> items;
    private Holder holder;

    public class Holder {
        TextView artistname;
        TextView songname;
        ImageView artistpic;
        TextView timesong;
        ImageButton downsongbtn;
        TextView  seeklook;
        ImageButton playsongbtn;
    }

    public Adapter(Activity context, ArrayList<MModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        holder = new Holder();

        // A recycled row is reused as is. Only a new one is inflated, and unattached, since the
        // ListView adds it itself.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.item_list, viewGroup, false);
        }



        holder.artistname = view.findViewById(R.id.artistname);
        holder.songname = view.findViewById(R.id.songname);

        // The artistpic view in item_list must be a MagicImageView, or the cast below throws; the
        // image load starts again each time the row is bound.
        holder.artistpic = view.findViewById(R.id.artistpic);
        ((MagicImageView) holder.artistpic).load(items.get(position).getUrlimg(), true);

        holder.downsongbtn = view.findViewById(R.id.doownbtn);
        holder.playsongbtn = view.findViewById(R.id.btnplay);


        holder.artistname.setText(items.get(position).getArtist());
        holder.songname.setText(items.get(position).getSongname());





        // Listeners are set again on every bind, so a recycled row always acts on its current
        // position.
        holder.playsongbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Gson gson = new Gson();
                Type type = new TypeToken<List<MModel>>() {
                }.getType();
                String LIST = gson.toJson(items, type);
                Intent intent = new Intent(context, MusiPlayer.class);
                intent.putExtra("POS", position);
                intent.putExtra("LIST", LIST);

                context.startActivity(intent);

            }


        });

        holder.downsongbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DownAsynTask downloader = new DownAsynTask(context);
                // The file is named from the song name plus .mp3, so " Song" gives " Song.mp3" and
                // an empty song name gives ".mp3".
                downloader.execute(items.get(position).getUrlmus(), items.get(position).songname + ".mp3");


            }


        });



        return view;
    }
}
