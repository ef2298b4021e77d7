/*
 * Drives the app end to end under Robolectric: each test launches the main activity, waits out the
 * logo timer, then acts through the views the native side built and checks dialogs, toasts,
 * started activities and finishing state. The helpers share one pattern: act on a view, then idle
 * the main looper so posted work runs before anything is asserted. showName relies on the field
 * with id 100 and the button with id 2 on the main screen. Tests read layouts through the static
 * fields JniAppFull.mainLayout and JniScreen.linearLayout, so they see whichever screen was built
 * last.
 */
package es.braritro.dbAndroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** One test a job of shared/JOBS.md: the app started as a user starts it, run through the native stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

   /**
    * Takes the first child of the window's content frame, which is the screen's own root view;
    * tests use it to tell the logo ImageView from the native layout.
    */
   static View content(JniScreen screen) {
      return ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
   }

   /**
    * setup() runs the activity through create, start and resume, and idling for LOGO_TIME seconds
    * lets the delayed switch from the logo to the native screen fire.
    */
   static dbAndroid start() {
      dbAndroid app = Robolectric.buildActivity(dbAndroid.class).setup().get();
      ShadowLooper.idleMainLooper(JniAppFull.LOGO_TIME, TimeUnit.SECONDS);
      return app;
   }

   /**
    * Sends both halves of a press, so handlers keyed to either the down or the up action see a
    * whole Back press.
    */
   static void back(JniScreen screen) {
      screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
   }

   /**
    * Idling after the click runs what the click posted, such as dialogs and toasts, before the
    * caller asserts.
    */
   static void click(JniScreen screen, int id) {
      screen.findViewById(id).performClick();
      ShadowLooper.idleMainLooper();
   }

   /**
    * The field gets focus before text is set, so focus callbacks fire as on a device; the returned
    * dialog is only meaningful if clicking button 2 raised one.
    */
   static AlertDialog showName(dbAndroid app, String name) {
      EditText field = app.findViewById(100);
      field.requestFocus();
      field.setText(name);
      click(app, 2);
      return (AlertDialog) ShadowDialog.getLatestDialog();
   }

   @Test
   public void startShowsLogoThenNativeScreen() {
      // Built without start() so the logo is still showing when first checked.
      dbAndroid app = Robolectric.buildActivity(dbAndroid.class).setup().get();
      assertTrue(content(app) instanceof ImageView);
      ShadowLooper.idleMainLooper(JniAppFull.LOGO_TIME, TimeUnit.SECONDS);
      assertSame(JniAppFull.mainLayout, content(app));
      // The title label is the first child of the first child of mainLayout.
      assertEquals("dbAndroid", ((TextView) ((ViewGroup) JniAppFull.mainLayout.getChildAt(0)).getChildAt(0)).getText().toString());
      assertEquals("Name", ((EditText) app.findViewById(100)).getHint().toString());
   }

   @Test
   public void backIsSwallowedUntilAppCloseAllowsIt() {
      // The first Back only raises a toast and leaves the activity running; the second one
      // finishes it.
      dbAndroid app = start();
      back(app);
      assertFalse(app.isFinishing());
      assertEquals("Press Back again to close", ShadowToast.getTextOfLatestToast());
      back(app);
      assertTrue(app.isFinishing());
   }

   @Test
   public void nativeCodeBuildsTheScreen() {
      start();
      LinearLayout box = (LinearLayout) JniAppFull.mainLayout.getChildAt(0);
      assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, box.getLayoutParams().width);
      assertEquals(LinearLayout.VERTICAL, box.getOrientation());
      TextView label = (TextView) box.getChildAt(0);
      assertEquals(Typeface.BOLD, label.getTypeface().getStyle());
      // Masking keeps only the horizontal part, since the gravity may also carry vertical bits.
      assertEquals(Gravity.CENTER_HORIZONTAL, label.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
      Button open = (Button) box.getChildAt(2);
      assertEquals(1, open.getId());
      assertEquals("Open", open.getText().toString());
      assertTrue(open.hasOnClickListeners());
   }

   @Test
   public void clickAndKeysReportToNative() {
      dbAndroid app = start();
      assertEquals("Ann", shadowOf(showName(app, "Ann")).getMessage().toString());
      EditText field = app.findViewById(100);
      field.setText("Bob");
      // An up of A is not consumed but Enter is; after the text changes to "Bob", clicking button
      // 2 again shows "Bob", so the current field text is read on each click.
      assertFalse(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
      assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
      click(app, 2);
      assertEquals("Bob", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
   }

   @Test
   public void yesEmptiesTheFieldThroughEditTextSet() {
      dbAndroid app = start();
      // Clicking Yes clears field 100; the looper must be idled before the text is read back.
      showName(app, "Ann").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      ShadowLooper.idleMainLooper();
      assertEquals("", ((EditText) app.findViewById(100)).getText().toString());
   }

   @Test
   public void messageBoxAsksYesOrNo() {
      AlertDialog box = showName(start(), "Ann");
      assertEquals("Show", shadowOf(box).getTitle().toString());
      assertTrue(box.getButton(AlertDialog.BUTTON_POSITIVE).isShown());
      assertTrue(box.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
      // Only Yes and No are shown; the neutral button exists but is hidden.
      assertFalse(box.getButton(AlertDialog.BUTTON_NEUTRAL).isShown());
   }

   @Test
   public void subScreensOpenAndClose() {
      dbAndroid app = start();
      showName(app, "Ann");
      // Button 1 starts JniAppOption; the test builds it from that very intent, as the system
      // would.
      click(app, 1);
      Intent intent = shadowOf(app).getNextStartedActivity();
      assertEquals(JniAppOption.class.getName(), intent.getComponent().getClassName());
      JniAppOption sub = Robolectric.buildActivity(JniAppOption.class, intent).setup().get();
      assertEquals("SubOption", ShadowToast.getTextOfLatestToast());
      assertSame(JniScreen.linearLayout, content(sub));
      assertEquals(0xff202080, ((ColorDrawable) JniScreen.linearLayout.getBackground()).getColor());
      // "Ann", typed on the main screen, shows up as the sub-screen's first label, so the entered
      // name carries over.
      assertEquals("Ann", ((TextView) JniScreen.linearLayout.getChildAt(0)).getText().toString());
      click(sub, 1);
      assertEquals(JniAppOption.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
      // Button 3 finishes the sub-screen, and a fresh instance also finishes on Back.
      click(sub, 3);
      assertTrue(sub.isFinishing());
      JniAppOption other = Robolectric.buildActivity(JniAppOption.class, intent).setup().get();
      back(other);
      assertTrue(other.isFinishing());
   }

   @Test
   public void textsAndFactsForNative() {
      dbAndroid app = start();
      // A known id yields its text, while an unknown id such as "0999" comes back unchanged.
      assertEquals("Open", app.LangText("0002"));
      assertEquals("0999", app.LangText("0999"));
      // A missing resource yields an empty string and a "Bad Resource:" toast naming it.
      assertEquals("", app.GetResourceContent("none"));
      assertEquals("Bad Resource:none", ShadowToast.getTextOfLatestToast());
   }
}
