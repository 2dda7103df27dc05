/*
 * Shows a list of Menu7 videos in a RecyclerView, with a StartApp native ad card mixed in at every
 * fourth position after the first items. Adapter positions are mapped back to list indexes by
 * subtracting the ad rows before them. Tapping a card opens PlayerActivity, and the card's menu
 * button opens a popup whose actions work on the video id stored in the static ID. The popup's
 * mute action writes a flag to shared preferences at once, while its leave action starts
 * SairGrupo, which makes a network request and, on success, clears preferences, the topic
 * subscription and the database row for that id.
 */
package br.com.pritelix.maromba.Channel7;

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

/**
 * Binds Menu7 items to list cards and inserts a native ad card at fixed positions. getItemCount adds
 * the ad rows to the list size.
 */
public class Adapter7 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used by Picasso in ViewHolder.setData to load the card images.
     */
    private Context context;
    private ArrayList<Menu7> artilhariaList;
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    /**
     * Static and shared across all adapters. It holds the id from the last row whose menu button
     * was pressed, and SairGrupo keeps it when its task is made.
     */
    public static String ID;

    private MovieItemClick mItemClickListener;

    public Adapter7(Context context, ArrayList<Menu7> artilhariaList, MovieItemClick itemClick) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        mItemClickListener = itemClick;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12 and so on show an ad. The "> 2" check keeps position 0 out, since 0 %
        // 4 == 0.
        if (position > 2 && position % 4 == 0) {
            return NATIVE_AD_VIEW_TYPE;
        }
        return DEFAULT_VIEW_TYPE;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than DEFAULT_VIEW_TYPE gets the ad card layout and a
        // NativeViewHolder, which starts loading its ad as soon as it is built.
        if (viewType != DEFAULT_VIEW_TYPE) {
            View menuView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
            viewHolder = new NativeViewHolder(menuView);
        } else {
            View v = inflater.inflate(R.layout.recyclerview, parent, false);
            viewHolder = new ViewHolder(v);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad holders get nothing here, so an ad card loads its ad once, when its holder is
        // created, and keeps it when recycled to another ad position.
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Each ad row before this position moves the list index back by one: position 5 has
            // one ad row (4) before it, so it shows item 5 - 5/4 = 4, and position 11 shows item
            // 11 - 2 = 9.
            viewHolder.setData(artilhariaList.get(position - position / 4));
            final Menu7 current = artilhariaList.get(position - position / 4);
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    // Passes the item's cover image, title, subtitle and link to the player as
                    // string extras; "genero" also carries the title.
                    Intent intent = new Intent(context, PlayerActivity.class);
                    intent.putExtra("urlCapa",current.getImagemUrl());
                    intent.putExtra("titulo",current.getTitulo());
                    intent.putExtra("genero",current.getTitulo());
                    intent.putExtra("sinopse",current.getSubTitulo());
                    intent.putExtra("urlVideo", current.getLink());
                    context.startActivity(intent);
                    mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
                }
            });

            viewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE).getBoolean(ID, false);
                    PopupMenu popup = new PopupMenu(v.getContext(), v);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.menu_conversas, popup.getMenu());
                    //adding click listener
                    popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                    //displaying the popup
                    popup.show();
                    // ID is set after the popup is shown but before any of its items can be
                    // tapped, so MyMenuItemClickListener sees this row's id. It is the text after
                    // "?v=" with hyphens removed, so a link ending in "watch?v=ab-cd" gives
                    // "abcd", and it serves as preference key, topic name and database id.
                    ID = current.getLink().substring(current.getLink().indexOf("?v=")+3,current.getLink().length()).replace("-", "");
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one ad row for every three items after the first two, using Java's integer
        // division: 10 items give 10 + 8/3 = 12 rows, with ads at positions 4 and 8. Two items
        // give 2, and an empty list gives 0 + (-2)/3 = 0, since the division truncates toward
        // zero.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Lets the host react to a tapped video; onBindViewHolder calls it after the player activity
     * has been started, with the same item.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu7 movie);
    }

    /**
     * Holds the views of one video card; setData fills them, and onBindViewHolder sets the click
     * listeners on the card and menu button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;
        ImageView ivClube;
        CardView cardView;
        TextView subTitulo;
        RelativeLayout CarView_Layout;
        ImageButton menu;

        public ViewHolder(View v) {
            super(v);
            ivArtilheiro = v.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = v.findViewById(R.id.tv_nome_jogador);
            tvGols = v.findViewById(R.id.tv_gols);
            cardView = v.findViewById(R.id.cardview);
            subTitulo = v.findViewById(R.id.tv_posicao);
            CarView_Layout = v.findViewById(R.id.carView_Layout);
            menu = v.findViewById(R.id.btn_menu);
        }

        /**
         * Picasso loads the image asynchronously into the image view, scaled to a fixed size,
         * while the title, date text and subtitle are set at once.
         */
        public void setData(Menu7 artilharia) {
            Picasso.with(context)
                    .load(artilharia.getImagemUrl())
                    .resize(915, 720)
                    .into(ivArtilheiro);
            tvNomeJogador.setText(artilharia.getTitulo());
            tvGols.setText(artilharia.getData());
            subTitulo.setText(artilharia.getSubTitulo());
        }
    }

    /**
     * Each instance makes its own StartAppNativeAd and requests one ad in its constructor; the
     * listener below fills the card or hides it when the request completes.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {
        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;
        private NativeAdDetails nativeAd = null;

        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        private CardView cardView;
        private Button instlar;

        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                // Only the first returned ad is used; if the list is empty, nativeAd stays null
                // and nothing is shown or reported.
                if (ads.size() > 0) {
                    // Usa o anúncio nativo
                    nativeAd = ads.get(0);
                }

                if (nativeAd != null) {
                    // The impression is reported only once an ad is present, before its image and
                    // title are put on the card.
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
                if (txtFreeApp != null) {
                    // A failed load hides the ad card view.
                    cardView.setVisibility(View.GONE);
                }
            }
        };
        NativeViewHolder(final View itemView) {
            super(itemView);

            startAppAd = new StartAppAd(itemView.getContext());
            startAppNativeAd = new StartAppNativeAd(itemView.getContext());
            cardView = itemView.findViewById(R.id.card_anuncio);
            imgFreeApp = itemView.findViewById(R.id.imgFreeApp);
            txtFreeApp = itemView.findViewById(R.id.txtFreeApp);
            instlar = itemView.findViewById(R.id.btn_instalar);

            // The install button and the card both forward the click to the ad network, and do
            // nothing while no ad has loaded.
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


            if (txtFreeApp != null) {
                // Placeholder text shown until onReceiveAd replaces it with the ad title.
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // One ad is requested, and the library downloads its image bitmap, so onReceiveAd can
            // set it directly.
            NativeAdPreferences prefs = new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5);

            // Carrega o anúncio nativo
            startAppNativeAd.loadAd(prefs, nativeAdListener);
        }
    }

    /**
     * Handles the popup actions for the row stored in ID; it returns true for the two known items
     * and false for any other, leaving that event unhandled.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_silenciar:
                    // Mute stores true under the row's id in the "Perfil_Detalhes_GRUPO"
                    // preferences; commit writes synchronously on the main thread.
                    SharedPreferences.Editor silenciar = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(ID, true);
                    silenciar.commit();
                    return true;
                case R.id.action_deletar:
                    // SairGrupo clears the local flag and database row, along with the topic
                    // subscription, only if its request succeeds.
                    new SairGrupo().execute();

                    return true;
                default:
            }
            return false;
        }
    }

    /**
     * Sends a GET request in the background and treats any non-empty response body as success;
     * only then is local state for the captured id cleared.
     */
    public static class SairGrupo extends AsyncTask<String,Void,String> {
        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        public static final String REQUEST_METHOD = "GET";
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... strings) {
            // Stays null when opening or reading the connection throws IOException, which
            // onPostExecute reports as no connection.
            String result = null;
            String inputLine;

            try {
                URL myUrl = new URL(MyApplication.servidor("https://www.google.com.br/"));
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);


                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());

                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();

                // Lines are joined without separators; later only whether the result is empty is
                // checked.
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                reader.close();

                streamReader.close();

                result = stringBuilder.toString();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A null result from a failed request and an empty body both count as failure and
            // leave all local state unchanged.
            if (result != null && !result.equals("")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
                FirebaseInstanceId.getInstance().getToken();
                ///Salva no sharedPreferences
                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE).edit();
                // Writes false under the id both in the preference file named after it and in the
                // "Perfil_Detalhes_GRUPO" file, where action_silenciar stored true.
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();
                // The database is opened, the row for this id removed and the database closed
                // again, all within this call.
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                db.openDB();
                db.deleteID(id);
                db.closeDB();
                Toast.makeText(MyApplication.getContext(),"Você saiu da conversa!",Toast.LENGTH_SHORT).show();
            }else{
                Toast.makeText(MyApplication.getContext(),"Sem conexão com à internet!",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
