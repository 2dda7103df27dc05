/*
 * Displays Menu5 posts in a RecyclerView and places a StartApp native ad row at adapter positions
 * 4, 8, 12 and so on. getItemViewType decides the row kind and onCreateViewHolder inflates the
 * card that matches. onBindViewHolder turns the adapter position into a list index with position -
 * position / 4, fills the post card and sets its click. getItemCount reserves one ad slot per
 * three posts after the second, which keeps the count consistent with that mapping. Each
 * NativeViewHolder requests its own ad on creation and fills or hides its card when the SDK
 * responds.
 */
package br.com.pritelix.maromba.Insta.Channel5Insta;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class Adapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * ViewHolder.setData uses this as the Picasso context through the enclosing instance, which
     * requires ViewHolder to remain an inner class.
     */
    private Context context;
    /**
     * Notified after Full2Activity has been launched for a tapped post.
     */
    private MovieItemClick mItemClickListener;

    /**
     * Contains posts only. Because ad rows take adapter positions without list entries, the list
     * index lags the position by one for each earlier ad slot.
     */
    private ArrayList<Menu5> artilhariaList;


    public Adapter5(Context context, ArrayList<Menu5> artilhariaList , MovieItemClick movieItemClick) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = movieItemClick;
    }

    @Override
    public int getItemViewType(int position) {

        // Positions up to 3 are posts. The position > 2 condition prevents position 0, which also
        // satisfies % 4 == 0, from being an ad. Later multiples of 4 are ads.
        if (position > 2) {

            // ANUNCIO APARECE á cada 4 posts do feed
            int freq = 4;
            // Ad rows come between list entries and are added to getItemCount.
            return (position % freq == 0)
                    ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
        }

        return DEFAULT_VIEW_TYPE;
    }

    // ANUNCIO -----> cria linha dos anuncios
    private static final int DEFAULT_VIEW_TYPE = 1;
    /**
     * Any view type other than DEFAULT_VIEW_TYPE is created as a native ad row.
     */
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // ANUNCIO -----> linha do anúncio nativo
        if (viewType != DEFAULT_VIEW_TYPE) {
            // Ad rows get the native card layout and holder. Binding skips them, since the holder
            // loads its ad itself.
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.card_native, parent, false);
            return new NativeViewHolder(view);
        }

        // Aqui eu modifico visual do recyclerview
        View view = layoutInflater.inflate(R.layout.recyclerview_insta,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Only post holders are filled. A recycled ad holder keeps the ad it loaded on creation.
        if(holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Subtracting position / 4, the number of ad slots before this position, gives the
            // list index. For example, position 2 maps to 2, position 6 to 5 and position 10 to 8.
            viewHolder.setData(artilhariaList.get(position - position / 4));
            // Kept final so that the click handler sends the post bound here.
            final Menu5 current = artilhariaList.get(position - position / 4);
            ((ViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent getIntent = new Intent(context, Full2Activity.class);
                    // The image URL fills both photo extras, the title fills nameUser and genero,
                    // and the link goes out as urlVideo.
                    getIntent.putExtra("urlPhotoClick", current.getImagemUrl());
                    getIntent.putExtra("urlPhotoUser", current.getImagemUrl());
                    getIntent.putExtra("nameUser", current.getTitulo());
                    getIntent.putExtra("genero", current.getTitulo());
                    getIntent.putExtra("sinopse", current.getSubTitulo());
                    getIntent.putExtra("urlVideo", current.getLink());
                    context.startActivity(getIntent);


                    // The item passed to the listener is read from the list again when the click
                    // happens, at the bound position.
                    mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));

                }
            });
        }}

    public interface MovieItemClick {
        void onMovieClick(Menu5 item);
    }

    @Override
    public int getItemCount() {
        // Counts one ad slot per three posts after the second, rounded down. Seven posts give 8
        // rows with an ad at 4, and eleven posts give 14 rows with ads at 4, 8 and 12. For 0 to 4
        // posts the added term is 0.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNomeJogador, tvGols, subTitulo;
        public TextView name;
        ImageView ivArtilheiro;
        ImageView ivClube;
        CardView cardView;
        RelativeLayout CarView_Layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivArtilheiro =  itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols =  itemView.findViewById(R.id.tv_gols);
            cardView =  itemView.findViewById(R.id.cardview);
            subTitulo =  itemView.findViewById(R.id.tv_posicao);
            CarView_Layout =  itemView.findViewById(R.id.carView_Layout);

        }

        public void setData(Menu5 menu5) {
            // Loads the post image through Picasso, resized to 915 by 720 pixels. tvGols receives
            // the date. Search05 fills the title and subtitle with the same description.
            Picasso.with(context).load(menu5.getImagemUrl()).resize(915,720).into(ivArtilheiro);
            tvNomeJogador.setText(menu5.getTitulo());
            tvGols.setText(menu5.getData());
            subTitulo.setText(menu5.getSubTitulo());

        }
    }


    // ANUNCIO -----> Não modificar aqui isso é do startapp SDK
    public class NativeViewHolder extends RecyclerView.ViewHolder {
        /**
         * Every ad holder owns a separate native ad loader and remembers the single ad it got.
         * nativeAd is null until onReceiveAd assigns one.
         */
        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;
        private NativeAdDetails nativeAd = null;
        private CardView cardView;
        private ImageView imgFreeApp = null;
        private Button instlar;
        private TextView txtFreeApp = null;

        NativeViewHolder(View itemView) {
            super(itemView);
            startAppAd = new StartAppAd(itemView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemView.getContext());
            cardView = itemView.findViewById(R.id.card_anuncio);

            imgFreeApp = itemView.findViewById(R.id.imgFreeApp);
            txtFreeApp = itemView.findViewById(R.id.txtFreeApp);

            // -----> Botão instalar envia o clique do anúncio
            instlar = itemView.findViewById(R.id.btn_instalar);
            // Taps on the install button or on the card both send a click to the SDK, and only
            // once an ad is present.
            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            // -----> Clicar no card do anúncio também envia o clique do anúncio
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });


            if(txtFreeApp != null) {

                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");

            }

            // Asks for one ad and has its bitmap fetched automatically, so onReceiveAd can display
            // it directly. nativeAdListener is a field initializer, already run before this
            // constructor body, so it is not null here.
            startAppNativeAd.loadAd(new NativeAdPreferences().setAdsNumber(1).setAutoBitmapDownload(true).setPrimaryImageSize(5), nativeAdListener);


        }




        // -----> Aqui configura o anuncio do startapp-----
        private AdEventListener nativeAdListener = new AdEventListener() {
            // Uses the first ad received, records its impression, and then puts its bitmap and
            // title into the card.
            @Override
            public void onReceiveAd(Ad arg0) {
                // Get the loaded native ad details
                ArrayList<NativeAdDetails> layoutItemAd = startAppNativeAd.getNativeAds();
                // If no ads come back, nativeAd stays null, the card shows nothing new and clicks
                // do nothing.
                if (layoutItemAd.size() > 0) {
                    nativeAd = layoutItemAd.get(0);
                }
                if (nativeAd != null) {
                    // Send impression
                    nativeAd.sendImpression(MyApplication.getContext());
                    // Fill values
                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText(nativeAd.getTitle());
                    }
                }
            }


            // A failed load hides the ad card.
            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                if (txtFreeApp != null) {
                    cardView.setVisibility(View.GONE);

                }
            }
        };
    }

}
