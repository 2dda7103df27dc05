/*
 * Reads and writes chat message rows in an SQLite table. Construct it with a Context, call openDB
 * before any query, insert, update or delete, and call closeDB when done. Every operation reads
 * the table name from preferences under "d_TB" at call time, so it acts on whichever table that
 * key names at that moment. update and deleteID match rows by the emissor column. add, update and
 * deleteID print any SQLException and return 0 or false.
 */
package br.com.pritelix.maromba.Chat.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBAdapter
{
    Context context;
    DBHelper helper;
    SQLiteDatabase db;

    public DBAdapter(Context context)
    {
        this.context = context;
        helper = new DBHelper(this.context);
    }

    public DBAdapter openDB()
    {
        try {
            // On first open, getWritableDatabase creates the file through DBHelper's onCreate, or
            // runs onUpgrade when the version number differs.
            db = helper.getWritableDatabase();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }

        return this;
    }

    public void closeDB()
    {
        try
        {
            // Closing the helper also closes the database opened by openDB, so openDB must run
            // again before the next operation.
            helper.close();
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    public Cursor getAllRows()
    {
        String[] columns=new String[]{Constants.ROW_ID, Constants.NOME,Constants.HORA,Constants.USER,Constants.MENSAGEM,Constants.TIPODEMENSAGEM,Constants.MENSAGEM,Constants.IMAGEM,Constants.MENSAGEM,Constants.AUDIO,Constants.TIME, Constants.VISTO, Constants.EMISSOR,Constants.COUNT};
        // No selection, grouping or ordering is given, so every row of the current table comes
        // back in its stored order.
        return db.query(Preferences.obtenerPreferenceString(context,"d_TB"), columns, null, null, null, null, null);
    }

    public void delete()
    {
        db.delete(Preferences.obtenerPreferenceString(context,"d_TB"),null,null);
    }

    public boolean deleteID(String id)
    {
        try {
            // Removes every row whose emissor equals id. For example, two stored rows from that
            // sender give a count of 2 and a return of true, while no match returns false.
            int count=db.delete(Preferences.obtenerPreferenceString(context,"d_TB"),Constants.EMISSOR+" =?",new String[]{id});
            if(count>0)
            {
                return true;
            }
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Each argument goes into its same-named column, and the id column is never set. The result is
     * the new row ID, -1 if insert reports an error, or 0 if a SQLException escapes.
     */
    public long add(String nome, String hora,String user, String mensagem, String tipodemensagem, String imagem, String audio, String time, String visto, String emissor, String count)
    {
        try {
            ContentValues cv=new ContentValues();

            cv.put(Constants.USER,user);
            cv.put(Constants.NOME,nome);

            cv.put(Constants.MENSAGEM,mensagem);
            cv.put(Constants.HORA,hora);
            cv.put(Constants.TIPODEMENSAGEM,tipodemensagem);
            cv.put(Constants.IMAGEM,imagem);
            cv.put(Constants.AUDIO,audio);
            cv.put(Constants.TIME,time);
            cv.put(Constants.VISTO,visto);
            cv.put(Constants.EMISSOR,emissor);
            cv.put(Constants.COUNT,count);

            return db.insert(Preferences.obtenerPreferenceString(context,"d_TB"), Constants.ROW_ID, cv);
        }catch (SQLException e)
        {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Overwrites every column of all rows whose emissor matches, and writes emissor back with its
     * own value. It returns the number of rows changed, or 0 when none match or on exception. A
     * null emissor becomes the text "null" through String.valueOf.
     */
    public long update(String nome, String hora,String user, String mensagem, String tipodemensagem, String imagem, String audio, String time, String visto, String emissor, String count)
    {
        try {
            ContentValues cv=new ContentValues();
            cv.put(Constants.USER,user);
            cv.put(Constants.NOME,nome);
            cv.put(Constants.MENSAGEM,mensagem);
            cv.put(Constants.HORA,hora);
            cv.put(Constants.TIPODEMENSAGEM,tipodemensagem);
            cv.put(Constants.IMAGEM,imagem);
            cv.put(Constants.AUDIO,audio);
            cv.put(Constants.TIME,time);
            cv.put(Constants.VISTO,visto);
            cv.put(Constants.EMISSOR,emissor);
            cv.put(Constants.COUNT,count);

            return db.update(Preferences.obtenerPreferenceString(context,"d_TB"), cv, Constants.EMISSOR+" =?", new String[]{String.valueOf(emissor)});
        }catch (SQLException e)
        {
            e.printStackTrace();
        }

        return 0;
    }

}
