/*
 * Downloads one RSS-style feed in the background, turns each complete item element into a Menu8
 * post and hands the list to Tab8Insta on the main thread. doInBackground does the fetch and the
 * parsing. onPostExecute passes the result to updateLista2 only if the activity has not been
 * collected, and holding the activity weakly keeps a running task from keeping it alive.
 */
package br.com.pritelix.maromba.Insta.Channel8Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab8Insta;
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

public class Search08 extends AsyncTask<Void, Void, List<Menu8>> {

    private WeakReference<Tab8Insta> activity;

    public Search08(Tab8Insta activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu8> doInBackground(Void... voids) {
        // Returned as it is when an error occurs, so a failed fetch gives an empty list, not null.
        List<Menu8> posts = new ArrayList<>();
        try {
            // The address goes through MyApplication.servidor before connecting. ignoreContentType
            // lets a non-HTML response be parsed, and the parser reads it as XML rather than HTML.
            // The timeout is 60000 ms, one minute.
            Document doc = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleprofilea"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60000)
                    .ignoreContentType(true)
                    .parser(Parser.xmlParser())
                    .get();

            Elements items = doc.getElementsByTag("item");
            Menu8 post;
            for (Element item : items) {
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                post = new Menu8();
                // The description text is used as both the title and the subtitle.
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                // absUrl resolves the enclosure's url attribute against the document's base URI;
                // jsoup returns an empty string when it cannot.
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());


                posts.add(post);
            }
        } catch (IOException e) {
            // I/O can only fail at the fetch, before the loop, so posts stays empty here.
            e.printStackTrace();
        }

        return posts;
    }

    @Override
    protected void onPostExecute(List<Menu8> resultado) {
        super.onPostExecute(resultado);

        // Runs on the main thread. It is skipped if the activity is gone, and an empty list is
        // delivered like any other.
        if (activity.get() != null)
            activity.get().updateLista2(resultado);
    }
}
