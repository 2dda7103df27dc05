/*
 * Fetches a YouTube channel's video feed in the background with Jsoup and builds one Menu2 per
 * feed entry. It then passes the list to Tab2.updateLista2 on the UI thread if the tab still
 * exists. Adapter2 later reads the watch links built here to get each video's id.
 */
package br.com.pritelix.maromba.Channel2;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab2;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search02 extends AsyncTask<Void, Void, List<Menu2>> {

    /**
     * Weak so a finished or destroyed Tab2 is not kept alive by a pending download.
     */
    private WeakReference<Tab2> activity;

    // Construtor
    public Search02(Tab2 tab1) {
        activity = new WeakReference<>(tab1);
    }

    protected List<Menu2> doInBackground(Void... urls) {

        //  Lista dos vídeos do feed
        List<Menu2> videos = new ArrayList<>();

        try {

            // Accepts the XML feed despite its content type and waits up to 60000 ms.
            Document doc = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCAutRsyACPv0kSUH8Bxp61w")) // url site
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60 * 1000)
                    .ignoreContentType(true)
                    .get();

            Elements entries = doc.getElementsByTag("entry");
            for (Element entry: entries) {
                Menu2 video = new Menu2();
                // Each get(0) requires the tag in every entry; a missing tag throws an unchecked
                // exception that is not caught here.
                video.setTitulo(entry.getElementsByTag("title").get(0).text());
                video.setData(entry.getElementsByTag("published").get(0).text());
                video.setImagemUrl("https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                // The "?v=" form of this link is what Adapter2 slices to get the video id.
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());
                videos.add(video);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // After an IOException the list is still empty, so Tab2 gets an empty list instead of
        // null.
        return videos;
    }

    protected void onPostExecute(List<Menu2> feed) {
        super.onPostExecute(feed);

        // Atualiza a lista na tela...
        if (activity.get() != null)
            activity.get().updateLista2(feed);
    }

}
