/*
 * Holds one JavaMail Session built in the constructor, with this object as its authenticator. Each
 * sendMail builds a plain-text message on that session and hands it to Transport.send. Because the
 * host and port are read in the constructor, system properties set afterwards do not affect an
 * existing instance.
 */
package com.calroro.xiaomilockscreen.Model;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends mail over SMTP, by default through Gmail's server with STARTTLS; the system properties
 * mail.smtp.host and mail.smtp.port point it at another server.
 */
public class GMailSender extends Authenticator {

    private final String user;
    private final String password;
    private final Session session;

    public GMailSender(String user, String password) {
        this.user = user;
        this.password = password;
        Properties props = new Properties();
        props.setProperty("mail.transport.protocol", "smtp");
        // The system property is read once, here. LockServiceTest sets it before the lock screen
        // is created so that mail goes to its local server.
        props.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.gmail.com"));
        props.setProperty("mail.smtp.port", System.getProperty("mail.smtp.port", "587"));
        props.setProperty("mail.smtp.auth", "true");
        props.setProperty("mail.smtp.starttls.enable", "true");
        // Passing this as the authenticator means the session calls getPasswordAuthentication for
        // the stored user and password whenever the server asks for authentication, which
        // mail.smtp.auth turns on.
        session = Session.getInstance(props, this);
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(user, password);
    }

    /**
     * Sends one message at a time per sender. recipients may hold several comma-separated
     * addresses for InternetAddress.parse. The From address is independent of the login user. Any
     * address or transport failure is thrown to the caller.
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws Exception {
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(sender));
        message.setSubject(subject);
        message.setText(body);
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(recipients));
        Transport.send(message);
    }
}
