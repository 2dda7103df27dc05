/*
 * Feeds a RecyclerView with Menu2 feed entries and mixes a native ad cell in at every fourth
 * position from 4 on. An adapter position maps back to a list index by subtracting the ads that
 * come before it, and getItemCount adds room for those ads. Entry cells show an image, a title, a
 * date and a subtitle, and a tap opens Full2Activity with the entry's fields and then tells the
 * MovieItemClick listener. Each ad cell requests one StartApp native ad when its holder is built,
 * then fills itself in or hides itself when the ad listener answers.
 */
package br.com.pritelix.maromba.Insta.Channel2Insta;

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

public class Adapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats any value other than
     * NATIVE_AD_VIEW_TYPE as an entry row.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    /**
     * The entries behind the rows, kept as passed in rather than copied; every index into it is
     * computed as position - position / 4.
     */
    private ArrayList<Menu2> artilhariaList;
    private MovieItemClick mItemClickListener;
    /**
     * Context handed to Picasso in ViewHolder.setData.
     */
    private Context context;

    public Adapter2(Context context, ArrayList<Menu2> artilhariaList, MovieItemClick mItemClickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Check which view type to display
     * 
     * @param position: Item position in recyclerview
     * @return Default view type or native ad view type
     */
    @Override
    public int getItemViewType(int position) {

        // Check if is time to display an ad
        if (position > 2  && position % 4 == 0) {
            // Position 0 also passes position % 4 == 0, so the position > 2 test is what keeps the
            // first cell an entry; ads therefore land at 4, 8, 12 and so on.
            return NATIVE_AD_VIEW_TYPE;
        }

        // default return
        return DEFAULT_VIEW_TYPE;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // get recycler view item type
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
                // Ad cells use the card_native layout, and NativeViewHolder starts loading its ad
                // while it is being built here, so a recycled ad holder keeps the ad it already
                // has.
                View nativeView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
                viewHolder = new NativeViewHolder(nativeView);
                break;

            default:
                // Every view type other than the ad type gets an entry row.
                View itemRowView = inflater.inflate(R.layout.recyclerview_insta, parent, false);
                // return new view
                viewHolder = new ViewHolder(itemRowView);
                break;
        }

        // return view
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // get recycler view item type
        switch (getItemViewType(position)) {
            case NATIVE_AD_VIEW_TYPE:
                // Nothing is bound for ad cells, because each ad holder fills itself from its own
                // ad listener.
                break;

            default:
                ViewHolder itemHolder = (ViewHolder) holder;

                // One ad sits at every fourth position, so position / 4 ads precede this one; for
                // example, position 7 maps to index 6 and position 9 maps to index 7.
                itemHolder.setData(artilhariaList.get(position - position / 4));

                // current is final so that the click listener below can capture the entry bound to
                // this row.
                final Menu2 current = artilhariaList.get(position - position / 4);

                itemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = view.getContext();
                        Intent intent = new Intent(context, Full2Activity.class);
                        // Full2Activity receives the image URL under both photo keys, the title
                        // under both the name and genre keys, the subtitle as the synopsis, and
                        // the entry link as urlVideo.
                        intent.putExtra("urlPhotoClick", current.getImagemUrl());
                        intent.putExtra("urlPhotoUser", current.getImagemUrl());
                        intent.putExtra("nameUser", current.getTitulo());
                        intent.putExtra("genero", current.getTitulo());
                        intent.putExtra("sinopse", current.getSubTitulo());
                        intent.putExtra("urlVideo",current.getLink());
                        context.startActivity(intent);
                        // The listener is called after the activity is started, with the entry at
                        // the position captured when this row was bound.
                        mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
                    }
                });



                break;
        }

    }


    @Override
    public int getItemCount() {
        // One ad slot is added for every three entries after the first two. For 10 entries this
        // gives 10 + 8 / 3 = 12 positions, with ads at 4 and 8 and the last position, 11, mapping
        // to index 9. For fewer than five entries the integer division gives 0, so no ad slot is
        // added.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }
    // Interface to handle our RecyclerView Click Event
    public interface MovieItemClick {
        /**
         * Receives the tapped entry after Full2Activity has already been started.
         */
        void onMovieClick(Menu2 current);
    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom viewholder)
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Image view that setData loads the entry picture into.
         */
        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        /**
         * Filled with the entry's getData value.
         */
        TextView tvGols;
        CardView cardView;
        public TextView name;
        TextView subTitulo;
        RelativeLayout CarView_Layout;
        ImageView ivClube;

        public ViewHolder(View view) {
            super(view);
            ivArtilheiro = view.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = view.findViewById(R.id.tv_nome_jogador);
            tvGols = view.findViewById(R.id.tv_gols);
            // Tap target that onBindViewHolder wires to open Full2Activity.
            cardView = view.findViewById(R.id.cardview);
            subTitulo = view.findViewById(R.id.tv_posicao);
            CarView_Layout = view.findViewById(R.id.carView_Layout);
        }

        /**
         * Fills the row from one entry; Picasso loads the image asynchronously and resizes it to
         * 915 by 720 pixels before placing it in ivArtilheiro.
         */
        public void setData(Menu2 menu) {
            Picasso.with(context).load(menu.getImagemUrl())
                    .resize(915,720).into(ivArtilheiro);
            tvNomeJogador.setText(menu.getTitulo());
            tvGols.setText(menu.getData());
            subTitulo.setText(menu.getSubTitulo());
        }
    }

    /**
     * Handle our native ad view item
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {

        // Our native ads
        private NativeAdDetails nativeAd = null;

        // Objects to populate our view
        private StartAppAd startAppAd;
        /**
         * Requests the ad, and onReceiveAd reads the loaded ads back from this same object.
         */
        private StartAppNativeAd startAppNativeAd;
        /**
         * Ad image and title views, which stay in their loading state until onReceiveAd fills
         * them.
         */
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        /**
         * The whole ad card: tapping it reports a click in the same way as the install button, and
         * a failed load hides it.
         */
        private CardView cardView;
        private Button instlar;



        /**
         * Looks up the ad views, wires both click targets and shows a loading text, then requests
         * a single ad with automatic bitmap download; all of this runs once per holder, at
         * creation time.
         */
        NativeViewHolder(View itemView) {

            super(itemView);
            startAppAd = new StartAppAd(itemView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemView.getContext());
            cardView = itemView.findViewById(R.id.card_anuncio);
            // Get all views
            imgFreeApp = itemView.findViewById(R.id.imgFreeApp);

            txtFreeApp = itemView.findViewById(R.id.txtFreeApp);
            instlar = itemView.findViewById(R.id.btn_instalar);
            // Clicks are reported only after onReceiveAd has set nativeAd; until then a tap does
            // nothing.
            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());

                    }
                }
            });

            // Tapping the card reports the same click as the install button.
            cardView.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());


                    }

                }

            });

            // If the ad has not loaded yet
            if (txtFreeApp != null) {
                // The loading text stays until onReceiveAd replaces it with the ad title.
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Load the native ad

            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5), nativeAdListener);



        }



        /**
         * Assigned by a field initializer, which runs right after super(itemView) and before the
         * rest of the constructor body, so the listener already exists when loadAd receives it.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Get the native ad
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // get NativeAds list
                // Only one ad is requested, so only the first one is used; if the list is empty,
                // nativeAd stays null and the card keeps its loading text.
                if(ads.size()>0)
                { nativeAd = ads.get(0);} // pointer to StartApp the native ad
                // An impression is reported as soon as an ad is set, and then the ad image and
                // title replace the loading state.
                if (nativeAd != null) {
                    // Send an impression
                    nativeAd.sendImpression(MyApplication.getContext());

                    // Populate the view
                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        // setAutoBitmapDownload(true) in the request asks the SDK to fetch the
                        // image bitmap along with the ad.
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText(nativeAd.getTitle());
                    }
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

                // Hide this cell
                if (txtFreeApp != null) {
                    // A failed load collapses the card with GONE so that it takes no space, though
                    // the position still counts in getItemCount.
                    cardView.setVisibility(View.GONE);
                }

            }
        };


    }

}
