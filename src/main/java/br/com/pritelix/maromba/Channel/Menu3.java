/*
 * Plain holder for the five text fields of one feed item, written through setters and read back
 * through getters. Nothing is validated, so any field stays null until it is set. The channel
 * MenuN subclasses inherit all of it unchanged.
 */
package br.com.pritelix.maromba.Channel;

/**
 * Um item de feed: título, data, imagem, descrição e link. Os MenuN dos outros canais estendem
 * esta classe.
 */
public class Menu3 {

    private String titulo;
    private String data;
    private String imagemUrl;
    private String subTitulo;
    private String link;

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImagemUrl() {
        return imagemUrl;
    }

    public void setImagemUrl(String imagemUrl) {
        this.imagemUrl = imagemUrl;
    }

    public String getSubTitulo() {
        return subTitulo;
    }

    public void setSubTitulo(String subTitulo) {
        this.subTitulo = subTitulo;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
