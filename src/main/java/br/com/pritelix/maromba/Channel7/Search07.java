/*
 * Downloads a YouTube channel's Atom feed with Jsoup on a background thread, turns each entry into
 * a Menu7, and hands the list to Tab7's updateLista2 on the main thread. The activity is held
 * through a WeakReference, so the result is dropped if it has been collected.
 */
package br.com.pritelix.maromba.Channel7;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab7;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search07 extends AsyncTask<Void, Void, List<Menu7>> {
    private WeakReference<Tab7> activity;
    public Search07(Tab7 activity){ this.activity = new WeakReference<>(activity);}

    @Override
    protected List<Menu7> doInBackground(Void... voids) {

        List<Menu7> videos = new ArrayList<>();
        try {
            // The content type check is turned off because the feed is XML rather than HTML, and
            // the request waits up to 60 seconds.
            Document doc = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCrsOhnH1WGGPLMK-XaotJRA"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .get();

            Elements entries = doc.getElementsByTag("entry");

            for(Element entry : entries){
                Menu7 video = new Menu7();

                // Each field reads the first element of its tag in the entry; the video id builds
                // both the thumbnail URL and the "watch?v=" link that Adapter7 later parses for
                // its ID.
                video.setTitulo(entry.getElementsByTag("title").get(0).text());
                video.setData(entry.getElementsByTag("published").get(0).text());
                video.setImagemUrl("https://i3.ytimg.com/vi/"+entry.getElementsByTag("yt:videoId").get(0).text()+"/hqdefault.jpg");
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                video.setLink("https://m.youtube.com/watch?v="+entry.getElementsByTag("yt:videoId").get(0).text());

                videos.add(video);
            }
        }catch (IOException e){
            // An IOException can only come from the fetch, before any entry is read, so an empty
            // list is returned and still passed to the activity.
            e.printStackTrace();
        }
        return videos;
    }

    @Override
    protected void onPostExecute(List<Menu7> lista) {
        super.onPostExecute(lista);
        if (activity.get() != null){
            activity.get().updateLista2(lista);
        }
    }
}
