/*
 * Static helpers that format messages and send them to Android's Log under bracketed tags, with
 * _print choosing the level from the tag. The Throwable overloads record the top stack frame as
 * the place, the Context overloads record the context's class name, and the print/log overloads
 * add no place.
 */
package wzz.Utils;

import android.content.Context;
import android.util.Log;

public class LogUtil{
	/**
	 * The top frame is where the throwable was created; "UnKnow" is used when the stack trace is
	 * empty.
	 */
	public static void error(Throwable e){
		String catchPlace="UnKnow";
		StackTraceElement[] steArr=e.getStackTrace();
		if(steArr.length>0){
			catchPlace=steArr[0].toString();
		}
		_print("Error", e.toString(), catchPlace);
	}

	public static void warn(Throwable e){
		String catchPlace="UnKnow";
		StackTraceElement[] steArr=e.getStackTrace();
		if(steArr.length>0){
			catchPlace=steArr[0].toString();
		}
		_print("Warn", e.toString(), catchPlace);
	}

	public static void info(Throwable e){
		String catchPlace="UnKnow";
		StackTraceElement[] steArr=e.getStackTrace();
		if(steArr.length>0){
			catchPlace=steArr[0].toString();
		}
		_print("Info", e.toString(), catchPlace);
	}

	public static void error(Context context, String s) {
		_print("Error", s, context.getClass().getName());
	}

	public static void warn(Context context, String s) {
		_print("Warn", s, context.getClass().getName());
	}


	public static void info(Context context, String s) {
		_print("Info", s, context.getClass().getName());
	}

	public static void print(Object o){
		// String concatenation turns a null argument into the text "null".
		_print("Log", "" + o, null);
	}

	public static void log(String tag,Object o){
		_print(tag, "" + o, null);
	}

	public static void print(String key, Object obj) {
		_print("Log", key + "："+obj, null);
	}

	private static void _print(String tag, String msg,String catchPlace){
		// A custom tag from log() that equals "Error", "Warn", "Info" or "Log" takes that branch;
		// for the first three, the null place prints as "in [null]".
		switch(tag){
			case "Error":Log.e("【"+tag+"】","---------->> "+msg+" --> in ["+catchPlace+"]");break;
			case "Warn":Log.w("【"+tag+"】","---------->> "+msg+" --> in ["+catchPlace+"]");break;
			case "Info":Log.i("【"+tag+"】","---------->> "+msg+" --> in ["+catchPlace+"]");break;
			case "Log":Log.i("【Log】","---------->> "+msg);break;
			// Any other tag logs the raw message at info level without arrows or a place.
			default:Log.i("【"+tag+"】",msg);break;
		}
	}
}
