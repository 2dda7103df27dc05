/*
 * Runs the app under Robolectric against a local feed server to check MainActivity's eighteen-tab
 * pager, the rows each channel and Instagram tab lists, and the activities a tapped row opens.
 * Each test sets up ServidorLocal first, either with name-and-feed pairs or switched off, and only
 * then launches the app through abrirApp, because a tab starts its fetch as soon as its view is
 * created. lista lays the window out very tall and picks the open page's RecyclerView, so titulos
 * can read every bound row. esperar holds a test until the asynchronous load has filled the
 * adapter.
 */
package br.com.pritelix.maromba;

import static br.com.pritelix.maromba.ServidorLocal.atom;
import static br.com.pritelix.maromba.ServidorLocal.esperar;
import static br.com.pritelix.maromba.ServidorLocal.rss;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.pritelix.maromba.Activitys.MainActivity;
import br.com.pritelix.maromba.Activitys.PlayerActivity;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Full2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The tabs: MainActivity's pager, the channel and Instagram lists from the feed server. */
@RunWith(RobolectricTestRunner.class)
public class AbasTest {

    /**
     * Feed name served to the first channel tab. It equals the first entry of CANAIS, so the page
     * open at launch requests it.
     */
    private static final String CANAL_TAB1 = "UC7A0YD115qc_1UdfHqExPTw";

    /** The feeds the nine channel tabs fetch. */
    static final String[] CANAIS = {"UC7A0YD115qc_1UdfHqExPTw", "UCrsOhnH1WGGPLMK-XaotJRA", "UC--g9fxLwO9awskAao1No2A",
            "UCEI44xNfQmAukxMf1kW8d5g", "UCxxxxxxxxxxxxxxxxxxxxxx", "UCNRWSLUdfCMCQccBVEMRwQA", "UC6gJAnIhDn2Fy_jZfICmgSA",
            "UCAutRsyACPv0kSUH8Bxp61w", "UCRwUbpPiiCKv2CDlXEal4Gw"};

