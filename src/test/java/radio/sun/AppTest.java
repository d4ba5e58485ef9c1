/*
 * Checks that the launcher entry opens RadioWelcome and that OrderAct inflates the layout whose
 * root is tagged order.
 */
package radio.sun;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launcherStartsTheWelcomeScreenAndOrderActShowsItsLayout() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("radio.sun");
        assertEquals(RadioWelcome.class.getName(), launch.getComponent().getClassName());

        OrderAct order = Robolectric.buildActivity(OrderAct.class).setup().get();
        // The layout is found by its tag, since OrderAct keeps no reference to its views.
        assertEquals("order", order.findViewById(android.R.id.content)
                .findViewWithTag("order").getTag());
    }
}
