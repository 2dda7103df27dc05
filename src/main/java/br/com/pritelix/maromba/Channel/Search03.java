/*
 * Downloads one YouTube channel's video feed off the main thread with Jsoup and turns each feed
 * entry into a Menu3. It then hands the list to Tab1.updateLista2 back on the UI thread.
 */
package br.com.pritelix.maromba.Channel;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab1;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search03 extends AsyncTask<Void, Void, List<Menu3>> {

    /**
     * Held weakly so a Tab1 that goes away mid-download can still be collected; onPostExecute then
     * skips the update.
     */
    private WeakReference<Tab1> activity;

    // Construtor
    public Search03(Tab1 tab1) {
        activity = new WeakReference<>(tab1);
    }

    protected List<Menu3> doInBackground(Void... urls) {

        //  Lista dos vídeos do feed
        List<Menu3> videos = new ArrayList<>();
        try {

            // ignoreContentType lets Jsoup parse the XML feed instead of rejecting its content
            // type; the timeout is 60 × 1000 = 60000 ms.
            Document doc = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UC7A0YD115qc_1UdfHqExPTw")) // url site
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60 * 1000)
                    .ignoreContentType(true)
                    .get();

            Elements entries = doc.getElementsByTag("entry");
            for (Element entry: entries) {
                Menu3 video = new Menu3();
                // Each get(0) needs the tag inside the entry; a missing one throws an unchecked
                // exception that the IOException handler does not catch.
                video.setTitulo(entry.getElementsByTag("title").get(0).text());
                video.setData(entry.getElementsByTag("published").get(0).text());
                video.setImagemUrl("https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());
                videos.add(video);
            }

            return videos;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when the fetch throws, so Tab1 gets an empty list, not null.
        return videos;
    }

    protected void onPostExecute(List<Menu3> feed) {
        super.onPostExecute(feed);

        // Atualiza a lista na tela...
        if (activity.get() != null)
            activity.get().updateLista2(feed);
    }

}
