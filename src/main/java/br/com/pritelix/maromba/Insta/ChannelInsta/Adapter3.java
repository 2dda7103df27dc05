/*
 * Feeds a RecyclerView with Menu3 entries and puts a StartApp native ad row at every fourth
 * position after the first three. getItemViewType picks the row kind and onCreateViewHolder
 * inflates the matching layout. onBindViewHolder maps an adapter position back to a list index by
 * subtracting the number of ad rows before it. Tapping an entry card opens Full2Activity with the
 * entry's image, title, subtitle and link as extras, then calls the MovieItemClick listener. Each
 * ad holder requests one native ad when it is created, then fills or hides its card from the load
 * callback.
 */
package br.com.pritelix.maromba.Insta.ChannelInsta;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Insta.ActivitysInsta.Full2Activity;
import br.com.pritelix.maromba.OneSignal.MyApplication;
import br.com.pritelix.maromba.R;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;

public class Adapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Called only after Full2Activity has been started, with the entry that was tapped.
     */
    private MovieItemClick mItemClickListener;
    /**
     * Holds entries only, since ad rows are not stored here, so list indices fall behind adapter
     * positions once the first ad row is passed.
     */
    private ArrayList<Menu3> artilhariaList;
    /**
     * Used by ViewHolder.setData as the context for Picasso.
     */
    private Context context;

    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int DEFAULT_VIEW_TYPE = 1;

    public Adapter3(Context context, ArrayList<Menu3> artilhariaList, MovieItemClick mItemClickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = mItemClickListener;
    }

    public interface MovieItemClick {
        public void onMovieClick(Menu3 movies);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12 and so on become ad rows, and position 0 is excluded by position > 2.
        // Ad rows come between list entries and are added to getItemCount.
        if (position > 2 && position % 4 == 0) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any view type other than DEFAULT_VIEW_TYPE gets the ad layout, so NATIVE_AD_VIEW_TYPE
        // ends up in this branch.
        if (i != DEFAULT_VIEW_TYPE) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_native, viewGroup, false);
            return new NativeViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.recyclerview, viewGroup, false);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad holders load their content in their own constructor, so binding has nothing to do for
        // them.
        if (!(holder instanceof Adapter3.ViewHolder)) {
            return;
        }

        Adapter3.ViewHolder viewHolder = (Adapter3.ViewHolder) holder;
        // position / 4 counts the ad rows before this position. For example, position 9 has ads at
        // 4 and 8 before it, so it maps to list index 9 - 2 = 7.
        viewHolder.setData(artilhariaList.get(position - position / 4));

        // The entry is captured here so that the click handler opens the same entry that was
        // bound.
        final Menu3 current = artilhariaList.get(position - position / 4);
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Context context = v.getContext();
                Intent intent = new Intent(context, Full2Activity.class);
                // The image URL and the title each fill two extras, so Full2Activity receives each
                // value under both keys.
                intent.putExtra("urlPhotoClick", current.getImagemUrl());
                intent.putExtra("urlPhotoUser", current.getImagemUrl());
                intent.putExtra("nameUser", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());
                context.startActivity(intent);

                // Runs after startActivity and reads the list again at the same index that was
                // computed for binding.
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));

            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one ad row for every three entries beyond the first two, which matches the ad
        // positions chosen by getItemViewType. For example, 10 entries give 10 + 8 / 3 = 12 rows,
        // with ads at 4 and 8 and position 11 mapping to index 9. Integer division truncates
        // toward zero, so 0 or 1 entries add no ad rows.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }


    /**
     * Entry row, in which setData fills the image and three text views from a Menu3.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;

        CardView cardView;
        TextView subTitulo ;
        RelativeLayout CarView_Layout ;
        public TextView name ;

        public ViewHolder(View view)
        {
            super(view);
            ivArtilheiro = view.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = view.findViewById(R.id.tv_nome_jogador);
            tvGols = view.findViewById(R.id.tv_gols);
            cardView = view.findViewById(R.id.cardview);
            subTitulo = view.findViewById(R.id.tv_posicao);
            CarView_Layout = view.findViewById(R.id.carView_Layout);
        }

        public void setData(Menu3 menu){
            // Picasso loads the image asynchronously into ivArtilheiro after resizing it to 915 by
            // 720, so a recycled row may briefly show its previous image.
            Picasso.with(context)
                    .load(menu.getImagemUrl())
                    .resize(915,720)
                    .into(ivArtilheiro);
            tvNomeJogador.setText(menu.getTitulo());
            tvGols.setText(menu.getData());
            subTitulo.setText(menu.getSubTitulo());
        }
    }



    //Inicio da seção para anúcios Start.io

    public class NativeViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private StartAppAd startAppAd;
        private Button instlar;
        private StartAppNativeAd startAppNativeAd;
        /**
         * Stays null until onReceiveAd picks the first returned ad, and both click handlers check
         * it, so taps made before then do nothing.
         */
        private NativeAdDetails nativeAd = null;

        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        /**
         * The ad request starts here rather than in onBindViewHolder, so a new load happens each
         * time RecyclerView creates an ad holder, not each time it reuses one.
         */
        NativeViewHolder(View view) {
            super(view);
            startAppAd = new StartAppAd(view.getContext());
            startAppNativeAd = new StartAppNativeAd(view.getContext());

            cardView = view.findViewById(R.id.card_anuncio);

            imgFreeApp = view.findViewById(R.id.imgFreeApp);
            txtFreeApp = view.findViewById(R.id.txtFreeApp);

            instlar = view.findViewById(R.id.btn_instalar);


            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });
            if (txtFreeApp != null) {
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Requests a single ad with its bitmap downloaded automatically, so that onReceiveAd
            // can show getImageBitmap directly.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5), nativeAdListener);

        }

        /**
         * Instance field initializers run before the constructor body, so this listener already
         * exists when the constructor passes it to loadAd.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad arg0) {
                ArrayList<NativeAdDetails> nativeAds = startAppNativeAd
                        .getNativeAds(); // get NativeAds list
                // An empty result leaves nativeAd null, and the card keeps its loading text.
                if (nativeAds.size() > 0)
                    nativeAd = nativeAds.get(0);
                if (nativeAd != null) {
                    // The impression is reported as soon as an ad is chosen, before its image and
                    // title are placed in the card.
                    nativeAd.sendImpression(MyApplication.getContext());
                    if ((imgFreeApp != null) && (txtFreeApp != null)) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText(nativeAd.getTitle());

                    }

                }
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                if (txtFreeApp != null) {
                    // On failure the ad card is set to GONE, so the row shows no ad content.
                    cardView.setVisibility(View.GONE);

                }
            }
        };
    }
}
