/*
 * Drives PlayerActivity as opened from a channel card (MensagensTest.abrirVideo) through its
 * video, join, send, history, report and favourite paths. Each test resets state with
 * MensagensTest.processoNovo and builds a ServidorLocal, so join and send have a server to reach
 * unless a test calls ServidorLocal.desligado. Effects are read back through the shared helpers:
 * topicos for S!/U! entries, linhas for stored rows, bolha for the rendered bubbles and the
 * server's recorded traffic. The report tests point JavaMail's system properties at a GreenMail
 * SMTP server, or at a port with no SMTP server.
 */
package br.com.pritelix.maromba;

import static br.com.pritelix.maromba.MensagensTest.GRUPO;
import static br.com.pritelix.maromba.MensagensTest.VIDEO;
import static br.com.pritelix.maromba.MensagensTest.abrirVideo;
import static br.com.pritelix.maromba.MensagensTest.bolha;
import static br.com.pritelix.maromba.MensagensTest.linhas;
import static br.com.pritelix.maromba.MensagensTest.prefs;
import static br.com.pritelix.maromba.MensagensTest.receberDoGrupo;
import static br.com.pritelix.maromba.MensagensTest.tarefasFeitas;
import static br.com.pritelix.maromba.MensagensTest.topicos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Activitys.PlayerActivity;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** The player screen: the video, joining its group, sending, history, reporting, favourites. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void antes() throws Exception {
        MensagensTest.processoNovo();
        new ServidorLocal();
    }

    /**
     * Concatenates every TextView's text in the subtree with no separator, so tests check with
     * equals or contains.
     */
    private static String textos(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder textos = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            textos.append(textos(((ViewGroup) view).getChildAt(i)));
        }
        return textos.toString();
    }

    /**
     * Clicks every direct Button child of the player view; each call toggles full screen, as the
     * orientation checks that follow show.
     */
    private static void telaCheia(PlayerActivity tela) {
        ViewGroup player = tela.findViewById(R.id.youtube_player_view);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (player.getChildAt(i) instanceof Button) {
                player.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void oVideoAbreComTituloETelaCheiaEVoltaComBack() {
        ActivityController<PlayerActivity> controle = abrirVideo(VIDEO);
        PlayerActivity tela = controle.get();

        assertEquals("Treino", textos(tela.findViewById(R.id.txt_titulo)));
        assertEquals("Peito", textos(tela.findViewById(R.id.txt_descricao)));
        assertTrue(textos(tela.findViewById(R.id.youtube_player_view)).contains(VIDEO));
        telaCheia(tela);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, tela.getRequestedOrientation());
        telaCheia(tela);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tela.getRequestedOrientation());

        // Full screen, then a landscape configuration change: back must return to portrait without
        // finishing the activity.
        telaCheia(tela);
        Configuration paisagem = new Configuration(tela.getResources().getConfiguration());
        paisagem.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controle.configurationChange(paisagem);
        tela.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, tela.getRequestedOrientation());
        assertFalse(tela.isFinishing());
    }

    @Test
    public void entrarAssinaOTopicoEMostraOCampoDeMensagem() throws Exception {
        PlayerActivity tela = abrirVideo(VIDEO).get();

        tela.findViewById(R.id.btn_entrar).performClick();
        tarefasFeitas();

        assertTrue(topicos().contains("S!" + GRUPO));
        assertTrue(prefs(GRUPO).getBoolean(GRUPO, false));
        assertEquals(View.VISIBLE, tela.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.GONE, tela.findViewById(R.id.btn_entrar).getVisibility());
    }

    @Test
    public void semServidorEntrarAvisaEFicaFora() throws Exception {
        ServidorLocal.desligado();
        PlayerActivity tela = abrirVideo(VIDEO).get();

        tela.findViewById(R.id.btn_entrar).performClick();
        tarefasFeitas();

        assertEquals("Sem conexão com à internet!", ShadowToast.getTextOfLatestToast());
        // Neither an S! nor a U! entry for GRUPO is queued when the server cannot be reached.
        assertFalse(topicos().contains(GRUPO));
        assertFalse(prefs(GRUPO).getBoolean(GRUPO, true));
        assertEquals(View.GONE, tela.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(View.VISIBLE, tela.findViewById(R.id.btn_entrar).getVisibility());
    }

    private static void enviar(PlayerActivity tela, String texto) {
        ((EditText) tela.findViewById(R.id.eTEsribirMensaje)).setText(texto);
        // The message is sent through record_button, the same button that sends typed text.
        tela.findViewById(R.id.record_button).performClick();
    }

    @Test
    public void enviarMostraABolhaGuardaEPublicaNoTopico() throws Exception {
        prefs(GRUPO).edit().putBoolean(GRUPO, true).commit();
        PlayerActivity tela = abrirVideo(VIDEO).get();
        RecyclerView lista = tela.findViewById(R.id.rvMensajes);
        String antes = ServidorLocal.recebido();

        // An empty message adds no bubble, so the count after "Oi" is exactly 1.
        enviar(tela, "");
        enviar(tela, "Oi");
        // The bubble appears at once, before the AsyncTasks run; tarefasFeitas then lets the store
        // and the publish finish.
        assertEquals(1, lista.getAdapter().getItemCount());
        tarefasFeitas();

        assertTrue(bolha(lista, 0).matches("~Ana\\|Oi\\|.*\\|direita"));
        assertEquals("Oi", linhas(GRUPO).get(0).getAsString("user"));
        // Keeps only the server lines recorded after antes that start with "{", so exactly one
        // JSON body must have been posted by this send.
        String[] enviados = Arrays.stream(ServidorLocal.recebido().substring(antes.length()).split("\n"))
                .filter(linha -> linha.startsWith("{")).toArray(String[]::new);
        assertEquals(1, enviados.length);
        JSONObject fcm = new JSONObject(enviados[0]);
        assertEquals("/topics/" + GRUPO, fcm.getString("to"));
        JSONObject dados = fcm.getJSONObject("data");
        // The body is addressed to /topics/GRUPO and carries the group, the logged-in sender and
        // the text.
        assertEquals(GRUPO + " ana Oi", dados.getString("grupo") + " " + dados.getString("emisor") + " " + dados.getString("mensaje"));
    }

    @Test
    public void sairLogoAposEnviarAindaGuardaEPublicaNoGrupo() throws Exception {
        prefs(GRUPO).edit().putBoolean(GRUPO, true).commit();
        ActivityController<PlayerActivity> controle = abrirVideo(VIDEO);
        String antes = ServidorLocal.recebido();
        // Blocks SERIAL_EXECUTOR with a task that waits on the latch, so the send's AsyncTask is
        // queued behind it and runs only after the activity is destroyed.
        CountDownLatch tarefaAnterior = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                tarefaAnterior.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

        enviar(controle.get(), "Oi");
        controle.pause().stop().destroy();
        tarefaAnterior.countDown();
        tarefasFeitas();

        assertEquals("Oi", linhas(GRUPO).get(0).getAsString("user"));
        assertTrue(ServidorLocal.recebido().substring(antes.length()).contains("\"grupo\":\"" + GRUPO + "\""));
    }

    @Test
    public void reabrirOVideoListaAsMensagensAnteriores() throws Exception {
        prefs(GRUPO).edit().putBoolean(GRUPO, true).commit();
        ActivityController<PlayerActivity> primeira = abrirVideo(VIDEO);
        enviar(primeira.get(), "Oi");
        tarefasFeitas();
        receberDoGrupo("bia", "Ola");
        primeira.pause().stop().destroy();

        // A new player for the same video rebuilds the chat from the stored rows, in the order
        // they were saved.
        RecyclerView lista = abrirVideo(VIDEO).get().findViewById(R.id.rvMensajes);

        assertEquals(2, lista.getAdapter().getItemCount());
        assertTrue(bolha(lista, 0).matches("~Ana\\|Oi\\|.*\\|direita"));
        assertEquals("~Bia|Ola|2 minutes ago|esquerda", bolha(lista, 1));
    }

    /**
     * Opens the player, gets bia's message, taps the name on its bubble and confirms the report
     * dialog, then waits for the sending task.
     */
    private static void denunciar() throws Exception {
        PlayerActivity tela = abrirVideo(VIDEO).get();
        receberDoGrupo("bia", "Ola");
        RecyclerView lista = tela.findViewById(R.id.rvMensajes);
        lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_nome).performClick();
        AlertDialog pergunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Denunciar usuário!", shadowOf(pergunta).getTitle());
        pergunta.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tarefasFeitas();
    }

    @Test
    public void tocarNoNomeDenunciaOUsuarioPorSmtp() throws Exception {
        GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        try {
            // The report mail goes through JavaMail, which reads the SMTP host and port from these
            // system properties.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));

            denunciar();

            MimeMessage[] recebidas = smtp.getReceivedMessages();
            assertEquals(1, recebidas.length);
            assertEquals("abuse@reports.example", recebidas[0].getAllRecipients()[0].toString());
            assertTrue(recebidas[0].getSubject().endsWith("Bia"));
            String corpo = GreenMailUtil.getBody(recebidas[0]);
            assertTrue(corpo, corpo.contains("ID do Spam: bia") && corpo.contains("Mensagem do Spam: Ola"));
            assertEquals("Denúncia enviada!", ShadowToast.getTextOfLatestToast());
        } finally {
            smtp.stop();
        }
    }

    @Test
    public void semServidorSmtpADenunciaFalha() throws Exception {
        ServidorLocal.desligado();
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", System.getProperty("maromba.servidor").replaceAll(".*:", ""));

        denunciar();

        assertEquals("Falha ao enviar a denúncia.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritosGuardaERemoveOVideo() {
        PlayerActivity tela = abrirVideo(VIDEO).get();

        // Adding sets the Favoritos flag under GRUPO and stores a FAVORITOS row with the group and
        // the video URL; removing clears both.
        tela.AddFavoritos();
        assertTrue(prefs("Favoritos").getBoolean(GRUPO, false));
        assertEquals(GRUPO, linhas("FAVORITOS").get(0).getAsString("emissor"));
        assertEquals("https://m.youtube.com/watch?v=" + VIDEO, linhas("FAVORITOS").get(0).getAsString("mensagem"));

        tela.RemoverFavoritos();
        assertFalse(prefs("Favoritos").getBoolean(GRUPO, true));
        assertTrue(linhas("FAVORITOS").isEmpty());
    }
}
