package br.com.pritelix.maromba.Chat.Database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Valores do app num só arquivo de SharedPreferences. Os métodos recebem o valor antes da chave.
 */
public class Preferences {

    public static final String STRING_PREFERENCES = "br.com.pritelix.maromba.preferences";

    private static SharedPreferences preferencias(Context c) {
        return c.getSharedPreferences(STRING_PREFERENCES, Context.MODE_PRIVATE);
    }

    // commit() e não apply(): quem chama lê o valor logo depois, às vezes em outra thread.
    public static void savePreferenceString(Context c, String s, String key) {
        preferencias(c).edit().putString(key, s).commit();
    }

    // "" quando a chave não foi salva.
    public static String obtenerPreferenceString(Context c, String key) {
        return preferencias(c).getString(key, "");
    }

    public static void savePreferenceBoolean(Context c, boolean b, String key) {
        preferencias(c).edit().putBoolean(key, b).commit();
    }
}
