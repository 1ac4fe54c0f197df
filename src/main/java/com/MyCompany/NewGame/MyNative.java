/*
 * Wraps two native methods of the cocos2dcpp library: doMethod1 calls method1 with fixed arguments
 * between two prints, and doAdd returns add1's result; getInstance lazily creates one shared
 * instance.
 */
package com.MyCompany.NewGame;

public class MyNative {

	public void showParams(String str,int index,boolean isOk){
	}
	
	public void doMethod1(){
		System.out.println("doMethod1()");
		method1(10, "Nice!");
		System.out.println("doMethod1()");
	}
	
	public int doAdd(int a,int b){
		return add1(a,b);
	}
	
	static MyNative mNative = null;
	
	static MyNative getInstance() {
        if( mNative == null ) {
        	mNative = new MyNative();
        }
        return mNative;
    }
	
	// load the library
	static {
		System.loadLibrary("cocos2dcpp");
	}
	
	private native void  method1(int a, String str);
	
	private native int  add1(int a, int b);
}
