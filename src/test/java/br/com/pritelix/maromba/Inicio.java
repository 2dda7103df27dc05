/*
 * Drives the app's launch in a Robolectric host and reports the first screen as text and as a PNG.
 * iniciar opens the app through AbasTest.abrirApp, then polls the main looper until primeiraLista
 * finds a shown list with rows, drawing the window each round with desenhar. It then prints the
 * ViewPager's tab titles, the open tab and one line per row, gathered by textos, and saves a final
 * drawing.
 */
package br.com.pritelix.maromba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: the host's part of starting the app. Opens the manifest's launcher
 * activity, lets the first lists load, prints what the first screen shows and writes
 * target/inicio.png. Not a test (surefire's default run does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

    @Test
    public void iniciar() throws Exception {
        Activity activity = AbasTest.abrirApp();

        ViewGroup tela = (ViewGroup) activity.getWindow().getDecorView();
        RecyclerView lista = null;
        // Polls at most 200 times at 100 ms each, about 20 seconds; if no shown list ever gets a
        // child, the row loop below prints nothing.
        for (int i = 0; i < 200 && (lista == null || lista.getChildCount() == 0); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            lista = primeiraLista(tela);
            // A RecyclerView keeps getChildCount at zero until a layout pass runs, so each round
            // measures and lays out the window.
            desenhar(tela);
        }

        ViewPager abas = activity.findViewById(R.id.viewpager);
        StringBuilder titulos = new StringBuilder();
        for (int i = 0; i < abas.getAdapter().getCount(); i++) {
            // The separator goes only between titles, so three tabs print as "A | B | C".
            titulos.append(i == 0 ? "" : " | ").append(abas.getAdapter().getPageTitle(i));
        }
        System.out.println("== " + activity.getTitle() + " — abas: " + titulos);
        System.out.println("== Aba aberta: " + abas.getAdapter().getPageTitle(abas.getCurrentItem()));
        for (int i = 0; lista != null && i < lista.getChildCount(); i++) {
            StringBuilder linha = new StringBuilder();
            textos(lista.getChildAt(i), linha);
            System.out.println("  " + (i + 1) + ". " + linha);
        }

        Bitmap imagem = desenhar(tela);
        // The path is relative to the working directory, so target/ must exist or FileOutputStream
        // throws.
        try (FileOutputStream saida = new FileOutputStream("target/inicio.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("== Tela salva em target/inicio.png");
    }

    private static Bitmap desenhar(View tela) {
        // EXACTLY specs fix the window at 480 by 800 pixels, the same size as the bitmap below,
        // whatever display the host emulates.
        tela.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        tela.layout(0, 0, 480, 800);
        Bitmap imagem = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        return imagem;
    }

    /**
     * Depth-first in child order: a RecyclerView that is not shown is not returned, but its own
     * children are still searched.
     */
    private static RecyclerView primeiraLista(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView lista = primeiraLista(((ViewGroup) view).getChildAt(i));
                if (lista != null) {
                    return lista;
                }
            }
        }
        return null;
    }

    /**
     * A view that is not shown cuts off its whole subtree, and empty TextViews add nothing, so a
     * row with a title and a blank subtitle prints only the title.
     */
    private static void textos(View view, StringBuilder linha) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            linha.append(linha.length() == 0 ? "" : " / ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                textos(((ViewGroup) view).getChildAt(i), linha);
            }
        }
    }
}
