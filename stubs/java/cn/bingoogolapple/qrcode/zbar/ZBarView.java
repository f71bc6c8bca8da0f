// Stand-in for the ZBar scan view of bga-qrcode-zbar (not served here): the same view as the
// ZXing stand-in, decoding with ZXing's core reader.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

/**
 * Only QR codes are read here, unlike the library's ZBar view, which also reads one-dimensional
 * barcodes.
 */
public class ZBarView extends ZXingView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
