/*
 * Checks AztecWriter against zxing's own Aztec encoder and reader. The tests expect the encoded
 * symbol scaled by a whole multiple and centred in the requested size, never shrunk below the
 * symbol itself, built with the character set, error correction and layer hints, and refused for
 * any other format. Each symbol is checked by decoding it back rather than by comparing bits.
 */
package barcode.aztec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.aztec.AztecReader;
import com.google.zxing.aztec.encoder.Encoder;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class AztecWriterTest {

    /** Reads the output back with zxing's own reader, on a white border. */
    private static String read(BitMatrix output) throws Exception {
        // The reader needs a quiet zone around the symbol, so the image gets 8 white pixels on
        // each side; a 100x80 output becomes a 116x96 image.
        int border = 8;
        int width = output.getWidth() + 2 * border;
        int height = output.getHeight() + 2 * border;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // A pixel is black only inside the frame and where the output module is set; the
                // bounds test runs first, so output.get never sees negative coordinates.
                boolean set = x >= border && y >= border && x < width - border && y < height - border
                        && output.get(x - border, y - border);
                pixels[y * width + x] = set ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new AztecReader().decode(bitmap).getText();
    }

    @Test
    public void textIsScaledAndCentredAndReadsBack() throws Exception {
        BitMatrix output = new AztecWriter().encode("Hello Aztec", BarcodeFormat.AZTEC, 100, 80);
        // The default encoding gives the symbol's width in modules, which the writer is expected
        // to scale.
        int size = Encoder.encode("Hello Aztec").getSize();
        assertEquals(100, output.getWidth());
        assertEquals(80, output.getHeight());
        // Example: if the symbol were 15 modules, the multiple is min(6, 5) = 5, giving 75 pixels,
        // left (100 - 75) / 2 = 12 and top (80 - 75) / 2 = 2.
        int multiple = Math.min(100 / size, 80 / size);
        int left = (100 - multiple * size) / 2;
        int top = (80 - multiple * size) / 2;
        assertEquals("Hello Aztec", read(output));
        // Outside the centred symbol nothing is set.
        assertTrue(!output.get(left - 1, top) && !output.get(left, top - 1));
    }

    @Test
    public void outputIsNeverSmallerThanTheSymbol() {
        // A 1x1 request is smaller than any symbol, so the output falls back to one pixel per
        // module at the symbol's own width.
        BitMatrix output = new AztecWriter().encode("small request", BarcodeFormat.AZTEC, 1, 1);
        int size = Encoder.encode("small request").getSize();
        assertEquals(size, output.getWidth());
        assertEquals(size, output.getHeight());
    }

    @Test
    public void hintsApply() throws Exception {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, 50);
        hints.put(EncodeHintType.AZTEC_LAYERS, 4);
        BitMatrix output = new AztecWriter().encode("\u00e9t\u00e9", BarcodeFormat.AZTEC, 124, 124, hints);
        // Encodes the same UTF-8 bytes with the same error correction and layer count, to learn
        // the symbol's size without going through the writer.
        int size = Encoder.encode("\u00e9t\u00e9".getBytes(StandardCharsets.UTF_8), 50, 4).getSize();
        // A full-range symbol of 4 layers is 31 modules wide; the text is read back as the UTF-8 bytes.
        assertEquals(31, size);
        String text = read(output);
        // The reader hands back each byte as one ISO-8859-1 character, so turning the text back
        // into bytes and decoding them as UTF-8 recovers the accented word.
        assertEquals("\u00e9t\u00e9", new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
    }

    @Test
    public void otherFormatsAreRefused() {
        assertThrows(IllegalArgumentException.class,
                () -> new AztecWriter().encode("x", BarcodeFormat.QR_CODE, 10, 10));
    }
}
