package br.com.pritelix.maromba.Channel9;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu9 extends br.com.pritelix.maromba.Channel.Menu3 {
}
