package br.com.pritelix.maromba.Channel8;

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

/**
 * Shows Menu8 rows and StartApp native ad cards in one list. An ad slot comes in addition
 * to the Menu8 rows.
 */
public class Adapter8 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Menu8> artilhariaList;
    private Context context;
    private MovieItemClick mItemClickListener;

    public Adapter8(Context context, ArrayList<Menu8> artilhariaList, MovieItemClick mItemClickListener) {
        this.context = context;
        this.artilhariaList = artilhariaList;
        this.mItemClickListener = mItemClickListener;
    }

    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int DEFAULT_VIEW_TYPE = 1;

    /**
     * With 10 entries, positions 4 and 8 are ad cards. Position 0 passes the modulo test but is
     * excluded by position > 2.
     */
    @Override
    public int getItemViewType(int position) {
        // no ad in the first positions of the list, then an ad on every fourth position
        if (position > 2 && position % 4 == 0)
            return NATIVE_AD_VIEW_TYPE;

        return DEFAULT_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());


        // Any view type other than NATIVE_AD_VIEW_TYPE gets the plain row layout.
        switch (viewType) {
            case NATIVE_AD_VIEW_TYPE:
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_native, viewGroup, false);
                return new NativeViewHolder(view);
            default:
                View v = inflater.inflate(R.layout.recyclerview, viewGroup, false);
                return new ViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {

        // Ad holders load their own content in their constructor, so there is nothing to bind
        // here.
        if (!(viewHolder instanceof ViewHolder)) {
            return;
        }
        final ViewHolder holder = (ViewHolder) viewHolder;

        holder.setData(artilhariaList.get(position - position / 4));
        final Menu8 current = artilhariaList.get(position - position / 4);

        // Opens the player with the row's data, then tells the listener. Both use the position
        // captured at bind time.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                Intent intent=new Intent(context, PlayerActivity.class);
                intent.putExtra("urlCapa", current.getImagemUrl());
                intent.putExtra("titulo", current.getTitulo());
                intent.putExtra("genero", current.getTitulo());
                intent.putExtra("sinopse", current.getSubTitulo());
                intent.putExtra("urlVideo", current.getLink());
                context.startActivity(intent);
                mItemClickListener.onMovieClick(artilhariaList.get(position - position / 4));
            }
        });



        holder.menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = MyApplication.getContext().getSharedPreferences(ID, Context.MODE_PRIVATE);
                sharedPreferences.getBoolean(ID, false);
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_conversas, popup.getMenu());
                popup.setOnMenuItemClickListener(new MyMenuItemClickListener());
                popup.show();
                int link = current.getLink().indexOf("?v=");
                String linkEdit = current.getLink().substring(link + 3, current.getLink().length());
                String txtID = linkEdit.replace("-", ""); // the conversation ID is the video ID without "-"
                // ID is set after show(), but menu items are only chosen later, so the handlers
                // see this row's ID. Being static, it is shared by every adapter instance.
                ID = txtID;
            }
        });

    }

    @Override
    public int getItemCount() {
        return artilhariaList.size() + (artilhariaList.size() - 2) / 3;
    }

    /**
     * Conversation ID of the row whose menu was opened last. Read by MyMenuItemClickListener and
     * by SairGrupo when it is made.
     */
    public static String ID;


    class MyMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
        public MyMenuItemClickListener() {}


        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_deletar:
                {
                    // The flag and the local database row are cleared by SairGrupo, once it finds
                    // the network reachable.
                    SairGrupo sairGrupo = new SairGrupo();
                    sairGrupo.execute();

                    return true;
                }
                case R.id.action_silenciar: {
                    SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit();
                    editor.putBoolean(ID, true);
                    editor.commit();
                    return true;
                }
            }
            // Returning false leaves unknown items to the default menu handling.
            return false;
        }

    }


    /**
     * Sends a GET to a fixed URL and treats a non-empty body as proof of a connection. Only then
     * does it unsubscribe from the topic and clear local data. It keeps the static ID as it was
     * when the task was made.
     */
    public static class SairGrupo extends AsyncTask<String, Void, String> {
        /** The row whose menu started this task, kept apart from later popup taps. */
        private final String id = ID;
        /**
         * Both limits are in milliseconds, so an unreachable host can take about 30 s before
         * failing.
         */
        public static final int CONNECTION_TIMEOUT = 15000;
        public static final int READ_TIMEOUT = 15000;
        public static final String REQUEST_METHOD = "GET";

        @Override
        protected String doInBackground(String... params)
        {
            String result = null;

            String stringUrl = MyApplication.servidor("https://www.google.com.br/");
            String inputLine;
            try
            {
                //Create a URL object holding our url
                URL myUrl = new URL(stringUrl);
                //Create a connection
                HttpURLConnection connection =(HttpURLConnection) myUrl.openConnection();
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
                while((inputLine = reader.readLine()) != null){
                    stringBuilder.append(inputLine);
                }
                //Close our InputStream and Buffered reader
                reader.close();
                streamReader.close();
                //Set our result equal to our stringBuilder
                result = stringBuilder.toString();
            }
            catch(IOException e)
            {
                // Any IOException returns null, which onPostExecute reports as no connection.
                e.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // An empty body is treated the same as a failed request.
            if (result != null && !result.equals(""))
            {
                //REMOVE A TOPICO DA CONVERSA

                FirebaseMessaging.getInstance().unsubscribeFromTopic(id);

                FirebaseInstanceId.getInstance().getToken();

                // This preferences file is named by the id itself, the same file the menu click
                // opens. The "Perfil_Detalhes_GRUPO" flag is cleared after it.
                SharedPreferences.Editor editor = MyApplication.getContext().getSharedPreferences(id, Context.MODE_PRIVATE).edit();
                editor.putBoolean(id, false);
                editor.commit();
                MyApplication.getContext().getSharedPreferences("Perfil_Detalhes_GRUPO", Context.MODE_PRIVATE).edit().putBoolean(id, false).commit();


                //DELETAR DA TABELA O GRUPO AO SAIR
                DBAdapter db = new DBAdapter(MyApplication.getContext());
                db.openDB();
                db.deleteID(id);
                db.closeDB();

                Toast.makeText(MyApplication.getContext(), "Você saiu da conversa!", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(MyApplication.getContext(), "Sem conexão com à internet!", Toast.LENGTH_SHORT).show();
            }
        }
    }











    //This is the container for our data. In this case we have a view for our image and the text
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


        public ViewHolder(View itemView) {
            super(itemView);



            //Here we are setting the views by their ids
            ivArtilheiro = itemView.findViewById(R.id.iv_artilheiro);
            tvNomeJogador = itemView.findViewById(R.id.tv_nome_jogador);
            tvGols = itemView.findViewById(R.id.tv_gols);
            cardView = itemView.findViewById(R.id.cardview);

            subTitulo = itemView.findViewById(R.id.tv_posicao);
            CarView_Layout = itemView.findViewById(R.id.carView_Layout);
            menu  = itemView.findViewById(R.id.btn_menu);


        }

        //here we are setting the image and the text of the corresponding TextViews
        public void setData(Menu8 artilheiro) {

            // Images are always resized to 915x720 px, whatever the size of the view.
            Picasso.with(context)
                    .load(artilheiro.getImagemUrl())
                    .resize(915, 720)
                    .into(ivArtilheiro);
            tvNomeJogador.setText(artilheiro.getTitulo());
            // Shows the feed's published text exactly as received.
            tvGols.setText(artilheiro.getData());
            subTitulo.setText(artilheiro.getSubTitulo());
        }
    }



    public interface MovieItemClick { void onMovieClick(Menu8 movie); }

















    /**
     * Each holder creates and loads its own ad once, in the constructor. A recycled holder keeps
     * the ad it first loaded.
     */
    public class NativeViewHolder extends RecyclerView.ViewHolder {
        private StartAppAd startAppAd;
        private StartAppNativeAd startAppNativeAd;
        private NativeAdDetails nativeAd = null;
        private ImageView imgFreeApp = null;
        private TextView txtFreeApp = null;
        private Button instlar;
        private CardView cardView;

        @SuppressWarnings("WeakerAccess")
        private AdEventListener nativeAdListener = new AdEventListener() {

            @Override
            public void onReceiveAd(Ad arg0) {
                // Only one ad is requested, so only the first is used. An empty list leaves
                // nativeAd null and sends no impression.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds(); // get NativeAds list
                if (ads.size() > 0) {
                    nativeAd = ads.get(0);
                }
                if (nativeAd != null) {
                    // The impression is sent as soon as the ad arrives, even if the views are
                    // missing.
                    nativeAd.sendImpression(MyApplication.getContext());
                    if ((imgFreeApp != null) && (txtFreeApp != null)) {
                        imgFreeApp.setEnabled(true);
                        txtFreeApp.setEnabled(true);
                        imgFreeApp.setImageBitmap(nativeAd.getImageBitmap()); //sets the downloaded ad image
                        txtFreeApp.setText(nativeAd.getTitle());
                    }
                }
            }

            @Override
            public void onFailedToReceiveAd(Ad arg0) {

                if (txtFreeApp != null){
                    // A failed load hides the whole card rather than leaving the loading text.
                    cardView.setVisibility(View.GONE);
                }
            }
        };







        NativeViewHolder(View view) {
            super(view);

            // Create StartApp AD

            startAppAd = new StartAppAd(view.getContext());
            startAppNativeAd = new StartAppNativeAd(view.getContext());

            cardView = view.findViewById(R.id.card_anuncio);
            imgFreeApp = view.findViewById(R.id.imgFreeApp);
            txtFreeApp = view.findViewById(R.id.txtFreeApp);

            instlar = view.findViewById(R.id.btn_instalar);

            instlar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    // Taps before an ad has arrived do nothing.
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });

            cardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v){
                    if (nativeAd != null) {
                        nativeAd.sendClick(MyApplication.getContext());
                    }
                }
            });


            if (txtFreeApp != null)
                txtFreeApp.setText("Carregando anúncio");
            else
                txtFreeApp.setText("Aplicativo recomendado...");

            // Load Native Ad
            startAppNativeAd.loadAd(new NativeAdPreferences()
                    .setAdsNumber(1)
                    .setAutoBitmapDownload(true)
                    .setPrimaryImageSize(5), nativeAdListener);
        }
    }
}
