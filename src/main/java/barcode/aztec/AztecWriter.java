/*
 * Implements the ZXing Writer contract for Aztec symbols. The public encode overloads read
 * optional hints for charset, error-correction percent and layer count, falling back to
 * ISO-8859-1, 33 and 0. The private encode then turns the text into bytes, runs ZXing's Aztec
 * Encoder and hands the symbol to renderMatrix, which scales the module grid up to at least the
 * requested size and centres it with padding.
 */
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

public final class AztecWriter implements Writer {
    private static BitMatrix encode(String contents, BarcodeFormat format, int
            width, int height, Charset charset, int eccPercent, int layers) {
        // Any other format is rejected before any encoding work is done.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // getBytes replaces characters the charset cannot represent, so such characters do not
        // survive encoding.
        AztecCode code = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderMatrix(code, width, height);
    }

    // Scales the encoded symbol up to the requested size and centres it.
    private static BitMatrix renderMatrix(AztecCode code, int requestedWidth, int
            requestedHeight) {
        BitMatrix bitMatrix = code.getMatrix();
        if (bitMatrix != null) {
            int inputWidth = bitMatrix.getWidth();
            int inputHeight = bitMatrix.getHeight();
            // The output is never smaller than the symbol, so a 0 by 0 request yields one pixel
            // per module.
            int outputWidth = Math.max(requestedWidth, inputWidth);
            int outputHeight = Math.max(requestedHeight, inputHeight);
            // Example: a 23 by 23 symbol at 100 by 120 gives multiple min(4, 5) = 4, a 92 by 92
            // image, left padding (100 - 92) / 2 = 4 and top padding (120 - 92) / 2 = 14.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            int leftPadding = (outputWidth - multiple * inputWidth) / 2;
            int topPadding = (outputHeight - multiple * inputHeight) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int y = 0;
            int outputY = topPadding;

            for (; y < inputHeight; ++y, outputY += multiple) {
                int outputX = leftPadding;

                for (int x = 0; x < inputWidth; ++x, outputX += multiple) {
                    if (bitMatrix.get(x, y)) {
                        // Each dark module fills a multiple by multiple block; light modules stay
                        // unset, and the padding stays blank.
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                }
            }

            return output;
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        // Same as passing no hints, so all three defaults apply.
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                            Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        // A layer value of 0 lets ZXing's Encoder choose the smallest symbol that fits the data.
        int layers = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // The hint goes through toString, so either a Charset or its name works; an
                // unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }

            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // The value must parse as an int, or Integer.parseInt throws
                // NumberFormatException; the layers hint below has the same rule.
                eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }

            if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
                layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
            }
        }

        return encode(contents, format, width, height, charset, eccPercent, layers);
    }
}
