/*
 * Passes text and key codes to another component by broadcasting intents. sendFocusText sends an
 * ordered broadcast carrying the "content" extra. sendAppendText and sendAppendTextAsUser build
 * the same AppendText intent, and the latter delivers it only to the given user.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.util.Log;


/**
 * 
 * 发送输入法按键到系统<br/>
 */
public final class KeyInjector {

	
	/**
	 * 以有序廣播發送焦點輸入文本
	 */
	@Deprecated
    public static void sendFocusText(Context context,String focus_text){
    	// Both checks are evaluated, and a null in either argument throws before any intent is
    	// built.
    	if(context==null|focus_text==null){
    		throw new NullPointerException();
    	}
    	Intent intent=new Intent("com.ralvivan.intent.action.AppendTextIntoEditText");
    	intent.putExtra("content", focus_text);
    	Log.v(TAG, "发送焦点输入，intent->"+intent.toString());
    	context.sendOrderedBroadcast(intent, null);
    }
    
	private static final String TAG="KeyInjector";

	/**
	 * 向系统发送一个输入法按键事件，用于控制APP，文本串和按键事件至少设其中之一
	 * <p/>
	 * 该方法效果与<b>模拟了一个输入法的行为功能</b>
	 * 
	 * @param context
	 * @param text
	 *            要发送的文本串，赋值<b>null</b>不发送文本串
	 * @param keyCode
	 *            模拟的按键功能编号，赋值<b>null</b>不模拟按键
	 */
    public static void sendAppendText(Context context,String text,Integer keyCode){
    	if(context==null){
    		throw new NullPointerException();
    	}
    	// At least one of text and keyCode must be given, otherwise the intent would carry
    	// nothing.
    	if(text==null&&keyCode==null){
    		throw new IllegalArgumentException();
    	}
    	Intent intent=new Intent("com.ralvivan.intent.action.AppendText");
    	if(text!=null){
    		// The text goes under the extra key "context", not "content".
    		intent.putExtra("context", text);//text
    	}
    	if(keyCode!=null){
    		// A key code is always sent together with a boolean extra set to true.
    		intent.putExtra("isAppendKeyCodeNeeded", true);//键按
		    intent.putExtra("keyCodeAppend", keyCode);//键按
    	}
    	Log.v(TAG, "发送焦点输入，intent->"+intent.toString());
    	context.sendBroadcast(intent);
    }
    
    /**
     * 功能詳見sendAppendText，在其基礎上多一個用戶入參，用於跨用戶通訊
     * @param context
     * @param text
     * @param keyCode
     * @param userHandle 接收廣播的用戶
     */
	public static void sendAppendTextAsUser(Context context, String text, Integer keyCode, UserHandle userHandle){
    	if(context==null){
    		throw new NullPointerException();
    	}
    	if(text==null && keyCode==null){
    		throw new IllegalArgumentException();
    	}
    	Intent intent=new Intent("com.ralvivan.intent.action.AppendText");
    	if(text!=null){
    		intent.putExtra("context", text);//text
    	}
    	if(keyCode!=null){
    		intent.putExtra("isAppendKeyCodeNeeded", true);//键按
		    intent.putExtra("keyCodeAppend", keyCode);//键按
    	}
    	// userHandle is used here without a check, so passing null throws NullPointerException
    	// before sending.
    	Log.v(TAG, "发送焦点输入，"+userHandle.toString()+"intent->"+intent.toString());
    	context.sendBroadcastAsUser(intent ,userHandle);
    }

}
