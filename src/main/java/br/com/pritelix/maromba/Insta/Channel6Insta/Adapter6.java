/*
 * Shows a list of Menu6 feed entries in a RecyclerView and mixes in StartApp native ad cards at
 * positions 4, 8, 12 and so on. getItemViewType picks the row kind and onCreateViewHolder inflates
 * the matching layout. onBindViewHolder turns an adapter position back into a list index by
 * subtracting the ad rows before it, so getItemCount, getItemViewType and that index formula must
 * change together. Tapping an entry card opens Full2Activity with the entry's fields as extras,
 * then reports the entry to the MovieItemClick callback. Each ad holder loads its own single
 * native ad when it is created.
 */
package br.com.pritelix.maromba.Insta.Channel6Insta;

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

/**
 * Binds Menu6 entries to feed cards and, at fixed positions, to StartApp native ad cards. The item
 * count adds the ad rows to the list size, so an ad row is inserted next to the entries.
 */
public class Adapter6 extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used only by ViewHolder.setData for Picasso; the tap handler takes its context from the
     * clicked view instead.
     */
    private Context context;
    /**
     * Stored by reference, so the owner's later changes show up here; row count and indexes are
     * computed from its current size on each call.
     */
    private ArrayList<Menu6> artilhariaList;


    // Create an interface implemented by the activity (callback)
    public interface MovieItemClick {
        void onMovieClick(Menu6 artilharia);
    }

    // Reference to the Interface Listener
    private MovieItemClick mItemClickListener;

    /**
     * The listener is called on every entry tap without a null check, so callers must pass a real
     * callback.
     */
    public Adapter6(Context context, ArrayList<Menu6> artilhariaList, MovieItemClick listener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = listener;
    }

    // Native ad view type
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    // Default view type
    private static final int DEFAULT_VIEW_TYPE = 1;

    // Every fourth position after the third shows a native ad
    @Override
    public int getItemViewType(int position) {
        // Worked case: positions 4, 8 and 12 are ads. Position 0 also satisfies 0 % 4 == 0, and
        // the position > 2 test keeps it an entry row.
        return (position > 2 && position % 4 == 0) ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflate = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType; any value other than the ad type gets the entry
        // layout.
        switch (viewType) {
            case  NATIVE_AD_VIEW_TYPE:
                View nativeAdsLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native , parent, false);
                return new NativeViewHolder(nativeAdsLayoutView);

            default:
                View view = inflate.inflate(R.layout.recyclerview_insta, parent, false);
                return new Adapter6.ViewHolder(view);
        }



    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Ad holders fill themselves in their constructor, so binding does nothing for them and
        // they keep their loaded ad when recycled.
        if(!(holder instanceof Adapter6.ViewHolder)) {
            return;
        }
        ViewHolder holders = (ViewHolder)holder;
        // Subtracting position / 4 removes the ads that come before this row. Position 5 gives 5 -
        // 1 = 4 and position 9 gives 9 - 2 = 7. Ad positions never reach this line.
        holders.setData(artilhariaList.get(position - position / 4));

        final Menu6 current = artilhariaList.get(position - position / 4);

        //criar obj view para trabalhar nos elementos interativos
        holders.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Abrir a segunda Activity no intent
                Context context = view.getContext();
                // The image URL goes in under two keys, the title under two keys, and the
                // description under sinopse.
                Intent intent = new Intent(context, Full2Activity.class);
                intent.putExtra("urlPhotoClick", current.getImagemUrl());
                intent.putExtra("urlPhotoUser",current.getImagemUrl());
                intent.putExtra("nameUser", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());

                // The activity is started before the callback runs, and the callback receives the
                // same entry as current.
                context.startActivity(intent);

                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));



            }
        });

    }


    /**
     * Adds one ad row for every three entries beyond the first two. For example, 10 entries give
     * 10 + 8 / 3 = 12 rows, with ads at 4 and 8. Java integer division truncates toward zero, so 0
     * or 1 entries add no ad rows.
     */
    @Override
    public int getItemCount() { return artilhariaList.size() + (artilhariaList.size() - 2) / 3; }


    /**
     * Holds the entry card views. It is an inner class, so it can reach the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivArtilheiro, ivClube;
        TextView tvNomeJogador, tvGols, subTitulo;
        public TextView name;

        CardView cardView;
        RelativeLayout CarView_Layout;

        public ViewHolder(View view) {
            super(view);

            ivArtilheiro = view.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = view.findViewById(R.id.tv_nome_jogador);
            tvGols = view.findViewById(R.id.tv_gols);
            cardView = view.findViewById(R.id.cardview);
            subTitulo = view.findViewById(R.id.tv_posicao);


            CarView_Layout = view.findViewById(R.id.carView_Layout);

        }


        public void setData(Menu6 scores) {
            // Picasso loads the image off the main thread and resizes it to 915 by 720 pixels
            // before placing it in the image view.
            Picasso.with(context).load(scores.getImagemUrl()).resize(915,720).into(ivArtilheiro);



            tvNomeJogador.setText(scores.getTitulo());
            tvGols.setText(scores.getData());
            subTitulo.setText(scores.getSubTitulo());


        }

    }

    /**
     * Ad card holder. nativeAd stays null until an ad arrives, and both click handlers ignore taps
     * until then.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {
        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;
        private CardView cardView;
        private Button instlar;

        NativeViewHolder(View itemView) {
            super(itemView);
            startAppAd = new StartAppAd(itemView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemView.getContext());
            cardView = itemView.findViewById(R.id.card_anuncio);
            imgFreeApp = itemView.findViewById(R.id.imgFreeApp);
            txtFreeApp = itemView.findViewById(R.id.txtFreeApp);
            instlar = itemView.findViewById(R.id.btn_instalar);
            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });



            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });


            if (txtFreeApp != null)
                txtFreeApp.setText("Carregando an\u00fancio");
            else
                txtFreeApp.setText("Aplicativo recomendado...");

            // Requests one ad with its bitmap downloaded in advance, so onReceiveAd can put
            // getImageBitmap straight into the image view.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(1)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(5),
                    nativeAdListener);
        }


        /**
         * Field initializers run before the constructor body, so this listener already exists when
         * the constructor passes it to loadAd.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad arg0) {
                // Only the first ad is used. An empty list leaves nativeAd unchanged.
                ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                if (nativeAds.size() > 0) {
                    nativeAd = nativeAds.get(0);
                }
                if (nativeAd != null) {
                    // The impression is reported as soon as an ad is available, before the views
                    // are filled.
                    nativeAd.sendImpression(MyApplication.getContext());
                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText(nativeAd.getTitle());
                    }
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                // When loading fails, the whole ad card is hidden.
                if (txtFreeApp != null)
                    cardView.setVisibility(View.GONE);
            }
        };
    }




}
