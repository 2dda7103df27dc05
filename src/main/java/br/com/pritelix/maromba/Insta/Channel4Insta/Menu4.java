package br.com.pritelix.maromba.Insta.Channel4Insta;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu4 extends br.com.pritelix.maromba.Channel.Menu3 {
}
