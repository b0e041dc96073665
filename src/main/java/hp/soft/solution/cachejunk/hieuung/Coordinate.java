/*
 * Mutable point with public fields, plus a static helper for the straight-line distance between
 * two points.
 */
package hp.soft.solution.cachejunk.hieuung;

public class Coordinate {
    public double x;
    public double y;
    public double degree;
    public float scale = 1.0f;
    public double distance;

    public void info(){

    }
    /**
     * For example, (0,0) and (3,4) give 5.
     */
    public static double distanceXY(Coordinate a, Coordinate b){
        return Math.sqrt((a.x - b.x)*(a.x - b.x) + (a.y - b.y)*(a.y - b.y));
    }

}
