package com.oblafen.gjump;

/**
 * Runnable that calls reloadLevel on the game activity.
 */
final class GameReloadRunnable implements Runnable {

	/**
	 * Synthetic reference to invoking instance.
	 */
	final GameActivity activity;

	/**
	 * Runnable that reloads the level of the game activity.
	 */
	GameReloadRunnable(GameActivity game) {

		activity = game;
	}

	@Override
	public void run() {

		activity.reloadLevel();

	}
}
