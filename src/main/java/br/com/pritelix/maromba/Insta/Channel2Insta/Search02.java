/*
 * Downloads an Instagram feed as XML on a background thread, turns each item that has all the
 * needed tags into a Menu2, and hands the list to a Tab2Insta screen on the main thread.
 * doInBackground does the fetch and the parsing, while onPostExecute delivers the result only if
 * the screen is still reachable. The screen is held through a WeakReference, so the running task
 * does not keep it alive.
 */
package br.com.pritelix.maromba.Insta.Channel2Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab2Insta;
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

public class Search02 extends AsyncTask<Void, Void, List<Menu2>> {
    private WeakReference<Tab2Insta> activity;
    public Search02(Tab2Insta activity) {
        this.activity = new WeakReference<>(activity);



    }

    @Override
    protected List<Menu2> doInBackground(Void... voids) {
        // Starts empty and is returned as it is when the download fails, so the caller gets an
        // empty list instead of an exception.
        List<Menu2> posts = new ArrayList<>();
        try {
            // The URL is passed through MyApplication.servidor before connecting. The request
            // waits up to 60000 ms, accepts any content type, and uses the XML parser so that feed
            // tags such as link keep their text.
            Document document = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=exercicioemcasa")).userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22").
                    timeout(60000).ignoreContentType(true).parser(Parser.xmlParser()).get();

            Elements items = document.getElementsByTag("item");

            for (Element item : items) {
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu2 post = new Menu2();

                // The description text fills both the title here and the subtitle below.
                post.setTitulo(item.getElementsByTag("description").get(0).text());


                post.setData(item.getElementsByTag("pubDate").get(0).text());

                // absUrl resolves the enclosure's url attribute against the document's base URI.
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).
                        absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());

                posts.add(post);
            }
        } catch (IOException e) {
            // I/O failures, including a timeout, are only printed, and the list collected so far
            // is returned.
            e.printStackTrace();
        }
        return posts;
    }

    @Override
    protected void onPostExecute(List<Menu2> menuArtilharias) {
        super.onPostExecute(menuArtilharias);

        if (activity.get() != null) {
            // Runs on the main thread, so updateLista2 can touch views directly.
            activity.get().updateLista2(menuArtilharias);
        }





    }
}
