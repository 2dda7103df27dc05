/*
 * Downloads a YouTube channel's Atom video feed in the background with Jsoup and turns each entry
 * element into a Menu4. Each Menu4 holds the title, description, publish date, a thumbnail URL and
 * a mobile watch link built from the video id. The finished list is passed to Tab4.updateLista2 on
 * the main thread, as long as the Tab4 is still reachable.
 */
package br.com.pritelix.maromba.Channel4;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab4;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Search04 extends AsyncTask<Void, Void, List<Menu4>> {

    /**
     * A weak reference, so a Tab4 that is gone while the request runs (up to 60 seconds) can still
     * be garbage collected.
     */
    private WeakReference<Tab4> activity;

    public Search04(Tab4 activity){
        this.activity = new WeakReference<Tab4>(activity);
    }


    @Override
    protected List<Menu4> doInBackground(Void... voids) {

        List<Menu4> videos = new ArrayList<>();

        try {
            // ignoreContentType makes Jsoup parse the response whatever content type the server
            // reports; the timeout is 60000 ms.
            Document doc = Jsoup.connect(MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UC6gJAnIhDn2Fy_jZfICmgSA"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .get();

            Elements entries = doc.getElementsByTag("entry");

            for(Element entry : entries) {
                Menu4 video = new Menu4();

                // Tags are matched by their full prefixed names such as "yt:videoId"; get(0) is
                // called without a size check, so each entry must contain all four tags.
                final String title = entry.getElementsByTag("title").get(0).text();
                final String subTitle = entry.getElementsByTag("media:description").get(0).text();
                final String videoID = entry.getElementsByTag("yt:videoId").get(0).text();
                final String data = entry.getElementsByTag("published").get(0).text();

                // For a video id abc, the thumbnail path ends in /vi/abc/hqdefault.jpg and the
                // link ends in watch?v=abc; Adapter4 takes the id back out of the text after
                // "?v=".
                final String imgUrl = "https://i3.ytimg.com/vi/"+ videoID+"/hqdefault.jpg";
                final String link = "https://m.youtube.com/watch?v=" + videoID;

                video.setTitulo(title);
                video.setData(data);
                video.setImagemUrl(imgUrl);
                video.setSubTitulo(subTitle);
                video.setLink(link);
                videos.add(video);

            }
        } catch (IOException ex) {
            // The whole feed is fetched and parsed before the loop starts, so on an IOException
            // the list is still empty and an empty list is returned.
            ex.printStackTrace();
        }

        return videos;
    }


    @Override
    protected void onPostExecute(List<Menu4> list) {
        super.onPostExecute(list);

        if (activity.get() != null) {
            activity.get().updateLista2(list);
        }
    }

}
