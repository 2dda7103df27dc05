package br.com.pritelix.maromba.Channel7;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu7 extends br.com.pritelix.maromba.Channel.Menu3 {
}
