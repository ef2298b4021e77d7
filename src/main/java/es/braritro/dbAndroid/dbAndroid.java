/*
 * Concrete activity class whose static initializer loads the JnidbAndroid native library.
 */
package es.braritro.dbAndroid;

public class dbAndroid extends JniAppFull {

   static {   
      System.loadLibrary("JnidbAndroid"); 
   }
}
