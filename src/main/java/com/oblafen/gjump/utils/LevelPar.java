/*
 * Holds fixed per-set level tables and answers lookups on them through static methods. Each table
 * row stores 21 levels in three blocks of seven, so most lookups turn a level id into slot
 * id%3*7+id/3: id 1 maps to slot 7, and id 20 maps to 14+6=20. The par and max tables decide
 * whether a jump count is best or acceptable, and the par, max and acceptance methods treat set 77
 * apart, allowing up to 77 jumps. Progress arrays are compared with stored shapes to choose a
 * message, and four achievement checks scan a progress array.
 */
package com.oblafen.gjump.utils;

/**
 * Static per-level data: par and maximum jump counts, star letters,
 * code names and progress-shape messages. */
public class LevelPar {

	// Contains jumps needed to complete specific level
	// 1st index = set number
	// 2nd index = level index (not ID!!)
	private static final int[][] pars = {{1,1,1,2,1,2,2,1,2,1,2,1,1,2,1,2,3,4,1,1,2}, //Set 1
										 {1,1,1,1,1,1,2,1,1,1,1,2,3,3,1,2,1,1,1,3,2}, //Set 2
										 {1,2,2,1,2,2,1,1,1,2,1,2,1,2,2,2,2,1,3,2,1}, //Set 3
										 {1,1,1,1,1,3,1,1,1,2,1,1,2,1,1,1,1,1,2,1,2}}; //Set 4
	
	/**
	 * Highest accepted jump count, laid out like pars: for set 0, id 1 sits at slot 7, where par
	 * is 1 and the limit is 3.
	 */
	private static final int[][] maxs =  {{5,3,3,3,2,4,3,3,3,3,4,3,3,3,4,4,5,6,2,4,3},
			 							  {3,3,2,3,3,2,4,2,2,2,2,3,5,6,3,4,3,2,2,5,3},
			 							  {3,3,3,2,4,4,3,3,4,4,2,3,3,4,3,4,5,2,5,3,2},
			 							  {2,2,2,3,3,6,2,2,3,3,2,3,4,2,2,2,2,3,3,3,4}}; //Set 4

