package com.oblafen.gjump;

/**
 * Runnable that shows the fail dialog on the game activity.
 */
final class GameReloadRunnable implements Runnable {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Runnable that shows the fail dialog of the game activity.
	 */
	GameReloadRunnable(GameActivity game) {

		activity = game;
	}

	@Override
	public void run() {

		GameActivity.showFailDialog(activity);

	}
}
