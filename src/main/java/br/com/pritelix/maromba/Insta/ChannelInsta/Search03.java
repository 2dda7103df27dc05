package br.com.pritelix.maromba.Insta.ChannelInsta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab1Insta;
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

/**
 * Loads two Instagram feeds through queryfeed.net and hands the combined list to Tab1Insta.
 */
public class Search03 extends AsyncTask<Void, Void, List<Menu3>> {


    /**
     * Held weakly so a pending request does not keep the activity alive.
     */
    private WeakReference<Tab1Insta> activity;

    public Search03(Tab1Insta activity){
        this.activity = new WeakReference<>(activity);
    }


    @Override
    protected void onPostExecute(List<Menu3> jogadorList){
         // quando encerra o processo do URL ele envia a lista pronta para ir a quele lugar
         super.onPostExecute(jogadorList);

        // Runs on the UI thread and is skipped if the activity has been collected. The list passed
        // on may be empty or partial.
        if (activity.get() != null){

            activity.get().updateLista2(jogadorList);

        }

    }

    @Override
    protected List<Menu3> doInBackground(Void... voids) {

        List<Menu3> posts = new ArrayList<>();

        try {

            // ignoreContentType lets Jsoup parse the XML feed, which it would otherwise reject as
            // non-HTML. The timeout is 60000 ms per request, so both fetches together can take up
            // to two minutes.
            Document document = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleaccount1")).userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22").timeout(60000).ignoreContentType(true).parser(Parser.xmlParser()).get();
            // Aqui buscamos os intens do site que é em xml, se fosse html usaria p ao invés de item
            Elements items = document.getElementsByTag("item");


            for (Element item : items){
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu3 post = new Menu3();
                // Colocando os elementos no post que possui todos elementos necessarios
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                // The same description text fills both title and subtitle.
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());
                posts.add(post);
            }

            // The second feed's items are appended after the first feed's.
            document = Jsoup.connect(MyApplication.servidor("https://queryfeed.net/instagram?q=sampleaccount2")).userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22").timeout(60000).ignoreContentType(true).parser(Parser.xmlParser()).get();
            // Aqui buscamos os intens do site que é em xml, se fosse html usaria p ao invés de item
            items = document.getElementsByTag("item");


            for (Element item : items){
                // An item lacking one of the tags read below is skipped.
                if (item.getElementsByTag("description").isEmpty() || item.getElementsByTag("pubDate").isEmpty()
                        || item.getElementsByTag("enclosure").isEmpty() || item.getElementsByTag("link").isEmpty()) continue;
                Menu3 post = new Menu3();
                // Colocando os elementos no post que possui todos elementos necessarios
                post.setTitulo(item.getElementsByTag("description").get(0).text());
                post.setData(item.getElementsByTag("pubDate").get(0).text());
                post.setImagemUrl(item.getElementsByTag("enclosure").get(0).absUrl("url"));
                post.setSubTitulo(item.getElementsByTag("description").get(0).text());
                post.setLink(item.getElementsByTag("link").get(0).text());
                posts.add(post);
            }

        } catch (IOException e) {
            // On an IOException the items already added are still returned. If the first feed
            // fails, the second is not requested.
            e.printStackTrace();
        }


        return  posts;
    }
}
