/*
 * Mutable holder for one group chat message: sender, display name, text, direction, send time and
 * uid. Each field has a setter, but uid has no getter, so it can be written and not read through
 * this class.
 */
package br.com.pritelix.maromba.Chat.MensajesGrupos;

/**
 * Uma mensagem do chat do grupo. tipoMensaje 1 é enviada por este usuário, 2 recebida.
 */
public class MensajeDeTexto2 {

    private String emissor;
    private String nome;
    private String mensaje;
    /**
     * Only 1 and 2 have a meaning; any other int is stored as given.
     */
    private int tipoMensaje;
    private String horaDelMensaje; // milissegundos desde 1970, em texto
    private String uid;

    public String getEmissor() {
        return emissor;
    }

    public void setEmissor(String emissor) {
        this.emissor = emissor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public int getTipoMensaje() {
        return tipoMensaje;
    }

    public void setTipoMensaje(int tipoMensaje) {
        this.tipoMensaje = tipoMensaje;
    }

    public String getHoraDelMensaje() {
        return horaDelMensaje;
    }

    /**
     * Compare times as parsed longs, not as strings: "1000" sorts before "999" as text.
     */
    public void setHoraDelMensaje(String horaDelMensaje) {
        this.horaDelMensaje = horaDelMensaje;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
