/*
 * Downloads a YouTube channel feed in the background, turns each entry into a Menu9, and hands the
 * list to the Tab9 screen on the main thread. doInBackground fetches the feed with Jsoup and reads
 * the title, published date, video id and description of each entry. onPostExecute passes the list
 * to updateLista2 only if the screen still exists. The link it builds ends in "?v=" plus the video
 * id, which Adapter9 later cuts out as the row id.
 */
package br.com.pritelix.maromba.Channel9;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab9;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search09 extends AsyncTask<Void, Void, List<Menu9>> {

    /**
     * Held weakly so a running task does not keep a closed Tab9 in memory; get() returns null once
     * the screen is collected.
     */
    private WeakReference<Tab9> activity;

    public Search09(Tab9 activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu9> doInBackground(Void... voids) {

        // Returned as is when the fetch fails, so the screen gets an empty list rather than null.
        List<Menu9> videos = new ArrayList<>();


        // ignoreContentType lets Jsoup accept the XML feed, which it would otherwise refuse as not
        // HTML; the timeout is 60 seconds.
        try {
            // Connect to the website
            Document document =
                    Jsoup
                            .connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCxxxxxxxxxxxxxxxxxxxxxx"))
                            .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 "
                                    + "(KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                            .timeout(60 * 1000)
                            .ignoreContentType(true)
                            .get();

            // Each entry must hold title, published, yt:videoId and media:description tags; get(0)
            // on a missing one throws IndexOutOfBoundsException, which the IOException catch does
            // not handle.
            Elements entries = document.getElementsByTag("entry");

            for (Element entry : entries) {
                Menu9 video = new Menu9();
                video.setTitulo(entry.getElementsByTag("title").get(0)
                        .text());
                video.setData(entry.getElementsByTag("published").get(0)
                        .text());
                video.setImagemUrl("https://i3.ytimg.com/vi/" +
                        entry.getElementsByTag("yt:videoId").get(0)
                                                        .text() + "/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0)
                        .text());
                video.setLink("https://m.youtube.com/watch?v=" +
                        entry.getElementsByTag("yt:videoId").get(0)
                        .text());
                videos.add(video);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videos;

    }

    @Override
    protected void onPostExecute(List<Menu9> menus) {
        super.onPostExecute(menus);

        // The update is skipped when the screen has already been collected.
        if (activity.get() != null) {
            activity.get().updateLista2(menus);
        }
    }
}
