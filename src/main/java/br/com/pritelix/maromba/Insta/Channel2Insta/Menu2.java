package br.com.pritelix.maromba.Insta.Channel2Insta;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu2 extends br.com.pritelix.maromba.Channel.Menu3 {
}
