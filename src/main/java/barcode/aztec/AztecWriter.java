package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes AZTEC symbols only, by default with ISO-8859-1, 33 percent error correction and layers 0.
 */
public final class AztecWriter implements Writer {
    private static BitMatrix encode(String contents, BarcodeFormat format, int
            width, int height, Charset charset, int eccPercent, int layers) {
        // Any other format is rejected before encoding starts.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        AztecCode code = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderMatrix(code, width, height);
    }

    // Scales the encoded symbol up to the requested size and centres it.
    private static BitMatrix renderMatrix(AztecCode code, int requestedWidth, int
            requestedHeight) {
        BitMatrix ondex;
        int zoom;
        int input;
        BitMatrix bitMatrix = code.getMatrix();
        if (bitMatrix != null) {
            input = bitMatrix.getWidth();
            int outputX = bitMatrix.getHeight();
            // The output is never smaller than the symbol, so a request below symbol size grows to
            // fit.
            int outputWidth = Math.max(requestedWidth, input);
            int outputHeight = Math.max(requestedHeight, outputX);
            // A 23x23 symbol asked at 100x80 gives a multiple of min(4,3)=3, left padding
            // (100-69)/2=15 and top padding (80-69)/2=5.
            int multiple = Math.min(outputWidth / input, outputHeight / outputX);
            int leftPadding = (outputWidth - multiple * input) / 2;
            int topPadding = (outputHeight - multiple * outputX) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int y = 0;
            zoom = topPadding;

            // zoom is the output row of symbol row y, and topPadding is reused as the output
            // column.
            for (; y < outputX; ++y, zoom += multiple) {
                topPadding = leftPadding;

                for (int x = 0; x < input; ++x, topPadding += multiple) {
                    if (bitMatrix.get(x, y)) {
                        output.setRegion(topPadding, zoom, multiple, multiple);
                    }
                }
            }

            ondex = output;
        } else {
            // Thrown when the encoded code carries no matrix.
            throw new IllegalStateException();
        }

        return ondex;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for an unknown charset name.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // parseInt throws NumberFormatException for non-numeric hints.
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }

        return encode(contents, format, width, height, charset, eccPercent, layers);
    }
}
