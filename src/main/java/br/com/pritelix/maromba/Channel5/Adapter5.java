/*
 * Fills a RecyclerView with Menu5 video cards and puts a StartApp native ad card at every fourth
 * position from 4 on. Each bound position is mapped back to a list index by subtracting the ads
 * before it. Tapping a card opens PlayerActivity with the item's fields and passes the item to the
 * MovieItemClick callback. Each card's overflow menu lets the user leave or mute a conversation
 * keyed by an id cut from the video link. That id lives in the static ID field: the menu tap
 * writes it, and SairGrupo and MyMenuItemClickListener read it later, so the popup must be opened
 * before either action runs.
 */
package br.com.pritelix.maromba.Channel5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Activitys.PlayerActivity;
import br.com.pritelix.maromba.Chat.Database.DBAdapter;
import br.com.pritelix.maromba.OneSignal.MyApplication;
import br.com.pritelix.maromba.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Adapter5 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * Backing list; its indices differ from adapter positions once ads are mixed in.
     */
    private ArrayList<Menu5> artilhariaList;
    private MovieItemClick mItemClickListener;


    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    /**
     * Shared by every row and every adapter instance; it holds the id from the most recent menu
     * tap and serves as both a SharedPreferences file name and a key.
     */
    public static String ID;

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12 and so on become ad cards. Position 0 also passes % 4 but is excluded
        // by > 2, so the first four positions are always list items. Ad positions come in addition
        // to the Menu5 cards.
        if (position > 2 && position % 4 == 0) {
            return NATIVE_AD_VIEW_TYPE;
        }

        return DEFAULT_VIEW_TYPE;
    }

    public Adapter5(Context context, ArrayList<Menu5> artilhariaList, MovieItemClick itemClickListener){
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        switch (viewType) {
            case DEFAULT_VIEW_TYPE:

                final View v = inflater.inflate(R.layout.recyclerview, viewGroup, false);

                return new ViewHolder(v);
            default:
            case NATIVE_AD_VIEW_TYPE:

                final View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.card_native, viewGroup, false);

                return new NativeViewHolder(view);
        }
    }

    //Dar um bindView para cada item na Posição
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Ad holders start loading their content in their constructor, so binding has nothing to
        // do for them.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        final ViewHolder mholder = (ViewHolder) holder;

        // Each earlier ad slot shifts the index down by one: position 3 maps to index 3, position
        // 5 to 5 - 1 = 4, and position 9 to 9 - 2 = 7.
        mholder.setData(artilhariaList.get(position - position / 4));

        final Menu5 current = artilhariaList.get(position - position / 4);
        mholder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("urlCapa", current.getImagemUrl());
                intent.putExtra("titulo", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());

                context.startActivity(intent);
                // Runs after startActivity, with the item at the same mapped index as current.
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4)); //passando a ação de click para MovieClick
            }
        });

        mholder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                SharedPreferences prefs = MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE);
                final boolean action = prefs.getBoolean(ID, false);

                PopupMenu popup = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                // The listener reads Adapter5.ID only when an item is picked, which happens after
                // the assignment below has run for this row.
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popup.show();

                // ID do vídeo extraído do link, usado como tópico da conversa
                ID = current.getLink().substring(current.getLink().indexOf("?v=") + 3, current.getLink().length()).replace("-", "");

            }
        });
    }

    // DIZENDO PARA ADPATER A QUANTIDADE DE OBJETOS DA LISTA UTILIZADA PARA PREENCHER A RECYCLERVIEW
    @Override
    public int getItemCount() {
        // Adds one slot per ad. For 10 items, (10 - 2) / 3 = 2 extra slots give 12 positions, with
        // ads at 4 and 8 and position 11 mapping to index 9. Integer division truncates toward
        // zero, so 0 or 1 items get no ads.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }


    // SAIR DA CONVERSA

    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both timeouts are in milliseconds, 15 seconds each.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... urls) {
            String result = null;
            try {

                // Only whether a non-empty body comes back matters; the content is never parsed.
                String stringUrl = MyApplication.servidor("https://www.google.com.br/");
                URL myUrl = new URL(stringUrl);
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();

                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);
                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                streamReader.close();
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();

            }
            // Stays null when opening the connection or reading throws IOException.
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A null or empty body is treated as no connectivity, and the topic, preferences and
            // database are left untouched.
            if (result == null || result.equals("")) {

                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();

            } else {

                // Stops push messages for the topic named by the id captured when this task was
                // built, not by whatever ID holds now.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);


                FirebaseInstanceId.getInstance().getToken();


                // Clears the flag in the per-id file, then the one in "Perfil_Detalhes_GRUPO".
                // commit() writes synchronously on the main thread.
                SharedPreferences mSharedPreference = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mSharedPreference.edit();
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();


                // Opens the local chat database, deletes the row for this id and closes it, all on
                // the main thread.
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                db.openDB();

                db.deleteID(id);
                db.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {


        public MyMenuItemClickListener() {


        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled items so the popup treats the click as consumed;
            // any other item falls through to false.
            switch (menuItem.getItemId()) {

                case R.id.action_deletar:
                    // Runs asynchronously; the flag and the conversation are cleared only when the
                    // connectivity check succeeds.
                    new Adapter5.SairGrupo().execute();
                    return true;
                case R.id.action_silenciar:
                    // Muting sets to true the same key that leaving resets to false, using
                    // whatever ID the last menu tap stored.
                    SharedPreferences.Editor silenciar = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(Adapter5.ID, true);
                    silenciar.commit();
                    return true;
                default:
            }
            return false;
        }
    }


    // ITEMCLICK PARA MOVIECLICK

    public interface MovieItemClick{
        /**
         * Called from the card click with the tapped item, after PlayerActivity has been started.
         */
        void onMovieClick(Menu5 noticia);
    }



    /// NATIVE ADS



    public class NativeViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;

        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;

        private Button instlar;

        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        /**
         * Runs when the load started in the constructor completes and fills only this holder's
         * views. A recycled holder therefore keeps showing the ad it first received.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Only the first ad is used, which matches the request for a single ad; the
                // impression is reported once it is set.
                ArrayList<NativeAdDetails> nativeAds = startAppNativeAd.getNativeAds();
                if (nativeAds.size() > 0)
                    nativeAd = nativeAds.get(0);

                if (nativeAd != null) {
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
            public void onFailedToReceiveAd(Ad ad) {
                // Hides the whole ad card when nothing loads, so the slot takes no visible space.
                if (txtFreeApp != null)
                    cardView.setVisibility(View.GONE);
            }
        };

        /**
         * Each new holder builds its own StartAppNativeAd and requests one ad with its bitmap
         * downloaded automatically. Clicks on the button or the card are reported only after an ad
         * has arrived.
         */
        NativeViewHolder(View cardView2) {
            super(cardView2);

            startAppAd = new StartAppAd(cardView2.getContext());
            startAppNativeAd = new StartAppNativeAd(cardView2.getContext());

            //Referenciando View
            cardView = cardView2.findViewById(R.id.card_anuncio);
            imgFreeApp = cardView2.findViewById(R.id.imgFreeApp);
            txtFreeApp = cardView2.findViewById(R.id.txtFreeApp);
            instlar = cardView2.findViewById(R.id.btn_instalar);

            //Ação no Botão
            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });

            //Ação no card
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });

            //Verificar se foi carregado

            if (txtFreeApp != null)
                txtFreeApp.setText("Carregando anúncio");
            else
                txtFreeApp.setText("Aplicativo recomendado...");

            //Carregar um anúncio nativo
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5), nativeAdListener);
        }
    }

    //Passando os dados para a classe
    public class ViewHolder extends RecyclerView.ViewHolder {


        ImageView ivArtilheiro;

        TextView tvNomeJogador;

        TextView tvGols;

        ImageView ivClube;

        CardView cardView;

        TextView subTitulo;

        RelativeLayout CarView_Layout;

        ImageButton menu;

        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);

            //Referenciar View

            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);
            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);
            menu = itemView.findViewById(R.id.btn_menu);
        }

        //Passando os dados da CLASSE Menu5 para as views do item

        public void setData(Menu5 artilhariaList) {

            // Uses the adapter's context and scales the thumbnail to 915 by 720 pixels.
            Picasso.with(context).load(artilhariaList.getImagemUrl()).resize(915, 720).into(ivArtilheiro);
            tvNomeJogador.setText(artilhariaList.getTitulo());
            // Shows the raw published timestamp text that Search05 stores through setData.
            tvGols.setText(artilhariaList.getData());

            subTitulo.setText(artilhariaList.getSubTitulo());

        }
    }
}
