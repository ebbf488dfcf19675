package red.green.apps.bdtraintracker;

import android.content.DialogInterface;

/**
 * Closes the splash screen when the dialog button is clicked.
 */
class SplashExitListener implements DialogInterface.OnClickListener {

	/** The activity. */
	SplashScreen activity;

	/**
	 * The activity field must be set before the button is clicked.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		activity.finish();

	}

}
