/*
 * Entry point for reading ID cards. The constructor stores context, handler and keys in static
 * fields, builds the shared CardReader and starts a ValidateAuthTask. extractResult hands a result
 * Intent to that CardReader, and parseIdCard turns a long hex string into an IdCardInfo through
 * IdCardParser. decodePhoto converts the photo block into a 102 × 126 Bitmap. Because the fields
 * are static, each new instance replaces the previous one's context, keys and reader.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.tellaza.usbdevice.wltUtil;

/**
 * Interface for reading ID cards
 */
public class IdCardReader {
    private static CardReader readerManager;
    static String appKey = "";
    static String appSecret = "";
    static boolean enabled = true;
    static Handler handler;

    /**
     * These paths are computed per instance from the external storage directory when the object is
     * created.
     */
    public String storageDir = Environment.getExternalStorageDirectory().getPath();
    public String mobileReaderDir = storageDir+"/mobilereader";
    public String photoBmpPath = mobileReaderDir+"/photo.bmp";
    public String photoWltPath = mobileReaderDir+"/photo.wlt";

    static Context context;

    public IdCardReader(Context context, Handler handler, String appKey, String appSecret, boolean enabled) {
        IdCardReader.context = context;
        IdCardReader.appKey = appKey;
        IdCardReader.appSecret = appSecret;
        IdCardReader.readerManager = new CardReader(handler,context,enabled);
        IdCardReader.handler = handler;

        // The task is started and not awaited, so the constructor returns before the task
        // finishes.
        ValidateAuthTask validateTask = new ValidateAuthTask(this, (byte) 0);
        Void params[] = {};
        validateTask.execute(params);
    }

    private static int decodeByte(byte value) {
        // Recombines the high and low nibbles, which yields the unsigned value: a byte of -1 gives
        // 16 × 15 + 15 = 255.
        return 16 * ((value >> 4) & 0x000F) + (value & 0x000F);
    }

    private static int[] convertToPixels(byte[] imageData, int wImage, int hImage) {
        int size = imageData.length;
        if (size == 0) {
            return null;
        }
        int pixelArray[] = new int[size / 3];
        for (int i = 0; i < hImage; i++) {
            for (int j = 0; j < wImage; j++) {
                int k = (i * wImage + j) * 3;
                int cr = decodeByte(imageData[k]);
                int cg = decodeByte(imageData[k + 1]);
                int cb = decodeByte(imageData[k + 2]);
                // Source rows are written bottom-up. With width 102 and height 126, source row 0
                // lands in output row 125.
                pixelArray[(hImage - i - 1) * wImage + j] = (0xFF << 24 | cr << 16 | cg << 8 | cb);
            }
        }
        return pixelArray;
    }

    public static Bitmap decodePhoto(String info) {
        byte[] data = IdCardParser.hexToBytes(info);
        byte[] decodedPhoto = IdCardParser.extractPhotoBytes(data);
        if (decodedPhoto == null) return null;
        // 38556 bytes is exactly 102 × 126 × 3, one three-byte pixel per point of the image.
        byte[] bmpData = new byte[38556];
        byte[] temp = new byte[40960];
        if (info == null) return null;
        try {
            int ret = new wltUtil().Wlt2Bmp(decodedPhoto, temp, "123456");
            // The copy happens before ret is checked. Only a negative ret leads to the toast and a
            // null result.
            System.arraycopy(temp, 0, bmpData, 0, 102 * 126 * 3);
            if (ret >= 0) {
                return createBitmap(bmpData, 102, 126);
            }
            showToast("解码图片失败");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    private static Bitmap createBitmap(byte[] imageData, int width, int height) {
        int pixels[] = convertToPixels(imageData, width, height);
        if (pixels == null) {
            return null;
        }
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    private static void showToast(String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IdCardInfo parseIdCard(String idCard) {
        // 2602 hex characters make 1301 bytes, and null or shorter input is rejected before
        // parsing.
        if (idCard == null || idCard.length() < 2602) {
            return null;
        }
        byte[] cardData = IdCardParser.hexToBytes(idCard);
        return IdCardParser.parse(cardData);
    }

    public String extractResult(Intent result) {
        // Uses the key and secret from the most recently constructed instance, since both are
        // static.
        return readerManager.readCard(result, appKey, appSecret);
    }


}