	/**
	 * Seven rows, more than pars and maxs hold, so code names exist for sets 0 to 6 while the jump
	 * tables stop at set 3.
	 */
	private static final String[][] codeNames = {{"Here", "come", "the", "test", "results:", "You", "are a", "horrible", "person.", "Thats", "what", "it", "says:", "a horrible", "person.", "We", "werent", "even", "testing", "for", "that"}, //Set 1
												 {"Our", "world,", "with", "its", "rules", "of", "causality,", "has", "trained us", "to be", "miserly", "with", "forgiveness.", "By", "forgiving", "them", "too", "readily,", "we can be", "badly", "hurt."}, //Set 2
												 {"The color", "pamphlet", "they", "were", "handing", "out", "indicates", "the product", "will", "change", "the world", "forever.", "Shhh...", "They are", "about to", "reveal", "World", "of Goo", "Corporations", "new", "Product Z"}, //Set 3
												 {"Im", "used to", "it.", "Im", "content.", "I used", "to", "find", "joy", "in", "the", "company", "of", "others.", "Now", "I only", "have", "the", "company", "of", "myself"}, //Set 4
												 {"Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7"}, //Set 5
												 {"Hello world", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7"}, //Set 6
												 {"Hello world", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7"}}; //Set 7

	private static final char[][] starLetters = {
												 {'S','P','T','U','A','L','E','U','O','Y','R','M','O','R','P','R','O','G','E','P','S'},
												 {'U','E','U','N','M','S','R','N','S','W','T','T','T','V','L','S','A','E','O','A','E'},
												 {'W','O','M','I','G','E','Y','E','V','A','N','A','S','O','L','E','K','G','M','4','U'},
												 {'B','K','B','R','C','T','H','U','E','O','D','O','S','N','T','Y','A','S','S','T','K'},
												 {'G','E','P','N','O','S','H','A','L','M','T','S','S','N','M','O','E','C','T','T','K'},
												 {'P','A','M','H','O','E','E','I','C','I','T','T','S','A','R','Y','G','N','B','T','L'},
												 {'B','I','U','S','M','A','W','U','T','I','G','E','N','A','T','R','N','A','S','Y','Y'}};
	// Progress patterns, indexed like the level arrays; matched by sign only
	private static int[][] shapes = {{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
									 {1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1},
									 {0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0,1,0},
									 {0,1,1,0,0,0,0,1,0,0,1,0,0,1,0,0,0,0,1,1,0},
									 {0,0,0,0,1,1,0,1,0,0,1,0,0,1,0,1,1,0,0,0,0},
									 {1,1,1,1,1,1,1,1,0,0,0,0,0,1,1,1,1,1,1,1,1},
									 {0,0,0,0,0,0,0,0,1,1,1,1,1,0,0,0,0,0,0,0,0},
									 {0,0,1,0,0,0,1,0,1,0,1,0,1,0,1,0,0,0,1,0,0},
									 {1,0,0,0,1,0,0,0,1,0,1,0,1,0,0,0,1,0,0,0,1},
									 {1,1,1,1,1,1,1,0,0,0,0,0,0,0,0,0,0,0,0,0,0},
									 {0,0,0,0,0,0,0,1,1,1,1,1,1,1,0,0,0,0,0,0,0},
									 {0,0,0,0,0,0,0,0,0,0,0,0,0,0,1,1,1,1,1,1,1},
									 {1,0,1,0,1,0,1,1,0,1,0,1,0,1,1,0,1,0,1,0,1},
									 {0,1,0,1,0,1,0,0,1,0,1,0,1,0,0,1,0,1,0,1,0},
									 {1,0,1,1,0,0,0,0,1,0,0,1,0,0,1,0,1,1,0,0,0},
									 {0,1,0,1,1,0,0,0,0,1,0,0,1,0,0,1,0,1,1,0,0},
									 {0,0,1,0,1,1,0,0,0,0,1,0,0,1,0,0,1,0,1,1,0},
									 {0,0,0,1,1,0,1,0,0,1,0,0,1,0,0,0,0,1,1,0,1},
									 {0,0,1,1,0,1,0,0,1,0,0,1,0,0,0,0,1,1,0,1,0},
									 {0,1,1,0,1,0,0,1,0,0,1,0,0,0,0,1,1,0,1,0,0}};
	/**
	 * One message per row of shapes, chosen by the same row index, so both arrays must keep the
	 * same count and order.
	 */
	private static String[] shapeMsgs = {
		"Now you've got nothing :(",
		"Every Pawn is a potential Queen",
		"Though king dies, game goes on",
		"Sheepiness is the biggest sin...",
		"...and I don't like sinners",
		"A whole can't be perfect...",
		"...if it is rotten inside",
		"2B?", "!2B?",
		"Real games should have layers...",
		"...like ogres do, or onions...",
		"...game without extras sux!",
		"Is zebra white with black strips...",
		"...or is it the other way around?",
		"Big fish and small fish...",
		"...were swimming in a pond...",
		"...and now one is gone",
		"I'm just a small fish...",
		"...but not that dumb...",
		"...just have to find a smaller pond"
	};
	

	
	// Returns level with given jumpcount meets perfectness criteria
	public static boolean isBest (int set, int id, int jumps) {
		boolean isBest = true;
		// Best means 1 to par jumps; zero or negative counts always fail. Example: set 0, id 3
		// maps to slot 1, where par is 1, so 2 jumps is not best.
		if (set != 77 && (jumps <= 0 || jumps > pars[set][id%3*7+id/3])) isBest = false;
		else if (set == 77 && (jumps <= 0 || jumps > 77)) isBest = false;
		return isBest;
	}
	
	// Returns true if is given level meets the limit
	public static boolean isAcceptable (int set, int id, int jumps) {
		boolean accept = true;
		// Same rule as isBest but bounded by maxs: set 0, id 3 (slot 1) accepts 1 to 3 jumps.
		if (set != 77 && (jumps <= 0 || jumps > maxs[set][id%3*7+id/3])) accept = false;
		else if (set == 77 && (jumps <= 0 || jumps > 77)) accept = false;
		return accept;
	}
	
	// Returns level best jumps score
	public static int getPar (int set, int id) {
		// Set 77 has no row in pars and gets 77; any other set must be 0 to 3.
		int par = 77;
		if (set != 77) par = pars[set][id%3*7+id/3];
		return par;
	}

	// Returns max limit score
	public static int getMax (int set, int id) {
		int max = 77;
		if (set != 77) max = maxs[set][id%3*7+id/3];
		return max;
	}
	
	// Returns level display name
	public static String getName (int set, int id) {
		String name = "Level " + (set + 1) + "." + (id + 1);
		// These five set and id pairs drop the "Level " prefix, so set 0, id 6 gives "1.7".
		if ((set == 0 && id == 6) || (set == 1 && id == 17) || (set == 2 && id == 4) || (set == 3 && id == 0) || (set == 4 && id == 19)) name = (set + 1) + "." + (id + 1);
		return name;
	}
	
	// Returns star letter of the level
	public static char getStarLetter (int set, int id) {
		char c;
		if (set == 77) {
			// Set 77 indexes this four-letter array by id directly, without the slot mapping, so
			// id must be 0 to 3.
			char[] a = {'C','A','K','E'};
			c = a[id];	
		} else {
			c = starLetters[set][id%3*7+id/3];
		}
		return c;
	}
	
	// Returns code name of the level
	public static String getCodeName (int set, int id) {
		// No set 77 branch here, so set must be a row of codeNames.
		return codeNames[set][id%3*7+id/3];
	}
	
	
	/**
	 * Returns the message of the first matching row, or null if none matches. Since every shape
	 * holds only 0 and 1, a negative entry never matches. An all-zero array matches row 0.
	 */
	public static String msgFromSetShape (int[] solvedLevel) {
		String ret = null;
		for (int i = 0; i < shapes.length; i++) {
			if (shapeMatches(shapes[i], solvedLevel)) {
				ret = shapeMsgs[i];
				break;
			}
		}
		return ret;
	}
	
	private static boolean shapeMatches (int[] shape, int[] solved) {
		boolean ret = true;
		for (int i = 0; i < solved.length; i++) {
			// solved is indexed by level id while shape is in slot order, hence the mapping. Only
			// the sign is compared, so any positive count matches 1, and a shorter array is
			// checked only over its own length.
			if (Math.signum(shape[i%3*7+i/3]) != Math.signum(solved[i])) {
				ret = false;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * An unknown achID returns false; for ids 0 to 3 an empty array returns true.
	 */
	public static boolean achievementCompleted (int achID, int[] solvedLevels) {
		boolean ret = false;
		switch (achID) {
		case 0:
			ret = true;
			for (int run: solvedLevels) if (run <= 0) {ret = false; break;}
			break;
		case 1:
			ret = true;
			// achID is passed as the set, so counts are compared against row 1 of pars.
			for (int i=0; i<solvedLevels.length; i++) if (solvedLevels[i] <= 0 || solvedLevels[i] > LevelPar.getPar(achID, i)) {ret = false; break;}
			break;
		case 2:
			ret = true;
			for (int run: solvedLevels) if (run != 0) {ret = false; break;}
			break;
		case 3:
			ret = true;
			// Every entry must exceed the par from row 3; an entry equal to par fails.
			for (int i=0; i<solvedLevels.length; i++) if (solvedLevels[i] <= LevelPar.getPar(achID, i)) {ret = false; break;}
			break;
		}
		return ret;
	}
}
