package chartutils;

/** Stand-in for MPAndroidChart's FSize under the tree's name (chartutils.FloatSize): a width and a height. */
public final class FloatSize {
    public float width;
    public float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
