/*
 * Checks the settings screen, sign-out, login, the OneSignal notification and the small Firebase
 * services under Robolectric. abrirConfiguracoes reaches ConfiguracoesActivity as a user does,
 * through MainActivity's settings menu item, and asserts the intent's target before building it,
 * so each settings test also covers that route. Results are read back straight from the app's
 * SharedPreferences, which persist for the whole test, so a second abrirConfiguracoes sees what
 * the first wrote. The login test continues into MensagensTest.abrirVideo to check that the saved
 * name reaches messages posted to the local server.
 */
package br.com.pritelix.maromba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Activitys.ConfiguracoesActivity;
import br.com.pritelix.maromba.Activitys.MainActivity;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.Chat.LoginActivity;
import br.com.pritelix.maromba.Chat.Services.FireBaseId;
import br.com.pritelix.maromba.Chat.Services.MyJobService;
import br.com.pritelix.maromba.OneSignal.MyNotificationExtenderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Settings, sign-out, login, the OneSignal notification and the small background services. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {

    /**
     * Robolectric's application, the same context the activities use for their preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private ConfiguracoesActivity abrirConfiguracoes() throws Exception {
        // The server is off so MainActivity's tabs load nothing while the menu route runs.
        ServidorLocal.desligado();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_configuracoes);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfiguracoesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ConfiguracoesActivity.class, intent).setup().get();
    }

    private SharedPreferences prefs(String nome) {
        // Mode 0 is MODE_PRIVATE.
        return app.getSharedPreferences(nome, 0);
    }

    @Test
    public void osInterruptoresGuardamAsEscolhasEVoltamAoReabrir() throws Exception {
        ConfiguracoesActivity tela = abrirConfiguracoes();
        assertNotNull(((Toolbar) tela.findViewById(R.id.toolbar)).getNavigationIcon());
        Switch notificacoes = tela.findViewById(R.id.switch_silenciar);
        Switch conversas = tela.findViewById(R.id.switch_silenciar_conversas);
        // With nothing saved yet, both switches start on.
        assertTrue(notificacoes.isChecked());
        assertTrue(conversas.isChecked());

        notificacoes.performClick();
        conversas.performClick();

        // After both switches go from on to off, Config holds Notificacoes false while Perfil
        // holds Notificacoes true, so the two switches store their choice with opposite sense.
        assertFalse(prefs("Config").getBoolean("Notificacoes", true));
        assertTrue(prefs("Perfil").getBoolean("Notificacoes", false));
        // A processing dialog appears after the clicks and closes by itself; esperar waits for
        // that.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ServidorLocal.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ConfiguracoesActivity reaberta = abrirConfiguracoes();
        assertFalse(((Switch) reaberta.findViewById(R.id.switch_silenciar)).isChecked());
        assertFalse(((Switch) reaberta.findViewById(R.id.switch_silenciar_conversas)).isChecked());
    }

    @Test
    public void girarDuranteOProcessandoFechaODialogoComATelaAntiga() {
        // The switch is clicked on a controller-built activity so it can be recreated while the
        // dialog still shows.
        ActivityController<ConfiguracoesActivity> controle = Robolectric.buildActivity(ConfiguracoesActivity.class).setup();
        controle.get().findViewById(R.id.switch_silenciar).performClick();
        Dialog processando = ShadowDialog.getLatestDialog();
        assertTrue(processando.isShowing());

        controle.recreate();

        // Recreation destroys the old screen, and the dialog tied to it must not stay showing.
        assertFalse(processando.isShowing());
    }

    @Test
    public void sairEncerraASessaoEAbreOLogin() throws Exception {
        // Seeds a signed-in state so sign-out has something to clear.
        prefs("Perfil").edit().putBoolean("Notificacoes", true).commit();
        Preferences.savePreferenceBoolean(app, true, "estado.button.sesion");
        ConfiguracoesActivity tela = abrirConfiguracoes();

        tela.findViewById(R.id.btn_sair).performClick();

        // Sign-out turns off Perfil's Notificacoes, clears the session flag, opens LoginActivity
        // and finishes settings.
        assertFalse(prefs("Perfil").getBoolean("Notificacoes", true));
        assertFalse(prefs(Preferences.STRING_PREFERENCES).getBoolean("estado.button.sesion", true));
        assertEquals(LoginActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void oLoginRecusaNomeVazioEONomeSalvoVaiNasMensagens() throws Exception {
        // Started with no feeds; it is still needed to receive the chat message sent later.
        ServidorLocal servidor = new ServidorLocal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText nome = login.findViewById(R.id.edt_nome);
        Button entrar = login.findViewById(R.id.btn_login);

        // An empty name sets an error on the field and keeps the login screen open.
        entrar.performClick();
        assertNotNull(nome.getError());
        assertFalse(login.isFinishing());

        nome.setText("Ana");
        entrar.performClick();
        // A valid name is saved under usuario.login and as Perfil's Nome. A non-empty UID is also
        // stored and the session flag is set before MainActivity opens.
        assertEquals("Ana", Preferences.obtenerPreferenceString(app, "usuario.login"));
        assertEquals("Ana", prefs("Perfil").getString("Nome", ""));
        assertFalse(Preferences.obtenerPreferenceString(app, "UID").isEmpty());
        assertTrue(prefs(Preferences.STRING_PREFERENCES).getBoolean("estado.button.sesion", false));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        Activity player = MensagensTest.abrirVideo("abc").get();
        ((EditText) player.findViewById(R.id.eTEsribirMensaje)).setText("Oi");
        player.findViewById(R.id.record_button).performClick();
        ServidorLocal.esperar(() -> ServidorLocal.recebido().contains("\"mensaje\":\"Oi\""));

        RecyclerView mensagens = player.findViewById(R.id.rvMensajes);
        // The sent message shows the saved name prefixed with a tilde, and the JSON body posted to
        // the server carries it as nome.
        assertEquals("~Ana", ((TextView) mensagens.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_nome)).getText().toString());
        assertTrue(ServidorLocal.recebido().contains("\"nome\":\"Ana\""));
    }

    @Test
    public void aNotificacaoDoOneSignalSaiComOIconeEACorDoApp() {
        // The intent action must resolve, within this package, to the app's declared extender
        // service.
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName())
                .putExtra("title", "Maromba").putExtra("alert", "Novo vídeo");
        List<ResolveInfo> servicos = app.getPackageManager().queryIntentServices(intent, 0);
        assertEquals(MyNotificationExtenderService.class.getName(), servicos.get(0).serviceInfo.name);

        // Flags 0 and start id 1 deliver the intent as a fresh start.
        Robolectric.buildService(MyNotificationExtenderService.class, intent).create().startCommand(0, 1);

        List<Notification> postadas = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification is posted, with the app's colour value and a large icon.
        assertEquals(1, postadas.size());
        assertEquals(0xffe2d006, postadas.get(0).color);
        assertNotNull(postadas.get(0).getLargeIcon());
    }

    @Test
    public void oTokenEOsJobsSaoServicosDeclaradosQueRespondemComoEscritos() {
        Intent token = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(app.getPackageName());
        Intent job = new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(app.getPackageName());
        // Both actions must resolve to the app's own declared services.
        assertEquals(FireBaseId.class.getName(), app.getPackageManager().queryIntentServices(token, 0).get(0).serviceInfo.name);
        assertEquals(MyJobService.class.getName(), app.getPackageManager().queryIntentServices(job, 0).get(0).serviceInfo.name);

        Robolectric.buildService(FireBaseId.class).create().get().onTokenRefresh();
        MyJobService jobs = Robolectric.buildService(MyJobService.class).create().get();
        // Passing null shows neither job callback reads its parameters. false from onStartJob
        // tells the dispatcher no work is still running, and false from onStopJob asks for no
        // retry.
        assertFalse(jobs.onStartJob(null));
        assertFalse(jobs.onStopJob(null));
    }
}
