/*
 * Shows a two-button revive prompt whose meaning depends on state: 1 is the initial question, 2
 * follows OK and shows owner.message, 3 follows cancel and asks to confirm giving up. In state 2,
 * OK reports choice 1 and switches to the counting layout, and cancel reports 0; in state 3, OK
 * dismisses and reports 0, and cancel returns to state 1. Each choice zeroes owner.countdown so
 * the counting thread ends. onCreate fills the owner's frame bitmaps, which serve as the focus
 * highlight on whichever button is focused.
 */
package r.relive;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.mahjong.ConstVar;

import com.l.Logger;
import com.ixdato.tvwhmj.R;

public final class ReliveDialog extends Dialog implements View.OnClickListener,
		View.OnFocusChangeListener {

	private LinearLayout reliveLayout;
	private LinearLayout relivingLayout;
    
	private TextView tipText;
	private TextView timeText;

	private ImageButton okButton;
	private ImageButton cancelButton;

	/**
	 * Stays 0 unless prepare is called; at 0 no click branch matches, so the buttons do nothing.
	 */
	private int state;

	final ReliveBlock owner;
	Context context;

    public ReliveDialog(ReliveBlock component, Context ctx){
        super(ctx,R.style.MyDialog);
        owner = component;
        context=ctx;
    }

	private void setTipText(String text) {
		if (tipText != null) {
			tipText.setText(text);
		}
	}
	
	public final void showCountingView(){
		// Needs onCreate to have run first, since both layouts are null before it.
		reliveLayout.setVisibility(View.GONE);
		relivingLayout.setVisibility(View.VISIBLE);
	
	}

	public final void setTimeText(int time) {
		if (timeText != null) {
			timeText.setText(String.valueOf(time));
		}
	}

	public final void prepare(){
		this.state = 1;
	}

	public final void onClick(View v) {
		int viewId = v.getId();
		if (okButton != null && viewId == okButton.getId()) {
			if (1 == state) {
				setTipText(owner.message);
				state = 2;
			} else if(2 == state){
				if(owner.listener != null){
					owner.listener.onChoice((byte) 1);
				}
				reliveLayout.setVisibility(View.GONE);
				relivingLayout.setVisibility(View.VISIBLE);
				// Zeroing the countdown makes the counting thread send its dismiss message, so the
				// dialog closes shortly after.
				owner.countdown = 0;
			} else if(3 == state){
				this.dismiss();
				if(owner.listener != null){
					owner.listener.onChoice((byte) 0);
				}
				owner.countdown = 0;
			}
		} else if (cancelButton != null && viewId == cancelButton.getId()) {
			if(1==state){
				// Moves to the confirm-give-up step; a second cancel restores the original
				// question.
				setTipText("您确定要放弃复活?");
				state = 3;
			} else if(2==state){
				if(owner.listener != null){
					owner.listener.onChoice((byte) 0);
				}
				owner.countdown = 0;
			} else if(3==state){
				setTipText("很遗憾您被淘汰了,是否复活?");
				state = 1;
			}
		}
	}

	 protected final void onCreate(Bundle savedInstanceState)
	    {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.realive);
	        setCanceledOnTouchOutside(false);
	        reliveLayout = (LinearLayout) findViewById(R.id.realive);
	        relivingLayout = (LinearLayout)findViewById(R.id.realiving);
	        tipText = (TextView) findViewById(R.id.text_tip);
	        timeText = (TextView) findViewById(R.id.textTime);
	        okButton = (ImageButton) findViewById(R.id.imgOk);
	        okButton.setOnClickListener(this);
	        okButton.setOnFocusChangeListener(this);
	        cancelButton = (ImageButton)findViewById(R.id.imgCancel);
	        cancelButton.setOnClickListener(this);
	        cancelButton.setOnFocusChangeListener(this);
	        Logger.log("复活OK聚焦1："+okButton.hasFocus());
	        // The frame image is scaled by the global scale factors times the dimension resources,
	        // and stored on the owner.
	        owner.frameBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.gamekuang);
	        owner.frameWidth =  (int)(ConstVar.scaleX*context.getResources().getDimension(R.dimen.daymatch_relive_ok_width));
		    owner.frameHeight = (int)(ConstVar.scaleY*context.getResources().getDimension(R.dimen.daymatch_relive_ok_height));
		    owner.scaledBitmap = Bitmap.createScaledBitmap(owner.frameBitmap, owner.frameWidth, owner.frameHeight, true);
		    Logger.log("复活OK聚焦2："+okButton.hasFocus());
	        // If OK did not take focus on its own, focus is forced onto it and the highlight drawn
	        // at once.
	        if(!okButton.hasFocus()){
    			okButton.setFocusable(true);
    			okButton.setFocusableInTouchMode(true);
    			okButton.setImageBitmap(owner.scaledBitmap);
    			okButton.requestFocus();
    			Logger.log("复活OK聚焦3："+okButton.hasFocus());
    			
        	}		    
	 }
	
	/**
	 * The focused button shows the scaled frame and the unfocused one shows no image, so only one
	 * button looks highlighted.
	 */
	public final void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.imgOk:
			if (hasFocus) {
			 Logger.log("复活ok 聚焦");
	         okButton.setImageBitmap(owner.scaledBitmap);
			} else {
			 Logger.log("复活ok 不聚焦");
			 okButton.setImageBitmap(null);
			}
			break;
		case R.id.imgCancel:
			if (hasFocus) {
				Logger.log("复活 cancel聚焦");
	            cancelButton.setImageBitmap(owner.scaledBitmap);
			    
			} else {
				Logger.log("复活 cancel不聚焦");
				cancelButton.setImageBitmap(null);
			}
			break;
		}
	}



}
