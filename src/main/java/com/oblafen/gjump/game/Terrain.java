/*
 * Loads one level from a text map into typed arrays of walls and items, answers per-step
 * collision, gravity and pickup queries against them, and draws the level. loadLevel splits the
 * map into one '#' section per item type, then one '@' entry per item, then comma-separated
 * integers, and builds the arrays and the particle generators for shift and killer lines. After
 * parsing it derives the bounding box, centre, big-map flags and background effect, in that order.
 * Each frame update advances animation phases, centre easing, background and particles, and draw
 * paints the layers. Bounds, finish position, centre, gravity and flip state are static, so every
 * Terrain instance shares them. flip mirrors every item about a line.
 */
package com.oblafen.gjump.game;

import com.oblafen.gjump.GameActivity;
import com.oblafen.gjump.bckgEffects.BckgDisp;
import com.oblafen.gjump.bckgEffects.BckgEff_GravityRain;
import com.oblafen.gjump.bckgEffects.BckgEff_Rain;
import com.oblafen.gjump.bckgEffects.BckgEff_Random;
import com.oblafen.gjump.bckgEffects.BckgEff_Tetris;
import com.oblafen.gjump.particles.Particle;
import com.oblafen.gjump.particles.ParticleManager;
import com.oblafen.gjump.sounds.SoundManager;
import com.oblafen.gjump.utils.Grphcs;
import com.oblafen.gjump.utils.Settings;

public class Terrain{
	// final variables
	static final int MaxFullyVisibleMapWidth = 1300;
	/**
	 * getTerrainProperties sets bigMap when the bounding box is wider than MaxFullyVisibleMapWidth
	 * or taller than this value.
	 */
	static final int MaxFullyVisibleMapHeight = 800;
	static final int MinZoomableMapWidth = 750;
	static final int MinZoomableMapHeight = 450;
	static final int COL_grid = 0x2226b0ff;
	// steny
	static final int COL_wall = 0x26b0ff;
	/**
	 * Worked out once, when the class loads, from the wall colour.
	 */
	static final int COL_finish = Global.lightenColor4(COL_wall);
	/**
	 * Holds COL_wall split into channels (0x26=38, 0xb0=176, 0xff=255), so it must change whenever
	 * COL_wall does.
	 */
	static final int[] COL_wall_RGB = new int[]{38, 176, 255};
	// posuvne steny
	static final int COL_shift = 0xbbff00;
	// zabijacie steny
	static final int COL_killer = 0xff0000;
	// globalna gravitacia
	static final double GLOBAL_GRAVITY_INTENSITY = Settings.DEFAULT_GLOBAL_GRAVITY_INTENSITY;
	// informacie o mapach
	static final int NUM_LEVEL_ITEMS = 15;
	// typy itemov
	static final int HLINE = 0;
	/**
	 * These type codes are also the section positions in the map string and the indices into
	 * levelInfo and mapItems, so their order must match the map layout and stay below
	 * NUM_LEVEL_ITEMS.
	 */
	static final int VLINE = 1;
	static final int HSHIFT = 2;
	static final int VSHIFT = 3;
	static final int HKILLER = 4;
	static final int VKILLER = 5;
	static final int POINT = 6;
	static final int START = 7;
	static final int FINISH = 8;
	static final int GRAVITY = 9;
	static final int ANTIGRAVITY = 10;
	static final int NOGRAVITY = 11;
	static final int ARROW = 12;
	static final int BONUS = 13;
	static final int TELEPORT = 14;
	
	/**
	 * Spacing of the drawn grid, and the unit for background cell counts, particle density and the
	 * preview distance threshold.
	 */
	public static final int GRID_SPACING = 50;
	/**
	 * Passed to player.isAboutToShift in draw, and also the divisor that turns its result into a 0
	 * to 100 fade.
	 */
	static final int MAX_SHIFT_PREDICTION = 5;

	// premenne
	public static int actualLevel;
	/**
	 * Chooses which background effect initBckgDisp builds.
	 */
	public static int actualLevelSet;
	// terrain ziskany zo stringu
	String map_ = null;
	/**
	 * Live item count per type. POINT and BONUS counts drop as items are collected, so loops must
	 * bound themselves by these counts and not by array length.
	 */
	int[] levelInfo = new int[NUM_LEVEL_ITEMS];// pocet itemov na mape
	// start & finish
	int[] startPos = new int[2];// x,y
	/**
	 * Static, unlike startPos, so it is shared by all instances and read by static code.
	 */
	static int[] finishPos = new int[2];// x,y
	/**
	 * LU_pos and RD_pos form the level bounding box that getTerrainProperties derives from the
	 * horizontal line kinds, and flip keeps the box mirrored.
	 */
	static int[] LU_pos = new int[2];// left upper point
	static int[] RD_pos = new int[2];// right down point
	/**
	 * The centre is snapped to the box middle at load, then eased toward it by updateCenter after
	 * a flip.
	 */
	static int[] centerPos = new int[2]; // center location
	Line[] hLines = null;
	Line[] vLines = null;
	Line[] hShifts = null;
	Line[] vShifts = null;
	Line[] hKillers = null;
	Line[] vKillers = null;
	Point[] points = null;
	Bonus[] bonuses = null;
	Gravity[] gravities = null;
	Gravity[] antigravities = null;
	NoGravity[] nogravities = null;
	Teleport[] teleports = null;
	Arrow[] arrows = null;
	/**
	 * Added to the speed on each gravityInfluence call unless the position is inside a no-gravity
	 * zone. It is reset to straight down on load and changed by bonuses.
	 */
	public static double[] globalGravity = new double[2];// intenzita zemskej (smerovanejgravitacie)
	/**
	 * Rebuilt on every load, from bounds that must already be computed.
	 */
	static BckgDisp bckgDisp = null;// pozadovy efekt

	// others
	static int phase = 0;// pre pohyb/blikanie itemov
	
	/**
	 * bigMap is set only in getTerrainProperties.
	 */
	static boolean bigMap = false;// ci je mapa vacsia ako (1300,800)
	static boolean mapWorthPreview = false;// ci sa vyplati vytvorit preview pre mapu

	/**
	 * loadLevel calls this just before allocating fresh arrays. The draw, flip and collision code
	 * iterate these arrays directly, so a load must follow before those run again.
	 */
	public void freeResources(){
		hLines = null;
		vLines = null;
		hShifts = null;
		vShifts = null;
		hKillers = null;
		vKillers = null;
		points = null;
		gravities = null;
		antigravities = null;
		nogravities = null;
		arrows = null;
		bonuses = null;
		teleports = null;
	}
	
