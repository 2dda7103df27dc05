/*
 * Shows a list of Menu9 video items in a RecyclerView, with a StartApp native ad row after the
 * first four items and then after every three more, and handles taps on each row. getItemViewType,
 * getItemCount and onBindViewHolder share one position scheme: ad rows sit at adapter positions 4,
 * 8, 12 and so on, and every other position is mapped back to a list index by subtracting the ad
 * rows before it. A row tap opens PlayerActivity and then tells the MovieItemClick listener. The
 * row's popup menu stores the row's video id in the static ID, which the menu actions then use to
 * mute the conversation or, through SairGrupo, to leave it.
 */
package br.com.pritelix.maromba.Channel9;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.LayoutInflater;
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

public class Adapter9 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by Picasso in ViewHolder.setData, which reads it through the enclosing adapter
     * instance.
     */
    private Context context;
    /**
     * The caller's list object itself is held, so the caller must notify the adapter after
     * changing it; indexes into it always come from position - position / 4.
     */
    private ArrayList<Menu9> artilhariaList;

    /**
     * Any view type other than DEFAULT_VIEW_TYPE falls through to the ad layout in
     * onCreateViewHolder.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    /**
     * Told of each row tap, after PlayerActivity has been started.
     */
    private MovieItemClick mItemClickListener;
    /**
     * Video id of the row whose menu button was tapped last, shared by every adapter instance; the
     * popup actions and SairGrupo read it, so it only holds a row id after a menu button tap.
     */
    public static String ID;

    public Adapter9(Context context, ArrayList<Menu9> artilhariaList, MovieItemClick listener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12 and so on get the ad layout; position 0 is excluded by the > 2 test.
        // The ad rows are added to getItemCount, between the list items.
        return (position > 2 && position % 4 == 0) ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case DEFAULT_VIEW_TYPE:
                View view = inflater.inflate(R.layout.recyclerview, parent, false);
                return new ViewHolder(view);

            case NATIVE_AD_VIEW_TYPE:
            default:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
                return new NativeViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad rows fill themselves when their NativeViewHolder is created, so they are never bound
        // here.
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        ((ViewHolder)holder).setData(artilhariaList.get(position - position / 4));

        // Removes the ad rows before this position to get the list index: position 3 gives 3 - 0 =
        // 3, position 5 gives 5 - 1 = 4, and position 9 gives 9 - 2 = 7.
        final Menu9 current = artilhariaList.get(position - position / 4);

        ((ViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context context = view.getContext();
                Intent intent = new Intent(context, PlayerActivity.class);

                // The extras carry the item's cover URL, title, subtitle and link into
                // PlayerActivity.
                intent.putExtra("urlCapa", current.getImagemUrl());
                intent.putExtra("titulo", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());

                context.startActivity(intent);
                // position is final and captured at bind time, so this resolves to the same item
                // as current.
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
            }
        });

        ((ViewHolder) holder).menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SharedPreferences preferences = MyApplication.getContext()
                        .getSharedPreferences(ID, Context.MODE_PRIVATE);
                boolean inscrito = preferences.getBoolean(ID, false);

                // The popup appears at once, but its item clicks arrive later, after ID below has
                // been set, so MyMenuItemClickListener acts on this row's id.
                PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.menu_conversas, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popupMenu.show();
                ID = current.getLink().substring(
                        current.getLink().indexOf("?v=") + 3,
                        current.getLink().length())
                        .replace("-", "");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one ad row per three items beyond the first two, matching the ad positions: 10
        // items give 10 + 8 / 3 = 12 rows with ads at 4 and 8, and 4 items give 4 + 0 = 4 rows and
        // no ad. For 0 or 1 items the negative numerator truncates to 0 in Java integer division,
        // so no ad row is added.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Holds the views of one video row, looked up once by id in the recyclerview layout and then
     * reused on each rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivClube;

        public TextView name;

        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;
        CardView cardView;
        ImageButton menu;
        TextView subTitulo;
        RelativeLayout CarView_Layout;

        public ViewHolder(View v) {
            super(v);

            ivArtilheiro =  v.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = v.findViewById(R.id.tv_nome_jogador);
            tvGols =        v.findViewById(R.id.tv_gols);
            cardView =      v.findViewById(R.id.cardview);
            subTitulo =     v.findViewById(R.id.tv_posicao);
            CarView_Layout =v.findViewById(R.id.carView_Layout);
            menu = v.findViewById(R.id.btn_menu);
        }

        /**
         * Picasso loads the thumbnail into ivArtilheiro resized to 915 by 720 pixels; tvGols shows
         * the item's date text and subTitulo its subtitle.
         */
        public void setData(Menu9 item) {
            Picasso.with(context).load(item.getImagemUrl()).resize(915, 720).into(ivArtilheiro);
            tvNomeJogador.setText(item.getTitulo());
            tvGols.setText(item.getData());
            subTitulo.setText(item.getSubTitulo());
        }
    }

    /**
     * Acts on the row whose id is in the static ID. Returning true marks the click as handled; any
     * other item returns false.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_deletar:

                    SairGrupo sairGrupo = new SairGrupo();
                    // Runs asynchronously. SairGrupo clears the flags and deletes the local row
                    // only on success.
                    sairGrupo.execute();
                    return true;

                // Muting stores true under the row id in the Perfil_Detalhes_GRUPO file; commit
                // writes it synchronously on the main thread.
                case R.id.action_silenciar:
                    SharedPreferences.Editor silenciar = MyApplication.getContext().
                            getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(ID, true);
                    silenciar.commit();
                    return true;
            }
            return false;
        }
    }

    /**
     * Fetches a fixed page and treats any non-empty body as proof of connectivity before leaving
     * the conversation. It keeps the static ID as it was when the task was made.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both timeouts are in milliseconds, so connecting and each read may wait up to 15
         * seconds.
         */
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... params) {

            // The address is passed through MyApplication.servidor before it is opened.
            String stringUrl = MyApplication.servidor("https://www.google.com.br/");
            String result = null;
            String inputLine;

            try {

                URL myUrl = new URL(stringUrl);
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();

                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());

                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                // readLine drops line breaks, so the result is the body's lines joined with
                // nothing between them; onPostExecute only checks whether it is null or empty.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }

                reader.close();
                streamReader.close();
                result = stringBuilder.toString();

            } catch (IOException e) {
                // After any IOException result stays null, which onPostExecute reports as no
                // connection.
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, so the Toasts and the commits below happen on the UI
            // thread.
            super.onPostExecute(result);

            if (result != null && !result.equals("")) {

                // Topic name, preference file names' key and the row all come from the same id.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
                FirebaseInstanceId.getInstance().getToken();

                // Clears the flag under id in the file named by id and the mute flag under id in
                // Perfil_Detalhes_GRUPO.
                SharedPreferences preferences = MyApplication.getContext()
                        .getSharedPreferences(id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE)
                        .edit().putBoolean(id, false).commit();

                // The local database is opened, the row with this id deleted and the database
                // closed, in that order.
                DBAdapter dbAdapter = new DBAdapter(MyApplication.getContext());
                dbAdapter.openDB();
                dbAdapter.deleteID(id);
                dbAdapter.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!",
                        Toast.LENGTH_SHORT).show();

            } else {
                // Reached for a null or empty body.
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!",
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Each ad row loads its own single native ad when the holder is created. Ad rows are never
     * rebound, so a recycled holder keeps showing the ad it already loaded.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {

        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;

        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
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

            // The button and the card both report a click only once an ad has arrived; before that
            // nativeAd is null and a tap does nothing.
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

            // Shows a loading text until onReceiveAd replaces it with the ad title.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Asks for one ad and has the SDK download its bitmap, which onReceiveAd then reads
            // with getImageBitmap.
            NativeAdPreferences nativeAdPreferences = new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5);
            // nativeAdListener is a field initializer, which Java runs before this constructor
            // body, so it is already set when passed here.
            startAppNativeAd.loadAd(nativeAdPreferences, nativeAdListener);
        }

        private AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad ad) {
                // Only the first ad is used; with an empty list nativeAd stays null and the row
                // keeps its loading text.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // get NativeAds list

                if (ads.size()>0) {
                    nativeAd = ads.get(0);
                }

                if (nativeAd != null) {

                    // The impression is sent once per received ad, before its image and title are
                    // shown.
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
            public void onFailedToReceiveAd(Ad ad) {
                if (txtFreeApp != null) {
                    cardView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Implemented by the host; onBindViewHolder calls it with the tapped item after starting
     * PlayerActivity.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu9 movie);
    }
}
