/*
 * Fetches one queryfeed Instagram RSS feed in the background with jsoup, builds a Menu7 from each
 * item, and passes the list to Tab7Insta. doInBackground does the network and parsing work off the
 * main thread, and onPostExecute delivers the list through updateLista2 if the activity still
 * exists.
 */
package br.com.pritelix.maromba.Insta.Channel7Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab7Insta;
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

public class Search07 extends AsyncTask<Void, Void, List<Menu7>> {

    /**
     * A weak reference lets the activity be collected while the task runs. In that case the result
     * is discarded.
     */
    private WeakReference<Tab7Insta> activity;

    //Construtor
    public Search07(Tab7Insta activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu7> doInBackground(Void... params) {
        List<Menu7> posts = new ArrayList<>();
        try {
            // The URL is passed through MyApplication.servidor before connecting. The request
            // waits up to 60 seconds, accepts any content type, and reads the body as XML.
            Document document = Jsoup
                    .connect(MyApplication.servidor("https://queryfeed.net/instagram?q=perfil_exemplo_sete"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60*1000)
                    .ignoreContentType(true)
                    .parser(Parser.xmlParser())
                    .get();

            Elements items = document.getElementsByTag("item");
            for (Element item : items) {
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu7 post = new Menu7();

                // The description fills both title and subtitle.
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                // absUrl resolves the enclosure's url attribute against the document's base URI.
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());

                posts.add(post);
            }


        } catch (IOException e) {
            // Only get() can throw here, so after a network or read error the returned list is
            // empty.
            e.printStackTrace();
        }
        return posts;
    }

    @Override
    protected void onPostExecute(List<Menu7> artilharia) {
        super.onPostExecute(artilharia);
        //segurança
        if(this.activity.get() != null) {
            // onPostExecute runs on the main thread once doInBackground returns, and the list is
            // passed on even when empty.
            this.activity.get().updateLista2(artilharia);
        }
    }
}
