/*
 * Draws a round obstacle with a pulsing glow whose timing is shared by all orbs and offset per
 * orb, and plays a sound with a cross effect when hit.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.audio.SoundManager;
import com.oblafen.gjump.effect.CrossSpawner;
import com.oblafen.gjump.utils.CanvasRenderer;

public final class SpinningOrb extends Obstacle {
    static int counter = 0;
    public static int orbCount = 1;
    static int rotation = 0;
    private int phase;

    public SpinningOrb(int x, int y) {
        setCenter(x, y);
        radius = 12;
        // Successive orbs get evenly spaced phases: with orbCount 3 they get 0, 120 and 240, and
        // then the counter wraps to 0.
        phase = (counter++) * (360 / orbCount);
        counter %= orbCount;
    }

    public static void advanceRotation() {
        rotation = (rotation + 10) % 360;
    }

    public final void draw(CanvasRenderer renderer) {
        renderer.setColor(0xF0FBFF);
        renderer.drawDot(center[0], center[1], radius);

        renderer.setColor(0xB4BCDF);
        renderer.fillArc(center[0], center[1], radius * 7 >> 3, 0f, 360f);

        // Glow alpha is a triangle wave of rotation plus phase: 75 at 0 degrees, 0 at 180.
        renderer.setColorAlpha( Math.abs((rotation + phase) % 360*2 - 360) * 75 / 360 , 0xC2EFFF);
        renderer.fillArc(center[0], center[1], radius * 5 >> 2, 0f, 360f);

        renderer.setColorAlpha( Math.abs((rotation + phase) % 360*2 - 360) * 50/ 360 , 0xC2EFFF);
        renderer.fillArc(center[0], center[1], radius * 7 >> 2, 0f, 360f);
    }

    @Override
    public final void onHit() {
        SoundManager.getInstance().playSoundAtVolume(101, 0.25f);

        Level.world.addPending(new CrossSpawner(Level.world, center[0], center[1]));
    }
}
