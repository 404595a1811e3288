/*
 * A circular field that pulls an object's speed toward its center, or pushes it away when the
 * radius is negative, drawn as animated neon rings. The ring phase is static, so all fields
 * animate in step, and draw brightens rings near the static Player.pos.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

public class Gravity {

    static final double MAX_LOCAL_GRAVITY_INTENSITY = Settings.DEFAULT_MAX_LOCAL_GRAVITY_INTENSITY;

    static final int COL_GRAVITY = 0xFF00FF, COL_ANTIGRAVITY = 0xFFFF00;
    static final int DEFAULT_RADIUS = 150;

    int NUM_CIRCLES = 5;

    static int gPhase;

    private double maxIntensity = MAX_LOCAL_GRAVITY_INTENSITY;

    int radius;

    int glow = 0;

    int[] pos = new int[2];

    public void init(int x, int y, boolean dir) {
        pos[0] = x; pos[1] = y; radius=(dir?DEFAULT_RADIUS:-DEFAULT_RADIUS);
        NUM_CIRCLES = Math.abs(radius)/50;
    }

    public void setIntensity(int intensityKoef) {
        this.maxIntensity = MAX_LOCAL_GRAVITY_INTENSITY*intensityKoef;
    }

    public void setRadius(int r) {
        this.radius =r;
        NUM_CIRCLES = Math.abs(radius)/50;
    }

    public void draw(Grphcs renderer) {
        // With radius 150: 3 rings, spacing 50, del 0.5; at gPhase 0 ring 0 sits at
        // (0+50)*100/150=33% of the radius and ring 2 at 100%.
        int delka = Math.abs(radius)/NUM_CIRCLES;
        float del = delka/100f;
        int dela;

        // Glow rises to 50 at the center, 0 at the rim, then decays by 2 per draw.
        if (GameScreen.endTimer == 0)
            glow = (int) Math.max(glow,
                    50-50*Global.dist(Player.pos[0]-pos[0],
                            Player.pos[1]-pos[1])/Math.abs(radius));

        for (int i = 0; i < NUM_CIRCLES; i++) {
            if (radius>0){
                // 100-gPhase makes rings shrink inward as the phase rises; the negative branch
                // uses gPhase so they expand.
                dela = (delka*i+(int)((100-gPhase)*del))*100/radius;

                renderer.setColor((int) ((100 - dela) * (0.4f + glow / 65f)), 0x26B0FF);

                renderer.drawNeonCircle(pos[0], pos[1],  radius * dela/100f, 15,
                        (3f + glow / 25f) * 2.5f);

                // Only while glow exceeds 20, i.e. the player within 60% of the radius.
                if (glow > 20) {
                    renderer.setColor((int) ((100 - dela) * (0.2f + glow / 130f)),
                            Global.lightenColor2(0x26B0FF));

                    renderer.drawNeonCircle(pos[0], pos[1],  radius * dela/100f, 15,
                            (1f+(glow-20)/20f)*2.5f);
                }
            }else{
                dela = (delka*i+(int)(gPhase*del))*100/Math.abs(radius);

                renderer.setColor((int) ((100 - dela) * (0.4f + glow / 65f)), 0x26B0FF);

                renderer.drawNeonCircle(pos[0], pos[1],  Math.abs(radius) * dela/100f, 15,
                        (3f + glow / 25f) * 2.5f);

                if (glow > 20) {
                    renderer.setColor((int) ((100 - dela) * (0.2f + glow / 130f)),
                            Global.lightenColor2(0x26B0FF));

                    renderer.drawNeonCircle(pos[0], pos[1],  Math.abs(radius) * dela/100f, 15,
                            (1f+(glow-20)/20f)*2.5f);
                }
            }
        }

        if (glow>0)
            glow-=2;
    }



    public void influenceTrajectory(double[] oPos, double[] oSpeed) {
        double dist_ = Global.dist(oPos[0] - pos[0], oPos[1] - pos[1]);

        if (dist_ < Math.abs(radius)) {
            double velocity[] = new double[2];

            velocity[0] = pos[0] - oPos[0];
            velocity[1] = pos[1] - oPos[1];
            // Strength maxIntensity*(1-dist/radius²): radius 150, dist 75 gives about 0.997 of it.
            // An object exactly at the center gets no push.
            Global.resizeVector(velocity, (-maxIntensity / (radius*radius)) *
                    dist_ + maxIntensity);

            oSpeed[0] += velocity[0]*(radius>0 ? 1 : -1);
            oSpeed[1] += velocity[1]*(radius>0 ? 1 : -1);
        }
    }

    public void flip(int flipAxis, boolean vertical) {
        if (vertical) pos[1]=2*flipAxis -pos[1];
        else pos[0]=2*flipAxis -pos[0];
    }

    public static void updateGravityPhase() {
        // Wraps at 100, so the cycle repeats every 20 calls.
        gPhase=(gPhase+5)%100;
    }

}
