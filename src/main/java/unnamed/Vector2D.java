package unnamed;

/**
 * A mathematical two-dimensional vector.
 */
public final class Vector2D {
    public double x;
    public double y;

    /**
     * Creates and initializes a Vector2D object with given specs.
     *
     * @param x The x component of this Vector2D object
     * @param y The y component of this Vector2D object
     */
    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Creates and initializes a Vector2D object from polar coordinates.
     *
     * @param magnitude The length of this Vector2D object
     * @param angle     The angle in degrees which this Vector2D object is pointing
     * @param polar     Selects this polar constructor; the value is not used.
     */
    public Vector2D(double magnitude, double angle, boolean polar) {
        // Angle 0 points along +x and 90 along +y, e.g. (2, 90) gives about (0, 2).
        x = magnitude * Math.cos(Math.toRadians(angle));
        y = magnitude * Math.sin(Math.toRadians(angle));
    }

    /**
     * Returns a unit vector pointing in the same direction as this vector.
     *
     * @return Normalized Vector2D object
     */
    public final Vector2D normalize() {
        // Returns a new vector; a zero vector gives NaN components.
        double hypo = Math.sqrt(x * x + y * y);

        return new Vector2D(this.x / hypo, this.y / hypo);
    }
}
