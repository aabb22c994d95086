/*
 * Forwards messages to Android's Log at info, verbose, error or debug level, turning any object
 * (null included) into text by string concatenation, and drops every call while the static switch
 * is false.
 */
package cn.gov.dordefen.utility;

import android.util.Log;

public class DLog {  
  
   private static boolean s_enableLog = true;  
   
       public static void i(String tag, Object msg) {  
           if (s_enableLog)  
               Log.i(tag, "" + msg);  
       }  
   
       public static void v(String tag, Object msg) {  
           if (s_enableLog)  
               Log.v(tag, "" + msg);  
       }  
   
       public static void e(String tag, Object msg) {  
           if (s_enableLog)  
               Log.e(tag, "" + msg);  
       }  
   
       public static void d(String tag, Object msg) {  
           if (s_enableLog)  
               Log.d(tag, "" + msg);  
       }  
   
       /**
        * The one-argument form logs at debug level under the fixed tag DEBUG.
        */
       public static void d(Object msg) {  
           if (s_enableLog) {  
               Log.d("DEBUG", "" + msg);  
           }  
       }  
   }
