package br.com.pritelix.maromba.Insta.Channel6Insta;

import android.os.AsyncTask;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab6Insta;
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
 * Downloads this channel's feed off the main thread and hands the parsed entries to Tab6Insta.
 */
public class Search06 extends AsyncTask<Void, Void, List<Menu6>> {

    /**
     * A weak reference lets the activity be collected while the request, which can take up to the
     * 60-second timeout, is still running.
     */
    private WeakReference<Tab6Insta> activity;

    //Construtor
    public Search06(Tab6Insta activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected List<Menu6> doInBackground(Void... params) {
        List<Menu6> obj_artilharia = new ArrayList<>();
        try {
            // ignoreContentType lets Jsoup parse the response whatever Content-Type the feed
            // server sends.
            Document document = Jsoup
                    .connect(MyApplication.servidor("https://queryfeed.net/instagram?q=perfil_exemplo_seis"))
                    .userAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.22 (KHTML, like Gecko) Chrome/25.0.1364.172 Safari/537.22")
                    .timeout(60*1000)
                    .ignoreContentType(true)
                    .parser(Parser.xmlParser())
                    .get();

            Elements html_artilharia = document.getElementsByTag("item");
            for (Element htmlmenu6 : html_artilharia) {
                // An item lacking one of the tags read below is skipped.
                if (htmlmenu6.getElementsByTag("description").isEmpty() || htmlmenu6.getElementsByTag("pubDate").isEmpty()
                        || htmlmenu6.getElementsByTag("enclosure").isEmpty() || htmlmenu6.getElementsByTag("link").isEmpty()) continue;
                Menu6 menu6 = new Menu6();

                // The description fills both title and subtitle.
                menu6.setTitulo(htmlmenu6.getElementsByTag("description").get(0).text());
                menu6.setData(htmlmenu6.getElementsByTag("pubDate").get(0).text());
                menu6.setImagemUrl(htmlmenu6.getElementsByTag("enclosure").get(0).absUrl("url"));
                menu6.setSubTitulo(htmlmenu6.getElementsByTag("description").get(0).text());
                menu6.setLink(htmlmenu6.getElementsByTag("link").get(0).text());

                obj_artilharia.add(menu6);
            }


        } catch (IOException e) {
            // A connection or HTTP failure returns an empty list, never null.
            e.printStackTrace();
        }
        return obj_artilharia;
    }

    @Override
    protected void onPostExecute(List<Menu6> artilharia) {
        super.onPostExecute(artilharia);
        //segurança
        if(this.activity.get() != null) {
            this.activity.get().updateLista2(artilharia);
        }
    }
}
