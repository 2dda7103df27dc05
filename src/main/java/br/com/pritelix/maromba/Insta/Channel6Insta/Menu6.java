package br.com.pritelix.maromba.Insta.Channel6Insta;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu6 extends br.com.pritelix.maromba.Channel.Menu3 {
}
