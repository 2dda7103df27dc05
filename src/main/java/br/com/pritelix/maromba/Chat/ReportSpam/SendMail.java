package br.com.pritelix.maromba.Chat.ReportSpam;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia uma denúncia por e-mail (SMTP) fora da thread principal e avisa com um Toast se foi.
 * O servidor vem das propriedades de sistema mail.smtp.host e mail.smtp.port (sem elas,
 * localhost:25).
 */
public class SendMail extends AsyncTask<Void, Void, Boolean> {

    private static final String REMETENTE = "no-reply@maromba.example";

    private Context context;
    private String email;
    private String subject;
    private String message;

    public SendMail(Context context, String email, String subject, String message) {
        // O contexto da aplicação basta para o Toast e não prende a Activity.
        this.context = context.getApplicationContext();
        this.email = email;
        this.subject = subject;
        this.message = message;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            Session session = Session.getInstance(System.getProperties());
            MimeMessage mm = new MimeMessage(session);
            mm.setFrom(new InternetAddress(REMETENTE));
            mm.addRecipient(Message.RecipientType.TO, new InternetAddress(email));
            mm.setSubject(subject, "UTF-8");
            mm.setText(message, "UTF-8");
            Transport.send(mm);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean enviado) {
        super.onPostExecute(enviado);
        if (enviado) {
            Toast.makeText(context, "Denúncia enviada!", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Falha ao enviar a denúncia.", Toast.LENGTH_SHORT).show();
        }
    }
}
