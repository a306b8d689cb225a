package com.amazon.aa.core.match.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.amazon.aa.core.match.math.Intersections;
import com.amazon.aa.core.match.math.units.Dimensions;
import com.amazon.aa.core.match.math.units.Position;
import com.amazon.aa.core.match.ui.context.FabRails;
import com.amazon.aa.core.match.ui.context.ViewLayout;
import com.amazon.aa.core.match.ui.listeners.FabFlingPhysics;
import com.amazon.aa.core.match.ui.listeners.FabGravityWell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where the floating button rests on its rails and where a drag or fling sends it. */
@RunWith(RobolectricTestRunner.class)
public class FabRulesTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final Dimensions mFab = new Dimensions(100, 100);

    @Test
    public void markersMapPositionsOnTheLeftAndRightRails() {
        final FabRails rails = new FabRails(mFab, 0, 0, 0, 0, mApp);
        // Rails from x 0 to 1000 and y 100 to 1100: the right rail holds markers 5000 to 9999, so
        // y 600, halfway down, is 5000 + 0.5 × 5000 = 7500.
        rails.mRails.set(0, 100, 1000, 1100);

        // Middle of the right rail, and back.
        assertEquals(7500, rails.getMarker(new Position(900, 600)));
        assertEquals(1000, rails.getPosition(7500).mX, 0);
        assertEquals(600, rails.getPosition(7500).mY, 0.5);
        // Above the rails is the rail's top; the left rail starts at 0.
        assertEquals(0, rails.getMarker(new Position(10, -50)));
        assertEquals(ViewLayout.Location.Left, rails.getFabLocation(new Position(10, 500)));
        // Markers off the left rail clamp into the right one.
        assertEquals(5000, FabRails.clamp(-5));
        assertEquals(9999, FabRails.clamp(12000));
    }

    @Test
    public void dragSnapsToTheNearestSideAndSlowFlingsHaveNoSpeed() {
        final ViewConfiguration configuration = ViewConfiguration.get(mApp);
        final FabFlingPhysics physics = new FabFlingPhysics(configuration, mApp.getResources(),
                new FabGravityWell(50, new Intersections(), mFab), mFab, 1000);

        // A drag to (300, 5000) in a 1000 by 2000 area ends at (0, 2000): x 300 is nearer the left
        // side, and y is held to the bottom.
        final FabFlingPhysics.FlingInfo fling = physics.getFlingInfoForDrag(new Position(300, 5000),
                new Rect(0, 0, 1000, 2000));
        assertEquals(new Position(0, 2000).toString(), fling.destination.toString());
        assertEquals(650, fling.velocity, 0.01);

        // Below the minimum fling speed the ratio is 0; the full maximum speed to the left gives
        // -1.
        assertEquals(0, physics.getRatio(configuration.getScaledMinimumFlingVelocity() / 2f), 0.0);
        assertEquals(-1, physics.getRatio(-configuration.getScaledMaximumFlingVelocity()), 1e-6);
        // A point outside the area is pulled onto its edges: (1500, -20) becomes (1000, 0).
        assertEquals(new Position(1000, 0).toString(),
                physics.clampPositionToRails(new Position(1500, -20), new Rect(0, 0, 1000, 2000)).toString());
    }
}
