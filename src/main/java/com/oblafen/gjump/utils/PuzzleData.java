/*
 * Static lookup tables for 21-cell puzzles, one row per level set, plus checks over arrays of cell
 * values. Every per-cell lookup converts a cell index to a table position with (cellIndex % 3) * 7
 * + cellIndex / 3. Each 21-entry row therefore reads as three rows of seven, while cells are
 * numbered down the columns: cell 4 maps to 1 * 7 + 1 = 8. The rule, limit and letter methods
 * handle level set 77 on its own and skip the tables.
 */
package com.oblafen.gjump.utils;

public final class PuzzleData {
    /**
     * Has four rows, so getRule and isWithinRule accept level sets 0 to 3 or 77; any other index
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[][] cellRules = {
            // Level set 1
            {1, 1, 1, 2, 1, 2, 2, 1, 2, 1, 2, 1, 1, 2, 1, 2, 3, 4, 1, 1, 2,},
            // Level set 2
            {1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 2, 3, 3, 1, 2, 1, 1, 1, 3, 2,},
            // Level set 3
            {1, 2, 2, 1, 2, 2, 1, 1, 1, 2, 1, 2, 1, 2, 2, 2, 2, 1, 3, 2, 1,},
            // Level set 4
            {1, 1, 1, 1, 1, 3, 1, 1, 1, 2, 1, 1, 2, 1, 1, 1, 1, 1, 2, 1, 2,}, };

    /**
     * Same shape and index range as cellRules; read by getLimit and isWithinLimit.
     */
    private static final int[][] cellLimits = {
            // Level set 1
            {5, 3, 3, 3, 2, 4, 3, 3, 3, 3, 4, 3, 3, 3, 4, 4, 5, 6, 2, 4, 3,},
            // Level set 2
            {3, 3, 2, 3, 3, 2, 4, 2, 2, 2, 2, 3, 5, 6, 3, 4, 3, 2, 2, 5, 3,},
            // Level set 3
            {3, 3, 3, 2, 4, 4, 3, 3, 4, 4, 2, 3, 3, 4, 3, 4, 5, 2, 5, 3, 2,},
            // Level set 4
            {2, 2, 2, 3, 3, 6, 2, 2, 3, 3, 2, 3, 4, 2, 2, 2, 2, 3, 3, 3, 4,}, };

