/*
 * Checks the contracts of the screen helpers directly on a JniAppOption subclass whose native
 * callbacks are overridden to append a line of text to a list. Tests can therefore assert exactly
 * which calls reach native code, with what arguments and in what order. Each test gets a fresh
 * activity from the field initializer, builds widgets with the helpers, and reads back layout
 * params, gravity, input types, focus and dialog buttons. keyResult sets what KeyPressed returns,
 * which decides whether a key counts as consumed.
 */
package es.braritro.dbAndroid;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on, on a sub-screen whose calls to native code are recorded. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

   /**
    * Each record holds the call name and its arguments separated by spaces; setup alone already
    * leaves "win 0" at index 0.
    */
   public static class Recorder extends JniAppOption {
      final List<String> calls = new ArrayList<>();
      int keyResult;

      @Override public void ButtonClicked(int buttonId) { calls.add("click " + buttonId); }
      @Override public int KeyPressed(int keyCode, int buttonId, String sValue) {
         calls.add("key " + keyCode + " " + buttonId + " " + sValue);
         return keyResult;
      }
      @Override public void FocusChange(int on, int buttonId, String sValue) { calls.add("focus " + on + " " + buttonId + " " + sValue); }
      @Override public void ScreenSetWin(int procId) { calls.add("win " + procId); }
   }

   /**
    * JUnit creates a new test object per test, so every test starts with its own activity and a
    * list holding only the setup record.
    */
   Recorder screen = Robolectric.buildActivity(Recorder.class).setup().get();

   /**
    * Judging by the tests below, 3 is a length limit and 0 a plain-text type code; adding the
    * field to the shown main layout lets it take focus and keys.
    */
   EditText shownField(int id) {
      EditText field = screen.editText(id, "", 100, 3, 0, "", "");
      screen.LinearLayoutGetMain().addView(field);
      screen.LinearLayoutShow(screen.LinearLayoutGetMain());
      return field;
   }

   @Test
   public void layoutSizeCodesAndOrientation() {
      LinearLayout parent = screen.LinearLayoutGetMain();
      // The zero passed for width comes out as WRAP_CONTENT, 0xffff is kept as a literal height,
      // and code 0 gives a horizontal layout.
      LinearLayout layout = screen.LinearLayoutNew(parent, 0, 0, 0xffff, 0, "");
      assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, layout.getLayoutParams().width);
      assertEquals(0xffff, layout.getLayoutParams().height);
      assertEquals(LinearLayout.HORIZONTAL, layout.getOrientation());
      assertSame(parent, layout.getParent());
      screen.LinearLayoutReset(parent);
      assertEquals(0, parent.getChildCount());
   }

   @Test
   public void buttonsSplitMarginsAndListenOnlyWithAnId() {
      Button plain = screen.submitButtonEx("A", 0, 0, 0, 5, 7, "");
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plain.getLayoutParams();
      assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, params.width);
      assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, params.height);
      // Margins 5 and 7 are split in two, with the larger half first: 5 gives left 3 and right 2,
      // and 7 gives top 4 and bottom 3.
      assertArrayEquals(new int[] {3, 4, 2, 3}, new int[] {params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin});
      // With id 0 the button gets no listener and keeps NO_ID.
      assertFalse(plain.hasOnClickListeners());
      assertEquals(View.NO_ID, plain.getId());
      EditText field = shownField(100);
      screen.LinearLayoutAddButtonEx(screen.LinearLayoutGetMain(), 7, "B", 80, 40, 0, 0, "#808080");
      field.requestFocus();
      field.setText("Ann");
      screen.findViewById(7).performClick();
      // Index 0 is the setup record; gaining focus reports empty text, and losing it reports "Ann"
      // before the click, so native code has the field's final value when the click arrives.
      assertEquals("focus 1 100 , focus 0 100 Ann, click 7", String.join(", ", screen.calls.subList(1, 4)));
   }

   @Test
   public void labelMarkBitsAndFontSize() {
      // Bit 2 gives italic text and right alignment, and bit 8 gives centering.
      TextView right = screen.textView("x", 10, 2 | 0x10, "");
      assertEquals(Typeface.ITALIC, right.getTypeface().getStyle());
      assertEquals(Gravity.RIGHT, right.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
      assertEquals(Gravity.CENTER_HORIZONTAL, screen.textView("x", 10, 8 | 0x10, "").getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
      try {
         screen.FontSelect(null, 20, 0, 0, "");
         // A size of 0 leaves the earlier 20 in place; the finally block restores the static
         // TEXT_SIZE so later tests start from 14.
         screen.FontSelect(null, 0, 0, 0, "");
         assertEquals(20f, screen.textView("x", 10, 0, "").getTextSize(), 0f);
      } finally {
         JniScreen.TEXT_SIZE = 14;
      }
   }

   @Test
   public void editFieldInputTypesLimitAndKeys() {
      assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                   screen.editText(1, "", 100, 3, 1, "", "").getInputType());
      assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, screen.editText(2, "", 100, 3, 2, "", "").getInputType());
      EditText field = shownField(100);
      field.setText("12345");
      // The limit of 3 cuts "12345" to "123".
      assertEquals("123", field.getText().toString());
      screen.calls.clear();
      screen.keyResult = 1;
      field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1));
      assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1)));
      // Only the up reaches native code: KEYCODE_1 is 8, sent with the field id and the current
      // text, and keyResult 1 makes the key consumed.
      assertEquals(List.of("key 8 100 123"), screen.calls);
   }

   @Test
   public void editTextDrivenByNative() {
      EditText field = shownField(100);
      field.setBackground(new ColorDrawable(Color.WHITE));
      // Code 0 removes focusability and tints the background with COLOR_DISABLE via SRC_ATOP; code
      // 3 restores touch focus, but the tint stays.
      screen.EditTextSetEnable(100, 0);
      assertFalse(field.isFocusable());
      PorterDuffColorFilter disabled = new PorterDuffColorFilter(Color.parseColor(JniScreen.COLOR_DISABLE), PorterDuff.Mode.SRC_ATOP);
      assertEquals(disabled, field.getBackground().getColorFilter());
      screen.EditTextSetEnable(100, 3);
      assertTrue(field.isFocusableInTouchMode());
      assertEquals(disabled, field.getBackground().getColorFilter());
      screen.EditTextSetFocus(100);
      assertTrue(field.isFocused());
      // An unknown id only raises a toast naming the method.
      screen.EditTextSet(99, "x");
      assertEquals("Java EditTextSet: Bad editId", ShadowToast.getTextOfLatestToast());
   }

   @Test
   public void messageBoxButtonSetsSendTheirCodes() {
      String[] expected = {"3151", "3150", "3150 3151", "3150", "3151", "3152 3153", "3152 3153 3151", "3152 3153"};
      // For each button-set code from 0 to 7, a new dialog is shown per button, because a click
      // closes it; each shown button is clicked and its code recorded. For example, set 2 sends
      // 3150 from positive and 3151 from negative, and hides neutral.
      for (int buttons = 0; buttons < expected.length; buttons++) {
         List<String> sent = new ArrayList<>();
         for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            screen.MessageBox("t", "m", buttons);
            Button button = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which);
            screen.calls.clear();
            if (button.isShown() && button.performClick()) {
               ShadowLooper.idleMainLooper();
               // substring(6) strips "click ", leaving the code the button sent.
               sent.add(screen.calls.get(0).substring(6));
            }
         }
         assertEquals("buttons " + buttons, expected[buttons], String.join(" ", sent));
      }
   }

   @Test
   public void langTextPrefixesOnlyIdsBeforeA() {
      // A resource name resolves directly; "Z1" matches nothing and is returned as is.
      assertEquals("dbAndroid", screen.LangText("app_name"));
      assertEquals("Z1", screen.LangText("Z1"));
   }

   @Test
   public void subScreenSendsEveryKeyToNativeThenDefaults() {
      assertEquals("win 0", screen.calls.get(0));
      screen.keyResult = 1;
      JobsTest.back(screen);
      // Back reaches KeyPressed as code 4 with id 0 and empty text, and the screen still finishes
      // even though native returned 1.
      assertEquals("key 4 0 ", screen.calls.get(1));
      assertTrue(screen.isFinishing());
   }
}
