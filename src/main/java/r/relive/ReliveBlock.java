/*
 * Runs a revive prompt: startWithMessage starts a per-second countdown thread and shows a
 * non-cancelable dialog, and the handler built in the constructor refreshes the dialog's time
 * display and dismisses it when counting ends. countdown must be set beforehand, because at zero
 * the thread ends at once and dismisses the dialog.
 */
package r.relive;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

public final class ReliveBlock {

	public ReliveListener listener;
	ReliveDialog dialog;
	Bitmap scaledBitmap;
	Context context;
	
	public int okCount = 0;
	public int cancelCount = 0;
	public double ratio = 0.0;
	/**
	 * Setting this to 0 makes the counting thread stop after its current sleep and post the
	 * dismiss message.
	 */
	public int countdown = 0;
	Bitmap frameBitmap;
	Handler handler;

	int frameWidth;
	int frameHeight;

	public String message;

	public ReliveBlock( Context context ) {
		this.context = context;
		// Handler binds to the constructing thread's looper, so build this on a looper thread.
		handler = new ReliveHandler( this );
	}
	
	public final void dismissDialog(){
		if(null != dialog){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	public final void startWithMessage(String message){
		// 开启倒计时线程
		CountdownThread thread = new CountdownThread( this );
		thread.start();
		
		dialog = new ReliveDialog( this,context);
		dialog.prepare();
		this.message = message;
		dialog.setCancelable(false);
		dialog.show();
	}
	
	public final void showAgain(){
		if (dialog == null ){
			dialog = new ReliveDialog(this,context);
			dialog.setCancelable(false);
			// show() comes first because it runs onCreate, which looks up the layouts
			// showCountingView needs.
			dialog.show();
			dialog.showCountingView();
		} else {
			dialog.showCountingView();
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
	}

}
