package br.com.pritelix.maromba.Channel8;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Activitys.Tab8;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetches the channel's YouTube feed off the main thread and gives Tab8 a list of Menu8 entries.
 */
public class Search08 extends AsyncTask<Void, Void, List<Menu8>> {


    /**
     * A weak reference lets a closed Tab8 be collected while the request is still running.
     */
    private WeakReference<Tab8> activity;

    public Search08(Tab8 activity) {
        this.activity = new WeakReference<>(activity);
    }

    //Here we fetch the channel's YouTube feed and turn each entry into a Menu8
    @Override
    protected List<Menu8> doInBackground(Void... voids) {
        //Initializing our array list
        List<Menu8> videos = new ArrayList<>();
        try {
            String url = MyApplication.servidor("https://www.youtube.com/feeds/videos.xml?channel_id=UCNRWSLUdfCMCQccBVEMRwQA");

            //Getting the feed document from our link
            Document document = Jsoup
                    .connect(url)
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60 * 1000)
                    .ignoreContentType(true)
                    .get();

            //With the document we are taking all the elements that have the tag "entry"
            Elements entries = document.getElementsByTag("entry");

            // Each entry must have title, published, yt:videoId and media:description. A missing
            // tag makes get(0) throw IndexOutOfBoundsException, which the IOException catch does
            // not handle.
            for (Element entry : entries) {
                //We take an object of our Menu8 class and insert things one by one as we take the data from our document
                Menu8 video = new Menu8();
                //Setting video title
                video.setTitulo(entry.getElementsByTag("title").get(0).text());
                video.setData(entry.getElementsByTag("published").get(0).text());
                //Setting video thumb image url
                video.setImagemUrl("https://i3.ytimg.com/vi/" + entry.getElementsByTag("yt:videoId").get(0).text() + "/hqdefault.jpg");
                //Setting video description
                video.setSubTitulo(entry.getElementsByTag("media:description").get(0).text());
                //Setting video details link
                video.setLink("https://m.youtube.com/watch?v=" + entry.getElementsByTag("yt:videoId").get(0).text());
                //Adding the video to our videos array list
                videos.add(video);
            }

        } catch (IOException e) {
            // A network failure returns an empty list, never null.
            e.printStackTrace();
        }

        return videos;
    }

    //Here we are updating our listview
    @Override
    protected void onPostExecute(List<Menu8> menu8s) {
        super.onPostExecute(menu8s);

        //If the activity still exists we hand it the result
        if(activity.get() != null) {
            activity.get().updateLista2(menu8s);
        }
    }
}
