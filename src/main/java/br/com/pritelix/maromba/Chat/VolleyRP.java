package br.com.pritelix.maromba.Chat;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Uma só fila do Volley para o app inteiro.
 */
public class VolleyRP {

    private static VolleyRP mVolleyRP;
    private RequestQueue queue;

    // A fila usa o contexto da aplicação, para não prender uma Activity.
    private VolleyRP(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized VolleyRP getInstance(Context context) {
        if (mVolleyRP == null) {
            mVolleyRP = new VolleyRP(context);
        }
        return mVolleyRP;
    }

    public RequestQueue getRequestQueue() {
        return queue;
    }
}
