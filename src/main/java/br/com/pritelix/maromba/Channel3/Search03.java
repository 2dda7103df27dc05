/*
 * Downloads a channel's Atom video feed in the background with Jsoup and turns each entry into a
 * Menu3. On the main thread it passes the list to Tab3.updateLista2, but only if that activity can
 * still be reached.
 */
package br.com.pritelix.maromba.Channel3;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab3;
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
     * A weak reference, so a closed Tab3 can be collected while the request is still running.
     */
    private WeakReference<Tab3> activity;

    public Search03(Tab3 activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu3> doInBackground(Void... voids) {
        List<Menu3> videos = new ArrayList<>();

        try {
            Document document = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UC--g9fxLwO9awskAao1No2A"))

                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .get();

            Elements entries = document.getElementsByTag("entry");

            for (Element entry : entries) {
                Menu3 video = new Menu3();
                video.setTitulo(entry.getElementsByTag("title").get(0).text());
                video.setData(entry.getElementsByTag("published").get(0).text());
                // The thumbnail URL and the link are both built from the entry's video id.
                // Adapter3 cuts the link's "?v=" form to get a row's ID.
                video.setImagemUrl("https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());

                videos.add(video);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // An IOException can only come from the fetch, which happens before any entry is parsed.
        // In that case the list returned is empty, never null.
        return videos;
    }

    @Override
    protected void onPostExecute(List<Menu3> modalityList) {
        super.onPostExecute(modalityList);

        // Skips the update when the activity has already been collected.
        if (activity.get() != null) {
            activity.get().updateLista2(modalityList);
        }
    }
}
