/*
 * Fetches a YouTube channel's video feed in the background, turns each feed entry into a Menu6 and
 * hands the list to Tab6's updateLista2 on the main thread. The feed address goes through
 * MyApplication.servidor before Jsoup downloads and parses it. A failed download yields an empty
 * list, which is still delivered.
 */
package br.com.pritelix.maromba.Channel6;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab6;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search06 extends AsyncTask<Void, Void, List<Menu6>> {

    /**
     * Held weakly so the running task does not keep a closed Tab6 alive; onPostExecute skips the
     * update if it has been collected.
     */
    private WeakReference<Tab6> activity;

    public Search06(Tab6 activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu6> doInBackground(Void... voids) {
        List<Menu6> videos = new ArrayList<>();

        try {

            String url = MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCEI44xNfQmAukxMf1kW8d5g");

            // Waits up to 60 * 1000 = 60000 ms, and ignoreContentType lets Jsoup parse the feed
            // whatever content type the server sends.
            Document doc = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22").timeout(60 * 1000).ignoreContentType(true).get();
            Elements entries = doc.getElementsByTag("entry");

            for(Element entry : entries){

                Menu6 video = new Menu6();

                // Only the first match of each tag in the entry is used.
                video.setTitulo(entry.getElementsByTag("title").get(0).text());

                video.setData(entry.getElementsByTag("published").get(0).text());

                // The yt:videoId value builds both the thumbnail address and the watch link;
                // Adapter6 cuts the id back out of the link's "?v=" form.
                video.setImagemUrl("https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());

                videos.add(video);

            }



        } catch (IOException e) {

            e.printStackTrace();

        }

        return videos;
    }

    @Override
    protected void onPostExecute(List<Menu6> artilharias) {
        super.onPostExecute(artilharias);
        if (activity.get() != null) {
            activity.get().updateLista2(artilharias);
        }
    }
}
