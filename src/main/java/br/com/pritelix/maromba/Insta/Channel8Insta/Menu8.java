package br.com.pritelix.maromba.Insta.Channel8Insta;

import br.com.pritelix.maromba.Channel.Menu3;

// Item de feed deste canal: os mesmos campos de Channel.Menu3.
public class Menu8 extends Menu3 {
}
