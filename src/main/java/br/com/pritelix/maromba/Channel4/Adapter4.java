/*
 * Shows video entries (Menu4) in a RecyclerView as cards, with a StartApp native ad card at
 * positions 4, 8, 12 and so on, and maps each row position back to an entry index by subtracting
 * position / 4. Tapping a card opens PlayerActivity with the entry's cover, title, subtitle and
 * link as intent extras, then passes the entry to the MovieItemClick listener. The card's menu
 * button stores an id taken from the entry's link in the static ID field and shows a popup. One
 * popup item sets a true flag for that id in the "Perfil_Detalhes_GRUPO" preferences. The other
 * starts SairGrupo, which checks the network first and only then unsubscribes from the id's topic
 * and clears its local data.
 */
package br.com.pritelix.maromba.Channel4;

import android.annotation.SuppressLint;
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

/**
 * Lists Menu4 items from artilhariaList and mixes in native ad cards. Ad rows are added between
 * the items, so every item is bound.
 */
public class Adapter4 extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder to pick the row layout.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    /**
     * Shared by every adapter instance and by SairGrupo: the card menu handler sets it, and the
     * popup handlers read it when an item is tapped, so it holds the id of the card whose menu was
     * opened last.
     */
    public static String ID;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    private MovieItemClick mItemClickListener;
    private Context context;
    /**
     * Kept by reference, so getItemCount and the position-to-index mapping always read its current
     * size and contents.
     */
    private ArrayList<Menu4> artilhariaList;

    public Adapter4(Context context,ArrayList<Menu4> artilhariaList, MovieItemClick listener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The position > 2 test keeps row 0 out, since 0 % 4 is also 0; ads therefore fall at 4,
        // 8, 12..., and rows 0 to 3 are always entries.
        if (position > 2 && position%4==0)  {
            return NATIVE_AD_VIEW_TYPE;
        } else {
            return DEFAULT_VIEW_TYPE;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view = inflater.inflate(R.layout.recyclerview, parent, false);
                return new ViewHolder(view);

            // The default label falls through into the ad case, so any view type other than
            // DEFAULT_VIEW_TYPE gets an ad card.
            default:
            case NATIVE_AD_VIEW_TYPE:
                View viewNativo = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
                return new NativeViewHolder(viewNativo);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Ad holders are not bound here; each NativeViewHolder requests its ad once in its
        // constructor, so a recycled ad card keeps the ad it already has.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Removes the ad slots above this row: row 9 has 9 / 4 = 2 ads above it (rows 4 and
            // 8), so it shows entry 7.
            viewHolder.setData(artilhariaList.get(position - position / 4));

            // Captured as final so both click listeners act on the entry bound to this row at bind
            // time.
            final Menu4 current = artilhariaList.get(position - position / 4);
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("urlCapa", current.getImagemUrl());
                    intent.putExtra("titulo", current.getTitulo());
                    intent.putExtra("genero", current.getTitulo());
                    intent.putExtra("sinopse", current.getSubTitulo());
                    intent.putExtra("urlVideo", current.getLink());
                    context.startActivity(intent);

                    mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
                }
            });

            viewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The preference file and key are both the static ID as it stands before this
                    // tap, because ID is only updated further down in this handler.
                    SharedPreferences preferencias1 = MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE);
                    Boolean Muter = preferencias1.getBoolean(ID, false);

                    PopupMenu popup = new PopupMenu(view.getContext(), view);
                    @SuppressLint("RestrictedApi") MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                    // The listener reads ID only when a popup item is tapped, which happens after
                    // this handler has finished and set ID to this card's id.
                    popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                    popup.show();


                    // The conversation id is the video id after "?v=", without dashes
                    String enderecosite = current.getLink();
                    // When the link has no "?v=", indexOf returns -1 and the substring starts at
                    // index 2; with a link ending in "?v=ab-cd" the stored ID is "abcd".
                    int index = enderecosite.indexOf("?v=");
                    String id = enderecosite.substring((index + 3), enderecosite.length());
                    ID = id.replace("-","");

                }
            });

        }
    }

    @Override
    public int getItemCount() { return artilhariaList.size() + (artilhariaList.size() - 2) / 3; }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;
        CardView cardView;
        TextView subTitulo;
        RelativeLayout CarView_Layout;
        ImageButton menu;
        ImageView ivClube;
        public TextView name;

        /**
         * Looks the card's views up once when the row is inflated, so setData and the click setup
         * only use the stored references.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);
            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);
            menu = itemView.findViewById(R.id.btn_menu);
        }

        /**
         * Picasso loads the cover in the background and resizes it to 915 by 720 pixels before
         * putting it in ivArtilheiro; the entry's date text goes to tvGols.
         */
        public void setData(Menu4 current) {
            Picasso.with(context)
                    .load(current.getImagemUrl())
                    .resize(915, 720)
                    .into(ivArtilheiro);


            tvNomeJogador.setText(current.getTitulo());
            tvGols.setText(current.getData());
            subTitulo.setText(current.getSubTitulo());
        }
    }

    /**
     * Called with the clicked entry after PlayerActivity has been started for it.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu4 clickedItemIndex);
    }

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Returns true for the two handled items, so the popup counts the click as consumed;
            // any other item returns false.
            switch (menuItem.getItemId()) {
                case R.id.action_deletar:
                    // The task runs in the background and clears the flag and the local row only
                    // once it finds a connection.
                    new SairGrupo().execute();

                    return true;

                case R.id.action_silenciar:
                    // Writes true under the current ID in "Perfil_Detalhes_GRUPO"; commit writes
                    // synchronously on the calling thread, and a finished SairGrupo sets the same
                    // key back to false.
                    SharedPreferences.Editor silenciar = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(ID, true);
                    silenciar.commit();
                    return true;

                default:
            }
            return false;
        }
    }


    /**
     * Static nested class, so it keeps no reference to the adapter. It sends one GET as a
     * connection check and leaves the topic and clears local data only when the response body is
     * non-empty.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both timeouts are in milliseconds, 15 seconds each.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The address is passed through MyApplication.servidor; the response body is only
                // checked for being empty, never parsed.
                URL url = new URL(MyApplication.servidor("https://www.google.com.br/"));
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod(REQUEST_METHOD);
                con.setReadTimeout(READ_TIMEOUT);
                con.setConnectTimeout(CONNECTION_TIMEOUT);

                //Reading data from connection.
                InputStreamReader streamReader = new InputStreamReader(con.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String inputLine = "";
                // Lines are joined without separators, which is enough because onPostExecute only
                // tests the body for null or empty.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                reader.close();
                streamReader.close();
                return stringBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
                // Any IOException, including a timeout or an error status raised by
                // getInputStream, returns null, which onPostExecute handles the same way as an
                // empty body.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so showing the Toast here is allowed.
            if (result == null || result.equals("") ) {
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();

            } else {

                // Removes this device from the Firebase Cloud Messaging topic named by the
                // captured id.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
                FirebaseInstanceId.getInstance().getToken();

                // This is the preference file named by id, separate from "Perfil_Detalhes_GRUPO"
                // written by the menu handler, which is cleared after it.
                SharedPreferences pref = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(id, false);
                editor.commit(); // commit changes
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();

                // The database is opened only around the single deleteID call for this id and
                // closed right after.
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                db.openDB();
                db.deleteID(id);
                db.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Each new ad card creates its own StartApp objects and requests one native ad in its
     * constructor. The card shows a loading text until the listener fills in the image and title,
     * and it is hidden if the request fails.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {
        private NativeAdDetails nativeAd = null;

        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        private CardView cardView;
        private Button instlar;

        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;

        NativeViewHolder(final View itemLayoutView) {
            super(itemLayoutView);
            // Create the StartApp integration objects
            startAppAd = new StartAppAd(itemLayoutView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemLayoutView.getContext());

            cardView = itemLayoutView.findViewById(R.id.card_anuncio);
            imgFreeApp = itemLayoutView.findViewById(R.id.imgFreeApp);
            txtFreeApp = itemLayoutView.findViewById(R.id.txtFreeApp);
            instlar = itemLayoutView.findViewById(R.id.btn_instalar);

            // Taps on the button or the card before an ad has arrived do nothing, because nativeAd
            // is still null.
            instlar.setOnClickListener(new View.OnClickListener() {
                // Report the click to StartApp
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                // Report the click to StartApp
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            if (txtFreeApp != null) {
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Request a native ad
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1) // Load a single native ad
                    .setAutoBitmapDownload(true) // Download the ad's images automatically
                    .setPrimaryImageSize(5),
                    nativeAdListener);
        }

        /**
         * Being a field initializer, this runs before the constructor body, so the listener is
         * already set when loadAd receives it. It reads startAppNativeAd only inside the
         * callbacks, after the constructor has assigned it.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad arg0) {

                // Retrieve all the native ads
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                // Only the first ad is used, matching setAdsNumber(1); on an empty list nativeAd
                // stays null and the card keeps its loading text.
                if (ads.size() > 0) {
                    nativeAd = ads.get(0);
                }

                // Once the ad has been received, fill in the native elements with the content.
                if (nativeAd != null) {
                    // Report the impression to StartApp
                    nativeAd.sendImpression(MyApplication.getContext());


                    // Set the content of all native ad enabled elements
                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);

                        // The bitmap is already available because the request asked for automatic
                        // bitmap download.
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText(nativeAd.getTitle());
                    }
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {
                if (txtFreeApp != null) {
                    // GONE hides the card but the row keeps its position, so the entry index of
                    // every other row is unchanged.
                    cardView.setVisibility(View.GONE);
                }
            }
        };

    }
}
