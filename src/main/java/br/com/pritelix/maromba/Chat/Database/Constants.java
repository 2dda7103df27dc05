/*
 * Column names for the chat message table, used by the adapter's queries and inserts, plus the
 * schema version handed to the database helper.
 */
package br.com.pritelix.maromba.Chat.Database;

public class Constants {

    public static String EMISSOR = "emissor";
    public static String COUNT = "count";
    public static String ROW_ID = "id";
    public static String NOME = "nome";
    public static String HORA = "hora";

    public static String USER = "user";

    public static String MENSAGEM = "mensagem";
    public static String TIPODEMENSAGEM = "tipodemensagem";
    public static String IMAGEM = "imagem";
    public static String AUDIO = "audio";
    public static String TIME = "time";
    public static String VISTO = "visto";

    /**
     * Raising this above the version stored in the file makes the helper drop and recreate the
     * table on the next open.
     */
    public static int DB_VERSION = 50;
    public static final int SAIR = 1;
}
