/*
 * Sub-screen activity that passes key and resume handling to JniScreen's SubScreen helpers and
 * opens another instance of itself for a new activity.
 */
package es.braritro.dbAndroid;

import android.content.Intent;
import android.view.KeyEvent;

public class JniAppOption extends JniScreen {

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return onKeyDown_SubScreen(keyCode, event);
	}

	@Override
	public void onResume() {
	   // onResume_SubScreen calls super.onResume itself, as Activity requires.
	   onResume_SubScreen(0);
	   Toast("SubOption");
	}

	public void StartNewActivity( int win ) {
	   Intent nextScreen = new Intent(this, JniAppOption.class);
	   startActivity(nextScreen);
	} 
}