    /**
     * Launches whatever activity the manifest marks as the launcher instead of naming
     * MainActivity, so the first test can prove the launcher is MainActivity. setup drives create,
     * start, resume and visible, which attaches the tabs and starts their fetches.
     */
    static Activity abrirApp() throws Exception {
        Intent lancador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so the
        // failure is clear.
        Class<? extends Activity> classe = Class.forName(lancador.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(classe, lancador).setup().get();
    }

    /** The list of the pager's open page, laid out tall enough to hold every row. */
    static RecyclerView lista(Activity activity) {
        // Measuring the decor view at 480 by 20000 pixels lets the RecyclerView bind every row
        // rather than only those that fit a normal screen, so getChildAt and titulos reach them
        // all.
        View tela = activity.getWindow().getDecorView();
        tela.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        tela.layout(0, 0, 480, 20000);
        // ViewPager keeps neighbouring pages as children too. The open one is the child whose left
        // edge equals the pager's scroll offset: with a width of 480, page 9 sits at left 4320
        // when scrollX is 4320.
        ViewPager abas = activity.findViewById(R.id.viewpager);
        for (int i = 0; i < abas.getChildCount(); i++) {
            View pagina = abas.getChildAt(i);
            if (pagina.getLeft() == abas.getScrollX() && pagina.findViewById(R.id.rv_artilharia) != null) {
                return pagina.findViewById(R.id.rv_artilharia);
            }
        }
        // null when no child at the current offset holds rv_artilharia yet.
        return null;
    }

    /**
     * Reads the title of each bound row. Rows without tv_nome_jogador are skipped, so a list of 7
     * items yields 6 titles in the first channel test.
     */
    private static List<String> titulos(RecyclerView lista) {
        List<String> titulos = new ArrayList<>();
        for (int i = 0; i < lista.getChildCount(); i++) {
            TextView titulo = lista.getChildAt(i).findViewById(R.id.tv_nome_jogador);
            if (titulo != null) {
                titulos.add(titulo.getText().toString());
            }
        }
        return titulos;
    }

    @Test
    public void oLancadorAbreAMainActivityComAsDezoitoAbas() throws Exception {
        // No feeds are served, because this test only inspects the pager adapter.
        ServidorLocal.desligado();
        Activity activity = abrirApp();

        assertTrue(activity instanceof MainActivity);
        ViewPager abas = activity.findViewById(R.id.viewpager);
        // Eighteen pages, 0 to 17: the first titled Canal 1 and the last Instagram 9.
        assertEquals(18, abas.getAdapter().getCount());
        assertEquals("Canal 1", abas.getAdapter().getPageTitle(0));
        assertEquals("Instagram 9", abas.getAdapter().getPageTitle(17));
    }

    @Test
    public void aAbaDoCanalListaCadaEntradaEmOrdemComAnunciosEntreElas() throws Exception {
        // Each group of four is video id, title, published time and description, given newest
        // first.
        new ServidorLocal(CANAL_TAB1, atom(
                "v1", "Um", "2026-12-10T09:00:00+00:00", "d1",
                "v2", "Dois", "2026-12-09T09:00:00+00:00", "d2",
                "v3", "Tres", "2026-12-08T09:00:00+00:00", "d3",
                "v4", "Quatro", "2026-12-07T09:00:00+00:00", "d4",
                "v5", "Cinco", "2026-12-06T09:00:00+00:00", "d5",
                "v6", "Seis", "2026-12-05T09:00:00+00:00", "d6"));
        Activity activity = abrirApp();
        // lista is looked up again inside the condition because the page's views may not exist on
        // the first check.
        esperar(() -> lista(activity).getAdapter().getItemCount() > 0);
        RecyclerView lista = lista(activity);

        // Seven items for six entries: the adapter holds one more row than the feed has entries.
        assertEquals(7, lista.getAdapter().getItemCount());
        assertEquals(List.of("Um", "Dois", "Tres", "Quatro", "Cinco", "Seis"), titulos(lista));
        assertEquals(View.GONE, lista.getChildAt(4).findViewById(R.id.card_anuncio).getVisibility());
        // tv_gols shows the first entry's published time as day/month/year, and tv_posicao shows
        // its description.
        assertEquals("10/12/2026", ((TextView) lista.getChildAt(0).findViewById(R.id.tv_gols)).getText().toString());
        assertEquals("d1", ((TextView) lista.getChildAt(0).findViewById(R.id.tv_posicao)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBarMain).getVisibility());
    }

    @Test
    public void tocarNumVideoAbreOPlayerComOsDadosDoVideo() throws Exception {
        new ServidorLocal(CANAL_TAB1, atom("abc-12", "Treino", "2026-12-10T09:00:00+00:00", "Peito"));
        Activity activity = abrirApp();
        esperar(() -> lista(activity).getAdapter().getItemCount() > 0);

        // The tap goes to the cardview inside the first row.
        lista(activity).getChildAt(0).findViewById(R.id.cardview).performClick();

        // getNextStartedActivity returns the intent without launching it. Its extras are the watch
        // link and thumbnail link built from the id, plus the title and description.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://m.youtube.com/watch?v=abc-12", player.getStringExtra("urlVideo"));
        assertEquals("https://i3.ytimg.com/vi/abc-12/hqdefault.jpg", player.getStringExtra("urlCapa"));
        assertEquals("Treino", player.getStringExtra("titulo"));
        assertEquals("Peito", player.getStringExtra("sinopse"));
    }

    @Test
    public void aAbaDoInstagramListaOsPostsEAbreOPostTocado() throws Exception {
        // Two Instagram accounts, each rss pair being a post text and an image link. The tab lists
        // the first account's posts and then the second's.
        new ServidorLocal("sampleaccount1", rss("Dia de perna", "http://127.0.0.1/perna.jpg", "Cafe", "http://127.0.0.1/cafe.jpg"),
                "sampleaccount2", rss("Costas", "http://127.0.0.1/costas.jpg"));
        Activity activity = abrirApp();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(9, false);
        esperar(() -> lista(activity).getAdapter().getItemCount() > 0);

        assertEquals(List.of("Dia de perna", "Cafe", "Costas"), titulos(lista(activity)));
        lista(activity).getChildAt(1).findViewById(R.id.cardview).performClick();

        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Full2Activity.class.getName(), post.getComponent().getClassName());
        // Building Full2Activity from the captured intent shows the tapped post's text both as the
        // user name and as the synopsis.
        Activity full = Robolectric.buildActivity(Full2Activity.class, post).setup().get();
        assertEquals("Cafe", ((TextView) full.findViewById(R.id.txt_nome_user)).getText().toString());
        assertEquals("Cafe", ((TextView) full.findViewById(R.id.txt_sinopse)).getText().toString());
    }

