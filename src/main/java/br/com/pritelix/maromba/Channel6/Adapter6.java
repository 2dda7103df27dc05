/*
 * Shows Menu6 rows in a RecyclerView and puts a native ad card at positions 4, 8, 12 and so on.
 * Each content position maps back to its list index by subtracting the ad slots before it. Tapping
 * a row's card opens PlayerActivity with that row's fields and tells the MovieItemClick listener.
 * Tapping the row's menu button opens a popup whose actions work on the static ID cut from the
 * row's link. The leave action runs SairGrupo, which makes a GET request and, only if it gets a
 * non-empty body, drops the ID's topic, clears its flags and deletes its database row; the mute
 * action sets the ID's flag.
 */
package br.com.pritelix.maromba.Channel6;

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
 * Adapter for a list of Menu6 rows in which some positions show a StartApp native ad card instead
 * of content. getItemCount adds those positions to the list size, so every Menu6 item is
 * displayed.
 */
public class Adapter6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: 1 for a content row, 2 for an ad card; onCreateViewHolder treats any type other
     * than 1 as an ad.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private Context context;
    private ArrayList<Menu6> artilhariaList;
    private MovieItemClick mItemClickListener;
    /**
     * One value for all adapters and tasks: the latest popup tap sets it to that row's video id
     * with hyphens removed, and the popup actions and each new SairGrupo read it.
     */
    public static String ID;


    public Adapter6(Context context, ArrayList<Menu6> artilhariaList, MovieItemClick clickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        mItemClickListener = clickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12 and so on hold ads; position 0 is left out by the > 2 test even
        // though 0 % 4 == 0.
        if(position > 2 && position%4 == 0) {
            return NATIVE_AD_VIEW_TYPE;
        }

        return DEFAULT_VIEW_TYPE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType != DEFAULT_VIEW_TYPE) {
            View views = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
            NativeViewHolder viewHolders = new NativeViewHolder(views);
            return viewHolders;
        }

        view = inflater.inflate(R.layout.recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Ad holders need no binding here, since each one loads its ad in its constructor.
        if (viewHolder instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) viewHolder;
            configureViewHolder1(holder, position);
        }
    }

    private void configureViewHolder1(ViewHolder viewHolder, final int position) {

        // Turns the adapter position into a list index by subtracting the ad slots before it:
        // position 3 has 3/4 = 0 before it and shows item 3, position 7 has 7/4 = 1 and shows item
        // 6, and position 9 shows item 9 - 2 = 7.
        viewHolder.setData(artilhariaList.get(position - position / 4));

        final Menu6 current = artilhariaList.get(position - position / 4);
        // The card tap starts PlayerActivity first, then passes the chosen Menu6 to the listener.
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Context context = view.getContext();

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
            public void onClick(View v) {

                SharedPreferences prefs = MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE);
                prefs.getBoolean(ID, false);

                // The popup is shown before ID is updated, but its item taps arrive only after
                // this handler returns, so the actions see this row's ID.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popup.show();

                ID = current.getLink().substring(current.getLink().indexOf("?v=") +3, current.getLink().length()).replace("-","");

            }
        });
    }


    /**
     * Handles the two popup actions and returns true only for the items it acts on.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {

                case R.id.action_deletar:

                    // The request's result decides, in onPostExecute, whether the leave is
                    // completed, with the local flag and database row cleared, or an offline
                    // message is shown.
                    new SairGrupo().execute();


                        return true;


                case R.id.action_silenciar:

                        // Muting writes true for ID into the "Perfil_Detalhes_GRUPO" file, the
                        // same flag that a completed SairGrupo sets back to false; commit writes
                        // it before returning.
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
     * Runs a GET whose body is used only to tell online from offline. It keeps the static ID as it
     * was when the task was made, the row whose menu started it.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both timeouts are 15000 ms, so a connect or read that stalls for 15 seconds fails as an
         * IOException and the task reports no connection.
         */
        public static final String REQUEST_METHOD = "GET";
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... stringUrl) {
            HttpURLConnection connection;

            StringBuilder data;
            try {
                // The address comes from MyApplication.servidor; only whether a non-empty body
                // arrives matters.
                String url = MyApplication.servidor("https://www.google.com.br/");
                URL myUrl = new URL(url);
                connection = (HttpURLConnection) myUrl.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                data = new StringBuilder();
                String line;
                // readLine strips line breaks, so the lines are joined without them.
                while ((line = reader.readLine()) != null) {
                    data.append(line);
                }
                reader.close();
                streamReader.close();
                return data.toString();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String data) {
            super.onPostExecute(data);
            // Runs on the main thread; a null from a failed request and an empty body both count
            // as no connection.
            if (data == null || data.equals("")) {

                Toast toast = Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT);
                toast.show();

            } else {

                // The FCM topic named by id is dropped. Then the preferences file named by id and
                // "Perfil_Detalhes_GRUPO" have their flag cleared, and the database row is deleted.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
                FirebaseInstanceId.getInstance().getToken();

                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE).edit();
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();

                // The database is opened just for this one delete and closed right after it.
                DBAdapter dbAdapters = new DBAdapter(MyApplication.getContext());
                dbAdapters.openDB();
                dbAdapters.deleteID(id);
                dbAdapters.closeDB();

                Toast toast = Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT);
                toast.show();

            }
        }
    }


    /**
     * Holds one content row's views; configureViewHolder1 sets its click listeners on every bind,
     * replacing those from the earlier bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivClube;
        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;
        public TextView name;
        CardView cardView;
        TextView subTitulo;
        RelativeLayout CarView_Layout;
        ImageButton menu;


        public ViewHolder(View itemView) {
            super(itemView);

            // Bind the layout elements
            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);
            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);
            menu = itemView.findViewById(R.id.btn_menu);


        }

        /**
         * Loads the image through Picasso with the adapter's context, resized to 915 by 720
         * pixels, then fills the title, date text and subtitle.
         */
        public void setData(Menu6 artilharia) {
            // Display picture using Picasso
            Picasso.with(context)
                    .load(artilharia.getImagemUrl())
                    .resize(915, 720)
                    .into(ivArtilheiro);

            tvNomeJogador.setText(artilharia.getTitulo());

            tvGols.setText(artilharia.getData());


            subTitulo.setText(artilharia.getSubTitulo());

        }
    }

    //caso seja NativeViewHolder
    public class NativeViewHolder extends RecyclerView.ViewHolder {

        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;
        private CardView cardView;
        private Button instlar;
        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        /**
         * StartApp calls this once loadAd finishes. On success the first ad returned is kept, its
         * impression is reported and its image and title are shown; on failure the card is hidden.
         * nativeAd stays null until an ad arrives, and the click handlers check for that.
         */
        private AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad arg0) {

                ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
                // Only one ad is requested, so index 0 is the one loaded; an empty list leaves
                // nativeAd as it was.
                if (nativeAdsList.size() > 0) {
                    nativeAd = nativeAdsList.get(0);
                }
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
            public void onFailedToReceiveAd(Ad arg0) {
                if (txtFreeApp != null) {
                    cardView.setVisibility(View.GONE);
                }
            }

        };

        /**
         * Each ad holder starts its own load when it is created, and binding does nothing to it,
         * so a recycled holder keeps the ad it first loaded.
         */
        NativeViewHolder(View itemView) {
            super(itemView);
            startAppAd = new StartAppAd(itemView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemView.getContext());

            cardView = itemView.findViewById(R.id.card_anuncio);
            imgFreeApp = itemView.findViewById(R.id.imgFreeApp);
            txtFreeApp = itemView.findViewById(R.id.txtFreeApp);
            instlar = itemView.findViewById(R.id.btn_instalar);

            // The install button and the card both report a click for the loaded ad; taps before
            // the ad arrives do nothing.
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
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            // Shows a loading text until onReceiveAd replaces it with the ad's title.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Asks for one ad with its images fetched automatically, so getImageBitmap has a
            // bitmap to show.
            NativeAdPreferences nativePrefs = new NativeAdPreferences()
                    .setAdsNumber(1)                // Load 1 Native Ad
                    .setAutoBitmapDownload(true)    // Retrieve images
                    .setPrimaryImageSize(5);


            startAppNativeAd.loadAd(nativePrefs,nativeAdListener);

        }
    }


    @Override
    public int getItemCount() {
        // Adds one ad slot for every three items after the first two, using integer division: 10
        // items give 10 + 8/3 = 12 positions, with ads at 4 and 8 and items 0 to 9 in the rest.
        // With 0 or 1 items the negative numerator truncates to 0, so no slot is added.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Callback supplied by the host, called after PlayerActivity is started for a tapped row.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu6 artilharia);
    }

}
