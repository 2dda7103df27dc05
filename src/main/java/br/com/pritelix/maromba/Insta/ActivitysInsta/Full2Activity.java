/*
 * Shows one Instagram post from three intent extras. Picasso loads the photo URL into the image
 * view, and the name and text go into two text views.
 */
package br.com.pritelix.maromba.Insta.ActivitysInsta;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pritelix.maromba.R;

import com.squareup.picasso.Picasso;

/**
 * Mostra o post tocado numa lista do Instagram: a foto, o nome e o texto vindos nos extras.
 */
public class Full2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full2);

        ImageView imgPost = findViewById(R.id.img_post);
        TextView nomeUser = findViewById(R.id.txt_nome_user);
        TextView sinopse = findViewById(R.id.txt_sinopse);

        // The download runs off the main thread and fills imgPost after onCreate has returned.
        Picasso.with(this).load(getIntent().getStringExtra("urlPhotoClick")).into(imgPost);
        // A missing extra reads as null, and setText(null) leaves the view empty.
        nomeUser.setText(getIntent().getStringExtra("nameUser"));
        sinopse.setText(getIntent().getStringExtra("sinopse"));
    }
}
