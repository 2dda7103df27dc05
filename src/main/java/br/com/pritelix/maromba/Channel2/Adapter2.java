/*
 * Shows a list of Menu2 videos in a RecyclerView with StartApp native ad rows mixed in, and wires
 * each video row's taps. A card tap opens PlayerActivity with the video's fields. A menu tap opens
 * a popup that mutes or leaves a conversation keyed by the video id. The static ID is shared
 * state: the menu tap sets it from the row's link, the popup reads it to mute, and SairGrupo
 * copies it when created. getItemViewType, getItemCount and onBindViewHolder share one mapping,
 * where display position p shows item p - p/4.
 */
package br.com.pritelix.maromba.Channel2;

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

public class Adapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the id of the row whose menu was opened last; it also serves as a preferences file
     * name and key when the menu opens.
     */
    public static String ID;

    private Context context;
    private MovieItemClick mItemClickListener;
    private ArrayList<Menu2> artilhariaList;

    /**
     * Called after the card click has already started PlayerActivity, with the same Menu2.
     */
    public interface MovieItemClick {
        public void onMovieClick(Menu2 movie);
    }

    public Adapter2(Context context, ArrayList<Menu2> artilhariaList, MovieItemClick itemClickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {

        int viewType = DEFAULT_VIEW_TYPE;

        // Positions 4, 8, 12... become ads. Position 0 also passes %4 but is excluded by >2. Ad
        // rows are added to getItemCount, so every Menu2 is displayed.
        if (position > 2 && position % 4 == 0) {
            viewType = NATIVE_AD_VIEW_TYPE;
        } else {
            viewType = DEFAULT_VIEW_TYPE;
        }

        return viewType;
    }

    private static final int DEFAULT_VIEW_TYPE = 1;
    private static final int NATIVE_AD_VIEW_TYPE = 2;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder vh;

        switch (viewType) {

            case NATIVE_AD_VIEW_TYPE:

                // Ad rows get a NativeViewHolder, which starts loading its own ad as soon as it is
                // built.
                View adView2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_native, parent, false);
                vh = new NativeViewHolder(adView2);
                break;

            default:

                View view = inflater.inflate(R.layout.recyclerview, parent, false);
                vh = new Adapter2.ViewHolder(view);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Ad rows need no binding here because NativeViewHolder fills itself from its ad listener.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder vh = (ViewHolder) holder;
        // Subtracting one slot for each ad before this position maps it into the list. For
        // example, position 9 has ads at 4 and 8 before it, so it shows item 9 - 9/4 = 7.
        vh.setData(artilhariaList.get(position - position / 4));

        // Captured as final so both click handlers act on the item bound here, not on whatever the
        // holder shows later.
        final Menu2 current = artilhariaList.get(position - position / 4);
        ((ViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // recuperamos o context para aplicarmos na Intent
                Context context = v.getContext();

                // Intent Responsavel por chamar uma Nova Activity
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("urlCapa", current.getImagemUrl());
                intent.putExtra("titulo", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());
                context.startActivity(intent);

                // Recomputes the same index from the captured position, so the listener receives
                // the item whose fields were just sent to PlayerActivity.
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
            }
        });

        ((ViewHolder) holder).menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = MyApplication.getContext();
                SharedPreferences SharedPref = context.getSharedPreferences(ID, Context.MODE_PRIVATE);
                boolean Mystart = SharedPref.getBoolean(ID, false);

                PopupMenu popup = new PopupMenu(view.getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                popup.setOnMenuItemClickListener(new Adapter2.MyMenuItemClickListener());
                popup.show();

                // Set after the popup shows, but before any popup item can be picked. It keeps
                // everything after "?v=" in the link that Search02 builds and strips hyphens, so
                // watch?v=ab-cd gives abcd.
                ID = current.getLink().substring(current.getLink().indexOf("?v=") + 3, current.getLink().length()).replace("-", "");

            }
        });

    }

    @Override
    public int getItemCount() {
        // Adds one ad row for each three items beyond the first two, matching ads at 4, 8, 12 and
        // so on. For example, 10 items give 10 + 8/3 = 12 rows, with ads at 4 and 8. Java's
        // truncating division makes 0 or 1 item add (−2)/3 or (−1)/3, which is 0 rows.
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView name;
        TextView tvNomeJogador, tvGols, subTitulo;
        ImageView ivArtilheiro, ivClube;
        CardView cardView;
        RelativeLayout CarView_Layout;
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

        public void setData(Menu2 item) {
            // Picasso resizes the thumbnail to 915 × 720 pixels; the publish date text goes into
            // tvGols.
            Picasso.with(context).load(item.getImagemUrl()).resize(915, 720).into(ivArtilheiro);
            tvNomeJogador.setText(item.getTitulo());
            tvGols.setText(item.getData());
            subTitulo.setText(item.getSubTitulo());
        }

    }

    /**
     * Reads the static ID at the moment an item is picked, which is the id of the last row whose
     * menu was opened.
     */
    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                // Starts SairGrupo, which clears the ID flag in "Perfil_Detalhes_GRUPO" and deletes
                // the local conversation only after a successful request.
                case R.id.action_deletar:

                    //Desinscrevendo da Conversa...
                    new SairGrupo().execute();

                    return true;

                case R.id.action_silenciar:

                    // Stores true under ID in Perfil_Detalhes_GRUPO, the same flag SairGrupo later
                    // resets to false; commit writes it synchronously.
                    SharedPreferences.Editor silenciar = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    silenciar.putBoolean(ID, true);
                    silenciar.commit();
                    return true;

                default:
                    break;
            }

            return false;
        }
    }

    // NativeViewHolder
    public class NativeViewHolder extends RecyclerView.ViewHolder {

        /**
         * Stays null until an ad arrives, so taps on the card or button before then send no click.
         */
        private NativeAdDetails nativeAd = null;
        private StartAppNativeAd startAppNativeAd;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        private CardView cardView;
        private Button instlar;
        private StartAppAd startAppAd;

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
                txtFreeApp.setText("Carregando anúncio");
            } else {
                txtFreeApp.setText("Aplicativo recomendado...");
            }
            // nativeAdListener is an instance field initializer, so it is already set when this
            // constructor body passes it in. The request asks for a single ad whose images
            // download automatically.
            startAppNativeAd.loadAd(
                    new NativeAdPreferences()
                            .setAdsNumber(1)    // Load a single native ad
                            .setAutoBitmapDownload(true)    // Retrieve ad's images automatically
                            .setPrimaryImageSize(5),
                    nativeAdListener);

        }

        // Interface Adlistener
        private AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad arg0) {
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // get NativeAds list

                // Only the first ad is used; with an empty list nativeAd stays null, and nothing
                // is shown or reported.
                if (ads.size() > 0) {
                    nativeAd = ads.get(0);
                }
                if (nativeAd != null) {
                    // The impression is reported only once an ad is actually held, before its
                    // image and title are put in the views.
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

    }

    /**
     * Sends a GET and continues only if the body is non-empty. It then unsubscribes from topic id,
     * clears the flag and deletes the conversation; otherwise it reports no connection.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {

        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        public static final String REQUEST_METHOD = "GET";
        /**
         * Read and connect each wait at most 15000 ms before throwing, which ends the task with a
         * null result.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        protected String doInBackground(String... urls) {
            // Stays null if connecting or reading throws, and onPostExecute reports that as no
            // connection.
            String result = null;

            try {
                //Connect
                URL myUrl = new URL(MyApplication.servidor("https://www.google.com.br/"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) myUrl.openConnection();
                httpURLConnection.setRequestMethod(REQUEST_METHOD);
                httpURLConnection.setReadTimeout(READ_TIMEOUT);
                httpURLConnection.setConnectTimeout(CONNECTION_TIMEOUT);

                //Read
                InputStreamReader streamReader = new InputStreamReader(httpURLConnection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();

                String line = null;
                // readLine drops line breaks, so the body is joined without them; later steps only
                // check whether it is empty.
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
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

            // An empty body is handled the same as a failed request, and nothing is changed
            // locally.
            if (result == null || result.equals("")) {
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();

            } else {
                // Removendo a inscrição do Tópico.
                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);
                FirebaseInstanceId.getInstance().getToken();

                // This preferences file is named after the ID itself; the menu's silenced flag is
                // in "Perfil_Detalhes_GRUPO".
                SharedPreferences Perfil = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = Perfil.edit();
                editor.putBoolean(id, false);
                editor.commit();
                // Clears the mute flag that action_silenciar set for this id.
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();

                //Excluíndo conversa
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                // The database is opened before the rows for this id are deleted and closed right
                // after.
                db.openDB();
                db.deleteID(id);
                db.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();
            }

        }

    }

}
