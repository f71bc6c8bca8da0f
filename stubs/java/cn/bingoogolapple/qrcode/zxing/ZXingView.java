// Stand-in for the ZXing scan view of bga-qrcode-zxing (not served here): a QRCodeView of the
// served bga-qrcodecore whose decoder is ZXing's core reader (com.google.zxing:core).
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Decodes a camera preview frame (NV21, its luminance plane first); null when no code is in it. */
    @Override
    public String processData(byte[] data, int width, int height, boolean isRetry) {
        return decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
    }

    /** Decodes a picture's luminance; null when no QR code is in it. */
    public static String decode(LuminanceSource source) {
        try {
            // Only QR codes are decoded, whereas the library's ZXing view uses a multi-format
            // reader that also takes barcodes.
            Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
