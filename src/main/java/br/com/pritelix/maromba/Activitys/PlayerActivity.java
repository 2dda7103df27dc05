/*
 * Plays a video in an embedded YouTube player next to a group chat tied to that video. The video
 * ID from the "urlVideo" extra loads the player and, with hyphens removed, becomes GRUPO, which
 * names the group's preference file and key, its FCM topic and its database table suffix, and
 * filters incoming broadcasts. Stored messages are loaded by dataLoad. New ones arrive through a
 * local broadcast receiver that is registered only between onResume and onPause. sendRequestByOk
 * shows an outgoing message at once, then stores it and posts it to the group topic on a
 * background thread. Each DBAdapter opened here comes right after TB_NAME and CREATE_TB are set
 * and saved through Preferences. EntrarGrupo and SairGrupo change the static views, so they rely
 * on onCreate having run.
 */
package br.com.pritelix.maromba.Activitys;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Chat.Database.DBAdapter;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.Chat.MensajesGrupos.MensajeDeTexto2;
import br.com.pritelix.maromba.Chat.MensajesGrupos.MensajeriaAdapter2;
import br.com.pritelix.maromba.Chat.VolleyRP;
import br.com.pritelix.maromba.OneSignal.MyApplication;
import br.com.pritelix.maromba.R;

