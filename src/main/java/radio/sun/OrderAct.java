/*
 * A screen that only shows the order layout and has no other behaviour.
 */
package radio.sun;

import android.app.Activity;
import android.os.Bundle;

public class OrderAct extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
	}
}
