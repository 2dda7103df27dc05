/*
 * Downloads one RSS feed on a background thread and builds a Menu5 post from every item that has
 * description, pubDate, enclosure and link. It then hands the list to a Tab5Insta screen on the UI
 * thread, if that screen still exists.
 */
package br.com.pritelix.maromba.Insta.Channel5Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab5Insta;
import br.com.pritelix.maromba.OneSignal.MyApplication;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class Search05 extends AsyncTask<Void, Void, List<Menu5>> {

    /**
     * Held weakly so that the screen can be collected while the download is still running.
     */
    private WeakReference<Tab5Insta> activity;

    public Search05(Tab5Insta activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu5> doInBackground(Void... voids) {

        // Returned as is when the fetch fails, so it is then empty.
        List<Menu5> posts = new ArrayList<>();


        try {
            // Allows up to 60000 ms, accepts any content type and parses as XML, so RSS tags like
            // link keep their text.
            Document document = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleprofile_three"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .parser(Parser.xmlParser())
                    .get();

            Elements items = document.getElementsByTag("item");
            for (Element item : items) {
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu5 post = new Menu5();
                // The description is used as both the title and the subtitle.
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                // The enclosure's url attribute, made absolute, is the image the adapter shows.
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());

                posts.add(post);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return posts;
    }


    @Override
    protected void onPostExecute(List<Menu5> list) {
        super.onPostExecute(list);
        if (activity.get() != null) {
            // Delivered on the UI thread to updateLista2, even when the list is empty.
            activity.get().updateLista2(list);
        }

    }
}