    @Test
    public void asDezoitoAbasMostramCadaEntradaEOPostLevaOLink() throws Exception {
        List<String> seis = List.of("Um", "Dois", "Tres", "Quatro", "Cinco", "Seis");
        String canal = atom("v1", "Um", "2026-12-10T09:00:00+00:00", "d1", "v2", "Dois", "2026-12-09T09:00:00+00:00", "d2",
                "v3", "Tres", "2026-12-08T09:00:00+00:00", "d3", "v4", "Quatro", "2026-12-07T09:00:00+00:00", "d4",
                "v5", "Cinco", "2026-12-06T09:00:00+00:00", "d5", "v6", "Seis", "2026-12-05T09:00:00+00:00", "d6");
        // The profile feed gets an extra item with no image. The assertion below expects no tab to
        // show it.
        String perfil = rss("Um", "http://127.0.0.1/1.jpg", "Dois", "http://127.0.0.1/2.jpg", "Tres", "http://127.0.0.1/3.jpg",
                "Quatro", "http://127.0.0.1/4.jpg", "Cinco", "http://127.0.0.1/5.jpg", "Seis", "http://127.0.0.1/6.jpg")
                .replace("<channel>", "<channel><item><description>Sem foto</description>"
                        + "<pubDate>Wed, 16 Dec 2026 08:00:00 +0000</pubDate><link>http://127.0.0.1/t</link></item>");
        // The array alternates name and feed body: all nine channels share one atom feed, and the
        // twelve Instagram names share one profile feed.
        List<String> feeds = new ArrayList<>();
        for (String nome : CANAIS) {
            feeds.addAll(List.of(nome, canal));
        }
        for (String nome : new String[]{"sampleaccount1", "sampleaccount2", "exercicioemcasa", "fernandosardinha",
                "sampleprofile_one", "sampleprofile_two", "sampleprofile_three", "sampleprofilea", "sampleprofileb",
                "sampleprofilec", "perfil_exemplo_seis", "perfil_exemplo_sete"}) {
            feeds.addAll(List.of(nome, perfil));
        }
        new ServidorLocal(feeds.toArray(new String[0]));
        Activity activity = abrirApp();
        for (int aba = 0; aba < 18; aba++) {
            ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(aba, false);
            esperar(() -> lista(activity).getAdapter().getItemCount() > 0);

            List<String> titulos = titulos(lista(activity));
            // containsAll allows extra rows, since an Instagram tab may join several accounts and
            // repeat titles.
            assertTrue("aba " + aba + ": " + titulos, titulos.containsAll(seis));
            assertFalse("aba " + aba, titulos.contains("Sem foto"));
            if (aba >= 9) {
                // On Instagram tabs the post link travels as urlVideo. Each getNextStartedActivity
                // call consumes one intent, so a tab's check never sees an earlier tab's click.
                lista(activity).getChildAt(0).findViewById(R.id.cardview).performClick();
                assertEquals("aba " + aba, "http://127.0.0.1/p", shadowOf(activity).getNextStartedActivity().getStringExtra("urlVideo"));
            }
        }
    }

    @Test
    public void semOServidorAAbaFicaVaziaSemProgresso() throws Exception {
        ServidorLocal.desligado();
        Activity activity = abrirApp();
        View progresso = ((View) lista(activity).getParent()).findViewById(R.id.progressBar);
        // With no server the load ends without rows. The bar must end INVISIBLE, not GONE, as
        // updateLista2 in the Tab classes sets it, and the activity must stay open.
        esperar(() -> progresso.getVisibility() != View.VISIBLE);

        assertEquals(0, lista(activity).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, progresso.getVisibility());
        assertFalse(activity.isFinishing());
    }
}
