/*
 * Downloads a YouTube channel's Atom feed in the background and turns each entry into a Menu5 with
 * title, publish date, description, thumbnail URL and watch link. The finished list is handed to
 * Tab5.updateLista2 on the main thread.
 */
package br.com.pritelix.maromba.Channel5;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab5;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search05 extends AsyncTask<Void, Void, List<Menu5>> {

    /**
     * Weak, so a pending task does not keep a closed Tab5 alive.
     */
    private WeakReference<Tab5> activity;


    public Search05(Tab5 activity) {
        this.activity = new WeakReference<Tab5>(activity);


    }

    @Override
    protected List<Menu5> doInBackground(Void... params) {
        List<Menu5> videos = new ArrayList<>();

        try {

            // ignoreContentType lets jsoup accept the XML response, and the 60-second timeout
            // bounds the request.
            Elements entries = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCRwUbpPiiCKv2CDlXEal4Gw"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .get()
                    .getElementsByTag("entry");

            // Each entry must contain every tag read below, since get(0) is taken without a check.
            for (Element entry : entries) {
                Menu5 video = new Menu5();

                video.setTitulo(entry.getElementsByTag("title").get(0).text());

                video.setData(entry.getElementsByTag("published").get(0).text());

                video.setImagemUrl(
                        "https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");


                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());

                // Adapter5 cuts the conversation id from the text after this ?v= form.
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());

                videos.add(video);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On IOException the list is empty, since the fetch fails before any entry is added.
        return videos;
    }

    @Override
    protected void onPostExecute(List<Menu5> jogadores) {
        super.onPostExecute(jogadores);

        // Skips the update if Tab5 has already been collected.
        if (activity.get() != null) {
            activity.get().updateLista2(jogadores);
        }
    }
}
