package br.com.pritelix.maromba.Channel3;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu3 extends br.com.pritelix.maromba.Channel.Menu3 {
}
