package unnamed;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Random;

/**
 * Reads a second-generation ID card over NFC. The card answers only a security module, so the
 * reader server (address and device id from the auth answer, see ValidateAuthTask) drives the
 * read: each server frame carries either an APDU for the card, the card's data when done, or a
 * failure. Frames both ways have ReaderSocket's layout, AA, length, 01 00, body, sum; the body
 * starts with a one-byte code:
 * <ul>
 * <li>device to server: A0 + card UID to open a read, A1 + card answer to each APDU;</li>
 * <li>server to device: A1 + APDU for the card, A2 + card data (hex of the record, photo
 * included), A3 when the read failed.</li>
 * </ul>
 * Status texts go to the handler as what=1000 messages.
 */
public class CardReader {

    private static final String GET_UID_APDU = "0036000008";
    private static final int MAX_EXCHANGES = 200;

    static Handler handler;
    static Context context;
    static final Random random = new Random();
    static String appId = "";
    static String appSecret = "";
    static String serverIp = "";
    static String serverPort = "";
    /** Card exchanges done in the current read. */
    static int readCount = 0;
    /** Auth requests go through FormPoster when set, else through SignedHttpClient. */
    static boolean useFormPoster = true;

    int progress = 0;

    CardReader(Handler handler, Context context, boolean enabled) {
        CardReader.handler = handler;
        CardReader.context = context;
        CardReader.useFormPoster = enabled;
    }

    static Handler getHandler() {
        return handler;
    }

    static String buildStatusText(CardReader reader) {
        return "正在读卡......,进度:" + reader.progress + "%";
    }

    static String buildStatusMessage(CardReader reader) {
        return "正在读卡......,进度:" + reader.progress + "%" + ",交互" + readCount + "次";
    }

    /**
     * Returns the card data as hex, or null when the read failed; the reason was posted to the
     * handler.
     */
    public String readCard(Intent intent, String key, String secret) {
        appId = key;
        appSecret = secret;
        readCount = 0;
        progress = 0;

        if (NfcAdapter.getDefaultAdapter(context) == null) {
            handler.post(new NoNfcTask(this));
            return null;
        }
        Tag tag = intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NfcB card = tag == null ? null : NfcB.get(tag);
        if (card == null) {
            handler.post(new ReadFailedRunnable(this));
            return null;
        }
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(serverPort)) {
            serverIp = SettingsStore.load(context, "nfc_ip");
            serverPort = SettingsStore.load(context, "nfc_port");
            if (TextUtils.isEmpty(ReaderSocket.deviceId)) {
                ReaderSocket.deviceId = SettingsStore.load(context, "nfc_deviceId");
            }
        }
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(serverPort)) {
            handler.post(new ConfigMissingRunnable(this));
            return null;
        }

        handler.post(new ReadCardProgressRunnable(this, ""));
        String result = null;
        Socket socket = null;
        try {
            card.connect();
            byte[] uidAnswer = card.transceive(IdCardParser.hexToBytes(GET_UID_APDU));
            if (!endsWithOk(uidAnswer)) {
                handler.post(new UidFailedRunnable(this));
                return null;
            }
            handler.post(new RandomProgressTaskA(this));
            socket = ReaderSocket.openSocket(serverIp, serverPort);
            if (ReaderSocket.isDisconnected(socket)) {
                handler.post(new ReadFailedRunnable(this));
                return null;
            }
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            out.write(ReaderSocket.buildCommand("A0", TextFormatter.bytesToHex(uidAnswer).substring(0, 16)));
            out.flush();
            while (readCount < MAX_EXCHANGES) {
                byte[] body = readFrameBody(in);
                if (body == null || body.length == 0) {
                    break;
                }
                int code = body[0] & 0xff;
                byte[] data = new byte[body.length - 1];
                System.arraycopy(body, 1, data, 0, data.length);
                if (code == 0xA1) {
                    byte[] answer = card.transceive(data);
                    out.write(ReaderSocket.buildCommand("A1", TextFormatter.bytesToHex(answer)));
                    out.flush();
                    readCount++;
                    if (progress < 95) {
                        progress++;
                    }
                    handler.post(new StatusTextTask(this));
                } else if (code == 0xA2) {
                    result = TextFormatter.bytesToHex(data);
                    break;
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                card.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (result == null) {
            handler.post(new ReadFailedRunnable(this));
        } else {
            progress = 100;
            handler.post(new CardReadSuccessRunnable(this));
        }
        return result;
    }

    private static boolean endsWithOk(byte[] answer) {
        return answer != null && answer.length >= 10
                && answer[answer.length - 2] == (byte) 0x90 && answer[answer.length - 1] == 0x00;
    }

    /**
     * Reads one AA frame and returns its body (without the 01 00 after the length and without the
     * sum), or null at end of stream or on a bad sum.
     */
    private static byte[] readFrameBody(InputStream in) throws java.io.IOException {
        int b;
        do {
            b = in.read();
            if (b < 0) {
                return null;
            }
        } while (b != 0xAA);
        int hi = in.read();
        int lo = in.read();
        if (hi < 0 || lo < 0) {
            return null;
        }
        int rest = (hi << 8) | lo;
        byte[] frame = new byte[rest];
        int got = 0;
        while (got < rest) {
            int n = in.read(frame, got, rest - got);
            if (n < 0) {
                return null;
            }
            got += n;
        }
        if (rest < 3) {
            return null;
        }
        int sum = (byte) hi + (byte) lo;
        for (int i = 0; i < rest - 1; i++) {
            sum += frame[i];
        }
        if ((byte) sum != frame[rest - 1]) {
            return null;
        }
        byte[] body = new byte[rest - 3];
        System.arraycopy(frame, 2, body, 0, body.length);
        return body;
    }
}
