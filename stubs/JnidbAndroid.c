/*
 * Stand-in for libJnidbAndroid, the app's native library, which is not in this repository.
 * It builds one small app through the screen's own public methods, only to let the Java side run:
 * a main screen with a name field and Open/Show buttons, and sub-screens with Open/Close.
 * AppInitOnce and AppMenuAction have no caller and are left out.
 */
#include <jni.h>
#include <stdarg.h>

#define EDIT_ID 100
#define KEY_ENTER 66
#define BUTTON_YES 3152

static jobject kept;      /* the name kept from the edit field, a global reference or NULL */
static int backPressed;   /* a Back press seen since the last start */

static jmethodID method(JNIEnv *env, jobject obj, const char *name, const char *sig) {
   jclass cls = (*env)->GetObjectClass(env, obj);
   jmethodID id = (*env)->GetMethodID(env, cls, name, sig);
   (*env)->DeleteLocalRef(env, cls);
   return id;
}

static void callVoid(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
   va_list args;
   va_start(args, sig);
   (*env)->CallVoidMethodV(env, obj, method(env, obj, name, sig), args);
   va_end(args);
}

static jobject callObject(JNIEnv *env, jobject obj, const char *name, const char *sig, ...) {
   va_list args;
   va_start(args, sig);
   jobject ret = (*env)->CallObjectMethodV(env, obj, method(env, obj, name, sig), args);
   va_end(args);
   return ret;
}

static jstring langText(JNIEnv *env, jobject obj, const char *id) {
   return callObject(env, obj, "LangText", "(Ljava/lang/String;)Ljava/lang/String;", (*env)->NewStringUTF(env, id));
}

static jstring keptValue(JNIEnv *env) {
   return kept ? (jstring)kept : (*env)->NewStringUTF(env, "");
}

static void keep(JNIEnv *env, jstring value) {
   if (kept)
      (*env)->DeleteGlobalRef(env, kept);
   kept = value ? (*env)->NewGlobalRef(env, value) : NULL;
}

static int screenWidth(JNIEnv *env, jobject obj) {
   return (*env)->CallIntMethod(env, obj, method(env, obj, "screenSize", "(I)I"), 0);
}

static void addView(JNIEnv *env, jobject obj, jobject layout, int style, jstring text, int id, int mark) {
   callVoid(env, obj, "LinearLayoutAddView",
            "(Landroid/widget/LinearLayout;ILjava/lang/String;IIIILjava/lang/String;Ljava/lang/String;)V",
            layout, style, text, id, screenWidth(env, obj), 30, mark,
            (*env)->NewStringUTF(env, ""), (*env)->NewStringUTF(env, ""));
}

static void addButton(JNIEnv *env, jobject obj, jobject layout, int id, const char *textId) {
   callVoid(env, obj, "LinearLayoutAddButtonEx",
            "(Landroid/widget/LinearLayout;ILjava/lang/String;IIIILjava/lang/String;)V",
            layout, id, langText(env, obj, textId), 0, 0, 4, 4, (*env)->NewStringUTF(env, ""));
}

static void show(JNIEnv *env, jobject obj, jobject layout) {
   callVoid(env, obj, "LinearLayoutShow", "(Landroid/widget/LinearLayout;)V", layout);
}

JNIEXPORT void JNICALL Java_es_braritro_dbAndroid_JniAppFull_AppRunWin(JNIEnv *env, jobject obj,
      jobject layout, jstring code, jstring name, jstring init, jint appId) {
   keep(env, NULL);
   backPressed = 0;
   jobject box = callObject(env, obj, "LinearLayoutNew",
                            "(Landroid/widget/LinearLayout;IIIILjava/lang/String;)Landroid/widget/LinearLayout;",
                            layout, 1, 0xffff, 0, 0, (*env)->NewStringUTF(env, ""));
   addView(env, obj, box, 0, name, 0, 4 | 8);
   addView(env, obj, box, 1, langText(env, obj, "0001"), EDIT_ID, 0);
   addButton(env, obj, box, 1, "0002");
   addButton(env, obj, box, 2, "0003");
   show(env, obj, layout);
}

JNIEXPORT jint JNICALL Java_es_braritro_dbAndroid_JniAppFull_AppClose(JNIEnv *env, jobject obj) {
   if (backPressed)
      return 1;
   backPressed = 1;
   callVoid(env, obj, "Toast", "(Ljava/lang/String;)V", langText(env, obj, "0005"));
   return 0;
}

JNIEXPORT void JNICALL Java_es_braritro_dbAndroid_JniScreen_FocusChange(JNIEnv *env, jobject obj,
      jint on, jint id, jstring value) {
   if (id == EDIT_ID)
      keep(env, value);
}

JNIEXPORT jint JNICALL Java_es_braritro_dbAndroid_JniScreen_KeyPressed(JNIEnv *env, jobject obj,
      jint key, jint id, jstring value) {
   if (id != EDIT_ID || key != KEY_ENTER)
      return 0;
   keep(env, value);
   return 1;
}

JNIEXPORT void JNICALL Java_es_braritro_dbAndroid_JniScreen_ButtonClicked(JNIEnv *env, jobject obj, jint id) {
   switch (id) {
   case 1:
      callVoid(env, obj, "StartNewActivity", "(I)V", 1);
      break;
   case 2:
      callVoid(env, obj, "MessageBox", "(Ljava/lang/String;Ljava/lang/String;I)V",
               langText(env, obj, "0003"), keptValue(env), 5);
      break;
   case 3:
      callVoid(env, obj, "Finish", "()V");
      break;
   case BUTTON_YES:
      keep(env, NULL);
      callVoid(env, obj, "EditTextSet", "(ILjava/lang/String;)V", EDIT_ID, (*env)->NewStringUTF(env, ""));
      break;
   }
}

JNIEXPORT void JNICALL Java_es_braritro_dbAndroid_JniScreen_ScreenSetWin(JNIEnv *env, jobject obj, jint procId) {
   jobject layout = callObject(env, obj, "LinearLayoutGetMain", "()Landroid/widget/LinearLayout;");
   addView(env, obj, layout, 0, keptValue(env), 0, 0);
   addButton(env, obj, layout, 1, "0002");
   addButton(env, obj, layout, 3, "0004");
   show(env, obj, layout);
}
