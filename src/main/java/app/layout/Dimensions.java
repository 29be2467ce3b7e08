/*
 * Immutable width and height pair with value equality, a readable string form and a comparison by
 * aspect ratio.
 */
package app.layout;

public final class Dimensions {
    private final int width;
    private final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    /**
     * Width divided by height in double arithmetic, e.g. 1920x1080 gives about 1.778; a zero
     * height yields infinity, or NaN for 0x0, instead of throwing.
     */
    public final double getAspectRatio() {
        return (double)this.width / this.height;
    }

    /**
     * Compares shape, not area: 200x100 (ratio 2.0) counts as larger than 1000x1000 (ratio 1.0).
     */
    public final boolean isLargerThan(Dimensions other) {
        return this.getAspectRatio() > other.getAspectRatio();
    }

    public String toString() {
        return "W x H = [" + this.width + " x " + this.height + ']';
    }

    /**
     * Built from the same two fields that equals checks, so equal objects hash alike; e.g. 2x3
     * gives 2*31+3 = 65.
     */
    public int hashCode() {
        return this.width * 31 + this.height;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Dimensions) {
                Dimensions that = (Dimensions)other;
                if (this.width == that.width && this.height == that.height) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
