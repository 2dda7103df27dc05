/*
 * Binds a list of Menu3 entries into a RecyclerView, inserting StartApp native ad rows and mapping
 * the remaining positions back to list indexes. Tapping an entry card opens PlayerActivity with
 * that entry's data and then calls the MovieItemClick listener. The overflow button shows a popup
 * menu and sets the static ID from the entry's link. The popup's listener then either marks that
 * ID as silenced in preferences or runs SairGrupo. SairGrupo fetches a page and, only if a
 * non-empty body came back, unsubscribes from the ID's messaging topic, clears both preference
 * flags and deletes the ID from the local database.
 */
package br.com.pritelix.maromba.Channel;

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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Adapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and tested in onCreateViewHolder; any type
     * other than DEFAULT_VIEW_TYPE inflates an ad card.
     */
    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    private Context context;

    /**
     * Static, so it is shared by every adapter instance; each tap on an overflow button overwrites
     * it, and the popup actions and SairGrupo read it later.
     */
    public static String ID;
    private ArrayList<Menu3> artilhariaList;
    private MovieItemClick mItemClickListener;

    public Adapter3(Context context, ArrayList<Menu3> artilhariaList, MovieItemClick listener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        mItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions above 2 that divide by 4 (4, 8, 12, ...) become ad rows, added between the
        // list entries.
        if (position > 2) {
            if (((position) % 4) == 0) {
                return NATIVE_AD_VIEW_TYPE;
            }
        }
        return DEFAULT_VIEW_TYPE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNomeJogador;
        TextView tvGols;
        ImageView ivClube;
        RelativeLayout CarView_Layout;

        ImageView ivArtilheiro;
        TextView subTitulo;
        public TextView name;

        CardView cardView;
        ImageButton menu;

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

        public void setData(Menu3 menu) {
            // Loads the cover image from its URL, resized to 915 by 720 pixels, into the row's
            // image view.
            Picasso.with(context).load(menu.getImagemUrl()).resize(915, 720).into(ivArtilheiro);

            String dataHora = menu.getData();
            String input_pattern = "yyyy-MM-dd";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(input_pattern);
            Date date = null;
            try {

                date = simpleDateFormat.parse(dataHora);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The same formatter is reused: after parsing the yyyy-MM-dd input, applyPattern
            // switches it so the date is written back as dd/MM/yyyy.
            simpleDateFormat.applyPattern("dd/MM/yyyy");
            String data = simpleDateFormat.format(date);

            tvNomeJogador.setText(menu.getTitulo());
            tvGols.setText(data);
            subTitulo.setText(menu.getSubTitulo());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == DEFAULT_VIEW_TYPE) {
            View view = inflater.inflate(R.layout.recyclerview, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
            return new NativeViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Ad rows have nothing to bind, because their content is filled in by their own load
        // listener.
        if (!(holder instanceof ViewHolder)) {
            return;
        }

        final ViewHolder viewholder = (ViewHolder) holder;
        // Subtracts one for each multiple of 4 up to the position, e.g. position 3 reads item 3, 5
        // reads item 4 and 9 reads item 7 (9 - 9/4 = 7).
        viewholder.setData(artilhariaList.get(position - position / 4));

        // Held in a final local so that the click handlers below use this row's entry even after
        // the holder is recycled.
        final Menu3 current = artilhariaList.get(position - position / 4);

        viewholder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Context ctx = view.getContext();
                Intent movieIntent = new Intent(ctx, PlayerActivity.class);
                // The cover, the title (sent as both titulo and genero), the subtitle as sinopse
                // and the link as urlVideo are passed to PlayerActivity.
                movieIntent.putExtra("urlCapa", current.getImagemUrl());
                movieIntent.putExtra("titulo", current.getTitulo());
                movieIntent.putExtra("genero", current.getTitulo());
                movieIntent.putExtra("sinopse", current.getSubTitulo());
                movieIntent.putExtra("urlVideo", current.getLink());
                ctx.startActivity(movieIntent);

                // Runs only after the player has been started, and uses the same position-to-index
                // mapping as the bind above.
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
            }
        });

        viewholder.menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Context ctx = MyApplication.getContext();
                // Reads the flag under ID as it stood before this tap, because ID is reassigned
                // only further down, after the popup is shown.
                SharedPreferences prefs = ctx.getSharedPreferences(ID, Context.MODE_PRIVATE);
                boolean status = prefs.getBoolean(ID, false);
                PopupMenu popup = new PopupMenu(view.getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popup.show();

                // Keeps everything after the first "?v=" in the link and removes hyphens, so a
                // link ending in ?v=ab-cd sets ID to abcd before any popup item can be picked.
                int i = current.getLink().indexOf("?v=");
                ID = current.getLink().substring(i + 3, current.getLink().length());
                ID = ID.replace("-","");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one ad slot per three entries beyond the second, e.g. 10 entries give 10 + 8/3 = 12
        // rows; integer division makes 0 or 1 entries add nothing, since -2/3 and -1/3 truncate to
        // 0.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    public class NativeViewHolder extends RecyclerView.ViewHolder {

        private StartAppAd startAppAd;
        /**
         * Each ad row creates its own native ad loader, so every created holder requests a
         * separate ad.
         */
        private StartAppNativeAd startAppNativeAd;

        /**
         * Stays null until an ad arrives; the click handlers check it so that taps before loading
         * report nothing.
         */
        private NativeAdDetails nativeAd = null;
        private CardView cardView;
        private Button instlar;

        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;

        private AdEventListener nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {

                // Only the first returned ad is used; it is recorded as an impression before its
                // image and title are shown.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();

                if (ads.size() > 0) {
                    nativeAd = ads.get(0);
                }
                if (nativeAd != null) {
                    nativeAd.sendImpression(MyApplication.getContext());

                    if (imgFreeApp != null && txtFreeApp != null) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                        txtFreeApp.setText((nativeAd.getTitle()));
                    }

                }
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                if (txtFreeApp != null) {
                    // When loading fails, the whole ad card is removed from the layout.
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

            // The install button and the card both report a click to the SDK, through the same
            // null check.
            instlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** Inform the SDK that this Native Ad was clicked **/
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** Inform the SDK that this Native Ad was clicked **/
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            if (txtFreeApp != null) {
                // Placeholder text shown until onReceiveAd replaces it with the ad's title.
                txtFreeApp.setText("Carregando anúncio...");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }

            // Requests a single native ad with its image downloaded automatically; the result is
            // delivered to nativeAdListener above.
            startAppNativeAd.loadAd(new NativeAdPreferences()
                            .setAdsNumber(1)
                            .setAutoBitmapDownload(true)
                            .setPrimaryImageSize(5),
                    nativeAdListener);

        }

    }

    /**
     * Callback the owning fragment supplies to learn which entry was tapped, called after
     * PlayerActivity has been started.
     */
    public interface MovieItemClick {
        void onMovieClick(Menu3 menu);
    }

    //menu popup

    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            // Both handled actions act on the static ID that was set when the popup was opened.
            switch (menuItem.getItemId()) {
                // The local flag and database row are cleared by SairGrupo, once the network is
                // known to be reachable.
                case R.id.action_deletar:

                    SairGrupo sairGrupo = new SairGrupo();
                    sairGrupo.execute();

                    return true;

                case R.id.action_silenciar:

                    // Stores true under ID in "Perfil_Detalhes_GRUPO", the same file and key that
                    // SairGrupo later sets back to false; commit writes synchronously.
                    SharedPreferences.Editor silenciar = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(ID, true);
                    silenciar.commit();
                    return true;

                default:
            }
            // Any other item is left unhandled by returning false.
            return false;
        }

    }

    /**
     * Runs a GET in the background and returns the body as one string, or null on an IOException;
     * onPostExecute treats a non-empty body as proof of connectivity before leaving the
     * conversation.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {
        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        public static final String REQUEST_METHOD = "GET";
        /**
         * Both the read and connect timeouts are 15000 ms, so a stalled request fails after about
         * 15 seconds per phase.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... strings) {
            // The address comes from MyApplication.servidor given the Google page; only whether a
            // non-empty body returns is used.
            String stringUrl = MyApplication.servidor("https://www.google.com.br/");
            String result;
            String inputLine;

            try {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                HttpURLConnection connection = (HttpURLConnection)
                        myUrl.openConnection();
                //Set methods and timeouts
                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);
                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Create a new InputStreamReader
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());
                //Create a new buffered reader and String Builder
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                //Check if the line we are reading is not null
                while ((inputLine = reader.readLine()) != null) {
                    // Lines are appended without separators, which is enough because only
                    // emptiness is checked.
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
                // A null result makes onPostExecute show the no-connection toast and change
                // nothing.
                result = null;
            }
            return result;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null && !result.equals("")) {

                // Stops delivery of messages for the topic named by this row's ID.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);

                FirebaseInstanceId.getInstance().getToken();

                Context ctx = MyApplication.getContext();
                // Clears the joined flag in the preferences file named after the ID itself, then
                // the silenced flag in "Perfil_Detalhes_GRUPO".
                SharedPreferences prefs = ctx.getSharedPreferences(id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(id, false);
                editor.commit();
                ctx.getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();

                // The ID's row is deleted from the local database between opening and closing the
                // connection.
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                db.openDB();
                db.deleteID(id);
                db.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
