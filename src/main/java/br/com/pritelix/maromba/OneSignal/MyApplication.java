package br.com.pritelix.maromba.OneSignal;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

/**
 * Application do app: guarda o contexto para as classes sem um, inicia o Firebase e o OneSignal.
 */
public class MyApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();

        // Num aparelho o FirebaseInitProvider faria isto; aqui o app inicia o Firebase ele mesmo.
        FirebaseApp.initializeApp(this);
        OneSignal.startInit(this).init();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Endereço de um servidor do app. Com a propriedade de sistema maromba.servidor (por exemplo
     * http://127.0.0.1:8089) o esquema e o host da url são trocados por ela e o caminho e a
     * consulta ficam; sem ela a url volta como veio.
     */
    public static String servidor(String url) {
        String base = System.getProperty("maromba.servidor");
        if (base == null || base.isEmpty()) {
            return url;
        }
        // O caminho, com a consulta, começa na primeira barra depois de "://".
        return base.replaceAll("/+$", "") + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }
}
