package com.amazon.aa.core.match.math;

import com.amazon.aa.core.common.validate.Validator;
import com.amazon.aa.core.match.math.units.Position;

/**
 * This class determines intersections between points, lines and circles.
 */
public class Intersections {

    /**
     * Class to hold intersections between a circle and a path. This is not a full intersection
     * class as the two intersections are known to be on either side of a circle.
     */
    public static class CircleIntersection {
        /** First of two possible intersections. */
        public final Position mPosition1;
        /** Second possible intersection. */
        public final Position mPosition2;

        /**
         * Constructor.
         */
        public CircleIntersection(final Position position1,
                                  final Position position2) {
            this.mPosition1 = position1;
            this.mPosition2 = position2;
        }
    }

    /**
     * Determine the intersection between a circle and a path between a start (point1) and end
     * (point2). Each position of the result is null where the path does not cross the circle
     * at that root.
     */
    public CircleIntersection getCirclePathIntersection(final Circle circle,
                                                        final Position start,
                                                        final Position end) {
        final Validator validator = Validator.sSingleton;
        validator.notNull("circle", circle);
        validator.notNegative("circle.getRadius()", circle.mRadius);
        validator.notNull("start", start);
        validator.notNull("end", end);

        // The path is start + t * (dX, dY) for t in [0, 1]; substituting it into the circle
        // equation gives a*t^2 + b*t + c = 0.
        final float dX = end.mX - start.mX;
        final float dY = end.mY - start.mY;
        final float p1MinusC0X = start.mX - circle.mCenter.mX;
        final float p1MinusC0Y = start.mY - circle.mCenter.mY;

        // a is zero when start equals end, which makes the divisions below yield NaN or infinity;
        // NaN fails the range checks, so neither position is set.
        final float a = dX * dX + dY * dY;
        final float b = 2 * (dX * p1MinusC0X + dY * p1MinusC0Y);
        final float c = p1MinusC0X * p1MinusC0X + p1MinusC0Y * p1MinusC0Y
                - circle.mRadius * circle.mRadius;

        // Discriminant to see if a real root exists.
        final float d2 = b * b - 4 * a * c;
        if (d2 < 0) {
            // A negative discriminant means the infinite line misses the circle.
            return new CircleIntersection(null, null);
        }

        final float d = (float) Math.sqrt(d2);
        Position retVal1 = null;
        Position retVal2 = null;

        // The smaller root is the crossing nearer start. A root is kept only inside [0, 1], so
        // crossings beyond either endpoint are dropped. A tangent line gives the same point in
        // both positions.
        float t = (-b - d) / (2 * a);
        if (t >= 0 && t <= 1) {
            retVal1 = new Position(start.mX + dX * t, start.mY + dY * t);
        }
        t = (-b + d) / (2 * a);
        if (t >= 0 && t <= 1) {
            retVal2 = new Position(start.mX + dX * t, start.mY + dY * t);
        }

        return new CircleIntersection(retVal1, retVal2);
    }

    /**
     * Determine if a position is inside a given circle.
     *
     * @return true if inside or on the perimeter of a circle, false if outside
     */
    public boolean isPositionInsideCircle(final Position point, final Circle circle) {
        // hypot avoids intermediate overflow when squaring large offsets.
        final double distToCenter = Math.hypot(point.mX - circle.mCenter.mX,
                point.mY - circle.mCenter.mY);
        return distToCenter <= circle.mRadius;
    }
}
