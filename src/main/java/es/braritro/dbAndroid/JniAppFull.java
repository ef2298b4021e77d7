/*
 * Runs the app's startup screen: it builds a vertical main layout in the logo color and may show a
 * partner logo first, then hands that layout and three string resources to native AppRunWin.
 * StartUpAppFull chooses the path. If a `logo_partner` drawable exists, StartUpLogo shows it and
 * posts StartUp for LOGO_TIME seconds later on logoHandler; otherwise StartUp runs at once. The
 * Back key is passed to native AppClose before default handling. GetResourceContent reads a raw
 * resource as text, and LinearLayoutGetMain returns the static mainLayout in place of the base
 * class's layout.
 */
package es.braritro.dbAndroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JniAppFull extends JniScreen {

   public native void AppInitOnce(LinearLayout XmlLayout, String App_Code, String App_Name, int AppId);
   public native  void AppRunWin(LinearLayout XmlLayout, String App_Code, String App_Name, String init, int AppId);
   public native int AppClose();
   public native void AppMenuAction(int itemId);

   /**
    * Given in seconds and multiplied by 1000 for postDelayed, so 2 gives a 2000 ms logo display.
    */
   public static final int LOGO_TIME = 2;
   public static final String COLOR_LOGO = "#c2d3e7";
   /**
    * Static, and replaced on every StartUpAppFull call; the LinearLayoutGetMain override returns
    * it.
    */
   public static LinearLayout mainLayout;
   /**
    * Holds the pending logo delay, so that onDestroy can drop it.
    */
   private final Handler logoHandler = new Handler();

   public void onCreate(Bundle b) {
      super.onCreate(b);
      StartUpAppFull();
   }

   public void StartUpAppFull() {
      // Built before the logo decision so that StartUp can pass the same layout to AppRunWin on
      // either path; it is not made the content view here.
      mainLayout = new LinearLayout(this);
      ViewGroup.LayoutParams viewparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
      mainLayout.setLayoutParams(viewparams);
      mainLayout.setOrientation(LinearLayout.VERTICAL);
      mainLayout.setBackgroundColor(Color.parseColor(COLOR_LOGO));
      // getIdentifier returns 0 when no drawable of that name exists, which selects the direct
      // StartUp path below.
      int icon = getResources().getIdentifier("logo_partner","drawable", getPackageName());

      // Show the partner logo first when the drawable exists
      if(icon == 0)
         StartUp();
      else
         StartUpLogo(icon);
   }

   public void StartUpLogo(int Icon) {
      ImageView imgLogo = new ImageView(this);   
      imgLogo.setImageResource(Icon);
      imgLogo.setBackgroundColor(Color.parseColor(COLOR_LOGO));
      setContentView(imgLogo);
      
      // Posted on logoHandler rather than an anonymous Handler so that onDestroy can remove it.
      logoHandler.postDelayed(new Runnable() {
         @Override
         public void run() {
            JniAppFull.this.StartUp();
         }
      }, LOGO_TIME * 1000);
   }

   public void StartUp() {
      int appCode = getResources().getIdentifier("app_id", "string", getPackageName());
      int appName = getResources().getIdentifier("app_name", "string", getPackageName());
      int appStart = getResources().getIdentifier("app_start", "string", getPackageName());

      // If any one of the three resources is missing, a MessageBox with UserButtons 0 appears; it
      // has only a cancel button, which reports 3151.
      if(appCode == 0 || appName == 0 || appStart == 0)
         MessageBox("Devevoper Message","Please set up string resources with app_id, app_name and app_start",0);
      else {
         AppRunWin(mainLayout, getString(appCode), getString(appName), getString(appStart), 2);
      }
   }

   @Override
   protected void onDestroy() {
      // A logo delay still pending would start the app on this closed screen.
      logoHandler.removeCallbacksAndMessages(null);
      super.onDestroy();
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Starts true so that keys other than Back go straight to the default handling.
      boolean bRet = true;
      if(keyCode == KeyEvent.KEYCODE_BACK)
        bRet = ( AppClose() > 0 );
      if(bRet)
        bRet = super.onKeyDown(keyCode, event);
      return bRet;
   }

   @Override
   public LinearLayout LinearLayoutGetMain() {
      return mainLayout;
   }

   /**
    * The win argument is ignored, and each call opens a new JniAppOption screen.
    */
   public void StartNewActivity(int win) {
      Intent nextScreen = new Intent(this, JniAppOption.class);
      startActivity(nextScreen);
   }

   /**
    * Returns "" after a toast when no raw resource has that name. An IOException is swallowed, so
    * the bytes read before it are still returned.
    */
   public String GetResourceContent(String sRaw) {
      String sRet="";
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      int resid = getResources().getIdentifier(sRaw, "raw", getPackageName());

      if(resid == 0)
         Toast("Bad Resource:" + sRaw);
      else {
         InputStream inputStream = getResources().openRawResource(resid);

         try {
            int i=0;
            // Copies one byte at a time until read returns -1 at end of stream.
            while((i = inputStream.read()) != -1) {
                  byteArrayOutputStream.write(i);
            }
         } catch (IOException e) {
         } finally {
            try { inputStream.close(); } catch (IOException e) { }
         }
         // Decodes the collected bytes with the platform default charset.
         sRet = byteArrayOutputStream.toString();
      }
      return sRet;
   }
}
