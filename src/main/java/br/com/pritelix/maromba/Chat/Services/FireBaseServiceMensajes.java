/*
 * Handles incoming Firebase data messages for the chat. When a message has no visto value, its
 * payload is copied into instance fields and SyncService is started. The data is then passed on
 * through local broadcasts: private messages on the SyncService action, group messages on
 * SyncService2 and MENSAJE. Mensaje and Mensaje2 read those shared fields, so onMessageReceived
 * must fill them before calling either. For group messages from someone else, stored preferences
 * and PlayerActivity's static state decide whether ImagemGp downloads the capa image and then
 * shows a notification through showNotification2. Messages with an empty data map or a non-empty
 * visto are ignored.
 */
package br.com.pritelix.maromba.Chat.Services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import br.com.pritelix.maromba.Activitys.MainActivity;
import br.com.pritelix.maromba.Activitys.PlayerActivity;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FireBaseServiceMensajes extends FirebaseMessagingService {
	/**
	 * These fields hold the payload of the most recent message and are overwritten on every call.
	 * recptor2 is the logged-in user's login. Mensaje, Mensaje2 and showNotification2 read the
	 * fields instead of taking parameters.
	 */
	String nome, cuerpo, cabezera, mensaje, hora, receptor,recptor2,grupo,emisorPHP,imagem,audio,time,status,capa,escrevendo;

	String visto;
	/**
	 * Static, written by ImagemGp.onPostExecute just before showNotification2 reads it. Null
	 * (failed download or no capa) selects the default avatar branch.
	 */
	static Bitmap bitmapVignette;

	public FireBaseServiceMensajes() {
	}

	@Override
	@SuppressLint("WrongThread")
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		// Only data payloads are handled; a message whose data map is empty does nothing here.
		if(remoteMessage.getData().size()>0){


			visto = remoteMessage.getData().get("visto");


			// A non-empty visto skips everything below, so the visto branch further down is
			// reached only from inside this block.
			if(visto==null||visto.length()<=0) {

				emisorPHP = remoteMessage.getData().get("emisor");

				nome = remoteMessage.getData().get("nome");
				mensaje = remoteMessage.getData().get("mensaje");
				hora = remoteMessage.getData().get("horario");
				cabezera = remoteMessage.getData().get("cabezera");
				cuerpo = remoteMessage.getData().get("cuerpo");
				receptor = remoteMessage.getData().get("receptor");
				grupo = remoteMessage.getData().get("grupo");
				imagem = remoteMessage.getData().get("imagem");
				audio = remoteMessage.getData().get("audio");
				time = remoteMessage.getData().get("time");
				status = remoteMessage.getData().get("status");
				capa = remoteMessage.getData().get("capa");
				escrevendo = remoteMessage.getData().get("escrevendo");


				// Used to drop messages the current user sent, so the user is not notified of
				// their own messages.
				recptor2 = Preferences.obtenerPreferenceString(this, "usuario.login");

				final Intent intent = new Intent(this, SyncService.class);
				// On Android O and above, a background app must use startForegroundService, and
				// the service must then call startForeground, which SyncService does in
				// onStartCommand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
					// This SyncService2 broadcast goes out before the branch on grupo, so on O and
					// above it is sent for private messages too. It carries no extras.
					Intent localIntent = new Intent("SyncService2");
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
				} else {
					startService(intent);
				}

				// A non-empty grupo marks a group message; private messages fall through to the
				// last else.
				if (grupo != null && grupo.length() > 0) {
					Intent localIntent = new Intent("SyncService2");
					LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);


					// emisor must be present in the data, since equals is called on it. This
					// comparison is case-sensitive, unlike the private branch's equalsIgnoreCase.
					if (!emisorPHP.equals(recptor2)) {

						SharedPreferences others = getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE);
						// Per-group flag keyed by the group id; true suppresses the notification,
						// and an absent key counts as false.
						Boolean tipouser2 = others.getBoolean(grupo, false);

						// A notification needs all three: the group is not flagged, PlayerActivity
						// is not playing, and PlayerActivity.IdEmissor differs from this sender.
						if (!tipouser2 && (!PlayerActivity.isPlayng) && !PlayerActivity.IdEmissor.equals(emisorPHP)) {
							SharedPreferences perfil = getSharedPreferences("Perfil", Context.MODE_PRIVATE);
							// A stored true turns notifications off; the default false leaves them
							// on.
							Boolean semNotificacoes = perfil.getBoolean("Notificacoes", false);
							if (!semNotificacoes) {
								// The image download runs on an AsyncTask background thread, and
								// the notification appears only when it finishes.
								new ImagemGp().execute(capa);
							}
						}
						// Runs for every group message not sent by the current user, whether or
						// not a notification was requested.
						Mensaje2(mensaje, hora, emisorPHP);
					}
				} else if (visto != null && visto.length() > 0) {
					if (visto.equals("3")) {

						Intent localIntent = new Intent("SyncService");
						localIntent.putExtra("key_emisor_PHP2", emisorPHP);
						localIntent.putExtra("visto", visto);
						LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);

					}
				} else {


					// Per-sender block flag keyed by the sender id; true drops the message.
					SharedPreferences other = getSharedPreferences("Bloqueio", Context.MODE_PRIVATE);
					Boolean tipouser = other.getBoolean(emisorPHP, false);

					// grupo is null or empty at this point; setting it to an empty string makes
					// the grupo2 extra sent by Mensaje an empty string rather than null.
					grupo = "";

					// Case-insensitive self check: a sender "Bob" and login "bob" count as the
					// same user.
					if (!tipouser && (!emisorPHP.equalsIgnoreCase(recptor2))) {


						SharedPreferences others = getSharedPreferences("Perfil_Detalhes", Context.MODE_PRIVATE);
						others.getBoolean(emisorPHP, false);

						Mensaje(mensaje, hora, emisorPHP);

					}
				}
			}
		}
	}

	/**
	 * Identity comparison, the same result as Object's default; hashCode is left as inherited,
	 * which stays consistent with it.
	 */
	@Override
	public boolean equals(Object o) {
		return this == o;
	}

	/**
	 * Packs the stored fields into a SyncService broadcast handled by SyncService.atualiza. The
	 * extra keys must match the ones that receiver reads.
	 */
	private void Mensaje(String mensaje, String hora, String emitente) {

			Intent localIntent = new Intent("SyncService");
			localIntent.putExtra("key_mensaje2", mensaje);
			localIntent.putExtra("key_emisor_PHP2", emitente);
			localIntent.putExtra("grupo2", grupo);
			localIntent.putExtra("recptor2", recptor2);
			localIntent.putExtra("nome", nome);
			localIntent.putExtra("key_hora2", hora);
			localIntent.putExtra("imagem", imagem);
			localIntent.putExtra("audio", audio);
			localIntent.putExtra("time", time);
			localIntent.putExtra("capa", capa);
			localIntent.putExtra("visto", visto);
			localIntent.putExtra("escrevendo", escrevendo);

			LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);
	}



	/**
	 * Sends two broadcasts with the same data: SyncService2, which SyncService.atualiza2 stores,
	 * and MENSAJE, whose keys drop the 2 suffix.
	 */
	private void Mensaje2(String mensaje, String hora, String emitente) {

		Intent localIntent = new Intent("SyncService2");
		localIntent.putExtra("key_mensaje2", mensaje);
		localIntent.putExtra("key_hora2", hora);
		localIntent.putExtra("key_emisor_PHP2", emitente);
		localIntent.putExtra("grupo2", grupo);
		localIntent.putExtra("key_hora2", hora);
		localIntent.putExtra("recptor2", recptor2);
		localIntent.putExtra("nome", nome);
		localIntent.putExtra("capa", capa);

		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent);

		Intent localIntent2 = new Intent("MENSAJE");
		localIntent2.putExtra("key_mensaje", mensaje);
		localIntent2.putExtra("key_hora", hora);
		localIntent2.putExtra("key_emisor_PHP", emitente);
		localIntent2.putExtra("key_hora", hora);
		localIntent2.putExtra("grupo", grupo);
		localIntent2.putExtra("recptor", recptor2);
		localIntent2.putExtra("nome", nome);
		localIntent2.putExtra("capa", capa);

		// Broadcasts the Intent to receivers in this app.
		LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localIntent2);

	}


	/**
	 * Builds and posts the group-message notification from the stored fields and bitmapVignette.
	 * It is only called from ImagemGp.onPostExecute.
	 */
	private void showNotification2() {

		String name2 = grupo;
		String Description2 = grupo;
		NotificationCompat.BigPictureStyle bigPicStyle2 = new NotificationCompat.BigPictureStyle()
				.setBigContentTitle(getString(R.string.app_name))
				.setSummaryText(mensaje);


		Intent intent;


		// The MainActivity branch is taken only when grupo is empty.
		if (grupo != null && grupo.length() > 0)
		{
			intent = new Intent(this, PlayerActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// CLEAR_TASK with NEW_TASK discards the existing task, so the tapped notification
			// opens the activity as the new root.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);


		}
		else{
			intent = new Intent(this, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		}

		// urlVideo is a video-page address ending in the grupo value.
		intent.putExtra("urlCapa", capa);
		intent.putExtra("urlVideo", "https://m.youtube.com/watch?v=" + grupo);

		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
		// PendingIntent, whose extras are replaced by the latest message. FLAG_ONE_SHOT lets it
		// fire only once.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


		// A downloaded cover becomes the large icon; otherwise the bundled account-circle drawable
		// is decoded instead.
		if (bitmapVignette != null) {

			// The channel id is the group id, so each group gets its own channel, created below on
			// O and above.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, grupo)
					.setContentTitle("Vídeo: " + cabezera)
					.setContentText(nome + " enviou:" + mensaje)
					.setSmallIcon(R.drawable.ic_stat_name)
					.setLargeIcon(bitmapVignette)
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setSound(notification)
					.setDefaults(Notification.DEFAULT_ALL)
					.setPriority(Notification.PRIORITY_HIGH);

			// The accent colour is applied only from Lollipop on; the small icon is the same
			// either way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setSmallIcon(R.drawable.ic_stat_name);
				mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
			} else {
				mBuilder.setSmallIcon(R.drawable.ic_stat_name);
			}

			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel;
			// Registering a channel id that already exists creates no duplicate, so repeating this
			// on each notification leaves one channel per group.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				channel = new NotificationChannel(name2, Description2, NotificationManager.IMPORTANCE_HIGH);//Configure the notification channel.
				mNotifyManager.createNotificationChannel(channel);
			}

			// Notification id 0 is fixed, so each new group notification replaces the previous
			// one.
			mNotifyManager.notify(0, mBuilder.build());
		}

		// Não existe imagem de perfil é apenas mensaje.
		else{

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, name2)
					.setContentTitle("Vídeo: " + cabezera)
					.setContentText(nome + " enviou:" + mensaje)
					.setSmallIcon(R.drawable.ic_stat_name)
					.setLargeIcon(BitmapFactory.decodeResource(getResources(),R.drawable.ic_account_circle2))
					.setAutoCancel(true)
					.setContentIntent(pendingIntent)
					.setSound(notification)
					.setDefaults(Notification.DEFAULT_ALL)
					.setPriority(Notification.PRIORITY_HIGH);

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				mBuilder.setSmallIcon(R.drawable.ic_stat_name);
				mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
			} else {
				mBuilder.setSmallIcon(R.drawable.ic_stat_name);
			}


			NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel channel;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				channel = new NotificationChannel(name2, Description2, NotificationManager.IMPORTANCE_HIGH);//Configure the notification channel.
				mNotifyManager.createNotificationChannel(channel);
			}

			mNotifyManager.notify(0, mBuilder.build());
		}

	}

	/**
	 * Downloads the cover passed as urls[0]. Any IOException, including the MalformedURLException
	 * thrown for a null or invalid capa, is printed and yields null, which leads to the default
	 * icon.
	 */
	private class ImagemGp extends AsyncTask<String,Integer,Bitmap>{
		@Override
		protected Bitmap doInBackground(String... urls) {

			try {
				URL url = new URL(urls[0]);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				Bitmap myBitmap = BitmapFactory.decodeStream(input);
				input.close();
				connection.disconnect();
				return myBitmap;
			} catch (IOException e) {
				// Log exception
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bmp) {
			// The bitmap is stored before the call because showNotification2 reads the static
			// field, not a parameter.
			bitmapVignette = bmp;
			showNotification2();
		}
	}

}
