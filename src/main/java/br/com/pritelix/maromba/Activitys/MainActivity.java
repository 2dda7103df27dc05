/*
 * Builds the home screen. It sets the toolbar as the action bar and keeps the progress bar in a
 * static field so load() can hide it from outside this activity. It fills a ViewPager with 18
 * fragments through the nested Abas adapter. The options menu opens ConfiguracoesActivity, and
 * every other item falls through to the default handling.
 */
package br.com.pritelix.maromba.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab1Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab2Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab3Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab4Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab5Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab6Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab7Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab8Insta;
import br.com.pritelix.maromba.Insta.ActivitysInsta.Tab9Insta;
import br.com.pritelix.maromba.R;

/**
 * Tela inicial: as abas Tab1..Tab9 (canais) e Tab1Insta..Tab9Insta num ViewPager, com os títulos
 * de R.array.titulos_abas.
 */
public class MainActivity extends AppCompatActivity {

    // Estático para que load(), chamado pela Tab1, o esconda.
    static ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Reassigned on each onCreate, so load() acts on the bar of the most recently created
        // MainActivity.
        progressBar = findViewById(R.id.progressBarMain);

        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter shows 18 pages whatever the array length; pages beyond the array get a null
        // title.
        viewPager.setAdapter(new Abas(getSupportFragmentManager(), getResources().getStringArray(R.array.titulos_abas)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true is what makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the settings item is consumed here; every other id goes to super.
        if (item.getItemId() == R.id.action_configuracoes) {
            startActivity(new Intent(this, ConfiguracoesActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // A primeira lista chegou: esconde o progresso da tela.
    public static void load() {
        // The field is still null before the first onCreate, and then the call does nothing.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * As 18 abas: posições 0..8 são os canais, 9..17 os perfis do Instagram.
     */
    static class Abas extends FragmentPagerAdapter {

        private final String[] titulos;

        Abas(FragmentManager fm, String[] titulos) {
            // With this behavior only the visible page's fragment reaches RESUMED; pages off
            // screen stop at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.titulos = titulos;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // The default branch covers 17 and any other index, so position 17 gives Tab9Insta.
            switch (position) {
                case 0: return new Tab1();
                case 1: return new Tab2();
                case 2: return new Tab3();
                case 3: return new Tab4();
                case 4: return new Tab5();
                case 5: return new Tab6();
                case 6: return new Tab7();
                case 7: return new Tab8();
                case 8: return new Tab9();
                case 9: return new Tab1Insta();
                case 10: return new Tab2Insta();
                case 11: return new Tab3Insta();
                case 12: return new Tab4Insta();
                case 13: return new Tab5Insta();
                case 14: return new Tab6Insta();
                case 15: return new Tab7Insta();
                case 16: return new Tab8Insta();
                default: return new Tab9Insta();
            }
        }

        @Override
        public int getCount() {
            // Must match the 0..17 cases in getItem; changing one means changing the other.
            return 18;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With a 10-title array, position 12 gets null here instead of throwing
            // ArrayIndexOutOfBoundsException.
            return position < titulos.length ? titulos[position] : null;
        }
    }
}
