package br.com.pritelix.maromba.Chat.Database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the chat database whose file name is stored in preferences under "d_DB", and creates its
 * table with the statement stored under the key "CREATE TABLE d_TB(...)".
 */
public class DBHelper extends SQLiteOpenHelper {

    Context context;



    public DBHelper(Context context)
    {
        // Raising Constants.DB_VERSION above the version stored in the file makes SQLiteOpenHelper
        // call onUpgrade on the next open. With no name stored yet (no chat opened since install)
        // the database is an empty one in memory.
        super(context, Preferences.obtenerPreferenceString(context,"d_DB").isEmpty() ? null
                : Preferences.obtenerPreferenceString(context,"d_DB"), null, Constants.DB_VERSION);
        this.context = context;
    }

    /**
     * Runs when the database file does not exist yet, and from onUpgrade. Any failure is printed
     * and swallowed.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(Preferences.obtenerPreferenceString(context,"CREATE TABLE d_TB(id INTEGER,nome TEXT NOT NULL PRIMARY KEY,hora TEXT NOT NULL,user TEXT NOT NULL,mensagem TEXT NOT NULL,tipodemensagem TEXT NOT NULL,imagem TEXT NOT NULL,audio TEXT NOT NULL,time TEXT NOT NULL);"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion) {
        try
        {
            // The table is made again with the statement the callers store now; its old rows go.
            db.execSQL("DROP TABLE IF EXISTS " + Preferences.obtenerPreferenceString(context,"d_TB"));
            onCreate(db);
        }catch (SQLException e)
        {
            e.printStackTrace();
        }

    }



}
