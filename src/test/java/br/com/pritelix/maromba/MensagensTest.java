/*
 * Tests the path of an FCM data message: receber starts SyncService, passes the message straight
 * to FireBaseServiceMensajes.onMessageReceived and waits on tarefasFeitas. They then read the
 * app's results back through SQLite files (linhas), preferences, posted notifications, the queued
 * topic operations and the player's chat bubbles. processoNovo resets app and Firebase statics
 * before each test, and the tests here start with ServidorLocal.desligado unless they build a
 * ServidorLocal themselves. The card-menu tests drive a main-screen card's popup through
 * tocarNoMenu. PlayerActivityTest reuses these helpers.
 */
package br.com.pritelix.maromba;

import static br.com.pritelix.maromba.ServidorLocal.atom;
import static br.com.pritelix.maromba.ServidorLocal.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import br.com.pritelix.maromba.Activitys.ConfiguracoesActivity;
import br.com.pritelix.maromba.Activitys.PlayerActivity;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.Chat.Services.FireBaseServiceMensajes;
import br.com.pritelix.maromba.Chat.Services.SyncService;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Messages FCM hands to FireBaseServiceMensajes while SyncService runs, and a card's menu. */
@RunWith(RobolectricTestRunner.class)
public class MensagensTest {

    static final String VIDEO = "ab-c1";
    static final String GRUPO = "abc1";

    /**
     * Each test is a new process: the app's statics as declared, and Firebase on this test's
     * Application (FirebaseApp, FirebaseMessaging and FirebaseInstanceId's store keep the first
     * test's in statics of their own).
     */
    static void processoNovo() throws Exception {
        // The player's statics are put back to their declared values, because Robolectric reuses
        // loaded classes across tests.
        PlayerActivity.isPlayng = false;
        PlayerActivity.IdEmissor = "grupo";
        FirebaseApp.clearInstancesForTest();
        for (Class<?> classe : new Class<?>[]{FirebaseMessaging.class, FirebaseInstanceId.class}) {
            for (Field campo : classe.getDeclaredFields()) {
                // Clears only static, non-final fields whose declared type is in the Firebase
                // class's own package; final constants and fields of other packages' types, such
                // as String, keep their values.
                if (Modifier.isStatic(campo.getModifiers()) && !Modifier.isFinal(campo.getModifiers())
                        && campo.getType().getPackage() == classe.getPackage()) {
                    campo.setAccessible(true);
                    campo.set(null, null);
                }
            }
        }
        // Runs after the statics are cleared, so the new FirebaseApp is bound to this test's
        // Application.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // Every test starts logged in as "ana" with profile name "Ana"; aPropriaMensagemEIgnorada
        // depends on that login, and the sent bubbles show ~Ana.
        Preferences.savePreferenceString(app(), "ana", "usuario.login");
        prefs("Perfil").edit().putString("Nome", "Ana").commit();
    }

    @Before
    public void antes() throws Exception {
        processoNovo();
        ServidorLocal.desligado();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String arquivo) {
        return app().getSharedPreferences(arquivo, Context.MODE_PRIVATE);
    }

    /** PlayerActivity opened with the intent a channel card's tap makes. */
    static ActivityController<PlayerActivity> abrirVideo(String id) {
        Intent intent = new Intent(app(), PlayerActivity.class)
                .putExtra("urlCapa", "https://i3.ytimg.com/vi/" + id + "/hqdefault.jpg")
                .putExtra("titulo", "Treino").putExtra("genero", "Treino").putExtra("sinopse", "Peito")
                .putExtra("urlVideo", "https://m.youtube.com/watch?v=" + id);
        ActivityController<PlayerActivity> tela = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return tela;
    }