import com.android.volley.RequestQueue;
import com.devlomi.record_view.RecordButton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerActivity extends AppCompatActivity {


    private ImageView btEmoji;
    private EditText edMessage;
    private RecyclerView rv;
    private EditText eTEscribirMensaje;
    private View contentRoot;
    /**
     * Static so the nested EntrarGrupo and SairGrupo tasks can show or hide it; it holds the view
     * of the most recently created instance.
     */
    static RecordButton recordButton;
    /**
     * Message input row; static for the same reason as recordButton, and shown or hidden together
     * with it.
     */
    static LinearLayout linearLayout;
    /**
     * Broadcast action that onResume registers the receiver for; broadcasts with this action carry
     * incoming group messages.
     */
    public static final String MENSAJE = "MENSAJE";
    private RequestQueue mRequest;
    private MensajeriaAdapter2 adapter;
    private BroadcastReceiver bR;
    private VolleyRP volley;
    Bundle bundle;
    String nomeUser;
    static Button entrar;
    /**
     * Backing list handed to the adapter; CreateMensaje appends to it and notifies the adapter.
     */
    private List<MensajeDeTexto2> mensajeDeTexto2;
    /**
     * Video ID with hyphens removed, for example "abc-12" becomes "abc12". Set in onCreate when
     * extras exist and set to null in onDestroy only after a send. Being static, it keeps the last
     * value assigned by any instance.
     */
    public static String GRUPO;
    /**
     * Send time as epoch milliseconds in string form.
     */
    String HORA;
    String EMISSOR;
    String ID;
    String CAPA;
    String RECPTOR;
    String MESSAGEMSAVE;
    String DESCRICAO;
    String url;
    /**
     * Sent in the Authorization header of the FCM request as "key=" followed by this value.
     */
    private static final String MY_SERVER_KEY_FCM = "YOUR_FCM_SERVER_KEY";
    private static final String SUB_URL_FCM = "https://fcm.googleapis.com/fcm/send";
    /**
     * Starts as "grupo" and is replaced by GRUPO at the end of onCreate; it is static, so other
     * classes can read the open group.
     */
    public static String IdEmissor = "grupo";
    String refreshedToken = "";
    RelativeLayout chat;
    /**
     * Table settings rewritten before each DBAdapter is opened; dataLoad and sendRequestByOk use
     * the GRUPO suffix, while onDestroy and the favourites methods switch TB_NAME and CREATE_TB to
     * CONVERSAS or FAVORITOS.
     */
    public static String DB_NAME,TB_NAME, CREATE_TB;
    private YouTubePlayerView youTubePlayerView;
    /**
     * True from the end of onCreate until onDestroy.
     */
    public static boolean isPlayng;
    String recptor;
    /**
     * Set once this screen sends a message; onDestroy writes the conversation entry only when it
     * is true.
     */
    boolean favorite = false;
    public static TextView titulo;
    public static TextView descricao;
    OkHttpClient mClient = new OkHttpClient();
    /**
     * Text of the most recent send, read by sendRequestByOk; it must be assigned before that call.
     */
    private String MENSAJE_ENVIAR = "";
    /**
     * Last known orientation, used by onBackPressed to decide between rotating and finishing.
     */
    int orientation;
    /**
     * Whether the user has joined this group, read from the preference file named after GRUPO.
     */
    boolean inscrito;
    String UID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_video_player);

        // setNavigationBarColor and setStatusBarColor exist only from API 21, so older devices
        // keep their default bar colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        chat = findViewById(R.id.layout_chat);
        titulo = findViewById(R.id.txt_titulo);
        descricao = findViewById(R.id.txt_descricao);

        orientation = this.getResources().getConfiguration().orientation;

        // In landscape the system bars are hidden and the title, description and chat are removed,
        // so the player takes the whole screen; portrait shows all three.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY           | // barras reaparecem temporariamente ao deslizar
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE           | // permite que o layout permaneça constante
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | // esconde a barra de navegação
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN       | // faz o layout rodar embaixo da barra do sistema
                            View.SYSTEM_UI_FLAG_FULLSCREEN              | // faz o app rodar embaixo da barra do sistema
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION           // esconde as barras do sistema (navigation bar)
            );
            titulo.setVisibility(View.GONE);
            descricao.setVisibility(View.GONE);
            chat.setVisibility(View.GONE);
        } else {
            descricao.setVisibility(View.VISIBLE);
            titulo.setVisibility(View.VISIBLE);
            chat.setVisibility(View.VISIBLE);

        }

        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Keeps everything after the first "?v=", for example ".../watch?v=abc123" gives
            // "abc123". Anything after the ID, such as another query parameter, stays in the
            // result. If "?v=" is absent, indexOf gives -1 and the result is the URL without its
            // first two characters.
            String urlVideo = bundle.getString("urlVideo").substring(bundle.getString("urlVideo").indexOf("?v=") + 3, bundle.getString("urlVideo").length());

            ID = urlVideo;

            youTubePlayerView = findViewById(R.id.youtube_player_view);
            // Lets the player follow the activity lifecycle, so it pauses and releases with the
            // activity.
            getLifecycle().addObserver(youTubePlayerView);

            youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    // Starts playback of ID from second 0 as soon as the player reports it is
                    // ready.
                    youTubePlayer.loadVideo(ID, 0);
                }
            });

            initYouTubePlayerView();
        }

        // UID goes into the FCM payload and into each message this user creates.
        UID = Preferences.obtenerPreferenceString(this, "UID");
        recptor = Preferences.obtenerPreferenceString(PlayerActivity.this, "usuario.login");

        final Bundle chatAbierto = getIntent().getExtras();
        final JSONArray deviceIds = new JSONArray();
        deviceIds.put(refreshedToken);
        // Created before the adapter, which keeps this same list.
        mensajeDeTexto2 = new ArrayList<>();

        this.RECPTOR = Preferences.obtenerPreferenceString(PlayerActivity.this, "usuario.login");
        volley = VolleyRP.getInstance(this);
        mRequest = volley.getRequestQueue();
        linearLayout = findViewById(R.id.linearLayout);
        eTEscribirMensaje = findViewById(R.id.eTEsribirMensaje);
        rv = findViewById(R.id.rvMensajes);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Stacking from the end fills the list from the bottom, so the newest messages sit next to
        // the input.
        manager.setStackFromEnd(true);
        manager.setReverseLayout(false);
        rv.setLayoutManager(manager);
        adapter = new MensajeriaAdapter2(mensajeDeTexto2, this);
        rv.setAdapter(adapter);
        recordButton = findViewById(R.id.record_button);
        entrar = findViewById(R.id.btn_entrar);

        // With recording turned off the button acts as a plain click target, and the send icon
        // replaces its microphone image.
        recordButton.setListenForRecord(false);
        recordButton.setImageResource(R.drawable.ic_send_white_24dp);

        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Send Message
                String mensajeEnviar = eTEscribirMensaje.getText().toString();

                // Empty input sends nothing.
                if (mensajeEnviar != null && mensajeEnviar.length() > 0) {

                    //Save Time of sended Message
                    HORA = String.valueOf(Calendar.getInstance().getTime().getTime());
                    MESSAGEMSAVE = mensajeEnviar;
                    // MENSAJE_ENVIAR must hold the text before sendRequestByOk runs, since that
                    // method reads the field, not a parameter.
                    MENSAJE_ENVIAR = mensajeEnviar;
                    favorite = true;

                    //Send Push Notification
                    sendRequestByOk();
                    //volver a escribir mensaje = a nada;
                    eTEscribirMensaje.setText("");
                }
            }
        });

        eTEscribirMensaje.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Retries every 100 ms until the input method is active, then scrolls to the last
                // message; the Runnable reposts itself with "this" while the keyboard is not yet
                // active.
                rv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (inputMethodManager.isActive()) {
                            setScrollbarChat();
                        } else {
                            rv.postDelayed(this, 100);
                        }
                    }
                }, 100);
            }
        });

        // chatAbierto and bundle are the same extras object, so this block runs under the same
        // condition as the player setup above.
        if (chatAbierto != null) {

            // Same ID extraction as above with every hyphen removed, for example "ab-c-d" becomes
            // "abcd".
            String urlVideo = bundle.getString("urlVideo").substring(bundle.getString("urlVideo").indexOf("?v=") + 3, bundle.getString("urlVideo").length()).replace("-", "");
            GRUPO = urlVideo;
            CAPA = bundle.getString("urlCapa");
            url = bundle.getString("urlVideo");
            EMISSOR = chatAbierto.getString("key_emisor_PHP");
            DESCRICAO = bundle.getString("titulo");
            titulo.setText(DESCRICAO);
            descricao.setText(bundle.getString("sinopse"));
        }

        // Marks the group in the "Perfil_Detalhes_GRUPO07" file; without extras GRUPO still holds
        // whatever value an earlier instance left.
        SharedPreferences.Editor editar = getSharedPreferences("Perfil_Detalhes_GRUPO07", Context.MODE_PRIVATE).edit();
        editar.putBoolean(GRUPO, true);
        editar.commit();
        // The list is still empty at this point, so this passes position -1.
        setScrollbarChat();
        //Create Broadcast Receiver
        bR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //Get values
                String mensaje = intent.getStringExtra("key_mensaje");
                String hora = intent.getStringExtra("key_hora");
                String emisor = intent.getStringExtra("key_emisor_PHP");
                String grupo = intent.getStringExtra("grupo");
                String receptor = intent.getStringExtra("recptor");
                String nome = intent.getStringExtra("nome");
                String uid = intent.getStringExtra("uid"); //uid

                //Create View in Conversation
                if (GRUPO != null && grupo.length() > 0 && GRUPO.equals(grupo)) {
                    if (!emisor.equals(receptor)) {
                        CreateMensaje(nome, mensaje, hora, 2, emisor, uid);
                    } else {
                        CreateMensaje(nome, mensaje, hora, 1, emisor, uid);
                    }
                }
            }
        };

        contentRoot = findViewById(R.id.contentRoot);

        // Joined state lives in a preference file named after GRUPO, under a key that is also
        // GRUPO; EntrarGrupo and SairGrupo write the same flag.
        SharedPreferences preferences = getSharedPreferences(GRUPO, MODE_PRIVATE);
        inscrito = preferences.getBoolean(GRUPO, false);

        // A joined user gets the input row and send button; others see the join button and the
        // description.
        if (inscrito) {
            recordButton.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            entrar.setVisibility(View.GONE);
            descricao.setVisibility(View.GONE);
        } else {
            recordButton.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            entrar.setVisibility(View.VISIBLE);
            descricao.setVisibility(View.VISIBLE);
        }

        entrar.setOnClickListener((v) -> entrar());

        // Resets the group's "count" entry to zero each time the screen opens.
        SharedPreferences.Editor editar2 = getSharedPreferences(GRUPO, Context.MODE_PRIVATE).edit();
        editar2.putInt("count", 0);
        editar2.commit();

        isPlayng = true;
        IdEmissor = GRUPO; //key
        // Runs last so GRUPO is already set when dataLoad derives the table names from it.
        dataLoad();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so messages broadcast while the screen is paused are not shown
        // here.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(bR, new IntentFilter(MENSAJE));
    }

    public void setScrollbarChat() {
        // Scrolls to the last index; with an empty list this is -1.
        rv.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * Builds a message from the arguments and appends it to the shared list. The last argument is
     * stored as the message uid. tipo_mensaje 1 is used for own messages and 2 for others.
     * notifyDataSetChanged rebinds every row, then the list scrolls to the new last item. Callers
     * here all run on the main thread, which the adapter update requires.
     */
    public void CreateMensaje(String nombre,
                              String mensaje,
                              String hora,
                              int tipo_mensaje,
                              String contactoIdKey,
                              String imagen) {

        MensajeDeTexto2 textoDelMensaje = new MensajeDeTexto2();
        textoDelMensaje.setEmissor(contactoIdKey);
        textoDelMensaje.setNome(nombre);
        textoDelMensaje.setMensaje(mensaje);
        textoDelMensaje.setTipoMensaje(tipo_mensaje);
        textoDelMensaje.setHoraDelMensaje(hora);
        textoDelMensaje.setUid(imagen);

        mensajeDeTexto2.add(textoDelMensaje);

        adapter.notifyDataSetChanged();
        setScrollbarChat();

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps orientation current for onBackPressed and closes the player's menu, if open, when
        // the configuration changes.
        orientation = newConfig.orientation;
        youTubePlayerView.getPlayerUiController().getMenu().dismiss();
    }

    @Override
    public void onBackPressed() {

        // In landscape, Back first locks portrait instead of leaving; a Back press in portrait
        // finishes the activity.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }
    }

    // this function adds a fullscreen listener to the player that's used to enter/exit fullscreen when the fullscreen button is pressed
    private void initYouTubePlayerView() {
        getLifecycle().addObserver(youTubePlayerView);
        addFullScreenListenerToPlayer();
    }

    private void addFullScreenListenerToPlayer() {

        // Entering full screen locks landscape and leaving it locks portrait, so the player's
        // full-screen button drives the activity orientation.
        youTubePlayerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {

            @Override
            public void onYouTubePlayerEnterFullScreen() {
                PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                PlayerActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        });
    }

    @SuppressLint("StaticFieldLeak")
    private void sendRequestByOk() {

        favorite = true;
        SharedPreferences preferencesPerfil = getSharedPreferences("rrtopweqb9", Context.MODE_PRIVATE);
        String fotoPerfil = preferencesPerfil.getString("rrtop23eqb9", "");

        // Stores the group's last-message preview with a "Você: " prefix.
        SharedPreferences.Editor editar = getSharedPreferences(GRUPO, Context.MODE_PRIVATE).edit();
        editar.putString("mensagem", "Você: " + MENSAJE_ENVIAR);
        editar.commit();

        HORA = String.valueOf(Calendar.getInstance().getTime().getTime());
        final String recptor = Preferences.obtenerPreferenceString(PlayerActivity.this, "usuario.login");

        SharedPreferences preferences = getSharedPreferences("Perfil", Context.MODE_PRIVATE);
        // Sender name for the local bubble and the database row, "Anônimo" when no profile name is
        // saved.
        final String Rnome = preferences.getString("Nome", "Anônimo");
        // The task sends this message's text, time and group, not what a later send writes to the
        // fields or what onDestroy clears.
        final String mensagem = MENSAJE_ENVIAR, hora = HORA, grupo = GRUPO;
        // The message appears locally as type 1 before any network or database work, so it stays
        // visible even if the background task fails.
        CreateMensaje(Rnome, MENSAJE_ENVIAR, HORA, 1, EMISSOR, UID);

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        // Database writes and the blocking HTTP call run off the main thread; DESCRICAO, RECPTOR,
        // CAPA and UID are read from the fields when the task runs.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {
                OkHttpClient client = new OkHttpClient();
                JSONObject json = new JSONObject();
                JSONObject dataJson = new JSONObject();

                try {

                    // Data-only payload: "cabezera" carries the video title and "cuerpo" reads
                    // "RECPTOR: text", for example "ana: oi".
                    dataJson.put("cabezera", DESCRICAO);
                    dataJson.put("cuerpo", RECPTOR + ": " + mensagem);
                    dataJson.put("mensaje", mensagem);
                    dataJson.put("emisor", recptor);
                    dataJson.put("nome", RECPTOR);
                    dataJson.put("horario", hora);
                    dataJson.put("grupo", grupo); //Now is ID
                    dataJson.put("capa", CAPA);
                    dataJson.put("uid", UID);

                    // Points the table settings at this group before the DBAdapter below is
                    // opened.
                    DB_NAME = "d_DB" + grupo;
                    TB_NAME = "d_TB" + grupo;
                    CREATE_TB = "CREATE TABLE d_TB" + grupo + "(id INTEGER PRIMARY KEY AUTOINCREMENT,nome TEXT NOT NULL," +
                            "hora TEXT NOT NULL," +
                            "user TEXT NOT NULL," +
                            "mensagem TEXT NOT NULL," +
                            "tipodemensagem TEXT NOT NULL," +
                            "imagem TEXT NOT NULL," +
                            "audio TEXT NOT NULL," +
                            "time TEXT NOT NULL," +
                            "visto TEXT NOT NULL," +
                            "count TEXT NOT NULL," +
                            "emissor TEXT NOT NULL);";

                    Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.DB_NAME, "d_DB");
                    Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.TB_NAME, "d_TB");
                    Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.CREATE_TB,

                            "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY," +
                                    "hora TEXT NOT NULL," +
                                    "user TEXT NOT NULL," +
                                    "mensagem TEXT NOT NULL," +
                                    "tipodemensagem TEXT NOT NULL," +
                                    "imagem TEXT NOT NULL," +
                                    "audio TEXT NOT NULL," +
                                    "time TEXT NOT NULL);");

                    DBAdapter dbAdapterUser = new DBAdapter(PlayerActivity.this);
                    dbAdapterUser.openDB();

                    // Rows stored here have type "dois"; dataLoad maps every type other than "um"
                    // to 1, so this user's own messages reload as own messages.
                    dbAdapterUser.add(grupo, Rnome, mensagem,
                            hora, "dois", grupo, grupo, grupo, grupo, grupo, grupo);

                    dbAdapterUser.closeDB();

                    json.put("data", dataJson);
                    // Addressed to the group's topic, so every device that joined through
                    // EntrarGrupo receives it.
                    json.put("to", "/topics/" + grupo);

                    RequestBody body = RequestBody.create(JSON, json.toString());
                    Request request = new Request.Builder()
                            .header("Authorization", "key=" + MY_SERVER_KEY_FCM)
                            .url(MyApplication.servidor(SUB_URL_FCM))
                            .post(body)
                            .build();
                    // execute blocks until the server answers. The body is read and discarded. Any
                    // exception from JSON, the database or the network is printed, and the task
                    // returns null without telling the user.
                    Response response = client.newCall(request).execute();
                    response.body().string();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();

    }

    /**
     * URL-decodes the text as UTF-8, for example "a+b%20c" becomes "a b c". Null or empty input is
     * returned unchanged, and so is the input if UTF-8 is reported unsupported. A malformed escape
     * such as a lone "%" makes URLDecoder throw IllegalArgumentException, which this method does
     * not catch.
     */
    public static String decodeEmoji(String message) {

        String myString = null;

        if (message != null && message.length() > 0) {
            try {
                myString = URLDecoder.decode(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return message;
            }
        } else {
            myString = message;
        }
        return myString;
    }

    public static void sair() {
        // Static so it can be called without an activity reference; the task works on the static
        // fields.
        new PlayerActivity.SairGrupo().execute();
    }


    public static void entrar() {
        // Wired to the join button in onCreate.
        new PlayerActivity.EntrarGrupo().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first, so it becomes false even if the database work below throws.
        isPlayng = false;

        try {
            // Only an instance that sent a message writes the conversation entry and clears GRUPO.
            if (favorite) {
                // The conversation list uses the CONVERSAS table, whose schema makes emissor the
                // primary key.
                String dbName = "d_DB" + "CONVERSAS"; // nome da base de dados e da tabela
                TB_NAME = "d_TB" + "CONVERSAS";
                CREATE_TB = "CREATE TABLE d_TB" + "CONVERSAS" + "(id INTEGER,nome TEXT NOT NULL," +
                        "hora TEXT NOT NULL," +
                        "user TEXT NOT NULL," +
                        "mensagem TEXT NOT NULL," +
                        "tipodemensagem TEXT NOT NULL," +
                        "imagem TEXT NOT NULL," +
                        "audio TEXT NOT NULL," +
                        "time TEXT NOT NULL," +
                        "visto TEXT NOT NULL," +
                        "count TEXT NOT NULL," +
                        "emissor TEXT NOT NULL PRIMARY KEY);";

                Preferences.savePreferenceString(PlayerActivity.this, dbName, "d_DB");
                Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.TB_NAME, "d_TB");
                Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.CREATE_TB,

                        "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY," +
                                "hora TEXT NOT NULL," +
                                "user TEXT NOT NULL," +
                                "mensagem TEXT NOT NULL," +
                                "tipodemensagem TEXT NOT NULL," +
                                "imagem TEXT NOT NULL," +
                                "audio TEXT NOT NULL," +
                                "time TEXT NOT NULL);");

                SharedPreferences.Editor editar = getSharedPreferences(GRUPO, Context.MODE_PRIVATE).edit();
                // Stores the raw text, which replaces the "Você: " preview that sendRequestByOk
                // wrote.
                editar.putString("mensagem", MESSAGEMSAVE);
                editar.commit();

                DBAdapter dbAdapterUser = new DBAdapter(PlayerActivity.this);
                dbAdapterUser.openDB();

                // Records the group under CONVERSAS with "Grupo" as the name and the title as the
                // text.
                dbAdapterUser.add(DESCRICAO, "Grupo", DESCRICAO, GRUPO, GRUPO, GRUPO, GRUPO, GRUPO, GRUPO, GRUPO, GRUPO);
                dbAdapterUser.closeDB();
                // Cleared after the write, since the write needs it.
                GRUPO = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Método para carregar infos do banco..
    public void dataLoad() {
        try {
            // Loads every stored row of the current group into the list. Table names come from
            // GRUPO, so GRUPO must be set before this call.
            DB_NAME = "d_DB" + GRUPO;
            TB_NAME = "d_TB" + GRUPO;
            CREATE_TB = "CREATE TABLE d_TB" + GRUPO + "(id INTEGER PRIMARY KEY AUTOINCREMENT,nome TEXT NOT NULL," +
                    "hora TEXT NOT NULL," +
                    "user TEXT NOT NULL," +
                    "mensagem TEXT NOT NULL," +
                    "tipodemensagem TEXT NOT NULL," +
                    "imagem TEXT NOT NULL," +
                    "audio TEXT NOT NULL," +
                    "time TEXT NOT NULL," +
                    "visto TEXT NOT NULL," +
                    "count TEXT NOT NULL," +
                    "emissor TEXT NOT NULL);";

            Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.DB_NAME, "d_DB");
            Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.TB_NAME, "d_TB");
            Preferences.savePreferenceString(PlayerActivity.this, PlayerActivity.CREATE_TB,

                    "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY," +
                            "hora TEXT NOT NULL," +
                            "user TEXT NOT NULL," +
                            "mensagem TEXT NOT NULL," +
                            "tipodemensagem TEXT NOT NULL," +
                            "imagem TEXT NOT NULL," +
                            "audio TEXT NOT NULL," +
                            "time TEXT NOT NULL);");

            DBAdapter dbAdapter = new DBAdapter(PlayerActivity.this);
            dbAdapter.openDB();
            String hora;
            String nome;
            String tipo;
            String mensagem;
            String uid;
            String emissor;
            Cursor c = dbAdapter.getAllRows();
            // Column order read here: 2 name, 3 text, 4 time, 5 type, 6 uid, 7 sender.
            while (c.moveToNext()) {
                nome = c.getString(2);
                mensagem = c.getString(3);
                hora = c.getString(4);
                tipo = c.getString(5);
                emissor = c.getString(7);
                uid = c.getString(6);

                // Type "um" marks someone else's message, shown as type 2; any other value is
                // shown as this user's own, type 1.
                if (tipo.equals("um")) {
                    CreateMensaje(nome, mensagem, hora, 2, emissor, uid);

                } else {
                    CreateMensaje(nome, mensagem, hora, 1, emissor, uid);

                }
            }

            // Closed only on success; on an exception, messages already added stay in the list and
            // the error is printed.
            c.close();
            dbAdapter.closeDB();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirmation, marks GRUPO true in the "Favoritos" file and adds a FAVORITOS row
     * holding the title, GRUPO, the video URL and UID.
     */
    public void AddFavoritos() {

        Toast toast = Toast.makeText(PlayerActivity.this, "Adicionado aos favoritos", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        SharedPreferences.Editor editar = getSharedPreferences("Favoritos", Context.MODE_PRIVATE).edit();
        editar.putBoolean(GRUPO, true);
        editar.commit();

        try {
            String dbName = "d_DB" + "FAVORITOS"; // nome da base de dados e da tabela
            // Switches the shared table settings to the favourites table; a later dataLoad or send
            // resets them to the group table.
            TB_NAME = "d_TB" + "FAVORITOS";
            CREATE_TB = "CREATE TABLE d_TB" + "FAVORITOS" + "(id INTEGER,nome TEXT NOT NULL," +
                    "hora TEXT NOT NULL," +
                    "user TEXT NOT NULL," +
                    "mensagem TEXT NOT NULL," +
                    "tipodemensagem TEXT NOT NULL," +
                    "imagem TEXT NOT NULL," +
                    "audio TEXT NOT NULL," +
                    "time TEXT NOT NULL," +
                    "visto TEXT NOT NULL," +
                    "count TEXT NOT NULL," +
                    "emissor TEXT NOT NULL PRIMARY KEY);";

            Preferences.savePreferenceString(this, dbName, "d_DB");
            Preferences.savePreferenceString(this, TB_NAME, "d_TB");
            Preferences.savePreferenceString(this, CREATE_TB,
                    "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY," +
                            "hora TEXT NOT NULL," +
                            "user TEXT NOT NULL," +
                            "mensagem TEXT NOT NULL," +
                            "tipodemensagem TEXT NOT NULL," +
                            "imagem TEXT NOT NULL," +
                            "audio TEXT NOT NULL," +
                            "time TEXT NOT NULL);");

            DBAdapter dbAdapterUser = new DBAdapter(this);
            dbAdapterUser.openDB();

            dbAdapterUser.add(
                    DESCRICAO, "Grupo", GRUPO, url, "",
                    "", String.valueOf(0), GRUPO, GRUPO, GRUPO, UID);
            dbAdapterUser.closeDB();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Undoes AddFavoritos: sets the "Favoritos" flag to false and deletes the row whose ID is
     * GRUPO from the favourites table.
     */
    public void RemoverFavoritos() {

        try {

            Toast toast = Toast.makeText(PlayerActivity.this, "Removido dos favoritos", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            String dbName = "d_DB" + "FAVORITOS"; // nome da base de dados e da tabela
            TB_NAME = "d_TB" + "FAVORITOS";
            CREATE_TB = "CREATE TABLE d_TB" + "FAVORITOS" + "(id INTEGER,nome TEXT NOT NULL," +
                    "hora TEXT NOT NULL," +
                    "user TEXT NOT NULL," +
                    "mensagem TEXT NOT NULL," +
                    "tipodemensagem TEXT NOT NULL," +
                    "imagem TEXT NOT NULL," +
                    "audio TEXT NOT NULL," +
                    "time TEXT NOT NULL," +
                    "visto TEXT NOT NULL," +
                    "count TEXT NOT NULL," +
                    "emissor TEXT NOT NULL PRIMARY KEY);";

            Preferences.savePreferenceString(this, dbName, "d_DB");
            Preferences.savePreferenceString(this, TB_NAME, "d_TB");
            Preferences.savePreferenceString(this, CREATE_TB,
                    "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY," +
                            "hora TEXT NOT NULL," +
                            "user TEXT NOT NULL," +
                            "mensagem TEXT NOT NULL," +
                            "tipodemensagem TEXT NOT NULL," +
                            "imagem TEXT NOT NULL," +
                            "audio TEXT NOT NULL," +
                            "time TEXT NOT NULL);");

            SharedPreferences.Editor editar = getSharedPreferences("Favoritos", Context.MODE_PRIVATE).edit();
            editar.putBoolean(GRUPO, false);
            editar.commit();

            DBAdapter dbAdapterUser = new DBAdapter(this);

            dbAdapterUser.openDB();
            // The toast above is shown before this deletion, so it appears even if the database
            // call fails.
            dbAdapterUser.deleteID(GRUPO);
            dbAdapterUser.closeDB();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Checks connectivity with a GET request and joins the group only on success; the response
     * body is used only as a test, and any non-empty body counts as success.
     */
    public static class EntrarGrupo extends AsyncTask<String, Void, String> {

        /**
         * Timeouts are in milliseconds, so each is 15 seconds.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            String inputLine;

            try {
                //Create a URL object holding our url
                URL myUrl = new URL(MyApplication.servidor("https://www.google.com.br/"));
                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Create a new InputStreamReader
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (IOException e) {
                // Any IOException leaves result null, which onPostExecute treats as having no
                // connection.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On success, the device subscribes to the GRUPO topic, the joined flag is saved, and
            // the input row and send button replace the join button.
            if (result != null && !result.equals("")) {
                FirebaseMessaging.getInstance().subscribeToTopic(GRUPO);
                SharedPreferences.Editor editar = MyApplication.getContext().
                        getSharedPreferences(GRUPO, Context.MODE_PRIVATE).
                        edit();
                editar.putBoolean(GRUPO, true);
                editar.commit();
                recordButton.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
                entrar.setVisibility(View.GONE);

                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).
                        edit().putBoolean(GRUPO, true);
                editar.commit();
                descricao.setVisibility(View.GONE);
            } else {

                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor editar = MyApplication.getContext()
                        .getSharedPreferences(GRUPO, Context.MODE_PRIVATE)
                        .edit();
                editar.putBoolean(GRUPO, false);
                editar.commit();
                recordButton.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                entrar.setVisibility(View.VISIBLE);
                descricao.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same connectivity check as EntrarGrupo, but on success it leaves the group.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            String inputLine;

            try {
                //Create a URL object holding our url
                URL myUrl = new URL(MyApplication.servidor("https://www.google.com.br/"));
                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Create a new InputStreamReader
                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // On success the device unsubscribes from the GRUPO topic and the joined flag becomes
            // false; the description is not shown again.
            if (result != null && !result.equals("")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(GRUPO);
                FirebaseInstanceId.getInstance().getToken();
                SharedPreferences.Editor editar = MyApplication.getContext().
                        getSharedPreferences(GRUPO, Context.MODE_PRIVATE).
                        edit();
                editar.putBoolean(GRUPO, false);
                editar.commit();
                recordButton.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
                entrar.setVisibility(View.VISIBLE);
                Toast.makeText(MyApplication.getContext(), "Você saiu desse grupo!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
