/*
 * Lists a channel's videos in a RecyclerView, with a native ad card every fourth row, and opens
 * the player when a video card is tapped. Each row maps back to a list item by subtracting one
 * slot for each ad before it, and getItemCount adds those ad slots to the total. A row's menu
 * button stores that row's video id in the static ID, and the popup listener then uses ID to set a
 * silence flag or to start SairGrupo. SairGrupo tests the connection in the background. Then, on
 * the main thread, it unsubscribes from the messaging topic and clears the stored flags and the
 * database row for that id.
 */
package br.com.pritelix.maromba.Channel3;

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

import androidx.annotation.NonNull;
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

public class Adapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    /**
     * The adapter's rows and the popup listener share this field. A tap on a row's menu button
     * sets it. MyMenuItemClickListener reads it afterwards, and each new SairGrupo captures it. It
     * holds the text after "?v=" in the row's link, with hyphens removed.
     */
    public static String ID;

    /**
     * Called after PlayerActivity has been started for a tapped row.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu3 movieItem);
    }

    private ArrayList<Menu3> artilhariaList = new ArrayList<>();
    private MovieItemClick mItemClickListener;
    private Context context;

    /**
     * Keeps a reference to the caller's list rather than a copy, so later changes to that list
     * need the adapter's notify calls.
     */
    public Adapter3(Context context, ArrayList<Menu3> artilhariaList, MovieItemClick mItemClickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 4, 8, 12, … get an ad card, and position 0 never does. The item count is
        // raised by the ad rows, so every Menu3 is still shown.
        return position > 2 && position % 4 == 0 ? NATIVE_AD_VIEW_TYPE : DEFAULT_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than DEFAULT_VIEW_TYPE gets an ad card, and each new
        // NativeViewHolder starts its own ad request in its constructor.
        if (viewType != DEFAULT_VIEW_TYPE)
            return new NativeViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_native, parent, false));

        View view = inflater.inflate(R.layout.recyclerview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Ad rows fill themselves from their own holder, so only list rows are bound here.
        if (!(holder instanceof ViewHolder)) return;
        ((ViewHolder) holder).setData(artilhariaList.get(position - position / 4));
        // Row p shows item p - p/4, which skips one slot for each ad before it: row 5 shows item
        // 4, and row 11 shows item 9. The item is held in a final local so that both click
        // listeners use this row's item.
        final Menu3 current = artilhariaList.get(position - position / 4);
        ((ViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // The extras carry the item's image URL, title, subtitle and link to
                // PlayerActivity. The callback runs only after startActivity returns.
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

        ((ViewHolder) holder).menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences prefs = MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE);
                boolean messageTone = prefs.getBoolean(ID, false);
                PopupMenu popupMenu = new PopupMenu(v.getContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.menu_conversas, popupMenu.getMenu());
                // Menu choices go to MyMenuItemClickListener, which reads ID only when an item is
                // picked. show() returns at once, so the next line has set ID before any pick.
                popupMenu.setOnMenuItemClickListener(new Adapter3.MyMenuItemClickListener());
                popupMenu.show();
                // indexOf finds where "?v=" starts, and +3 steps past those three characters. For
                // example, "...watch?v=ab-cd" gives "ab-cd", and removing the hyphen gives "abcd".
                ID = current.getLink().substring(current.getLink().indexOf("?v=") + 3, current.getLink().length()).replace("-", "");

            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one ad slot for every three items after the first two. With 10 items this gives 10
        // + 8/3 = 12 rows, with ads at rows 4 and 8, and row 11 shows item 9. With 0 or 1 items,
        // (size - 2) / 3 truncates to 0 in integer division, so no ad rows are added.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Holds the views of one video card. setData fills them from a Menu3, and onBindViewHolder
     * attaches the listeners to cardView and menu.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        public TextView name;

        ImageView ivArtilheiro;
        TextView tvNomeJogador;
        TextView tvGols;
        TextView subTitulo;
        RelativeLayout CarView_Layout;
        ImageButton menu;
        ImageView ivClube;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);
            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);
            menu = itemView.findViewById(R.id.btn_menu);
        }

        public void setData(Menu3 menu3) {
            // Picasso loads the image off the main thread and scales it to 915 by 720 pixels
            // before putting it in the view. tvGols shows the item's date.
            Picasso.with(context).load(menu3.getImagemUrl()).resize(915, 720).into(ivArtilheiro);
            tvNomeJogador.setText(menu3.getTitulo());
            tvGols.setText(menu3.getData());
            subTitulo.setText(menu3.getSubTitulo());
        }
    }

    /**
     * Each instance owns its own StartAppNativeAd and asks for one ad when it is created. Taps on
     * the button or on the card are forwarded only after an ad has been stored in nativeAd.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {

        private static final int IMG_SIZE = 5;

        private CardView cardView;
        private Button instlar;

        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;

        private NativeAdDetails nativeAd = null;

        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        NativeViewHolder(@NonNull View itemView) {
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
                    // nativeAd stays null until onReceiveAd stores an ad, so taps before that do
                    // nothing.
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nativeAd != null)
                        nativeAd.sendClick(MyApplication.getContext());
                }
            });

            // The loading text stays until onReceiveAd replaces it with the ad's title.
            if (txtFreeApp != null)
                txtFreeApp.setText("Carregando anúncio");
            else
                txtFreeApp.setText("Aplicativo recomendado...");

            // nativeAdListener is already set at this point, because field initializers run before
            // the rest of the constructor body. The request asks for a single ad, with its image
            // downloaded along with it.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(1)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(IMG_SIZE),
                    nativeAdListener);
        }

        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

                // Only the first ad is used, which matches the single ad requested. An empty list
                // leaves nativeAd null, so nothing below runs.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();

                if (ads.size() > 0)
                    nativeAd = ads.get(0);

                if (nativeAd != null) {
                    // The impression is reported before the views are filled.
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
                // When loading fails, the card view is hidden instead of keeping the loading text.
                if (txtFreeApp != null)
                    cardView.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Applies the two popup actions to the id in the static ID. It returns true when it handles
     * the item and false for any other item id.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {

            switch (menuItem.getItemId()) {
                case R.id.action_deletar:
                    // SairGrupo keeps this ID and clears the local flag and the database row only
                    // once it finds a connection.
                    new Adapter3.SairGrupo().execute();

                    return true;
                case R.id.action_silenciar:

                    // Sets this id's silence flag in the shared profile file. SairGrupo later
                    // writes false under the same key when leaving. commit writes synchronously on
                    // the main thread.
                    SharedPreferences.Editor editor2 = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    editor2.putBoolean(ID, true);
                    editor2.commit();
                    return true;
            }
            return false;
        }
    }

    /**
     * Treats a successful GET of a fixed page as proof of connectivity. On success it unsubscribes
     * from the messaging topic named ID and clears that key's preference files and database row.
     * Otherwise it only shows an offline message.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both timeouts are in milliseconds, so the connect step and each read can each wait up to
         * 15 seconds.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... params) {
            // Stays null if the connection or any read throws, and onPostExecute treats null as
            // having no connection.
            String result = null;
            String inputLine;

            try {

                // The address goes through MyApplication.servidor before the connection opens.
                URL myUrl = new URL(MyApplication.servidor("https://www.google.com.br/"));

                //Create a connection
                HttpURLConnection connection = (HttpURLConnection) myUrl.openConnection();
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Reading data from URL using bufferReader

                InputStreamReader streamReader = new InputStreamReader(connection.getInputStream());

                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty body counts as having no connection too. This method runs on the main
            // thread, so the Toasts and preference writes below happen there.
            if (result != null && !result.equals("")) {

                // The topic name is the same id that keys the preference files and the database
                // row.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);

                FirebaseInstanceId.getInstance().getToken();

                // The flag is cleared in two places: the file named after the id, and the shared
                // profile file where the silence action stored it.
                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE).edit();
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();

                // The database is opened and closed around this single delete.
                DBAdapter myDB = new DBAdapter(MyApplication.getContext());

                myDB.openDB();
                myDB.deleteID(id);
                myDB.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();

            }

        }

    }

}
