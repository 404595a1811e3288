/*
 * A pickup whose kind, held in bonus, selects a ring colour from bonusColors, a ring animation
 * code from bonusRotDir and a 5×5 symbol from bonusSymbols. draw renders the animated ring from
 * the shared static bPhase, which updateBonusPhase advances, and then the symbol on top. A hit
 * goes through the inherited collectTest, which calls collectMe here to spawn a particle burst and
 * play a sound for that kind. Kinds must stay in 0..8, since bonusColors and bonusRotDir hold nine
 * entries each.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.sounds.SoundManager;
import com.oblafen.gjump.utils.Grphcs;

public class Bonus extends Collectable {
	// BONUS
	final static int BONUS_OPPOSITE_GRAVITY = 0;
	final static int BONUS_GRAVITY_UP = 1;
	final static int BONUS_GRAVITY_DOWN = 2;
	final static int BONUS_GRAVITY_LEFT = 3;
	final static int BONUS_GRAVITY_RIGHT = 4;
	final static int BONUS_STOP = 5;
	final static int BONUS_SHOT = 6;
	final static int BONUS_HORIZONTAL_STOP = 7;
	final static int BONUS_VERTICAL_STOP = 8;
	
	/**
	 * PIXEL_SIZE is the side of one symbol cell; 5 × PIXEL_SIZE is about 56.57, the same value the
	 * stop-kind dash animation uses as its half-span.
	 */
	final static float PIXEL_SIZE = 11.3137084989f;
	final static float PIXEL_SIZE2 = PIXEL_SIZE / 2;
	final static int SYMBOL_SIZE = 5;
	final static int DEF_RADIUS = 40;
	
	/**
	 * Each kind has one colour here; the two stop kinds pass through Global.lightenColor2 once,
	 * when the class loads.
	 */
	final static int[] bonusColors = new int[] {
            0xff4400, // opposite gravity
            0xff8800, // gravity up
            0xff8800, // gravity down
            0xff8800, // gravity left
            0xff8800, // gravity right
            0xff0000, // stop
            0x00ff00, // shot
            Global.lightenColor2(0xA1DDFF), // horizontal stop
            Global.lightenColor2(0xA1DDFF)  // vertical stop
    };
	
	// Bonus rotating direction
	// minus = counter-clockwise rotation
	// plus = clock-wise rotating
	final static int[] bonusRotDir = new int[] {
		+6,
		-2,
		+2,
		-3,
		+3,
		-1,
		+1,
		10,
		11
	};

	/**
	 * The grids are indexed [kind][row][column]; draw maps a row to y and a column to x, and each
	 * true cell becomes one neon square. The array holds ten grids: one per kind plus a final
	 * all-false one.
	 */
	final static boolean[][][] bonusSymbols = new boolean[][][] {
	    // BONUS_OPPOSITE_GRAVITY
        new boolean[][] {
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, true, false, true, false},
            new boolean[] {true, false, false, false, true},
            new boolean[] {false, true, false, true, false},
            new boolean[] {false, false, true, false, false}
        },
        
        // BONUS_GRAVITY_UP
        new boolean[][] {
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, true, false, true, false},
            new boolean[] {true, false, false, false, true},
            new boolean[] {false, false, false, false, false}
        },
        
        // BONUS_GRAVITY_DOWN
        new boolean[][] {
            new boolean[] {false, false, false, false, false},
            new boolean[] {true, false, false, false, true},
            new boolean[] {false, true, false, true, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, false, false, false}
        },
        
        // BONUS_GRAVITY_LEFT
        new boolean[][] {
            new boolean[] {false, false, false, true, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, true, false, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, false, true, false}
        },
        
        // BONUS_GRAVITY_RIGHT
        new boolean[][] {
            new boolean[] {false, true, false, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, false, true, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, true, false, false, false}
        },
        
        // BONUS_STOP
        new boolean[][] {
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, true, false, true, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, true, false, true, false},
            new boolean[] {false, false, false, false, false},
        },
        
        // BONUS_SHOT
        new boolean[][] {
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {true, true, false, true, true},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false}
        },
        
        // BONUS_HORIZONTAL_STOP
        new boolean[][] {
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false},
            new boolean[] {false, false, true, false, false},
        },
        
        // BONUS_VERTICAL_STOP
        new boolean[][] {
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false},
            new boolean[] {true, true, true, true, true},
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false},
        },
        
        // empty symbol
        new boolean[][] {
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false},
            new boolean[] {false, false, false, false, false}
        }
    };

	
    /**
     * The kind of this pickup; it stays 0, the opposite-gravity kind, until setBonus is called.
     */
    int bonus;
    /**
     * The animation phase shared by every Bonus, kept in 0..350, so all pickups animate in step.
     */
    static int bPhase = 0;
    
    /**
     * The kind is left at its default, so call setBonus before draw to choose another.
     */
    public Bonus(int x, int y, int r) {
    	setPos(x, y);
    	setRadius(r);
    }

	public void draw(Grphcs renderer) {
		
		int i, j;
        double luX_, luY_;

		// Draw rotating ring
		for (i = 5; i >= 1; i--) {
			// The five passes, i from 5 down to 1, give alpha 100, 80, 60, 40 and 20. Each pass
			// shifts the arcs by another 20, so the segments form a tail whose brightest piece
			// leads in the direction of travel.
			renderer.setColor(i * 20, bonusColors[bonus]);
			// The switch keys on the kind's bonusRotDir code, not on the kind itself. A +bPhase
			// term makes an arc turn one way, a -bPhase term the other, and the code's value picks
			// the arc layout.
			switch (bonusRotDir[bonus]) {
			// BONUS_OPPOSITE_GRAVITY
			case 6:
				// A -bPhase arc starts a further 20 back, so it mirrors the matching +bPhase arc
				// about angle 0. Code 6 draws two such mirrored pairs, about 0 and about 180.
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 180 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + bPhase, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 180), 20);
				break;
			case -6:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 90 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 90 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 90), 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 90), 20);
				break;
			// BONUS_SHOT
			case 1:
				// Code 1 draws two arcs 180 apart that turn with +bPhase; code -1 draws the same
				// layout turning with -bPhase.
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + bPhase, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 180), 20);
				break;
			// BONUS_STOP
			case -1:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 180 - i * 20 - 20, 20);
				break;
			// BONUS_GRAVITY_DOWN
			case 2:
				// Codes 2 and -2 draw one arc turning each way, mirrored about 90 and -90
				// respectively; codes 3 and -3 mirror about 0 and 180. For code 2, bPhase 0 and i
				// 1 put the arcs at start angles 110 and 50, each 20 wide.
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 90 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 90), 20);
				break;
			// BONUS_GRAVITY_UP
			case -2:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 90 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 90), 20);
				break;
			// BONUS_GRAVITY_RIGHT
			case 3:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + bPhase, 20);
				break;
			// BONUS_GRAVITY_LEFT
			case -3:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 180 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 180), 20);
				break;
			case 4:
				// Codes 4, -4, 5 and -5 each draw two mirrored pairs: about 45 and 135, about -45
				// and -135, about 45 and -45, and about 135 and -135.
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 45 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 135 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 45), 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 135), 20);
				break;
			case -4:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 45 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 135 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 45), 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 135), 20);
				break;
			case 5:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 45 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 45 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 45), 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 45), 20);
				break;
			case -5:
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase + 135 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, -bPhase - 135 - i * 20 - 20, 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase + 135), 20);
				renderer.drawNeonBonusArc(pos[0], pos[1], radius + 2, i * 20 + (bPhase - 135), 20);
				break;
			// BONUS_HORIZONTAL_STOP
			case 10:
				// Code 10 draws vertical dashes PIXEL_SIZE long on the lines x ± PIXEL_SIZE2
				// instead of arcs. The slot (bPhase/12 + i) % 10 walks one dash set down from the
				// top and one up from the bottom of a span 2 × 56.57 tall. Because 56.568542
				// matches 5 × PIXEL_SIZE, slot 5 lands on the centre: bPhase 120 and i 5 give (10
				// + 5) % 10 = 5.
				renderer.drawLine(pos[0] - PIXEL_SIZE2, pos[1] - 56.568542f + (bPhase/12 + i) %  10 * PIXEL_SIZE, pos[0] - PIXEL_SIZE2, pos[1] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE + PIXEL_SIZE);
				renderer.drawLine(pos[0] - PIXEL_SIZE2, pos[1] + 56.568542f - (bPhase/12 + i) %  10 * PIXEL_SIZE, pos[0] - PIXEL_SIZE2, pos[1] + 56.568542f - (bPhase/12 + i) %  10 * PIXEL_SIZE - PIXEL_SIZE);
				renderer.drawLine(pos[0] + PIXEL_SIZE2, pos[1] - 56.568542f + (bPhase/12 + i) %  10 * PIXEL_SIZE, pos[0] + PIXEL_SIZE2, pos[1] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE + PIXEL_SIZE);
				renderer.drawLine(pos[0] + PIXEL_SIZE2, pos[1] + 56.568542f - (bPhase/12 + i) %  10 * PIXEL_SIZE, pos[0] + PIXEL_SIZE2, pos[1] + 56.568542f - (bPhase/12 + i) %  10 * PIXEL_SIZE - PIXEL_SIZE);
				break;
			// BONUS_VERTICAL_STOP
			case 11:
				// Code 11 uses the same pattern turned a quarter: horizontal dashes on y ±
				// PIXEL_SIZE2 sweep in from the left and right.
				renderer.drawLine(pos[0] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE, pos[1] - PIXEL_SIZE2, pos[0] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE + PIXEL_SIZE, pos[1] - PIXEL_SIZE2);
				renderer.drawLine(pos[0] + 56.568542f - (bPhase/12 + i) % 10 * PIXEL_SIZE, pos[1] - PIXEL_SIZE2, pos[0] + 56.568542f - (bPhase/12 + i) % 10 * PIXEL_SIZE - PIXEL_SIZE, pos[1] - PIXEL_SIZE2);
				renderer.drawLine(pos[0] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE, pos[1] + PIXEL_SIZE2, pos[0] - 56.568542f + (bPhase/12 + i) % 10 * PIXEL_SIZE + PIXEL_SIZE, pos[1] + PIXEL_SIZE2);
				renderer.drawLine(pos[0] + 56.568542f - (bPhase/12 + i) % 10 * PIXEL_SIZE, pos[1] + PIXEL_SIZE2, pos[0] + 56.568542f - (bPhase/12 + i) % 10 * PIXEL_SIZE - PIXEL_SIZE, pos[1] + PIXEL_SIZE2);
				break;
			default:
				break;
			}

		}
		
		// Draw symbol
		if (bonus != BONUS_HORIZONTAL_STOP && bonus != BONUS_VERTICAL_STOP) {
		    // The stop kinds draw only their dashes. Other kinds get the grid, coloured with the
		    // single-argument setColor rather than the ring's alpha.
		    renderer.setColor(bonusColors[bonus]);
		    // The top-left corner sits 2.5 cells up and to the left of the centre, about 28.28
		    // units, so the 5×5 grid is centred on pos.
		    luX_ = pos[0] - (double) (PIXEL_SIZE * SYMBOL_SIZE / 2);
			luY_ = pos[1] - (double) (PIXEL_SIZE * SYMBOL_SIZE / 2);
		    for (i=0; i < SYMBOL_SIZE; i++) {
		    	for (j=0; j < SYMBOL_SIZE; j++) {
		    		if (bonusSymbols[bonus][i][j]) {
		    			// Row i moves down i cells and column j moves right j cells from that
		    			// corner.
		    			renderer.drawNeonRect((float)(luX_ + j * PIXEL_SIZE), (float)(luY_ + i * PIXEL_SIZE), PIXEL_SIZE, PIXEL_SIZE, 2.5f);
		    		}
		    	}
		    }
		}
		
		
	}

	/**
	 * There is no range check, so a value outside 0..8 makes draw throw
	 * ArrayIndexOutOfBoundsException on bonusColors.
	 */
	public void setBonus(int b_) {
		bonus = b_;
	}

	public int getBonus() {
		return bonus;
	}
	
	@Override
	public void collectMe(double[] spd_) {
		// Every branch builds the same generator at the pickup centre: up to 75 frames of particle
		// life, 50 particles per frame, speed up to 10, and the kind colour lightened by
		// Global.lightenColor4.
		if (bonus == BONUS_HORIZONTAL_STOP) 
			ParticleManager.getInstance().createGenerator(pos[0], pos[1], 1).setMaxParticleDuration(75).setParticlesPerFrame(50).setColor(Global.lightenColor4(bonusColors[bonus])).setMaxParticleSpeed(10f).setPhysicsEnabled(false).setSemiphysicsEnabled(true);
		else if (bonus == BONUS_VERTICAL_STOP) 
			ParticleManager.getInstance().createGenerator(pos[0], pos[1], 1).setMaxParticleDuration(75).setParticlesPerFrame(50).setColor(Global.lightenColor4(bonusColors[bonus])).setMaxParticleSpeed(10f).setPhysicsEnabled(false).setSemiphysicsEnabled(true);
		else ParticleManager.getInstance().createGenerator(pos[0], pos[1], 1).setMaxParticleDuration(75).setParticlesPerFrame(50).setColor(Global.lightenColor4(bonusColors[bonus])).setMaxParticleSpeed(10f).setPhysicsEnabled(false).setSemiphysicsEnabled(true);
		// The sound id is 2000 plus the kind, so the shot kind plays 2006.
		SoundManager.getInstance().playSound(2000 + bonus);
	}

	@Override
	public boolean collectTest (double[] pos_, double[] spd_, double r) {
		// The base test decides the hit, and on a hit it calls collectMe, which resolves to this
		// class's override.
		return super.collectTest(pos_, spd_, r);
	}
	
    public static void updateBonusPhase() {
    	// Steps of 10 repeat every 36 calls, so bPhase/12 in the dash code runs 0..29.
    	bPhase = (bPhase + 10) % 360;
    }
}
