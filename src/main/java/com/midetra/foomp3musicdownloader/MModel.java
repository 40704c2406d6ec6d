/*
 * Holds one search hit: artist, song name, two display strings, two URL fields and a picture URL.
 * Adapter serializes instances to JSON with Gson and MusiPlayer reads them back, so the field
 * names serve as the JSON keys.
 */
package com.midetra.foomp3musicdownloader;

public class MModel {
    String artist;
    String songname ;
    String time ;
    String seek;
    String urlredirect;
    String urlmus;
    String urlimg;

    /**
     * Arguments follow the field order; MainActivity passes the same audio URL as urlredirect and
     * urlmus.
     */
    public MModel(String artist, String songname, String time, String seek, String urlredirect, String urlmus, String urlimg) {
        this.artist = artist;
        this.songname = songname;
        this.time = time;
        this.seek = seek;
        this.urlredirect = urlredirect;
        this.urlmus = urlmus;
        this.urlimg = urlimg;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSeek() {
        return seek;
    }

    public void setSeek(String seek) {
        this.seek = seek;
    }

    public String getUrlredirect() {
        return urlredirect;
    }

    public void setUrlredirect(String urlredirect) {
        this.urlredirect = urlredirect;
    }

    public String getUrlmus() {
        return urlmus;
    }

    public void setUrlmus(String urlmus) {
        this.urlmus = urlmus;
    }

    public String getUrlimg() {
        return urlimg;
    }

    public void setUrlimg(String urlimg) {
        this.urlimg = urlimg;
    }
}
