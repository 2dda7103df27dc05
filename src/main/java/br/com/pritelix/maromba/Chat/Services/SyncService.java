/*
 * Runs as a short-lived service that stores chat messages delivered by local broadcasts from
 * FireBaseServiceMensajes. Two receivers registered in onCreate do the work on the main thread.
 * atualiza, on the SyncService action, writes a private message into a table named after the
 * sender and records that sender in the CONVERSAS table. atualiza2, on SyncService2, does the same
 * for a group, keyed by the group id. Before each DBAdapter write they set the static DB_NAME,
 * TB_NAME and CREATE_TB and save them through Preferences. They also bump an unread count and a
 * last-message preview in SharedPreferences. onStartCommand meets the Android O foreground
 * requirement with a notification it removes at once. Each receiver pass ends by asking the
 * service to stop.
 */
package br.com.pritelix.maromba.Chat.Services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.pritelix.maromba.Chat.Database.DBAdapter;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.R;

public class SyncService extends Service{

    /**
     * Static and overwritten by every receiver pass just before a DBAdapter is created; they hold
     * the names built for the write in progress.
     */
    public static String DB_NAME;
    public static String TB_NAME;
    public static String CREATE_TB;
    /**
     * EMISSOR is set to the sender of the last private message handled.
     */
    String EMISSOR,NOME;
    private Looper mServiceLooper;
    /**
     * Bound to the background HandlerThread started in onCreate.
     */
    private ServiceHandler mServiceHandler;

    /**
     * Id passed to startForeground; Android rejects a foreground notification id of 0.
     */
    private static final int ID_SERVICE = 101;
    NotificationManager  notificationManager;


    /**
     * Handles private messages in two independent try blocks: an exception in the first, such as a
     * null getExtras(), is printed and the second still runs.
     */
    public BroadcastReceiver atualiza = new BroadcastReceiver() {

        // The BroadcastReceiver that listens for intents and executes the add() operation in the Main Thread

        @Override

        public void onReceive(Context context, Intent intent) {

            try {
                String mensaje = intent.getExtras().getString("key_mensaje2");
                String hora = intent.getExtras().getString("key_hora2");
                String emisor = intent.getExtras().getString("key_emisor_PHP2");
                intent.getExtras().getString("recptor2");
                String nome= intent.getExtras().getString("nome");
                String imagem= intent.getExtras().getString("imagem");
                String audio= intent.getExtras().getString("audio");
                String time= intent.getExtras().getString("time");
                String visto= intent.getExtras().getString("visto");
                intent.getExtras().getString("capa");



                // For emisor 42 the names below become d_DB42 and d_TB42, so each sender gets its
                // own message table.
                EMISSOR = emisor;
                // Database name and table
                DB_NAME = "d_DB" + emisor;
                TB_NAME = "d_TB" + emisor;

                CREATE_TB = "CREATE TABLE "+TB_NAME+"(id INTEGER PRIMARY KEY,nome TEXT NOT NULL,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL,visto TEXT NOT NULL,count TEXT NOT NULL,emissor TEXT NOT NULL);";

                // These saves come before the DBAdapter is built. The add call names no table, so
                // these saves and the static fields set above are the table choice made here.
                Preferences.savePreferenceString(SyncService.this, DB_NAME, "d_DB");
                Preferences.savePreferenceString(SyncService.this, TB_NAME, "d_TB");
                Preferences.savePreferenceString(SyncService.this, CREATE_TB, "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);");
                //Insert into database
                DBAdapter instance1 = new DBAdapter(SyncService.this);
                instance1.openDB();

			    instance1.add(emisor, nome, mensaje, hora, "um",imagem,audio,time,visto,"","");

                instance1.closeDB();

                // stopSelf only requests the stop; the rest of onReceive, including the second
                // block, still runs.
                stopForeground(true);
                stopSelf();
            } catch (Exception e){
                e.printStackTrace();
            }
            // Second block: updates the sender's entry in the conversation list rather than the
            // message table.
            try {
                String mensaje = intent.getExtras().getString("key_mensaje2");
                String hora = intent.getExtras().getString("key_hora2");
                String emisor = intent.getExtras().getString("key_emisor_PHP2");
                intent.getExtras().getString("recptor2");
                String nome= intent.getExtras().getString("nome");
                String imagem= intent.getExtras().getString("imagem");
                String audio= intent.getExtras().getString("audio");
                intent.getExtras().getString("time");
                intent.getExtras().getString("visto");
                String capa = intent.getExtras().getString("capa");

                EMISSOR = emisor;
                // Database name and table
                String dbName = "d_DB" + "CONVERSAS";
                TB_NAME = "d_TB" + "CONVERSAS";

                // In CONVERSAS, emissor is the primary key, so a sender has one row.
                CREATE_TB = "CREATE TABLE "+TB_NAME+"(id INTEGER,nome TEXT NOT NULL,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL,visto TEXT NOT NULL,count TEXT NOT NULL,emissor TEXT NOT NULL PRIMARY KEY);";

                Preferences.savePreferenceString(SyncService.this, dbName, "d_DB");
                Preferences.savePreferenceString(SyncService.this, TB_NAME, "d_TB");
                Preferences.savePreferenceString(SyncService.this, CREATE_TB, "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);");

                // Count starts at 0 in a preferences file named after the sender, so the first
                // message stores 1 and the next 2. A null or empty sender skips this step.
                if(emisor!=null &&emisor.length()>0){

                    SharedPreferences prefs = context.getSharedPreferences(emisor, Context.MODE_PRIVATE);
                    int b = prefs.getInt("count", 0);
                    SharedPreferences.Editor editor = getSharedPreferences(emisor, Context.MODE_PRIVATE).edit();
                    editor.putInt("count", b+1);
                    editor.putString("mensagem", mensaje);
                    editor.commit();

                }

                // A non-empty audio or imagem replaces the text preview; if both are set, the
                // image text wins because it is committed last.
                if(audio!=null &&audio.length()>0){

                    SharedPreferences.Editor editor = getSharedPreferences(emisor, Context.MODE_PRIVATE).edit();

                    editor.putString("mensagem", "Enviou um áudio...");
                    editor.commit();


                }
                if(imagem!=null &&imagem.length()>0){

                        SharedPreferences.Editor editor = getSharedPreferences(emisor, Context.MODE_PRIVATE).edit();

                        editor.putString("mensagem", "Enviou uma imagem...");
                        editor.commit();


                }


                // The same values go first to add and then to update, so the sender's CONVERSAS
                // row receives the latest hora and capa.
                DBAdapter instance1 = new DBAdapter(SyncService.this);
                instance1.openDB();
                instance1.add(nome,"Privado",hora,capa,"","",String.valueOf(0),emisor,emisor,emisor,emisor);
                instance1.closeDB();

                instance1.closeDB();

                instance1 = new DBAdapter(SyncService.this);
                instance1.openDB();
                instance1.update(nome,"Privado",hora,capa,"","",String.valueOf(0),emisor,emisor,emisor,emisor);
                instance1.closeDB();


                stopForeground(true);
                stopSelf();
            } catch (Exception e){
                e.printStackTrace();
            }


            // Runs even when both blocks threw, so every broadcast ends with a stop request.
            stopForeground(true);
            stopSelf();
        }

    };