	/**
	 * The effect area is the bounding box inset by half a grid cell on each side. For a box 1000
	 * by 500 from the origin, BckgDisp gets (25,25,950,450), with pixWidth 20 and pixHeight 10.
	 * Random density is then 200/400=0.5, rain density is 15/40=0.375, and tetris density is
	 * 15/300=0.05.
	 */
	private void initBckgDisp(){
		int mapWidth = RD_pos[0] - LU_pos[0];
		int mapHeight = RD_pos[1] - LU_pos[1];
		bckgDisp = new BckgDisp(LU_pos[0] + GRID_SPACING/2, LU_pos[1] + GRID_SPACING/2, mapWidth-GRID_SPACING, mapHeight-GRID_SPACING);

		int pixWidth = mapWidth/GRID_SPACING, pixHeight = mapHeight/GRID_SPACING;
		int pixSurface = pixWidth * pixHeight;
		switch(actualLevelSet){
		case 0: bckgDisp.addBckgEff( new BckgEff_Random(20, 30, 75, 125, pixSurface/400.0f, bckgDisp, 0, 0));
		break;
		case 1: bckgDisp.addBckgEff( new BckgEff_Rain(20, 30, 
							12, 25, (pixWidth + pixHeight)/2.0f/40.0f, 6, bckgDisp, 0, 0,-1));
		break;
		case 2: bckgDisp.addBckgEff( new BckgEff_Tetris(30, 40, 8, 8, (pixWidth + pixHeight)/2.0f/300.0f, 2, bckgDisp, 0, 0,-1));
		break;
		case 3: bckgDisp.addBckgEff( new BckgEff_GravityRain(20, 30, 
				12, 25, (pixWidth + pixHeight)/2.0f/40.0f, 6, bckgDisp, 0, 0));
		break;
		default: bckgDisp.addBckgEff( new BckgEff_Random(20, 30, 75, 125, pixSurface/400.0f, bckgDisp, 0, 0));
		}
		// Advances the chosen effect 100 steps before the first frame is drawn.
		for(int i=0;i<100;i++){
			bckgDisp.update();
		}
	}
	