    // Masks compared by sign against the cell values; each index matches endingMessages
    private static final int[][] patternMasks = {
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, },
            { 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, },
            { 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, },
            { 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, },
            { 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, 0, 0, },
            { 1, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, },
            { 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, },
            { 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, },
            { 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, },
            { 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, },
            { 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, },
            { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, },
            { 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, 1, 0, 1, 0, 1, 0, 1, },
            { 0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, 0, 1, 0, 1, 0, 1, 0, },
            { 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, 0, },
            { 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, 0, },
            { 0, 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 0, 1, 0, 1, 1, 0, },
            { 0, 0, 0, 1, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 1, },
            { 0, 0, 1, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, },
            { 0, 1, 1, 0, 1, 0, 0, 1, 0, 0, 1, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0, }, };

    /**
     * Has seven rows, so getClue accepts level sets 0 to 6.
     */
    private static final String[][] clueTexts = {
            // Level set 1
            { "Here", "come", "the", "test", "results:", "You", "are a", "horrible", "person.", "Thats", "what", "it", "says:", "a horrible", "person.", "We", "werent", "even", "testing", "for", "that",},
            // Level set 2
            { "Our", "world,", "with", "its", "rules", "of", "causality,", "has", "trained us", "to be", "miserly", "with", "forgiveness.", "By", "forgiving", "them", "too", "readily,", "we can be", "badly", "hurt.",},
            // Level set 3
            { "The color", "pamphlet", "they", "were", "handing", "out", "indicates", "the product", "will", "change", "the world", "forever.", "Shhh...", "They are", "about to", "reveal", "World", "of Goo", "Corporations", "new", "Product Z",},
            // Level set 4
            { "Im", "used to", "it.", "Im", "content.", "I used", "to", "find", "joy", "in", "the", "company", "of", "others.", "Now", "I only", "have", "the", "company", "of", "myself",},
            // Level set 5
            { "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7",},
            // Level set 6
            { "Hello world", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7",},
            // Level set 7
            { "Hello world", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 5", "Level 5", "Level 6", "Level 7", "Level 1", "Level 2", "Level 3", "Level 4", "Level 5", "Level 6", "Level 7",}, };

    /**
     * Seven rows of letters, read by getLetter at the mapped position for any level set other than
     * 77.
     */
    private static final char[][] letterGrid = { { 'S', 'P', 'T', 'U', 'A', 'L', 'E', 'U', 'O', 'Y', 'R', 'M', 'O', 'R', 'P', 'R', 'O', 'G', 'E', 'P', 'S', }, { 'U', 'E', 'U', 'N', 'M', 'S', 'R', 'N', 'S', 'W', 'T', 'T', 'T', 'V', 'L', 'S', 'A', 'E', 'O', 'A', 'E', }, { 'W', 'O', 'M', 'I', 'G', 'E', 'Y', 'E', 'V', 'A', 'N', 'A', 'S', 'O', 'L', 'E', 'K', 'G', 'M', '4', 'U', }, { 'B', 'K', 'B', 'R', 'C', 'T', 'H', 'U', 'E', 'O', 'D', 'O', 'S', 'N', 'T', 'Y', 'A', 'S', 'S', 'T', 'K', }, { 'G', 'E', 'P', 'N', 'O', 'S', 'H', 'A', 'L', 'M', 'T', 'S', 'S', 'N', 'M', 'O', 'E', 'C', 'T', 'T', 'K', }, { 'P', 'A', 'M', 'H', 'O', 'E', 'E', 'I', 'C', 'I', 'T', 'T', 'S', 'A', 'R', 'Y', 'G', 'N', 'B', 'T', 'L', }, { 'B', 'I', 'U', 'S', 'M', 'A', 'W', 'U', 'T', 'I', 'G', 'E', 'N', 'A', 'T', 'R', 'N', 'A', 'S', 'Y', 'Y', }, };

    private static final String[] endingMessages = { "Now you've got nothing :(", "Every Pawn is a potential Queen", "Though king dies, game goes on", "Sheepiness is the biggest sin...", "...and I don't like sinners", "A whole can't be perfect...", "...if it is rotten inside", "2B?", "!2B?", "Real games should have layers...", "...like ogres do, or onions...", "...game without extras sux!", "Is zebra white with black strips...", "...or is it the other way around?", "Big fish and small fish...", "...were swimming in a pond...", "...and now one is gone", "I'm just a small fish...", "...but not that dumb...", "...just have to find a smaller pond", };

    /**
     * Returns 77 for level set 77 without touching the table, otherwise the rule at the mapped
     * position. For example, set 0, cell 8 maps to 2 * 7 + 2 = 16, giving cellRules[0][16] = 3.
     */
    public static int getRule(final int levelSet, final int cellIndex) {
        int result = 77;
        if (levelSet != 77)
            result = cellRules[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];

        return result;
    }

    /**
     * Tries the masks in order and returns the message of the first one whose checked cells all
     * agree in sign with the values. A 1 needs a positive value and a 0 needs exactly zero, so a
     * negative value matches neither. Returns null if no mask matches: 21 positive values give
     * null because no mask is all ones, while all zeros match mask 0. Only values.length cells are
     * compared, so an empty array matches mask 0.
     */
    public static String findEndingMessage(int[] values) {
        String result = null;
        for (int i = 0; i < patternMasks.length; i++) {
            final int[] maskPattern = patternMasks[i];
            boolean patternMatched = true;
            for (int cellIndex = 0; cellIndex < values.length; cellIndex++) {
                // Math.signum on an int returns a float, so both sides are -1, 0 or 1 and compare
                // exactly.
                if (Math.signum(maskPattern[(cellIndex % 3) * 7 + cellIndex / 3]) != Math.signum(values[cellIndex])) {
                    patternMatched = false;
                    break;
                }
            }
            if (patternMatched) {
                result = endingMessages[i];
                break;
            }
        }
        return result;
    }

    /**
     * Accepts values from 1 up to the cell's rule inclusive, or 1 to 77 for level set 77. For
     * example, set 0, cell 8 accepts 1 to 3.
     */
    public static boolean isWithinRule(final int levelSet, final int cellIndex, final int valueToCheck) {
        boolean result = true;
        if (levelSet == 77) {
            if (valueToCheck <= 0 || valueToCheck > 77) {
                result = false;
            }
        } else {
            int rule = cellRules[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];
            if (valueToCheck <= 0 || valueToCheck > rule) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Checks a whole value array against one of four rule kinds. Rule 0 needs every value
     * positive, 1 every value in range, 2 every value zero, and 3 every value above a per-cell
     * bound. Any other rule returns false. An empty array passes rules 0 to 3, since no value can
     * fail.
     */
    public static boolean checkRule(final int rule, final int[] values) {
        boolean result = false;
        switch (rule) {
            case 0:
                for (int value : values) {
                    if (value <= 0) {
                        return result;
                    }
                }
                result = true;
                break;
            case 1:
                for (int cellIndex = 0; cellIndex < values.length; cellIndex++) {
                    // The bound comes from getRule(rule, cellIndex), so the rule number serves as
                    // the level set and row 1 of cellRules is read. For example, cell 5 maps to
                    // position 15, which allows 1 or 2.
                    if (values[cellIndex] <= 0 || values[cellIndex] > getRule(rule, cellIndex)) {
                        return result;
                    }
                }
                result = true;
                break;
            case 2:
                for (int value : values) {
                    if (value != 0) {
                        return result;
                    }
                }
                result = true;
                break;
            case 3:
                for (int cellIndex = 0; cellIndex < values.length; cellIndex++) {
                    // Row 3 of cellRules is read here. Cell 0 maps to position 0 with bound 1, so
                    // that value must be at least 2.
                    if (values[cellIndex] <= getRule(rule, cellIndex)) {
                        return result;
                    }
                }
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Mirrors getRule over cellLimits, so set 0, cell 0 maps to position 0 and gives 5.
     */
    public static int getLimit(final int levelSet, final int cellIndex) {
        int result = 77;
        if (levelSet != 77)
            result = cellLimits[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];

        return result;
    }

    /**
     * Accepts 1 up to the cell's limit inclusive, or 1 to 77 for level set 77. For example, set 1,
     * cell 0 accepts 1 to 3.
     */
    public static boolean isWithinLimit(final int levelSet, final int cellIndex, final int valueToCheck) {
        boolean result = true;
        if (levelSet == 77) {
            if (valueToCheck <= 0 || valueToCheck > 77) {
                result = false;
            }
        } else {
            int limit = cellLimits[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];
            if (valueToCheck <= 0 || valueToCheck > limit) {
                result = false;
            }
        }
        return result;
    }

    public static String getLevelName(int setId, int levelId) {
        String result;

        // These levels are named without the "Level " prefix
        if ((setId == 0 && levelId == 6)
                || (setId == 1 && levelId == 17)
                || (setId == 2 && levelId == 4)
                || (setId == 3 && levelId == 0)
                || (setId == 4 && levelId == 19)) {
            // Ids are zero-based but shown one-based: set 0, level 6 gives "1.7", whereas set 0,
            // level 0 gives "Level 1.1".
            result = new StringBuilder().append(setId + 1).append(".").append(levelId + 1).toString();
        } else {
            result = "Level " + (setId + 1) + "." + (levelId + 1);
        }

        return result;
    }

    public static char getLetter(int levelSet, int cellIndex) {
        char result;
        if (levelSet == 77) {
            char[] finalText = { 'C', 'A', 'K', 'E' };
            // For level set 77 the raw cell index picks one of four letters without the position
            // mapping, so only cells 0 to 3 are valid.
            result = finalText[cellIndex];
        } else {
            result = letterGrid[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];
        }
        return result;
    }

    /**
     * Has no level set 77 case; level sets 0 to 6 index the seven clue rows through the same
     * mapping.
     */
    public static String getClue(final int levelSet, final int cellIndex) {
        return clueTexts[levelSet][(cellIndex % 3) * 7 + cellIndex / 3];
    }

}
