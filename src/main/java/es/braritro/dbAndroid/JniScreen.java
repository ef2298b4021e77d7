/*
 * Base activity that links native code to Android views. Its native methods report button clicks,
 * key presses and focus changes, and dialog buttons report fixed codes through ButtonClicked. The
 * public helpers build layouts, buttons, labels, edit fields, dialogs and toasts. Static fields
 * carry shared state: linearLayout is the root layout for a screen, TEXT_SIZE is read by each
 * widget builder and set by FontSelect, and APP_MODE is loaded in onCreate. A sub-screen calls
 * onResume_SubScreen to create a fresh root layout before ScreenSetWin, and LinearLayoutShow makes
 * a layout the visible content.
 */
package es.braritro.dbAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class JniScreen extends Activity {

   /**
    * ButtonClicked receives either a view id from submitListener or one of the MessageBox codes
    * 3150–3153.
    */
   public native void   ButtonClicked(int buttonId);
   public native int    KeyPressed(int keyCode, int buttonId, String sValue);
   public native void   FocusChange(int on, int buttonId, String sValue);
   public native void   ScreenSetWin(int procId);

   public static final String COLOR_BACK = "#202080";
   /**
    * Overwritten in onCreate only when an app_mode string resource exists; Integer.parseInt throws
    * NumberFormatException if that text is not an integer.
    */
   public static  int          APP_MODE = 0;
   public static LinearLayout linearLayout;
   /**
    * Read when each button, label or edit field is built, so a change made through FontSelect
    * affects only widgets created afterwards.
    */
   public static  int        TEXT_SIZE = 14;
   /**
    * Used with COLOR_DISABLE by EditTextSetEnable as the background tint for enabled and disabled
    * fields.
    */
   public static String  COLOR_ENABLE = "#FFFFFF";
   public static String  COLOR_DISABLE = "#C0C0C0";

   @Override
   public void onCreate(Bundle b) {
      super.onCreate(b);
      int appMode = getResources().getIdentifier("app_mode", "string", getPackageName());
      if(appMode != 0)
         APP_MODE = Integer.parseInt(getString(appMode));
   }

   public boolean onKeyDown_SubScreen(int keyCode, KeyEvent event) {
      // Forwards the key with button id 0 and an empty value; the native result is ignored and
      // default handling always follows.
      KeyPressed(keyCode,0, "");         
      return super.onKeyDown(keyCode, event);
   }

   public void onResume_SubScreen(int procId) {
      // Calls super.onResume here, so a subclass override of onResume can call this helper in
      // place of super.
      super.onResume();

      // Replaces the static root with a new, empty vertical layout before ScreenSetWin runs, so
      // views added for an earlier screen are not carried over.
      linearLayout  = new LinearLayout(this);
      linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
      linearLayout.setOrientation(LinearLayout.VERTICAL);
      
      linearLayout.setBackgroundColor(Color.parseColor(COLOR_BACK));

	   ScreenSetWin(procId);
   }

   public void Finish() {
	   finish();
   }

   /**
    * JniAppFull overrides this to return its own mainLayout.
    */
   public LinearLayout LinearLayoutGetMain() {
	   return linearLayout;
   }

   // A width of 0xffff means fill the parent; a width or height of 0 means wrap the content
   public LinearLayout LinearLayoutNew(LinearLayout linearlayout, int vertical, int iWidth,int iHeight, int alphaBack, String colorBack) {
      LinearLayout layout = new LinearLayout(this);
      // An empty colorBack leaves the background unset.
      if(colorBack.length() > 0) {
         layout.setBackgroundColor(Color.parseColor(colorBack));
      }

      // Other widths are used as given; for height, only 0 is mapped.
      if(iWidth==0)
         iWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
      else
      if(iWidth==0xffff)
         iWidth = ViewGroup.LayoutParams.FILL_PARENT;
      if(iHeight==0)
         iHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
      layout.setLayoutParams(new ViewGroup.LayoutParams(iWidth,iHeight));
      // Without a positive vertical flag the layout stays at LinearLayout's default horizontal
      // orientation. The new layout is appended to the given parent and returned so that more
      // views can be nested in it.
      if(vertical>0)
         layout.setOrientation(LinearLayout.VERTICAL);
      linearlayout.addView(layout);
      
      return layout;
   }

   /**
    * Builds the button but does not attach it; LinearLayoutAddButtonEx adds it to a parent. A
    * width of 0 fills the parent and a height of 0 wraps the content.
    */
   public Button submitButtonEx(String Option, int Id, int widthPar, int heightPar, int wMargin, int hMargin, String color) {
	   Button button = new Button(this);
	   
		if(color.length() > 0)
			button.setBackgroundColor(Color.parseColor(color)); 

	   widthPar = widthPar == 0 ? ViewGroup.LayoutParams.FILL_PARENT : widthPar;
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthPar,heightPar == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : heightPar);
	   // Each margin is split across two sides, with the odd unit going left or top: wMargin 5
	   // gives left 3 and right 2, and hMargin 4 gives top 2 and bottom 2.
	   layoutParams.setMargins(wMargin - (wMargin >> 1), hMargin-(hMargin>>1), wMargin >> 1, hMargin >> 1);
	   button.setPadding(0, 0, 0, 0);
      button.setLayoutParams(layoutParams);

 	   button.setText(Option);
		button.setTextSize(TEXT_SIZE);
	   // Only a positive Id gets a view id and submitListener; a button with Id 0 or less reports
	   // no clicks.
	   if(Id>0) {
		   button.setId(Id);
 		   button.setOnClickListener(submitListener);
	   }
 	   button.clearFocus();
 	   
 	   return button;
   }

 	public void LinearLayoutAddButtonEx(LinearLayout linearlayout,int Id, String Option, int widthPar, int heightPar, int wMargin, int hMargin, String color) {
 		linearlayout.addView(submitButtonEx(Option,Id,widthPar,heightPar,wMargin,hMargin,color));
 	}

   public void LinearLayoutShow(LinearLayout linearlayout) {
      // Nothing built into a layout becomes visible until it is set as the content view here.
      setContentView(linearlayout);
   }

   public void LinearLayoutReset(LinearLayout linearlayout) {
      // Removes every child view so that the same layout can be refilled.
      linearlayout.removeAllViewsInLayout();
   }

    public View.OnClickListener submitListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Requests focus on the clicked view before its id is passed to ButtonClicked.
            v.requestFocusFromTouch();
            ButtonClicked(v.getId());
         }
    };

   public String GetUniqueDeviceId() {
		 return Settings.Secure.getString(getContentResolver(),
					Settings.Secure.ANDROID_ID);
	}

   public void Toast(String sMessage) {
      Toast.makeText(getApplicationContext(), sMessage, Toast.LENGTH_SHORT).show();
   }

   public void Toast(String sMessage, int nTime) {
      // nTime goes directly to Toast as the duration, which expects Toast.LENGTH_SHORT or
      // Toast.LENGTH_LONG.
      Toast.makeText(getApplicationContext(), sMessage, nTime).show();
   }

   public int screenSize(int width) {
      int Size = 0;
      Display  screen = getWindowManager().getDefaultDisplay();
      // A width argument of 0 returns the display width in pixels; any other value returns the
      // display height minus 20.
      if( width == 0)
         Size = screen.getWidth();
      else
         Size = screen.getHeight()-20;
         
      return Size;
   }

   // Button codes reported to native code: 3150 ok, 3151 cancel, 3152 yes, 3153 no
   public void MessageBox(String title, String sMessage, int UserButtons) {
      AlertDialog.Builder popMessBox = 
         new AlertDialog.Builder(this).
            setMessage(sMessage).
            setTitle(title).
            setCancelable(true);
      // UserButtons selects the buttons: 0 or 4 gives cancel only, 1 or 3 gives ok, 2 gives cancel
      // and ok, 5 or more gives yes and no, and 6 adds cancel to yes and no. A negative value
      // gives no buttons, but the dialog can still be cancelled because it is cancelable.
      if(UserButtons== 0 || UserButtons==2 || UserButtons==4 || UserButtons==6)
         popMessBox.setNeutralButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               ButtonClicked(3151);
            }
         });
      if(UserButtons== 1 || UserButtons==2 || UserButtons==3)
         popMessBox.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               ButtonClicked(3150);
            }
         });
   
      if(UserButtons >= 5) {
         popMessBox.setPositiveButton(android.R.string.yes,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               ButtonClicked(3152);
            }
         });
         popMessBox.setNegativeButton(android.R.string.no,new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
               ButtonClicked(3153);
            }
         });
      }
      popMessBox.show();
   }

   public String HomePath() {
      // The app's private files directory on internal storage.
      return getFilesDir().getPath();
   }

   public String GetPackageName() {
      return getApplication().getPackageName();
   }

   // Ids sorting before "A" are looked up with a "T" prefix
   public String LangText(String idef) {
      // Keeps the caller's original id, so when no string resource matches, the unprefixed id is
      // returned. For example, "12" is looked up as "T12" and yields "12" if that resource is
      // missing.
      String lText = idef;

      if(idef.compareTo("A") < 0)
         idef = "T" + idef;
      int textId =  getResources().getIdentifier(idef, "string", GetPackageName());
      if(textId > 0)
         lText = getString(textId);

      return lText;
   }

   public EditText editText(int id, String hint, int width, int maxchars, int inputType, String colorFront,String colorBack) {
      // Padding is derived from TEXT_SIZE: at 14 it is 7 on the left and 3 on the top and bottom.
      // maxchars caps the text length through LengthFilter.
      EditText edittext = new EditText(this);
      edittext.setPadding(TEXT_SIZE >> 1, TEXT_SIZE>>2, 0, TEXT_SIZE>>2);
      edittext.setId(id);
      edittext.setHint(hint);
      edittext.setWidth(width);
      edittext.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
      edittext.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxchars)});
      edittext.setTextSize(TEXT_SIZE);
      edittext.setSelectAllOnFocus(true);

      if(colorFront.length() > 0)
         edittext.setTextColor(Color.parseColor(colorFront));
      // Tints the existing background drawable, with SRC_ATOP keeping its shape.
      if(colorBack.length() > 0)
         edittext.getBackground().setColorFilter(Color.parseColor(colorBack), PorterDuff.Mode.SRC_ATOP);

      // inputType 0 is plain text without suggestions, 1 is a signed decimal number and 2 is a
      // password; any other value keeps the EditText default.
      switch(inputType) {case 0: edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS); break;
                        case 1: edittext.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED| InputType.TYPE_NUMBER_FLAG_DECIMAL); break;
                        case 2: 
                                  edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                  break;
                      }
       edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                  @Override
                  public void onFocusChange(View v, boolean hasFocus) { 
                             EditText editbox = (EditText)(v); 
                             // Reports 1 on gaining focus and 0 on losing it, together with the
                             // field id and its current text.
                             FocusChange((hasFocus) ? 1 : 0, v.getId(),editbox.getText().toString());
                  }
           });
      edittext.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean bRet = false;
            EditText editbox = (EditText)(v);
            // Only key-up events go to native KeyPressed. A result above 0 consumes the key, while
            // key-down events are never consumed here.
            if (event.getAction() == KeyEvent.ACTION_UP && KeyPressed(keyCode,v.getId(),editbox.getText().toString()) > 0)
               bRet = true;
            return bRet;
         }
      });

      return edittext;
   }

   public void EditTextSet(int id, String value) {
        // Looks up the field in the current content view; a null result means the id is not shown
        // there.
        EditText editbox = findViewById(id);
        if(editbox == null)
            Toast("Java EditTextSet: Bad editId");
        else
            editbox.setText(value,TextView.BufferType.EDITABLE);
   }

   // Bit 0 enables the field; bit 1 keeps the current background color
   public void EditTextSetEnable(int id, int on) {
      // For example, on = 3 enables the field and keeps its tint, while on = 0 disables it and
      // tints it with COLOR_DISABLE.
      int enable = 0;
      if((on & 1) == 1)
         enable = 1;
      EditText editbox = findViewById(id);
      boolean changeColor = ((on & 0x02) == 0);
      if(changeColor)
      editbox.getBackground().setColorFilter(Color.parseColor(enable > 0 ? COLOR_ENABLE : COLOR_DISABLE), PorterDuff.Mode.SRC_ATOP);
      // Turning off both focus modes keeps the user from entering the field by touch or by key.
      editbox.setFocusable(enable>0);
      editbox.setFocusableInTouchMode(enable>0);
   }

   public void EditTextSetFocus(int id){
      EditText editbox = findViewById(id);
      editbox.requestFocus();
   }

   public void FontSelect(View v, int height, int width, int factor, String font) {
      // Only a positive height is used, and it becomes the static text size; the other arguments
      // are ignored.
      if(height > 0)
         TEXT_SIZE = height;
   }

   public void LinearLayoutAddView(LinearLayout layout, int style, String text, int id, int width, int maxwidth, int mark, String colorFront, String colorBack) {
         // Style 0 adds a label with mark as its style bits. Style 1 adds an edit field with text
         // as its hint and mark as its input type. Any other style adds nothing.
         if(style == 0) {
            layout.addView(textView(text, width, mark,colorFront));
         }
         else
         if(style == 1) {
            layout.addView(editText(id, text, width, maxwidth, mark,colorFront, colorBack));
         }
   }

   public TextView textView(String text, int widthBox, int mark, String color) {

      TextView textview = new TextView(this);

      textview.setText(text);
      int nTypeFace = 0;

      // Bits in mark: 2 is italic, 4 is bold, 8 is centered and 0x10 is right-aligned, with center
      // winning when both are set. For example, mark 6 gives bold italic.
      if((mark & 2) == 2)// italic
         nTypeFace |= Typeface.ITALIC;
      if((mark & 4) == 4)// bold
         nTypeFace |= Typeface.BOLD;
      if((mark & 8) == 8)// center
         textview.setGravity(Gravity.CENTER_HORIZONTAL);
      else
      if((mark & 0x10) == 0x10)// right
         textview.setGravity(Gravity.RIGHT);

      textview.setTextSize(TEXT_SIZE);
      // Applies the combined style bits to the view's current typeface.
      textview.setTypeface(textview.getTypeface(), nTypeFace);
      textview.setWidth(widthBox);

      if(color.length() > 0)
         textview.setTextColor(Color.parseColor(color));

      return textview;
   }
}