	/**
	 * Resets per-level state, reads and parses the map, then derives bounds and the background
	 * effect. Every path that completes returns true.
	 */
	public boolean loadLevel(int lvlSet, int lvlID){
		// reset premennych
		GameScreen.easterEgg_ballClicking = 0;
		// Particles are cleared before the shift and killer generators below are added for this
		// level.
		ParticleManager.getInstance().reset(this);
		setGlobalGravity(0,GLOBAL_GRAVITY_INTENSITY);
		actualLevel = lvlID;
		actualLevelSet = lvlSet;
		// For example, lvlSet 1 and lvlID 4 read "set_1/level_4.map".
		map_ = Global.getStringFromFile("set_" + lvlSet + "/level_" + lvlID + ".map");// mozno nastavit level set
		freeResources();
		
		// nacitanie mapy
		String[] map = Global.explode(map_,'#');
		String[][] mapItems = new String[NUM_LEVEL_ITEMS][];
		int[] intData;
		for(int i=0;i<NUM_LEVEL_ITEMS;i++){
			// A null section leaves that type's count at zero, so its array is allocated empty.
			if(map[i] != null){
				mapItems[i] = Global.explode(map[i],'@');
				levelInfo[i] = mapItems[i]==null ? 0 : mapItems[i].length;
				if(i == POINT){
					// Point.numPts keeps the starting total, while levelInfo[POINT] later falls as
					// points are collected.
					Point.numPts = levelInfo[i];
				}
			}
			else{
				levelInfo[i] = 0;
			}
		}
		// alokovanie itemov
		hLines = new Line[levelInfo[HLINE]];
		vLines = new Line[levelInfo[VLINE]];
		hShifts = new Line[levelInfo[HSHIFT]];
		vShifts = new Line[levelInfo[VSHIFT]];
		hKillers = new Line[levelInfo[HKILLER]];
		vKillers = new Line[levelInfo[VKILLER]];
		points = new Point[levelInfo[POINT]];
		gravities = new Gravity[levelInfo[GRAVITY]];
		antigravities = new Gravity[levelInfo[ANTIGRAVITY]];
		nogravities = new NoGravity[levelInfo[NOGRAVITY]];
		arrows = new Arrow[levelInfo[ARROW]];
		bonuses = new Bonus[levelInfo[BONUS]];
		teleports = new Teleport[levelInfo[TELEPORT]];
		// spracovanie itemov
		for(int i=0;i<NUM_LEVEL_ITEMS;i++){
			switch(i){
			case HLINE:
				for(int j=0;j<levelInfo[i];j++){
					hLines[j] = new Line(true);
					// Each line entry is "a,b,offset". a and b lie along the line and are sorted
					// so start<=end, and offset is the perpendicular coordinate. For example,
					// "300,100,50" becomes a horizontal line at y 50 from x 100 to 300.
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					hLines[j].start = Math.min(intData[0], intData[1]);
					hLines[j].end = Math.max(intData[0], intData[1]);
					hLines[j].offset = intData[2];
				}
			break;
			case VLINE:
				for(int j=0;j<levelInfo[i];j++){
					vLines[j] = new Line(false);
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					vLines[j].start = Math.min(intData[0], intData[1]);
					vLines[j].end = Math.max(intData[0], intData[1]);
					vLines[j].offset = intData[2];
				}
			break;
			case HSHIFT:
				for(int j=0;j<levelInfo[i];j++){
					hShifts[j] = new Line(true);
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					hShifts[j].start = Math.min(intData[0], intData[1]);
					hShifts[j].end = Math.max(intData[0], intData[1]);
					// The generator below emits getLength()/100 particles per frame, so a 400-long
					// shift line gives 4.
					hShifts[j].offset = intData[2];
					// particles
					ParticleManager.getInstance().createLineGenerator(hShifts[j].duplicate(), -1)
					.setMaxParticleDuration(25).setParticlesPerFrame(hShifts[j].getLength()/GRID_SPACING/2f)
					.setColor(Particle.COL_particle_shift).setMaxParticleSpeed(5f).setPhysicsEnabled(false);
				}
			break;
			case VSHIFT:
				for(int j=0;j<levelInfo[i];j++){
					vShifts[j] = new Line(false);
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					vShifts[j].start = Math.min(intData[0], intData[1]);
					vShifts[j].end = Math.max(intData[0], intData[1]);
					vShifts[j].offset = intData[2];
					// particles
					ParticleManager.getInstance().createLineGenerator(vShifts[j].duplicate(), -1)
					.setMaxParticleDuration(25).setParticlesPerFrame(vShifts[j].getLength()/GRID_SPACING/2f)
					.setColor(Particle.COL_particle_shift).setMaxParticleSpeed(5f).setPhysicsEnabled(false);
				}
			break;
			case HKILLER:
				for(int j=0;j<levelInfo[i];j++){
					hKillers[j] = new Line(true);
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					hKillers[j].start = Math.min(intData[0], intData[1]);
					hKillers[j].end = Math.max(intData[0], intData[1]);
					// Killer generators use length/150, so a 300-long killer line gives 2
					// particles per frame.
					hKillers[j].offset = intData[2];
					// particles
					ParticleManager.getInstance().createKillerGenerator(hKillers[j].duplicate(), -1)
					.setMaxParticleDuration(12).setParticlesPerFrame(hKillers[j].getLength()/GRID_SPACING/3f)
					.setColor(Particle.COL_particle_killer).setMaxParticleSpeed(3f).setPhysicsEnabled(false);
				}
			break;
			case VKILLER:
				for(int j=0;j<levelInfo[i];j++){
					vKillers[j] = new Line(false);
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					vKillers[j].start = Math.min(intData[0], intData[1]);
					vKillers[j].end = Math.max(intData[0], intData[1]);
					vKillers[j].offset = intData[2];
					// particles
					ParticleManager.getInstance().createKillerGenerator(vKillers[j].duplicate(), -1)
					.setMaxParticleDuration(12).setParticlesPerFrame(vKillers[j].getLength()/GRID_SPACING/3f)
					.setColor(Particle.COL_particle_killer).setMaxParticleSpeed(3f).setPhysicsEnabled(false);
				}
			break;
			case POINT:
				for(int j=0;j<levelInfo[i];j++){
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					// A point entry is "x,y", and each point gets the default radius.
					points[j] = new Point(intData[0],intData[1],Point.DEF_RADIUS);
				}
			break;
			case START:
				// Only the first entry of the START section is read.
				intData = Global.explodeToInts(mapItems[i][0],',',10);
				setStartPos(intData[0], intData[1]);
			break;
			case FINISH:
				intData = Global.explodeToInts(mapItems[i][0],',',10);
				setFinishPos(intData[0], intData[1]);
			break;
			case GRAVITY:
				for(int j=0;j<levelInfo[i];j++){
					gravities[j] = new Gravity();
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					// A gravity entry is "x,y[,intensity[,radius]]". The radius is stored times
					// ten, so 15 becomes 150, and it is set only when the intensity field is also
					// present.
					gravities[j].init(intData[0], intData[1], true);
					if(intData.length >= 3){
						gravities[j].setIntensity(intData[2]);	
						if(intData.length >= 4){
							gravities[j].setRadius(intData[3]*10);	
						}
					}
				}
			break;
			case ANTIGRAVITY:
				for(int j=0;j<levelInfo[i];j++){
					antigravities[j] = new Gravity();
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					antigravities[j].init(intData[0], intData[1], false);
					if(intData.length >= 3){
						antigravities[j].setIntensity(intData[2]);	
						if(intData.length >= 4){
							// Antigravity radii are stored negated, so 15 becomes -150.
							antigravities[j].setRadius(-intData[3]*10);	
						}
					}
				}
			break;
			case NOGRAVITY:
				for(int j=0;j<levelInfo[i];j++){
					nogravities[j] = new NoGravity();
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					// A no-gravity entry is "x1,y1,x2,y2" with corners in any order. They are
					// sorted so x1<=x2 and y1<=y2, which the corner swap in flip depends on.
					nogravities[j].x1 = Math.min(intData[0], intData[2]);
					nogravities[j].x2 = Math.max(intData[0], intData[2]);
					nogravities[j].y1 = Math.min(intData[1], intData[3]);
					nogravities[j].y2 = Math.max(intData[1], intData[3]);
				}
			break;
			case ARROW:
				for(int j=0;j<levelInfo[i];j++){
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					// An arrow entry is "x,y,third", and the third value is passed straight to
					// Arrow.
					arrows[j] = new Arrow(intData[0], intData[1], Arrow.DEF_RADIUS, intData[2]);
				}
			break;
			case BONUS:
				for(int j=0;j<levelInfo[i];j++){
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					bonuses[j] = new Bonus(intData[0], intData[1], Bonus.DEF_RADIUS);
					// The third field selects the bonus kind that collectBonuses later switches
					// on.
					bonuses[j].setBonus(intData[2]);
				}
			break;
			case TELEPORT:
				for(int j=0;j<levelInfo[i];j++){
					intData = Global.explodeToInts(mapItems[i][j],',',10);
					// A teleport takes six integers plus its index j in the array.
					teleports[j] = new Teleport(intData[0], intData[1], intData[2], intData[3], intData[4], intData[5], Teleport.DEF_RADIUS, j);
				}
			break;
			}
		}
		// Runs after START and FINISH are parsed because the preview check reads them.
		// initBckgDisp must follow it because it reads the bounds.
		getTerrainProperties();
		
		initBckgDisp();
		map_ = null;
		
		return true;
	}
	
