/*
 * Shows one list of Menu6 entries in a single-column list inside a fragment, with a progress bar
 * until data arrives. onViewCreated creates an empty list and starts a Search06 task that holds
 * this fragment. It then wires the views and an Adapter6 that shares that same list. updateLista2
 * replaces the list contents in place, redraws and hides the progress bar, so it relies on
 * onViewCreated having run first. Tapping an entry shows a StartApp ad.
 */
package br.com.pritelix.maromba.Activitys;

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

import br.com.pritelix.maromba.Channel6.Adapter6;
import br.com.pritelix.maromba.Channel6.Menu6;
import br.com.pritelix.maromba.Channel6.Search06;
import br.com.pritelix.maromba.R;

import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class Tab6 extends Fragment {

    private Adapter6 adaptador;
    /**
     * The same ArrayList instance is handed to Adapter6, so updateLista2 edits it in place and the
     * adapter sees the change without being rebuilt.
     */
    private ArrayList<Menu6> menus;
    private StaggeredGridLayoutManager mLayoutManager;

    ProgressBar progressBar;
    RecyclerView recyclerView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares that the fragment takes part in the options menu, although onCreateOptionsMenu
        // adds no items of its own.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared tab1 layout must contain the progressBar and rv_artilharia ids that
        // onViewCreated looks up.
        View view = inflater.inflate(R.layout.tab1, container, false);
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {

        menus = new ArrayList<>();
        // The task starts before the views and adapter below are assigned; only the list exists at
        // this point.
        retrieverArt();

        progressBar = view.findViewById(R.id.progressBar);
        recyclerView = view.findViewById(R.id.rv_artilharia);

        recyclerView.setHasFixedSize(true);
        // With one span, vertical orientation and reverse layout off, entries stack in a single
        // column from top to bottom.
        mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(mLayoutManager);

        adaptador = new Adapter6(view.getContext(), menus, new Adapter6.MovieItemClick() {
            @Override
            public void onMovieClick(Menu6 menu) {
                StartAppAd.showAd(view.getContext());
            }
        });

        recyclerView.setAdapter(adaptador);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void retrieverArt() {
        new Search06(this).execute();
    }

    public void updateLista2(List<Menu6> artilhariaList) {
        // Scrolls to the top first, then swaps the contents; an empty artilhariaList leaves an
        // empty list and still hides the progress bar.
        recyclerView.scrollToPosition(0);
        menus.clear();
        menus.addAll(artilhariaList);
        adaptador.notifyDataSetChanged();
        progressBar.setVisibility(View.INVISIBLE);
    }

}
