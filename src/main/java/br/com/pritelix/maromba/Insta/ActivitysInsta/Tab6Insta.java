/*
 * Shows one column of items from Channel6Insta and shows a StartApp ad on each tap. onViewCreated
 * builds an empty list, starts Search06 with this fragment, then wires the RecyclerView and
 * Adapter6 around that same list. updateLista2 later refills that list in place, tells the
 * adapter, and hides the progress bar.
 */
package br.com.pritelix.maromba.Insta.ActivitysInsta;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import br.com.pritelix.maromba.Insta.Channel6Insta.Adapter6;
import br.com.pritelix.maromba.Insta.Channel6Insta.Menu6;
import br.com.pritelix.maromba.Insta.Channel6Insta.Search06;
import br.com.pritelix.maromba.R;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Aba do Instagram 6: lista de uma coluna preenchida pelo Search06 de Channel6Insta.
 * Cada toque num item mostra um anúncio da StartApp.
 */
public class Tab6Insta extends Fragment {

    private StaggeredGridLayoutManager mLayoutManager;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    private Adapter6 adaptador;
    /**
     * Handed to the adapter and null until onViewCreated; updateLista2 refills this same list
     * instead of replacing it.
     */
    private ArrayList<Menu6> menus;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment takes part in the options menu, though onCreateOptionsMenu adds no items.
        setHasOptionsMenu(true);


    }

    // Inflar layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tab1 layout must hold progressBar and rv_artilharia, or the lookups in onViewCreated
        // return null and setHasFixedSize throws.
        return inflater.inflate(R.layout.tab1, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        menus = new ArrayList<>();
        // The search starts before the views and adapter are set, so updateLista2 must not run
        // until this method returns.
        retrieverArt();

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.rv_artilharia);
        recyclerView.setHasFixedSize(true);
        // One span, vertical.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);

        recyclerView.setLayoutManager(mLayoutManager);
        adaptador = new Adapter6(view.getContext(), menus, new Adapter6.MovieItemClick() {
            @Override
            public void onMovieClick(Menu6 movie) {
                // The tapped item is not used; every tap only shows an ad.
                StartAppAd.showAd(view.getContext());
            }
        });


        recyclerView.setAdapter(adaptador);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void retrieverArt(){
        new Search06(Tab6Insta.this).execute();

    }

    public void updateLista2(final List<Menu6> melhoresPartidas) {
        // Needs onViewCreated first, or these fields are null. Example: 10 shown items and a
        // 4-item result leave 4, shown from the top; an empty result leaves none but still hides
        // the bar.
        recyclerView.scrollToPosition(0);
        menus.clear();
        menus.addAll(melhoresPartidas);
        adaptador.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);

    }

}
