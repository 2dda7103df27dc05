package br.com.pritelix.maromba.Insta.Channel7Insta;

import br.com.pritelix.maromba.Channel.Menu3;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu7 extends Menu3 {
}