    /** FCM's and Android's part: SyncService is started, FCM hands the data message to the service. */
    static void receber(String... dados) throws InterruptedException {
        // The service is started before the message and destroyed only after the queued tasks
        // finish, so the whole handling happens while SyncService runs.
        ServiceController<SyncService> sync = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
        RemoteMessage.Builder mensagem = new RemoteMessage.Builder("x@gcm.googleapis.com");
        // dados is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < dados.length; i += 2) {
            mensagem.addData(dados[i], dados[i + 1]);
        }
        Robolectric.setupService(FireBaseServiceMensajes.class).onMessageReceived(mensagem.build());
        tarefasFeitas();
        sync.destroy();
    }

    static void receberDoGrupo(String emisor, String mensaje) throws InterruptedException {
        // horario is 120000 ms, two minutes, before now, which is why received bubbles read "2
        // minutes ago"; capa is built from the maromba.servidor property.
        receber("grupo", GRUPO, "emisor", emisor, "nome", "Bia", "mensaje", mensaje, "cabezera", "Treino",
                "horario", String.valueOf(System.currentTimeMillis() - 120000),
                "capa", System.getProperty("maromba.servidor") + "/capa.jpg");
    }

    /** Lets the main looper start its AsyncTasks, those finish (one after another) and their results land. */
    static void tarefasFeitas() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch fim = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time, so this marker counts down only after every
        // task queued before it has finished; the second idle then delivers their results. After
        // 30 seconds the await returns without failing.
        AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
        fim.await(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the table d_TB<nome> in the database d_DB<nome>. */
    static List<ContentValues> linhas(String nome) {
        List<ContentValues> linhas = new ArrayList<>();
        File arquivo = app().getDatabasePath("d_DB" + nome);
        // A database that was never created yields an empty list, so tests can assert emptiness
        // even if the app never opened it.
        if (arquivo.exists()) {
            SQLiteDatabase db = SQLiteDatabase.openDatabase(arquivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // Rows come back ordered by the id column, so get(0) is the first one stored.
            try (Cursor c = db.query("d_TB" + nome, null, null, null, null, null, "id")) {
                while (c.moveToNext()) {
                    ContentValues linha = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(c, linha);
                    linhas.add(linha);
                }
            }
            db.close();
        }
        return linhas;
    }

    static List<Notification> notificacoes() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The topic subscriptions FirebaseMessaging queued ("S!topic", "U!topic"). */
    static String topicos() {
        return prefs("com.google.android.gms.appid").getString("topic_operation_queue", "");
    }

    /** Name, text, time and side of the chat's bubble at that position. */
    static String bolha(RecyclerView lista, int posicao) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, which
        // would throw here; callers ask only for bound rows.
        android.view.View item = lista.findViewHolderForAdapterPosition(posicao).itemView;
        RelativeLayout.LayoutParams cartao = (RelativeLayout.LayoutParams) item.findViewById(R.id.cvMensaje).getLayoutParams();
        return ((TextView) item.findViewById(R.id.txt_nome)).getText() + "|" + ((TextView) item.findViewById(R.id.msTexto)).getText()
                + "|" + ((TextView) item.findViewById(R.id.msHora)).getText()
                + "|" + (cartao.getRule(RelativeLayout.ALIGN_PARENT_RIGHT) != 0 ? "direita" : "esquerda");
    }

    @Test
    public void comOPlayerDoGrupoAbertoAMensagemViraBolhaRecebida() throws Exception {
        ActivityController<PlayerActivity> tela = abrirVideo(VIDEO);

        receberDoGrupo("bia", "Ola");

        // The message text is stored in the column named user, which is where every test in this
        // class and in PlayerActivityTest reads it.
        assertEquals("Ola", linhas(GRUPO).get(0).getAsString("user"));
        RecyclerView lista = tela.get().findViewById(R.id.rvMensajes);
        assertEquals(1, lista.getAdapter().getItemCount());
        // Expected bubble: the name with a ~ prefix, the text, the time relative to horario and
        // the left side, because bia is not the logged-in user.
        assertEquals("~Bia|Ola|2 minutes ago|esquerda", bolha(lista, 0));
        assertTrue(notificacoes().isEmpty());
    }

    @Test
    public void comOPlayerFechadoAMensagemDoGrupoViraNotificacao() throws Exception {
        // The player is opened and torn down first, so no player is showing when the message
        // arrives.
        abrirVideo(VIDEO).pause().stop().destroy();

        receberDoGrupo("bia", "Ola");

        assertEquals(1, linhas(GRUPO).size());
        assertEquals(1, notificacoes().size());
        Notification aviso = notificacoes().get(0);
        assertEquals("Vídeo: Treino", aviso.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bia enviou:Ola", aviso.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(aviso.getLargeIcon());
    }

    @Test
    public void mensagemPrivadaFicaNaConversaDoEmissor() throws Exception {
        receber("emisor", "bia", "nome", "Bia", "mensaje", "Oi", "horario", "1797480000000", "capa", "",
                "imagem", "", "audio", "", "time", "", "visto", "");

        assertEquals("Oi", linhas("bia").get(0).getAsString("user"));
        assertEquals("bia", linhas("CONVERSAS").get(0).getAsString("emissor"));
        assertEquals(1, prefs("bia").getInt("count", 0));
        assertEquals("Oi", prefs("bia").getString("mensagem", null));
    }

    @Test
    public void aConversaGuardadaNumaVersaoAnteriorPassaAoEsquemaAtual() throws Exception {
        // Builds d_DBbia by hand with an older table layout and version 49, so the test passes
        // only if the app opens this schema and still stores the message.
        SQLiteDatabase antiga = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("d_DBbia"), null);
        antiga.execSQL("CREATE TABLE d_TBbia(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,"
                + "mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);");
        antiga.setVersion(49);
        antiga.close();

        receber("emisor", "bia", "nome", "Bia", "mensaje", "Oi", "horario", "1797480000000", "capa", "",
                "imagem", "", "audio", "", "time", "", "visto", "");

        assertEquals("Oi", linhas("bia").get(0).getAsString("user"));
    }

    @Test
    public void oSyncServiceDestruidoNaoDeixaThreads() throws Exception {
        // Threads that existed before are skipped, so only new threads named SyncService3 are
        // checked.
        Set<Thread> antes = Thread.getAllStackTraces().keySet();
        // Two start commands before destroy check that repeated starts leave no worker running.
        Robolectric.buildService(SyncService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();

        List<Thread> vivas = new ArrayList<>();
        // Only the second scan's result counts, so a thread that appears while the first scan is
        // joining is also waited on, for up to 5 seconds each.
        for (int volta = 0; volta < 2; volta++) {
            vivas.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (!antes.contains(thread) && thread.getName().equals("SyncService3")) {
                    thread.join(5000);
                    if (thread.isAlive()) vivas.add(thread);
                }
            }
        }
        assertEquals(0, vivas.size());
    }

    @Test
    public void oMenuDoCartaoSilenciaEDeixaAConversa() throws Exception {
        // The local server serves a feed with one entry for VIDEO, so the first tab lists a card
        // for its group.
        new ServidorLocal("UC7A0YD115qc_1UdfHqExPTw", atom(VIDEO, "Treino", "2026-12-10T09:00:00+00:00", "Peito"));
        abrirVideo(VIDEO).pause().stop().destroy();
        // Marks GRUPO as joined; the player's join button sets this same flag (see
        // entrarAssinaOTopicoEMostraOCampoDeMensagem).
        prefs(GRUPO).edit().putBoolean(GRUPO, true).commit();
        receberDoGrupo("bia", "Ola");
        Activity main = AbasTest.abrirApp();
        esperar(() -> AbasTest.lista(main).getAdapter().getItemCount() > 0);

        tocarNoMenu(main, R.id.action_silenciar);
        // Silencing sets the same flag that grupoSilenciadoGuardaSemNotificar sets to keep
        // messages without notifying.
        assertTrue(prefs("Perfil_Detalhes_GRUPO").getBoolean(GRUPO, false));

        tocarNoMenu(main, R.id.action_deletar);
        // Deleting finishes on an AsyncTask, so its results are awaited before the flags, the
        // CONVERSAS table and the U! unsubscribe entry are checked.
        tarefasFeitas();
        assertFalse(prefs("Perfil_Detalhes_GRUPO").getBoolean(GRUPO, true));
        assertFalse(prefs(GRUPO).getBoolean(GRUPO, true));
        assertTrue(linhas("CONVERSAS").isEmpty());
        assertTrue(topicos().contains("U!" + GRUPO));
        assertEquals("Você saiu da conversa!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletarNumaInstalacaoNovaSaiDaConversa() throws Exception {
        new ServidorLocal("UC7A0YD115qc_1UdfHqExPTw", atom(VIDEO, "Treino", "2026-12-10T09:00:00+00:00", "Peito"));
        // No join, message or silence comes first here: deleting on a fresh install still queues
        // the unsubscribe and shows the same toast.
        Activity main = AbasTest.abrirApp();
        esperar(() -> AbasTest.lista(main).getAdapter().getItemCount() > 0);

        tocarNoMenu(main, R.id.action_deletar);
        tarefasFeitas();

        assertTrue(topicos().contains("U!" + GRUPO));
        assertEquals("Você saiu da conversa!", ShadowToast.getTextOfLatestToast());
    }

    private static void tocarNoMenu(Activity main, int item) {
        // Opens the first card's popup, then fires the chosen item straight through its click
        // listener.
        AbasTest.lista(main).getChildAt(0).findViewById(R.id.btn_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The app with every channel tab listing the group's video, then a second one. */
    private static Activity canaisComDoisVideos() throws Exception {
        // Two feed entries, so each channel list settles at two cards, with VIDEO's card at
        // position 0 where tocarNoMenu looks.
        String feed = atom(VIDEO, "Treino", "2026-12-10T09:00:00+00:00", "Peito",
                "de-f2", "Corrida", "2026-12-09T09:00:00+00:00", "Pernas");
        List<String> canais = new ArrayList<>();
        // ServidorLocal takes channel, feed pairs: every entry of AbasTest.CANAIS gets the same
        // two-video feed.
        for (String canal : AbasTest.CANAIS) {
            canais.add(canal);
            canais.add(feed);
        }
        new ServidorLocal(canais.toArray(new String[0]));
        abrirVideo(VIDEO).pause().stop().destroy();
        prefs(GRUPO).edit().putBoolean(GRUPO, true).commit();
        receberDoGrupo("bia", "Ola");
        return AbasTest.abrirApp();
    }

    private static void abrirAba(Activity main, int aba) throws InterruptedException {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(aba, false);
        // Waits for more than one card, that is both feed entries, before a menu is touched.
        esperar(() -> AbasTest.lista(main).getAdapter().getItemCount() > 1);
    }

    @Test
    public void semConexaoDeletarNaoApagaAConversaDeNenhumCanal() throws Exception {
        Activity main = canaisComDoisVideos();
        String servidor = System.getProperty("maromba.servidor");
        // Covers tabs 0 to 8. Each round restores the maromba.servidor value saved before the
        // loop, because ServidorLocal.desligado is called later in the round.
        for (int aba = 0; aba < 9; aba++) {
            System.setProperty("maromba.servidor", servidor);
            abrirAba(main, aba);
            // Silencing runs while the server is up, so only the delete meets the dropped
            // connection; the checks then show that none of the group's state was undone.
            tocarNoMenu(main, R.id.action_silenciar);
            ServidorLocal.desligado();

            tocarNoMenu(main, R.id.action_deletar);
            tarefasFeitas();
            assertEquals("Sem conexão com à internet!", ShadowToast.getTextOfLatestToast());
            assertTrue("aba " + aba, prefs("Perfil_Detalhes_GRUPO").getBoolean(GRUPO, false));
            assertTrue("aba " + aba, prefs(GRUPO).getBoolean(GRUPO, false));
            assertEquals("aba " + aba, 1, linhas("CONVERSAS").size());
            assertFalse(topicos().contains("U!" + GRUPO));
        }
    }

    @Test
    public void deletarSaiDoGrupoDoCartaoTocadoMesmoComOutroMenuAberto() throws Exception {
        Activity main = canaisComDoisVideos();
        for (int aba = 0; aba < 9; aba++) {
            abrirAba(main, aba);

            tocarNoMenu(main, R.id.action_deletar);
            // A second card's menu is opened before the delete's task finishes; the unsubscribe
            // must still name the first card's group and never def2.
            AbasTest.lista(main).getChildAt(1).findViewById(R.id.btn_menu).performClick();
            tarefasFeitas();
            // split with limit -1 keeps trailing empty strings, so length - 1 counts the
            // occurrences. One unsubscribe is added per round, so after tab 2 the queue holds 3.
            assertEquals("aba " + aba, aba + 1, topicos().split("U!" + GRUPO, -1).length - 1);
            assertFalse("aba " + aba, topicos().contains("U!def2"));
        }
    }

    @Test
    public void grupoSilenciadoGuardaSemNotificar() throws Exception {
        abrirVideo(VIDEO).pause().stop().destroy();
        prefs("Perfil_Detalhes_GRUPO").edit().putBoolean(GRUPO, true).commit();

        receberDoGrupo("bia", "Ola");

        assertEquals(1, linhas(GRUPO).size());
        assertTrue(notificacoes().isEmpty());
    }

    @Test
    public void comAsConversasDesligadasNaoHaNotificacao() throws Exception {
        abrirVideo(VIDEO).pause().stop().destroy();
        // Flips the conversations switch the way a user does, by clicking it in
        // ConfiguracoesActivity.
        Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get()
                .findViewById(R.id.switch_silenciar_conversas).performClick();

        receberDoGrupo("bia", "Ola");

        assertTrue(notificacoes().isEmpty());
    }

    @Test
    public void aPropriaMensagemEIgnorada() throws Exception {
        abrirVideo(VIDEO).pause().stop().destroy();

        // "ana" is the login set in processoNovo, so this is the user's own message coming back
        // from the topic.
        receberDoGrupo("ana", "Eu mesma");

        assertTrue(linhas(GRUPO).isEmpty());
        assertTrue(notificacoes().isEmpty());
    }

    @Test
    public void emissorBloqueadoEIgnorado() throws Exception {
        // Blocking is a boolean per sender id in the Bloqueio preferences file.
        prefs("Bloqueio").edit().putBoolean("bia", true).commit();

        receber("emisor", "bia", "nome", "Bia", "mensaje", "Oi", "horario", "1797480000000", "capa", "",
                "imagem", "", "audio", "", "time", "", "visto", "");

        assertTrue(linhas("bia").isEmpty());
        assertEquals(0, prefs("bia").getInt("count", 0));
    }
}
