package br.com.pritelix.maromba.Chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import br.com.pritelix.maromba.Activitys.MainActivity;
import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.R;

import java.util.UUID;

/**
 * Entrada no chat: pede só um nome. Salva o nome, um UID do aparelho e o estado da sessão, depois
 * abre a MainActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtNome;
    private Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtNome = findViewById(R.id.edt_nome);
        btnLogin = findViewById(R.id.btn_login);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entrar();
            }
        });
    }

    private void entrar() {
        String nome = edtNome.getText().toString().trim();
        if (nome.isEmpty()) {
            edtNome.setError("Digite seu nome");
            return;
        }

        // "usuario.login" é o emissor do chat; "Nome" em "Perfil" é o nome mostrado nas mensagens.
        Preferences.savePreferenceString(this, nome, "usuario.login");
        SharedPreferences.Editor editor = getSharedPreferences("Perfil", Context.MODE_PRIVATE).edit();
        editor.putString("Nome", nome);
        editor.commit();

        // O UID fica o mesmo entre logins: só é gerado se ainda não existe.
        if (Preferences.obtenerPreferenceString(this, "UID").isEmpty()) {
            Preferences.savePreferenceString(this, UUID.randomUUID().toString(), "UID");
        }
        Preferences.savePreferenceBoolean(this, true, "estado.button.sesion");

        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
