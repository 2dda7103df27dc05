/*
 * Feeds a RecyclerView with Menu9 posts and inserts a native ad card at rows 4, 8, 12 and so on.
 * getItemViewType decides the kind of row, and onCreateViewHolder inflates the post layout or the
 * ad card to match. onBindViewHolder converts a row position to a post index by subtracting the
 * ads above it. A tap on a post launches Full2Activity with the post's fields and then notifies
 * the MovieItemClick listener. Ad holders request their own ad in their constructor and update or
 * hide their card from the ad callback, so they are never bound.
 */
package br.com.pritelix.maromba.Insta.Channel9Insta;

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
 * Rows come from artilhariaList and getItemCount adds the ad rows to its size; some positions
 * render an ad card between the items.
 */
public class Adapter9 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Picasso uses this context in ViewHolder.setData; the tap handler uses the clicked view's
     * context.
     */
    private Context context;
    /**
     * Stored by reference, so later changes to the list show up in the next count and bind.
     */
    private ArrayList<Menu9> artilhariaList;
    /**
     * Called without a null check on each post tap, so a listener must be supplied.
     */
    private MovieItemClick mItemClickListener;

    public Adapter9(Context context, ArrayList<Menu9> artilhariaList, MovieItemClick listener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 to 2 are posts; from 3 on, a multiple of 4 is an ad. Row 4 is an ad, rows 5 to 7
        // are posts, and row 8 is the next ad.
        if ((position <= 2) || (position % 4 != 0)) {
            return DEFAULT_VIEW_TYPE;
        } else {
            return NATIVE_AD_VIEW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // NATIVE_AD_VIEW_TYPE and default share one branch, so every type except DEFAULT_VIEW_TYPE
        // becomes an ad card.
        switch (viewType) {

            case NATIVE_AD_VIEW_TYPE:
            default:
                // Constructing the ad holder starts its ad request immediately.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
                return new NativeViewHolder(view);


            case DEFAULT_VIEW_TYPE:

                View v = layoutInflater.inflate(R.layout.recyclerview, parent, false);

                return new ViewHolder(v);


        }
    }


    /**
     * Ad rows need no work here: their holder loaded its ad at construction and keeps it through
     * recycling.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {

            case DEFAULT_VIEW_TYPE:
                ViewHolder viewHolder = (ViewHolder) holder;
                // Subtracts the number of ads above the row: row 6 has one ad above it and shows
                // post 5, and row 10 has two and shows post 8.
                viewHolder.setData(artilhariaList.get(position - position / 4));
                final Menu9 current = artilhariaList.get(position - position / 4);
                // Set on every bind, so a recycled holder always opens the post it currently
                // displays.
                viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, Full2Activity.class);
                        // The image URL is sent under both photo keys and the title under both
                        // name keys.
                        intent.putExtra("urlPhotoClick", current.getImagemUrl());
                        intent.putExtra("urlPhotoUser", current.getImagemUrl());
                        intent.putExtra("nameUser", current.getTitulo());
                        intent.putExtra("genero", current.getTitulo());
                        intent.putExtra("sinopse", current.getSubTitulo());
                        intent.putExtra("urlVideo", current.getLink());


                        context.startActivity(intent);
                        // Notified after the activity launch, with the index computed when the row
                        // was bound.
                        mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
                    }
                });


                break;

            case NATIVE_AD_VIEW_TYPE:

                break;

            default:

                break;


        }

    }


    @Override
    public int getItemCount() {
        // Each group of three posts after the first two adds one ad row. Seven posts give 7 + 5 /
        // 3 = 8 rows with one ad at 4, and row 7 shows post 6. With 0 to 4 posts the integer
        // division yields no ads.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Post row: looks up the post layout's views once and fills them through setData.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        ImageView ivArtilheiro;
        ImageView ivClube;
        TextView tvNomeJogador;
        TextView tvGols;
        CardView cardView;
        TextView subTitulo;
        RelativeLayout CarView_Layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);
            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);

        }

        /**
         * The image loads asynchronously through Picasso at 915 by 720 pixels, while the title,
         * date and subtitle text are set right away.
         */
        public void setData(final Menu9 current) {

            Picasso.with(context)
                    .load(current.getImagemUrl())
                    .resize(915, 720) // aqui configuro o tamanho que quero exibir na tela
                    .into(ivArtilheiro);


            tvNomeJogador.setText(current.getTitulo());
            tvGols.setText(current.getData());
            subTitulo.setText(current.getSubTitulo());


        }

    }

    /**
     * getItemViewType returns these values and both switches branch on them; only their values
     * matter.
     */
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    private static final int DEFAULT_VIEW_TYPE = 1;

    /**
     * Receives the tapped post after its detail screen has been launched.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu9 movie);
    }

    /*
     *    CARD NATIVO
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {


        private StartAppAd startAppAd;
        /**
         * Requests this holder's one ad; the listener reads the loaded ads from it.
         */
        private StartAppNativeAd startAppNativeAd;
        private CardView cardView;
        private Button instlar;


        /**
         * Null until the ad loads, and the click handlers ignore taps while it is null.
         */
        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        /**
         * Hooks up click reporting on the card and the button, shows a loading text and requests
         * one ad. The field initializer for nativeAdListener runs before this body, so the
         * listener exists when loadAd receives it.
         */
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
                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }

                }
            });

            if (txtFreeApp != null) {
                // Loading text, replaced by the ad title once the ad arrives.
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Asks for a single ad with its image fetched as a bitmap for direct use in
            // onReceiveAd.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)                // Load a single Native Ad
                    .setAutoBitmapDownload(true)    // Retrieve Ad image/s as Bitmap
                    .setPrimaryImageSize(5), nativeAdListener);


        }


        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad arg0) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                // Takes the first ad only. With an empty result nativeAd stays null and nothing on
                // the card changes.
                if (ads.size() > 0) {
                    // Get a single NativeAdDetails reference
                    nativeAd = ads.get(0);
                }

                if (nativeAd != null) {
                    // The impression is sent once per holder, when the ad is received.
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
                    // On failure the ad card is hidden so its placeholder text is not left
                    // showing.
                    cardView.setVisibility(View.GONE);

                }
            }
        };

    }
}
