/*
 * Downloads two RSS feeds on a background thread and turns every item that has description,
 * pubDate, enclosure and link into a Menu4 post. doInBackground fetches and parses the feeds one
 * after the other, so posts from the first feed come before those of the second. onPostExecute
 * hands the combined list to a Tab4Insta screen on the UI thread. The screen is held only weakly,
 * so if it has been collected by then, the result is dropped.
 */
package br.com.pritelix.maromba.Insta.Channel4Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab4Insta;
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

public class Search04 extends AsyncTask<Void, Void, List<Menu4>> {

    /**
     * Weak so that a running network call doesn't keep the screen from being garbage-collected.
     */
    private WeakReference<Tab4Insta> activity;

    public Search04(Tab4Insta activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu4> doInBackground(Void... voids) {

        // Returned even after a failure, so it may be empty or hold only the first feed's posts.
        List<Menu4> posts = new ArrayList<>();


        // A single try block covers both downloads. An IOException in the first fetch skips the
        // second, while one in the second keeps the posts already read.
        try {
            // Waits up to 60000 ms and accepts whatever content type the server sends. The
            // response is parsed as XML, so RSS tags such as link and pubDate are read as plain
            // elements with their text.
            Document document = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleprofile_one"))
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
                Menu4 post = new Menu4();
                // The description text becomes both the title and the subtitle.
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                // absUrl resolves the enclosure's url attribute to an absolute address, which the
                // adapter loads as the post image.
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());

                posts.add(post);
            }


            // Same request for the second feed. Its items are appended after the first feed's.
            Document document2 = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleprofile_two"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .parser(Parser.xmlParser())
                    .get();

            Elements items2 = document2.getElementsByTag("item");
            for (Element item : items2) {
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu4 post = new Menu4();
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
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
    protected void onPostExecute(List<Menu4> list4) {
        super.onPostExecute(list4);
        if (activity.get() != null) {
            // Runs on the UI thread and passes the list, possibly empty, to the screen's
            // updateLista2.
            activity.get().updateLista2(list4);
        }

    }
}