	/**
	 * Seeds the box from the first horizontal wall, or from the first vertical wall if there are
	 * none. It then widens the box over the horizontal walls, shifts and killers only, so vertical
	 * lines affect the box only through that seed.
	 */
	public void getTerrainProperties(){
		// ak nemam horizontalne steny, pouzijem vertikalne
		if(hLines != null && hLines.length > 0){
			LU_pos[0] = hLines[0].start;LU_pos[1] = hLines[0].offset;
			RD_pos[0] = hLines[0].end;RD_pos[1] = hLines[0].offset;
		}
		else{
			LU_pos[0] = vLines[0].offset;LU_pos[1] = vLines[0].start;
			RD_pos[0] = vLines[0].offset;RD_pos[1] = vLines[0].end;
		}
		for(int i=0;i<levelInfo[HLINE];i++){
			if(hLines[i].start < LU_pos[0]){
				LU_pos[0] = hLines[i].start;
			}
			if(hLines[i].end > RD_pos[0]){
				RD_pos[0] = hLines[i].end;
			}
			if(hLines[i].offset < LU_pos[1]){
				LU_pos[1] = hLines[i].offset;
			}
			if(hLines[i].offset > RD_pos[1]){
				RD_pos[1] = hLines[i].offset;
			}
		}
		for(int i=0;i<levelInfo[HSHIFT];i++){
			if(hShifts[i].start < LU_pos[0]){
				LU_pos[0] = hShifts[i].start;
			}
			if(hShifts[i].end > RD_pos[0]){
				RD_pos[0] = hShifts[i].end;
			}
			if(hShifts[i].offset < LU_pos[1]){
				LU_pos[1] = hShifts[i].offset;
			}
			if(hShifts[i].offset > RD_pos[1]){
				RD_pos[1] = hShifts[i].offset;
			}
		}
		for(int i=0;i<levelInfo[HKILLER];i++){
			if(hKillers[i].start < LU_pos[0]){
				LU_pos[0] = hKillers[i].start;
			}
			if(hKillers[i].end > RD_pos[0]){
				RD_pos[0] = hKillers[i].end;
			}
			if(hKillers[i].offset < LU_pos[1]){
				LU_pos[1] = hKillers[i].offset;
			}
			if(hKillers[i].offset > RD_pos[1]){
				RD_pos[1] = hKillers[i].offset;
			}
		}
		if(RD_pos[0] - LU_pos[0] > MaxFullyVisibleMapWidth || RD_pos[1] - LU_pos[1] > MaxFullyVisibleMapHeight){
			bigMap = true;
			// target position
			final int tX = (startPos[0]+finishPos[0])/2 + (((RD_pos[0]+LU_pos[0])/2 - (startPos[0]+finishPos[0])/2)*2);
			final int tY = (startPos[1]+finishPos[1])/2 + (((RD_pos[1]+LU_pos[1])/2 - (startPos[1]+finishPos[1])/2)*2); 
			// A preview is flagged only when start and finish together lie at least 600 from that
			// reflected point.
			if(Global.dist(startPos[0]-tX, startPos[1]-tY) + Global.dist(finishPos[0]-tX, finishPos[1]-tY) >= 12*GRID_SPACING){
				mapWorthPreview = true;
			}
			else{
				mapWorthPreview = false;
			}
		}
		else{
			bigMap = false;
			mapWorthPreview = false;
		}
		centerPos[0] = (RD_pos[0] + LU_pos[0]) >> 1;
		centerPos[1] = (RD_pos[1] + LU_pos[1]) >> 1;

	}

	public int getActualLevel(){
		return actualLevel;
	}
	
	public int getActualLevelSet(){
		return actualLevelSet;
	}
	
	public void setStartPos(int x, int y){
		startPos[0] = x;startPos[1] = y;
	}
	
	public void setFinishPos(int x, int y){
		finishPos[0] = x;finishPos[1] = y;
	}
	
	/**
	 * Index 0 is x and index 1 is y, which is also the case for the other position getters.
	 */
	public int getStartPos(int i){
		return startPos[i];
	}
	
	public int getFinishPos(int i){
		return finishPos[i];
	}
	
	public static double getGlobalGravity(int i){
		return globalGravity[i];
	}

	/**
	 * Calls collectTest on every arrow and ignores its result here.
	 */
	public void testArrows(double[] pos, double[] colVector_, int r){
		for(int i=0;i<levelInfo[ARROW];i++){
			arrows[i].collectTest(pos, colVector_, r);
		}
	}

	/**
	 * result becomes true at the first teleport whose collectTest returns true. After that, the
	 * short-circuit && skips collectTest for the remaining teleports.
	 */
	public boolean testTeleports(double[] pos, double[] colVector_, int r){
		boolean result = false;
		for(int i=0;i<levelInfo[TELEPORT];i++){
			if(!result && !teleports[i].collectTest(pos, colVector_, r))
				result = false;
			else
				result = true;
		}
		return result;
	}
	
