/*
 * Settings screen with two preference switches and a sign-out button. The notification switch
 * shows and writes the "Notificacoes" key in the "Config" preferences (default true) and turns the
 * OneSignal subscription on or off, each tap opening a non-cancelable spinner that a background
 * thread closes after five seconds. The conversations switch shows the inverse of the
 * "Notificacoes" key in the separate "Perfil" preferences. Sign-out resets that "Perfil" key,
 * signs out of Firebase, passes false under "estado.button.sesion" to Preferences, then opens
 * LoginActivity and closes this screen. onDestroy closes any spinner still open.
 */
package br.com.pritelix.maromba.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.pritelix.maromba.Chat.Database.Preferences;
import br.com.pritelix.maromba.Chat.LoginActivity;
import br.com.pritelix.maromba.R;

import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;

public class ConfiguracoesActivity extends AppCompatActivity {


    private static SharedPreferences.Editor editor;
    SharedPreferences settings;
    /**
     * Mirrors "Notificacoes" in the "Config" preferences directly: checked means true.
     */
    Switch selenciar;
    /**
     * Holds only the most recent spinner; both branches of the notification listener, their
     * sleeping threads and onDestroy all read this one field.
     */
    ProgressDialog progressDialog;
    Button sair;
    private FirebaseAuth mAuth;



    /**
     * Mirrors "Notificacoes" in the "Perfil" preferences inverted: checked means false.
     */
    Switch selenciar_conversas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracoes);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow takes the same path as the system back key.
                onBackPressed();
            }
        });

           selenciar = findViewById(R.id.switch_silenciar);
           selenciar_conversas = findViewById(R.id.switch_silenciar_conversas);
        // The window's status and navigation bar color setters exist only from Lollipop (API 21),
        // so older devices keep their default bar colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        mAuth = FirebaseAuth.getInstance();



        // With nothing stored yet the default true applies, so on first launch the notification
        // switch starts checked.
        final SharedPreferences settings = getSharedPreferences("Config", Context.MODE_PRIVATE);
        boolean selecao = settings.getBoolean("Notificacoes", true);

        final SharedPreferences settings1 = getSharedPreferences("Perfil", Context.MODE_PRIVATE);
        // The default here is false, which through the inversion below also makes the
        // conversations switch start checked on first launch.
        boolean selecao1 = settings1.getBoolean("Notificacoes", false);


        // Inverted mapping: a stored true leaves the switch unchecked and a stored false checks
        // it.
        if(selecao1){

        selenciar_conversas.setChecked(false);

        }else{

            selenciar_conversas.setChecked(true);

        }


        selenciar_conversas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A CompoundButton toggles itself before its click listener runs, so this is the
                // new state; for example, a checked switch tapped once reads false here and the
                // branch below stores true.
                Boolean isChecked = selenciar_conversas.isChecked();
                if(!isChecked){

                    SharedPreferences.Editor editor = getSharedPreferences("Perfil", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("Notificacoes", true);
                    // commit() writes synchronously and returns only after the value is saved, so
                    // the new value is in place before the listener returns.
                    editor.commit();

                }else{

                    SharedPreferences.Editor editor = getSharedPreferences("Perfil", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("Notificacoes", false);
                    editor.commit();

                }


             }
        });

        sair = findViewById(R.id.btn_sair);
        sair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing false here means the conversations switch opens checked the next time
                // this screen is shown.
                SharedPreferences.Editor editor = getSharedPreferences("Perfil", Context.MODE_PRIVATE).edit();
                editor.putBoolean("Notificacoes", false);
                editor.commit();

                mAuth.signOut();
                Preferences.savePreferenceBoolean(ConfiguracoesActivity.this,false,"estado.button.sesion");
                Intent iniciarChat = new Intent(ConfiguracoesActivity.this,LoginActivity.class);
                startActivity(iniciarChat);
                // Finishing removes this screen from the back stack, so pressing back on the login
                // screen does not return to settings.
                ConfiguracoesActivity.this.finish();

            }
        });


        // Direct mapping, unlike the conversations switch: a stored true checks the switch.
        if (!selecao){

        selenciar.setChecked(false);

        }else{

            selenciar.setChecked(true);

        }


        selenciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean isChecked = selenciar.isChecked();
                if(!isChecked){

                    SharedPreferences.Editor editor = getSharedPreferences("Config", Context.MODE_PRIVATE).edit();
                    // The preference is saved before OneSignal is told, so the switch state on the
                    // next visit follows the stored value.
                    editor.putBoolean("Notificacoes", false);
                    editor.commit();
                    OneSignal.setSubscription(false);

                // A new dialog is built on every tap and replaces whatever the field held before.
                progressDialog = new ProgressDialog(ConfiguracoesActivity.this);
                progressDialog.setMessage("Processando...");
                progressDialog.setTitle("Notificações");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // define o estilo para circular
                progressDialog.show();
                    // Non-cancelable means neither the back key nor a tap outside closes it; only
                    // the thread below or onDestroy does.
                    progressDialog.setCancelable(false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The spinner stays up for a fixed 5000 ms; nothing here waits on the
                            // subscription call itself.
                            Thread.sleep(5000);
                        } catch (Exception e) {
                            // If the sleep is interrupted the trace is printed and the dismiss
                            // below still runs early.
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }).start();

                }else{

                    SharedPreferences.Editor editor = getSharedPreferences("Config", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("Notificacoes", true);
                    editor.commit();
                    // Same sequence as the branch above with true: save to "Config", then
                    // resubscribe with OneSignal, then show the timed spinner.
                    OneSignal.setSubscription(true);

                    progressDialog = new ProgressDialog(ConfiguracoesActivity.this);
                    progressDialog.setMessage("Processando...");
                    progressDialog.setTitle("Notificações");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // define o estilo para circular
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            progressDialog.dismiss();
                        }
                    }).start();

                }

            }
        });




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The spinner's window belongs to this screen, so it closes with it (a rotation during the
        // five seconds included); the thread's later dismiss then does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the default behavior, which finishes this activity.
        super.onBackPressed();


    }
}
