/*
 * Shows group chat messages as bubbles, drawn from a list of MensajeDeTexto2. onBindViewHolder
 * reads the item at each position and uses its message type to choose the side and background. It
 * then fills in the name, the text and a relative time. On incoming messages it also makes the
 * name open a report dialog, which sends an email through SendMail once confirmed. The list is
 * kept by reference, so changes made by the caller appear once the adapter is notified.
 */
package br.com.pritelix.maromba.Chat.MensajesGrupos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.pritelix.maromba.Chat.ReportSpam.SendMail;
import br.com.pritelix.maromba.R;

import java.util.List;

public class MensajeriaAdapter2 extends
        RecyclerView.Adapter<MensajeriaAdapter2.MensajesViewHolder> {


    private List<MensajeDeTexto2> mensajeDeTexto2;
    private Context context;

    public MensajeriaAdapter2(List<MensajeDeTexto2> mensajeDeTexto2, Context context) {
        this.mensajeDeTexto2 = mensajeDeTexto2;
        this.context = context;
    }

    @Override
    public MensajesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_view_mensajes_grupo, viewGroup, false);
        return new MensajesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final MensajesViewHolder mensajesViewHolder, final int i) {
        // These layout params are changed in place and set back on their views further down, so
        // the new rules and gravities take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mensajesViewHolder.cardView.getLayoutParams();
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mensajesViewHolder.mensajeBG.getLayoutParams();
        LinearLayout.LayoutParams nome = (LinearLayout.LayoutParams) mensajesViewHolder.nome.getLayoutParams();
        LinearLayout.LayoutParams tex = (LinearLayout.LayoutParams) mensajesViewHolder.TvMensaje.getLayoutParams();
        LinearLayout.LayoutParams hora = (LinearLayout.LayoutParams) mensajesViewHolder.TvHora.getLayoutParams();


        // Type 1 is drawn as an outgoing bubble on the right, and type 2 as an incoming bubble on
        // the left. Any other type keeps whatever rules and gravities the recycled holder last
        // had.
        if (mensajeDeTexto2.get(i).getTipoMensaje() == 1) {
            mensajesViewHolder.mensajeBG.setBackgroundResource(R.drawable.balloon_outgoing_normal);
            // Passing 0 clears the opposite alignment left by an earlier bind of this recycled
            // holder. Without it, LEFT and RIGHT would both be set.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            nome.gravity = Gravity.RIGHT;
            tex.gravity  = Gravity.RIGHT;
            hora.gravity = Gravity.RIGHT;
            params2.gravity = Gravity.RIGHT;
            mensajesViewHolder.TvMensaje.setGravity(Gravity.RIGHT);
        } else if (mensajeDeTexto2.get(i).getTipoMensaje() == 2) {
            mensajesViewHolder.mensajeBG.setBackgroundResource(R.drawable.balloon_incoming_normal);
            // The same clearing is done here, removing any ALIGN_PARENT_RIGHT left from an earlier
            // outgoing bind.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            nome.gravity = Gravity.LEFT;
            tex.gravity = Gravity.LEFT;
            hora.gravity = Gravity.LEFT;
            params2.gravity = Gravity.LEFT;
            mensajesViewHolder.TvMensaje.setGravity(Gravity.LEFT);
        }
        mensajesViewHolder.cardView.setLayoutParams(params);
        mensajesViewHolder.mensajeBG.setLayoutParams(params2);
        mensajesViewHolder.TvMensaje.setLayoutParams(tex);
        mensajesViewHolder.TvHora.setLayoutParams(hora);
        mensajesViewHolder.nome.setLayoutParams(nome);
        mensajesViewHolder.TvMensaje.setText(mensajeDeTexto2.get(i).getMensaje());
        mensajesViewHolder.nome.setText("~" + mensajeDeTexto2.get(i).getNome());
        // The stored hour is parsed as epoch milliseconds and shown relative to now.
        mensajesViewHolder.TvHora.setText(converteTimestamp(mensajeDeTexto2.get(i).getHoraDelMensaje()));



        // The listener captures position i from this bind, and every rebind of the holder replaces
        // it.
        mensajesViewHolder.nome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Only names on incoming (type 2) messages open the report dialog. A tap on a type
                // 1 name does nothing.
                if (mensajeDeTexto2.get(i).getTipoMensaje() == 2) {

                    new AlertDialog.Builder(v.getContext())
                            .setTitle("Denunciar usuário!")
                            .setCancelable(false)
                            .setMessage("Você tem certeza que deseja denunciar está mensagem " + "''" + mensajeDeTexto2.get(i).getMensaje() + "''" + " desse usuário ?")
                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // execute starts SendMail. The body puts the sender's emissor
                                    // id, name and message text each on its own line.
                                    new SendMail(v.getContext(), "abuse@reports.example", " Denuncio Usuário " + mensajeDeTexto2.get(i).getNome(),  " ID do Spam: " + mensajeDeTexto2.get(i).getEmissor() + "\n Nome do Spam: " +mensajeDeTexto2.get(i).getNome() +"\n Mensagem do Spam: " + mensajeDeTexto2.get(i).getMensaje() + "\n").execute();
                                }
                            })
                            .setNegativeButton("Não", null)
                            .show();
                }


            }
        });



        /**Cambiamos el color de fondo del CardView si
         la version del SDK del dispositivo es superior o igual a 21: LOLLIPOP**/
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
              mensajesViewHolder.cardView.getBackground().setAlpha(0);
        } else {
            // From API 21 onward, the card color is set to transparent rather than fading the
            // background drawable's alpha.
            mensajesViewHolder.cardView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

    }


    @Override
    public int getItemCount() {
        // The count is read live from the shared list, so it reflects the caller's latest changes.
        return mensajeDeTexto2.size();
    }


    /**
     * Parses hora as epoch milliseconds and returns a phrase relative to the current time, with
     * one-second resolution. For example, in an English locale a value 120000 ms in the past gives
     * "2 minutes ago". Null or empty text gives null, and non-numeric text throws
     * NumberFormatException.
     */
    private CharSequence converteTimestamp(String hora) {
        if (hora != null && hora.length() > 0) {
            Long timeStamp = Long.parseLong(hora);
            return DateUtils.getRelativeTimeSpanString(timeStamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
        }
        return null;
    }


    /**
     * Holds the card, the bubble background and three text views, looked up once per inflated item
     * so that binding skips findViewById.
     */
    static class MensajesViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout mensajeBG;
        TextView TvMensaje;
        TextView nome;
        TextView TvHora;

        MensajesViewHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cvMensaje);
            mensajeBG = v.findViewById(R.id.mensajeBG);
            TvMensaje = v.findViewById(R.id.msTexto);
            nome = v.findViewById(R.id.txt_nome);
            TvHora = v.findViewById(R.id.msHora);

        }
    }


}