	/**
	 * Sweeps one step from posA by spd against horizontal walls, shifts and killers. result[0]
	 * receives the hit kind (0 for none), and result[1..2] receive the contact point. A massPoint
	 * is tested against the bare line, and any other body against the line pushed 20 toward it and
	 * lengthened by 20 at each end.
	 */
	public void testHCollisions(double[] posA, double[] spd, double[] result, boolean nonPlayer, boolean massPoint){
		// The far sentinel point makes the first real hit always count as nearer.
		result[0] = 0;result[1] = -999999999;result[2] = -999999999;
		int tempX1, tempX2, tempY, num;
		double distY, distRatioY, x_;
		// Without vertical motion no horizontal line can be crossed, so the result stays "no hit".
		if(spd[1]==0){
			return;
		}
		// This is never reduced in the loops. It only limits hits to this step's reach, and the
		// nearest hit is picked by the distance test further on.
		double smallestDist = Math.abs(spd[1]);
		// Ziskanie najkratsieho prieniku
		// testovanie na horizontalnych vodorovnych ciarach
		num = levelInfo[HLINE];
		for(int i=0;i<num;i++){
			if(massPoint){
				tempY = hLines[i].offset;
			}
			else{
				// The padded face lies on the side the body comes from. A body at y 150 moving −30
				// toward a wall at 100 tests y 120, which gives distY −30, exactly reachable this
				// step. A body moving away from the line, or sitting on it, skips the line.
				if(posA[1] > hLines[i].offset && spd[1] < 0){
					tempY = hLines[i].offset+20;
				}
				else if(posA[1] < hLines[i].offset && spd[1] > 0){
					tempY = hLines[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempX1 = hLines[i].start-20; else tempX1 = hLines[i].start;
			if(!massPoint) tempX2 = hLines[i].end+20; else tempX2 = hLines[i].end;
			distY = tempY-posA[1];
			if(((distY<=0 && spd[1]<0) || (distY>=0 && spd[1]>0)) && Math.abs(distY)<=smallestDist){
				// This is the fraction of the step taken to reach the line. For example, distY -10
				// against a motion of -20 gives 0.5, so x_ lies half of spd[0] from posA[0].
				distRatioY = distY/spd[1];
				x_ = posA[0] + spd[0]*distRatioY;
				if(x_ >= tempX1 && x_ <= tempX2){
					// Because of <=, a later line at an equal distance replaces an earlier one.
					// Killers are tested last, so they win ties against walls and shifts.
					if(Global.dist(posA[0]-x_, posA[1]-tempY) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_WALL;
						result[1] = x_;
						result[2] = tempY;
					}
				}
			}
		}
		// testovanie na posuvnych horizontalnych ciarach
		num = levelInfo[HSHIFT];
		// Same sweep as the wall loop above, but it records a shift hit.
		for(int i=0;i<num;i++){
			if(massPoint){
				tempY = hShifts[i].offset;
			}
			else{
				if(posA[1] > hShifts[i].offset && spd[1] < 0){
					tempY = hShifts[i].offset+20;
				}
				else if(posA[1] < hShifts[i].offset && spd[1] > 0){
					tempY = hShifts[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempX1 = hShifts[i].start-20; else tempX1= hShifts[i].start;
			if(!massPoint) tempX2 = hShifts[i].end+20; else tempX2= hShifts[i].end;
			distY = tempY-posA[1];
			if(((distY<=0 && spd[1]<0) || (distY>=0 && spd[1]>0)) && Math.abs(distY)<=smallestDist){
				distRatioY = distY/spd[1];
				x_ = posA[0] + spd[0]*distRatioY;
				if(x_ >= tempX1 && x_ <= tempX2){
					if(Global.dist(posA[0]-x_, posA[1]-tempY) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_SHIFT;
						result[1] = x_;
						result[2] = tempY;
					}
				}
			}
		}
		// testovanie na horizontalnych zabijacich ciarach
		num = levelInfo[HKILLER];
		// Same sweep again, recording a killer hit.
		for(int i=0;i<num;i++){
			if(massPoint){
				tempY = hKillers[i].offset;
			}
			else{
				if(posA[1] > hKillers[i].offset && spd[1] < 0){
					tempY = hKillers[i].offset+20;
				}
				else if(posA[1] < hKillers[i].offset && spd[1] > 0){
					tempY = hKillers[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempX1 = hKillers[i].start-20; else tempX1 = hKillers[i].start;
			if(!massPoint) tempX2 = hKillers[i].end+20; else tempX2 = hKillers[i].end;
			distY = tempY-posA[1];
			if(((distY<=0 && spd[1]<0) || (distY>=0 && spd[1]>0)) && Math.abs(distY)<=smallestDist){
				distRatioY = distY/spd[1];
				x_ = posA[0] + spd[0]*distRatioY;
				if(x_ >= tempX1 && x_ <= tempX2){
					if(Global.dist(posA[0]-x_, posA[1]-tempY) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_KILLER;
						result[1] = x_;
						result[2] = tempY;
					}
				}
			}
		}
	}
	// nebudem testovat kolizie so sipkami
	public void testVCollisions(double[] posA, double[] spd, double[] result, boolean nonPlayer, boolean massPoint){
		// The mirror of testHCollisions for vertical lines, with x and y swapped. Arrows are not
		// tested.
		result[0] = 0;result[1] = -999999999;result[2] = -999999999;
		int tempY1, tempY2, tempX, num;
		double distX, distRatioX, y_;
		// Without horizontal motion no vertical line can be crossed.
		if(spd[0]==0) return;
		// Ziskanie najkratsieho prieniku
		double smallestDist = Math.abs(spd[0]);
		// testovanie na vertikalnych vodorovnych ciarach
		num = levelInfo[VLINE];
		for(int i=0;i<num;i++){
			if(massPoint){
				tempX = vLines[i].offset;
			}
			else{
				if(posA[0] > vLines[i].offset && spd[0] < 0){
					tempX = vLines[i].offset+20;
				}
				else if(posA[0] < vLines[i].offset && spd[0] > 0){
					tempX = vLines[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempY1 = vLines[i].start-20; else tempY1 = vLines[i].start;
			if(!massPoint) tempY2 = vLines[i].end+20; else tempY2 = vLines[i].end;
			distX = tempX-posA[0];
			if(((distX<=0 && spd[0]<0) || (distX>=0 && spd[0]>0)) && Math.abs(distX)<=smallestDist){
				distRatioX = distX/spd[0];
				y_ = posA[1] + spd[1]*distRatioX;
				if(y_ >= tempY1 && y_ <= tempY2){
					// Here the contact x is the padded line position and y is interpolated along
					// the step.
					if(Global.dist(posA[0]-tempX, posA[1]-y_) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_WALL;
						result[1] = tempX;
						result[2] = y_;
					}
				}
			}
		}
		// testovanie na posuvnych vertikalnych ciarach
		num = levelInfo[VSHIFT];
		for(int i=0;i<num;i++){
			if(massPoint){
				tempX = vShifts[i].offset;
			}
			else{
				if(posA[0] > vShifts[i].offset && spd[0] < 0){
					tempX = vShifts[i].offset+20;
				}
				else if(posA[0] < vShifts[i].offset && spd[0] > 0){
					tempX = vShifts[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempY1 = vShifts[i].start-20; else tempY1 = vShifts[i].start;
			if(!massPoint) tempY2 = vShifts[i].end+20; else tempY2 = vShifts[i].end;
			distX = tempX-posA[0];
			if(((distX<=0 && spd[0]<0) || (distX>=0 && spd[0]>0)) && Math.abs(distX)<=smallestDist){
				distRatioX = distX/spd[0];
				y_ = posA[1] + spd[1]*distRatioX;
				if(y_ >= tempY1 && y_ <= tempY2){
					if(Global.dist(posA[0]-tempX, posA[1]-y_) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_SHIFT;
						result[1] = tempX;
						result[2] = y_;
					}
				}
			}
		}
		// testovanie na vertikalnych zabijacich ciarach
		num = levelInfo[VKILLER];
		for(int i=0;i<num;i++){
			if(massPoint){
				tempX = vKillers[i].offset;
			}
			else{
				if(posA[0] > vKillers[i].offset && spd[0] < 0){
					tempX = vKillers[i].offset+20;
				}
				else if(posA[0] < vKillers[i].offset && spd[0] > 0){
					tempX = vKillers[i].offset-20;
				}
				else{
					continue;
				}
			}
			if(!massPoint) tempY1 = vKillers[i].start-20; else tempY1 = vKillers[i].start;
			if(!massPoint) tempY2 = vKillers[i].end+20; else tempY2 = vKillers[i].end;
			distX = tempX-posA[0];
			if(((distX<=0 && spd[0]<0) || (distX>=0 && spd[0]>0)) && Math.abs(distX)<=smallestDist){
				distRatioX = distX/spd[0];
				y_ = posA[1] + spd[1]*distRatioX;
				if(y_ >= tempY1 && y_ <= tempY2){
					if(Global.dist(posA[0]-tempX, posA[1]-y_) <= Global.dist(posA[0]-result[1], posA[1]-result[2])){
						result[0] = Player.MOVE_AND_TEST_COLLISIONS_KILLER;
						result[1] = tempX;
						result[2] = y_;
					}
				}
			}
		}
	}
	
	public void setGlobalGravity(double gX, double gY){
		globalGravity[0] = gX; globalGravity[1] = gY;
	}
	
	/**
	 * Walks backward so that removePoint, which shifts later entries down, never moves an
	 * unvisited point into an index already passed.
	 */
	public void collectPoints(double[] pos, double[] spd,int r){
		for(int i=levelInfo[POINT] - 1;i>=0;i--){
			if(points[i].collectTest(pos,spd,r)){
				removePoint(i);
			}
		}
	}
	
	/**
	 * Collects at most one bonus per call, the highest-indexed one hit, applies any gravity
	 * change, removes it and returns it. It returns null when none is hit.
	 */
	public Bonus collectBonuses(double[] pos, double[] spd, int r){
		Bonus bns;
		for(int i=levelInfo[BONUS]-1;i>=0;i--){
			if(bonuses[i].collectTest(pos,spd,r)){
				bns = bonuses[i];
				switch(bns.getBonus()){
				// This inverts the current gravity, so (0,g) becomes (0,−g).
				case Bonus.BONUS_OPPOSITE_GRAVITY: setGlobalGravity(-globalGravity[0], -globalGravity[1]);
					break;
				case Bonus.BONUS_GRAVITY_UP: setGlobalGravity(0, -GLOBAL_GRAVITY_INTENSITY);
					break;
				case Bonus.BONUS_GRAVITY_DOWN: setGlobalGravity(0, GLOBAL_GRAVITY_INTENSITY);
					break;
				case Bonus.BONUS_GRAVITY_LEFT: setGlobalGravity(-GLOBAL_GRAVITY_INTENSITY, 0);
					break;
				case Bonus.BONUS_GRAVITY_RIGHT: setGlobalGravity(GLOBAL_GRAVITY_INTENSITY, 0);
					break;
				}
				removeBonus(i);
				return bns;
			}
		}
		return null;
	}
	
	/**
	 * Shifts later points left over index id and shrinks the live count. The last array slot keeps
	 * a stale reference past the count, which the count-bounded loops never reach.
	 */
	public void removePoint(int id){
		for(;id<levelInfo[POINT] - 1;id++){
			points[id] = points[id+1];
		}
		levelInfo[POINT] = levelInfo[POINT]-1;
	}
	
	public void removeBonus(int id){
		for(;id<levelInfo[BONUS] - 1;id++){
			bonuses[id] = bonuses[id+1];
		}
		levelInfo[BONUS] = levelInfo[BONUS]-1;
	}
	
	/**
	 * Inside a no-gravity zone only the global pull is skipped, while point gravities and
	 * antigravities still act. Returns whether the position was in such a zone.
	 */
	public boolean gravityInfluence(double[] posA, double[] spd){
		boolean inNoGrav = isInNoGravity(posA);
		if(!inNoGrav){
			spd[0] += globalGravity[0];
			spd[1] += globalGravity[1];
		}
		for(int i=levelInfo[GRAVITY]-1; i>=0; i--){
			gravities[i].influenceTrajectory(posA, spd);
		}
		for(int i=levelInfo[ANTIGRAVITY]-1; i>=0; i--){
			antigravities[i].influenceTrajectory(posA, spd);
		}
		return inNoGrav;
	}
	
	public boolean isInNoGravity(double[] posA){
		for(int i=levelInfo[NOGRAVITY]-1; i>=0; i--){
			if(nogravities[i].containsPoint(posA)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only when every point is collected and the body is within r+30 of the finish; for
	 * example, r=20 needs a distance under 50.
	 */
	public boolean levelFinished(double[] pos, int r){
		return levelInfo[POINT] == 0 && Global.dist(pos[0]-finishPos[0], pos[1]-finishPos[1]) < r+20+10;
	}
	
	/**
	 * flip sets the timer to 5 and update counts it down. While it is above zero, draw overlays
	 * the pre-flip mirror at intensity timer*20, which gives 100, 80, 60, 40 and 20.
	 */
	static int lastFlipTimer = 0, lastFlipL = 0;
	static boolean lastFlipVertically = false;
	
	/**
	 * Mirrors all state about coordinate l, on the y axis when flipVertically is true and
	 * otherwise on x. Each mirrored value becomes 2l−v, so with l=500, x 300 becomes 700.
	 */
	public void flip(int l, boolean flipVertically){
		SoundManager.getInstance().playSound(103);
		lastFlipTimer = 5;
		lastFlipL = l;	
		lastFlipVertically = flipVertically;
		ParticleManager.getInstance().flip(l, flipVertically);
		bckgDisp.flip(l, flipVertically); // flipnut animate efektu
		setStartPos(!flipVertically ? (l<<1)-startPos[0] : startPos[0],flipVertically ? (l<<1)-startPos[1] : startPos[1]);
		setFinishPos( !flipVertically ? (l<<1)-finishPos[0] : finishPos[0],flipVertically ? (l<<1)-finishPos[1] : finishPos[1]);
		GameScreen.cameraFixedOnPlayer = true;
		// Mirroring swaps which bound is smaller, so both results are re-sorted into LU and RD.
		if(flipVertically){
			int t1 = (l<<1)-LU_pos[1];
			int t2 = (l<<1)-RD_pos[1];
			LU_pos[1] = Math.min(t1, t2);
			RD_pos[1] = Math.max(t1, t2);
		}
		else{
			int t1 = (l<<1)-LU_pos[0];
			int t2 = (l<<1)-RD_pos[0];
			LU_pos[0] = Math.min(t1, t2);
			RD_pos[0] = Math.max(t1, t2);
		}
		// preklopit vsetky itemy mapy
		for(Line line : hLines){
			line.flip(l, flipVertically);
		}
		
		for(Line line : vLines){
			line.flip(l, flipVertically);			
		}
		
		for(Line line : hShifts){
			line.flip(l, flipVertically);			
		}
		
		for(Line line : vShifts){
			line.flip(l, flipVertically);			
		}
		
		for(Line line : hKillers){
			line.flip(l, flipVertically);			
		}
		
		for(Line line : vKillers){
			line.flip(l, flipVertically);			
		}
		
		for(int i=0;i<levelInfo[POINT];i++){
			points[i].flip(l, flipVertically);
		}

		for(int i=0; i<levelInfo[GRAVITY]; i++){
			gravities[i].flip(l, flipVertically);			
		}
		
		for(int i=0; i<levelInfo[ANTIGRAVITY]; i++){
			antigravities[i].flip(l, flipVertically);			
		}
		
		for(int i=0; i<levelInfo[NOGRAVITY]; i++){
			if(flipVertically){
				// The corners are swapped while mirroring to keep y1<=y2. For example, y1=100 and
				// y2=200 with l=300 become y1=400 and y2=500.
				int temp = nogravities[i].y2;
				nogravities[i].y2 = (l<<1) - nogravities[i].y1;
				nogravities[i].y1 = (l<<1) - temp;
			}
			else{
				int temp = nogravities[i].x2;
				nogravities[i].x2 = (l<<1) - nogravities[i].x1;
				nogravities[i].x1 = (l<<1) - temp;
			}
		}
		
		for(int i=0; i<levelInfo[ARROW]; i++){
			arrows[i].flip(l, flipVertically);			
		}
		
		for(int i=0; i<levelInfo[BONUS]; i++){
			bonuses[i].flip(l, flipVertically);			
		}
		
		for(int i=0; i<levelInfo[TELEPORT]; i++){
			teleports[i].flip(l, flipVertically);			
		}

	}

	/**
	 * Walls are drawn in two passes. The first, with wallItself false, comes before the grid,
	 * background and no-gravity zones, and the second comes after them, under the items and
	 * particles.
	 */
	public void draw(Grphcs g){
		if(lastFlipTimer > 0){
			drawFlippedTerrain(g, lastFlipL, lastFlipVertically, lastFlipTimer*100/5);
		}
		
		drawWalls(g, false);
		drawGrid(g);
		
		drawBckgEffects(g);		

		drawNoGravities(g);

		double[] pos_ = new double[2];
		double[] speed_ = new double[2];
		// isAboutToShift fills pos_ and speed_. A positive result draws a ghost of the terrain
		// mirrored at the predicted point, at intensity 100−shCol*20, so 1 gives 80 and 5 gives 0.
		int shCol = GameActivity.gameView.gameScreen.player.isAboutToShift(pos_, speed_, MAX_SHIFT_PREDICTION, this);
		if(shCol > 0){
			Line sh;
			// Defaults to the first shift line. The loops then pick the last shift whose extent
			// lies within Player.MAX_SPEED of pos_, and its orientation decides the mirror axis.
			if(hShifts != null && hShifts.length > 0){
				sh = hShifts[0];			
			}
			else{
				sh = vShifts[0];
			}
			for(Line l : hShifts){
				if(Math.abs(pos_[1] - l.offset) <= Player.MAX_SPEED && pos_[0] >= l.start - Player.MAX_SPEED && pos_[0] <= l.end+Player.MAX_SPEED){
					sh = l;
				}
			}
			for(Line l : vShifts){
				if(Math.abs(pos_[0] - l.offset) <= Player.MAX_SPEED && pos_[1] >= l.start - Player.MAX_SPEED && pos_[1] <= l.end+Player.MAX_SPEED){
					sh = l;
				}
			}
			drawFlippedTerrain(g, sh.horizontal ? (int)pos_[1] : (int)pos_[0], sh.horizontal, 100-((shCol*100)/MAX_SHIFT_PREDICTION));
		}
		
		drawWalls(g, true);
		drawTeleports(g);
		drawStartAndFinish(g);
		
		drawArrows(g);
		drawGravities(g);
		
		drawBonuses(g);
		drawPoints(g);
		
		ParticleManager.getInstance().draw(g);
	}
	
	/**
	 * phase cycles 0, 2, …, 98 and then wraps to 0.
	 */
	public void update(){
		if(lastFlipTimer > 0) lastFlipTimer--;
		updateCenter();
		Arrow.updateArrowPhase();
		Gravity.updateGravityPhase();
		Bonus.updateBonusPhase();
		Point.updatePointPhase();
		updateBckgEffects();
		ParticleManager.getInstance().update();
		phase = (phase+2)%100;
	}
	
	public void updateBckgEffects(){
		bckgDisp.update();
	}

	private void drawBckgEffects(Grphcs g){
		bckgDisp.draw(g);
	}

	/**
	 * Grid lines start at the top-left corner every 50. The far edge gets a line only when the box
	 * size is a multiple of 50.
	 */
	private void drawGrid(Grphcs g){
		g.setColor(COL_grid);
		for(int h=LU_pos[1];h<=RD_pos[1];h+=GRID_SPACING){
			g.drawNonAALine(LU_pos[0], h, RD_pos[0], h);
		}
		for(int w=LU_pos[0];w<=RD_pos[0];w+=GRID_SPACING){
			g.drawNonAALine(w, LU_pos[1], w, RD_pos[1]);
		}
	}
	
	private void drawNoGravities(Grphcs g){
		for(NoGravity ng : nogravities){
			ng.draw(g);			
		}
	}
	
	/**
	 * Killer lines also get short cross ticks every 25, starting 12.5 in, and only in the
	 * wallItself pass. A 100-long killer gets ticks at 12.5, 37.5, 62.5 and 87.5.
	 */
	private void drawWalls(Grphcs g, boolean wallItself){
		
		
		g.setColor(COL_wall);
		for(Line ln : hLines){
			g.drawNeonWall(ln.start, ln.offset, ln.end, ln.offset, 7.5f, wallItself);
		}
		for(Line ln : vLines){
			g.drawNeonWall(ln.offset, ln.start, ln.offset, ln.end, 7.5f, wallItself);
		}
		
		g.setColor(COL_shift);
		for(Line ln : hShifts){
			g.drawNeonWall(ln.start, ln.offset, ln.end, ln.offset, 7.5f, wallItself);
		}
		for(Line ln : vShifts){
			g.drawNeonWall(ln.offset, ln.start, ln.offset, ln.end, 7.5f, wallItself);
		}
		
		g.setColor(COL_killer);
		for(Line ln : hKillers){
			if(wallItself){
				for(float i=(ln.start + 12.5f);i<ln.end;i+=25f){
					g.drawNeonWall(i, ln.offset+2, i, ln.offset-2, 7.5f, wallItself);				
				}
			}
			g.drawNeonWall(ln.start, ln.offset, ln.end, ln.offset, 7.5f, wallItself);
		}
		for(Line ln : vKillers){
			if(wallItself){
				for(float i=(ln.start + 12.5f);i<ln.end;i+=25f){
					g.drawNeonWall(ln.offset+2, i, ln.offset-2, i, 7.5f, wallItself);				
				}
			}
			g.drawNeonWall(ln.offset, ln.start, ln.offset, ln.end, 7.5f, wallItself);
		}
	
	}
	
	/**
	 * Draws the current terrain mirrored about l without changing it. For a horizontal mirror, the
	 * x range becomes [2l−RD, 2l−LU]; for example, a box 0..400 with l=500 gives 600..1000.
	 */
	private void drawFlippedTerrain(Grphcs g, int l, boolean verticalFlip, int intensity){
		g.setColor(intensity*34/100/255, COL_grid);
		
		int LUpX, LUpY, RDpX, RDpY;
		// rysovanie gridu
		if(verticalFlip){
			LUpX = LU_pos[0];
		}
		else{
			LUpX= (l<<1)-RD_pos[0];
		}
		if(!verticalFlip){			
			LUpY = LU_pos[1];
		}
		else{
			LUpY = (l<<1)-RD_pos[1];
		}
		if(verticalFlip){
			RDpX = RD_pos[0];
		}
		else{			
			RDpX = (l<<1)-LU_pos[0];
		}
		if(!verticalFlip){
			RDpY = RD_pos[1];			
		}
		else{
			RDpY = (l<<1)-LU_pos[1];
		}
		for(int h=LUpY;h<=RDpY;h+=GRID_SPACING){
			g.drawNonAALine(LUpX, h, RDpX, h);
		}
		for(int w=LUpX;w<=RDpX;w+=GRID_SPACING){
			g.drawNonAALine(w, LUpY, w, RDpY);
		}
		
		// rysovanie stien
		g.setColor(intensity, COL_wall);		
		for(Line ln : hLines){
			ln.drawFlipped(g, l, verticalFlip);
		}
		
		for(Line ln : vLines){
			ln.drawFlipped(g, l, verticalFlip);			
		}
		g.setColor(intensity, COL_shift);		

		for(Line ln : hShifts){
			ln.drawFlipped(g, l, verticalFlip);			
		}
			
		for(Line ln : vShifts){
			ln.drawFlipped(g, l, verticalFlip);			
		}
		g.setColor(intensity, COL_killer);		
		for(Line ln : hKillers){
			ln.drawFlipped(g, l, verticalFlip);			
		}
			
		for(Line ln : vKillers){
			ln.drawFlipped(g, l, verticalFlip);			
		}
	}
	
	private void drawTeleports(Grphcs g){
		for(int i=levelInfo[TELEPORT]-1;i>=0;i--){
			teleports[i].draw(g);
		}
	}
	
	/**
	 * interval is 50/6=8. The start gets two rings of radius 16 and 8, and the finish gets five
	 * rings from 40 down to 8, drawn at double strength once all points are collected.
	 */
	private void drawStartAndFinish(Grphcs g){
		int interval = GRID_SPACING/6;
		for(int i=2;i>0;i--){
			g.setColor(40-i*8,COL_finish);
			g.drawCircle(startPos[0], startPos[1], interval*i, 0, 360);
		}
		for(int i=5;i>0;i--){
			g.setColor((levelInfo[POINT] == 0 ? i*20 : i*10),COL_finish);
			g.drawCircle(finishPos[0], finishPos[1], interval*i, 0, 360);
		}
		//finish efekt
		if(levelInfo[POINT] == 0){
			// This gives a ring index from 1 to 5 that steps down as phase rises. Phase 0 gives
			// 49/10+1=5, and phase 60 gives 39/10+1=4.
			int i = ((99-phase)%50)/10+1;
			g.setColor(i*20,COL_finish);
			g.drawCircle(finishPos[0], finishPos[1], interval*i, 0, 360);
		}
	}
	
	private void drawArrows(Grphcs g){
		for(int i=levelInfo[ARROW]-1;i>=0;i--){
			arrows[i].draw(g);
		}
	}
	
	private void drawGravities(Grphcs g){
		for(int i=levelInfo[GRAVITY]-1; i>=0; i--){
			gravities[i].draw(g);
		}
		for(int i=levelInfo[ANTIGRAVITY]-1; i>=0; i--){
			antigravities[i].draw(g);
		}
	}
	
	private void drawBonuses(Grphcs g){
		for(int i=levelInfo[BONUS]-1;i>=0;i--){
			bonuses[i].draw(g);
		}
	}
	
	public void drawPoints(Grphcs g){
		for(int i=levelInfo[POINT] - 1;i>=0;i--){
			points[i].draw(g);
		}
	}
	
	/**
	 * Moves each centre coordinate at most 25 per update toward the box middle and snaps once
	 * within 25. For example, 500 heading to 700 goes 525, 550 and so on.
	 */
	private void updateCenter(){
		if(centerPos[0] != (RD_pos[0] + LU_pos[0]) >> 1){			
			int targCX = (RD_pos[0] + LU_pos[0]) >> 1;
			int dX = centerPos[0] - targCX;
			centerPos[0] = dX > 25 ? (centerPos[0] - 25) : (dX < -25 ? (centerPos[0] + 25) : targCX);
		}
		if(centerPos[1] != (RD_pos[1] + LU_pos[1]) >> 1){
			int targCY = (RD_pos[1] + LU_pos[1]) >> 1;
			int dY = centerPos[1] - targCY;
			centerPos[1] = dY > 25 ? (centerPos[1] - 25) : (dY < -25 ? (centerPos[1] + 25) : targCY);
		}
	}
	
	/**
	 * Static, so it returns the centre shared by all instances; dim 0 is x and 1 is y.
	 */
	public static int getCenter(int dim){
		return centerPos[dim];
	}

}