    /**
     * Handles group messages the same two-step way: first the group's message table, then its
     * entry in the conversation list.
     */
    public BroadcastReceiver atualiza2 = new BroadcastReceiver() {

        // The BroadcastReceiver that listens for intents and executes the add() operation in the Main Thread

        @Override

        public void onReceive(Context context, Intent intent) {

            try {
                String mensaje = intent.getExtras().getString("key_mensaje2");
                String hora = intent.getExtras().getString("key_hora2");
                String emisor = intent.getExtras().getString("key_emisor_PHP2");
                String grupo= intent.getExtras().getString("grupo2");
                String nome= intent.getExtras().getString("nome");

                intent.getExtras().getString("capa");


                // Database name and table
                DB_NAME = "d_DB" + grupo;
                // For grupo 7 this gives d_TB7 (and DB_NAME d_DB7). The AUTOINCREMENT id gives
                // each stored message a new row.
                TB_NAME = "d_TB" + grupo;

                CREATE_TB = "CREATE TABLE "+TB_NAME+"(id INTEGER PRIMARY KEY AUTOINCREMENT,nome TEXT NOT NULL,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL,visto TEXT NOT NULL);";

                Preferences.savePreferenceString(SyncService.this, DB_NAME, "d_DB");
                Preferences.savePreferenceString(SyncService.this, TB_NAME, "d_TB");
                Preferences.savePreferenceString(SyncService.this, CREATE_TB, "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);");
                //Insert into database
                DBAdapter instance1 = new DBAdapter(SyncService.this);
                instance1.openDB();
                // The sender id fills the last six arguments.
                instance1.add(grupo, nome, mensaje, hora, "um", emisor,emisor,emisor,emisor,emisor,emisor);
                instance1.closeDB();

                stopForeground(true);
                stopSelf();
            } catch (Exception e){
                e.printStackTrace();
            }

            // A stop request between the two blocks; the second block below still runs.
            stopForeground(true);
            stopSelf();



            try {
                String mensaje = intent.getExtras().getString("key_mensaje2");
                intent.getExtras().getString("key_hora2");
                intent.getExtras().getString("key_emisor_PHP2");
                String grupo= intent.getExtras().getString("grupo2");
                String nome = intent.getExtras().getString("nome");

                String capa = intent.getExtras().getString("capa");

                // Database name and table
                String dbName = "d_DB" + "CONVERSAS";
                TB_NAME = "d_TB" + "CONVERSAS";

                CREATE_TB = "CREATE TABLE "+TB_NAME+"(id INTEGER,nome TEXT NOT NULL,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL,visto TEXT NOT NULL,count TEXT NOT NULL,emissor TEXT NOT NULL PRIMARY KEY);";

                Preferences.savePreferenceString(SyncService.this, dbName, "d_DB");
                Preferences.savePreferenceString(SyncService.this, TB_NAME, "d_TB");
                Preferences.savePreferenceString(SyncService.this, CREATE_TB, "CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);");

                // Count and preview live in a preferences file named after the group. For nome x
                // and mensaje hi, count goes from 0 to 1 and the preview becomes "x: hi".
                SharedPreferences   settings = getSharedPreferences(grupo, Context.MODE_PRIVATE);
                int b = settings.getInt("count", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putInt("count", b+1);
                editor.putString("mensagem", nome+": "+mensaje);
                editor.commit();

                DBAdapter instance1 = new DBAdapter(SyncService.this);
                instance1.openDB();
                // Only add is called here, not the add-then-update pair atualiza uses. The group
                // id fills most of the fields.
                instance1.add(grupo,"Grupo",grupo,capa,grupo,grupo,grupo,grupo,grupo,grupo,grupo);

                instance1.closeDB();

                stopForeground(true);
                stopSelf();
            } catch (Exception e){
                e.printStackTrace();
            }



            stopForeground(true);
            stopSelf();

        }

    };



    @Override
    public void onCreate() {
        // Background-priority thread whose looper drives ServiceHandler.
        HandlerThread thread = new HandlerThread("SyncService3",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);



        //Now we register the BroadcastReceiver we created in this Thread:
        LocalBroadcastManager.getInstance(this).registerReceiver(this.atualiza, new IntentFilter ("SyncService"));
        // Both receivers stay registered until onDestroy; broadcasts sent while the service is not
        // running reach neither.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.atualiza2, new IntentFilter ("SyncService2"));



    }

    /**
     * Receives one message per onStartCommand on the background looper; the startId put in arg1 is
     * not read.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override

        public void handleMessage(Message msg) {

            HandlerThread thread = new HandlerThread("SyncService3",
                    Process.THREAD_PRIORITY_BACKGROUND);

            thread.start();
            // Nothing is posted to this thread; it is ended so that threads do not pile up per message.
            thread.quitSafely();

        }


    }

    /**
     * The channel is constructed with high importance, but setImportance lowers it to none before
     * registration, so the channel is registered with no importance. Returns the channel id for
     * the foreground notification.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        String channelId = "AzaraChat";
        String channelName = "SyncService";
        NotificationChannel channel = new NotificationChannel(channelId, channelName,NotificationManager.IMPORTANCE_HIGH);
        channel.setImportance(NotificationManager.IMPORTANCE_NONE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Queues a message on the background handler for every start request.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // A service started with startForegroundService must call startForeground promptly.
        // stopForeground(true) then removes the notification at once while the service keeps
        // running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Inside this O-and-above branch the check is always true, so the id always comes from
            // createNotificationChannel.
            String channelId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    createNotificationChannel(notificationManager) : "";
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();
            startForeground(ID_SERVICE, notification);
            stopForeground(true);
		}
		// START_NOT_STICKY: if the process is killed, the service is not recreated until another
		// start request arrives.
		return Service.START_NOT_STICKY;

	}


	@Override
	public IBinder onBind(Intent intent) {
		// No binding is offered; the service is used only through start requests and broadcasts.
		return null;
	}

    @Override
    public void onDestroy() {
        // Unregisters both receivers so no broadcast reaches a destroyed service, then ends the
        // background looper.
        super.onDestroy();

        //UnRegister the BroadcastReceiver
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.atualiza);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.atualiza2);
        // Ends the thread onCreate started, once the messages already queued are handled.
        mServiceLooper.quitSafely();


        stopForeground(true);
        stopSelf();

    }

}
